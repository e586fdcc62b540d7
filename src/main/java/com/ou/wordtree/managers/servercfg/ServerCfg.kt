/*
 * One server config entry, filled by Gson from the JSON fields key, name and value.
 */
package com.ou.wordtree.managers.servercfg

import com.google.gson.annotations.SerializedName

/**
 * Each field defaults to null, so entries lacking a field still parse.
 */
data class ServerCfg (
        @SerializedName("key")
        var key: String? = null,

        @SerializedName("name")
        var name: String? = null,

        @SerializedName("value")
        var value: Int? = null
)
