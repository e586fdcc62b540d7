package prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Flags and numbers kept in the app's common preferences file.
 */
public class PreferenceStore {
    private static final String PREF_NAME = "Common_Pref";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getFlag(String key, Context context) {
        return prefs(context).getBoolean(key, false);
    }

    public static void setFlag(String key, boolean value, Context context) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    /** 0 when the key was never set. */
    public static int getInt(String key, Context context) {
        return prefs(context).getInt(key, 0);
    }
}
