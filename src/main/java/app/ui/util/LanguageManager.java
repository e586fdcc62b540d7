/*
 * Keeps the app's chosen UI language as an index in private preferences and applies it by updating
 * the stored Context's resource configuration. Index 1 means simplified Chinese; index 0, and any
 * other value, means traditional Chinese. When no index is saved, the device's default locale
 * decides it. setContext must run before any method that reads preferences or resources.
 * applyLocaleIfSet is the only one that checks for a missing Context.
 */
package app.ui.util;

import com.ou.wordtree.R;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.util.DisplayMetrics;

import com.ou.wordtree.root.RootActivity;

import java.util.Locale;

public class LanguageManager {
    private static final LanguageManager instance;
    /**
     * Name of the private preferences file that holds the language index under the key below.
     */
    private static String languagePrefName;
    private static String languageIndexKey;

    static {
        instance = new LanguageManager();
        languagePrefName = "Pref_Language_Name";
        languageIndexKey = "Key_CurLanguage_index";
    }

    private Context context;


    private LanguageManager() {
    }

    /**
     * Sets the configuration's locale from the saved index, so it must run after any save for the
     * new choice to take effect.
     */
    private void applyLocale() {
        Resources res = context.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = getLocale();
        res.updateConfiguration(conf, dm);
    }

    public static LanguageManager getInstance() {
        return LanguageManager.instance;
    }

    /**
     * Returns 1 only when both the language and the country match simplified Chinese; every other
     * locale returns 0, for example en_US gives 0 and zh_CN gives 1.
     */
    private static int languageIndexOf(Locale loc) {
        if (loc.getLanguage().equals(Locale.SIMPLIFIED_CHINESE.getLanguage()) &&
                loc.getCountry().equals(Locale.SIMPLIFIED_CHINESE.getCountry())) {

            return 1;
        }

        if (loc.getLanguage().equals(Locale.TRADITIONAL_CHINESE.getLanguage())) {
            if (loc.getCountry().equals(Locale.TRADITIONAL_CHINESE.getCountry())) {
                return 0;
            }
        }

        return 0;
    }

    /**
     * Returns simplified Chinese for 1; 0 and any other index, such as 5, give traditional
     * Chinese.
     */
    private static Locale localeForIndex(int index) {
        if (index == 0) {
            return Locale.TRADITIONAL_CHINESE;
        }

        if (index == 1) {
            return Locale.SIMPLIFIED_CHINESE;
        }

        return Locale.TRADITIONAL_CHINESE;
    }

    private void refreshUi() {
    }

    /**
     * commit writes the value synchronously, so the applyLocale that follows reads the new index.
     */
    private void saveLanguageIndex(int languageIndex) {
        SharedPreferences preferences = context.getSharedPreferences(languagePrefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(languageIndexKey, languageIndex);
        editor.commit();

    }

    /**
     * Does nothing while no Context has been stored, unlike the other methods, which use the
     * Context directly.
     */
    public void applyLocaleIfSet() {
        if (this.context == null) {
            return;
        }

        applyLocale();
    }

    /**
     * Saving comes first because applyLocale finds the locale through getSavedLanguageIndex.
     */
    public void setLanguageIndex(int index) {
        saveLanguageIndex(index);
        applyLocale();
        refreshUi();
    }

    /**
     * Re-applies the locale only when the saved index differs from the one the device default maps
     * to, and returns false in every case.
     */
    public boolean updateLocaleIfChanged() {
        int savedIdx = getSavedLanguageIndex();
        int defaultIdx = languageIndexOf(Locale.getDefault());
        if (savedIdx != defaultIdx) {
            applyLocale();
        }

        return false;
    }

    public int getSavedLanguageIndex() {
        SharedPreferences preferences = context.getSharedPreferences(languagePrefName, Context.MODE_PRIVATE);

        // On Android N and later the first entry of the default LocaleList decides the fallback;
        // on older versions Locale.getDefault does. For example, a zh_CN device with nothing saved
        // gives 1.
        int defIdx = languageIndexOf(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? LocaleList.getDefault().get(0) : Locale.getDefault());

        if (preferences != null) {

            int curIdx = preferences.getInt(languageIndexKey, defIdx);
            return curIdx;
        }

        return defIdx;
    }

    public Locale getLocale() {
        return localeForIndex(getSavedLanguageIndex());
    }

    public int getLayoutResId() {
        return R.array.language_names;
    }

    /**
     * Finishes the given activity only if it is a RootActivity, then starts a fresh RootActivity
     * with the new-task and clear-top flags.
     */
    public void restartRoot(Activity activity) {
        if (activity instanceof RootActivity) {
            activity.finish();
        }
        Intent i = new Intent(activity.getApplicationContext(), RootActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(i);
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
