/*
 * Treats its buttons as exclusive tabs. A click clears the selected state of the previous button,
 * marks the clicked one and stores its position in items as selectedIndex. TabListener has no
 * methods, its getter returns null and its setter keeps nothing, so the index is read only through
 * getSelectedItemIndex.
 */
package com.ou.android.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 简单的分页控件
 */
public class SimpleTabBar  extends LinearLayout {
    private List<Button> items = new ArrayList<>();
    /**
     * The click handler calls setSelected(false) on this button, so it has to be set before a
     * click lands on a different button.
     */
    Button selectedButton = null;
    int selectedIndex = 0;
    public SimpleTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public interface TabListener {
    }

    /**
     * Starts at 0; a click on another button sets it to that button's index.
     */
    public int getSelectedItemIndex() {
        return selectedIndex;
    }

    public TabListener getSimpleTabBarListener() {
        return null;
    }

    public void setSimpleTabBarListener(TabListener listener) {
    }
    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicking the button that is already selected changes nothing.
            if(selectedButton == v)
                return;
            Button button = (Button) v;
            selectedButton.setSelected(false);
            button.setSelected(true);
            selectedButton = button;
            // The position is found by reference in items; a button missing from the list still
            // becomes selected but leaves selectedIndex unchanged.
            for (int i = 0; i < items.size(); i++) {
                if(button == items.get(i)){
                    // no listener is kept, so the change is only recorded
                    selectedIndex = i;
                    break;
                }
            }
        }
    };
}
