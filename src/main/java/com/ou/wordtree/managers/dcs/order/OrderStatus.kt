/*
 * The parsed status of one order, where status is the raw integer that OrderState.fromValue can
 * translate.
 */
package com.ou.wordtree.managers.dcs.order

import com.google.gson.annotations.SerializedName

data class OrderStatus(
        @SerializedName("user_id")
        var userId: Int? = null,

        @SerializedName("order_id")
        var orderId: String? = null,

        @SerializedName("status")
        var status: Int? = null,
) {

}
