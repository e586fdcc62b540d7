/*
 * Gives every View a fixed 20 ms vibration through the shared helper; the view itself is not used.
 */
package app.ui.util

import android.view.View

fun View.vibrateTap() {
    VibrationHelper.instance.vibrate(20)
}
