/*
 * Adapter rows for lesson groups. Each row shows the group title and a button that is selected
 * when the shared selection list contains that group. A tap reports the group to the listener.
 */
package com.ou.wordtree.root.test.scope;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import app.quiz.result.LessonGroup;

import com.ou.wordtree.R;

import java.util.List;

public class PartAdapter extends CheckableAdapter {

    private List selectedItems;

    public PartAdapter(Context context, int resourceId, LessonGroup[] objects) {
        super(context, resourceId, objects);
    }

    public void setSelectedItems(List selectedItems) {
        this.selectedItems = selectedItems;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = super.getView(position, convertView, parent);

        final LessonGroup part = (LessonGroup)getItem(position);
        TextView title = (TextView) view.findViewById(R.id.title);
        final Button checkBox = (Button) view.findViewById(R.id.checkBox);

        title.setText(part.getTitle());
        checkBox.setSelected(selectedItems.contains(part));
        // The group is stored as the button's tag and read back in the click handler. The value
        // sent to the listener is therefore whatever group the button was last bound to, even
        // after the row view is reused.
        checkBox.setTag(part);
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClicked((Button)view, (LessonGroup) view.getTag());
                }
            }
        });

        return view;
    }


}
