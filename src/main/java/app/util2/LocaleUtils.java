/*
 * Says whether LanguageManager's locale exactly equals Locale.SIMPLIFIED_CHINESE or
 * TRADITIONAL_CHINESE; plain "zh" or "zh_SG" matches neither.
 */
package app.util2;

import java.util.Locale;

import app.ui.util.LanguageManager;

public abstract class LocaleUtils {

    public static boolean isSimplifiedChinese() {
        if (LanguageManager.getInstance().getLocale().equals(Locale.SIMPLIFIED_CHINESE)) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isTraditionalChinese() {
        if (LanguageManager.getInstance().getLocale().equals(Locale.TRADITIONAL_CHINESE)) {
            return true;
        } else {
            return false;
        }
    }


}
