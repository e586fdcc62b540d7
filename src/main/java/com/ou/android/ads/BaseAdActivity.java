/*
 * Base activity that ties the interstitial and rewarded ad managers to the activity lifecycle.
 * Subclasses opt into rewarded ads by overriding needLoadRewardedVideoAds, which defaults to
 * false. They receive rewarded-ad events through the four empty hook methods.
 */
package com.ou.android.ads;

import android.os.Bundle;

import com.google.android.gms.ads.AdView;
import com.ou.android.common.ForegroundActivity;
import com.ou.android.debug.DebugFlags;
import app.quota.LimitChecker;

public abstract class BaseAdActivity extends ForegroundActivity
{
    /**
     * Banner view slot for subclasses; nothing in this class assigns it.
     */
    protected AdView    adView  = null;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The interstitial is preloaded with the application context only when both the
        // debug-build flag and the non-member check pass.
        if (DebugFlags.isDebugBuild() && LimitChecker.Companion.getLazyInstance().isNotMember()) {
            InterstitialAdManager.getInstance().loadAd(getApplicationContext());
        }
    }

    @Override
    protected void onDestroy() {
        needLoadRewardedVideoAds();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (needLoadRewardedVideoAds()) {
            RewardedVideoAdManager.getInstance().pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (needLoadRewardedVideoAds() ) {
            RewardedVideoAdManager.getInstance().resume();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Loading happens in onStart, so returning to the activity re-registers this activity and
        // its listener with the shared manager. The manager keeps only the latest pair.
        if (DebugFlags.isDebugBuild() && needLoadRewardedVideoAds()) {
            RewardedVideoAdManager.getInstance().loadAd(this, new RewardedVideoAdManager.RewardAdListener() {
                @Override
                public void onAdHidden() {
                    onRewardAdHide();
                }

                @Override
                public void onAdShown() {
                    onRewardAdShow();
                }

                @Override
                public void onAdEncouraged() {
                    onRewardAdEncouraged();
                }

                @Override
                public void onAdLoaded() {
                    onRewardAdLoaded();
                }
            });
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Override to return true so that onPause, onResume and onStart drive the rewarded video
     * manager.
     */
    protected boolean needLoadRewardedVideoAds() {
        return false;
    }

    protected void onRewardAdEncouraged() {

    }

    protected  void onRewardAdHide() {

    }

    protected void onRewardAdShow() {

    }

    protected void onRewardAdLoaded() {

    }
}
