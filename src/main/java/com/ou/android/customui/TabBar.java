/*
 * Horizontal bar of TabItem views. addItem appends each item with weight 1 and routes its clicks
 * to one shared listener. A click moves the selected state to the clicked item, reports its
 * position to the TabSelectionListener and stores it as selectedIndex. setSelectedItemAtIndex
 * changes the selection without notifying. The click path expects an item already selected and a
 * listener set.
 */
package com.ou.android.customui;

import com.ou.wordtree.R;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 分栏控件
 */
public class TabBar extends LinearLayout {
    private List<TabItem> items = new ArrayList<>();
    TabItem selectedItem = null;
    /**
     * Reads 0 even before any item has been selected.
     */
    int selectedIndex = 0;
    private TabSelectionListener listener;
    public TabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    /**
     * Add an item into the TabBar.
     */
    public void addItem(int iconRes, int stringRes) {
        TabItem tabItem = new TabItem(getContext(), iconRes, stringRes);
        // The label gets a colour state list, so its text colour follows the item's selected
        // state.
        tabItem.setTintColor(R.xml.tab_item_tint);
        addItem(tabItem);
    }

    /**
     * Add a TabItem into the TabBar.
     */
    public void addItem(TabItem tabItem) {
        items.add(tabItem);
        // With wrap_content and weight 1 on every item, the bar's spare width is shared equally
        // among them.
        LinearLayout.LayoutParams rlParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rlParams.gravity = Gravity.CENTER;
        rlParams.weight = 1;
        addView(tabItem, rlParams);
        tabItem.setListener(itemClickListener);
    }

    /**
     * Get the count of TabBar items.
     */
    public int getItemsCount() {
        return items.size();
    }

    /**
     * Get the selected item's index.
     */
    public int getSelectedItemIndex() {
        return selectedIndex;
    }

    /**
     * Select item with index.
     */
    public void setSelectedItemAtIndex(int index) {
        // Reselecting the current item does nothing; an index outside the list throws from
        // List.get.
        if(selectedItem == items.get(index))
            return;
        // Null before the first selection, when there is nothing to clear.
        if(selectedItem != null)
            selectedItem.setItemSelected(false);
        selectedItem = items.get(index);
        selectedItem.setItemSelected(true);
        selectedIndex = index;
    }

    /**
     * Sets a listener that will be notified when tab has changed.
     */
    public void setTabBarListener(TabSelectionListener listener) {
        this.listener = listener;
    }

    /**
     * Tab's item click listener.
     */
    private TabItem.ItemClickListener itemClickListener = new TabItem.ItemClickListener() {
        @Override
        public void onItemClick(View sender) {
            // A click on the selected item is ignored and reports nothing.
            if(selectedItem == sender)
                return;
            TabItem tabItem = (TabItem) sender;
            selectedItem.setItemSelected(false);
            tabItem.setItemSelected(true);
            selectedItem = tabItem;
            // The listener is called before selectedIndex changes, so getSelectedItemIndex still
            // returns the old index inside onTabSelected.
            for (int i = 0; i < items.size(); i++) {
                if (tabItem == items.get(i)) {
                    listener.onTabSelected(i);
                    selectedIndex = i;
                    break;
                }
            }
        }
    };

    public interface TabSelectionListener{
        void onTabSelected(int index);
    }
}
