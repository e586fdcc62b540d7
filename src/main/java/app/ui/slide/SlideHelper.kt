/*
 * Shows the receiver view through a new SlideViewManager over the activity and returns that
 * manager.
 */
package app.ui.slide

import android.app.Activity
import android.view.View
import com.ou.android.customui.slide.SlideViewManager

fun View.attachSlide(fromActivity: Activity) : SlideViewManager {
    val slide = SlideViewManager()
    slide.show(fromActivity, this)
    return slide
}
