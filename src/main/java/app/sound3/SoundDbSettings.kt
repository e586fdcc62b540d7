package app.sound3

/**
 * Name of the database that keeps fetched and made sounds (CDbPath adds folder and ".sqlite").
 */
object SoundDbSettings {
    fun dbName(): String = "CloudSounds"
}
