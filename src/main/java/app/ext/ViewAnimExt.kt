/*
 * Short repeating view animations, a 10 px shake and a ±5 degree rotation about the centre, each
 * splitting the duration across its runs.
 */
package app.ext

import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.RotateAnimation
import android.view.animation.TranslateAnimation

fun View.shakeHorizontally(count: Int = 3, duration: Long = 250, reverse: Boolean = false){ // 3, 250
    // Without reverse the 10 px move is along X; with reverse it is along Y.
    val anim = if (reverse) TranslateAnimation(0F, 0F, 0F, 10F) else TranslateAnimation(0F, 10F, 0F, 0F)
    // Each run gets duration / count, so the defaults give 83 ms runs played 3 times, about 249
    // ms; count 0 throws on the division.
    anim.duration = duration / count
    anim.repeatMode = Animation.RESTART
    anim.repeatCount = count - 1
    startAnimation(anim)
}

fun View.wobble(count: Int, duration: Long){
    val anim = RotateAnimation(-5F, 5F, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f)
    anim.duration = duration / count
    // REVERSE swings back from 5 to -5 degrees on alternate runs instead of jumping to the start.
    anim.repeatMode = Animation.REVERSE
    anim.repeatCount = count - 1
    val set = AnimationSet(false)
    set.addAnimation(anim)
    startAnimation(set)
}
