package com.ou.android.customui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.ou.android.customui.FitOneLineTextView;

/**
 * FitOneLineTextView that draws nothing in the layout editor; runtime drawing is unchanged.
 */
public class FitBoundTextView extends FitOneLineTextView {

    public FitBoundTextView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public FitBoundTextView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
    }

    // nothing is drawn in the layout editor
    @Override
    protected void onDraw(Canvas canvas) {
        if (!isInEditMode())
            super.onDraw(canvas);
    }
}
