/*
 * Redeems gift codes through one shared manager: redeem posts the code to the gift-code endpoint,
 * parses the reply into a GiftGolds list, and passes it with a non-null message to the caller's
 * callback.
 */
package com.ou.wordtree.managers.dcs.gift

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ou.android.network.ApiEndpoint
import com.ou.android.network.Http
import com.ou.android.network.UrlBuilder

class GiftCodeManager {
    companion object {
        /**
         * The instance is created on the first getInstance call, under a lock, so concurrent
         * callers share one instance.
         */
        private val lazyInstance = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { GiftCodeManager() }

		// 单例模式
        fun getInstance(): GiftCodeManager = lazyInstance.value
    }

    fun redeem(code: String, completion: (success: Boolean, message: String, days: List<GiftGolds>?) -> Unit) {
        val params: MutableList<Pair<String, String>> = arrayListOf()
        params.add("code" to code)

        val url = UrlBuilder.buildUrl(ApiEndpoint.Giftcode)
        Http.requestData(url, params = params) { success, message, json ->
            val type = object : TypeToken<List<GiftGolds>>() {}.type
            val days: List<GiftGolds>? = Gson().fromJson(json, type)
            completion(success, message.orEmpty(), days)
        }
    }
}
