/*
 * Asks the user for an app review and opens an app store. A counter and the user's last answer
 * live in one private preferences file. promptReview counts each call while no lasting answer is
 * stored and shows a dialog on every third call. The dialog's buttons record the answer, and the
 * positive one opens a store. openAppStore picks a store package from the build type and the
 * device vendor, and hands off to openFallbackStore when no vendor-specific store applies.
 */
package app.ui.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import app.util2.DeviceInfo;
import app.util2.ToastUtils;

import com.ou.android.debug.DebugFlags;
import com.ou.wordtree.R;
import com.ou.wordtree.util.MarketUtils;

public class ReviewManager {
    /**
     * The single instance, created by the static block and returned by getInstance.
     */
    private static ReviewManager instance;

    static {
        instance = new ReviewManager();
    }

    /**
     * Application context set by promptReview and used by the preference helpers; both helpers
     * assume it is set.
     */
    private Context context;

    /**
     * Stored codes: 1 after the positive button and 2 after the neutral button. The default is 0,
     * and the negative button also stores 0.
     */
    private int getReviewResult() {
        SharedPreferences preferences = context.getSharedPreferences("PrefReviewUtility", Context.MODE_PRIVATE);
        int result = 0;
        if (preferences != null) {
            result = preferences.getInt("PreKey_Review_Result", 0);
        }

        return result;
    }

