/*
 * Banner ad listener that logs each ad event and turns load results into a single delayed
 * readiness notice. Subclasses override onReadyAfterDelay, which runs 500 ms after the first
 * successful load. The loading flag suppresses later notices until a load failure clears it.
 */
package com.ou.android.ads;

import android.os.Handler;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.ou.android.debug.DebugLog;

public abstract class LoggingAdListener extends AdListener
{
    /**
     * True once a readiness notice has been scheduled; only onAdFailedToLoad resets it.
     */
    boolean loading = false;

    public void onReadyAfterDelay() {

    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
        DebugLog.logDebug("onAdClosed...");
    }

    /**
     * Called when an ad request failed.
     */
    @Override
    public void onAdFailedToLoad(LoadAdError errorCode) {
        super.onAdFailedToLoad(errorCode);

        final int errCode = errorCode.getCode();
        String detailsOutput = "--";
        // Maps the four known request error codes to a readable label. Any other code keeps the
        // "--" placeholder.
        switch (errCode) {
            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                detailsOutput = "Internal error!";
                break;
            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                detailsOutput = "Invalid request!";
                break;
            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                detailsOutput = "Network error!";
                break;
            case AdRequest.ERROR_CODE_NO_FILL:
                detailsOutput = "No Ad Fill!";
                break;
        }

        DebugLog.logDebug("onAdFailedToLoad...errrCode:"+ String.valueOf(errCode) + "  Failure Reason:["
                + detailsOutput +"] " + errorCode.getMessage());

        // Clearing the flag lets the next successful load schedule a new notice.
        loading = false;
    }

    @Override
    public void onAdImpression() {
        super.onAdImpression();
        DebugLog.logDebug("onAdImpression...");
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        DebugLog.logDebug("onPresentScreen...");
        // Notify once, half a second after the first load.
        if (!loading) {
            (new Handler()).postDelayed(new Runnable(){
                public void run(){
                    onReadyAfterDelay();
                }
            }, 500);

            loading = true;
        }
    }

    @Override
    public void onAdOpened() {
        super.onAdOpened();
        DebugLog.logDebug("onAdOpened...");
    }
}
