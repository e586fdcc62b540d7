/*
 * Holds one subscription entry that Gson parses from the server's snake_case JSON.
 * SubscriptionInfoKey lists the form keys the refresh request posts.
 */
package com.ou.wordtree.managers.subscription

import com.google.gson.annotations.SerializedName

data class SubscriptionInfo (
    @SerializedName("user_id")
    var userId: Int? = null,
    @SerializedName("sku")
    var sku: String? = null,
    @SerializedName("end_date")
    var endDateMs: Long? = null, // 时间
)
{
    enum class SubscriptionInfoKey(val value: String) {
        UserId("user_id"),
        Sku("sku"),
        EndDate("end_date"),
        PurchasedPlatform("purchased_platform"),

        Flavor("flavor"),
        DeviceIDFV("device_idfv"),
        DeviceType("device_type"),
        AppName("app_name"),
        IsWriteable("is_writeable"),
        ;
    }
}
