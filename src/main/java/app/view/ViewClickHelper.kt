package app.view

import android.view.View

/** Sets a view's tap action as a plain function (app.viewholder's click holders). */
object ViewClickHelper {
    fun setOnClick(view: View, onClick: () -> Unit) {
        view.setOnClickListener { onClick() }
    }
}
