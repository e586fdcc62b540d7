/*
 * Creates at most one banner per instance inside a container view that the AdHost supplies,
 * choosing its ad unit by screen position. getAdView hides the container and builds either a
 * medium rectangle or an adaptive banner. Its wrapping listener shows the container on load or
 * hides it on failure, then passes each event on to the optional listener from setAdListener.
 * release hides the container and destroys the banner, so a later getAdView call can build a new
 * one.
 */
package app.ads;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import com.ou.android.ads.BannerAds;
import com.ou.android.ads.LoggingAdListener;
import com.ou.android.debug.LogSwitch;

import app.ad.config.AdConfig;

public class AdManager {
    /**
     * Optional outside listener; the wrapper checks it for null at each event, so it may be set or
     * replaced after the banner exists.
     */
    private LoggingAdListener adListener;
    private AdView adView;
    private AdHost host;

    public enum AdPosition {
        onHome,
        onCard,
        onDict,
        onDetail,
        onTest,
        onSpell
    }

    public AdManager(AdHost host) {
        this.host = host;
    }

    public void setAdListener(LoggingAdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Maps each position to its configured banner unit id; while logging is enabled, every
     * position gets the same test unit instead.
     */
    private String getAdUnitId(AdPosition adPosition) {
// Use AdMob test ad unit ID in the debugging environment, or the actual ad unit id for the release version.
// 在调试环境中使用AdMob测试广告单元ID，或者使用实际广告单元ID做为正式版本。
        if (LogSwitch.isLogEnabled()) return "ca-app-pub-3940256099942544/6300978111";
        switch (adPosition) {
            case onDict:
                return BannerAds.thirdAdUnitId;
            case onHome:
                return BannerAds.fourthAdUnitId;
            case onCard:
                return BannerAds.firstAdUnitId;
            case onDetail:
                return BannerAds.secondAdUnitId;
            case onTest:
                return BannerAds.fifthAdUnitId;
            case onSpell:
                return BannerAds.sixthAdUnitId;
        }
        return null;
    }

    private LoggingAdListener createAdListener(ViewGroup adContainer) {
        LoggingAdListener listener = new LoggingAdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adContainer.setVisibility(View.VISIBLE);
                if (adListener != null) adListener.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                super.onAdFailedToLoad(error);
                adContainer.setVisibility(View.GONE);
                if (adListener != null) adListener.onAdFailedToLoad(error);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                if (adListener != null) adListener.onAdOpened();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                if (adListener != null) adListener.onAdClosed();
            }

            @Override
            public void onReadyAfterDelay() {
                super.onReadyAfterDelay();
                if (adListener != null) adListener.onReadyAfterDelay();
            }
        };
        return listener;
    }

    public View getAdView(AdPosition adPosition) {
        String adUnitId = getAdUnitId(adPosition);
        // Creation is skipped once a banner exists, so later calls return the same view whatever
        // position they pass; it is also skipped when the host, its view or the container is
        // missing, and null is returned.
        if (adView == null && adUnitId != null && host != null) {
            View hostView = host.getHostView();
            if (hostView != null) {
                ViewGroup adContainer = (ViewGroup) hostView.findViewById(host.getAdContainerId());
                if (adContainer != null) {
                    // The container stays hidden until the listener reports a successful load.
                    adContainer.setVisibility(View.GONE);
                    // Only the dictionary position can get a medium rectangle, and only when
                    // AdConfig enables it; every other case uses an adaptive banner.
                    if (adPosition == AdPosition.onDict && AdConfig.getInstance().isRectAdOnDictEnabled()) {
                        adView = BannerAds.createMediumRectangleBanner(adUnitId, adContainer, createAdListener(adContainer));
                    } else {
                        adView = BannerAds.createAdaptiveBanner(adUnitId, adContainer, createAdListener(adContainer));
                    }
                }
            }
        }
        return adView;
    }

    public void release() {
        if (host != null) {
            View hostView = host.getHostView();
            // The container is looked up again here, so nothing is hidden if the host view is
            // already gone.
            ViewGroup adContainer = hostView != null ? (ViewGroup) hostView.findViewById(host.getAdContainerId()) : null;
            if (adContainer != null) adContainer.setVisibility(View.GONE);
            if (adView != null) {
                BannerAds.destroyBanner(adView);
                // Clearing the field lets the next getAdView call create a new banner.
                adView = null;
            }
        }
    }
}
