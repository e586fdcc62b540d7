package iapresult

import android.app.Activity
import android.content.Intent
import com.huawei.hms.iap.Iap

/** The order status code of the checkout page's result (OrderStatusCode). */
object IapResultParser {
    fun parseResultCode(activity: Activity, data: Intent?): Int {
        return Iap.getIapClient(activity).parsePurchaseResultInfoFromIntent(data).returnCode
    }
}
