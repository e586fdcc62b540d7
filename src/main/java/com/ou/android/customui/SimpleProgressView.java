/*
 * Draws a horizontal progress bar. onDraw sizes a background bar across the width, minus room for
 * the max label, and a foreground bar covering progress/max of it. Both bars are filled either
 * with two colours or with two stretched bitmap resources. With showText the bars take the top
 * half of the view and the numbers are written beside and below them. Only setProgress requests a
 * redraw; setColors, setIsColorType and setShowText just store values.
 */
package com.ou.android.customui;

import com.ou.wordtree.R;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import app.util2.ColorUtils;

/**
 * 自定义进度条视图
 */
public class SimpleProgressView extends View{
    /**
     * true为使用颜色作为背景 否则使用位图资源
     */
    private boolean colorType = true;
    /**
     * 背景颜色
     */
    private int firstColor = Color.GRAY;
    /**
     * 前景颜色
     */
    private int secondColor = Color.BLUE;
    /**
     * 背景位图资源
     */
    private int firstBitmapRes = 2131231009;
    /**
     * 要显示的位图资源
     */
    private int secondBitmapRes = 2131231010;
    public SimpleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 绘制颜色条
     */
    private void drawColorBars(Canvas canvas,RectF rfRectFirst,RectF rfRectSecond) {
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setColor(firstColor);
        canvas.drawRect(rfRectFirst, paint);
        paint.setColor(secondColor);
        canvas.drawRect(rfRectSecond, paint);
    }
    /**
     * 绘制位图
     */
    private void drawBitmapBars(Canvas canvas,RectF rfRectFirst,RectF rfRectSecond) {
        // Both bitmaps are decoded on every draw and recycled at its end, so none is kept between
        // frames.
        Bitmap bmpFirst = BitmapFactory.decodeResource(getResources(), firstBitmapRes);
        Bitmap bmpSecond = BitmapFactory.decodeResource(getResources(), secondBitmapRes);
        // Both source rects use the first bitmap's scale. A 200 px bitmap on a 100 px bar at 40%
        // takes an 80 px source width, so the foreground shows the left part of its bitmap instead
        // of squeezing all of it.
        float widthRatio = bmpFirst.getWidth() / rfRectFirst.width();
        float heightRatio = bmpFirst.getHeight() / rfRectFirst.height();
        Rect bmpRectFirst = new Rect(0, 0, (int)(rfRectFirst.width() * widthRatio), (int)(rfRectFirst.height() * heightRatio));
        Rect bmpRectSecond = new Rect(0, 0, (int)(rfRectSecond.width() * widthRatio), (int)(rfRectSecond.height() * heightRatio));
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        canvas.drawBitmap(bmpFirst, bmpRectFirst, rfRectFirst, paint);
        canvas.drawBitmap(bmpSecond, bmpRectSecond, rfRectSecond, paint);
        bmpFirst.recycle();
        bmpSecond.recycle();
    }
    /**
     * 设置要显示的颜色
     */
    public void setColors(int colorFirst,int colorSecond){
        firstColor = colorFirst;
        secondColor = colorSecond;
    }
    private int max;
    private int progress;
    /**
     * Stores both values and requests a redraw; onDraw divides progress by max.
     */
    public void setProgress(int progress,int max){
        this.max = max;
        this.progress = progress;
        invalidate();
    }
    private boolean showText;
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        float width = getWidth();
        float height = getHeight();
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        // Replaced by a TextPaint copying the fill and anti-alias settings; the text size of 20 is
        // in pixels and is not scaled by density.
        paint = new TextPaint(paint);
        paint.setTextSize(20);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setColor(ColorUtils.getColor(getContext(), R.color.progress_text));
        // Reserves the width of the max label plus 5 px on the right.
        float maxTxtWidth = paint.measureText(String.valueOf(max));
        float left = 0;
        float top = 0;
        float right = width - maxTxtWidth - 5;
        // With text shown the bars fill only the top half, leaving the lower half for the progress
        // number.
        float bottom = (showText) ? height / 2 : height;

        RectF rfRectFirst = new RectF(left, top, right, bottom);
        // The left edge is 0, so the foreground's right edge is also its width: a 200 px bar with
        // progress 30 of max 120 ends at 50.
        RectF rfRectSecond = new RectF(rfRectFirst.left, rfRectFirst.top, rfRectFirst.width() * (progress / (float) max), rfRectFirst.bottom);
        if (showText) {
            // The max label sits right of the bar at a quarter of its height plus 15 px. The
            // progress label sits under the foreground's end, 20 px below the bars.
            PointF maxTxtPos = new PointF(rfRectFirst.right + 2, rfRectFirst.bottom / 4 + 15);
            PointF progressTxtPos = new PointF(rfRectSecond.right, rfRectSecond.bottom + 20);
            // When progress equals max, only the progress number is written.
            if (max != progress)
                canvas.drawText(String.valueOf(max), maxTxtPos.x, maxTxtPos.y, paint);
            canvas.drawText(String.valueOf(progress), progressTxtPos.x, progressTxtPos.y, paint);
        }
        if(colorType)
            drawColorBars(canvas,rfRectFirst,rfRectSecond);
        else
            drawBitmapBars(canvas,rfRectFirst,rfRectSecond);
    }
    public void setIsColorType(boolean colorType) {
        this.colorType = colorType;
    }
    public void setShowText(boolean isShowText) {
        this.showText = isShowText;
    }
}
