package wxpay

import android.content.Context
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * A WeChat Pay app payment (OpenSDK PayReq) built from a pre-order; send hands it to the WeChat
 * app, whose result comes back to wxapi/WXPayEntryActivity.
 */
class WxPayRequest private constructor(private val req: PayReq) {

    /** False when WeChat is not installed or did not take the request. */
    fun send(context: Context): Boolean {
        val api = WXAPIFactory.createWXAPI(context, req.appId)
        api.registerApp(req.appId)
        return api.sendReq(req)
    }

    class Builder {
        private val req = PayReq()

        fun appId(value: String) = apply { req.appId = value }
        fun partnerId(value: String) = apply { req.partnerId = value }
        fun prepayId(value: String) = apply { req.prepayId = value }
        fun packageValue(value: String) = apply { req.packageValue = value }
        fun nonceStr(value: String) = apply { req.nonceStr = value }
        fun timeStamp(value: String) = apply { req.timeStamp = value }
        fun sign(value: String) = apply { req.sign = value }
        fun build() = WxPayRequest(req)
    }
}
