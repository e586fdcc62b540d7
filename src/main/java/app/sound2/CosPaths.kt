package app.sound2

/**
 * Object keys of the cloud pronunciations in the bucket: soundPrefix() + "<title>.mp3".
 */
object CosPaths {
    fun soundPrefix(): String = "CloudSounds/en_us/"
}
