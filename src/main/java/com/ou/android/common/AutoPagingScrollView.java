package com.ou.android.common;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Horizontal pager of word pages. Pages are made and bound by a PageDataSource; the listener hears
 * when a page is shown and when a page change has settled. In loop mode "next" after the last page
 * goes back to the first one and "previous" before the first goes to the last.
 */
public class AutoPagingScrollView extends ViewPager {

    public interface PageDataSource {
        void bindPage(View view, int position);

        ViewGroup createPageView();
    }

    public interface PageListener {
        void onPageShown(int pageIndex);

        void onPageEnd();
    }

    private PageDataSource dataSource;
    private PageListener listener;
    private int pageCount;
    private boolean loopMode;
    private boolean scrollingEnabled = true;
    private final SparseArray<View> pages = new SparseArray<>();

    private final PagerAdapter adapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return dataSource == null ? 0 : pageCount;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = dataSource.createPageView();
            dataSource.bindPage(page, position);
            container.addView(page);
            pages.put(position, page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            if (pages.get(position) == object) {
                pages.remove(position);
            }
        }

        @Override
        public int getItemPosition(Object object) {
            // Pages are rebuilt on refreshPages.
            return POSITION_NONE;
        }
    };

    public AutoPagingScrollView(Context context) {
        super(context);
        init();
    }

    public AutoPagingScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setAdapter(adapter);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (listener != null) listener.onPageShown(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == SCROLL_STATE_IDLE && listener != null) listener.onPageEnd();
            }
        });
    }

    public void setDataSource(PageDataSource dataSource) {
        this.dataSource = dataSource;
        adapter.notifyDataSetChanged();
    }

    public void setListener(PageListener listener) {
        this.listener = listener;
    }

    public void setPageCount(int count) {
        pageCount = count;
        adapter.notifyDataSetChanged();
    }

    /** Shows the page at once and reports it as shown. */
    public void setCurPage(int index) {
        if (index < 0 || index >= pageCount) return;
        int before = getCurrentItem();
        setCurrentItem(index, false);
        if (before == index && listener != null) {
            // ViewPager reports no selection when the page does not change (e.g. the first page).
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null && getCurrentItem() == index) listener.onPageShown(index);
                }
            });
        }
    }

    public int getCurPage() {
        return getCurrentItem();
    }

    public void setLoopMode(boolean loop) {
        loopMode = loop;
    }

    public boolean isLoopMode() {
        return loopMode;
    }

    /** Rebinds every page (their data changed) and shows the current one again. */
    public void refreshPages() {
        adapter.notifyDataSetChanged();
        if (listener != null) listener.onPageShown(getCurrentItem());
    }

    /** The automatic advance: the next page, wrapping to the first one in loop mode. */
    public void startAutoScroll() {
        showNextPage(true);
    }

    public void showPrevPage(boolean animated) {
        int cur = getCurrentItem();
        if (cur > 0) {
            setCurrentItem(cur - 1, animated);
        } else if (loopMode && pageCount > 1) {
            setCurrentItem(pageCount - 1, false);
        }
    }

    public void showNextPage(boolean animated) {
        int cur = getCurrentItem();
        if (cur < pageCount - 1) {
            setCurrentItem(cur + 1, animated);
        } else if (loopMode && pageCount > 1) {
            setCurrentItem(0, false);
        }
    }

    /** The page view at index, or null when it is not built (too far from the current page). */
    public View getPageAt(int index) {
        return pages.get(index);
    }

    public void setEnableScrolling(boolean enabled) {
        scrollingEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return scrollingEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollingEnabled && super.onTouchEvent(ev);
    }
}
