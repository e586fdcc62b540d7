/* Stand-in for Tencent COS Android SDK (com.tencent.cos.xml.model): request and result bases. */
package com.tencent.cos.xml.model

abstract class CosXmlRequest(val bucket: String)

open class CosXmlResult {
    var httpCode: Int = 0
    var headers: Map<String, List<String>> = emptyMap()
    open fun printResult(): String = "$httpCode $headers"
}
