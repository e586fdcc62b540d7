/*
 * Runs a Facebook sign-in and reports it to one LoginCallback. login stores the callback and
 * starts the SDK login with the public_profile permission. The SDK's answer reaches the registered
 * FacebookCallback only after the host activity passes its result through onActivityResult. On
 * success a Graph "me" request fetches the profile asynchronously, and finish delivers the
 * LoginResult. Cancel and error deliver a failure instead, and finish clears the stored callback,
 * so each callback is answered at most once.
 */
package facebooklogin

import android.app.Activity
import android.content.Intent
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.login.LoginManager
import login.LoginCallback
import login.LoginResult

/**
 * Facebook sign-in through the Facebook Login SDK: asks for the public profile, then reads id,
 * name and picture of the signed-in user. onActivityResult hands the login activity's answer to the SDK.
 */
class FacebookLoginManager private constructor() {
    /**
     * Initializers run in declaration order, so the SDK is initialized before the CallbackManager
     * below is created.
     */
    init { com.facebook.FacebookSdk.sdkInitialize(com.ou.wordtree.common.TEApplication.appContext) }
    private val callbackManager: CallbackManager = CallbackManager.Factory.create()
    /**
     * Callback of the pending login; null when none is waiting.
     */
    private var callback: LoginCallback? = null

    init {
        LoginManager.getInstance().registerCallback(callbackManager, object : FacebookCallback<com.facebook.login.LoginResult> {
            override fun onSuccess(result: com.facebook.login.LoginResult) {
                GraphRequest.newMeRequest(result.accessToken) { json, response ->
                    if (json == null) {
                        // With no profile JSON, the Graph error message is passed on, or "no
                        // profile" when the response has none.
                        finish(false, Exception(response?.error?.errorMessage ?: "no profile"), null)
                    } else {
                        // expiresIn holds the token's expiry as epoch milliseconds in text.
                        // avatarUrl is read from picture.data.url and is null if any level is
                        // missing.
                        finish(true, null, LoginResult(
                            openId = json.optString("id"),
                            nickname = json.optString("name"),
                            accessToken = result.accessToken.token,
                            expiresIn = result.accessToken.expires.time.toString(),
                            platform = "facebook",
                            code = "0",
                            avatarUrl = json.optJSONObject("picture")?.optJSONObject("data")?.optString("url"),
                        ))
                    }
                }.apply { parameters = android.os.Bundle().apply { putString("fields", "id,name,picture") } }.executeAsync()
            }

            // A cancelled login counts as a failure with no error.
            override fun onCancel() = finish(false, null, null)

            override fun onError(error: FacebookException) = finish(false, error, null)
        })
    }

    /**
     * The callback is cleared after it runs, so a later SDK answer finds none and is dropped.
     */
    private fun finish(success: Boolean, error: Throwable?, result: LoginResult?) {
        callback?.onResult(success, error, result)
        callback = null
    }

    fun login(activity: Activity, callback: LoginCallback) {
        this.callback = callback
        try {
            LoginManager.getInstance().logInWithReadPermissions(activity, listOf("public_profile"))
        } catch (e: Exception) {
            // If starting the login throws, the callback is answered at once and cleared.
            finish(false, e, null)
        }
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Without this forwarding the FacebookCallback never fires and the stored callback stays
        // pending.
        callbackManager.onActivityResult(requestCode, resultCode, data)
    }

    companion object {
        /**
         * The instance is created once, on the first getInstance call; creating it also
         * initializes the SDK and registers the login callback.
         */
        private val lazyInstance = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { FacebookLoginManager() }

        @JvmStatic
        fun getInstance(): FacebookLoginManager = lazyInstance.value
    }
}
