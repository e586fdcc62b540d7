/*
 * Inflates the alert layout into this slide-up container and wires its four buttons: the primary,
 * secondary and tertiary buttons each hide the view and then pass it to notifyListener, while the
 * close button only hides it. Both constructors run initViews right after the superclass
 * constructor, so the child views and their click handlers exist as soon as the view is built.
 */
package com.ou.android.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class AlertView extends SlideUpView {


    public interface AlertListener extends SlideListener {
    }

    private TextView titleView;
    private Button primaryButton;
    private Button secondaryButton;
    private Button tertiaryButton;
    private Button closeButton;

    /**
     * Each lookup assumes the inflated layout contains that id, because the click listeners below
     * are set on the results without a check.
     */
    private void initViews(Context context) {
        // With this as the root, the layout is attached as children of this view and inflate
        // returns this view, so the lookups search the newly added children.
        View v = inflate(context, R.layout.view_alert, this);

        titleView = (TextView) v.findViewById(R.id.textView_title);
        primaryButton = (Button) v.findViewById(R.id.button_primary);
        secondaryButton = (Button) v.findViewById(R.id.button_secondary);
        tertiaryButton = (Button) v.findViewById(R.id.button_tertiary);
        closeButton = (Button) v.findViewById(R.id.button_close);

        primaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
                notifyListener(AlertView.this);
            }
        });

        secondaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
                notifyListener(AlertView.this);
            }
        });

        tertiaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
                notifyListener(AlertView.this);
            }
        });

        // Unlike the other three buttons, closing only hides the view and does not call
        // notifyListener.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
    }

    public AlertView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public AlertView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    public void setListener(AlertListener listener) {

    }

    private void notifyListener(AlertView alertView) {

    }
}
