package app.storage

import app.config.TextConstants
import app.util2.StringUtils

/* ---------- 明碼 ↔ 密碼字串 ---------- */

/** 字串加密：base64 編碼後加上前綴 */
fun TextCipher.encryptString(str: String?): String? =
    if (str.isNullOrEmpty()) null else StringUtils.addRandomPrefix(StringUtils.base64Encode(str), TextConstants.cipherPrefix)

/** 反向：還原 encryptString 的結果 */
fun TextCipher.decryptString(str: String?): String? =
    if (str.isNullOrEmpty()) null else StringUtils.base64Decode(StringUtils.substringFrom(str, TextConstants.cipherPrefix))
