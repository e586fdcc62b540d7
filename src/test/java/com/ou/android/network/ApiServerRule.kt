package com.ou.android.network

import android.os.Looper
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf
import stubserver.ApiServer

/**
 * Starts the stubs/ API server on 127.0.0.1 with a free port for one test and points the app at it
 * through its settings (ApiSettings: system properties wordtree.api.host / wordtree.api.secret).
 */
class ApiServerRule(val secret: String = "test-secret-" + System.nanoTime()) : ExternalResource() {
    lateinit var server: ApiServer
    lateinit var url: String

    override fun before() {
        server = ApiServer(secret)
        url = server.start(0)
        System.setProperty("wordtree.api.host", url)
        System.setProperty("wordtree.api.secret", secret)
    }

    override fun after() {
        server.stop()
        System.clearProperty("wordtree.api.host")
        System.clearProperty("wordtree.api.secret")
    }

    /** Runs the main looper (where the HTTP callbacks land) until [done] holds, at most 30 s (a loaded machine). */
    fun await(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for the server's answer" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }
}
