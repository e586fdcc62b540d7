package iap

import android.app.Activity
import app.util2.ToastUtils
import com.huawei.hms.iap.IapApiException
import com.huawei.hms.iap.entity.OrderStatusCode
import com.ou.android.debug.DebugLog
import com.ou.wordtree.R

/**
 * Tells the user what a failed Huawei IAP request means. handle returns 0 when the failure was
 * dealt with here, else the store's status code (e.g. 60051, product already owned), for the
 * caller to decide.
 */
object IapErrorHandler {

    fun handle(activity: Activity, error: Exception?): Int {
        val e = error as? IapApiException ?: run {
            DebugLog.logError("IAP request failed: " + error?.message)
            ToastUtils.show(activity.getString(R.string.hw_iap_error_unknown))
            return 0
        }
        when (e.statusCode) {
            OrderStatusCode.ORDER_STATE_CANCEL -> ToastUtils.show(activity.getString(R.string.settings_subscribe_fail))
            OrderStatusCode.ORDER_STATE_NET_ERROR -> ToastUtils.show(activity.getString(R.string.hw_iap_error_network))
            OrderStatusCode.ORDER_HWID_NOT_LOGIN -> ToastUtils.show(activity.getString(R.string.hw_iap_error_not_login))
            OrderStatusCode.ORDER_ACCOUNT_AREA_NOT_SUPPORTED -> ToastUtils.show(activity.getString(R.string.hw_iap_error_area))
            OrderStatusCode.ORDER_HMS_NOT_SUPPORT_PURCHASE -> ToastUtils.show(activity.getString(R.string.hw_iap_error_unavailable))
            OrderStatusCode.ORDER_PRODUCT_OWNED -> return e.statusCode
            else -> {
                ToastUtils.show(activity.getString(R.string.hw_iap_error_unknown))
                return e.statusCode
            }
        }
        return 0
    }

    /** As handle, but silent when quiet is set (the caller's own background check). */
    fun notify(activity: Activity, error: Exception?, quiet: Boolean) {
        if (quiet) {
            DebugLog.logError("IAP environment: " + error?.message)
            return
        }
        handle(activity, error)
    }
}
