/*
 * Gson model of a response carrying only a code and a message.
 */
package com.ou.android.network

import com.google.gson.annotations.SerializedName

internal data class ReceivedMsg(
    @SerializedName("code") val code: Int? = null,
    @SerializedName("msg") val msg: String? = null,
)
