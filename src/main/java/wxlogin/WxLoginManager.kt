package wxlogin

import android.app.Activity
import com.ou.wordtree.R
import com.ou.wordtree.common.TEApplication
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import login.LoginCallback
import login.LoginResult
import java.util.UUID

/**
 * WeChat sign-in through the WeChat OpenSDK: asks the WeChat app for an auth code (SendAuth);
 * WXEntryActivity receives the answer and reports it back here (notifySuccess / notifyFailure).
 * One sign-in runs at a time; its callback is kept until the answer comes.
 */
class WxLoginManager private constructor() {
    private val api: IWXAPI by lazy {
        val appId = TEApplication.appContext.getString(R.string.wx_app_id)
        WXAPIFactory.createWXAPI(TEApplication.appContext, appId, true).also { it.registerApp(appId) }
    }
    private var callback: LoginCallback? = null
    private var state: String? = null

    val isWeChatInstalled: Boolean
        get() = api.isWXAppInstalled

    fun startLogin(activity: Activity, callback: LoginCallback) {
        if (!isWeChatInstalled) {
            callback.onResult(false, Exception("WeChat is not installed"), null)
            return
        }
        this.callback = callback
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        req.state = UUID.randomUUID().toString().also { state = it }
        if (!api.sendReq(req)) notifyFailure(Exception("WeChat refused the auth request"))
    }

    /**
     * Sign-in by scanning a QR code with WeChat on another device. WeChat issues the QR code only
     * for an sdk ticket signed with the app secret on WeChat's own server, which is out of reach.
     */
    fun requestClientToken(activity: Activity, callback: LoginCallback) {
        callback.onResult(false, Exception("WeChat QR sign-in needs WeChat's ticket service"), null)
    }

    /** Whether an auth answer's state is the one sent with the sign-in request now running. */
    fun isCurrentState(answerState: String?): Boolean = answerState != null && answerState == state

    fun cancelLogin() {
        callback?.onResult(false, null, null)
        callback = null
    }

    fun notifySuccess(result: LoginResult) {
        callback?.onResult(true, null, result)
        callback = null
    }

    fun notifyFailure(error: Throwable?) {
        callback?.onResult(false, error, null)
        callback = null
    }

    companion object {
        private val lazyInstance = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { WxLoginManager() }

        @JvmStatic
        fun getInstance(): WxLoginManager = lazyInstance.value

        @JvmStatic
        fun getLazyInstance(): WxLoginManager = lazyInstance.value
    }
}
