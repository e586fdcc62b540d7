/*
 * Implements FileManager on a Tencent COS bucket, where each name goes through toNfd and gets
 * filePrefix in front to form the object key in CosBucketConfig.bucket. download and getFileInfo
 * first report an empty name or no network through the finished callback, and only then start an
 * asynchronous COS call. Listener classes build FileMetaInfo from the response headers. Downloads
 * land in CosDownloads under the app cache, and the listener deletes the file as soon as finished
 * returns, so callers must read or copy it inside the callback.
 */
package cloudstorage

import com.ou.android.debug.DebugLog
import com.ou.wordtree.common.TEApplication
import com.ou.wordtree.util.NetworkGuard
import com.tencent.cos.xml.CosXmlSimpleService
import com.tencent.cos.xml.exception.CosXmlClientException
import com.tencent.cos.xml.exception.CosXmlServiceException
import com.tencent.cos.xml.listener.CosXmlResultListener
import com.tencent.cos.xml.model.CosXmlRequest
import com.tencent.cos.xml.model.CosXmlResult
import com.tencent.cos.xml.model.`object`.HeadObjectRequest
import com.tencent.cos.xml.model.`object`.HeadObjectResult
import com.tencent.cos.xml.transfer.COSXMLDownloadTask
import com.tencent.cos.xml.transfer.COSXMLTask
import com.tencent.cos.xml.transfer.TransferConfig
import com.tencent.cos.xml.transfer.TransferManager
import download.CosBucketConfig
import download.CosServiceFactory
import app.dialog.FileUtils
import java.io.File
import text.util.toNfd

class CosFileManager(private val filePrefix: String) : FileManager {
    /**
     * Set once from init by CosServiceFactory and shared by every download and metadata lookup
     * made through this instance.
     */
    private var service: CosXmlSimpleService? = null

    init {
        initService()
    }

    override fun download(fileName: String, proccessing: (Int) -> Unit,
                          finished: (String?, FileMetaInfo?, String?) -> Unit) {

        if (fileName.isEmpty()) {
            finished(null, null, "name is empty")
            return
        } else {
            val ctx = TEApplication.appContext
            // When the guard reports no connection, the request ends here with an error string and
            // no COS call is made.
            val connected = NetworkGuard.ensureNetworkOptional(ctx, false)
            if (!connected) {
                finished(null, null, "Network is not connectable.")
                return
            }
        }

        downloadFile(fileName, proccessing, finished)

    }

    private fun downloadFile(fileName: String, proccessing: (Int) -> Unit,
                             finished: (String?, FileMetaInfo?, String?) -> Unit) {
        // The same normalized name builds the local path, the object key and the saved file name,
        // so the listener looks for the file exactly where the transfer wrote it.
        val fileName2 = fileName.toNfd()
        val tempPath = TEApplication.appContext.cacheDir.path + File.separator
        val fileDir = tempPath + "CosDownloads/"
        val localPath = fileDir + fileName2

        val fileToSave = File(fileDir)
        fileToSave.mkdirs()

        // Remove any previous local copy before downloading
        FileUtils.deleteFile(localPath)

        val transferConfig = TransferConfig.Builder().build()

        val transferManager = TransferManager(service, transferConfig)
        // 下载对象的请求，bucket与key分别对应存储桶名称与对象键值
        val key: String = CosBucketConfig.bucket
        val cosPath = filePrefix + fileName2

        // Fetches object cosPath into fileDir under fileName2, which is localPath, and runs
        // asynchronously, reporting through the listeners set below.
        val downloadTask: COSXMLTask = transferManager.download(
            TEApplication.appContext, key, cosPath, fileDir,
            fileName2
        )

        //设置下载结果回调
        downloadTask.setCosXmlResultListener(DownloadResultListener(localPath, fileName2, finished))

        //设置下载进度回调
        downloadTask.setCosXmlProgressListener { complete, target ->
            val progress = (complete.toFloat() / target * 100).toInt()
            // progress is the truncated percentage, so 512 of 2048 bytes gives 25. The division is
            // in floating point, so a zero target raises no exception.
            DebugLog.logDebug("progress: $progress%")
            proccessing(progress)
        }

        downloadTask.setTransferStateListener { state -> DebugLog.logDebug(state.toString()) }
    }

