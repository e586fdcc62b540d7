/*
 * Draws a filled pie, a ring, or a ring with a thin inner circle, giving each named segment a
 * share of 360 degrees equal to its count over allCount, starting at the top (-90 degrees) and
 * going clockwise. onDraw picks the drawing method from circleStyle, and each method recomputes
 * its geometry from the current width and height with a fresh Paint and RectF per draw.
 * setAllCount has to come before addPart, because addPart rejects any part that would push the
 * segment total past allCount, which starts at 0. The background color fills the uncovered space
 * when bgColorShow is true, and the whole circle when allCount is 0.
 */
package com.ou.android.customui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@SuppressLint("DrawAllocation")
public class CircleGraphView extends View {

    public enum CircleStyle {
        CircleViewStylePan,
        CircleViewStyleRing,
        CircleViewStyleRing3D,
    }

    /**
     * color stays 0 until setColor is called; count is read directly by the drawing methods and
     * overwritten by updatePart.
     */
    public class Segment {
        int color;
        int count;
        String name;

        public Segment(String name, int count) {
            this.name = name;
            this.count = count;
        }

        public int getColor() {
            return color;
        }

        public String getName() {
            return name;
        }

        public void setColor(int color) {
            this.color = color;
        }
    }

    /**
     * Denominator for every arc; while it is 0 only the background is drawn and no segment arcs.
     */
    private int allCount;
    private int bgColor;
    private int bgColorResId = R.color.default_divider;
    private boolean bgColorShow = true;
    private CircleStyle circleStyle = CircleStyle.CircleViewStylePan;
    private float ringWidth = 40.0f;
    private int ringColorResId = R.color.white;
    private float ring3DWidth = 8.0f;
    private List<Segment> segments;

    public CircleGraphView(Context context) {
        super(context);
        initResources();
    }

    /**
     * Total of all segment counts, used by addPart to enforce the allCount limit.
     */
    private int sumSegments() {
        int sum = 0;
        Iterator it = segments.iterator();
        while (it.hasNext()) {
            sum += ((Segment) it.next()).count;
        }
        return sum;
    }

    private void drawPan(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();

        RectF rectF = new RectF(0, 0, width, height);

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setAntiAlias(true);

        // The background disc is drawn first, so the segment wedges are painted over it.
        if (allCount == 0 || bgColorShow) {
            float radiusX = width / 2.0f;
            float radiusY = height / 2.0f;
            float min = (float) Math.min(radiusX, radiusY);

            paint.setColor(bgColor);
            canvas.drawCircle(radiusX, radiusY, min, paint);
        }

        if (allCount == 0) {
            return;
        }

        float startAngle = -90.0f;
        for (Segment segment : segments) {
            // With allCount 100 and counts 25 then 50, the first wedge runs from -90 to 0 (90
            // degrees) and the second from 0 to 180, leaving 180 to 270 for the background.
            float end = ((float) segment.count / (float) allCount) * 360.0f + startAngle;
            paint.setColor(segment.getColor());
            // useCenter true closes each arc to the centre, which makes wedges rather than arc
            // strips.
            canvas.drawArc(rectF, startAngle, end - startAngle, true, paint);
            startAngle = end;
        }
    }

    private void drawRing(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();

        Paint paint = new Paint();
        paint.setStrokeWidth(ringWidth);

        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);

        float radiusX = width / 2.0f;
        float radiusY = height / 2.0f;
        // The stroke is centred on the path, so half the ring width is subtracted to keep it
        // inside the view: for 200x160 and ringWidth 40, radius is 80 - 20 = 60 and the oval spans
        // 40,20 to 160,140.
        float radius = Math.min(radiusX, radiusY) - ringWidth / 2.0f;

        float x = radiusX - radius;
        float y = radiusY - radius;

        RectF rectF2 = new RectF(x, y, radius * 2.0f + x, radius * 2.0f + y);
        if (allCount == 0 || bgColorShow) {
            paint.setColor(bgColor);
            canvas.drawArc(rectF2, 0.0f, 360.0f, false, paint);
        }

