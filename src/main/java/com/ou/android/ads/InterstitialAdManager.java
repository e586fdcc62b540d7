/*
 * Singleton that loads one interstitial ad, shows it no more often than a configured number of
 * minutes, and records each show time in shared preferences. loadAd stores the context and fetches
 * an ad unless one is already held. The load callback stores the ad and clears it again once it is
 * dismissed or fails to show. showAd checks the interval, schedules the show half a second later,
 * and then calls loadAd, which requests a fresh ad only once the held one is gone. loadAd must run
 * before showAd, because the preference reads and writes use the context it stores.
 */
package com.ou.android.ads;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.ou.android.debug.DebugLog;
import com.ou.android.debug.LogSwitch;
import app.ad.config.AdConfig;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class InterstitialAdManager
{
    /**
     * Held from a successful load until the ad is dismissed or fails to show. Null means a new
     * load may start.
     */
    private InterstitialAd interstitialAd;
    private static InterstitialAdManager instance = new InterstitialAdManager();
    private Context context;

    /**
     * The same pattern both writes and parses the last show time, so stored values can be parsed
     * back at one-second precision.
     */
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault() );
    private Handler handler = new Handler();

    private InterstitialAdManager() {}

    /**
     * commit writes synchronously, so the time is stored before this method returns.
     */
    private void saveLastShowTime() {
        SharedPreferences adsSharedPref = context.getSharedPreferences("PrefInterstitialAds", Context.MODE_PRIVATE);

        Date currDate = new Date();

        String dateString = dateFormat.format(currDate);

        SharedPreferences.Editor editor = adsSharedPref.edit();
        editor.putString("InterstitialAds_LastShowTime", dateString);
        editor.commit();
    }

    public static InterstitialAdManager getInstance() {
        return instance;
    }

    /**
     * Returns false only when a stored time parses and fewer whole minutes than the configured
     * interval have passed. A missing time, a missing preference object or a parse error all allow
     * a show. Example: interval 30, last show 10:00:00, now 10:20:59 gives 20 minutes by integer
     * division, so false. At 10:30:00 it gives 30, and 30 > 30 fails, so true.
     */
    private boolean isIntervalElapsed() {

        SharedPreferences adsSharedPref = context.getSharedPreferences("PrefInterstitialAds", Context.MODE_PRIVATE);
        if (adsSharedPref != null) {
            String lastShowTimeStr = adsSharedPref.getString("InterstitialAds_LastShowTime", null);

            if (lastShowTimeStr != null) {
                try {
                    Date currDate = new Date();
                    Date lastShowDate = dateFormat.parse(lastShowTimeStr);
                    long passedMinutes = (currDate.getTime() - lastShowDate.getTime() ) / ( 60 * 1000);

                    AdConfig adsConfig = AdConfig.getInstance();
                    long intervalMinutes = adsConfig.getIntervalMinutes();
                    if (intervalMinutes > passedMinutes) {
                        DebugLog.logInfo("Do not show interstitial Ad Interval >  passed minutes: ( "
                                + intervalMinutes + " > "+ passedMinutes + ")");
                        return false;
                    }

                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }

        } else {
            DebugLog.logDebug("no ads settings shared Preference");
        }

        return true;
    }

    public void loadAd(Context appContext) {
        context = appContext;
        // An ad already held is reused, so repeated calls do not issue extra requests.
        if (interstitialAd != null) {
            DebugLog.logInfo("InterstitialAd...Prepared!!");
            return;
        }

        String adUnitId = BannerAds.interstitialAdUnitId;
        // With logging on, a fixed alternative unit id replaces the configured one.
        if (LogSwitch.isLogEnabled()) {
            adUnitId = "ca-app-pub-3940256099942544/1033173712";
        }

        MobileAds.initialize(appContext, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();

        DebugLog.logInfo("InterstitialAd...loading..Ad..");

        InterstitialAd.load(appContext,adUnitId, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;
                DebugLog.logInfo("interstitialAd onAdLoaded");

                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                        DebugLog.logDebug("interstitialAd onAdClicked");
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent();
                        DebugLog.logDebug("interstitialAd onAdDismissedFullScreenContent");

                        // Clearing the field lets the next loadAd call request a replacement.
                        interstitialAd = null;
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        super.onAdFailedToShowFullScreenContent(adError);
                        DebugLog.logDebug("interstitialAd onAdFailedToShowFullScreenContent :"+adError.getMessage());

                        interstitialAd = null;
                    }

                    @Override
                    public void onAdImpression() {
                        super.onAdImpression();
                        DebugLog.logDebug("interstitialAd onAdLoaded");
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        super.onAdShowedFullScreenContent();
                        DebugLog.logDebug("interstitialAd onAdShowedFullScreenContent");
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {

                DebugLog.logInfo("interstitialAd load failed: "+ loadAdError.getMessage());

                interstitialAd = null;
            }
        });
    }

    public void showAd(Activity activity) {

        if (isIntervalElapsed() && interstitialAd != null) {
            // Dropping pending callbacks makes rapid repeat calls collapse into a single show.
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The ad may have been cleared by a dismiss or a show failure during the 500
                    // ms delay.
                    if (interstitialAd == null) {
                        return;
                    }
                    interstitialAd.show(activity);
                    saveLastShowTime();
                }
            }, 500);

        }

        // try to reload
        loadAd(context);
    }
}
