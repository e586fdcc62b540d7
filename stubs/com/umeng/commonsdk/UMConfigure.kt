/*
 * Stand-in for Umeng's analytics set-up (com.umeng.commonsdk.UMConfigure). The served
 * com.umeng.umsdk:common jar is built for Android only (its classes carry no stack-map frames, so
 * the JVM under Robolectric refuses them). Here start-up records the key and channel it was given.
 */
package com.umeng.commonsdk

import android.content.Context

object UMConfigure {
    const val DEVICE_TYPE_PHONE = 1

    private var logEnabled = false
    private var appKey: String? = null
    private var channel: String? = null
    private var initialized = false

    @JvmStatic
    fun setLogEnabled(enabled: Boolean) {
        logEnabled = enabled
    }

    @JvmStatic
    fun preInit(context: Context, appKey: String?, channel: String?) {
        this.appKey = appKey
        this.channel = channel
    }

    @JvmStatic
    fun init(context: Context, appKey: String?, channel: String?, deviceType: Int, pushSecret: String?) {
        preInit(context, appKey, channel)
        initialized = true
    }
}
