/*
 * Stand-in for Tencent Cloud Infinite (CI) content audit in the COS SDK
 * (com.tencent.cos.xml.model.ci.audit): requests and results. Result codes as CI's:
 * "0" normal, "1" block, "2" suspect (review); state "Success" or "Failed".
 */
package com.tencent.cos.xml.model.ci.audit

import com.tencent.cos.xml.model.CosXmlRequest
import com.tencent.cos.xml.model.CosXmlResult
import com.tencent.cos.xml.model.tag.audit.post.PostImagesAudit

class PostTextAuditRequest(bucket: String) : CosXmlRequest(bucket) {
    /** Base64 of the text (UTF-8), as CI takes it. */
    var content: String? = null; private set
    var dataId: String? = null; private set
    var callbackVersion: String? = null; private set
    fun setContent(content: String) { this.content = content }
    fun setDataId(dataId: String) { this.dataId = dataId }
    fun setCallbackVersion(version: String) { this.callbackVersion = version }
}

class AuditJobsDetail(
    @JvmField var dataId: String? = null,
    @JvmField var state: String? = null,
    @JvmField var result: String? = null,
    @JvmField var label: String? = null,
    @JvmField var message: String? = null,
)

class TextAuditResult : CosXmlResult() {
    class TextAuditJobResponse(@JvmField val jobsDetail: AuditJobsDetail)
    lateinit var textAuditJobResponse: TextAuditJobResponse
    override fun printResult() = "text audit ${textAuditJobResponse.jobsDetail.result} ${textAuditJobResponse.jobsDetail.label}"
}

class PostImagesAuditRequest(bucket: String) : CosXmlRequest(bucket) {
    val images = mutableListOf<PostImagesAudit.ImagesAuditInput>()
    fun addImage(input: PostImagesAudit.ImagesAuditInput) { images.add(input) }
}

class PostImagesAuditResult : CosXmlResult() {
    class PostImagesAuditJobResponse(@JvmField val jobsDetail: List<AuditJobsDetail>)
    lateinit var postImagesAuditJobResponse: PostImagesAuditJobResponse
}
