/*
 * Stand-in for io.github.rupinderjeet.kprogresshud.KProgressHUD (KProgressHUD library, not served):
 * a modal dialog with a label, a details label and a progress bar; only the members BooksAllActivity
 * calls (create, setStyle, setMaxProgress, setCancellable, setAutoDismiss, setDetailsLabel, setLabel,
 * show, setProgress, dismiss).
 */
package io.github.rupinderjeet.kprogresshud;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class KProgressHUD {

    public enum Style { SPIN_INDETERMINATE, PIE_DETERMINATE, ANNULAR_DETERMINATE, BAR_DETERMINATE }

    private final Context context;
    private final Dialog dialog;
    private final ProgressBar progressBar;
    private final TextView label;
    private final TextView details;
    private int maxProgress = 100;
    private boolean autoDismiss = true;

    private KProgressHUD(Context context) {
        this.context = context;
        dialog = new Dialog(context);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        box.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xCC000000);
        bg.setCornerRadius(pad / 2f);
        box.setBackground(bg);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(maxProgress);
        label = new TextView(context);
        label.setTextColor(Color.WHITE);
        label.setVisibility(View.GONE);
        details = new TextView(context);
        details.setTextColor(Color.WHITE);
        details.setVisibility(View.GONE);
        box.addView(progressBar, new LinearLayout.LayoutParams(pad * 8, LinearLayout.LayoutParams.WRAP_CONTENT));
        box.addView(label);
        box.addView(details);
        dialog.setContentView(box);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public static KProgressHUD create(Context context) {
        return new KProgressHUD(context);
    }

    public KProgressHUD setStyle(Style style) {
        // Every style here is the same horizontal bar, only made indeterminate for
        // SPIN_INDETERMINATE, while the KProgressHUD library draws a spinner for that style and a
        // pie, ring or bar view for the determinate ones.
        progressBar.setIndeterminate(style == Style.SPIN_INDETERMINATE);
        return this;
    }

    public KProgressHUD setMaxProgress(int max) {
        maxProgress = max;
        progressBar.setMax(max);
        return this;
    }

    public KProgressHUD setCancellable(boolean cancellable) {
        dialog.setCancelable(cancellable);
        return this;
    }

    /** With auto dismiss, reaching the max progress closes the HUD. */
    public KProgressHUD setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
        return this;
    }

    public KProgressHUD setLabel(String text) {
        label.setText(text);
        label.setVisibility(text == null ? View.GONE : View.VISIBLE);
        return this;
    }

    public KProgressHUD setDetailsLabel(String text) {
        details.setText(text);
        details.setVisibility(text == null ? View.GONE : View.VISIBLE);
        return this;
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
        if (autoDismiss && progress >= maxProgress) {
            dismiss();
        }
    }

    public KProgressHUD show() {
        if (!isShowing()) dialog.show();
        return this;
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        if (dialog.isShowing()) dialog.dismiss();
    }
}
