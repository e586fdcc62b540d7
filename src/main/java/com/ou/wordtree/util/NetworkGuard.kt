package com.ou.wordtree.util

import android.content.Context
import app.ui.util.ContextHolder
import app.util2.NetworkUtils
import app.util2.ToastUtils
import com.ou.wordtree.R

/** True when a network is up; otherwise tells the user and returns false. */
fun Context.ensureNetwork(): Boolean = NetworkGuard.ensureNetwork(this)

object NetworkGuard {
    @JvmStatic
    fun ensureNetwork(context: Context): Boolean = ensureNetworkOptional(context, true)

    @JvmStatic
    fun ensureNetworkNow(): Boolean = ensureNetwork(ContextHolder.getInstance().context)

    /** With showTip false a missing network is only reported by the result. */
    @JvmStatic
    fun ensureNetworkOptional(context: Context, showTip: Boolean): Boolean {
        val ok = NetworkUtils.isNetworkAvailable(context)
        if (!ok && showTip) ToastUtils.showInActivity(R.string.NoInternetConnectionMessage, context)
        return ok
    }

    @JvmStatic
    fun runWithNetwork(context: Context, block: () -> Unit) {
        if (ensureNetwork(context)) block()
    }
}
