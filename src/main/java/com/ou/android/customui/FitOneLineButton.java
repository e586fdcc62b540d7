/*
 * Keeps a button's text on one line by lowering the text size until the text's measured width fits
 * the layout width. setFrame reruns the fit on each frame change while autoResize is true, and
 * every run starts from originalSize, the last size requested through setTextSize, so the text can
 * grow back when more width becomes available.
 */
package com.ou.android.customui;

import android.content.Context;
import android.content.res.Resources;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Button;

public class FitOneLineButton extends Button {

    public FitOneLineButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FitOneLineButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    private boolean autoResize = true;
    /**
     * Requested size in pixels; 0 means not yet known, and the first resize takes it from the
     * current paint.
     */
    private float originalSize = 0;
    private float resizeStep = 0.05f;

    private void setOriginalSize(float size) {
        originalSize = size;
    }

    public void resizeText() {
        // Before the first layout there is no Layout to measure, so the text size is left alone.
        if (getLayout() != null) {
            Layout layout = getLayout();
            Resources resources = getContext().getResources();
            if (originalSize <= 0.0f) {
                setOriginalSize(TypedValue.applyDimension(0, layout.getPaint().getTextSize(), resources.getDisplayMetrics()));
            }

            float size = originalSize;
            CharSequence text = getText();
            float width = layout.getWidth();
            // Measuring starts from the original size on a copy of the paint, so the text can grow
            // back when the width increases.
            TextPaint paint = new TextPaint(layout.getPaint());
            paint.setTextSize(size);
            // shrink step by step until the text fits; keep the original size if it never does
            float fitSize = size;
            while (true) {
                // With originalSize 40 and step 0.05 the loop tries 40, 39.95, 39.90 and so on; if
                // it gets down to 0.1 without fitting, it returns to 40.
                if (!(fitSize > 0.1f)) {
                    fitSize = size;
                    break;
                }
                paint.setTextSize(fitSize);
                if (Layout.getDesiredWidth(text, paint) <= width) {
                    break;
                }
                // resizeStep must be positive, or the size never drops and the loop only ends if
                // the text already fits.
                fitSize -= resizeStep;
            }
            if (getTextSize() != fitSize) {
                // Calling the superclass version leaves originalSize at the requested size; the
                // override here would overwrite it with the shrunk size.
                super.setTextSize(0, fitSize);
            }
        }
    }

    public float getResizeValue(){
        return resizeStep;
    }

    public void setAutoResize(boolean autoResize) {
        this.autoResize = autoResize;
    }


    protected boolean setFrame(int l, int t, int r, int b) {
        if (autoResize) {
            resizeText();
        }
        return super.setFrame(l, t, r, b);
    }

    public void setResizeValue(float value){
        resizeStep = value;
    }

    public void setTextSize(float size) {
        // applyDimension with unit 2 (sp) matches the unit the no-unit TextView.setTextSize uses,
        // so originalSize holds the same pixel size the view gets.
        originalSize = TypedValue.applyDimension(2, size, getResources().getDisplayMetrics());
        super.setTextSize(size);
    }

    public void setTextSize(int unit, float size) {
        originalSize = TypedValue.applyDimension(unit, size, getResources().getDisplayMetrics());
        super.setTextSize(unit, size);
    }
}
