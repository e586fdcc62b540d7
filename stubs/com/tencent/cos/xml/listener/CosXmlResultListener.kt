/* Stand-in for Tencent COS Android SDK (com.tencent.cos.xml.listener): result and progress callbacks. */
package com.tencent.cos.xml.listener

import com.tencent.cos.xml.exception.CosXmlClientException
import com.tencent.cos.xml.exception.CosXmlServiceException
import com.tencent.cos.xml.model.CosXmlRequest
import com.tencent.cos.xml.model.CosXmlResult

interface CosXmlResultListener {
    fun onSuccess(request: CosXmlRequest, result: CosXmlResult)
    fun onFail(request: CosXmlRequest, clientException: CosXmlClientException?, serviceException: CosXmlServiceException?)
}

fun interface CosXmlProgressListener {
    fun onProgress(complete: Long, target: Long)
}
