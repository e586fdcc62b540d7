package com.ou.android.network

import android.content.Context
import com.ou.wordtree.R
import com.ou.wordtree.common.TEApplication

/**
 * Where the app's API lives and the secret its requests are signed with.
 *
 * Both are settings, not constants: the system properties `wordtree.api.host` and
 * `wordtree.api.secret` win (a test or the start command sets them to the server it started);
 * else the string resources `api_host` and `api_secret` (res/values/strings_net.xml) are used.
 * The server shares the secret (the native library that held it is not rebuilt).
 */
object ApiSettings {

    private val context: Context get() = TEApplication.appContext

    /** Base URL of this machine's API server, without a trailing slash, e.g. http://127.0.0.1:8686 */
    @JvmStatic
    fun host(): String =
        (System.getProperty("wordtree.api.host") ?: context.getString(R.string.api_host)).trimEnd('/')

    @JvmStatic
    fun secret(): String = System.getProperty("wordtree.api.secret") ?: context.getString(R.string.api_secret)
}
