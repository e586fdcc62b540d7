package app.storage

/** Turns a plain string into the app's stored form and back; null for empty input. */
interface TextCipher {
    fun encrypt(string: String): String?
    fun decrypt(string: String): String?
}
