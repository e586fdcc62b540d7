/*
 * Draws a radar chart in four passes. It first draws a grey cross through the centre and
 * guideLineCount concentric polygons with one vertex per part. Optional percentage labels are
 * written for each ring. Each part then gets a dot at value/total of the radius and its name
 * outside the outer ring. Finally the data polygon is outlined in lineColor and filled with
 * spaceColor. Every vertex comes from rotating a point straight above the centre around it with a
 * Matrix. The parts list and colour setters only store values and do not request a redraw.
 */
package com.ou.android.customui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 蜘蛛网图
 */
@SuppressLint({ "DrawAllocation", "DrawAllocation" })
public class RandarCharView extends View {
    // When true, onDraw writes a percentage beside each guide ring; it stays false unless
    // setShowPercentText is called.
    private boolean showPercentText;

    public RandarCharView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDefaults();
    }
    // The list index of a part decides its angle, so its order here is the clockwise order of the
    // vertices.
    private List<CharPart> parts = new ArrayList<>();
    // One axis of the chart: name is drawn as its label and value/total gives the fraction of the
    // radius, e.g. value 3 of total 5 puts the dot at 0.6 r from the centre.
    public class CharPart{
        private String name;
        private int total;
        private int value;
        public void setName(String name) {
            this.name = name;
        }
        public void setTotal(int total) {
            this.total = total;
        }
        public void setValue(int value) {
            this.value = value;
        }
    }
    // Appends the part, so it becomes the last vertex clockwise; nothing is redrawn until the view
    // is invalidated.
    public void addPart(String name,int total,int value) {
        CharPart part = new CharPart();
        part.setName(name);
        part.setTotal(total);
        part.setValue(value);
        parts.add(part);
    }
    public void clearParts() {
        parts.clear();
    }
    /**
     * 导航线个数 默认为5
     */
    private int guideLineCount;
    /**
     * 数据区域边线颜色
     */
    private int lineColor;
    /**
     * 显示点的填充颜色
     */
    private int pointColor;
    /**
     * 数据区域颜色
     */
    private int spaceColor;
    // Shared by both constructors.
    private void initDefaults() {
        guideLineCount = 5;
        pointColor = Color.GREEN;
        lineColor = Color.BLUE;
        spaceColor = Color.GREEN;
        txtColor = Color.BLACK;
    }


    public int getGuideLineCount() {
        return guideLineCount;
    }
    public int getLineColor() {
        return lineColor;
    }
    // Returns the live list, so changes made through it show up at the next draw.
    public List<CharPart> getParts() {
        return parts;
    }
    public int getPointColor() {
        return pointColor;
    }
    public int getSpaceColor() {
        return spaceColor;
    }
    public int getTxtColor() {
        return txtColor;
    }
    /**
     * 文本颜色
     */
    private int txtColor;
    @Override
    protected void onDraw(Canvas canvas) {
        // In a layout preview nothing is drawn.
        if(isInEditMode()){
            return;
        }
        super.onDraw(canvas);
        float density = getContext().getResources().getDisplayMetrics().density;
        // Margins of 22dp sideways and 20dp top and bottom leave room for the labels outside the
        // outer ring.
        float padding_h = 22 * density;
        float padding_v = 20 * density;
        float left = padding_h;
        float top = padding_v;
        float width = getWidth() - 2 * padding_h;
        float height = getHeight() - 2 * padding_v;
        RectF frame = new RectF(left, top, left + width, top + height);
        // The radius is half the shorter side of the padded frame; a 300x200 px view at density 1
        // gives a 256x160 frame and r = 80.
        float r = Math.min(frame.width(), frame.height()) / 2;
        float cx = frame.left + frame.width() / 2;
        float cy = frame.top + frame.height() / 2;
        PointF center = new PointF(cx, cy);
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setColor(Color.GRAY);

        // The horizontal and vertical axis lines span 2r and are drawn even when there are no
        // parts.
        canvas.drawLine(center.x-r, center.y , center.x + r, center.y, paint);
        canvas.drawLine(center.x, center.y - r, center.x, center.y + r, paint);
        //导航线
        for (int i = guideLineCount; i > 0; i--) {
            // Ring i lies at i/guideLineCount of r, so with 5 rings they sit at 1.0, 0.8, 0.6, 0.4
            // and 0.2 r.
            float innerRadius = (float) i / (float) guideLineCount * r;
            Path path = new Path();
            for (int j = 0; j < parts.size(); j++) {
                // Rotating the point above the centre by 360*j/n + 90 degrees puts part 0 to the
                // right of the centre and later parts clockwise; 4 parts land right, bottom, left,
                // top.
                float orientation = 360.0f * j / ((float) parts.size()) + 90;
                float x = center.x;
                float y = center.y - innerRadius;
                Matrix rotateMatrix = new Matrix();
                rotateMatrix.postRotate(orientation, center.x, center.y);
                float[] pts = new float[]{x,y};
                rotateMatrix.mapPoints(pts);
                // The first vertex starts the subpath and close joins the last one back to it;
                // with no parts the path stays empty.
                if (j == 0) {
                    path.moveTo(pts[0], pts[1]);
                } else {
                    path.lineTo(pts[0], pts[1]);
                }
            }
            path.close();
            canvas.drawPath(path, paint);
        }


        // Copies the grey stroke paint, so the labels inherit its anti-aliasing.
        Paint txtPaint = new TextPaint(paint);
        txtPaint.setTextAlign(Paint.Align.CENTER);
        if(showPercentText){
            txtPaint.setTextSize(7 * density);
            txtPaint.setColor(Color.GRAY);
            for (int i = guideLineCount; i > 0; i--) {
                // Ring 4 of 5, for example, gives "80.0%".
                String val = String.format("%.1f%%", (float)i/(float)guideLineCount * 100);
                // The label sits 10 px left of the outer ring's right edge and 10 px below the
                // ring's height on the vertical axis.
                float x = center.x + r-10;
                float y = center.y - (float) i / (float) guideLineCount * r + 10;
                // Only left and top of this rect are read, and with centre alignment they become
                // the text's horizontal centre and baseline.
                RectF txtRect = new RectF(x, y,  50, 18);
                canvas.drawText(val, txtRect.left, txtRect.top, txtPaint);

            }
        }

        //绘制直线与点
        Path path = new Path();
        CharPart tmpItem;
        for (int i = 0; i < parts.size(); i++) {
            tmpItem = parts.get(i);
            float orientation = 360.0f * i / ((float) parts.size()) + 90;
                float x = center.x;
                // The distance from the centre is value/total of r, so a value above its total
                // lands outside the outer ring.
                float y = center.y - tmpItem.value / (float) tmpItem.total * r;
                Matrix rotateMatrix = new Matrix();
                rotateMatrix.postRotate(orientation, center.x, center.y);
                float[] pts = new float[]{x,y};
                rotateMatrix.mapPoints(pts);
                // Style and colour are set on every pass because the same paint is reused for the
                // outline afterwards.
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(pointColor);
                canvas.drawCircle(pts[0], pts[1], 3, paint);

            if (i == 0) {
                path.moveTo(pts[0], pts[1]);
            } else {
                path.lineTo(pts[0], pts[1]);
            }

            // Size and colour are set inside the loop because the percentage labels left txtPaint
            // grey at 7dp.
            txtPaint.setTextSize(11 * density);
            txtPaint.setColor(txtColor);
            String txt = tmpItem.name;
            Paint.FontMetrics fontMetrics = txtPaint.getFontMetrics();
            float txtHeight = fontMetrics.bottom - fontMetrics.top;
            float txtWidth = txtPaint.measureText(txt);

            //文字放在外圈顶点的外侧
            float [] txtCenterPts = new float[]{cx,cy-r};
            rotateMatrix.mapPoints(txtCenterPts);
            PointF txtCenterPos = new PointF(txtCenterPts[0], txtCenterPts[1]);
            // Text is pushed away from the centre by half its size plus 1 px on each axis; a
            // vertex exactly level with the centre counts as the positive side.
            float offsetX = (float) (txtCenterPos.x >= center.x ? txtWidth / 2.0f + 1 : -txtWidth / 2.0f - 1);
            float offsetY  = (float) (txtCenterPos.y >= center.y ? txtHeight / 2.0f + 1 : -txtHeight / 2.0f - 1);
            PointF bottomLeft = new PointF(offsetX + txtCenterPos.x, offsetY+ txtCenterPos.y);
            float left2centerX = Math.abs(txtCenterPos.x - center.x);
            float left2centerY = Math.abs(txtCenterPos.y - center.y);
            // For a vertex far to the side, the downward shift is taken back. The right vertex of
            // a 4-part chart ends 1 px below the vertex row.
            if (left2centerX > r / 2.0f) {
                bottomLeft.y -= txtHeight / 2.0f;
            }

            // For a vertex far above or below, the sideways shift is taken back, so centre-aligned
            // text sits about over the vertex.
            if (left2centerY > r / 2.0f) {
                bottomLeft.x -= txtWidth / 2.0f;
            }
            // Adding half the text height minus the descent turns the box centre into a baseline,
            // centring the text vertically on bottomLeft.y.
            canvas.drawText(txt, bottomLeft.x, bottomLeft.y+(txtHeight/2 - fontMetrics.descent), txtPaint);

        }
        // Joins the last data vertex to the first.
        path.close();

        // The outline is drawn before the fill, so an opaque spaceColor covers the inner half of
        // the stroke.
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(lineColor);
        canvas.drawPath(path, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(spaceColor);
        canvas.drawPath(path, paint);
    }
    // Takes effect at the next draw; zero or less draws neither rings nor percentage labels.
    public void setGuideLineCount(int guideLineCount) {
        this.guideLineCount = guideLineCount;
    }
    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
    }
    // Keeps the given list itself, so later addPart and clearParts calls change the caller's list.
    public void setParts(List<CharPart> parts) {
        this.parts = parts;
    }
    public void setPointColor(int pointColor) {
        this.pointColor = pointColor;
    }
    public void setShowPercentText(boolean showPercentText) {
        this.showPercentText = showPercentText;
    }
    public void setSpaceColor(int spaceColor) {
        this.spaceColor = spaceColor;
    }
    public void setTxtColor(int txtColor) {
        this.txtColor = txtColor;
    }
    public RandarCharView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initDefaults();
    }
}
