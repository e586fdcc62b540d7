/*
 * Footer bar with two icon buttons inflated from a layout. Each button's click is forwarded to an
 * optional FooterListener along with the button itself, so the listener can read or change that
 * button's selected state.
 */
package com.ou.wordtree.root.test.scope;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.ou.android.customui.button.IconTextButton;
import com.ou.wordtree.R;

public class FooterSelectView extends RelativeLayout {
    public IconTextButton leftButton;
    public IconTextButton rightButton;
    private FooterListener listener;

    public FooterSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FooterSelectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.view_test_footer_select, this);
        // The field leftButton is bound to the view with id rightButton, and rightButton to id
        // leftButton. The handlers below follow the ids, so the view with id rightButton reports
        // onRightClick.
        leftButton = findViewById(R.id.rightButton);
        rightButton = findViewById(R.id.leftButton);

        leftButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks that arrive before setListener, or after the listener is set to null, are
                // ignored.
                if (FooterSelectView.this.listener != null) {
                    FooterSelectView.this.listener.onRightClick(leftButton);
                }
            }
        });

        rightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (FooterSelectView.this.listener != null) {
                    FooterSelectView.this.listener.onLeftClick(rightButton);
                }
            }
        });
    }

    public void setListener(FooterListener listener) {
        this.listener = listener;
    }

    public interface FooterListener {
        void onLeftClick(IconTextButton button);
        void onRightClick(IconTextButton button);
    }
}
