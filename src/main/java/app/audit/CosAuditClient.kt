/*
 * Sends text and image-URL moderation requests to the Tencent Cloud CI service and reports each
 * outcome through a caller-supplied callback. The CIService is built once in the constructor and
 * shared by both audit methods, which build a request against the configured bucket and pass it to
 * an async call with a matching listener. Each listener reads the job's state, result code and
 * message, maps the code to AuditStatus, and calls the callback inside runAsync. A failed request
 * reports false, Unknown and the exception message.
 */
package app.audit

import app.dialog.FileUtils.runAsync
import app.util2.StringUtils
import download.CosBucketConfig
import download.CosServiceFactory

import com.tencent.cos.xml.CIService
import com.tencent.cos.xml.exception.CosXmlClientException
import com.tencent.cos.xml.exception.CosXmlServiceException
import com.tencent.cos.xml.listener.CosXmlResultListener
import com.tencent.cos.xml.model.CosXmlRequest
import com.tencent.cos.xml.model.CosXmlResult
import com.tencent.cos.xml.model.ci.audit.PostImagesAuditRequest
import com.tencent.cos.xml.model.ci.audit.PostImagesAuditResult
import com.tencent.cos.xml.model.ci.audit.PostTextAuditRequest
import com.tencent.cos.xml.model.ci.audit.TextAuditResult
import com.tencent.cos.xml.model.tag.audit.post.PostImagesAudit

class CosAuditClient {
    private var cosService: CIService? = null

    init {
        initClient()
    }

    private fun initClient() {
        cosService = CosServiceFactory().getCiService()
    }

    fun auditText(text: String, finish: (Boolean, AuditStatus, String?) -> Unit) {
        // Empty text returns without calling finish, so the caller never gets a result.
        if (text.isEmpty()) return
        val bucketName = CosBucketConfig.bucket
        // The service gets the text base64-encoded, while the unencoded text is reused as the data
        // id below.
        val content: String = StringUtils.base64Encode(text)
        // Create the request and set the input parameters
        val textAuditRequest = PostTextAuditRequest(bucketName)
        textAuditRequest.setContent(content)
        textAuditRequest.setDataId(text)
        textAuditRequest.setCallbackVersion("Detail")

        // The execution of the request is an asynchronous task.
        cosService!!.postTextAuditAsync(textAuditRequest, TextAuditCallback(finish))
    }

    fun auditImage(addr: String, finish: (Boolean, AuditStatus, String?) -> Unit) {
        // Like auditText, an empty address returns silently and finish is never called.
        if (addr.isEmpty()) return
        val bucketName = CosBucketConfig.bucket
        // Create the request and set the input parameters
        val imagesAuditRequest = PostImagesAuditRequest(bucketName)
        val imageInput = PostImagesAudit.ImagesAuditInput()
        val url = addr
        imageInput.url = url
        // The concatenation is constant, so every image request carries the data id "DataId1".
        imageInput.dataId = "DataId" + 1
        imagesAuditRequest.addImage(imageInput)

        // The execution of the request is an asynchronous task.
        cosService!!.postImagesAuditAsync(imagesAuditRequest, ImageAuditCallback(finish))
    }

    enum class AuditStatus(val value: String) {
        Normal("0"),
        Reject("1"),
        Unknown("2");

        companion object {
            /**
             * Any unlisted code, including null, maps to Reject rather than Unknown, so a response
             * with no result reads as rejected.
             */
            fun fromValue(value: String?): AuditStatus {
                return when (value) {
                    "0" -> Normal
                    "1" -> Reject
                    "2" -> Unknown
                    else -> Reject
                }
            }
        }
    }

    class TextAuditCallback(private val finish: (Boolean, AuditStatus, String?) -> Unit) : CosXmlResultListener {
        override fun onFail(
            request: CosXmlRequest,
            clientException: CosXmlClientException?,
            serviceException: CosXmlServiceException?
        ) {
            // Prints the client exception if present, otherwise the service exception; the !!
            // throws if both are null.
            clientException?.printStackTrace() ?: serviceException!!.printStackTrace()
            runAsync {
                // The client message takes precedence, falling back to the service message.
                finish(false, AuditStatus.Unknown, clientException?.message ?: serviceException?.message)
            }
        }

        override fun onSuccess(request: CosXmlRequest, cosResult: CosXmlResult) {
            // The cast holds only while this listener is passed to postTextAuditAsync; any other
            // result type throws ClassCastException.
            val result = cosResult as TextAuditResult
            result.printResult()
            val message =
                result.textAuditJobResponse.jobsDetail.message
            val state =
                result.textAuditJobResponse.jobsDetail.state
            val data = result.textAuditJobResponse.jobsDetail.result
            // Success is true only when the state is exactly "Success"; the result code goes
            // through fromValue.
            runAsync {
                finish(
                    state == "Success",
                    AuditStatus.fromValue(data),
                    message
                )
            }
        }
    }

    class ImageAuditCallback(private val finish: (Boolean, AuditStatus, String?) -> Unit) : CosXmlResultListener {
        override fun onFail(
            request: CosXmlRequest,
            clientException: CosXmlClientException?,
            serviceException: CosXmlServiceException?
        ) {
            clientException?.printStackTrace() ?: serviceException!!.printStackTrace()
            runAsync {
                finish(false, AuditStatus.Unknown, clientException?.message ?: serviceException?.message)
            }
        }

        override fun onSuccess(request: CosXmlRequest, cosResult: CosXmlResult) {
            val result = cosResult as PostImagesAuditResult
            // Only the first job detail is read, since one image is submitted per request. An
            // empty list leaves state, data and message null, so finish gets (false, Reject,
            // null).
            val jobsDetail = result.postImagesAuditJobResponse.jobsDetail
            val message =
                jobsDetail.firstOrNull()?.message
            val state = jobsDetail.firstOrNull()?.state
            val data =
                jobsDetail.firstOrNull()?.result
            runAsync {
                finish(state == "Success", AuditStatus.fromValue(data), message)
            }
        }
    }
}
