/*
 * Stand-in for Umeng's event counter (com.umeng.analytics.MobclickAgent; see
 * com.umeng.commonsdk.UMConfigure for why the served jar is not used). Events are kept in memory
 * in the order sent.
 */
package com.umeng.analytics

import android.content.Context

object MobclickAgent {
    enum class PageMode { AUTO, MANUAL, LEGACY_AUTO, LEGACY_MANUAL }

    private var pageMode: PageMode = PageMode.AUTO
    private val events: MutableList<String> = ArrayList()

    @JvmStatic
    fun setPageCollectionMode(mode: PageMode) {
        pageMode = mode
    }

    @JvmStatic
    fun onEvent(context: Context, eventId: String) {
        synchronized(events) { events.add(eventId) }
    }
}
