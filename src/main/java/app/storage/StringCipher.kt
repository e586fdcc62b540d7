/*
 * Routes the TextCipher contract to the encryptString and decryptString extensions.
 */
package app.storage

/**
 * 共用的 [TextCipher] 實作。
 */
object StringCipher : TextCipher {
    override fun encrypt(string: String) = encryptString(string)
    override fun decrypt(string: String) = decryptString(string)
}
