/* Stand-in for Umeng's share action and board (see com.umeng.socialize.bean.SHARE_MEDIA). */
package com.umeng.socialize

import android.app.Activity
import android.app.AlertDialog
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.BaseMediaObject
import com.umeng.socialize.shareboard.SnsPlatform
import com.umeng.socialize.utils.ShareBoardlistener

class ShareAction(private val activity: Activity) {
    var platform: SHARE_MEDIA? = null
        private set
    var text: String? = null
        private set
    val media: MutableList<BaseMediaObject> = ArrayList()
    private var displayList: List<SHARE_MEDIA> = SHARE_MEDIA.values().toList()
    private var callback: UMShareListener? = null
    private var boardListener: ShareBoardlistener? = null
    private var board: AlertDialog? = null

    fun setPlatform(media: SHARE_MEDIA): ShareAction = apply { platform = media }
    fun withText(text: String?): ShareAction = apply { this.text = text }
    fun withMedia(item: BaseMediaObject): ShareAction = apply { media.add(item) }
    fun setCallback(listener: UMShareListener?): ShareAction = apply { callback = listener }
    fun setDisplayList(vararg list: SHARE_MEDIA): ShareAction = apply { displayList = list.toList() }
    fun setShareboardclickCallback(listener: ShareBoardlistener?): ShareAction = apply { boardListener = listener }

    /** Hands the content to the platform's app; a platform without its app fails. */
    fun share() {
        val target = platform ?: return
        callback?.onStart(target)
        if (!UMShareAPI.get(activity).isInstall(activity, target)) {
            callback?.onError(target, IllegalStateException("${target.label} is not installed"))
        }
    }

    /** Shows the share board: one row per platform of the display list. */
    fun open() {
        val labels = displayList.map { it.label }.toTypedArray()
        board = AlertDialog.Builder(activity)
            .setItems(labels) { _, which ->
                val media = displayList[which]
                boardListener?.onclick(SnsPlatform(media), media)
            }
            .show()
    }

    fun close() {
        board?.dismiss()
        board = null
    }
}
