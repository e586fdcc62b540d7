/*
 * Stand-in for Tencent Cloud Infinite (CI) content audit in the COS SDK (com.tencent.cos.xml.CIService).
 * Text: the base64 content is decoded and checked against the word lists in <store root>/audit/
 * (text_block.txt: blocked terms; text_review.txt: terms that make it "suspect"), with spaces and
 * punctuation between letters ignored, plus contact/advert patterns (links, phone numbers, WeChat/QQ ids).
 * Images: the bytes are read (object key in the bucket, file: or http URL); what does not decode as an
 * image is blocked, as is an image whose SHA-256 is listed in <store root>/audit/image_block_sha256.txt.
 */
package com.tencent.cos.xml

import android.content.Context
import android.graphics.BitmapFactory
import android.util.Base64
import com.tencent.cos.xml.exception.CosXmlServiceException
import com.tencent.cos.xml.listener.CosXmlResultListener
import com.tencent.cos.xml.model.ci.audit.AuditJobsDetail
import com.tencent.cos.xml.model.ci.audit.PostImagesAuditRequest
import com.tencent.cos.xml.model.ci.audit.PostImagesAuditResult
import com.tencent.cos.xml.model.ci.audit.PostTextAuditRequest
import com.tencent.cos.xml.model.ci.audit.TextAuditResult
import com.tencent.qcloud.core.auth.QCloudCredentialProvider
import java.io.File
import java.net.URL
import java.security.MessageDigest

class CIService(context: Context, config: CosXmlServiceConfig, credentialProvider: QCloudCredentialProvider?) :
    CosXmlSimpleService(context, config, credentialProvider) {

    fun postTextAuditAsync(request: PostTextAuditRequest, listener: CosXmlResultListener) {
        LocalCosStore.run {
            try {
                LocalCosStore.checkKeys(credentialProvider)
                val text = String(Base64.decode(request.content ?: "", Base64.DEFAULT), Charsets.UTF_8)
                val (result, label) = judgeText(text)
                listener.onSuccess(request, TextAuditResult().also {
                    it.httpCode = 200
                    it.textAuditJobResponse = TextAuditResult.TextAuditJobResponse(
                        AuditJobsDetail(request.dataId, "Success", result, label, if (result == "0") "" else "hit: $label"))
                })
            } catch (e: CosXmlServiceException) {
                listener.onFail(request, null, e)
            } catch (e: IllegalArgumentException) {
                listener.onFail(request, null, CosXmlServiceException("InvalidArgument: content is not base64", 400))
            }
        }
    }

    fun postImagesAuditAsync(request: PostImagesAuditRequest, listener: CosXmlResultListener) {
        LocalCosStore.run {
            try {
                LocalCosStore.checkKeys(credentialProvider)
                val details = request.images.map { judgeImage(request.bucket, it.url, it.dataId) }
                listener.onSuccess(request, PostImagesAuditResult().also {
                    it.httpCode = 200
                    it.postImagesAuditJobResponse = PostImagesAuditResult.PostImagesAuditJobResponse(details)
                })
            } catch (e: CosXmlServiceException) {
                listener.onFail(request, null, e)
            }
        }
    }

    private fun words(name: String): List<String> =
        File(File(LocalCosStore.root(), "audit"), name).takeIf { it.isFile }?.readLines()
            ?.map { it.trim() }?.filter { it.isNotEmpty() && !it.startsWith("#") }?.map { normalise(it) } ?: emptyList()

    /** Lower case, without spaces, punctuation and symbols, so "f.u c k" reads as "fuck". */
    private fun normalise(s: String) = s.lowercase().filter { it.isLetterOrDigit() }

    private val contact = listOf(
        Regex("(https?://|www\\.)\\S+", RegexOption.IGNORE_CASE) to "Ads",
        Regex("(?<!\\d)1[3-9]\\d{9}(?!\\d)") to "Ads",
        Regex("(微信|vx|wx|v信|qq|扣扣)\\s*[:：号]?\\s*[a-z0-9_-]{5,}", RegexOption.IGNORE_CASE) to "Ads",
    )

    private fun judgeText(text: String): Pair<String, String> {
        val n = normalise(text)
        words("text_block.txt").firstOrNull { n.contains(it) }?.let { return "1" to "Abuse" }
        contact.firstOrNull { it.first.containsMatchIn(text) }?.let { return "1" to it.second }
        words("text_review.txt").firstOrNull { n.contains(it) }?.let { return "2" to "Politics" }
        return "0" to "Normal"
    }

    private fun judgeImage(bucket: String, url: String?, dataId: String?): AuditJobsDetail {
        val bytes = try {
            when {
                url == null -> null
                url.startsWith("http://") || url.startsWith("https://") || url.startsWith("file:") -> URL(url).readBytes()
                else -> LocalCosStore.file(bucket, url).takeIf { it.isFile }?.readBytes()
            }
        } catch (e: Exception) { null }
            ?: return AuditJobsDetail(dataId, "Failed", null, null, "image not found: $url")
        val opts = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeByteArray(bytes, 0, bytes.size, opts)
        if (opts.outWidth <= 0 || opts.outHeight <= 0) return AuditJobsDetail(dataId, "Success", "1", "Illegal", "not an image")
        val sha = MessageDigest.getInstance("SHA-256").digest(bytes).joinToString("") { "%02x".format(it) }
        if (words("image_block_sha256.txt").contains(sha)) return AuditJobsDetail(dataId, "Success", "1", "Porn", "listed image")
        return AuditJobsDetail(dataId, "Success", "0", "Normal", "")
    }
}
