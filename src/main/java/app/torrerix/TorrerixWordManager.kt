/*
 * Reads word rows from a local SQLite database through one shared instance, and picks the database
 * file each time a query runs. Prefixed Base64 text columns are decoded on the way out. The first
 * getInstance call runs init, which copies both database assets before any query can run. Each
 * public lookup builds its SQL, hands row mapping to the cursor helpers, and logs any exception,
 * returning null.
 */
package app.torrerix

import android.database.Cursor
import app.book.db.BookManager
import app.book.db.CacheKeys
import app.storage.DbSource
import app.dialog.DatabasePaths
import app.storage.PathFilter
import app.storage.copyAsset
import app.storage.queryFirst
import app.storage.queryList
import app.config.TextConstants
import app.ui.util.LanguageManager
import app.util2.StringUtils
import com.ou.android.debug.DebugLog
import com.ou.wordtree.managers.servercfg.AppCfgManager
import java.io.File

class TorrerixWordManager private constructor() : DbSource, PathFilter {
    companion object {
        private val sharedInstance by lazy { TorrerixWordManager() }

        fun getInstance(): TorrerixWordManager = sharedInstance
    }

    init {
        registerSettings()
    }

    /**
     * Columns are read by their SELECT aliases, so every query that feeds this method must alias
     * the CWord and Cgcz columns the same way. An exception partway through a row is logged, and
     * the partly filled word is still returned.
     */
    private fun createTorrerixWordFromCursor(cursor: Cursor): TorrerixWord {
        val wordData = TorrerixWord()
        try {
            wordData.id = getIntColumn("CWord_item0", cursor)
            wordData.cid = getIntColumn("CWord_item1", cursor)

            // Cgcz comes from a LEFT JOIN, so a word without a Cgcz row gets -1 here and a null
            // cgczText.
            wordData.relatedCid = getIntColumn("Cgcz_item1", cursor)

            wordData.text =
                getStringColumn(cursor, "CWord_item2")
            wordData.extra =
                getStringColumn(cursor, "CWord_item3")
            wordData.cgczText =
                getStringColumn(cursor, "Cgcz_item2")
        } catch (th: Exception) {
            DebugLog.logError("TorrerixWordManager#createTorrerixWordFromCursor error: $th")
        }
        return wordData
    }

    // Stored values carry a fixed-length prefix before the encoded text.
    private fun getStringColumn(cursor: Cursor, column: String): String? {
        val index = cursor.getColumnIndex(column)
        // An absent column and a NULL value both give null, so callers cannot tell them apart.
        if (index == -1 || cursor.isNull(index)) {
            return null
        }
        val str = cursor.getString(index) ?: return null
        // The prefix is dropped before decoding, which matches the SUBSTR clauses below that
        // compare only the encoded part.
        return StringUtils.base64Decode(
            StringUtils.substringFrom(
                str,
                TextConstants.PREFIX_LENGTH
            )
        )
    }

    private fun getIntColumn(column: String, cursor: Cursor): Int {
        val index = cursor.getColumnIndex(column)
        // -1 marks both an absent column and a NULL value.
        if (index == -1 || cursor.isNull(index)) {
            return -1
        }
        return cursor.getInt(index)
    }

    private fun registerSettings() {
        val dbPaths = DatabasePaths

        // Both assets are copied whatever the saved language is, so getDatabasePath can switch
        // between them later.
        copyAsset(dbPaths.secondaryDbAsset, true)
        copyAsset(dbPaths.primaryDbAsset, true)
    }

    override fun isReadOnly(): Boolean = false

    override fun getDatabasePath(): String? {
        // The book database wins only when the config allows it, BookManager reports the file, and
        // the returned path exists on disk.
        if (AppCfgManager.instance.isCBookUseable &&
            BookManager.instance.isDbFileExists(CacheKeys.getBookDbKey())) {
            val path = BookManager.instance.getDbFilePath(CacheKeys.getBookDbKey())
            if (path != null && File(path).exists()) {
                return path
            }
        }

        val languageIndex = LanguageManager.getInstance().getSavedLanguageIndex()
        // Index 0 selects the primary asset, and every other index falls back to the secondary
        // one.
        val assetName = if (languageIndex == 0) {
            DatabasePaths.primaryDbAsset
        } else {
            DatabasePaths.secondaryDbAsset
        }
        val path = assetName.filePath

        if (!File(path).exists()) {
            return null
        }

        return path
    }

    fun getBriviMexByCid(cid: Int): List<TorrerixWord>? {
        var result: List<TorrerixWord>? = null
        try {
            // The LEFT JOIN keeps CWord rows that have no Cgcz match, and cid is bound as a string
            // parameter.
            result = queryList(
                "SELECT a.item0 CWord_item0,a.item1 CWord_item1,a.item2 CWord_item2,a.item3 CWord_item3,b.item1 Cgcz_item1,b.item2 Cgcz_item2 FROM CWord a " +
                        "LEFT JOIN Cgcz b " +
                        "ON a.item1 = b.item0 " +
                        "WHERE a.item1 = ?",
                arrayOf(cid.toString()),
                { cursor -> createTorrerixWordFromCursor(cursor) }
            )
        } catch (th: Exception) {
            DebugLog.logError("TorrerixWordManager#getBriviMexByCid error: $th")
        }
        return result
    }

    fun getBriviMexByText(enText: String): List<TorrerixWord>? {
        // Matches the encoded text after the stored prefix of CWord.item2
        val base64 = StringUtils.base64Encode(enText) ?: return null

        var result: List<TorrerixWord>? = null

        try {
            // SUBSTR is 1-based, so starting at PREFIX_LENGTH + 1 with length LENGTH -
            // PREFIX_LENGTH yields exactly the characters after the prefix. Were the prefix 2
            // characters, a 10-character item2 gives SUBSTR(item2, 3, 8). Only the constant is
            // spliced into the SQL, and the search text stays bound.
            result = queryList(
                "SELECT a.item0 CWord_item0,a.item1 CWord_item1,a.item2 CWord_item2,a.item3 CWord_item3,b.item1 Cgcz_item1,b.item2 Cgcz_item2 FROM CWord a " +
                        "LEFT JOIN Cgcz b " +
                        "ON a.item1 = b.item0 " +
                        "WHERE SUBSTR(a.item2, " + TextConstants.PREFIX_LENGTH + " + 1," +
                        "        LENGTH(a.item2) - " + TextConstants.PREFIX_LENGTH + ") = ?",
                arrayOf(base64),
                { cursor -> createTorrerixWordFromCursor(cursor) }
            )
        } catch (th: Exception) {
            DebugLog.logError("TorrerixWordManager#getBriviMexByText error: $th")
        }
        return result
    }

    fun getSameRootStringByText(enText: String): String? {
        // Matches the encoded text after the stored prefix of CSameRoot.item1
        val base64 = StringUtils.base64Encode(enText) ?: return null
        var result: String? = null

        try {
            val column = "item2"
            // The mapper decodes item2 the same way the word text is decoded.
            result = queryFirst(
                "SELECT " + column + " FROM CSameRoot " +
                        "WHERE SUBSTR(item1, " + TextConstants.PREFIX_LENGTH + " + 1," +
                        "        LENGTH(item1) - " + TextConstants.PREFIX_LENGTH + ") = ?",
                arrayOf(base64),
                { cursor -> getStringColumn(cursor, column) }
            )
        } catch (th: Exception) {
            DebugLog.logError("TorrerixWordManager#getSameRootStringByText error: $th")
        }
        return result
    }

}
