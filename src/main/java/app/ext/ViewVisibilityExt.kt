/*
 * Visibility helpers; in both setters true hides the view (GONE or INVISIBLE) and false shows it.
 */
package app.ext

import android.view.View

fun View.isNotVisible() = visibility != View.VISIBLE

fun View.setGoneOrVisible(b: Boolean){ setVisibility(if (b) View.GONE else View.VISIBLE)}

fun View.setInvisibleOrVisible(b: Boolean) { setVisibility(if (b) View.INVISIBLE else View.VISIBLE) }
