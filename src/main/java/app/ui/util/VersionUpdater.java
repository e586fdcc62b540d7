/*
 * Tracks the installed app version in a private preferences file and runs upgrade steps when it
 * changes. The same file also holds the one-shot flags of runOnce. setContext must be called
 * before runOnce or checkVersionUpdate, because both reach preferences through the stored Context.
 */
package app.ui.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import app.legacy.LegacyBookMigrator;
import app.util2.AppInfo;

public class VersionUpdater {
    private static final VersionUpdater instance;
    private static String versionPrefName;
    private static String versionNumberKey;

    static {
        instance = new VersionUpdater();
        versionPrefName = "Pref_Version_Name";
        versionNumberKey = "Key_Version_Number";
    }

    private Context context;

    public static VersionUpdater getInstance() {
        return VersionUpdater.instance;
    }

    /**
     * Ignores a null or blank key. The job runs before its flag is written, so a job that throws
     * leaves the flag unset and runs again on the next call.
     */
    public void runOnce(String key, Runnable job) {
        if (key == null || key.trim().toString().length() == 0) {
            return;
        }

        SharedPreferences preferences = context.getSharedPreferences(VersionUpdater.versionPrefName, Context.MODE_PRIVATE);
        boolean justTimeRun = preferences.getBoolean(key, false);
        if (!justTimeRun) {
            job.run();
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(key, true);
            editor.commit();
        }
    }

    private void onUpgrade() {
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void checkVersionUpdate() {
        SharedPreferences preferences = context.getSharedPreferences(VersionUpdater.versionPrefName, Context.MODE_PRIVATE);
        String versionName = AppInfo.getVersionName(context);
        // On a first install nothing is stored, the current name is returned, and no upgrade
        // branch runs.
        String oldName = preferences.getString(VersionUpdater.versionNumberKey, versionName);

        if (!oldName.equals(versionName)) {
            Log.i("VersionUpdate", "VersionUpdate from " + oldName + "  to " + versionName);
            onUpgrade();

            if ((oldName.compareTo("1.0.1") >= 0) && (oldName.compareTo("1.0.1-debug") < 0)) {
            }

            if ((oldName.compareTo("2.2.0") >= 0) && (oldName.compareTo("2.2.0-debug") < 0)) {
            }

            if ((oldName.compareTo("3.5.0") >= 0) && (oldName.compareTo("3.5.0-debug") < 0)) {
            }

            // Names are compared as strings, for example an old name of 3.5.2 sorts before 4.0.0,
            // so the legacy migration runs.
            if ((oldName.compareTo("4.0.0") < 0) || (oldName.compareTo("4.0.0-debug") < 0)) {
                LegacyBookMigrator.INSTANCE.migrateIfNeeded();
            }
        }

        // update the current version number
        SharedPreferences.Editor editor = preferences.edit();
        // Written on every call, so the next check compares against this version and the upgrade
        // block runs once per version change.
        editor.putString(VersionUpdater.versionNumberKey, versionName);
        editor.commit();
    }
}
