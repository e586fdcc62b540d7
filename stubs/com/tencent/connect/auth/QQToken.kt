/* Stand-in for the QQ Open SDK (com.tencent.connect.auth.QQToken): the signed-in user's token. */
package com.tencent.connect.auth

class QQToken(val appId: String) {
    var openId: String? = null
    var accessToken: String? = null
    var expiresIn: String? = null
}
