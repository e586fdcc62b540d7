/*
 * Asks EasyPermissions, with the application context, whether all the given permissions are
 * granted. The storage check needs read and write granted together, and the vibrate check asks for
 * VIBRATE alone.
 */
package app.util2;

import android.Manifest;

import com.ou.wordtree.common.TEApplication;

import pub.devrel.easypermissions.EasyPermissions;

public abstract class PermissionUtils {

    public static boolean hasPermissions(String[] perms) {
        boolean hasPerm = EasyPermissions.hasPermissions(TEApplication.appContext, perms);
        return hasPerm;
    }

    public static boolean hasStoragePermissions() {
        boolean hasPerm = hasPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE});
        return hasPerm;
    }

    public static boolean hasVibratePermission() {
        boolean hasPerm = hasPermissions(new String[]{Manifest.permission.VIBRATE});
        return hasPerm;
    }
}
