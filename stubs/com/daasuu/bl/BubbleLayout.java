/*
 * Stand-in for com.daasuu.bl.BubbleLayout (BubbleLayout library, not served): a FrameLayout drawn
 * as a rounded bubble with a small arrow on one side (setArrowDirection).
 */
package com.daasuu.bl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Draws a white rounded bubble with an arrow centred on one side, and pads the children clear of
 * the arrow.
 */
public class BubbleLayout extends FrameLayout {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float arrow;
    private final float radius;
    private ArrowDirection direction = ArrowDirection.TOP;

    public BubbleLayout(Context context) {
        this(context, null);
    }

    public BubbleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Arrow size, corner radius and colour are fixed here, unlike the library, which reads
        // them from layout attributes.
        float density = context.getResources().getDisplayMetrics().density;
        arrow = 8 * density;
        radius = 8 * density;
        paint.setColor(0xFFFFFFFF);
        setWillNotDraw(false);
        applyPadding();
    }

    public void setArrowDirection(ArrowDirection direction) {
        this.direction = direction;
        applyPadding();
        invalidate();
    }

    private void applyPadding() {
        int a = (int) arrow;
        int p = (int) (radius / 2);
        setPadding(p + (direction == ArrowDirection.LEFT ? a : 0), p + (direction == ArrowDirection.TOP ? a : 0),
                p + (direction == ArrowDirection.RIGHT ? a : 0), p + (direction == ArrowDirection.BOTTOM ? a : 0));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        RectF body = new RectF(direction == ArrowDirection.LEFT ? arrow : 0, direction == ArrowDirection.TOP ? arrow : 0,
                w - (direction == ArrowDirection.RIGHT ? arrow : 0), h - (direction == ArrowDirection.BOTTOM ? arrow : 0));
        canvas.drawRoundRect(body, radius, radius, paint);
        Path path = new Path();
        float cx = w / 2;
        float cy = h / 2;
        switch (direction) {
            case TOP:
                path.moveTo(cx - arrow, arrow); path.lineTo(cx, 0); path.lineTo(cx + arrow, arrow);
                break;
            case BOTTOM:
                path.moveTo(cx - arrow, h - arrow); path.lineTo(cx, h); path.lineTo(cx + arrow, h - arrow);
                break;
            case LEFT:
                path.moveTo(arrow, cy - arrow); path.lineTo(0, cy); path.lineTo(arrow, cy + arrow);
                break;
            case RIGHT:
                path.moveTo(w - arrow, cy - arrow); path.lineTo(w, cy); path.lineTo(w - arrow, cy + arrow);
                break;
        }
        path.close();
        canvas.drawPath(path, paint);
        super.onDraw(canvas);
    }
}
