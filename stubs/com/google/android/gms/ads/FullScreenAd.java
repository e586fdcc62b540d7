// Stand-in for Google Mobile Ads (play-services-ads, AdMob), which is not served here: only the
// members the app calls. It loads nothing from outside.
// What an interstitial and a rewarded ad share here: loading, and a local ad that, when shown,
// reports shown, impression and dismissed on the main thread; nothing is fetched or displayed from
// outside.
package com.google.android.gms.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public abstract class FullScreenAd {
    private FullScreenContentCallback callback;
    private boolean shown;
    protected static final Handler MAIN = new Handler(Looper.getMainLooper());

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /** Hands ad to the callback on the main thread; with no ad unit id it fails, as AdMob does. */
    protected static <T> void deliver(String adUnitId, AdLoadCallback<T> callback, T ad) {
        MAIN.post(() -> {
            if (adUnitId == null || adUnitId.isEmpty()) {
                callback.onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_INVALID_REQUEST, "Missing ad unit id", "com.google.android.gms.ads"));
            } else {
                callback.onAdLoaded(ad);
            }
        });
    }

    protected void present(Activity activity, Runnable whileShown) {
        MAIN.post(() -> {
            FullScreenContentCallback cb = callback;
            if (shown || activity == null) {
                if (cb != null) cb.onAdFailedToShowFullScreenContent(new AdError(shown ? 1 : 0, shown ? "The ad has already been shown." : "No activity to show the ad in.", "com.google.android.gms.ads"));
                return;
            }
            shown = true;
            if (cb != null) {
                cb.onAdShowedFullScreenContent();
                cb.onAdImpression();
            }
            if (whileShown != null) whileShown.run();
            if (cb != null) cb.onAdDismissedFullScreenContent();
        });
    }
}
