/*
 * Stand-in for Tencent COS Android SDK (com.tencent.cos.xml.CosXmlSimpleService): object requests
 * against the local store (LocalCosStore).
 */
package com.tencent.cos.xml

import android.content.Context
import com.tencent.cos.xml.exception.CosXmlClientException
import com.tencent.cos.xml.exception.CosXmlServiceException
import com.tencent.cos.xml.listener.CosXmlResultListener
import com.tencent.cos.xml.model.`object`.HeadObjectRequest
import com.tencent.cos.xml.model.`object`.HeadObjectResult
import com.tencent.qcloud.core.auth.QCloudCredentialProvider

open class CosXmlSimpleService(val context: Context, val config: CosXmlServiceConfig, val credentialProvider: QCloudCredentialProvider?) {

    fun headObjectAsync(request: HeadObjectRequest, listener: CosXmlResultListener) {
        LocalCosStore.run {
            try {
                LocalCosStore.checkKeys(credentialProvider)
                // The object is looked up as a file in the local store instead of being requested
                // from COS. A missing file fails with status 404, as a HEAD on a missing COS
                // object does.
                val f = LocalCosStore.file(request.bucket, request.cosPath)
                if (!f.isFile) throw CosXmlServiceException("NoSuchKey: ${request.cosPath}", 404)
                listener.onSuccess(request, HeadObjectResult().also { it.httpCode = 200; it.headers = LocalCosStore.headers(f) })
            } catch (e: CosXmlServiceException) {
                listener.onFail(request, null, e)
            } catch (e: CosXmlClientException) {
                listener.onFail(request, e, null)
            }
        }
    }
}
