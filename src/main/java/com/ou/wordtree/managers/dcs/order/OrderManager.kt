/*
 * Wraps the order endpoints in one shared singleton: purchaseProduct creates an order and returns
 * a PreOrder list, refreshOrderStatus fetches one order's status, and restorePurchases asks the
 * server to restore purchases. Each call first reads userId2 from DcsUserManager and sends it as
 * user_id, so a user must be set before any of them does anything. Results come back only through
 * the completion callbacks, and a null server message is replaced by an empty string.
 */
package com.ou.wordtree.managers.dcs.order

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ou.android.network.ApiEndpoint
import com.ou.android.network.Http
import com.ou.android.network.UrlBuilder
import com.ou.wordtree.managers.dcs.user.DcsUserManager
import app.util2.DeviceInfo

class OrderManager {
    companion object {
        private val lazyInstance = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { OrderManager() }

        // 单例模式
        fun getInstance(): OrderManager = lazyInstance.value
    }

    fun purchaseProduct(sku: String, payType: PayType = PayType.Wechat, isNative: Boolean = false, completion: (success: Boolean, message: String, orders: List<PreOrder>?) -> Unit) {
        // With no userId2 the method returns at once and completion is never called.
        val userId = DcsUserManager.getInstance().userId2 ?: return

        val params: MutableList<Pair<String, Any>> = arrayListOf()
        params.add("user_id" to userId)
        params.add("sku" to sku)
        params.add("pay_type" to payType.value)
        params.add("device_idfv" to DeviceInfo.getInstallationId())
        // isNative picks trade type NATIVE and otherwise APP, so by default the order is APP with
        // WeChat pay.
        params.add("trade_type" to (if (isNative) "NATIVE" else "APP")) // NATIVE、APP

        // Each path is appended to the Order base URL, for example base plus "/purchase_member".
        val url = UrlBuilder.buildUrl(ApiEndpoint.Order) + "/purchase_member"
        Http.requestData(url, params = params) { success, message, json ->
            val type = object : TypeToken<List<PreOrder>>() {}.type
            val orders: List<PreOrder>? = Gson().fromJson(json, type)
            completion(success, message.orEmpty(), orders)
        }
    }

    fun refreshOrderStatus(orderId: String, completion: (success: Boolean, message: String, status: OrderStatus?) -> Unit) {
        val userId = DcsUserManager.getInstance().userId2 ?: return
        val params: MutableList<Pair<String, Any>> = arrayListOf()
        params.add("user_id" to userId)
        params.add("order_id" to orderId)

        val url = UrlBuilder.buildUrl(ApiEndpoint.Order) + "/status"
        Http.requestData(url, params = params) { success, message, json ->
            val type = object : TypeToken<List<OrderStatus>>() {}.type
            val orders: List<OrderStatus>? = Gson().fromJson(json, type)
            var status: OrderStatus? = null
            if(orders != null) {
                // The response is a list, and only its first element is passed on, so an empty or
                // unparsed list yields a null status.
                status = orders.firstOrNull()
            }

            completion(success, message.orEmpty(), status)
        }
    }

    fun restorePurchases(completion: (success: Boolean, message: String) -> Unit) {
        val userId = DcsUserManager.getInstance().userId2 ?: return
        val params: MutableList<Pair<String, Any>> = arrayListOf()
        params.add("user_id" to userId)

        val url = UrlBuilder.buildUrl(ApiEndpoint.Order) + "/restore"
        Http.request(url, params = params) { success, message ->
            completion(success, message.orEmpty())
        }
    }
}
