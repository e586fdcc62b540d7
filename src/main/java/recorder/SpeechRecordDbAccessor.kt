/*
 * Stores and looks up recorded sounds per text in a `wcRecord` table of the learn database whose
 * path comes from `path()`. Texts are stored encrypted with `encryptText`, but lookups and deletes
 * compare the stored value, minus its prefix, against `encodeBase` of the trimmed text. Every
 * method that takes an explicit path creates the table first, so it works on a fresh database, and
 * the lazily created singleton prepares the table at its default path. `insertRecord` deletes any
 * matching row before inserting, so a text keeps only its latest sound.
 */
package recorder

import android.database.Cursor
import app.storage.encodeBase
import app.storage.encryptText
import app.storage.execSql
import app.storage.getBlob
import app.storage.getDecryptedString
import app.storage.queryFirst
import app.storage.queryList
import app.storage.runSql
import app.storage.DbOptions
import app.storage.DbSource
import com.ou.android.debug.DebugLog
import app.config.TextConstants

/**
 * Acts as its own `DbSource` for `queryList` and `runSql`, turning on WAL and foreign keys through
 * the overrides below.
 */
class SpeechRecordDbAccessor : DbSource {

    fun ensureDbReady() {
        ensureDbCreated()
    }

    /**
     * Each stored text is decrypted. A null list from `queryList` gives null, and the rest are
     * trimmed, with nulls and empties dropped and duplicates merged; for example, " cat", "cat"
     * and "" give {"cat"}.
     */
    fun getAllTexts(): Set<String?>? {
        var texts = queryList(
            dbSource = this,
            sql = """
                SELECT text
                FROM wcRecord
            """.trimIndent()
        ) { cursor ->
            readText(cursor)
        }
        if (texts == null) return null
        texts = texts.mapNotNull { it?.trim() }
            .filter { it.isNotEmpty() }
        return texts.toSet()
    }

    fun findRecord(text: String): RecordSound? {
        // Without a current database path this returns null and runs no query.
        val dbPath = path() ?: return null
        return findRecordInDb(text, dbPath)
    }

    fun findRecordInDb(text: String, fromDbAt: String): RecordSound? {
        if (fromDbAt.isBlank()) {
            return null
        }
        // A text whose encoding fails gives null before any database work is done.
        val encryptedTerm = encodeBase(text.trim()) ?: return null
        createTableIfNeeded(fromDbAt)
        // Stored texts carry a prefix of this length; only the rest is compared.
        val slice = TextConstants.PREFIX_LENGTH

        // The first PREFIX_LENGTH characters of the stored text are skipped: with a length of 4
        // and a 10-character value, SUBSTR(text, 5, 6) compares characters 5 through 10.
        return queryFirst(
            dbSource = DbOptions(
                learnDbPath = fromDbAt
            ),
            sql = """
                SELECT *
                FROM wcRecord
                WHERE SUBSTR(text, $slice + 1, LENGTH(text) - $slice) = ?
            """.trimIndent(),
            bindArgs = arrayOf(encryptedTerm)
        ) { cursor ->
            cursorToRecord(cursor)
        }
    }

    fun refreshDb() {
        ensureDbCreated()
    }

    /**
     * Blank text or a missing path is skipped silently, and the insert's success flag is
     * discarded.
     */
    fun saveRecord(text: String, data: ByteArray) {
        if (text.trim().isEmpty()) {
            return
        }
        val dbPath = path() ?: return
        insertRecord(text, data, dbPath)
    }

