/* Stand-in for Tencent Cloud Infinite (CI) in the COS SDK: the image-audit input tag. */
package com.tencent.cos.xml.model.tag.audit.post

class PostImagesAudit {
    class ImagesAuditInput {
        /** Image address: an object key of the bucket, a file: URL or an http(s) URL. */
        @JvmField var url: String? = null
        @JvmField var dataId: String? = null
    }
}
