/*
 * Downloads objects from and uploads files to a COS bucket through the Tencent COS transfer API,
 * as extensions on CosSoundDownloader that use its cosService and context. Each call builds its
 * own TransferManager with a default config, starts one task and attaches three listeners. The
 * state listener only logs, the progress listener turns byte counts into whole percentages for the
 * caller, and the result listener reports through finished(ok, pathOrKey, message). Uploads always
 * go under UPLOAD_PREFIX, while downloads use the object name exactly as given.
 */
package app.ebook.sync

import app.dialog.FileUtils
import app.sound2.CosSoundDownloader
import app.util2.FileInfoUtils
import com.ou.android.debug.DebugLog
import com.tencent.cos.xml.exception.CosXmlClientException
import com.tencent.cos.xml.exception.CosXmlServiceException
import com.tencent.cos.xml.listener.CosXmlResultListener
import com.tencent.cos.xml.model.CosXmlRequest
import com.tencent.cos.xml.model.CosXmlResult
import com.tencent.cos.xml.transfer.COSXMLDownloadTask
import com.tencent.cos.xml.transfer.COSXMLUploadTask
import com.tencent.cos.xml.transfer.TransferConfig
import com.tencent.cos.xml.transfer.TransferManager
import com.tencent.cos.xml.transfer.TransferState
import download.CosBucketConfig
import java.io.File

/**
 * Key prefix for every upload; for example toName "7_42.zip" becomes the key
 * "app_upload/userData/7_42.zip".
 */
private val UPLOAD_PREFIX = "app_upload/userData/"

fun CosSoundDownloader.downloadFromCos(
    objectName: String,
    toUrl: String,
    proccessing: (Int) -> Unit,
    finished: (Boolean, String?, String?) -> Unit
) {
    // toUrl is a local file path, split here because manager.download takes the target directory
    // and the file name separately.
    val folder = FileInfoUtils.getParentDirPath(toUrl)
    val filename = FileInfoUtils.getBaseName(toUrl)

    // delete previous
    FileUtils.deleteFile(toUrl)

    // A fresh manager per call, so no transfer state is shared between downloads.
    val config = TransferConfig.Builder().build()
    val manager = TransferManager(cosService, config)
    val cosXmlDownloadTask =
        manager.download(context, CosBucketConfig.bucket, objectName, folder, filename)
    cosXmlDownloadTask.setTransferStateListener { state -> onStateChanged(state) }
    cosXmlDownloadTask.setCosXmlProgressListener { complete, target ->
        logDownloadProgress(
            proccessing,
            complete,
            target
        )
    }
    cosXmlDownloadTask.setCosXmlResultListener(object : CosXmlResultListener {
        override fun onSuccess(request: CosXmlRequest, result: CosXmlResult) {
            // The cast assumes the result of a download task is always a COSXMLDownloadTaskResult
            // and throws otherwise.
            val downloadResult = result as COSXMLDownloadTask.COSXMLDownloadTaskResult
            downloadResult.printResult()
            // Success needs the downloaded file to exist and hold at least one byte; finished then
            // gets the local path as its second argument.
            if (File(toUrl).exists()) {
                val data: ByteArray = File(toUrl).readBytes()
                if (data.isNotEmpty()) {
                    finished(true, toUrl, null)
                } else {
                    finished(false, null, "data is null.")
                }
            } else {
                finished(false, null, "data is not found.")
            }
        }

        override fun onFail(
            request: CosXmlRequest,
            clientException: CosXmlClientException?,
            serviceException: CosXmlServiceException?
        ) {
            // printStackTrace returns Unit, which is non-null, so the service exception is printed
            // only when there is no client exception.
            clientException?.printStackTrace() ?: serviceException?.printStackTrace()
            finished(false, null, "download onFail: ${serviceException?.localizedMessage}")
        }
    })
}

private fun onStateChanged(state: TransferState) {
    DebugLog.logDebug("$state")
}

private fun logDownloadProgress(proccessing: (Int) -> Unit, complete: Long, target: Long) {
    // The float division keeps the fraction before truncation, for example 512 of 2048 bytes gives
    // 0.25 * 100 = 25.
    val progress = ((1.0f * complete / target) * 100).toInt()
    DebugLog.logDebug("progress: $progress%")
    proccessing(progress)
}

fun CosSoundDownloader.uploadToCos(
    filePath: String,
    toName: String,
    proccessing: (Int) -> Unit,
    finished: (Boolean, String?, String?) -> Unit
) {
    val config = TransferConfig.Builder().build()
    val manager = TransferManager(cosService, config)
    val bucketName = CosBucketConfig.bucket
    // Callers get this full key back as the second argument of finished, not a URL.
    val cloudKey = "$UPLOAD_PREFIX$toName"

    val cosxmlUploadTask = manager.upload(bucketName, cloudKey, filePath, null)
    cosxmlUploadTask.setTransferStateListener { state: TransferState -> onUploadStateChanged(state) }
    cosxmlUploadTask.setCosXmlProgressListener { complete: Long, target: Long ->
        logUploadProgress(proccessing, complete, target)
    }
    cosxmlUploadTask.setCosXmlResultListener(object : CosXmlResultListener {
        override fun onSuccess(cosXmlRequest: CosXmlRequest, cosXmlResult: CosXmlResult) {
            val uploadResult = cosXmlResult as COSXMLUploadTask.COSXMLUploadTaskResult
            uploadResult.printResult()
            // cloudKey is what EBookSync later stores as the uploaded data address.
            finished(true, cloudKey, "upload to cos server succeed!")
        }

        override fun onFail(
            cosXmlRequest: CosXmlRequest,
            clientException: CosXmlClientException?,
            serviceException: CosXmlServiceException?
        ) {
            // Only one stack trace is printed, the client one when present, otherwise the service
            // one.
            clientException?.printStackTrace() ?: serviceException?.printStackTrace()
            // Both messages go into the text, and an absent exception shows up as "null".
            finished(
                false,
                null,
                "cos upload onFail: ${clientException?.message}, ${serviceException?.message}"
            )
        }
    })
}

private fun onUploadStateChanged(state: TransferState) {
    DebugLog.logDebug("$state")
}

private fun logUploadProgress(proccessing: (Int) -> Unit, complete: Long, target: Long) {
    val progress = ((1.0f * complete / target) * 100).toInt()
    DebugLog.logDebug("progress: $progress%")
    proccessing(progress)
}
