/* Stand-in for Umeng's share board entry (see com.umeng.socialize.bean.SHARE_MEDIA). */
package com.umeng.socialize.shareboard

import com.umeng.socialize.bean.SHARE_MEDIA

class SnsPlatform(val media: SHARE_MEDIA) {
    val showWord: String get() = media.label
}
