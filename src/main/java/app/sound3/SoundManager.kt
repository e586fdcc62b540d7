/*
 * Singleton that serves stored sound data from SoundDao and fetches missing sounds in the
 * background. loadSound returns a stored record right away, or returns null after asking the
 * downloader. The callback saves non-empty data or, when download was requested, falls back to the
 * generator with the suffix-stripped title. Every save inserts a Sound row and posts a soundLoaded
 * notification carrying the record under SoundKey, which is how callers learn the result of a null
 * return.
 */
package app.sound3

import app.model.sound.Language
import app.model.sound.SoundData
import app.model.sound.SoundDownloader
import app.model.sound.SoundProvider
import app.sound.Sound
import app.sound.toRecord
import app.sound.SoundDao
import app.sound2.CosSoundDownloader
import app.sound2.PollySoundDownloader
import app.ui.util.NotificationCenter
import com.ou.android.debug.DebugLog

class SoundManager private constructor() {
    private lateinit var soundDownloader: SoundDownloader
    private lateinit var soundDGenerator: SoundProvider
    private val pendingSounds = mutableSetOf<String>()

    companion object {
        // Synchronized lazy init builds one instance and wires both lateinit services before
        // anyone can call a method.
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            createInstance()
        }

        private fun createInstance(): SoundManager {
            return SoundManager().initDependencies()
        }

        /** Builds the manager ahead of first use (TEApplication's start-up thread). */
        fun preload() {
            instance
        }
    }

    private fun initDependencies(): SoundManager {
        soundDownloader = CosSoundDownloader.getInstance()
        soundDGenerator = PollySoundDownloader.getInstance()
        return this
    }


    fun loadSound(language: Language = Language.en_us, title: String, download: Boolean = false): SoundData? {
        val sound = SoundDao.getInstance().findByLanguageAndTitle(language.value, title)
        val soundData = if (sound != null) {
            DebugLog.logDebug("return Existed sound for language:" + language + ", title:" + title)
            sound.toRecord()
        } else {
            null
        }
        return soundData ?: loadSoundForResultAsync(language, title, download)
    }

    // Starts the download; the result arrives later through the callback
    private fun loadSoundForResultAsync(
        language: Language,
        title: String,
        download: Boolean
    ): SoundData? {
        // The lambda carries language, title and download so the later callback knows where to
        // store and whether to fall back.
        soundDownloader.download(title) { data, errMsg -> onSoundDataReceived(language, title, download, data, errMsg) }
        return null
    }

    private fun onSoundDataReceived(
        language: Language,
        title: String,
        download: Boolean,
        data: ByteArray?,
        errMsg: String?
    ) {
        // Empty or null data goes to the generator only when download is true; otherwise the miss
        // is dropped with no log.
        if (data != null && data!!.size > 0) {
            saveDownloadedSound(language, title, data, errMsg)
        } else if (download) {
            generateSound(language, title)
        }
    }

    fun generateSound(language: Language, title: String) {
        var tempTitle = titleWithoutSuffix(title)
        // Saves under the original title, so apple_ti_u is generated from apple but stored and
        // found again as apple_ti_u.
        soundDGenerator.generate(tempTitle) { data, errMsg -> saveDownloadedSound(language, title, data, errMsg) }
    }

    private fun titleWithoutSuffix(title: String): String {
        // The length check leaves a bare _ti_u unchanged rather than sending an empty string.
        return if (title.endsWith("_ti_u") && title.length > 5) title.removeSuffix("_ti_u") else title
    }

    private fun saveDownloadedSound(language: Language, title: String, data: ByteArray?, errMsg: String?) {
        if (data != null) {
            if (data.size > 0) {
                val sound = Sound()
                sound.title = title
                sound.language = language.value
                sound.data = data
                SoundDao.getInstance().insert(sound)
                // The notification follows the insert; zero-byte and null results are only logged
                // and send no notification.
                NotificationCenter.getInstance().notifyObservers("SoundManager.SoundDownloader.soundLoaded", mapOf("SoundKey" to sound.toRecord()))
                val byteLen = data.size
                DebugLog.logDebug("new downloaded sound for language:" + language + ", title:" + title + ", data.count:" + byteLen + " bytes")
            } else {
                DebugLog.logDebug("Failed: new downloaded 0 byte.")
            }
        } else {
            DebugLog.logDebug(errMsg ?: "data is null")
        }
    }

    fun deleteSound(sound: SoundData) {
        // Does nothing when the record has no index.
        sound.index?.let { SoundDao.getInstance().deleteById(it) }
    }

    fun clearAll() {
        SoundDao.getInstance().deleteAll()
    }
}
