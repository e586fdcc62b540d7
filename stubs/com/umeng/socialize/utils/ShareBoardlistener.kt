/* Stand-in for Umeng's share board callback (see com.umeng.socialize.bean.SHARE_MEDIA). */
package com.umeng.socialize.utils

import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.shareboard.SnsPlatform

interface ShareBoardlistener {
    fun onclick(snsPlatform: SnsPlatform, share_media: SHARE_MEDIA)
}
