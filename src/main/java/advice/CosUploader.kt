/*
 * Adds an upload operation to CosSoundDownloader that sends a local file to the configured COS
 * bucket, under a fixed advice-data key prefix. Each call builds a new TransferManager from the
 * downloader's cosService with a default TransferConfig. The upload task reports progress as whole
 * percentages. It ends with the finished callback, which carries the access URL on success and
 * null on failure.
 */
package advice

import app.sound2.CosSoundDownloader
import com.ou.android.debug.DebugLog
import download.CosBucketConfig
import com.tencent.cos.xml.exception.CosXmlClientException
import com.tencent.cos.xml.exception.CosXmlServiceException
import com.tencent.cos.xml.listener.CosXmlResultListener
import com.tencent.cos.xml.model.CosXmlRequest
import com.tencent.cos.xml.model.CosXmlResult
import com.tencent.cos.xml.transfer.COSXMLUploadTask
import com.tencent.cos.xml.transfer.TransferConfig
import com.tencent.cos.xml.transfer.TransferManager

private const val UPLOAD_PREFIX = "app_upload/adviceData/"

internal fun CosSoundDownloader.upload(
    filePath: String, toName: String,
    proccessing: (Int) -> Unit,
    finished: (succeed: Boolean, newUrl: String?, msg: String?) -> Unit
) {
    val builder = TransferConfig.Builder()
    val transferConfig: TransferConfig = builder.build()
    val transferManager = TransferManager(cosService, transferConfig)
    val bucket = CosBucketConfig.bucket
    val name = UPLOAD_PREFIX + toName
    val uploadTask: COSXMLUploadTask = transferManager.upload(bucket, name, filePath, null)
    uploadTask.setTransferStateListener { state -> DebugLog.logDebug(state.toString()) }
    // complete and target are byte counts, so 512 of 2048 gives 25. The float result is truncated
    // toward zero rather than rounded.
    uploadTask.setCosXmlProgressListener { complete, target ->
        val percent = (complete.toFloat() / target * 100).toInt() //一百做单位
        DebugLog.logDebug("progress: $percent%")
        proccessing(percent)
    }
    uploadTask.setCosXmlResultListener(object : CosXmlResultListener {
        override fun onSuccess(request: CosXmlRequest, result: CosXmlResult) {
            // Casting to the upload-task result type exposes printResult and accessUrl; any other
            // result type would throw ClassCastException here.
            val uploadResult = result as COSXMLUploadTask.COSXMLUploadTaskResult
            uploadResult.printResult()
            // The URL is read from the upload result.
            val newUrl = uploadResult.accessUrl
            finished(true, newUrl, "upload to cos server succeed!")
        }

        override fun onFail(
            request: CosXmlRequest,
            exception: CosXmlClientException?,
            serviceException: CosXmlServiceException?
        ) {
            exception?.printStackTrace() ?: serviceException?.printStackTrace()
            finished(false, null, "upload onFail:" + serviceException?.localizedMessage)
        }
    })
}