        float start = -90.0f;
        for (Segment segment : segments) {
            // Zero-count segments would draw only the 0.7 degree overlap, and allCount 0 would
            // make the division meaningless, so both are skipped.
            if (segment.count == 0 || allCount == 0)
                continue;
            float end = (segment.count / (float) allCount) * 360.0f + start;
            paint.setColor(segment.getColor());

            // extend each arc a little so neighbouring segments overlap
            canvas.drawArc(rectF2, start, (end - start) + 0.7f, false, paint);
            start = end;
        }
    }

    private void drawRing3D(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();

        Paint paint = new Paint();
        paint.setStrokeWidth(ringWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);

        float radiusX = width / 2.0f;
        float radiusY = height / 2.0f;
        float min = (float) Math.min(radiusX, radiusY);
        float radius = min - ringWidth / 2.0f;

        float x = radiusX - radius;
        float y = radiusY - radius;

        RectF rectF2 = new RectF(x, y, radius * 2.0f + x, radius * 2.0f + y);
        if (allCount == 0 || bgColorShow) {
            paint.setColor(bgColor);
            canvas.drawArc(rectF2, 0.0f, 360.0f, false, paint);
        }

        float startAngle = -90.0f;
        for (Segment segment : segments) {
            if (segment.count == 0 || allCount == 0)
                continue;

            float endAngle = (segment.count / (float) allCount) * 360.0f + startAngle;

            paint.setColor(segment.getColor());
            // extend each arc a little so neighbouring segments overlap
            canvas.drawArc(rectF2, startAngle, (endAngle - startAngle) + 0.7f, false, paint);
            startAngle = endAngle;
        }

        // draw deco
        paint.setStrokeWidth(ring3DWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);

        // Puts the thin circle on the ring's inner edge: with min 80, ringWidth 40 and ring3DWidth
        // 8, radius2 is 80 - 4 - 32 = 44, whose stroke spans 40 to 48, matching the ring's inner
        // edge at 60 - 20 = 40.
        float radius2 = (((min - (ring3DWidth / 2.0f)) - (ringWidth - ring3DWidth)));
        x = radiusX - radius2;
        y = radiusY - radius2;
        rectF2 = new RectF(x, y, (radius2 * 2.0f) + x, (radius2 * 2.0f) + y);
        paint.setColor(ContextCompat.getColor(getContext(), ringColorResId));
        canvas.drawArc(rectF2, 0.0f, 360.0f, false, paint);
    }

    private void initResources() {
        // bgColor is resolved from the resource once at construction; setBgColor later replaces it
        // with a color value, not a resource id.
        bgColor = ContextCompat.getColor(getContext(), bgColorResId);
        if (segments == null) {
            segments = new ArrayList<>();
        }
    }

    public void addPart(String name, int count, int color) {
        // Because allCount starts at 0, any positive count is rejected and only logged until
        // setAllCount has raised the limit.
        if (sumSegments() + count > allCount) {
            Log.e("TECircleGraphView", "addPart>>>sum of parts count must less than allCount !!!");
        } else {
            Segment segment = new Segment(name, count);
            segment.setColor(color);
            this.segments.add(segment);
        }
    }

    public Segment findPart(String name) {
        // An empty name never matches; with duplicate names the first added segment is returned.
        if ("".equals(name)) {
            return null;
        }

        for (Object next : this.segments) {
            if (name.equals(((Segment) next).getName())) {
                return (Segment) next;
            }
        }

        return null;
    }

    public int getAllCount() {
        return this.allCount;
    }

    public int getBgColor() {
        return this.bgColor;
    }

    public CircleStyle getCircleViewStyle() {
        return this.circleStyle;
    }

    public float getRing3DWidth() {
        return this.ring3DWidth;
    }

    public float getRingWidth() {
        return this.ringWidth;
    }

    public void clearParts() {
        this.segments.clear();
    }

    public void updatePart(String name, int count) {
        Segment findPart = findPart(name);
        if (findPart == null) {
            // A segment created here keeps color 0 and is not checked against allCount, unlike
            // addPart.
            findPart = new Segment(name, count);
            this.segments.add(findPart);
        }
        findPart.count = count;
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        switch (circleStyle) {
            case CircleViewStyleRing:
                drawRing(canvas);
                break;

            case CircleViewStyleRing3D:
                drawRing3D(canvas);
                break;

            case CircleViewStylePan:
            default:
                drawPan(canvas);
                break;
        }
    }

    public void setAllCount(int allCount) {
        this.allCount = allCount;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public void setBgColorShow(boolean bgColorShow) {
        this.bgColorShow = bgColorShow;
    }

    public void setCircleViewStyle(CircleStyle circleStyle) {
        this.circleStyle = circleStyle;
    }

    public void setRing3DWidth(float ring3DWidth) {
        this.ring3DWidth = ring3DWidth;
    }

    public void setRingWidth(float ringWidth) {
        this.ringWidth = ringWidth;
    }

    public CircleGraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initResources();
    }

    public CircleGraphView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initResources();
    }
}
