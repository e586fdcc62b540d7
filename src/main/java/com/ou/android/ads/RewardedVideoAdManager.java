/*
 * Singleton that loads one rewarded video ad and drives the flow of offering, showing and
 * rewarding it. loadAd records the latest activity and listener, which all later callbacks and
 * shows use, then fetches an ad unless one is held. requestWatchAd fetches a prompt text from
 * server config, and showAdPrompt shows a confirm dialog. The confirm button calls showAd, and
 * earning the reward calls the listener's onAdEncouraged. After the ad is dismissed or fails to
 * show, the held ad is cleared and a reload starts; after a show failure the reload waits for a
 * delay.
 */
package com.ou.android.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.ou.android.debug.DebugLog;
import com.ou.android.debug.LogSwitch;
import com.ou.wordtree.R;
import com.ou.wordtree.managers.servercfg.AppCfgManager;

import com.ou.wordtree.managers.servercfg.ServerCfgManager;
import app.dialog.WatchAdFlag;
import app.util2.AnalyticsUtils;
import app.util2.ThreadUtils;
import kotlin.Unit;

public class RewardedVideoAdManager
{
    /**
     * Callbacks the manager forwards to whichever caller ran loadAd last.
     */
    public interface RewardAdListener {

        void onAdHidden();

        void onAdShown();

        void onAdEncouraged();

        void onAdLoaded();
    }

    /**
     * Null until a load succeeds, and null again after a dismissal, a show failure or a load
     * failure; isLoaded reports this.
     */
    private RewardedAd              rewardedAd;
    private static RewardedVideoAdManager  instance = new RewardedVideoAdManager();

    /**
     * Overwritten by every loadAd call, and used as the host for dialogs and for showing the ad.
     */
    private Activity                activity;
    private RewardAdListener        listener;

    private RewardedVideoAdManager() {}


    /**
     * Shows the ad through the singleton and logs an analytics event. If no ad is loaded, showAd
     * does nothing and only the event is logged.
     */
    private static void onGoldConfirmed(DialogInterface dialogInterface, int i) {
        getInstance().showAd();

        AnalyticsUtils.logEvent("ShowAdGold");
    }

    private static void onDialogCancel(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }


    /**
     * A null or empty text falls back to the default description string. Because the dialog is not
     * cancelable, back press or an outside touch does not dismiss it, so the user must pick
     * confirm or cancel. Returns Unit so it can serve as the result of the Kotlin config callback.
     */
    private Unit showAdPrompt(String desc) {
        String text_desc = desc;
        if (text_desc == null || text_desc.isEmpty()) {
            text_desc = activity.getString(R.string.paid_watch_ad_desc);
        }

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        dialogBuilder.setTitle(activity.getString(R.string.txt_tip))
                .setMessage(text_desc).setCancelable(false)
                .setPositiveButton(activity.getString(R.string.paid_gold_confirm), (dialogInterface, i) -> {
                    onGoldConfirmed(dialogInterface,i);
                })
                .setNegativeButton(activity.getString(R.string.txt_cancel), (dialogInterface, i) -> {
                    onDialogCancel(dialogInterface, i);
                });
        AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.show();

        return Unit.INSTANCE;
    }

    public static RewardedVideoAdManager getInstance() {
        return instance;
    }

    public boolean isLoaded() {
        return rewardedAd != null;
    }

    public void loadAd(Activity activity ,RewardAdListener listener) {

        this.activity = activity;
        this.listener = listener;

        // A held ad short-circuits the load, but the activity and listener above have already been
        // replaced.
        if (rewardedAd != null) {
            DebugLog.logInfo("RewardedVideoAd...Prepared!!");
            return;
        }

        String adUnitId = BannerAds.rewardedAdUnitId;
        // With logging on, a fixed alternative unit id replaces the configured one.
        if (LogSwitch.isLogEnabled()) {
            adUnitId = "ca-app-pub-3940256099942544/5224354917";
        }

        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(activity, adUnitId,
                adRequest, new RewardedAdLoadCallback() {
                    @Override
                    public void onAdLoaded(RewardedAd ad) {
                        super.onAdLoaded(ad);

                        rewardedAd = ad;
                        DebugLog.logInfo("RewardedVideoAd...Receive..Ad!");
                        // The listener is notified before the full-screen callback is attached.
                        if (RewardedVideoAdManager.this.listener != null) {
                            RewardedVideoAdManager.this.listener.onAdLoaded();
                        }

                        rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdClicked() {
                                super.onAdClicked();
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                super.onAdDismissedFullScreenContent();

                                if (RewardedVideoAdManager.this.listener != null) {
                                    RewardedVideoAdManager.this.listener.onAdHidden();
                                }

                                // Cleared before the reload call, so loadAd does not return early
                                // on the ad just dismissed.
                                rewardedAd = null;

                                loadAd(RewardedVideoAdManager.this.activity, RewardedVideoAdManager.this.listener);
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                super.onAdFailedToShowFullScreenContent(adError);

                                DebugLog.logError("RewardVideoAdManager >> Failed to load ad: "+ adError.getMessage());

                                rewardedAd = null;

                                if (RewardedVideoAdManager.this.activity != null) {
                                    // Retries through ThreadUtils with a 3.f delay and checks the
                                    // activity again when the retry runs.
                                    ThreadUtils.runDelayed(3.f, new Runnable() {
                                        @Override
                                        public void run() {
                                            if (RewardedVideoAdManager.this.activity != null) {
                                                loadAd(RewardedVideoAdManager.this.activity, RewardedVideoAdManager.this.listener);
                                            }
                                        }
                                    });
                                }

                            }

                            @Override
                            public void onAdImpression() {
                                super.onAdImpression();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                super.onAdShowedFullScreenContent();

                                if (RewardedVideoAdManager.this.listener != null) {
                                    RewardedVideoAdManager.this.listener.onAdShown();
                                }
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        DebugLog.logError(loadAdError.getMessage());

                        // No retry is scheduled after a load failure; a later loadAd call starts
                        // the next attempt.
                        rewardedAd = null;
                    }
                });
    }

    /**
     * Empty hooks that BaseAdActivity calls from onPause and onResume.
     */
    public void pause() {

    }

    public void resume() {

    }

    public void showAd() {

        // Without a loaded ad, the call is silently ignored. The reward goes to whichever listener
        // is current when the reward fires.
        if (rewardedAd != null) {
            rewardedAd.show(this.activity, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                    DebugLog.logInfo("RewardedVideoAd...Need Reward User!");
                    if (listener != null) {
                        listener.onAdEncouraged();
                    }
                }
            });
        }
    }

    public void requestWatchAd() {
        // Without an activity from an earlier loadAd call there is no host for the dialog, so
        // nothing happens.
        if (this.activity == null) {
            return;
        }

        // WatchAdFlag picks which server config key supplies the prompt text.
        AppCfgManager.AppCfgKey cfgKey = WatchAdFlag.isEnabled() ? AppCfgManager.AppCfgKey.G_WTT_WatchAd : AppCfgManager.AppCfgKey.G_WTS_WatchAd;
        ServerCfgManager.Companion.getInstance().requestString(cfgKey, (value) -> {

            return showAdPrompt((String) value);
        });

    }
}
