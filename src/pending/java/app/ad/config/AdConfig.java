package app.ad.config;

import R2.n_2;

import android.app.Activity;

import c2.d_2;
import c2.e_2;
import c2.f_2;
import c2.j_2;

import com.ou.android.debug.DebugLog;
import com.ou.android.debug.LogSwitch;

import java.util.HashMap;
import java.util.Map;

/**
 * Singleton with ad flags from remote config: they start as the defaults below and change only
 * after a successful fetch.
 */
public class AdConfig {
    private static AdConfig instance;

    /**
     * Static initialisers run in text order; these keys must stay above the static block, because
     * the constructor reads them.
     */
    private static String rectAdOnDictKey = "kWordTree_ShowRectAdOnDict";
    private static String adOnCardKey = "kWordTree_ShowAdOnCard";
    private static String adOnDetailKey = "kWordTree_ShowAdOnDetail";
    private static String adOnResultKey = "kWordTree_ShowAdOnResult";
    private static String intervalMinutesKey = "kWordTree_IntervalMinutes";

    // created after the keys above are set
    static {
        instance = new AdConfig();
    }

    private com.google.firebase.remoteconfig.a_2 remoteConfig;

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

    private boolean rectAdOnDictEnabled;
    private boolean adOnCardEnabled;

    private boolean adOnDetailEnabled;
    private boolean adOnResultEnabled;
    private int intervalMinutes;

    private AdConfig() {
        remoteConfig = com.google.firebase.remoteconfig.a_2.k();

        // Custom fetch settings are applied only when logging is on; otherwise the library's own
        // settings hold.
        if(LogSwitch.isLogEnabled()) {
            n_2 deSettings = new n_2.b_2()
                    .e(2L)
                    .d(10L)
                    .c();
            remoteConfig.u(deSettings);
        }

        // pre-defined default values.
        remoteConfig.w(defaultValues());
        // Defaults are set first, so flags read before any fetch get them: rect ad off, other
        // three on, interval 9.
        loadFlags();
    }

    private void loadFlags() {
        rectAdOnDictEnabled = remoteConfig.j(rectAdOnDictKey);
        adOnCardEnabled = remoteConfig.j(adOnCardKey);
        adOnDetailEnabled = remoteConfig.j(adOnDetailKey);
        adOnResultEnabled = remoteConfig.j(adOnResultKey);
        // m returns a long; the cast keeps only the int range.
        intervalMinutes = (int) remoteConfig.m(intervalMinutesKey);

        printConfig();
    }

    private Map defaultValues() {
        Map defValues = new HashMap<>();
        defValues.put(rectAdOnDictKey, false);
        defValues.put(adOnCardKey, true);
        defValues.put(adOnDetailKey, true);
        defValues.put(adOnResultKey, true);
        defValues.put(intervalMinutesKey, 9);

        return defValues;
    }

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
     * The listener is bound to activity. Only the success path reloads flags; failure and cancel
     * just log the current values.
     */
    public void fetchConfig(Activity activity) {
        remoteConfig.i()
                .f(new f_2(){
                    @Override
                    public void onFailure(Exception e) {
                        DebugLog.logDebug("----------Fetch config failed!"+e.getMessage());
                        AdConfig.this.printConfig();
                    }
                })
                .a(new d_2(){
                    @Override
                    public void a() {
                        DebugLog.logDebug("----------Fetch config Canceled!");
                        AdConfig.this.printConfig();
                    }
                })
                .c(activity,new e_2() {
                    @Override
                    public void a(j_2 task) {
                        // p() false counts as failure: flags stay as they were.
                        if (task.p()) {
                            DebugLog.logDebug("----------Config params updated: " + task.m());

                            AdConfig.this.loadFlags();
                        } else {
                            DebugLog.logDebug("----------Fetch config failed!");
                            AdConfig.this.printConfig();
                        }
                    }
                });
    }
}
