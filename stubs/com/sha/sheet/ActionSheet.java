/*
 * Stand-in for com.sha.sheet.ActionSheet (ActionSheet library, not served): a bottom sheet with an
 * optional title and message, one row per ActionItem and a cancel row. Called members only:
 * create(builder block), Builder (title, message, actions, cancelable flags, show), Options,
 * ActionSheet(options).show(manager), dismiss().
 */
package com.sha.sheet;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class ActionSheet extends DialogFragment {

    public static class Options {
        private String title;
        private String message;
        private List<?> actions = Collections.emptyList();
        private boolean cancelable = true;
        private boolean cancelableOnActionClick = true;

        public String getTitle() { return title; }
        public void setTitle(String title) { this.title = title; }
        public String getMessage() { return message; }
        public void setMessage(String message) { this.message = message; }
        public List<?> getActions() { return actions; }
        public void setActions(List<?> actions) { this.actions = actions == null ? Collections.emptyList() : actions; }
        public boolean isCancelable() { return cancelable; }
        public void setCancelable(boolean cancelable) { this.cancelable = cancelable; }
        public boolean isCancelableOnActionClick() { return cancelableOnActionClick; }
        public void setCancelableOnActionClick(boolean value) { this.cancelableOnActionClick = value; }
    }

    /** Filled by the block given to create; show builds and shows the sheet. */
    public static class Builder extends Options {
        public ActionSheet show(FragmentManager manager) {
            ActionSheet sheet = new ActionSheet(this);
            sheet.show(manager);
            return sheet;
        }
    }

    public static Builder create(Function1<? super Builder, Unit> block) {
        Builder builder = new Builder();
        block.invoke(builder);
        return builder;
    }

    private final Options options;

    public ActionSheet() {
        this(new Options());
    }

    public ActionSheet(Options options) {
        this.options = options;
    }

    public void show(FragmentManager manager) {
        show(manager, "ActionSheet");
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = requireContext();
        BottomSheetDialog dialog = new BottomSheetDialog(context);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        if (options.getTitle() != null) box.addView(row(context, options.getTitle(), Color.DKGRAY, 16));
        if (options.getMessage() != null) box.addView(row(context, options.getMessage(), Color.GRAY, 13));
        for (Object o : options.getActions()) {
            if (!(o instanceof ActionItem)) continue;
            ActionItem item = (ActionItem) o;
            TextView row = row(context, item.getTitle(),
                    item.getStyle() == Style.DESTRUCTIVE ? Color.RED : Color.rgb(0, 122, 255), 18);
            row.setOnClickListener(v -> {
                if (options.isCancelableOnActionClick()) dismiss();
                item.getAction().invoke();
            });
            box.addView(row);
        }
        TextView cancel = row(context, context.getString(android.R.string.cancel), Color.BLACK, 18);
        cancel.setOnClickListener(v -> dismiss());
        box.addView(cancel);
        dialog.setContentView(box);
        setCancelable(options.isCancelable());
        return dialog;
    }

    private static TextView row(Context context, String text, int color, int sp) {
        TextView view = new TextView(context);
        int pad = (int) (14 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setGravity(Gravity.CENTER);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(sp);
        return view;
    }
}
