/*
 * Keeps one shared ProgressDialog for the whole app and shows, updates or dismisses it on the main
 * thread. showProgress reuses the existing dialog with a new message. It replaces the dialog only
 * when its owner activity is finishing or destroyed. Each show and dismiss first checks that the
 * owner activity is still live. A generation counter lets dismissProgressDialog cancel a show that
 * was queued earlier and hasn't run yet.
 */
package app.util2;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.util.Log;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class LoadingUtils {

    /**
     * Set in showProgress and cleared by the dismiss methods; null when no progress dialog is
     * tracked.
     */
    private static ProgressDialog progressDialog;

    // Changes on each dismissProgressDialog, so a show posted before it is skipped.
    private static final AtomicInteger showGeneration = new AtomicInteger();

    static ProgressDialog getProgressDialog() {
        return progressDialog;
    }

    static void setProgressDialog(ProgressDialog progressDialogL) {
        progressDialog = progressDialogL;
    }

    /**
     * 检查Activity是否可以显示dialog
     */
    static boolean canShowDialog(Activity activity) {
        // One rule for both show and dismiss: the activity must be non-null, not finishing and not
        // destroyed.
        return isActivityActive(activity);
    }

    public static void dismissProgressDialog() {
        // Bumped even when no dialog exists, so a show queued earlier is still skipped.
        showGeneration.incrementAndGet();
        if (null != progressDialog) {
            // The field is cleared at once while the actual dismiss is posted to the main thread;
            // the posted runnable keeps its own reference.
            dismissDialogSafely(progressDialog);
            progressDialog = null;
        }
    }

    public static void dismissProgressDialogFor(Activity activity) {
        if(null == progressDialog) {
            return;
        }

        // Compares by reference: only the dialog owned by this exact activity is dismissed.
        if(progressDialog.getOwnerActivity() == activity) {
            dismissDialogSafely(progressDialog);
            progressDialog = null;
        }
    }

    private static boolean isActivityActive(Activity activity) {
        if(null == activity) {
            return false;
        }
        if (activity.isFinishing()) {
            return false;
        }

        return !activity.isDestroyed();
    }

    public static void dismissDialogSafely(final Dialog dialog) {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (dialog != null && dialog.isShowing()) {
                        // A dialog with a null owner activity fails this check, so it is neither
                        // dismissed nor shown here.
                        if(canShowDialog(dialog.getOwnerActivity())) {
                            dialog.dismiss();
                        }
                    }
                } catch (Exception e) {
                    Log.e("LoadingUtility", "dialog dismiss error", e);
                }
            }
        });
    }

    public static void showDialogSafely(final Dialog dialog) {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (dialog != null && !dialog.isShowing()) {
                        if(canShowDialog(dialog.getOwnerActivity())) {
                            dialog.show();
                        }
                    }
                } catch (Exception e) {
                    Log.e("LoadingUtility", "dialog show error", e);
                }
            }
        });

    }

    public static void showProgressById(Activity activity, int messageResId) {
        String message = activity.getString(messageResId);
        showProgress(activity, message);
    }

    public static void showProgress(final Activity activity, final String message) {
        // Read on the caller's thread: if showProgress reads 3 and a dismiss raises it to 4 before
        // the runnable runs, the runnable sees 3 != 4 and returns.
        final int generation = showGeneration.get();
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (generation != showGeneration.get()) {
                    return;
                }
                if (!canShowDialog(activity)) {
                    return;
                }

                // 之前Activity对应的Dialog可能并未dismiss
                if (progressDialog != null && !canShowDialog(progressDialog.getOwnerActivity())) {

                    // The stale dialog from a dead activity is dropped so a new one is created for
                    // this activity.
                    dismissDialogSafely(progressDialog);

                    progressDialog = null;

                }

                // An existing dialog whose owner is still live is kept, even if that owner is
                // another activity; only the message changes.
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(activity);
                    // Back and outside touches can't close it; only the dismiss methods do.
                    progressDialog.setCancelable(false);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.setOwnerActivity(activity);
                }
                progressDialog.setMessage(message);

                // Posted once more, so the show happens on a later main-loop pass; a dialog
                // already showing is left as is and only its message changes.
                showDialogSafely(progressDialog);
            }
        });
    }

}
