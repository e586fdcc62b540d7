package app.util2;

import android.content.Context;
import android.content.pm.PackageManager;

import app.ui.util.ContextHolder;

/**
 * The app's name and version as the package manager reports them.
 */
public class AppInfo {
    /** Free disk space, in megabytes, that the first copy of the asset databases asks for. */
    private static final int REQUIRED_DISK_MB = 50;

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static String appName() {
        return getAppName(ContextHolder.getInstance().getContext());
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static int requiredDiskMb() {
        return REQUIRED_DISK_MB;
    }
}
