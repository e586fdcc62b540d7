/*
 * Gson model of a response envelope whose data field holds a list of items.
 */
package com.ou.android.network

import com.google.gson.annotations.SerializedName

internal data class ReceivedData<T>(
    @SerializedName("code") val code: Int? = null,
    @SerializedName("msg") val msg: String? = null,
    @SerializedName("data") val data: List<T>? = null,
)
