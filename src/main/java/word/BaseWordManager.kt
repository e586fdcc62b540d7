/*
 * Reads word rows from a SQLite file that is chosen at query time and builds Word objects from
 * their columns. The singleton copies both bundled databases out of assets when it is first
 * created, and DbSource calls dbFilePath to locate the file. Text columns hold a prefix followed
 * by Base64. Reads therefore strip the prefix and decode, and text lookups encode the term and
 * compare it with the column minus its prefix.
 */
package word

import android.database.Cursor
import app.book.db.BookManager
import app.book.db.CacheKeys
import app.dialog.DatabasePaths
import app.storage.PathFilter
import app.storage.copyAsset
import app.storage.queryFirst
import app.ui.util.LanguageManager
import com.ou.android.debug.DebugLog
import app.util2.StringUtils
import app.storage.DbSource
import com.ou.wordtree.managers.servercfg.AppCfgManager
import java.io.File
import app.config.TextConstants

internal class BaseWordManager private constructor() : DbSource, PathFilter {

    companion object {
        @JvmStatic
        val instance by lazy { BaseWordManager() }
    }

    init {
        registerObservers()
    }

    override fun usesWal() = false

    /**
     * Prefers the book database when AppCfgManager reports isCBookUseable and the file is present.
     * Otherwise, language index 0 selects the secondary bundled database and any other index
     * selects the primary one. Returns null if the chosen file does not exist.
     */
    override fun dbFilePath(): String? {
        if (AppCfgManager.instance.isCBookUseable && BookManager.instance.isDbFileExists(CacheKeys.dbKey())) {
            val path = BookManager.instance.getDbFilePath(CacheKeys.dbKey())
            if (path != null && File(path).exists()) {
                return path
            }
        }
        val dbFilePath = if (LanguageManager.getInstance().savedLanguageIndex == 0) {
            DatabasePaths.secondary()
        } else {
            DatabasePaths.primary()
        }
        val path = dbFilePath.filePath
        return if (File(path).exists()) path else null
    }

    private fun registerObservers() {
        copyAsset(DatabasePaths.primary(), true)
        copyAsset(DatabasePaths.secondary(), true)
    }

    /**  从数据库中获取单词 */
    private fun createBaseWordFromCursor(cursor: Cursor): Word {
        val word = Word()
        try {
            word.k(getIntColumn(cursor, "item0"))
            word.q(getStringColumn(cursor, "item1"))
            word.l(getStringColumn(cursor, "item2"))
            word.m(getStringColumn(cursor, "item3"))
            word.n(getStringColumn(cursor, "item4"))
            word.o(getStringColumn(cursor, "item5"))
            word.p(getStringColumn(cursor, "item6"))
        } catch (e: Exception) {
            DebugLog.logError("BaseWordManager#createBaseWordFromCursor error: $e")
        }
        return word
    }

    private fun getStringColumn(cursor: Cursor, columnName: String): String? {
        val columnIndex = cursor.getColumnIndex(columnName)
        return if (columnIndex != -1 && !cursor.isNull(columnIndex)) {
            val str = cursor.getString(columnIndex)
            // Drops the first prefixLength characters before decoding. A missing or NULL column
            // yields null.
            if (str != null) StringUtils.base64Decode(StringUtils.substringFrom(str, TextConstants.prefixLength)) else null
        } else null
    }

    /**
     * Returns -1 when the column is absent or NULL.
     */
    private fun getIntColumn(cursor: Cursor, columnName: String): Int {
        val columnIndex = cursor.getColumnIndex(columnName)
        return if (columnIndex != -1 && !cursor.isNull(columnIndex)) {
            cursor.getInt(columnIndex)
        } else -1
    }

    fun getBaseWordById(id: Int): Word? {
        return try {
            val sql = "SELECT * FROM Word WHERE item0 = ?"
            queryFirst(sql, arrayOf(id.toString())) { cursor: Cursor ->
                createBaseWordFromCursor(cursor)
            }
        } catch (e: Exception) {
            DebugLog.logError("BaseWordManager#getBaseWordById error: $e")
            null
        }
    }

    fun getBaseWordByText(enText: String): Word? {
        val id64 = StringUtils.base64Encode(enText) ?: return null
        val sql: String = "SELECT * FROM Word " +
                " WHERE SUBSTR(item1, ${TextConstants.prefixLength} + 1, " +
                "       LENGTH(item1) - ${TextConstants.prefixLength}) = ?"
        return try {
            queryFirst(sql, arrayOf(id64)) { cursor: Cursor ->
                createBaseWordFromCursor(cursor)
            }
        } catch (e: Exception) {
            DebugLog.logError("BaseWordManager#getBaseWordByText error: $e")
            null
        }
    }

    fun hasAnyWord(): Boolean {
        // Treats the database as populated when a row with id 1 exists.
        return getBaseWordById(1) != null
    }

}
