/*
 * Adapter rows for mistake ranges. Each row shows a label built from its range and a button whose
 * selected state mirrors whether the shared selection list contains that range. A tap on the
 * button passes the range to the listener.
 */
package com.ou.wordtree.root.test.scope;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import app.quiz.result.MistakeRange;

import com.ou.wordtree.R;
import com.ou.wordtree.util.AppUtility;

import java.util.List;

public class MistakeAdapter extends CheckableAdapter {

    private List selectedItems;

    public MistakeAdapter(Context context, int resourceId, MistakeRange[] objects) {
        super(context, resourceId, objects);
    }

    public void setSelectedItems(List selectedItems) {
        this.selectedItems = selectedItems;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = super.getView(position, convertView, parent);

        final MistakeRange range = (MistakeRange)getItem(position);
        TextView title = (TextView) view.findViewById(R.id.title);
        final Button checkBox = (Button) view.findViewById(R.id.checkBox);

        title.setText(AppUtility.getMistakeLabel(range));
        // selectedItems must be set before rows are drawn, since it is read without a null check.
        // It is the caller's own list reference, so changes made there show on the next redraw.
        checkBox.setSelected(selectedItems.contains(range));

        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClicked((Button)view, range);
                }
            }
        });

        return view;
    }


}
