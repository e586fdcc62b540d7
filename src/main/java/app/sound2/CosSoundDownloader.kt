/*
 * Downloads an MP3 for a title from a Tencent COS bucket and hands the bytes to a callback; the
 * class runs as a process-wide singleton. download checks the title and the network, then records
 * a language/title key so a second request for the same title is dropped while the first is
 * pending. startDownload builds the local cache path and the bucket object path and hands the
 * result to DownloadResultListener. That result passes through finishDownload, which removes the
 * key, calls the caller back and logs a success or failure event. The COS service is created once,
 * when the singleton is first built, before any download can use it.
 */
package app.sound2

import android.content.Context
import app.model.sound.Language
import app.model.sound.SoundDownloader
import app.util2.AnalyticsUtils
import com.ou.android.debug.DebugLog
import com.ou.wordtree.common.TEApplication
import com.ou.wordtree.util.ensureNetwork
import com.tencent.cos.xml.CosXmlSimpleService
import com.tencent.cos.xml.transfer.TransferConfig
import com.tencent.cos.xml.transfer.TransferManager
import com.tencent.cos.xml.transfer.TransferState
import download.CosBucketConfig
import download.CosServiceFactory
import java.io.File
import java.util.Collections
import text.util.toNfd

class CosSoundDownloader private constructor(val context: Context) : SoundDownloader {
    /**
     * Keys of transfers in flight, wrapped as a synchronized set so that adds and removes from
     * different threads stay consistent.
     */
    private val pendingTitles: MutableSet<String> = Collections.synchronizedSet(emptySet<String>().toMutableSet())
    var cosService: CosXmlSimpleService? = null
        private set

    companion object {
        /**
         * SYNCHRONIZED mode runs createInstance at most once, even when several threads call
         * getInstance together.
         */
        private val lazyInstance = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            createInstance()
        }

        fun getInstance(): CosSoundDownloader {
            return lazyInstance.value
        }

        private fun createInstance(): CosSoundDownloader {
            return CosSoundDownloader(TEApplication.appContext)
                    .also(CosSoundDownloader::initService)
        }

        private fun logTransferState(state: TransferState) {
            DebugLog.logDebug(state.toString())
        }
        private fun logProgress(complete: Long, target: Long) {
            // Integer percentage: 512 of a target of 2048 bytes gives 51200 / 2048 = 25.
            DebugLog.logDebug("progress: " + (complete * 100 / target).toInt() + "%")
        }
        private fun finishDownload(downloader: CosSoundDownloader,
                                   key: String,
                                   finished: (data: ByteArray?, error: String?) -> Unit,
                                   language: Language, title: String,
                                   soundData: ByteArray?,
                                   error: String?) {
            // The key is released before the caller is notified, so the callback itself may start
            // a new download for the same title.
            downloader.pendingTitles.remove(key)
            finished(soundData, error)
            // The event name depends only on whether bytes arrived; the error text is not logged.
            AnalyticsUtils.logEventWithParams(if (soundData != null) {"soundDownloadSucceed"} else {"soundDownloadFailed"}, mapOf("language" to language.value, "title" to title))
        }
    }

    //region public apis.

    override fun download(title: String, finished: (data: ByteArray?, error: String?) -> Unit) {
        // An empty title and a missing network are reported at once through the callback, without
        // touching the pending set.
        if (title.isEmpty()) {
            finished(null, "title is empty")
            return
        }
        if (!TEApplication.appContext.ensureNetwork()) {
            finished(null, "Network is not connectable.")
            return
        }

        val language = Language.en_us
        // The key combines language and title, so duplicate detection is per language/title pair.
        val key = "language:" + language + ", title:" + title

        // Only one download per language/title at a time.
        if (!pendingTitles.add(key)) {
            // add returned false because the key is already present: this request is dropped and
            // its callback is never invoked.
            DebugLog.logDebug("canceled.. download for language:" + language + ", title:" + title + ", is still processing..")
            return
        }
        // The key was added by the check above before the transfer starts, so a second immediate
        // call is rejected.

        DebugLog.logDebug("start download sound for language:" + language + ", title:" + title + "..")
        AnalyticsUtils.logEventWithParams("soundStartDownload", mapOf("language" to language.value, "title" to title))

        // Every result is routed through finishDownload so the pending key is released before the
        // caller sees the data or error.
        startDownload(title, fun (soundData, error) {
            finishDownload(this@CosSoundDownloader, key, finished, language, title, soundData, error)
        })
    }

    //endregion

    private fun initService() {
        val factory = CosServiceFactory()
        cosService = factory.getSimpleService()
    }

    private fun startDownload(title: String, finished: (data: ByteArray?, error: String?) -> Unit) {
        // The title is converted to Unicode NFD before it forms both the local file name and the
        // bucket object name, so composed and decomposed spellings of one title map to the same
        // file.
        val nfdTitle = title.toNfd()
        val fileName = "$nfdTitle.mp3"
        val dirPath = TEApplication.appContext.cacheDir.path + File.separator + "CosDownloads/"
        val filePath = dirPath + fileName

        // Makes sure the cache subdirectory exists. mkdirs returns false when it already exists,
        // and that result is ignored.
        File(dirPath).mkdirs()

        val transferConfig = TransferConfig.Builder().build()
        // A new TransferManager with default settings is built for each download, using the
        // cosService set by initService.
        val transferManager = TransferManager(cosService, transferConfig)

        val bucket = CosBucketConfig.bucket
        val path = CosPaths.soundPrefix() + fileName

        val downTask = transferManager.download(context, bucket, path, dirPath, fileName)
        downTask.setTransferStateListener { state ->
            logTransferState(state)
        }
        downTask.setCosXmlProgressListener { complete, target ->
            CosSoundDownloader.logProgress(complete, target)
        }
        // filePath must equal dirPath + fileName as passed to download, since the listener reads
        // the finished file from it.
        downTask.setCosXmlResultListener(DownloadResultListener(filePath, finished))
    }
}
