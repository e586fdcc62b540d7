package app.config

/** Lengths shared by the app's own text encodings. */
object TextConstants {
    /** Number of random characters put before the base64 text of a value the app stores itself. */
    const val cipherPrefix = 4
}
