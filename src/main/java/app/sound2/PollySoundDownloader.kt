/*
 * Produces spoken MP3 audio for a title through Amazon Polly; the class runs as a process-wide
 * singleton. download records a language/title key under the instance lock, drops a repeat request
 * while one is pending, and passes startSynthesis to FileUtils.runOrElse. synthesize builds a
 * presigned Polly URL for the voice chosen by toVoiceId and fetches it with the Downloader
 * download function. The result flows through finishSynthesis and completeDownload, which calls
 * the caller back and then releases the key under the same lock. The Polly client is created by
 * init when the singleton is first built.
 */
package app.sound2

import app.dialog.FileUtils
import app.model.sound.Language
import app.model.sound.SoundProvider
import app.signature.AwsConfig
import app.util2.AnalyticsUtils
import com.amazonaws.auth.CognitoCachingCredentialsProvider
import com.amazonaws.regions.Regions
import com.amazonaws.services.polly.AmazonPollyPresigningClient
import com.amazonaws.services.polly.model.OutputFormat
import com.amazonaws.services.polly.model.SynthesizeSpeechPresignRequest
import com.amazonaws.services.polly.model.VoiceId
import com.ou.android.debug.DebugLog
import com.ou.wordtree.common.TEApplication
import download.Downloader
import download.download

class PollySoundDownloader private constructor() : SoundProvider, Downloader {

    /**
     * A plain set; every access is inside synchronized on this instance, in download and in
     * completeDownload.
     */
    private val pendingTitles: MutableSet<String> = emptySet<String>().toMutableSet()
    private var pollyClient: AmazonPollyPresigningClient? = null

    companion object {

        private val lazyInstance = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            createInstance()
        }

        fun getInstance(): PollySoundDownloader {
            return lazyInstance.value
        }

        private fun createInstance(): PollySoundDownloader {
            return PollySoundDownloader().also(PollySoundDownloader::init)
        }

        private fun startSynthesis(downloader: PollySoundDownloader,
                                   language: Language,
                                   text: String,
                                   finished: (data: ByteArray?, error: String?) -> Unit,
                                   key: String) {
            downloader.synthesize(language, text, { soundData, error ->
                completeDownload(finished, downloader, key, soundData, error)
            })
        }

        private fun completeDownload(finished: (data: ByteArray?, error: String?) -> Unit,
                                     downloader: PollySoundDownloader,
                                     key: String,
                                     soundData: ByteArray?,
                                     error: String?) {
            // The callback runs before the key is removed, so a download for the same title
            // started from inside the callback is dropped as still pending.
            finished(soundData, error)
            synchronized(downloader) {
                downloader.pendingTitles.remove(key)
            }
        }

        private fun finishSynthesis(finished: (data: ByteArray?, error: String?) -> Unit,
                                    success: Boolean, soundData: ByteArray?, error: String?) {
            // The success flag is not used; only the data and the error are passed on.
            finished(soundData, error)
        }
    }

    object RegionHolder {
        /**
         * Region handed to the Cognito credentials provider.
         */
        val region = Regions.US_EAST_1
    }

    //region public apis.

    fun init() {
        initClient()
    }

    override fun download(title: String, finished: (data: ByteArray?, error: String?) -> Unit) {
        if (title.isEmpty()) {
            // An empty title returns without the callback ever being invoked.
            return
        }

        val language = Language.en_us
        synchronized(this) {
            val key = "language:" + language + ", title:" + title

            // Only one download per language/title at a time.
            if (!pendingTitles.contains(key)) {
                pendingTitles.add(key)
            } else {
                DebugLog.logDebug("canceled.. download for language:" + language + ", title:" + title + ", is still processing..")
                return
            }

            DebugLog.logDebug("start download sound for language:" + language + ", title:" + title + "..")
            AnalyticsUtils.logEventWithParams("soundStartDownload", mapOf("language" to language.value, "title" to title))

            // This call is made while the instance lock is still held.
            FileUtils.runOrElse({
                startSynthesis(this, language, title, finished, key)
            })
        }
    }

    //endregion

    private fun initClient() {
        // Credentials come from the Cognito identity pool named by AwsConfig in the fixed region.
        // The caching provider keeps them between requests.
        val credentialsProvider = CognitoCachingCredentialsProvider(TEApplication.appContext, AwsConfig.getIdentityPoolId(), RegionHolder.region)
        pollyClient = AmazonPollyPresigningClient(credentialsProvider)
    }

    private fun synthesize(language: Language, text: String, finished: (data: ByteArray?, error: String?) -> Unit) {

        // Create a new synthesize speech request with desired text to synthesize.
        val voiceId = this.toVoiceId(language) ?: return

        val presignRequest: SynthesizeSpeechPresignRequest = SynthesizeSpeechPresignRequest()
                .withText(text)
                // Select desired voice
                .withVoiceId(voiceId)
                // Get the audio stream in MP3 format
                .withOutputFormat(OutputFormat.Mp3)

        // The presigned URL carries the text, voice and MP3 format as a signed request, so
        // fetching it returns the synthesized audio.
        download(pollyClient?.getPresignedSynthesizeSpeechUrl(presignRequest).toString(), null, null) { success, soundData, error ->
            finishSynthesis(finished, success, soundData, error)
        }
    }

    private fun toVoiceId(language: Language) : VoiceId? {
        return when (language) {
            Language.en_us -> VoiceId.Joey
            else -> null
        }
    }
}
