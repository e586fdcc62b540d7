/*
 * Builds and tears down banner ad views for the Google Mobile Ads SDK, and holds the ad unit ids
 * that the other ad managers read. Each create method makes an AdView on the application context
 * and sizes it. It then attaches the view to the caller's container, starts a load and installs
 * the listener. destroyBanner undoes this. The ad unit ids are public mutable statics, so any code
 * may replace them before a create or load call reads them.
 */
package com.ou.android.ads;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.ou.wordtree.common.TEApplication;

public abstract class BannerAds
{
    public static String firstAdUnitId              = "ca-app-pub-0000000000000000/0000000001";
    public static String secondAdUnitId             = "ca-app-pub-0000000000000000/0000000002";
    public static String thirdAdUnitId              = "ca-app-pub-0000000000000000/0000000003";
    public static String fourthAdUnitId             = "ca-app-pub-0000000000000000/0000000004";
    public static String fifthAdUnitId              = "ca-app-pub-0000000000000000/0000000005";
    public static String sixthAdUnitId              = "ca-app-pub-0000000000000000/0000000006";
    public static String interstitialAdUnitId       = "ca-app-pub-0000000000000000/0000000007";
    public static String rewardedAdUnitId           = "ca-app-pub-0000000000000000/0000000008";

    /**
     * Converts the screen width from pixels to density-independent units, which the adaptive size
     * API expects. For example, 1080 px at density 3.0 gives 360. Falls back to the smart banner
     * size when no window manager is returned.
     */
    private static AdSize getAdaptiveSize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        if (wm != null) {
            Display adDisplay = wm.getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            adDisplay.getMetrics(outMetrics);

            float widthPixels = outMetrics.widthPixels;
            float density = outMetrics.density;

            int adWidth = (int) (widthPixels / density);

            return AdSize.getPortraitAnchoredAdaptiveBannerAdSize(context, adWidth);
        }

        return AdSize.SMART_BANNER;
    }

    public static AdView createAdaptiveBanner(String unitId, ViewGroup adViewContainer, AdListener listener) {
        // The view is built on the application context, while the size below is computed from the
        // container's context.
        AdView bannerView = new AdView(TEApplication.appContext);
        bannerView.setAdSize(getAdaptiveSize(adViewContainer.getContext()));
        bannerView.setAdUnitId(unitId);

        // The view is added to the container before loading, so it is already in the view
        // hierarchy when the request starts.
        adViewContainer.addView(bannerView);

        AdRequest adRequest = new AdRequest.Builder().build();
        bannerView.loadAd(adRequest);

        bannerView.setAdListener(listener);

        return bannerView;
    }

    public static AdView createMediumRectangleBanner(String unitId, ViewGroup adViewContainer, AdListener listener) {
        AdView bannerView = new AdView(TEApplication.appContext);
        // Uses the fixed medium-rectangle size instead of the adaptive width calculation.
        bannerView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        bannerView.setAdUnitId(unitId);

        adViewContainer.addView(bannerView);

        AdRequest adRequest = new AdRequest.Builder().build();
        bannerView.loadAd(adRequest);

        bannerView.setAdListener(listener);

        return bannerView;
    }

    /**
     * Clears the listener before destroying the view, so no further callbacks reach the caller. A
     * null view is ignored.
     */
    public static void  destroyBanner(AdView adView) {
        if (adView != null) {
            adView.setAdListener(null);
            adView.destroy();
        }
    }
}
