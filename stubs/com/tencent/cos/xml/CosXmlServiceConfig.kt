/*
 * Stand-in for Tencent COS Android SDK (com.tencent.cos.xml, not served by any registry):
 * the service configuration (region, https, debug flag).
 */
package com.tencent.cos.xml

class CosXmlServiceConfig private constructor(val region: String, val isHttps: Boolean, val isDebuggable: Boolean) {
    class Builder {
        private var region = ""
        private var https = true
        private var debuggable = false
        fun setRegion(region: String) = apply { this.region = region }
        fun isHttps(https: Boolean) = apply { this.https = https }
        fun setDebuggable(debuggable: Boolean) = apply { this.debuggable = debuggable }
        fun builder() = CosXmlServiceConfig(region, https, debuggable)
    }
}
