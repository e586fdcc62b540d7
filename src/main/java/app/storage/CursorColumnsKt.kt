/*
 * Reads typed column values from a Cursor by column name. Each reader first looks up the index and
 * returns a fallback when the column is absent (-1) or the value is SQL NULL. The decrypt helper
 * reverses the prefix-and-base64 format that encryptString produces.
 */
package app.storage

import android.database.Cursor
import app.config.TextConstants
import app.util2.StringUtils
import app.util2.toDate
import com.ou.wordtree.util.AppUtility
import java.util.Date

// 讀 Cursor 欄位的小工具。

/** 依欄名取 column index（找不到回傳 -1） */
private fun Cursor.getColumnIndex2(colName: String) = getColumnIndex(colName)

/** 讀 BLOB */
fun Cursor.getBlob(colName: String): ByteArray? {
    val c = getColumnIndex2(colName)
    if (c == -1 || isNull(c)) return null
    return getBlob(c)
}

/**
 * Returns null both for an unknown column name and for a NULL value.
 */
fun Cursor.getString2(colName: String): String? {
    val c = getColumnIndex2(colName)
    if (c == -1 || isNull(c)) return null
    return getString(c)
}

/** 讀 Int 欄位（找不到或為 null 時回傳 -1） */
fun Cursor.getInt(colName: String): Int {
    val c = getColumnIndex2(colName)
    // Callers cannot tell a stored -1 apart from a missing column or a NULL value.
    if (c == -1 || isNull(c)) return -1
    return getInt(c)
}

/** 讀日期字串 → Date */
fun Cursor.getDate(colName: String): Date? {
    val c = getColumnIndex2(colName)
    if (c == -1 || isNull(c)) return null
    return getString(c).toDate()
}

/** 讀文字欄並解密 */
fun Cursor.getDecryptedString(colName: String): String? {
    val c = getColumnIndex2(colName)
    if (c == -1 || isNull(c)) return null
    return decrypt(getString(c))
}

/** 讀出 JSON 字串欄並解析為清單（空字串或解析失敗回傳 null） */
fun Cursor.getStringList(colName: String): List<*>? {
    val c = getColumnIndex2(colName)
    if (c == -1 || isNull(c)) return null
    val json = getString(c)
    // An empty string is treated like NULL before any parsing is tried.
    if (json == null || json.isEmpty()) return null
    return try {
        AppUtility.parseJsonMaps(json)
    } catch (e: Exception) {
        null
    }
}


private fun Cursor.decrypt(value: String?): String? {
    if (value == null || value == "") return null
    // Strips cipherPrefix and base64-decodes the rest, the same steps decryptString takes.
    return StringUtils.base64Decode(StringUtils.substringFrom(value, TextConstants.cipherPrefix))
}
