/*
 * The same index bar as the plain ListView version, paired with a SectionedStickyListView whose
 * adapter is cast to ListBaseAdapter. Labels come from the adapter's getSectionList, and a
 * selection jumps to the first row whose getSectionForItem equals the chosen label. refreshIndex
 * reloads sections, recomputes points, and builds a thinned display list when labels outnumber the
 * slots; onMeasure and ACTION_DOWN both call it. Touches only record state and invalidate, and the
 * scrolling happens from onDraw while a finger is down.
 */
package com.ou.android.common.sectionlist;

import app.adapter.ListBaseAdapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class SectionedStickyListViewIndex extends View {

    // 控制标志
    private final String tag = "ListViewIndex";
    private final int stateIdle = 0;
    private final int stateActive = 1;
    private final int defaultSize = 10; // 默认文字大小(sp)

    // 指示列表及其偏移坐标，displayIndexList专为显示用
    List indexList;
    /**
     * Parallel to indexList, one point per label; touch lookup uses these even while the thinned
     * list is drawn.
     */
    Point[] indexPoints;

    /**
     * Stays null or empty when every label fits, so drawing falls back to the full list.
     */
    List displayIndexList;
    Point[] displayIndexPoints;

    // 手指点坐标
    Point touchPoint = new Point(0, 0);

    // 状态
    int touchState = stateIdle;
    /**
     * Position in indexList chosen by the last touch; -1 before any touch.
     */
    int selectedIndex = -1;

    // 样式
    int viewWidth = 0;
    int viewHeight = 0;

    /**
     * Set to twice the text size in initView; labels are spread between these margins inside
     * viewHeight.
     */
    int topPadding = 0;
    int bottomPadding = 0;

    int textColor = Color.DKGRAY;
    int selectedColor = Color.YELLOW;
    boolean showTouchCircle = false;
    boolean showSelectionRect = true;

    /**
     * Label size in pixels, doubling as the height of one slot when counting how many labels fit.
     */
    float textSize;
    int maxDisplayCount;

    Paint selectedPaint;
    Paint circlePaint;
    Paint textPaint;

    /**
     * Null until setListView, and while null loadSections keeps the placeholder labels and
     * scrolling is skipped.
     */
    SectionedStickyListView listView = null;

    public SectionedStickyListViewIndex(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    public SectionedStickyListViewIndex(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    /**
     * 根据给定的列表和显示区域计算指示点坐标
     *
     * @param indexList 字符串数组, 列表
     * @return Point[] 返回坐标数组
     */
    private Point[] computeIndexPoints(List indexList) {

        // Even spacing from topPadding to viewHeight - bottomPadding at the horizontal centre.
        // E.g. viewHeight 600, paddings 40, 5 labels: remain 520, delta 130, so y is 40, 170, 300,
        // 430, 560. A null or empty list gives null, and one label gives a single point at
        // topPadding.
        if (indexList == null) {
            return null;
        }
        int count = indexList.size();
        int centerX = this.viewWidth / 2;
        float centerY = 0;
        int height = this.viewHeight;

        if (count == 0) {
            return null;
        }

        // 生成Y坐标间距，height包括顶部和底部到边缘距离padding在内。
        float remain = height - topPadding - bottomPadding;
        float delta = count == 1 ? 0 : (float) remain / (count - 1);

        centerY = topPadding;

        Point[] indexPoints = new Point[count];
        // 生成坐标
        for (int i = 0; i < count; i++) {
            Point point = new Point();
            point.x = centerX;
            // Truncating each y while centerY stays a float avoids accumulating rounding error.
            point.y = (int) centerY;
            indexPoints[i] = point;
            centerY += delta;
        }

        return indexPoints;

    }

    // 找到最近的点
    private int nearestIndex(Point touchPoint) {
        // Picks the point with the smallest vertical distance, the earlier one on a tie; any
        // non-null points array yields a real index.
        if (indexPoints == null || touchPoint == null) {
            return -1;
        }

        int touchY = touchPoint.y;
        int indexY = 0;
        float minDelta = Float.MAX_VALUE;
        int index = 0;

        for (int i = 0; i < indexPoints.length; i++) {
            indexY = indexPoints[i].y;
            float delta = Math.abs(indexY - touchY);
            if (delta < minDelta) {
                index = i;
                minDelta = delta;
            }
        }

        return index;

    }

    // 初始化
    private void initView(Context context, AttributeSet attrs) {

        if (attrs != null) {
            try {
                // Namespace-less attribute lookup; a missing or malformed colour makes parseColor
                // throw, and the default is kept.
                textColor = Color.parseColor(attrs.getAttributeValue(null, "textColor"));

            } catch (RuntimeException e) {
            }
            try {
                selectedColor = Color.parseColor(attrs.getAttributeValue(null, "selectedRectColor"));
            } catch (RuntimeException e) {
            }
        }

        // 10sp converted to pixels via scaledDensity, with each padding set to twice the truncated
        // text size.
        float density = context.getResources().getDisplayMetrics().scaledDensity;

        maxDisplayCount = 10;
        textSize = defaultSize * density;
        topPadding = (int) textSize * 2;
        bottomPadding = (int) textSize * 2;

        // Placeholder kana labels, replaced wholesale once loadSections finds an attached list.
        if (indexList == null) {
            indexList = new ArrayList();
            indexList.add("あ");
            indexList.add("か");
            indexList.add("さ");
            indexList.add("た");
            indexList.add("な");
            indexList.add("は");
            indexList.add("ま");
            indexList.add("や");
            indexList.add("ら");
            indexList.add("わ");
        }
        // 画笔
        selectedPaint = new Paint();
        selectedPaint.setAntiAlias(true);
        selectedPaint.setColor(selectedColor);

        // 画笔
        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setColor(0xffff0000);

        // 画笔
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);

        // 计算索引坐标
        refreshIndex();

        invalidate();
    }

    // 加载Adapter进行滚动
    private void scrollToSelected() {
        // Runs at the end of each onDraw while a finger is down, so moving the finger keeps
        // repositioning the list.
        if (listView == null || touchState != stateActive) {
            return;
        }
        ListBaseAdapter adapter = (ListBaseAdapter) listView.getAdapter();
        // selectedIndex counts positions in indexList, not in the thinned display list.
        String indexStr = (String) indexList.get(selectedIndex);

        // Walks every row and stops at the first one whose section name equals the chosen label;
        // with no match nothing moves.
        for (int i = 0; i < listView.getCount(); i++) {

            String indexString = adapter.getSectionForItem(i);
            if (indexStr.equals(indexString)) {
                // The zero-distance smooth scroll goes first so that a smooth scroll in progress
                // is replaced before the jump.
                nudgeListView(listView);
                listView.setSelection(i);
                return;
            }

        }

    }

    private void nudgeListView(SectionedStickyListView sectionedStickyListView) {

        sectionedStickyListView.smoothScrollBy(0, 0);
    }

    // 从Adapter读取分组标题作为索引
    private void loadSections() {
        // Without an attached list the current labels, at first the placeholders, stay as they
        // are.
        if (listView == null) {

            return;
        }
        ListBaseAdapter adapter = (ListBaseAdapter) listView.getAdapter();
        // Each section name is cast to String and copied into a fresh indexList, so the view keeps
        // its own list in the adapter's order.
        List list = adapter.getSectionList();
        indexList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            String section = (String) list.get(i);
            indexList.add(section);
        }
        // Points are refreshed here as well as in refreshIndex, so calling loadSections alone
        // still leaves indexList and indexPoints matching.
        updateIndexPoints();
        invalidate();
    }

    private List<String> getIndexListForDisplay() {
        // Returns the thinned list only when one was built with entries, and the full label list
        // otherwise.
        if (displayIndexList == null || displayIndexList.size() == 0) {
            return indexList;
        }
        return displayIndexList;
    }

    private Point[] getIndexPointListForDisplay() {
        if (displayIndexList == null || displayIndexList.size() == 0) {
            return indexPoints;
        }
        return displayIndexPoints;
    }

    private void updateIndexPoints() {

        indexPoints = computeIndexPoints(indexList);

    }

    // 找出适当的可显示列表
    private void buildDisplayList() {

        // 数量是剩余的空间除以字符大小
        int count = (int) ((viewHeight - topPadding - bottomPadding) / textSize);
        // E.g. viewHeight 600, textSize 20, paddings 40: 520 / 20 gives 26 slots. With 30 labels,
        // 26 is made odd to 25; even i takes label i/24*29 (12→14, 24→29) and odd i a dot. If less
        // than one slot fits, count becomes -1, nothing is added, and the full list is drawn.
        int total = indexList.size();

        if (total <= count) {
            // 全部显示
            return;
        }

        // 取奇数
        if (count % 2 == 0) {
            count -= 1;
        }

        displayIndexList = new ArrayList();
        for (int i = 0; i < count; i++) {
            if (i % 2 != 0) {
                displayIndexList.add("・");
            } else {
                int index = (int) ((float) i / (count - 1) * (total - 1));
                displayIndexList.add((String) indexList.get(index));
            }
        }

    }

    private void updateDisplayPoints() {
        displayIndexPoints = computeIndexPoints(displayIndexList);
    }

    // 重新计算索引列表和坐标
    public void refreshIndex() {

        // Cleared so that a list which now fits does not keep an old thinned version.
        displayIndexList = null;
        displayIndexPoints = null;

        // Sections must load before points are computed, and the display list needs both the
        // labels and the measured height.
        loadSections();
        updateIndexPoints();
        buildDisplayList();
        updateDisplayPoints();
    }

    // View绘制
    @Override
    protected void onDraw(Canvas canvas) {

        // 绘制辅助点
        if (this.showTouchCircle) {
            // Optional debug dot at the last touch position; disabled by default.
            canvas.drawCircle(touchPoint.x, touchPoint.y, 5, circlePaint);
        }
        // 绘制选择矩形框
        if (this.showSelectionRect && touchState == stateActive) {
            // The full-view rounded highlight appears only while the bar is being touched.
            RectF rectF = new RectF(0, 0, viewWidth, viewHeight);
            canvas.drawRoundRect(rectF, viewWidth / 3.0F, viewWidth / 3.0F, selectedPaint);
        }

        List<String> indexList = getIndexListForDisplay();
        Point[] indexPoints = getIndexPointListForDisplay();

        // 绘制文字
        for (int i = 0; indexPoints != null && i < indexPoints.length; i++) {
            Point p = indexPoints[i];
            textPaint.setTextSize(textSize);
            // Offsets by half the text size so drawText's left-baseline origin lands the label
            // roughly centred on its point.
            int x = (int) (p.x - textPaint.getTextSize() / 2);
            int y = (int) (p.y + textPaint.getTextSize() / 2);
            canvas.drawText((String) indexList.get(i), x, y, textPaint);

        }

        // ListView滚动
        scrollToSelected();

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Uses 100×100 px unless the parent gives an exact size; an exact width excludes
        // horizontal padding, an exact height does not.
        viewWidth = 100;
        viewHeight = 100;
        // 1st step 计算显示宽和高
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        // 设置宽和高
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
            viewWidth = width - getPaddingRight() - getPaddingLeft();
        }
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            viewHeight = height;
        }

        Log.i(tag, "onMeasure set width = " + viewWidth + ", height = " + viewHeight);

        // Points and the display list are rebuilt right after, because they depend on the size
        // just set.
        setMeasuredDimension(viewWidth, viewHeight);

        // 刷新一下
        this.refreshIndex();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Recorded for every action so the final selection uses where the finger lifted.
        touchPoint.x = (int) event.getX();
        touchPoint.y = (int) event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each press reloads sections, so labels reflect the adapter at the moment of
                // touch.
                refreshIndex();
                touchState = stateActive;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchState = stateIdle;
                break;
            // Moves and other actions keep the bar active.
            default:
                touchState = stateActive;
        }

        // After ACTION_UP the state is idle, so the redraw removes the highlight without
        // scrolling.
        selectedIndex = nearestIndex(touchPoint);
        if (selectedIndex < 0) {
            return true;
        }

        invalidate();

        // Consuming every event keeps the rest of the gesture coming to this view.
        return true;
    }

    // 设置关联的ListView
    public void setListView(SectionedStickyListView listView) {
        // Starting idle keeps the first draw from scrolling; the refresh then takes sections from
        // the new list.
        this.listView = listView;
        touchState = stateIdle;

        this.refreshIndex();
        this.invalidate();
    }

}
