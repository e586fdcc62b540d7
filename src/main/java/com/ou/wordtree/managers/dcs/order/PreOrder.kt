/*
 * One element of the purchase_member response, with every field optional so that missing JSON keys
 * stay null.
 */
package com.ou.wordtree.managers.dcs.order

import com.google.gson.annotations.SerializedName

/**
 * orderId can be passed to refreshOrderStatus, which sends it as order_id.
 */
data class PreOrder(
        @SerializedName("app_id")
        var appId: String? = null,

        @SerializedName("partner_id")
        var partnerId: String? = null,

        @SerializedName("prepay_id")
        var prepayId: String? = null,

        @SerializedName("nonce_str")
        var nonceStr: String? = null,

        @SerializedName("time_stamp")
        var timeStamp: String? = null,

        @SerializedName("sign")
        var sign: String? = null,

        @SerializedName("order_id")
        var orderId: String? = null,

        @SerializedName("code_url")
        var codeUrl: String? = null,
) {

}
