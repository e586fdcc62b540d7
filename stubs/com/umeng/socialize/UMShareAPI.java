/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize, not served by any registry): a plain share
 * board (a list dialog of the platforms) and a share that hands the text to the platform's app when
 * it is installed, otherwise reports an error. Only the members the app calls.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {
    private static UMShareAPI instance;
    private UMShareConfig config = new UMShareConfig();

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void setShareConfig(UMShareConfig config) {
        this.config = config;
    }

    /** True when the platform's app is on the device. */
    public boolean isInstall(Activity activity, SHARE_MEDIA media) {
        try {
            activity.getPackageManager().getPackageInfo(media.getPackageName(), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Shares here finish when the platform's app is started, so no result is pending. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
