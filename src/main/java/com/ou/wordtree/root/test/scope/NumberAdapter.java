/*
 * Adapter rows for integer values. Each row shows the text AppUtility.buildStars makes from the
 * number and a button that is selected when the shared selection list holds that number. A button
 * tap hands the number to the listener.
 */
package com.ou.wordtree.root.test.scope;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ou.wordtree.R;
import com.ou.wordtree.util.AppUtility;

import java.util.List;

public class NumberAdapter extends CheckableAdapter {

    private List selectedItems;

    public NumberAdapter(Context context, int resourceId, Integer[] objects) {
        super(context, resourceId, objects);
    }

    public void setSelectedItems(List selectedItems) {
        this.selectedItems = selectedItems;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = super.getView(position, convertView, parent);

        final Integer number = (Integer)getItem(position);
        TextView stars = (TextView) view.findViewById(R.id.title);
        final Button checkBox = (Button) view.findViewById(R.id.checkBox);

        stars.setText(AppUtility.buildStars(number));
        // contains compares Integer by value, so a boxed 7 from another source still matches a 7
        // here. selectedItems has to be set before the first row is drawn.
        checkBox.setSelected(selectedItems.contains(number));
        checkBox.setTag(number);
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClicked((Button)view, number);
                }
            }
        });

        return view;
    }
}