    /**
     * commit writes synchronously before the button handler goes on.
     */
    private void saveReviewResult(int result) {
        SharedPreferences preferences = context.getSharedPreferences("PrefReviewUtility", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("PreKey_Review_Result", result);
        editor.commit();
    }

    public static ReviewManager getInstance() {
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void promptReview(Activity activity) {
        // Context is set to the activity's application context so the preference helpers below can use it.
        this.setContext(activity.getApplicationContext());

        // Only result 0 lets the counter advance, so after a positive or neutral answer this
        // method does nothing on later calls.
        int result = getReviewResult();
        if (result == 0) {
            // This is the same named file the helpers use through the application context, since
            // preference files are per app.
            SharedPreferences preferences = activity.getSharedPreferences("PrefReviewUtility", Context.MODE_PRIVATE);
            if (preferences != null) {
                int review_needed_counter = preferences.getInt("PreKey_UserReview_needed_show_times", 0);
                review_needed_counter += 1;
                // The counter is incremented before the test, so the dialog appears on calls 3, 6,
                // 9 and so on; calls 1, 2, 4 and 5 only save the count.
                if (review_needed_counter % 3 == 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    // setCancelable(false) keeps back presses and outside touches from dismissing
                    // the dialog, so one of the three buttons decides the outcome.
                    builder.setTitle(activity.getString(R.string.reviewTitle)).setMessage(activity.getString(R.string.review_message)).setCancelable(false).setPositiveButton(activity.getString(R.string.review_positive_button), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The answer is saved before the store opens, so prompting stops even
                            // if no store can be launched.
                            saveReviewResult(1);
                            openAppStore(activity);
                        }
                    }).setNeutralButton(activity.getString(R.string.review_neutral_button), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            saveReviewResult(2);
                            dialog.cancel();
                        }
                    }).setNegativeButton(activity.getString(R.string.review_negative_button), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Storing 0 keeps the prompt alive, so it returns three calls later.
                            saveReviewResult(0);
                            dialog.cancel();
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                }

                // The counter is saved on every call, whether or not the dialog was shown, and
                // before the user answers it.
                SharedPreferences.Editor editor = preferences.edit();
                editor.putInt("PreKey_UserReview_needed_show_times", review_needed_counter);
                editor.commit();

            }
        }
    }

    /**
     * Debug builds open the platform store package at once. Otherwise each vendor check needs both
     * a matching device and that vendor's store installed, and the first match opens.
     */
    public void openAppStore(Activity activity) {
        if (DebugFlags.isDebugBuild()) {
            MarketUtils.openMarket(activity, activity.getPackageName(), "com.android.vending");
            return;
        }

        if (DeviceInfo.isHuawei() && MarketUtils.isPackageInstalled(activity.getApplicationContext(), "com.huawei.appmarket")) {
            MarketUtils.openMarket(activity, activity.getPackageName(), "com.huawei.appmarket");
            return;
        }

        if (DeviceInfo.isHonor() && MarketUtils.isPackageInstalled(activity.getApplicationContext(), "com.hihonor.appmarket")) {
            MarketUtils.openMarket(activity, activity.getPackageName(), "com.hihonor.appmarket");
            return;
        }

        if (DeviceInfo.isXiaomi() && MarketUtils.isPackageInstalled(activity.getApplicationContext(), "com.xiaomi.market")) {
            MarketUtils.openMarket(activity, activity.getPackageName(), "com.xiaomi.market");
            return;
        }

        if (DeviceInfo.isVivo() && MarketUtils.isPackageInstalled(activity.getApplicationContext(), "com.bbk.appstore")) {
            MarketUtils.openMarket(activity, activity.getPackageName(), "com.bbk.appstore");
            return;
        }

        if (DeviceInfo.isOppo() && MarketUtils.isPackageInstalled(activity.getApplicationContext(), "com.oppo.market")) {
            MarketUtils.openMarket(activity, activity.getPackageName(), "com.oppo.market");
            return;
        }

        // Reached when no vendor branch matched, for example on a matching device whose own store
        // is missing; the fallback may still open another store that is installed.
        openFallbackStore(activity);

    }

    /**
     * Tries a fixed list of store packages in order regardless of the device, with the platform
     * store package last, and opens the first installed one.
     */
    public void openFallbackStore(Activity activity) {
        if (MarketUtils.isPackageInstalled(activity.getApplicationContext(), "com.huawei.appmarket")) {
            MarketUtils.openMarket(activity, activity.getPackageName(), "com.huawei.appmarket");
            return;
        }

        if (MarketUtils.isPackageInstalled(activity.getApplicationContext(), "com.hihonor.appmarket")) {
            MarketUtils.openMarket(activity, activity.getPackageName(), "com.hihonor.appmarket");
            return;
        }

        if (MarketUtils.isPackageInstalled(activity.getApplicationContext(), "com.xiaomi.market")) {
            MarketUtils.openMarket(activity, activity.getPackageName(), "com.xiaomi.market");
            return;
        }

        if (MarketUtils.isPackageInstalled(activity.getApplicationContext(), "com.bbk.appstore")) {
            MarketUtils.openMarket(activity, activity.getPackageName(), "com.bbk.appstore");
            return;
        }

        if (MarketUtils.isPackageInstalled(activity.getApplicationContext(), "com.oppo.market")) {
            MarketUtils.openMarket(activity, activity.getPackageName(), "com.oppo.market");
            return;
        }

        if (MarketUtils.isPackageInstalled(activity.getApplicationContext(), "com.tencent.android.qqdownloader")) {
            MarketUtils.openMarket(activity, activity.getPackageName(), "com.tencent.android.qqdownloader");
            return;
        }

        if (MarketUtils.isPackageInstalled(activity.getApplicationContext(), "com.pp.assistant")) {
            MarketUtils.openMarket(activity, activity.getPackageName(), "com.pp.assistant");
            return;
        }

        if (MarketUtils.isPackageInstalled(activity.getApplicationContext(), "com.baidu.appsearch")) {
            MarketUtils.openMarket(activity, activity.getPackageName(), "com.baidu.appsearch");
            return;
        }

        if (MarketUtils.isPackageInstalled(activity.getApplicationContext(), "com.qihoo.appstore")) {
            MarketUtils.openMarket(activity, activity.getPackageName(), "com.qihoo.appstore");
            return;
        }

        if (MarketUtils.isPackageInstalled(activity.getApplicationContext(), "com.hiapk.marketpho")) {
            MarketUtils.openMarket(activity, activity.getPackageName(), "com.hiapk.marketpho");
            return;
        }

        if (MarketUtils.isPackageInstalled(activity.getApplicationContext(), "com.android.vending")) {
            MarketUtils.openMarket(activity, activity.getPackageName(), "com.android.vending");
            return;
        }

        // When no listed store is installed, a toast asks the user to search an app market for the
        // app's name.
        ToastUtils.show("请到应用市场搜索：" + activity.getString(R.string.app_name));

    }
}
