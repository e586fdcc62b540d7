/*
 * Attach the view_clip_in or view_clip_out animation resource to a view and pass the same view to
 * an optional callback once the animation ends; both follow the same listener pattern.
 */
package app.ext

import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import com.ou.wordtree.R
import com.ou.wordtree.common.TEApplication

fun View.animateInWithEnd(onEnd: ((View) -> Unit)? = null){
    val context = TEApplication.appContext
    val animIn = AnimationUtils.loadAnimation(context, R.anim.view_clip_in)
    animIn.setAnimationListener(object : Animation.AnimationListener {
        override fun onAnimationRepeat(animation: Animation) {}
        override fun onAnimationStart(animation: Animation) {}
        override fun onAnimationEnd(animation: Animation) {
            onEnd?.invoke(this@animateInWithEnd)
        }
    })
    // Assigned rather than started with startAnimation, so the animation is not kicked off here;
    // it plays once the view is next drawn.
    this.animation = animIn
}

fun View.animateOutWithEnd(onEnd: ((View) -> Unit)? = null){
    val context = TEApplication.appContext

    val animOut = AnimationUtils.loadAnimation(context, R.anim.view_clip_out)
    animOut.setAnimationListener(object : Animation.AnimationListener {
        override fun onAnimationRepeat(animation: Animation) {}
        override fun onAnimationStart(animation: Animation) {}
        override fun onAnimationEnd(animation: Animation) {
            onEnd?.invoke(this@animateOutWithEnd)
        }
    })
    // As in animateInWithEnd, playback waits for the next draw.
    this.animation = animOut
}
