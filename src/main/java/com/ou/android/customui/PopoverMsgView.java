/*
 * Shows a short message in a speech bubble popup pointing at another view. The bubble layout is
 * inflated once without a parent, and each showPopover call wraps it in a new popup window built
 * by BubblePopupHelper and positions it over the anchor.
 */
package com.ou.android.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.daasuu.bl.ArrowDirection;
import com.daasuu.bl.BubbleLayout;
import com.daasuu.bl.BubblePopupHelper;

public class PopoverMsgView extends FrameLayout {

    private TextView messageView;
    private BubbleLayout bubble;
    private PopupWindow popup;

    private void initViews() {
        // A null root leaves the bubble unattached, so it can later be handed to a popup window as
        // content.
        View v = inflate(getContext(), R.layout.view_popover_msg, null);

        messageView = (TextView) v.findViewById(R.id.textView_popoverMsg);
        bubble = (BubbleLayout) v.findViewById(R.id.bubbleLayout);
    }

    public PopoverMsgView(Context context) {
        super(context);
        initViews();
    }

    public PopoverMsgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PopoverMsgView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public void showPopover(View anchorView) {
        // Only one popup is shown at a time; an earlier one is dismissed before the bubble is
        // reused.
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
        // A view can have only one parent, so the bubble is detached from the previous popup
        // before it goes into the new one.
        if (bubble.getParent() != null) {
            ((ViewGroup) bubble.getParent()).removeView(bubble);
        }
        popup = BubblePopupHelper.create(getContext(), bubble);
        int location[] = new int[2];
        anchorView.getLocationInWindow(location);
        // The popup's top-left is placed at the anchor's window position raised by the anchor's
        // height plus 30 px: an anchor at 100,500 with height 40 gives 100,430.
        popup.showAtLocation(anchorView, Gravity.NO_GRAVITY, location[0], location[1] - anchorView.getHeight() - 30);
    }

    public void setArrowDirection(ArrowDirection arrowDirection) {
        bubble.setArrowDirection(arrowDirection);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }
}
