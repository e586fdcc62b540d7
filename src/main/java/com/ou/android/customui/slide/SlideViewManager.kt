/*
 * Shows a view in a sliding panel over an activity's content, behind a translucent overlay. The
 * overlay and the panel are tagged with 999999 and 888888 plus the content view's Int tag, so a
 * later show with the same tag reuses both views instead of adding new ones. The fields hold the
 * views from the latest show, and dismiss, hide and isOpen act on those. The panel's own callbacks
 * toggle the overlay and report onClose or onOpen to listener.
 */
package com.ou.android.customui.slide

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.ou.wordtree.common.TEApplication
import app.ext.animateInWithEnd as animateIn
import app.ext.animateOutWithEnd as animateOut
import app.ext.setGoneOrVisible

class SlideViewManager {
    private var rootView: ViewGroup? = null
    private var overlayLayout: RelativeLayout? = null
    private var slideView: SlideTouchView? = null
    var listener: SlideListener? = null

    fun dismiss() {
        overlayLayout?.animateOut()
        slideView?.hideAnimated()
    }

    fun isOpen(): Boolean {
        return slideView?.isOpened() == true
    }

    fun show(fromActivity: Activity, contentView: View) {
        // A tag that is not an Int falls back to 0, so all such content views share one overlay
        // and panel.
        val id = when (contentView.tag) {
            is Int -> {
                contentView.tag as Int
            }
            else -> {
                0
            }
        }
        rootView = fromActivity.window.decorView.findViewById<View>(android.R.id.content) as ViewGroup
        overlayLayout = rootView?.findViewWithTag(999999 + id)
        if (overlayLayout == null) {
            overlayLayout = RelativeLayout(TEApplication.appContext).apply {
                tag = 999999 + id
            }
            overlayLayout?.setBackgroundColor(0x55555555)
            // Tapping the translucent overlay calls hideAnimated on the panel, the same call
            // dismiss makes.
            overlayLayout?.setOnClickListener { slideView?.hideAnimated() }
            rootView?.addView(overlayLayout, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }

        slideView = overlayLayout?.findViewWithTag(888888 + id)
        if (slideView == null) {
            slideView = SlideTouchView(TEApplication.appContext)
            slideView?.tag = 888888 + id
            slideView?.setListener(object : SlideTouchView.SlideListener {
                override fun onShown() {
                    // When the panel reports onShown, the overlay is switched and listener.onClose
                    // is called. onHidden does the reverse and reports onOpen.
                    overlayLayout?.setGoneOrVisible(false)
                    listener?.onClose(this@SlideViewManager)
                }

                override fun onHidden() {
                    listener?.onOpen(this@SlideViewManager)
                    overlayLayout?.setGoneOrVisible(true)
                }
            })
            val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                // The panel is pinned to the bottom of the full-screen overlay.
                addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            }
            overlayLayout?.addView(slideView, params)
        }
        slideView?.setContentView(contentView)
        overlayLayout?.setGoneOrVisible(true)
        // Posting queues dismiss() to run after the current message, once the content has been set
        // and the overlay switched.
        overlayLayout?.post {
            dismiss()
        }
    }

    fun hide() {
        // Animates the overlay with animateIn and calls showAnimated on the panel, the reverse of
        // dismiss.
        overlayLayout?.animateIn()
        slideView?.showAnimated()
    }

    interface SlideListener {
        fun onOpen(slideViewManager: SlideViewManager)
        fun onClose(slideViewManager: SlideViewManager)
    }
}
