/*
 * Shows a single-choice language picker whose items come from LanguageManager and whose checked
 * item is the saved index. For a BaseActivity, the lock counter is raised on open and lowered once
 * when the dialog ends by a choice, the cancel button, or cancelling. Picking an item shows a
 * progress dialog. The calling thread's Handler then saves the index, restarts via restartRoot,
 * dismisses the progress dialog and shows a toast.
 */
package app.util2;

import com.ou.wordtree.R;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;

import app.ui.util.LanguageManager;

import com.ou.wordtree.common.BaseActivity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class LanguageDialog {

    public static void showLanguageDialog(final Activity activity) {

        // Balanced by lockDecrement in the item click handler, in the cancel button and in the cancel listener.
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).lockIncrement();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getResources().getString(R.string.language_dialog_title));
        builder.setSingleChoiceItems(LanguageManager.getInstance().getLayoutResId(),
                LanguageManager.getInstance().getSavedLanguageIndex(),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, final int which) {
                        // dismiss, not cancel, so the cancel listener doesn't fire and the lock is
                        // lowered only once here.
                        dialog.dismiss();

                        if (activity instanceof BaseActivity) {
                            ((BaseActivity) activity).lockDecrement();
                        }
                        // The progress dialog is requested before the language switch is posted,
                        // so it is pending while the restart waits.
                        LoadingUtils.showProgressById(activity, R.string.language_dialog_progress);

                        // Bound to the thread running onClick, so the language work runs back on
                        // that thread; the executor only adds one hop before the post.
                        final Handler handler = new Handler();
                        ExecutorService executor = Executors.newSingleThreadExecutor();
                        executor.submit(new Runnable() {
                            public void run() {
                                handler.post(new Runnable() {
                                    public void run() {
                                        // The index is saved before restartRoot so the restarted
                                        // screens read the new language; the progress dialog is
                                        // dismissed after the restart call.
                                        LanguageManager.getInstance().setLanguageIndex(which);
                                        LanguageManager.getInstance().restartRoot(activity);
                                        LoadingUtils.dismissProgressDialog();

                                        ToastUtils.showToast(R.string.language_dialog_done);
                                    }
                                });
                            }
                        });
                        // The single task still runs; shutdown frees the thread once it has
                        // posted.
                        executor.shutdown();

                    }
                });

        // Cancel closes the dialog without changing the language, and lowers the lock again.
        builder.setNegativeButton(activity.getResources().getString(R.string.language_dialog_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                if (activity instanceof BaseActivity) {
                    ((BaseActivity) activity).lockDecrement();
                }
            }
        });
        AlertDialog mAlertDialog = builder.create();
        // Back press or a touch outside cancels the dialog; this listener lowers the lock for that
        // path, which neither button handler covers.
        mAlertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (activity instanceof BaseActivity) {
                    ((BaseActivity) activity).lockDecrement();
                }
            }
        });
        mAlertDialog.show();
    }

}
