package app.ad

import android.content.Context
import app.ui.util.ContextHolder

/**
 * The user's balance of app codes (golds): gift codes set it (GiftRedeemActivity), downloading a
 * priced online book spends from it (BooksAllActivity). Kept in the "AppCodes_Setting"
 * preferences.
 */
class AdManager private constructor() {

    private val prefs
        get() = ContextHolder.getInstance().context.getSharedPreferences("AppCodes_Setting", Context.MODE_PRIVATE)

    fun getRemainingCount(): Int = prefs.getInt(KEY_GOLDS, 0)

    fun setGolds(golds: Int) {
        prefs.edit().putInt(KEY_GOLDS, golds).commit()
    }

    /** Adds delta; a negative delta spends. */
    fun addCount(delta: Int) {
        setGolds(getRemainingCount() + delta)
    }

    companion object {
        private const val KEY_GOLDS = "golds"
        private val lazyInstance = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { AdManager() }

        @JvmStatic
        fun getInstance(): AdManager = lazyInstance.value
    }
}
