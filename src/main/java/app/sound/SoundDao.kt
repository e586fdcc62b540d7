/*
 * Stores Sound entries in a SQLite table named Sound, whose columns item0 to item3 hold the id,
 * language, title and bytes. Building an instance creates the table if it is absent, so later
 * calls can rely on it. Language and title are written through getEncryptedOrEmpty and read back
 * with getDecryptedString, while the bytes pass through unchanged in both directions.
 */
package app.sound

import android.database.Cursor
import app.sound3.CDbPath
import app.sound3.SoundDbSettings
import app.storage.SqlDatabase
import app.storage.encodeBase
import app.storage.getEncryptedOrEmpty
import app.storage.execSql
import app.storage.getBlob
import app.storage.getDecryptedString
import app.storage.getInt
import app.storage.queryFirst
import app.config.TextConstants

class SoundDao :  SqlDatabase {

    companion object {

        /**
         * A synchronized lazy value, so getInstance builds the instance once and returns that same
         * instance on every call.
         */
        private val lazyInstance: Lazy<SoundDao> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            createInstance()
        }
        fun getInstance() :  SoundDao
                {
                    return lazyInstance.value
                }
    private fun createInstance() : SoundDao{

        return SoundDao()
    }}


    /**
     * Creates the table before any query runs on this instance.
     */
    init {
        init()

    }

    /**
     * The path is recomputed from SoundDbSettings.dbName() on every read rather than stored.
     */
    override val dbPath: String
        get() = CDbPath(SoundDbSettings.dbName()).filePath

    override val isWalEnabled: Boolean
        get() = true

    /**
     * Because of AUTOINCREMENT, SQLite does not reuse the ids of deleted rows, so later inserts
     * continue numbering past the old maximum.
     */
    fun deleteAll() {
        val query = "DELETE  FROM  Sound "
        val args = arrayOf<Any?>()
        execSql(query, args)
    }

    fun deleteById(id: Int) {
        // An id with no row deletes nothing.
        val query = "DELETE  FROM  Sound  WHERE item0 = ? "
        val args = arrayOf<Any?>(id)
        execSql(query, args)
    }

    fun findByLanguageAndTitle(language: String, title: String): Sound? {
        // A value that fails to encode returns no match and skips the query.
        val _item1 = encodeBase(language) ?: return null
        val _item2 = encodeBase(title) ?: return null
        // Matches on stored text with its first TextConstants.C characters dropped, against the
        // encoded arguments.
        val query = "SELECT * FROM  Sound  WHERE " + "SUBSTR(item1, ${TextConstants.C} + 1, LENGTH(item1) - ${TextConstants.C}) = ? " + " AND " + "SUBSTR(item2, ${TextConstants.C} + 1, LENGTH(item2) - ${TextConstants.C}) = ?"
        val args = arrayOf(_item1,_item2)
        // Each returned row is mapped through readSound.
        val row = queryFirst(query, args) {

            readSound(it)
        }

        // The cast to a nullable type lets a null result through as no match.
        return row as Sound?
    }

    fun init() {
        createTable()
    }

    // ===== Добавление =====
    fun insert(sound: Sound) {
        // A Sound whose language, title or data is null is not inserted, and nothing reports it.
        val (query, args) = insertQueryArgs(sound) ?: return
        execSql(query, args.toTypedArray())
    }

    // --- Вспомогательное (mapping, args, queries) ---
    private fun readSound(c: Cursor): Sound {
        val record = Sound()
        record.idx = c.getInt("item0")
        record.language = c.getDecryptedString("item1")
        record.title = c.getDecryptedString("item2")
        record.data = c.getBlob("item3") // BLOB column: NOT encrypted
        return record
    }

    private fun createTable() {
        // item0 is assigned by SQLite, so any idx a caller sets is never written.
        val query = "CREATE TABLE IF NOT EXISTS \"Sound\"(\"item0\" INTEGER PRIMARY KEY AUTOINCREMENT, \"item1\" TEXT, \"item2\" TEXT, \"item3\" BLOB )"
        execSql(query)
    }

    private fun insertQueryArgs(r: Sound): Pair<String, List<Any>>? {
        val item1 = r.language ?: return null
        val item2 = r.title ?: return null
        val item3 = r.data ?: return null // BLOB column: NOT encrypted
        val args = mutableListOf<Any>()
        args.add(getEncryptedOrEmpty(item1))
        args.add(getEncryptedOrEmpty(item2))
        args.add(item3)
        // The placeholder order matches the args order: language, title, then data.
        return "INSERT INTO Sound (item1, item2, item3 ) VALUES(?, ?, ?)" to args
    }

}
