package network

import login.LoginResult
import org.json.JSONObject
import wxlogin.WxLoginManager

/**
 * WeChat sign-in after the auth code: request 1 answers with the access token and openid, request 2
 * (user info) with the nickname and avatar; the result, or the failure, goes to WxLoginManager.
 */
class AccessTokenTask {
    private var accessToken: String? = null
    private var openId: String? = null
    private var expiresIn: String? = null

    fun onResponse(requestCode: Int, body: String?, error: Throwable?) {
        val json = try {
            JSONObject(body ?: throw error ?: IllegalStateException("no answer"))
        } catch (e: Exception) {
            WxLoginManager.getInstance().notifyFailure(e)
            return
        }
        if (json.has("errcode")) {
            WxLoginManager.getInstance().notifyFailure(Exception("WeChat error ${json.optInt("errcode")}: ${json.optString("errmsg")}"))
            return
        }
        if (requestCode == 1) {
            accessToken = json.optString("access_token")
            openId = json.optString("openid")
            expiresIn = json.optString("expires_in")
            HttpClient.execute(this, "https://api.weixin.qq.com/sns/userinfo?access_token=$accessToken&openid=$openId", 2)
        } else {
            WxLoginManager.getInstance().notifySuccess(
                LoginResult(openId.orEmpty(), json.optString("nickname"), accessToken, expiresIn, "wechat", null,
                    json.optString("headimgurl").ifEmpty { null })
            )
        }
    }
}
