package app.dialog

import app.ui.util.LanguageManager

/**
 * Which server text asks the user to watch a rewarded ad: the WTT key (G_WTT_WatchAd) for the
 * first language, the WTS key otherwise, the same split AppCfgManager makes for its versioned
 * settings.
 */
object WatchAdFlag {
    @JvmStatic
    fun isEnabled(): Boolean = LanguageManager.getInstance().getSavedLanguageIndex() == 0

    @JvmStatic
    fun isWtt(): Boolean = isEnabled()
}
