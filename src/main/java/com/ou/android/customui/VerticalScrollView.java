/*
 * Lets vertical drags scroll the view while handing sideways drags to its children. During each
 * gesture it sums the absolute x and y travel between successive move events. Once x travel is
 * larger, it declines to intercept; otherwise the ScrollView's own decision stands.
 */
package com.ou.android.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class VerticalScrollView extends ScrollView {

    private float lastX;
    private float lastY;
    private float totalDx;
    private float totalDy;

    public VerticalScrollView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public VerticalScrollView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Totals restart at each press, so travel from one gesture never carries into the
                // next.
                this.totalDy = 0.0f;
                this.totalDx = 0.0f;
                this.lastX = ev.getX();
                this.lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float x2 = ev.getX();
                float y2 = ev.getY();
                // Example: moves of (10, 3) then (2, 6) give totals 12 and 9, so that move is not
                // intercepted.
                this.totalDx += Math.abs(x2 - this.lastX);
                this.totalDy += Math.abs(y2 - this.lastY);
                this.lastX = x2;
                this.lastY = y2;
                // Mostly horizontal movement is left to the children
                if (this.totalDx > this.totalDy) {
                    return false;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
