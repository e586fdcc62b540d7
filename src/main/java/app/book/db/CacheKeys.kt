package app.book.db

import app.ui.util.LanguageManager

/**
 * Base names (BookDbPath) of the downloadable copies of the shipped databases, by the saved
 * language: index 1 is simplified Chinese.
 */
object CacheKeys {
    private fun simplified() = LanguageManager.getInstance().savedLanguageIndex == 1

    /** The base dictionary. */
    @JvmStatic
    fun dbKey() = if (simplified()) "BaseDict" else "BaseDict_Cnt"

    /** The word-root data. */
    @JvmStatic
    fun getBookDbKey() = if (simplified()) "TorrerixData_Cns" else "TorrerixData_Cnt"
}
