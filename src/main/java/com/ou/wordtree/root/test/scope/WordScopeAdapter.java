/*
 * Turns a KeyedGroups of Lesson entries into list rows. Header rows show the phonetic text of a
 * lesson's first StudyItem. Ordinary rows show the lesson name, a learned/active count with a
 * matching progress bar, and the lock_icon image once every active item is learned. Each row view
 * is inflated once and reused through a holder kept in its tag, and row clicks are passed by
 * position to whichever ItemClickListener was last set.
 */
package com.ou.wordtree.root.test.scope;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ou.android.common.KeyedGroups;
import com.ou.android.customui.SimpleProgressView;
import com.ou.wordtree.R;

import app.adapter.ListBaseAdapter;
import app.quiz.result.Lesson;
import app.quiz.result.StudyItem;

public class WordScopeAdapter extends ListBaseAdapter {

    private LayoutInflater inflater;
    private ItemClickListener clickListener;
    public WordScopeAdapter(Context context, KeyedGroups groups)
    {
        super(context, groups);
        this.inflater = LayoutInflater.from(context);
    }

    public interface ItemClickListener {
        public void onItemClick(int pos);
    }

    @Override
    public View getHeaderView(final int position, View convertView, ViewGroup parent) {
        View view = null;
        WordHolder holder;
        if(convertView == null) {
            holder = new WordHolder();
            view = inflater.inflate(R.layout.root_find_lesson_word_item, parent, false);
            holder.wordText = (TextView)view.findViewById(R.id.word_text);

            view.setTag(holder);
        } else  {
            view = convertView;
            holder = (WordHolder)view.getTag();
        }

        Lesson group = (Lesson)this.getItem(position);

        // Only the first item is read, so each Lesson shown as a header must hold at least one
        // item; an empty item list fails on get(0).
        StudyItem item =   (StudyItem) group.getItems().get(0);
        holder.wordText.setText(item.getPhonetic());

        return view;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = null;
        ScopeHolder holder;
        if(convertView == null) {
            holder = new ScopeHolder();
            view = inflater.inflate(R.layout.test_scope_item, parent, false);
            holder.title =  view.findViewById(R.id.title_text);
            holder.progressView = view.findViewById(R.id.progress);
            holder.countText =  (TextView)view.findViewById(R.id.count_text);
            holder.iconView = (ImageView)view.findViewById(R.id.lock_icon);

            // Colours are applied only when the row is first inflated, since a recycled row keeps
            // the ones it already has.
            int color = ContextCompat.getColor(view.getContext(), R.color.color_a0);
            int fontColor = ContextCompat.getColor(view.getContext(), R.color.color_60);
            holder.progressView.setColors(color, fontColor);
            view.setTag(holder);
        } else  {
            view = convertView;
            holder = (ScopeHolder)view.getTag();
        }


        Lesson group = (Lesson)this.getItem(position);



        int wordCount = group.getActiveItems().size();
        holder.title.setText(group.getName());
        holder.progressView.setProgress(group.getLearnedItems().size(), wordCount);
        // Shows learned over active; for example, 3 learned of 12 active gives the text 3/12.
        holder.countText.setText(String.valueOf(group.getLearnedItems().size() + "/" + wordCount));

        // The icon shows only when the two counts match: 12 of 12 shows it, 3 of 12 hides it, and
        // an empty lesson at 0 of 0 also shows it.
        holder.iconView.setVisibility(group.getLearnedItems().size() == wordCount ? View.VISIBLE : View.GONE);

        // A new listener is set on every bind so that a recycled row reports its current position
        // rather than the one it was first bound to.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Until setClickListener has been called, row clicks are simply ignored.
                if(WordScopeAdapter.this.clickListener != null)
                {
                    WordScopeAdapter.this.clickListener.onItemClick(position);
                }
            }
        });
        return view;
    }

    class ScopeHolder {
        TextView title;
        TextView countText;
        SimpleProgressView progressView;
        ImageView iconView;
    }
    class WordHolder
    {
        TextView wordText;

    }
    public void setClickListener(ItemClickListener clickListener)
    {
        this.clickListener = clickListener;
    }
}
