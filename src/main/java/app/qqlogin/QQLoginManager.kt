/*
 * Runs QQ sign-in through the Tencent SDK and reports the outcome to one LoginCallback. The lazily
 * created singleton builds its Tencent object once. login2 stores the callback and starts the SDK
 * login, and the host activity must pass its results to onActivityResult so they reach
 * loginListener. A successful login stores the token and openid on tencent, then a second UserInfo
 * request fetches nickname and avatar before a LoginResult is sent. Cancels, errors, warnings,
 * missing fields and exceptions caught in either stage end in fail, which calls the same callback
 * with false.
 */
package app.qqlogin

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.text.TextUtils
import android.util.Log
import com.ou.android.debug.DebugLog
import com.ou.wordtree.common.TEApplication
import com.tencent.connect.UserInfo
import com.tencent.connect.common.Constants
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError
import config.AppConfig
import login.LoginCallback
import login.LoginResult
import org.json.JSONObject
import app.util2.DateFormatter
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.TimeZone

/**
 * QQ 登录、返回的个人信息管理类
 */
class QQLoginManager private constructor() {
    private val tag: String = "QQLoginManager"
    private val appId: String = AppConfig.QQ_APP_ID //填写自己的appid
    /**
     * Always null; passed as the last argument of Tencent.createInstance.
     */
    private val placeholder = null
    /**
     * Set by initTencent inside the lazy initializer, so it is assigned before instance is first
     * returned.
     */
    lateinit var tencent: Tencent
    /**
     * Weak so this process-wide singleton does not keep the calling activity alive.
     */
    private var activityRef: WeakReference<Activity>? = null
    /**
     * Each login2 call overwrites this, so only the latest caller receives a result.
     */
    private var loginCallback: LoginCallback? = null

    companion object {
        /**
         * SYNCHRONIZED means concurrent first accesses still create and initialize exactly one
         * manager.
         */
        val instance : QQLoginManager by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            QQLoginManager().apply {
                initTencent()
            }
        }
    }


    fun login2(fromActivity: Activity, callback: LoginCallback) {
        activityRef = WeakReference(fromActivity)
        loginCallback = callback
        // 横屏页面发起登录时，登录完成后恢复横屏
        val activityInfo = fromActivity.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        val map: MutableMap<String, Any> = HashMap<String, Any>()
        if (activityInfo) {
            map[Constants.KEY_RESTORE_LANDSCAPE] = true
        }
        map[Constants.KEY_SCOPE] = "all"
        map[Constants.KEY_QRCODE] = false
        tencent.login(fromActivity, loginListener, map)
    }

    /**
     * Without this call from the host activity, loginListener never runs and the callback never
     * fires.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Tencent.onActivityResultData(requestCode, resultCode, data, loginListener)
    }

    private fun initTencent() {
        Tencent.setIsPermissionGranted(true)
        tencent = Tencent.createInstance(appId, TEApplication.appContext, placeholder)
    }

    /**
     * Formats the date DateFormatter.addSeconds derives from now and timeStamp in UTC, with a
     * literal Z suffix.
     */
    private fun formatTime(timeStamp: Int): String {
        val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
        sdf.timeZone = TimeZone.getTimeZone("UTC")
        return sdf.format(DateFormatter.addSeconds(Date(), timeStamp))
    }

    private fun formatTimestamp(timestamp: String?): String? {
        // Null gives null; a non-numeric or out-of-Int string makes toInt throw, which the try
        // around onUserInfoReady reports as a failure.
        return timestamp?.let { formatTime(it.toInt()) }
    }

    /**
     * Nested, not inner, so it reaches the manager through instance. Both login stages share these
     * failure paths.
     */
    private abstract class BaseLoginListener : IUiListener {
        override fun onCancel() {
            instance.fail(Exception("login canceled"))
        }

        override fun onError(e: UiError?) {
            instance.fail(Exception("onError : ${e?.errorMessage}"))
        }

        override fun onWarning(p0: Int) {
            instance.fail(Exception("onWarning : $p0"))
        }
    }

    private val loginListener = object : BaseLoginListener() {
        override fun onComplete(p0: Any?) {
            // A null or non-JSONObject response fails before any field is read.
            val response = p0 as? JSONObject ?: run {
                fail(Exception("failed on login: response is null"))
                return
            }
            try {
                // getString throws when a key is missing; the emptiness check below covers keys
                // that are present but empty.
                val accessToken = response.getString("access_token")
                val expiresIn = response.getString("expires_in")
                val openId = response.getString("openid")
                if (TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(expiresIn) || TextUtils.isEmpty(openId)) {
                    fail(Exception("failed on login: token is null"))
                    return
                }
                // Stored first so getQQToken below carries them into the UserInfo request.
                tencent.setAccessToken(accessToken, expiresIn)
                tencent.openId = openId

                UserInfo(TEApplication.appContext, tencent.getQQToken()).getUserInfo(
                    object : BaseLoginListener() {
                        override fun onComplete(response: Any?) {
                            try {
                                val json = response as? JSONObject ?: run {
                                    fail(Exception("failed on login when get UserInfo: res json is null "))
                                    return
                                }

                                val nickname = json.getString("nickname")
                                val avatarUrl = json.getString("figureurl_qq_2")
                                onUserInfoReady(openId, nickname, accessToken, expiresIn, avatarUrl)
                            } catch (e: Exception) {
                                // Falls back to an empty string because Log.e rejects a null
                                // message.
                                Log.e(tag, e.message ?: "")
                                fail(Exception("failed on login get UserInfo: ${e.message}"))
                            }
                        }
                    }
                )
            } catch (e: Exception) {
                Log.e(tag, e.message ?: "")
                fail(Exception("failed on login: ${e.message}"))
            }
        }
    }

    private fun onUserInfoReady(
        openId: String,
        nickname: String,
        accessToken: String,
        expiresIn: String,
        avatarUrl: String
    ) {
        notifySuccess(
            LoginResult().apply {
                this.openId = openId
                this.nickname = nickname
                this.accessToken = accessToken
                // The remaining-seconds string becomes an absolute UTC time string; other fields
                // are copied as received.
                this.expiresIn = formatTimestamp(expiresIn)
                this.platform = "qq"
                this.code = "0"
                this.avatarUrl = avatarUrl
            }
        )
    }

    private fun notifySuccess(result: LoginResult) {
        // Does nothing if login2 never set a callback.
        loginCallback?.onResult(true, null, result)
    }

    private fun notifyFailure(error: Throwable?) {
        if (error != null) {
            DebugLog.logError(error.message)
        }
        loginCallback?.onResult(false, error, null)
    }

    private fun fail(error: Throwable) {
        notifyFailure(error)
    }
}
