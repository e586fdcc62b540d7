/*
 * Holds ad-display flags and an interstitial interval read from Firebase Remote Config, in one
 * instance built when the class loads. The constructor registers in-code defaults and copies the
 * current values into plain fields. The getters only read those fields, so their answers change
 * only when loadFlags runs again. fetchConfig asks the service to fetch and activate new values
 * and reloads the fields on success. On failure or cancel it leaves the fields as they are and
 * logs the current set.
 */
package app.ad.config;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import android.app.Activity;

import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;

import com.ou.android.debug.DebugLog;
import com.ou.android.debug.LogSwitch;

import java.util.HashMap;
import java.util.Map;

public class AdConfig {
    /**
     * The single instance is created by the static block below and returned by getInstance; the
     * constructor is private, so no other instance exists.
     */
    private static AdConfig instance;

    private static String rectAdOnDictKey = "kWordTree_ShowRectAdOnDict";
    private static String adOnCardKey = "kWordTree_ShowAdOnCard";
    private static String adOnDetailKey = "kWordTree_ShowAdOnDetail";
    private static String adOnResultKey = "kWordTree_ShowAdOnResult";
    private static String intervalMinutesKey = "kWordTree_IntervalMinutes";

    // created after the keys above are set
    static {
        instance = new AdConfig();
    }

    /**
     * The shared Remote Config object; it is assigned once in the constructor and read by
     * loadFlags and fetchConfig.
     */
    private FirebaseRemoteConfig remoteConfig;

    public boolean isRectAdOnDictEnabled() {
        return rectAdOnDictEnabled;
    }

    public boolean isAdOnCardEnabled() {
        return adOnCardEnabled;
    }

    public boolean isAdOnDetailEnabled() {
        return adOnDetailEnabled;
    }

    public boolean isAdOnResultEnabled() {
        return adOnResultEnabled;
    }

    public int getIntervalMinutes() {
        return intervalMinutes;
    }

    /**
     * These cached copies hold Java defaults (false, 0) only until the constructor's loadFlags
     * call fills them.
     */
    private boolean rectAdOnDictEnabled;
    private boolean adOnCardEnabled;

    private boolean adOnDetailEnabled;
    private boolean adOnResultEnabled;
    private int intervalMinutes;

    private AdConfig() {
        remoteConfig = FirebaseRemoteConfig.getInstance();

        // With logging on, a fetch may repeat 2 seconds after the last one and gives up after 10
        // seconds.
        if(LogSwitch.isLogEnabled()) {
            FirebaseRemoteConfigSettings deSettings = new FirebaseRemoteConfigSettings.Builder()
                    .setMinimumFetchIntervalInSeconds(2L)
                    .setFetchTimeoutInSeconds(10L)
                    .build();
            remoteConfig.setConfigSettingsAsync(deSettings);
        }

        // pre-defined default values.
        remoteConfig.setDefaultsAsync(defaultValues());
        // Flags are read at once, so the getters have values before any fetch has finished.
        loadFlags();
    }

    /**
     * Copies each remote value into its field and then logs the whole set; run from the
     * constructor and after each successful fetch.
     */
    private void loadFlags() {
        rectAdOnDictEnabled = remoteConfig.getBoolean(rectAdOnDictKey);
        adOnCardEnabled = remoteConfig.getBoolean(adOnCardKey);
        adOnDetailEnabled = remoteConfig.getBoolean(adOnDetailKey);
        adOnResultEnabled = remoteConfig.getBoolean(adOnResultKey);
        // getLong returns a long; the cast keeps only the int range.
        intervalMinutes = (int) remoteConfig.getLong(intervalMinutesKey);

        printConfig();
    }

    /**
     * Defaults apply to any key with no fetched value: the rectangle ad on the dictionary is off,
     * the three interstitial placements are on, and the interval is 9 minutes.
     */
    private Map defaultValues() {
        Map defValues = new HashMap<>();
        defValues.put(rectAdOnDictKey, false);
        defValues.put(adOnCardKey, true);
        defValues.put(adOnDetailKey, true);
        defValues.put(adOnResultKey, true);
        defValues.put(intervalMinutesKey, 9);

        return defValues;
    }

    /**
     * Writes nothing unless LogSwitch reports logging enabled.
     */
    private void printConfig() {
        if (LogSwitch.isLogEnabled()) {
            DebugLog.logDebug("-------------------------------------");

            DebugLog.logDebug("isEnableRectAdOnDict                = " + (this.isRectAdOnDictEnabled() ? "true" : "false"));

            DebugLog.logDebug("isEnableInterstitialAdOnCard        = " + (this.isAdOnCardEnabled() ? "true" : "false"));
            DebugLog.logDebug("isEnableInterstitialAdOnDetail      = " + (this.isAdOnDetailEnabled() ? "true" : "false"));
            DebugLog.logDebug("isEnableInterstitialAdOnTestResult  = " + (this.isAdOnResultEnabled() ? "true" : "false"));
            DebugLog.logDebug("interstitialAdIntervalMinutes       = " + this.getIntervalMinutes() + " m");


            DebugLog.logDebug("-------------------------------------");
        }
    }

    public static AdConfig getInstance() {
        return instance;
    }

    /**
     * Starts an asynchronous fetch-and-activate and returns at once; the fields change later,
     * inside the completion callback.
     */
    public void fetchConfig(Activity activity) {
        remoteConfig.fetchAndActivate()
                .addOnFailureListener(new OnFailureListener(){
                    @Override
                    public void onFailure(Exception e) {
                        DebugLog.logDebug("----------Fetch config failed!"+e.getMessage());
                        AdConfig.this.printConfig();
                    }
                })
                .addOnCanceledListener(new OnCanceledListener(){
                    @Override
                    public void onCanceled() {
                        DebugLog.logDebug("----------Fetch config Canceled!");
                        AdConfig.this.printConfig();
                    }
                })
                .addOnCompleteListener(activity,new OnCompleteListener<Boolean>() {
                    // Registered with the activity, so this callback is tied to its lifecycle; a
                    // failed or canceled task also reaches it, in the else branch, besides the
                    // listeners above.
                    @Override
                    public void onComplete(Task<Boolean> task) {
                        // An unsuccessful task counts as failure: flags stay as they were.
                        if (task.isSuccessful()) {
                            DebugLog.logDebug("----------Config params updated: " + task.getResult());

                            // getResult tells whether fetched values were newly activated; the
                            // fields are reloaded either way.
                            AdConfig.this.loadFlags();
                        } else {
                            DebugLog.logDebug("----------Fetch config failed!");
                            AdConfig.this.printConfig();
                        }
                    }
                });
    }
}
