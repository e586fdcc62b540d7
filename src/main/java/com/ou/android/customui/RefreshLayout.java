/*
 * Lets a pull-to-refresh layout claim a drag that is mostly vertical and downward. It asks its
 * parents to stop intercepting the gesture; every event still reaches the base class unchanged.
 */
package com.ou.android.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

/**
 * Custom view of the drop-down refresh
 */
public class RefreshLayout extends BGARefreshLayout {

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Position of the last ACTION_DOWN, compared against each move.
     */
    float downX,downY;
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action=event.getAction();
        switch(action){
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_CANCEL:
                // Clears the disallow flag, which a ViewGroup passes on up to its parents, so they
                // may intercept the next gesture.
                this.requestDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_MOVE:

                float moveX = event.getX();
                float moveY = event.getY();
                // Only a drag downward that moves more vertically than sideways counts: from
                // (100,100) to (110,140) gives 40 > 10, so the parent stops intercepting.
                if (moveY > downY) {
                    float gap = Math.abs(moveY - downY);
                    float delta2 = Math.abs(moveX - downX);
                    if (gap > delta2) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                this.requestDisallowInterceptTouchEvent(false);
                break;
        }
        return super.onTouchEvent(event);
    }
}
