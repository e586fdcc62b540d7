/*
 * Binds the flattened lesson list to rows and sticky headers. Each row shows the lesson name, a
 * progress ring and a count of failed over active items. A row tap reports its position and the
 * detail button reports the lesson id to the listener the activity sets. Views are reused through
 * holder objects kept as view tags.
 */
package com.ou.wordtree.root.learn;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.quiz.result.Lesson;
import app.quiz.result.StudyItem;
import com.ou.android.common.KeyedGroups;
import com.ou.android.customui.SimpleProgressView;
import com.ou.wordtree.R;
import app.adapter.ListBaseAdapter;

public class UnitListAdapter extends ListBaseAdapter {

    private LayoutInflater inflater;
    private UnitClickListener listener;

    public UnitListAdapter(Context context, KeyedGroups sections) {
        super(context, sections);
        // The inflater is built once from the constructor context and reused for every header and
        // row.
        inflater = LayoutInflater.from(context);
    }

    // section header showing the first item's phonetic text
    @Override
    public View getHeaderView(int i, View view, ViewGroup viewGroup) {
        HeaderHolder headerHolder;
        if (view == null) {
            headerHolder = new HeaderHolder();
            view = inflater.inflate(R.layout.list_item_unit_date_header, viewGroup, false);
            headerHolder.titleView = (TextView) view.findViewById(R.id.textView);
            view.setTag(headerHolder);
        } else {
            headerHolder = (HeaderHolder) view.getTag();
        }

        // The header text is the phonetic field of the first item of the lesson at i, so it needs
        // a non-empty lesson.
        String encodeDateStr = ((StudyItem)((Lesson)getItem(i)).getItems().get(0)).getPhonetic();
        String formatDateStr = encodeDateStr;

        headerHolder.titleView.setText(formatDateStr);
        return view;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        UnitViewHolder viewHolder;
        if (view == null) {
            viewHolder = new UnitViewHolder();
            view = inflater.inflate(R.layout.list_item_unit, viewGroup, false);

            viewHolder.titleView = (TextView) view.findViewById(R.id.unitTitle);
            viewHolder.progressView = (SimpleProgressView) view.findViewById(R.id.unitProgress);
            viewHolder.countView = (TextView) view.findViewById(R.id.unitCount);
            viewHolder.detailButton = (Button) view.findViewById(R.id.detailButton);
            view.setTag(viewHolder);
            // Colors are set only when a row is inflated, since reused rows keep them.
            int blueFillColor = ContextCompat.getColor(view.getContext(), R.color.unit_progress_blue_fill);
            int blueRingColor = ContextCompat.getColor(view.getContext(), R.color.unit_progress_blue_ring);
            viewHolder.progressView.setColors(blueFillColor, blueRingColor);
        } else {
            viewHolder = (UnitViewHolder) view.getTag();
        }

        final Lesson lesson = (Lesson)getItem(position);
        viewHolder.titleView.setText(lesson.getName());

        // For a lesson with 3 failed of 10 active items, the ring gets (3, 10) and the label reads
        // "3/10".
        viewHolder.progressView.setProgress(lesson.getFailedItems().size(), lesson.getActiveItems().size());
        String str = String.valueOf( (lesson.getFailedItems().size() + "/" + lesson.getActiveItems().size()) );
        viewHolder.countView.setText(str);

        // Both click listeners are replaced on every bind, because a reused row may now show a
        // different lesson; the null check covers the activity clearing the listener in onDestroy.
        viewHolder.detailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onUnitWordsClick(lesson.getId());
                }
            }
        });

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onUnitStudyClick(position);
                }
            }
        });

        return view;
    }

    /**
     * onUnitStudyClick gets a flat position and onUnitWordsClick a lesson id; callers must not mix
     * them.
     */
    public interface UnitClickListener {
        void onUnitStudyClick(int position);
        void onUnitWordsClick(int unitId);
    }

    public void setListener(UnitClickListener listener) {
        this.listener = listener;
    }

    /**
     * Holders cache the views found by id so reused rows skip the lookups.
     */
    class HeaderHolder {
        TextView titleView;
    }

    class UnitViewHolder {
        TextView titleView;
        SimpleProgressView progressView;
        TextView countView;
        Button detailButton;
    }
}
