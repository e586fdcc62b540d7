/* Stand-in for Tencent COS Android SDK (com.tencent.cos.xml.exception): the two failure kinds. */
package com.tencent.cos.xml.exception

class CosXmlClientException(message: String?, cause: Throwable? = null) : Exception(message, cause)

class CosXmlServiceException(message: String?, val statusCode: Int = 403) : Exception(message)
