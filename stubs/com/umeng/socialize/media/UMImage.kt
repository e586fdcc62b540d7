/* Stand-in for Umeng's share media (see com.umeng.socialize.bean.SHARE_MEDIA). */
package com.umeng.socialize.media

import android.content.Context
import android.graphics.Bitmap

/** Shared content: an image or a web page card. */
open class BaseMediaObject

class UMImage(context: Context, val bitmap: Bitmap?) : BaseMediaObject() {
    @JvmField
    var compressFormat: Bitmap.CompressFormat = Bitmap.CompressFormat.JPEG
}

class UMWeb(val url: String?) : BaseMediaObject() {
    var title: String? = null
    var description: String? = null
    var thumb: UMImage? = null
}
