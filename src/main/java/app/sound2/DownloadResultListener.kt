/*
 * Turns a COS download result into either bytes or an error message for a callback. On success it
 * reads the whole file at the given path, passes non-empty bytes on and then deletes the file. A
 * missing or empty file, or any failure, is reported with null data.
 */
package app.sound2

import app.dialog.FileUtils
import com.tencent.cos.xml.exception.CosXmlClientException
import com.tencent.cos.xml.exception.CosXmlServiceException
import com.tencent.cos.xml.listener.CosXmlResultListener
import com.tencent.cos.xml.model.CosXmlRequest
import com.tencent.cos.xml.model.CosXmlResult
import com.tencent.cos.xml.transfer.COSXMLDownloadTask
import java.io.File

class DownloadResultListener(private val path: String, private val finished: (data: ByteArray?, error: String?) -> Unit) : CosXmlResultListener {
    override fun onFail(request: CosXmlRequest, exception: CosXmlClientException?, serviceException: CosXmlServiceException?) {
        if (null != exception) exception.printStackTrace() else if (null != serviceException) serviceException.printStackTrace()
        // Only the service exception's message is included; on a client-side failure the text ends
        // in "null".
        finished(null, "download failed: ${serviceException?.localizedMessage}")
    }

    override fun onSuccess(request: CosXmlRequest, result: CosXmlResult) {
        val successResult = result as COSXMLDownloadTask.COSXMLDownloadTaskResult
        val file = File(path)
        if (file.exists()) {
            val bytes = file.readBytes()
            if (bytes.size > 0) {
                finished(bytes, null)
                // The file is deleted after the callback returns. An empty file is not deleted.
                FileUtils.deleteFile(path)
            } else {
                finished(null, "data is null.")
            }
        } else {
            finished(null, "data is not found.")
        }
    }
}
