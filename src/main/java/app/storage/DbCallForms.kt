package app.storage

import android.database.Cursor

// The statement helpers of DatabaseExecKt and the cursor readers of CursorColumnsKt as plain
// functions that take the source or cursor as the first argument.

fun <T> queryList(dbSource: DbHandle, sql: String, bindArgs: Array<String> = emptyArray(), handleRs: (Cursor) -> T): List<T>? =
    dbSource.queryList(sql, bindArgs, handleRs)

fun <T> queryFirst(dbSource: DbHandle, sql: String, bindArgs: Array<String> = emptyArray(), handleRs: (Cursor) -> T): T? =
    dbSource.queryFirst(sql, bindArgs, handleRs)

fun execSql(dbSource: DbHandle, sql: String, bindArgs: Array<Any?> = emptyArray()): Boolean = dbSource.execSql(sql, bindArgs)

fun runSql(dbSource: DbHandle, sql: String): Boolean = dbSource.execSql(sql)

fun getDecryptedString(cursor: Cursor, colName: String): String? = cursor.getDecryptedString(colName)

fun getBlob(cursor: Cursor, colName: String): ByteArray? = cursor.getBlob(colName)
