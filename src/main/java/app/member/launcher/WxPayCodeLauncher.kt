/*
 * Opens WxPayCodeActivity with a payment QR code URL and order details, then applies its own enter
 * transition together with the shared exit transition.
 */
package app.member.launcher

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.ou.wordtree.root.setting.member.WxPayCodeActivity

object WxPayCodeLauncher {
    @JvmStatic
    fun launch(
        fromActivity: Context,
        qrCodeUrl: String,
        orderName: String,
        orderId: String,
        orderPrice: String
    ) {
        fromActivity.startActivity(
            Intent(fromActivity, WxPayCodeActivity::class.java).apply {
                // The four strings travel as intent extras under these literal keys, which the
                // receiving activity must read by the same names; orderId goes under
                // KEY_ORDER_NUMBER.
                putExtra("KEY_QR_CODE_URL", qrCodeUrl)
                putExtra("KEY_ORDER_NAME", orderName)
                putExtra("KEY_ORDER_NUMBER", orderId)
                putExtra("KEY_ORDER_PRICE", orderPrice)
            }
        )
        // Enter and exit animation resources.
        val transition = intArrayOf(2130772007, 2130772002)
        (fromActivity as? Activity)?.overridePendingTransition(transition[0], transition[1])
    }
}
