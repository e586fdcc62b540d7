/*
 * Base for the checkbox-style list adapters. It adds a settable SelectListener, which subclasses
 * call from a row's button with the button and that row's value, so the screen can toggle its
 * selection.
 */
package com.ou.wordtree.root.test.scope;

import android.content.Context;
import android.widget.Button;

import com.ou.android.common.TemplateAdapter;

public abstract class CheckableAdapter extends TemplateAdapter {
    protected SelectListener listener;

    public CheckableAdapter(Context context, int resourceId, Object[] objects) {
        super(context, resourceId, objects);
    }

    public void setListener(SelectListener listener) {
        this.listener = listener;
    }

    public interface SelectListener {
        void onItemClicked(Button button, Object value);
    }
}
