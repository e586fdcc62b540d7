/*
 * One tab: inflates a layout holding an icon and a label, fills them from resource ids or from
 * styled XML attributes, and forwards its clicks to an ItemClickListener. setItemSelected passes
 * the selected state to the item and both children so their state lists can react.
 */
package com.ou.android.customui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ou.wordtree.R;

/**
 *Tab item for tab bar.
 */
public class TabItem extends LinearLayout {
    private ImageView icon;
    private TextView label;

    public TabItem(Context context, int icon, int label) {
        super(context);
        // Both constructors inflate the same layout into this view and then look up its two
        // children.
        View.inflate(context, R.layout.tab_bar_item, this);
        this.icon = (ImageView) findViewById(R.id.itemIcon);
        this.label = (TextView) findViewById(R.id.itemLabel);
        this.icon.setImageResource(icon);
        this.label.setText(getResources().getString(label));
        setOnClickListener(clickListener);
    }
    private Boolean selected = false;
    public void setItemSelected(Boolean selected) {
        // The views are updated only when the state changes; the stored flag is written either
        // way.
        if (this.selected != selected) {
            setSelected(selected);
            this.icon.setSelected(selected);
            this.label.setSelected(selected);
        }
        this.selected = selected;
    }

    OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // Without a listener the click is ignored.
            if (listener != null)
                listener.onItemClick(view);
        }
    };
    private ItemClickListener listener;
    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public void setTintColor(int tintColor) {
        // tintColor is a colour state list resource id, not a colour value.
        label.setTextColor(ContextCompat.getColorStateList(getContext(), tintColor));
    }

    public TabItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        View.inflate(context, R.layout.tab_bar_item, this);

        // Attributes are read by position: entry 0 gives the icon drawable, entry 1 the label
        // text.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TabBarItem);
        icon = (ImageView) findViewById(R.id.itemIcon);
        label = (TextView) findViewById(R.id.itemLabel);

        icon.setImageDrawable(a.getDrawable(0));

        label.setText(a.getString(1));
        setOnClickListener(clickListener);

        // The TypedArray is released once both values are read.
        a.recycle();
    }

    public interface ItemClickListener {
        void onItemClick(View tabItem);
    }
}
