package app.drawable

import android.graphics.drawable.Drawable
import androidx.core.graphics.drawable.DrawableCompat

/**
 * Wraps this drawable and tints the wrapper with [color].
 */
fun Drawable.tintDrawable(color: Int): Drawable {
    // The tint is set on the wrapper from wrap, so callers must use the returned drawable.
    return DrawableCompat.wrap(this).apply {
        DrawableCompat.setTint(this, color)
    }
}
