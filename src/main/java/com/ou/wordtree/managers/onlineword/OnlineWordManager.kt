/*
 * Fetches word data from the server as a single shared instance: loadWord asks for one word by its
 * English headword, and searchWords asks for one page of matches for free text. Both choose the
 * traditional or simplified Chinese table from the locale and append it to the endpoint URL. They
 * post the parameters through Http and parse the reply with Gson as a JSON list of OnlineWord. The
 * success flag and description from Http are passed to the caller unchanged.
 */
package com.ou.wordtree.managers.onlineword

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ou.android.network.ApiEndpoint
import com.ou.android.network.Http
import com.ou.android.network.UrlBuilder
import app.util2.LocaleUtils

class OnlineWordManager {
    companion object{
        /**
         * The synchronized lazy makes concurrent first reads of instance create only one manager.
         */
        private val lazyInstance = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { OnlineWordManager() }
        val instance: OnlineWordManager
            get() = lazyInstance.value
    }

    fun loadWord(titleEn: String, completion: (Boolean, String?, OnlineWord?) -> Unit) {
        val params = listOf<Pair<String, Any>>().toMutableList()
        // The key comes from WordKey, so it is sent as "title_en".
        params.add(OnlineWord.WordKey.TitleEn.value to titleEn)
        // traditional or simplified Chinese word table
        val table = if (LocaleUtils.isTraditionalChinese()) "word_cnt" else "word_cns"
        // With a simplified locale this is the Word endpoint URL followed by "/word_cns".
        val url = UrlBuilder.buildUrl(ApiEndpoint.Word) + "/" + table
        Http.post(url, params = params){ successful, desc, data ->
            val list: List<OnlineWord>? = Gson().fromJson(data, object: TypeToken<List<OnlineWord>>() {}.type)
            // Completion runs even on failure; an empty list yields null through firstOrNull.
            completion.invoke(successful, desc, list?.firstOrNull())
        }
    }

    fun searchWords(text: String, page: Int, completion: (Boolean, String?, List<OnlineWord>?) -> Unit) {
        val params = listOf<Pair<String, Any>>().toMutableList()
        params.add("text" to text)
        params.add("page" to page)
        // traditional or simplified Chinese word table
        val table = if (LocaleUtils.isTraditionalChinese()) "word_cnt" else "word_cns"
        val url = UrlBuilder.buildUrl(ApiEndpoint.Search) + "/" + table
        Http.post(url, params = params){ successful, desc, data ->
            val list: List<OnlineWord>? = Gson().fromJson(data, object: TypeToken<List<OnlineWord>>() {}.type)
            // The whole parsed list is returned; page is sent as given and not checked here.
            completion(successful, desc, list)
        }
    }
}
