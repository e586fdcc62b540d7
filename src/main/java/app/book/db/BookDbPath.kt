/*
 * Derives a book's local sqlite path and remote zip file name from its base name.
 */
package app.book.db

import app.dialog.AppStorage
import java.io.File

data class BookDbPath @JvmOverloads constructor(
    val baseName: String,
    val sqlite: String = defaultSqlitePath(baseName),
    val fileName: String = "$baseName.sqlite.zip",
) {
    override fun toString(): String =
        "CBookDbPath(baseName=$baseName, sqlite=$sqlite, fileName=$fileName)"

    companion object {
        /**
         * Each construction that omits sqlite creates the CBookDatas/ folder under the data root
         * as a side effect.
         */
        private fun defaultSqlitePath(baseName: String): String {
            val folder = AppStorage.dataRootPath() + "CBookDatas/"
            File(folder).mkdirs()
            return "$folder$baseName.sqlite"
        }
    }
}
