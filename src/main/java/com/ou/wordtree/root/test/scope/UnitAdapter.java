/*
 * Adapter rows for lessons. Each row shows the lesson name and a button that is selected when the
 * shared selection list contains the lesson. A tap reports the row's position rather than the
 * lesson.
 */
package com.ou.wordtree.root.test.scope;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import app.quiz.result.Lesson;

import com.ou.wordtree.R;

import java.util.List;

public class UnitAdapter extends CheckableAdapter {

    private List selectedItems;

    public UnitAdapter(Context context, int resourceId, Lesson[] objects) {
        super(context, resourceId, objects);
    }

    public void setSelectedItems(List selectedItems) {
        this.selectedItems = selectedItems;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = super.getView(position, convertView, parent);

        final Lesson unit = (Lesson)getItem(position);
        TextView title = (TextView) view.findViewById(R.id.title);
        final Button checkBox = (Button) view.findViewById(R.id.checkBox);

        title.setText(unit.getName());
        checkBox.setSelected(selectedItems.contains(unit));
        // The position is stored as the tag and parsed back on click. For example, tag 4 becomes
        // "4" and then the Integer 4. Receivers must look the lesson up by that index in the same
        // order as the adapter's array.
        checkBox.setTag(position);
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClicked((Button)view, Integer.parseInt(view.getTag().toString()));
                }
            }
        });

        return view;
    }
}
