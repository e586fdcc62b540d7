/*
 * Sends analytics events both to Umeng (MobclickAgent) and to Firebase Analytics, after
 * initAnalytics has set up Umeng. Every public logging method ends in sendEvent, which returns at
 * once in debug builds. The keyed variants drop an event entirely when the key or the value is
 * null or empty. Parameters go only to Firebase, which also gets the current book's id and name
 * whenever a parameter map is passed; Umeng receives just the event name.
 */
package app.util2;

import android.content.Context;
import android.os.Bundle;

import app.config.UmengConfig;
import app.legacy.Book2;
import app.legacy.BookManager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ou.android.debug.BuildFlags;
import com.ou.android.debug.DebugLog;
import com.ou.android.debug.DebugFlags;
import com.ou.wordtree.common.TEApplication;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public abstract class AnalyticsUtils {

    public static void initAnalytics(Context context) {
        UMConfigure.setLogEnabled(DebugFlags.isDebugBuild());
        // The channel stays empty unless channel support is enabled and the manifest has a
        // UMENG_CHANNEL meta-data value; a null lookup keeps the empty string.
        String s = "";
        if (BuildFlags.isChannelEnabled()) {
            String ms = ManifestUtils.getMetaData(context, "UMENG_CHANNEL");
            if (null != ms)
                s = ms;
        }
        // preInit runs before init, and both get the same app key and channel.
        UMConfigure.preInit(context, UmengConfig.appKey, s);
        UMConfigure.init(context, UmengConfig.appKey, s, UMConfigure.DEVICE_TYPE_PHONE, UmengConfig.pushSecret);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }

    public static void logEvent(String eventName) {

        // No parameter map is passed, so Firebase gets an empty bundle without the book fields.
        logEventInContext(TEApplication.appContext, eventName);
    }

    public static void logEventWithValue(String eventName, String eventValue) {
        // The event name doubles as the parameter key, so logEventWithValue("share", "wechat")
        // sends event "share" with {share: wechat}.
        logEventWithKey(eventName, eventName, eventValue);
    }

    public static void logEventWithKey(String eventName, String key, String value) {
        if (key == null || "".equals(key)) {
            return;
        }
        if (value == null || "".equals(value)) {
            return;
        }
        Map<String, String> param = new HashMap<String, String>();
        param.put(key, value);
        logEventWithParams(eventName, param);
    }

    public static void logEventWithParams(String eventName, Map<String, String> params) {

        sendEvent(TEApplication.appContext, eventName, params);
    }

    private static void logEventInContext(Context context, String event) {
        sendEvent(context, event, null);
    }

    private static void sendEvent(Context context, String event, Map<String, String> params) {
        if (DebugFlags.isDebugBuild()) {
            return;
        }

        // Umeng gets only the event name; the params are not forwarded to it.
        MobclickAgent.onEvent(context, event);

        final FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        Bundle bundle = new Bundle();
        if (null != params) {
            Set<String> keys = params.keySet();
            for (String key : keys) {
                // Entries with null values are skipped, so the bundle holds only non-null strings.
                if (null != params.get(key)) {
                    bundle.putString(key, params.get(key));
                    DebugLog.logDebug(key + ":" + params.get(key));
                }
            }
            // Book fields are added only inside the params branch, so parameterless events carry
            // no book info.
            Book2 currentBook = BookManager.UserProfileCache.getInstance().getCurrentBook();

            if (null != currentBook) {
                if (null != currentBook.getBookId()) {
                    bundle.putString("bookId", String.valueOf(currentBook.getBookId()));
                }
                bundle.putString("bookName", currentBook.getBookName());
            }
        }

        // Firebase is called even when the bundle is empty.
        mFirebaseAnalytics.logEvent(event, bundle);
    }


    public static void logWordEvent(String event, String word) {
        logEventWithKey(event, "word", word);
    }

}
