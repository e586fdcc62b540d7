/*
 * Provides string digests as lowercase hex, plus thin wrappers that forward to StringCipher,
 * StringUtils base64 and UrlCodec.
 */
package app.storage

import app.util2.StringUtils
import app.util2.UrlCodec
import java.security.MessageDigest

fun sha1Hex(input: String): String {
    val bytes = MessageDigest.getInstance("SHA1").digest(input.toByteArray(Charsets.UTF_8))
    // Each byte becomes two lowercase hex digits, e.g. byte -1 gives "ff". A SHA-1 result is 40
    // characters and a SHA-256 result 64.
    return bytes.joinToString("") { "%02x".format(it) }
}

fun sha256Hex(input: String): String {
    val digest = MessageDigest.getInstance("SHA-256").digest(input.toByteArray(Charsets.UTF_8))
    return digest.joinToString("") { "%02x".format(it) }
}

fun encryptText(plain: String): String? = StringCipher.encrypt(plain)

fun decryptText(encrypted: String): String? = StringCipher.decrypt(encrypted)

fun encodeBase(input: String): String? = StringUtils.base64Encode(input)

fun decodeBase(encoded: String): String? = StringUtils.base64Decode(encoded)

fun encodeUrl(input: String): String? = UrlCodec.encode(input)