    fun insertRecord(text: String, data: ByteArray, intoDbAt: String): Boolean {
        if (text.trim().isEmpty() || intoDbAt.isBlank()) {
            return false
        }
        val normalized = text.trim()
        // Two encodings are made: `encodeBase` for matching and `encryptText` for the stored
        // value, so later lookups find this row only if the stored value after its prefix equals
        // the `encodeBase` output.
        val encryptedText = encodeBase(normalized) ?: return false
        val encryptedDbText = encryptText(normalized) ?: return false
        createTableIfNeeded(intoDbAt)
        val options = DbOptions(
            learnDbPath = intoDbAt,
            encryption = null,
            writeSync = true,
            initializeSchema = true
        )
        val slice = TextConstants.PREFIX_LENGTH

        val deleteSql = """
            DELETE FROM wcRecord
            WHERE SUBSTR(text, $slice + 1, LENGTH(text) - $slice) = ?
        """.trimIndent()
        // The old row is removed first; if that fails, the method returns false before inserting,
        // so the previous sound stays.
        val deleteOk = execSql(
            dbSource = options,
            sql = deleteSql,
            bindArgs = arrayOf(encryptedText)
        )
        if (!deleteOk) {
            return false
        }

        val insertSql = """
            INSERT INTO wcRecord (
                text,
                sound
            ) VALUES (?, ?)
        """.trimIndent()
        // The returned flag is the insert's success; the table's primary key on text rejects a
        // second identical stored value.
        return execSql(
            dbSource = options,
            sql = insertSql,
            bindArgs = arrayOf(encryptedDbText, data)
        )
    }

    /**
     * Removes every row through this accessor's own source and, unlike the path-taking methods,
     * does not create the table first.
     */
    fun clearRecords() {
        runSql(this, """
            DELETE FROM wcRecord
        """.trimIndent())
    }

    /**
     * Uses the same prefix-skipping match as `findRecordInDb`; a blank path or a failed encoding
     * returns false without touching the database.
     */
    fun deleteRecord(text: String, fromDbAt: String): Boolean {
        if (fromDbAt.isBlank()) {
            return false
        }
        val encryptedTerm = encodeBase(text.trim()) ?: return false
        createTableIfNeeded(fromDbAt)
        val slice = TextConstants.PREFIX_LENGTH

        val deleteSql = """
            DELETE FROM wcRecord
            WHERE SUBSTR(text, $slice + 1, LENGTH(text) - $slice) = ?
        """.trimIndent()
        return execSql(
            dbSource = DbOptions(
                learnDbPath = fromDbAt,
                encryption = null,
                writeSync = true,
                initializeSchema = true
            ),
            sql = deleteSql,
            bindArgs = arrayOf(encryptedTerm)
        )
    }

    /**
     * A missing or blank path is only logged, so later calls at that path may find no table.
     */
    private fun ensureDbCreated() {
        val learnDbPath = path()
        if (learnDbPath.isNullOrBlank()) {
            com.ou.android.debug.DebugLog.logErrorTag(
                TAG, "createDbsIfNeeds failed: current learnDb path is empty")
            return
        }
        createTableIfNeeded(learnDbPath)
    }

    private fun createTableIfNeeded(dbPath: String) {
        if (dbPath.isBlank()) {
            return
        }

        val sql = """
            CREATE TABLE IF NOT EXISTS "wcRecord" (
                "text" TEXT PRIMARY KEY NOT NULL,
                "sound" BLOB
            )
        """.trimIndent()
        runSql(
            dbSource = DbOptions(
                learnDbPath = dbPath,
                encryption = null,
                writeSync = true,
                initializeSchema = true
            ),
            sql = sql
        )
    }

    /**
     * The record's name is the decrypted text and its data is the raw `sound` blob.
     */
    private fun cursorToRecord(cursor: Cursor): RecordSound {
        val text = getDecryptedString(cursor, "text")
        val sound = getBlob(cursor, "sound")

        return RecordSound(text, sound)
    }

    private fun readText(cursor: Cursor): String? {
        return getDecryptedString(cursor, "text")
    }

    override fun useWal(): Boolean = true

    override fun foreignKeysEnabled(): Boolean = true

    companion object {
        @get:JvmName("instanceValue")
        val instance: SpeechRecordDbAccessor by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { createInstance() }

        fun getInstance() = instance
        fun getInstanceLazy() = instance

        private fun createInstance(): SpeechRecordDbAccessor {
            val instance = SpeechRecordDbAccessor()
            instance.ensureDbReady()
            return instance
        }

        private const val TAG = "SpeechRecordDbAccessor"

    }

}
