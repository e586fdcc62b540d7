/*
 * Builds and shows AlertDialogs themed with ExitDialogTheme, with button labels taken from string
 * resources. buildDialog is the shared builder with a confirm and a cancel button.
 * createDialogBuilder and buildConfirmDialog return its builder as is. showConfirmDialog and
 * showDialogByResId show that builder with no cancel listener. showMessageDialog is built
 * separately and has one close button.
 */
package app.util2;

import com.ou.wordtree.R;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

public abstract class DialogUtils {

    /**
     * Nothing is shown here; showConfirmDialog calls show on the result. Both button labels come from
     * string resources.
     */
    public static AlertDialog.Builder buildDialog(Context context,
                                     String title,
                                     String message,
                                     DialogInterface.OnClickListener positiveButtonOnclick,
                                     DialogInterface.OnClickListener negativeButtonOnclick) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.ExitDialogTheme);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(context.getString(R.string.dialog_button_confirm), positiveButtonOnclick);
        // A null listener still adds the cancel button; pressing it only dismisses the dialog.
        builder.setNegativeButton(context.getString(R.string.dialog_button_cancel), negativeButtonOnclick);

        return builder;
    }

    public static AlertDialog.Builder createDialogBuilder(Context context, String title, String message,
            DialogInterface.OnClickListener positive, DialogInterface.OnClickListener negative) {
        // Same builder as buildDialog, with confirm and cancel labels and no extra setup.
        return buildDialog(context, title, message, positive, negative);
    }

    public static AlertDialog.Builder buildConfirmDialog(Context context, String title, String message,
            DialogInterface.OnClickListener positive, DialogInterface.OnClickListener negative) {
        return buildDialog(context, title, message, positive, negative);
    }

    public static void showDialogByResId(Context mContext,
                                         int titleResId,
                                         int msgResId,
                                         DialogInterface.OnClickListener positiveButtonOnclick) {
        // Both ids go through getString, so an id that doesn't exist throws
        // Resources.NotFoundException before any dialog is built.
        String title = mContext.getString(titleResId);
        String msg = mContext.getString(msgResId);
        showConfirmDialog(mContext, title, msg, positiveButtonOnclick);
    }

    public static void showMessageDialog(Context context, String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.ExitDialogTheme);
        builder.setTitle(title);
        builder.setMessage(message);
        // The close button sits in the negative slot with a null listener, so pressing it just
        // dismisses.
        builder.setNegativeButton(context.getString(R.string.dialog_button_close), null);
        builder.show();
    }

    public static void showConfirmDialog(Context context,
                                         String title,
                                         String message,
                                         DialogInterface.OnClickListener positiveButtonOnclick) {
        // Shows right away; the cancel button is present but has no listener.
        buildDialog(context, title, message, positiveButtonOnclick, null).show();
    }

}
