package com.ou.wordtree.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Opens an app's page in an app store ("market://details?id=..."), in the given store when it is
 * installed, else in whatever handles market links, else on the Play web page.
 */
public class MarketUtils {

	public static boolean isPackageInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static void openMarket(Activity activity, String packageName, String marketPackage) {
		if (activity == null) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (marketPackage != null && isPackageInstalled(activity, marketPackage)) {
			intent.setPackage(marketPackage);
		}
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Intent web = new Intent(Intent.ACTION_VIEW,
					Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
			try {
				activity.startActivity(web);
			} catch (ActivityNotFoundException ignored) {
				// No store and no browser: there is nowhere to show the page.
			}
		}
	}
}
