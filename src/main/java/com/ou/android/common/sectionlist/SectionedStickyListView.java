/*
 * A StickyListHeadersListView subclass with no behaviour of its own; both constructors pass their
 * arguments straight through, giving the index view a concrete type.
 */
package com.ou.android.common.sectionlist;

import android.content.Context;
import android.util.AttributeSet;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class SectionedStickyListView extends StickyListHeadersListView {

    public SectionedStickyListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SectionedStickyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
