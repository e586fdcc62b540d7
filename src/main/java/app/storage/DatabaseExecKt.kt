/*
 * Holds SQL helpers on DbHandle that log each statement and swallow exceptions into logs and
 * fallback results. Each query or exec takes `database`, runs one statement or a transaction, and
 * closes that database in a finally block. queryMaxInt and queryInt build on queryFirst, and
 * closeWalIfNeeded works on the file at `path` through its own connection.
 */
package app.storage

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import com.ou.android.debug.DebugLog
import java.io.File

/** 存在 -wal 檔代表還有未 checkpoint 的寫入 */
fun DbHandle.closeWalIfNeeded() {
     // The handle's path is both the database file and the stem of its "-wal" sidecar; without a
     // path nothing happens.
     val walFilePath = path ?: return
        val walFile = File("$walFilePath-wal")
        if (!walFile.exists()) {
            return
        }
        try {
            val db = SQLiteDatabase.openDatabase(walFilePath, null, SQLiteDatabase.OPEN_READWRITE)
            try {
                // The FULL checkpoint writes the WAL contents back into the main file. Switching
                // journal_mode to DELETE then leaves WAL mode, so the sidecar file is no longer
                // used.
                db.execSQL("PRAGMA wal_checkpoint(FULL)")
                db.execSQL("PRAGMA journal_mode=DELETE")
            } finally {
                db.close()
            }
        } catch (e: Exception) {
            DebugLog.logErrorTag("DBManagerProtocol", "closeWalIfNeeds failed: ${e.localizedMessage}")
        }
    }

/**
     * 明文加密；value 為 null 或加密結果為 null 時回傳 ""。
     */
fun DbHandle.getEncryptedOrEmpty(value: String?): Any {
        // Null input gives "", not null, so the return value is never null.
        if (value == null) return ""
        return encryptText(value) ?: ""
    }

/** 查詢第一筆第一欄的 Int；無資料或錯誤回傳 0 */
fun DbHandle.queryInt(sql: String, params: Array<String> = emptyArray()): Int {
        // No row (queryFirst returns null) becomes 0.
        return (queryFirst(sql, params) { it.getInt(0) } as Int?) ?: 0
    }

/**
 * `SELECT MAX(col) col FROM fromTable [WHERE where]` → 讀 col 欄的 Int（無結果為 0），最小為 0。
 */
fun DbHandle.queryMaxInt(
        col: String,
        fromTable: String,
        whereClause: String? = null
    ): Int {
        // With col "id", fromTable "t" and no whereClause this builds "SELECT MAX(id) id FROM  t
        // ". The alias lets the lookup by name find the column.
        var sql = "SELECT MAX($col) $col FROM  $fromTable "
        if (whereClause != null) sql += " WHERE $whereClause"
            // The lambda calls the name-based Cursor.getInt. On an empty table MAX is NULL, so it
            // yields -1, and coerceAtLeast turns that into 0.
            return ((queryFirst(sql) { it.getInt(col) } as Int?) ?: 0).coerceAtLeast(0)
    }

    /** null 轉為 Unit */
    fun DbHandle.orUnit(value: Any?): Any = value ?: Unit

    
 

/**
 * 單筆查詢：回傳第一筆經 handleRs 處理的結果；無資料或發生錯誤時回傳 null。
 */
