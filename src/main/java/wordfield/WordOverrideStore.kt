/*
 * Reads and writes per-word field overrides, keyed by an encoded English title and a field key.
 * The store is a single shared DbSource whose path follows BookManager.store, and it keeps a
 * lazily loaded map of word to field-to-value for that database. Each current-database operation
 * first calls openDatabase; the learn-database variants open and write a separate DbOptions for a
 * caller-given path instead. Every write clears the cache when it targets the current book's
 * database, so the next getCache reloads everything.
 */
package wordfield

import app.legacy.BookManager
import app.storage.decodeBase
import app.storage.encodeBase
import app.storage.ensureWal
import app.storage.execSql
import app.storage.queryList
import app.storage.DbOptions
import app.storage.DbSource

/**
 * Stores word field overrides in the EWordOverride table of the current book's database,
 * or of a given learn database.
 */
class WordOverrideStore private constructor() : DbSource {
    companion object {
        @JvmStatic
        val instance: WordOverrideStore by lazy {
            WordOverrideStore()
        }
    }

    /**
     * Null means not loaded yet or invalidated by a write; otherwise it holds decoded title to
     * field key to value.
     */
    private var cache: Map<String, Map<String, String>>? = null

    override val path: String? get() = BookManager.store.path

    override val extraTables: Array<String>? get() = null

    override val attachLearnDbNeeded: Boolean get() = true

    override val isWalEnabled: Boolean get() = true

    /**
     * The first call runs loadAll; later calls return that same map until a write clears it.
     */
    fun getCache(): Map<String, Map<String, String>> {
        cache?.let { return it }
        val loaded = loadAll()
        cache = loaded
        return loaded
    }

    /**
     * Deletes every field override for the word; returns false only for an empty title or a title
     * encodeBase cannot encode, and does not report how execSql went.
     */
    fun removeWord(titleEn: String): Boolean {
        if (titleEn.isEmpty()) return false
        val encoded = encodeBase(titleEn) ?: return false
        openDatabase()
        execSql("DELETE FROM EWordOverride WHERE titleEnEncoded = ?", arrayOf(encoded))
        clearCache()
        return true
    }

    fun deleteOverride(titleEn: String, fieldKey: String): Boolean {
        if (titleEn.isEmpty() || fieldKey.isEmpty()) return false
        val encoded = encodeBase(titleEn) ?: return false
        openDatabase()
        execSql("DELETE FROM EWordOverride WHERE titleEnEncoded = ? AND fieldKey = ?", arrayOf(encoded, fieldKey))
        clearCache()
        return true
    }

    /**
     * Unlike the current-database variants, the result is the execSql outcome, and the cache is
     * cleared only when this learn database is the one the cache was loaded from.
     */
    fun deleteOverrideFromLearnDb(titleEn: String, fieldKey: String, fromLearnDbAt: String): Boolean {
        if (titleEn.isEmpty() || fieldKey.isEmpty() || fromLearnDbAt.isBlank()) return false
        val encoded = encodeBase(titleEn) ?: return false
        attachLearnDb(fromLearnDbAt)
        val ok = DbOptions(
            fromLearnDbAt,
            extraTables = null,
            attachLearnDbNeeded = true,
            isReadonly = false
        ).execSql(
            "DELETE FROM EWordOverride WHERE titleEnEncoded = ? AND fieldKey = ?",
            arrayOf(encoded, fieldKey)
        )
        if (ok) clearCacheFor(fromLearnDbAt)
        return ok
    }

    fun loadAll(): Map<String, Map<String, String>> {
        openDatabase()
        // Null columns become empty strings, and a null query result is treated as no rows.
        val rows = queryList("SELECT titleEnEncoded, fieldKey, value FROM EWordOverride") { c ->
            Triple(
                c.getString(0) ?: "",
                c.getString(1) ?: "",
                c.getString(2) ?: ""
            )
        } ?: emptyList()

        val merged = LinkedHashMap<String, LinkedHashMap<String, String>>()
        for ((encodedWord, field, value) in rows) {
            // A title that fails to decode is kept in its encoded form rather than being dropped.
            val word = decodeBase(encodedWord) ?: encodedWord
            val wordMap = merged.getOrPut(word) { LinkedHashMap() }
            // Rows are grouped per word in read order, e.g. ("apple","item9","x") and
            // ("apple","item16","y") give {"apple": {"item9": "x", "item16": "y"}}; a repeated
            // field key keeps the last value read.
            wordMap[field] = value
        }
        return merged
    }

    /**
     * Queries the database directly instead of using the cache, so it sees writes made since the
     * cache was loaded.
     */
    fun getOverrides(titleEn: String): Map<String, String> {
        if (titleEn.isEmpty()) return emptyMap()
        val encoded = encodeBase(titleEn) ?: return emptyMap()
        openDatabase()

        val rows = queryList("SELECT fieldKey, value FROM EWordOverride WHERE titleEnEncoded = ?",
            params = arrayOf(encoded)
        ) { c ->
            Pair(
                c.getString(0) ?: "",
                c.getString(1) ?: ""
            )
        } ?: emptyList()
        // If one field key appears more than once, the last row wins.
        return rows.associate { it.first to it.second }
    }

    fun putOverride(titleEn: String, fieldKey: String, value: String): Boolean {
        if (titleEn.isEmpty() || fieldKey.isEmpty()) return false
        val encoded = encodeBase(titleEn) ?: return false
        openDatabase()

        // Within this table's unique key, a matching existing row is replaced and not duplicated.
        execSql(
            "INSERT OR REPLACE INTO EWordOverride (titleEnEncoded, fieldKey, value) VALUES (?, ?, ?)",
            arrayOf(encoded, fieldKey, value))
        clearCache()
        return true
    }

    fun putOverrideIntoLearnDb(titleEn: String, fieldKey: String, value: String, intoLearnDbAt: String): Boolean {
        if (titleEn.isEmpty() || fieldKey.isEmpty() || intoLearnDbAt.isBlank()) return false
        val encoded = encodeBase(titleEn) ?: return false
        attachLearnDb(intoLearnDbAt)
        val ok = DbOptions(intoLearnDbAt, extraTables = null, attachLearnDbNeeded = true, isReadonly = false).execSql(
            "INSERT OR REPLACE INTO EWordOverride (titleEnEncoded, fieldKey, value) VALUES (?, ?, ?)",
            arrayOf(encoded, fieldKey, value)
        )
        if (ok) clearCacheFor(intoLearnDbAt)
        return ok
    }

    private fun openDatabase() {
        // Called with this store as the receiver, so WAL setup applies to the current book's
        // database path.
        ensureWal(LearnDbHelper.instance)
    }

    private fun attachLearnDb(dbPath: String) {
        if (dbPath.isBlank()) return
        val opt = DbOptions(dbPath, extraTables = null, attachLearnDbNeeded = true, isReadonly = false)
        opt.ensureWal(LearnDbHelper.instance)
    }

    private fun clearCache() {
        cache = null
    }

    private fun clearCacheFor(path: String) {
        // Only the current book's database feeds the cache, so writes to any other path leave it
        // valid.
        if (this.path == path) {
            clearCache()
        }
    }
}
