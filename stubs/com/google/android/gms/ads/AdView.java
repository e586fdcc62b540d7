// Stand-in for Google Mobile Ads (play-services-ads, AdMob), which is not served here: only the
// members the app calls. It loads nothing from outside.
// A banner is a plain local placeholder (a labelled box of the ad size); a request without an ad
// unit id or size fails with ERROR_CODE_INVALID_REQUEST, as AdMob does.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;
    private boolean destroyed;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** Answers on the main thread after the caller returns, as the SDK does. */
    public void loadAd(AdRequest request) {
        handler.post(() -> {
            if (destroyed) return;
            if (adUnitId == null || adUnitId.isEmpty() || adSize == null) {
                if (adListener != null) {
                    adListener.onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_INVALID_REQUEST, "Missing ad unit id or ad size", "com.google.android.gms.ads"));
                }
                return;
            }
            removeAllViews();
            TextView label = new TextView(getContext());
            label.setText("广告");
            label.setGravity(Gravity.CENTER);
            label.setBackgroundColor(Color.rgb(0xFF, 0xE0, 0x82));
            addView(label, new LayoutParams(adSize.getWidthInPixels(getContext()), adSize.getHeightInPixels(getContext()), Gravity.CENTER));
            if (adListener != null) {
                adListener.onAdLoaded();
                adListener.onAdImpression();
            }
        });
    }

    public void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
        removeAllViews();
    }

    public void pause() {
    }

    public void resume() {
    }
}
