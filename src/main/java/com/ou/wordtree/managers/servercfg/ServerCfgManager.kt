package com.ou.wordtree.managers.servercfg

import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.ou.wordtree.common.TEApplication
import com.google.gson.reflect.TypeToken
import com.ou.android.network.ApiEndpoint
import com.ou.android.network.Http
import com.ou.android.network.UrlBuilder

class ServerCfgManager private constructor() {
    companion object {
        /**
         * Created once, on first access, even with concurrent callers.
         */
        @get:JvmName("instanceValue")
        val instance: ServerCfgManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            createInstance()
        }

        @JvmStatic
        fun getInstance(): ServerCfgManager = instance

        private fun createInstance(): ServerCfgManager {
            return ServerCfgManager()
        }

        private fun parseServerCfgs(completion: (Boolean, String, List<ServerCfg>?) -> Unit,
                                         ok: Boolean, message: String, json: String?) {
            val jsonParser = Gson()
            // The anonymous subclass keeps the List<ServerCfg> element type at runtime, so Gson
            // builds ServerCfg objects rather than maps.
            val typeToken = object : TypeToken<List<ServerCfg>>() {}.type
            val serverCfgs = try {
                jsonParser.fromJson<List<ServerCfg>?>(json, typeToken)
            } catch (e: JsonParseException) {
                null
            }
            // ok and message pass through unchanged, and parsing runs even when ok is false.
            completion(ok, message, serverCfgs)
        }
    }

    fun loadServerCfgs(completion: (Boolean, String, List<ServerCfg>?) -> Unit) {
        val requestUrl = UrlBuilder.buildUrl(ApiEndpoint.ServerCfg)
        Http.requestData(url = requestUrl) { ok, message, json -> parseServerCfgs(completion,
                ok, message.orEmpty(), json) }
    }

    /** The entries of the last successful load. */
    @Volatile
    private var configs: List<ServerCfg> = emptyList()

    /** The text requestString handed out last (the share-app reward hint), kept for the drawer. */
    @Volatile
    var cachedValue: String? = null
        private set

    private val mainHandler = Handler(Looper.getMainLooper())

    /** Loads the server config again and keeps it; done (on the main thread) gets the result. */
    fun refreshConfig(done: ((Boolean) -> Unit)?) {
        loadServerCfgs { ok, _, list ->
            if (ok && list != null) configs = list
            mainHandler.post { done?.invoke(ok) }
        }
    }

    /**
     * The reward tips of the app's language version: the names of the server's G_WTS_* entries
     * (simplified) or G_WTT_* entries (traditional), in server order; after a failed load, those
     * of the last good one.
     */
    fun fetchTips(completion: (List<String?>) -> Unit) {
        refreshConfig { completion(rewardTexts()) }
    }

    /** The drawer's messages: the same reward texts, blank ones left out. */
    fun fetchMessages(completion: (List<String>) -> Unit) {
        refreshConfig { completion(rewardTexts().filterNotNull().filter { it.isNotBlank() }) }
    }

    /** True when the last load held a reward text to show. */
    fun hasMessages(): Boolean = rewardTexts().any { !it.isNullOrBlank() }

    /** The name (text) the server gives the key, e.g. the share-app hint; null when it has none. */
    fun requestString(key: Any, completion: (String?) -> Unit) {
        refreshConfig {
            val text = configs.firstOrNull { it.key == key.toString() }?.name
            if (text != null) cachedValue = text
            completion(text)
        }
    }

    private fun rewardTexts(): List<String?> {
        // As LanguageManager: only zh-CN is the simplified version, every other locale traditional.
        val locale = TEApplication.appContext?.resources?.configuration?.locale
        val version = if (locale?.language == "zh" && locale.country == "CN") "WTS" else "WTT"
        return configs.filter { it.key?.startsWith("G_${version}_") == true }.map { it.name }
    }
}
