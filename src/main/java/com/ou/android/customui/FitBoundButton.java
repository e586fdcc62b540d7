package com.ou.android.customui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.ou.android.customui.FitOneLineButton;

/**
 * FitOneLineButton that draws nothing in the layout editor; runtime drawing is unchanged.
 */
public class FitBoundButton extends FitOneLineButton {

    public FitBoundButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FitBoundButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // nothing is drawn in the layout editor
    @Override
    protected void onDraw(Canvas canvas) {
        if (!isInEditMode())
            super.onDraw(canvas);
    }
}
