/*
 * Reports device facts: the OS name, a lowercased manufacturer string, the installation id, and
 * whether the screen is large. The vendor checks are substring matches on that manufacturer
 * string. isHuawei also accepts "honor" and "oce", but only in debug builds.
 */
package app.util2;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import com.ou.android.debug.DebugFlags;
import com.ou.wordtree.common.TEApplication;

public abstract class DeviceInfo {

    public static String getOsName() {
        return "Android";
    }

    public static String getManufacturer() {
        String manufacturer = Build.MANUFACTURER;

        // A null or empty Build.MANUFACTURER becomes "unknown", so every vendor check returns
        // false instead of throwing.
        if (null != manufacturer && manufacturer.length() > 0) {
            manufacturer = manufacturer.toLowerCase();
        } else {
            manufacturer = "unknown";
        }

        return manufacturer;
    }

    public static String getInstallationId() {
        return InstallationUtils.getInstallationId(TEApplication.appContext);
    }

    public static Boolean isHonor() {
        return getManufacturer().contains("honor");
    }

    public static Boolean isHuawei() {
        String manufacturer = getManufacturer();
        // Debug builds widen the match to three substrings; release builds accept only "huawei".
        if (DebugFlags.isDebugBuild()) {
            return manufacturer.contains("huawei") || manufacturer.contains("honor") || manufacturer.contains("oce");
        } else {
            return manufacturer.contains("huawei");
        }
    }

    public static Boolean isOppo() {
        return getManufacturer().contains("oppo");
    }

    public static boolean isTablet(Context context) {
        // The size class is masked out of screenLayout; the size constants ascend, so both LARGE
        // and XLARGE count as tablet.
        return (context.getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static Boolean isVivo() {
        return getManufacturer().contains("vivo");
    }

    public static Boolean isXiaomi() {
        return getManufacturer().contains("xiaomi");
    }
}
