/*
 * Issues a zero-distance smooth scroll on a given ListView before an index jump.
 */
package com.ou.android.common.indexlist;

import android.widget.ListView;

/**
 * 触发ListView的平滑滚动
 */
abstract class ListViewScrollHelper {
    public static void nudgeListView(ListView list) {
        list.smoothScrollBy(0, 0);
    }
}
