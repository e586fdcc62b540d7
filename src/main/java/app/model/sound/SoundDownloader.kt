package app.model.sound

/**
 * Fetches the sound of a title; [finished] gets the bytes, or null and an error text.
 */
interface SoundDownloader {
    fun download(title: String, finished: (data: ByteArray?, error: String?) -> Unit)
}

/**
 * A source that makes the sound for a text (speech synthesis); [generate] makes it through download.
 */
interface SoundProvider : SoundDownloader {
    fun generate(title: String, finished: (data: ByteArray?, error: String?) -> Unit) = download(title, finished)
}
