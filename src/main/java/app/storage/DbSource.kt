package app.storage

import android.database.sqlite.SQLiteDatabase
import app.legacy.BookManager
import com.ou.android.debug.DebugLog
import java.io.File

/**
 * A database file that the helpers in DatabaseExecKt open for one statement and close again.
 */
interface DbHandle {
    val path: String?

    /** Opens the file at path, creating it and its folder; null without a path or on error. */
    val database: SQLiteDatabase?
        get() = openDatabase(this)
}

/**
 * A database the app reads or writes. The members come in the forms its implementers override;
 * each form defaults to the next, so overriding any one of them is enough:
 * path -> dbPath -> dbFilePath() -> getDatabasePath() -> the current book's store;
 * usesWal() -> useWal() -> isWalEnabled.
 */
interface DbSource : DbHandle {
    override val path: String? get() = dbPath
    fun path(): String? = path
    val dbPath: String? get() = dbFilePath()
    fun dbFilePath(): String? = getDatabasePath()
    fun getDatabasePath(): String? = BookManager.store.path

    val isWalEnabled: Boolean get() = false
    fun useWal(): Boolean = isWalEnabled
    fun usesWal(): Boolean = useWal()

    fun isReadOnly(): Boolean = false
    fun foreignKeysEnabled(): Boolean = false
    fun shouldCheckAfterOpen(): Boolean = false

    /** CREATE statements run on every open, for tables this source needs beside its own. */
    val extraTables: Array<String>? get() = null
    val attachLearnDbNeeded: Boolean get() = false

    /** Runs on each connection before its statement (schema, attached files). */
    fun onOpen(db: SQLiteDatabase) {}
}

/** The name SoundDao knows DbSource by. */
typealias SqlDatabase = DbSource

/** A DbSource for a given file. */
class DbOptions(
    override val path: String?,
    override val extraTables: Array<String>? = null,
    override val attachLearnDbNeeded: Boolean = false,
    val isReadonly: Boolean = false,
    val writeSync: Boolean = false,
    val initializeSchema: Boolean = false,
) : DbSource {
    constructor(learnDbPath: String?, encryption: Any?, writeSync: Boolean, initializeSchema: Boolean) :
        this(learnDbPath, null, false, false, writeSync, initializeSchema)

    constructor(learnDbPath: String?) : this(learnDbPath, null)

    override fun isReadOnly(): Boolean = isReadonly
}

private fun openDatabase(handle: DbHandle): SQLiteDatabase? {
    val path = handle.path ?: return null
    return try {
        File(path).parentFile?.mkdirs()
        val source = handle as? DbSource
        val flags = if (source?.isReadOnly() == true) SQLiteDatabase.OPEN_READONLY
        else SQLiteDatabase.OPEN_READWRITE or SQLiteDatabase.CREATE_IF_NECESSARY
        val db = SQLiteDatabase.openDatabase(path, null, flags)
        if (source != null) {
            if (source.usesWal() && !db.isReadOnly) db.enableWriteAheadLogging()
            if (source.foreignKeysEnabled()) db.setForeignKeyConstraintsEnabled(true)
            if (source.shouldCheckAfterOpen() && !db.isDatabaseIntegrityOk) {
                DebugLog.logErrorTag("DbSource", "integrity check failed: $path")
            }
            source.extraTables?.forEach { db.execSQL(it) }
            source.onOpen(db)
        }
        db
    } catch (e: Exception) {
        DebugLog.logErrorTag("DbSource", "open failed: $path ${e.localizedMessage}")
        null
    }
}

/** Runs one schema statement (CREATE TABLE IF NOT EXISTS ...) on the source's file. */
fun execSchema(source: DbHandle, sql: String): Boolean = source.execSql(sql)

/** Opens the source once in WAL mode and lets the helper create the tables it keeps there. */
fun DbSource.ensureWal(helper: SchemaHelper) {
    val db = database ?: return
    try {
        if (!db.isReadOnly) db.enableWriteAheadLogging()
        helper.createTables(db)
    } finally {
        db.close()
    }
}

/** Creates the tables a family of databases shares. */
interface SchemaHelper {
    fun createTables(db: SQLiteDatabase)
}
