/*
 * Stand-in for the Tencent Cloud SDK's com.tencent.qcloud.core.auth (not served by any registry):
 * the credential provider the COS/CI stand-ins are built with.
 */
package com.tencent.qcloud.core.auth

interface QCloudCredentialProvider {
    val secretId: String
    val secretKey: String
}

/** Keys valid for [duration] seconds per signature; the stand-in refuses requests made without keys. */
class ShortTimeCredentialProvider(override val secretId: String, override val secretKey: String, val duration: Long) :
    QCloudCredentialProvider
