/*
 * Each toast goes through onMain; most functions are other names for show(String) or show(Int),
 * while showInActivity and its alias showWithContext use the caller's context instead of the held
 * one.
 */
package app.util2

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Toast
import app.ui.util.ContextHolder
import com.ou.android.debug.DebugFlags

/**
 * Short toasts over the application context that TEApplication hands to ContextHolder.
 * Each function shows a text or a string resource; one asked for off the main thread is shown on it.
 */
object ToastUtils {
    /**
     * Read on each use, so a toast takes whatever context ContextHolder holds at that moment.
     */
    private val context: Context get() = ContextHolder.getInstance().context

    /**
     * A null text becomes an empty toast.
     */
    @JvmStatic fun show(text: String?) = onMain { Toast.makeText(context, text.orEmpty(), Toast.LENGTH_SHORT).show() }
    /**
     * The string is looked up on the calling thread, before any hop to the main thread.
     */
    @JvmStatic fun show(resId: Int) = show(context.getString(resId))
    @JvmStatic fun showToast(text: String?) = show(text)
    @JvmStatic fun showToast(resId: Int) = show(resId)
    @JvmStatic fun showText(text: String?) = show(text)
    @JvmStatic fun toastText(text: String?) = show(text)
    @JvmStatic fun showMessage(text: String?) = show(text)
    @JvmStatic fun showMessage(resId: Int) = show(resId)
    @JvmStatic fun showError(text: String?) = show(text)
    @JvmStatic fun error(text: String?) = show(text)
    @JvmStatic fun showById(resId: Int) = show(resId)
    @JvmStatic fun showRes(resId: Int) = show(resId)
    @JvmStatic fun showResource(resId: Int) = show(resId)
    @JvmStatic fun showMessageRes(resId: Int) = show(resId)
    @JvmStatic fun showToastRes(resId: Int) = show(resId)
    @JvmStatic fun toast(resId: Int) = show(resId)
    /**
     * The anchor is ignored; the tip is an ordinary toast.
     */
    @JvmStatic fun showTip(anchor: View?, text: String?) = show(text)
    @JvmStatic fun showInActivity(resId: Int, ctx: Context) = onMain { Toast.makeText(ctx, resId, Toast.LENGTH_SHORT).show() }
    @JvmStatic fun showWithContext(resId: Int, ctx: Context) = showInActivity(resId, ctx)

    /** Shown on debug builds only. */
    @JvmStatic fun showDebug(text: String?) { if (DebugFlags.isDebugBuild()) show(text) }
    @JvmStatic fun info(text: String?) = showDebug(text)

    private fun onMain(show: () -> Unit) {
        // Off the main thread a new Handler on the main looper posts the toast, so it appears
        // after the caller returns.
        if (Looper.myLooper() == Looper.getMainLooper()) show() else Handler(Looper.getMainLooper()).post { show() }
    }
}
