package app.model.sound

/**
 * Language of a stored or fetched sound; [value] is what the sound table keeps.
 */
enum class Language(val value: String) {
    en_us("en_us"),
}
