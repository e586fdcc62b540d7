/* Stand-in for Umeng's share entry point (see com.umeng.socialize.bean.SHARE_MEDIA). */
package com.umeng.socialize

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.umeng.socialize.bean.SHARE_MEDIA

class UMShareConfig {
    var openShareEditActivity = false
        private set

    fun isOpenShareEditActivity(open: Boolean): UMShareConfig {
        openShareEditActivity = open
        return this
    }
}

class UMShareAPI private constructor(private val context: Context) {
    var shareConfig: UMShareConfig = UMShareConfig()

    /** True when the platform's app is installed on the device. */
    fun isInstall(activity: Activity, media: SHARE_MEDIA): Boolean = try {
        context.packageManager.getPackageInfo(media.packageName, 0)
        true
    } catch (e: Exception) {
        false
    }

    /** The platform apps answer through here; without them there is nothing pending. */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}

    companion object {
        private var api: UMShareAPI? = null

        @JvmStatic
        @Synchronized
        fun get(context: Context): UMShareAPI =
            api ?: UMShareAPI(context.applicationContext).also { api = it }
    }
}