fun <T> DbHandle.queryFirst(
        sql: String,
        params: Array<String> = emptyArray(),
        handleRs: (Cursor) -> T
    ): T? {
        // A missing database yields null without logging.
        val db = database ?: return null
        try {
            val logMessage = sql + "   params:[" + params.joinToString() + "]"
            DebugLog.logDebug(logMessage)
            val cursor = db.rawQuery(sql, params)
            cursor.use { rs ->
                while (rs.moveToNext()) {
                    // Returning here leaves use, which closes the cursor, and then runs finally,
                    // which closes the database.
                    val record = handleRs(rs)
                    // 只取第一筆
                    return record
                }
            }
        } catch (e: Exception) {
            val errorMessage = ("sql:[" + sql + "]"
                    + " params:[" + params.joinToString() + "]" + " error:[" + e.localizedMessage + "]")
            DebugLog.logErrorTag("DBManager >>> getData:", errorMessage)
        } finally {
            // The database is closed after every call, whether it succeeds, fails or returns
            // early.
            db.close()
        }
        return null
    }

    /**
     * 多筆查詢：每筆經 handleRs 處理後加入清單（含 null）。
     *
     * - 發生錯誤時回傳已讀到的部分
     */
    fun <T> DbHandle.queryList(
        sql: String,
        params: Array<String> = emptyArray(),
        handleRs: (Cursor) -> T
    ): List<T>? {
        val db = database ?: return null
        // The list is built before the try, so an exception returns the rows read so far. Null is
        // returned only when there is no database.
        val results = ArrayList<T>()
        try {
            val logMessage = sql + "   params:[" + params.joinToString() + "]"
            DebugLog.logDebug(logMessage)
            val cursor = db.rawQuery(sql, params)
            cursor.use { rs ->
                while (rs.moveToNext()) {
                    val record = handleRs(rs)
                    results.add(record)
                }
            }
        } catch (e: Exception) {
            val errorMessage = ("sql:[" + sql + "]"
                    + " params:[" + params.joinToString() + "]" + " error:[" + e.localizedMessage + "]")
            DebugLog.logErrorTag("DBManager >>> getDatas:", errorMessage)
        } finally {
            db.close()
        }
        return results
    }

    /**
     * 單筆 SQL 執行；錯誤只 log 不丟例外。
     *
     * 回 true 代表執行成功。
     */
    fun DbHandle.execSql(sql: String, params: Array<Any?> = emptyArray()): Boolean {
        val db = database ?: return false
        try {
            val logMessage = sql + "   params:[" + params.joinToString() + "]"
            DebugLog.logDebug(logMessage)
            // execSQL(String, Array<Any?>) 依參數型別綁定。
            db.execSQL(sql, params)
            // True means execSQL did not throw; it says nothing about how many rows changed.
            return true
        } catch (e: Exception) {
            val errorMessage = ("sql:[" + sql + "]" +
                    " params:[" + params.joinToString() + "]" + " error:[" + e.localizedMessage + "]")
            DebugLog.logErrorTag("DBManager >>> updateDb:", errorMessage)
            return false
        } finally {
            db.close()
        }
    }

    /**
     * 批次執行（同一交易）。
     *
     * - `sqls.size` 與 `paramsList.size` 不同時不執行。
     */
    fun DbHandle.execBatch(
        sqls: Array<String>,
        paramsList: Array<Array<Any?>>
    ): Boolean {
        val db = database ?: return false
        // A length mismatch still closes the database before returning false, so no statement
        // runs.
        if (sqls.size != paramsList.size) {
            DebugLog.logErrorTag(
                "DBManager >>> updateDb:",
                "sqls.size:[" + sqls.size + "] paramsList.size:[" + paramsList.size + "]"
            )
            db.close()
            return false
        }

        try {
            // Every statement runs inside one transaction. An exception from any of them skips
            // setTransactionSuccessful, so endTransaction rolls back the ones already run.
            db.beginTransaction()
            for (i in sqls.indices) {
                val sql = sqls[i]
                val params = paramsList[i]
                val logMessage = sql + "   params:[" + params.joinToString() + "]"
                DebugLog.logDebug(logMessage)
                // 與 execSql 同理：仰賴 execSQL(String, Array<Any?>) 自動型別綁定。
                db.execSQL(sql, params)
            }
            db.setTransactionSuccessful()
            return true
        } catch (e: Exception) {
            DebugLog.logErrorTag(
                "DBManager >>> updateDb:",
                "sqls.count:[" + sqls.size + "] error:[" + e.localizedMessage + "]"
            )
            return false
        } finally {
            // 未呼叫 setTransactionSuccessful 時，endTransaction 會 rollback。
            if (db.inTransaction()) db.endTransaction()
            db.close()
        }
    }