    override fun getFileInfo(fileName: String, finished: (FileMetaInfo?, String?) -> Unit) {
        if (fileName.isEmpty()) {
            finished(null, "name is empty")
            return
        } else {
            val ctx = TEApplication.appContext
            val connected = NetworkGuard.ensureNetworkOptional(ctx, false)
            if (!connected) {
                finished(null, "Network is not connectable.")
                return
            }
        }
        // A HEAD request returns only the object's headers, so the metadata is read without
        // fetching the body.
        headObject(fileName, finished)
    }

    /**
     * Turns a finished transfer into the callback: it checks that the local file exists and is
     * non-empty, then reports its path with metadata from the response headers.
     */
    class DownloadResultListener(private val localPath: String, private val fileName: String,
                                 private val callback: (String?, FileMetaInfo?, String?) -> Unit) : CosXmlResultListener {
        override fun onSuccess(request: CosXmlRequest, result: CosXmlResult) {
            val downloadTaskResult = result as COSXMLDownloadTask.COSXMLDownloadTaskResult
            downloadTaskResult.printResult()
            val file = File(localPath)
            if (!file.exists()) {
                callback(null, null, "data is not found.")
            } else if (file.readBytes().size <= 0) {
                callback(null, null, "data is null.")
            } else {
                val metaDate = FileMetaInfo()
                metaDate.fileName = (fileName)
                // The raw Last-Modified text becomes updateDate, which is the string
                // CheckTimeStore stores and parses. A missing header leaves the field null, and a
                // non-numeric Content-Length throws NumberFormatException.
                metaDate.updateDate = downloadTaskResult.headers["Last-Modified"]?.firstOrNull()?.toString()
                metaDate.sizeInBytes = downloadTaskResult.headers["Content-Length"]?.firstOrNull()?.toInt()
                callback(localPath, metaDate, null)
                // This runs only after the callback returns, so the file is gone once finished
                // ends.
                FileUtils.deleteFile(localPath)
            }
        }

        override fun onFail(request: CosXmlRequest, clientException: CosXmlClientException?, serviceException: CosXmlServiceException?) {
            // printStackTrace returns Unit, so the service exception is printed only when there is
            // no client exception.
            clientException?.printStackTrace() ?: serviceException?.printStackTrace()
            callback(null, null, "download failed: ${serviceException?.localizedMessage}")
        }

    }

    private fun headObject(fileName: String, finished: (FileMetaInfo?, String?) -> Unit) {
        val fileName2 = fileName.toNfd()

        val bucketName = CosBucketConfig.bucket
        val cosPath = filePrefix + fileName2
        val request = HeadObjectRequest(bucketName, cosPath)

        service?.headObjectAsync(request, HeadResultListener(fileName2, finished))
    }

    private fun initService() {
        val factory = CosServiceFactory()
        service = factory.getSimpleService()
    }

    /**
     * Uses the same header mapping as DownloadResultListener but for the HEAD request, and the
     * metadata carries the toNfd form of the name.
     */
    class HeadResultListener(private val fileName: String, private val callback: (FileMetaInfo?, String?) -> Unit) : CosXmlResultListener {
        override fun onSuccess(request: CosXmlRequest, result: CosXmlResult) {
            val headObjectResult = result as HeadObjectResult
            headObjectResult.printResult()

            val metaDate = FileMetaInfo()
            metaDate.fileName = (fileName)
            metaDate.updateDate = headObjectResult.headers["Last-Modified"]?.firstOrNull()?.toString()
            metaDate.sizeInBytes = headObjectResult.headers["Content-Length"]?.firstOrNull()?.toInt()
            callback(metaDate, null)
        }
        override fun onFail(cosXmlRequest: CosXmlRequest, clientException: CosXmlClientException?,
                            serviceException: CosXmlServiceException?) {
            clientException?.printStackTrace() ?: serviceException?.printStackTrace()
            callback(null, "download failed: ${serviceException?.localizedMessage}")
        }
    }
}
