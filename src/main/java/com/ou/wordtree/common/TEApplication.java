/*
 * Application class that stores the app context and, once the privacy dialog has been agreed, sets
 * up logging, language, theme, analytics, storage and settings in a fixed order. Session and
 * sandbox start only when a current book exists, and config and sound data are preloaded on a
 * background thread at the end. Subclasses add their own setup through initExtras, and onTerminate
 * undoes the debug-only billing connection.
 */
package com.ou.wordtree.common;

import android.content.Context;

import com.ou.android.debug.DebugFlags;
import com.ou.android.debug.LogSwitch;
import com.ou.wordtree.managers.WordManager;
import com.ou.wordtree.managers.servercfg.AppCfgManager;
import com.ou.wordtree.util.SettingManager;
import com.ou.wordtree.util.ThemeManager;

import base.BaseApplication;
import app.billing.BillingManager;
import privacy.PrivacyDialog;
import app.legacy.BookManager.UserProfileCache;
import app.sandbox.SandboxManager;
import session.SessionManager;
import app.share.BookStorage;
import app.sound3.SoundManager;
import app.ui.util.ContextHolder;
import app.ui.util.DisplayHelper;
import app.ui.util.LanguageManager;
import app.ui.util.VersionUpdater;
import app.util2.DeviceInfo;
import app.util2.AnalyticsUtils;

public class TEApplication extends BaseApplication {

    /**
     * Static handle to the application context, assigned at the start of onCreate before any
     * module setup.
     */
    public static Context appContext;

    public TEApplication() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this.getApplicationContext();
        // Without agreement nothing is set up here; initModules is public, so it can be run later.
        if(PrivacyDialog.Companion.getInstance().isAgreed()){
            initModules();
        }
    }

    public void initModules(){
        LogSwitch.init();
        initBase();
        LanguageManager.getInstance().setContext(this);
        LanguageManager.getInstance().applyLocaleIfSet();
        ThemeManager.getInstance().setNightMode2(ThemeManager.getInstance().getNightMode());
        AnalyticsUtils.initAnalytics(this);
        // Subclass hook, called after analytics and before the context holder, word and book
        // managers are set up.
        initExtras();
        ContextHolder.getInstance().setContext(this);
        WordManager.getInstance();
        BookStorage.getInstance().init(this);
        // Without a current book, the session and sandbox are left uninitialized here.
        if (UserProfileCache.Companion.getInstance().getCurrentBook() != null) {
            SessionManager.getInstance().init(this);
            SandboxManager.instance.getCurrent().start();
        }
        VersionUpdater.getInstance().setContext(this);
        VersionUpdater.getInstance().checkVersionUpdate();
        if (DebugFlags.isProfiling()) {
            DeviceInfo.isHuawei().booleanValue();
        }
        if (DebugFlags.isDebugBuild()) {
            BillingManager.Companion.getAccessor().connect();
        }
        SettingManager.getInstance().loadSettings(this);
        DisplayHelper.getInstance().setContext(getApplicationContext());
        // Runs last, so preloading starts only after settings and the display helper have their
        // context.
        startPreloadThread();
    }

    private void startPreloadThread() {
        // A separate named thread lets config and sound preloading run without holding up
        // onCreate.
        new Thread(new Runnable() {
            @Override
            public void run() {
                AppCfgManager.Companion.preload();
                SoundManager.Companion.preload();
            }
        }, "WT-Startup-Preload").start();
    }

    /**
     * Empty by default.
     */
    public void initExtras(){

    }

    @Override
    public void onTerminate() {
        if (DebugFlags.isProfiling()) {
            DeviceInfo.isHuawei().booleanValue();
        }
        if (DebugFlags.isDebugBuild()) {
            // Matches the debug-only connect in initModules.
            BillingManager.Companion.getAccessor().disconnect();
        }
        super.onTerminate();
    }

    @Override
    public void onTrimMemory(int level){
        super.onTrimMemory(level);
    }
}
