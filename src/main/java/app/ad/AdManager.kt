package app.ad

import android.content.Context
import com.ou.wordtree.common.TEApplication

/**
 * The user's balance of app codes (golds): a gift code adds its golds (GiftRedeemActivity),
 * downloading a priced online book spends from it (BooksAllActivity). Kept in the
 * "AppCodes_Setting" preferences.
 */
class AdManager private constructor() {

    private val prefs
        get() = TEApplication.appContext.getSharedPreferences("AppCodes_Setting", Context.MODE_PRIVATE)

    fun getRemainingCount(): Int = prefs.getInt(KEY_GOLDS, 0)

    /** Adds a gift code's golds to the balance. */
    fun setGolds(golds: Int) = addCount(golds)

    /** Adds delta; a negative delta spends. */
    fun addCount(delta: Int) {
        prefs.edit().putInt(KEY_GOLDS, getRemainingCount() + delta).commit()
    }

    companion object {
        private const val KEY_GOLDS = "golds"
        private val lazyInstance = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { AdManager() }

        @JvmStatic
        fun getInstance(): AdManager = lazyInstance.value
    }
}
