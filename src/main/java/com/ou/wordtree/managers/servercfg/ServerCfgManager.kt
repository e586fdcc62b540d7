package com.ou.wordtree.managers.servercfg

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ou.android.network.ApiEndpoint
import com.ou.android.network.Http
import com.ou.android.network.UrlBuilder

class ServerCfgManager private constructor() {
    companion object {
        /**
         * Created once, on first access, even with concurrent callers.
         */
        val instance: ServerCfgManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            createInstance()
        }

        private fun createInstance(): ServerCfgManager {
            return ServerCfgManager()
        }

        private fun parseServerCfgs(completion: (Boolean, String, List<ServerCfg>?) -> Unit,
                                         ok: Boolean, message: String, json: String?) {
            val jsonParser = Gson()
            // The anonymous subclass keeps the List<ServerCfg> element type at runtime, so Gson
            // builds ServerCfg objects rather than maps.
            val typeToken = object : TypeToken<List<ServerCfg>>() {}.type
            val serverCfgs = jsonParser.fromJson<List<ServerCfg>?>(json, typeToken)
            // ok and message pass through unchanged, and parsing runs even when ok is false.
            completion(ok, message, serverCfgs)
        }
    }

    fun loadServerCfgs(completion: (Boolean, String, List<ServerCfg>?) -> Unit) {
        val requestUrl = UrlBuilder.buildUrl(ApiEndpoint.ServerCfg)
        Http.requestData(url = requestUrl) { ok, message, json -> parseServerCfgs(completion,
                ok, message.orEmpty(), json) }
    }
}
