package app.config

/** Lengths shared by the app's own text encodings. */
object TextConstants {
    /** Number of random characters put before the base64 text of a value the app stores itself. */
    const val cipherPrefix = 4

    // The same length under the names other files read it by.
    const val prefixLength = cipherPrefix
    const val PREFIX_LENGTH = cipherPrefix
    const val C = cipherPrefix
}
