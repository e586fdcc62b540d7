package com.ou.android.network

import com.ou.android.debug.LogSwitch

/**
 * Builds full API URLs from [ApiEndpoint] enum values.
 *
 * The debug switch is queried, but both cases use the same API host.
 */
object UrlBuilder {

    private fun apiBaseUrl(): String {
        val isDebug = LogSwitch.isLogEnabled()
        return if (isDebug) ApiSettings.host() + "/api" else ApiSettings.host() + "/api"
    }

    private fun dictBaseUrl(): String = ApiSettings.host() + "/dict"

    /**
     * Constructs the full URL for the given [route].
     * Search and Word endpoints resolve to the dictionary host,
     * all other endpoints resolve to the API host.
     */
    fun buildUrl(route: ApiEndpoint): String {
        return when (route) {
            ApiEndpoint.Word,
            ApiEndpoint.Search,
                -> dictBaseUrl() + "/" + route.value
            else -> apiBaseUrl() + "/" + route.value
        }
    }
}
