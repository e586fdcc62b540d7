/*
 * Stand-in for com.sevenheaven.segmentcontrol.SegmentControl (not served): a row of segments,
 * one selected; the labels come from setText(...) or the layout attribute texts="a|b|c". A tap
 * selects a segment and reports its index. Disabled controls ignore taps.
 */
package com.sevenheaven.segmentcontrol;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ou.wordtree.R;

public class SegmentControl extends View {

    public interface OnSegmentControlClickListener {
        void onSegmentControlClick(int index);
    }

    private String[] texts = new String[0];
    private int selectedIndex;
    private OnSegmentControlClickListener listener;
    private final Paint stroke = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    public SegmentControl(Context context) {
        this(context, null);
    }

    public SegmentControl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SegmentControl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = context.getResources().getDisplayMetrics().density;
        // Every segment is drawn in one fixed blue with square corners, and only the texts
        // attribute is read from the layout. The library also takes colours, corner radius and
        // text size from the layout, and those attributes have no effect in this stub.
        int color = 0xFF2196F3;
        stroke.setStyle(Paint.Style.STROKE);
        stroke.setStrokeWidth(density);
        stroke.setColor(color);
        fill.setColor(color);
        text.setTextSize(13 * density);
        text.setTextAlign(Paint.Align.CENTER);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SegmentControl);
            String all = a.getString(R.styleable.SegmentControl_texts);
            a.recycle();
            if (all != null) {
                texts = all.split("\\|");
            }
        }
    }

    public void setText(String... texts) {
        this.texts = texts == null ? new String[0] : texts;
        invalidate();
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
        invalidate();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setOnSegmentControlClickListener(OnSegmentControlClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int h = (int) (32 * density);
        setMeasuredDimension(resolveSize((int) (64 * density * Math.max(1, texts.length)), widthMeasureSpec),
                resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (texts.length == 0) {
            return;
        }
        float w = (getWidth() - 2 * density) / texts.length;
        float h = getHeight() - 2 * density;
        for (int i = 0; i < texts.length; i++) {
            RectF r = new RectF(density + i * w, density, density + (i + 1) * w, density + h);
            boolean on = i == selectedIndex;
            if (on) {
                canvas.drawRect(r, fill);
            }
            canvas.drawRect(r, stroke);
            text.setColor(on ? 0xFFFFFFFF : fill.getColor());
            canvas.drawText(texts[i], r.centerX(), r.centerY() - (text.descent() + text.ascent()) / 2, text);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || texts.length == 0) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int index = (int) (event.getX() / (getWidth() / (float) texts.length));
            index = Math.max(0, Math.min(texts.length - 1, index));
            selectedIndex = index;
            invalidate();
            if (listener != null) {
                listener.onSegmentControlClick(index);
            }
        }
        return true;
    }
}
