/*
 * Renders the sectioned word list. Headers show the title the base adapter gives for a position,
 * and rows show a word with its compact meaning, highlighted against the current query when one is
 * set. A row tap is turned back into a section index and a row index within that section, then
 * handed to the single OnItemClickListener that the owning fragment sets and clears. Both view
 * types reuse recycled views through holder objects kept in the view tag.
 */
package app.wordlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.adapter.ListBaseAdapter;
import com.ou.android.common.KeyedGroups;
import com.ou.wordtree.R;
import app.ext.TextViewExtKt;
import app.quiz.result.StudyItem;
import app.util2.ColorUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchResultAdapter extends ListBaseAdapter {
    /**
     * Set by the owner before binding; null or blank text turns highlighting off.
     */
    public String highlightText;

    private OnItemClickListener listener;

    private LayoutInflater inflater;

    public SearchResultAdapter(Context context, KeyedGroups groups) {
        super(context, groups);
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        SectionHolder holder;

        // A fresh header is inflated with its holder cached in the tag, and recycled headers reuse
        // that holder, so the tag must hold a SectionHolder.
        if (convertView == null) {
            holder = new SectionHolder();
            convertView = this.inflater.inflate(R.layout.entity_word_list_category, parent, false);
            holder.sectionText = (TextView) convertView.findViewById(R.id.text_category_name);
            convertView.setTag(holder);
        }
        else {
            holder = (SectionHolder) convertView.getTag();
        }

        String sectionTitle = getSectionTitle(position);

        holder.sectionText.setText(sectionTitle);

        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder holder;
        View view;

        if (convertView == null) {
            holder = new ItemHolder();
            view = this.inflater.inflate(R.layout.entity_word_list, parent, false);
            holder.wordText = view.findViewById(R.id.text_word);
            holder.meaningText = view.findViewById(R.id.text_meaning);
            view.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
            view = convertView;
        }

        StudyItem item = (StudyItem) getItem(position);
        holder.wordText.setText(item.getWord());
        holder.meaningText.setText(item.getTitleCn1Compact());

        // The click handler is replaced on every bind because a recycled row serves a different
        // position. The listener field is read only at click time, so setting it to null later
        // stops further callbacks.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    int sectionIndex = getSectionIndex(position);
                    int rowIndex = getItemIndex(position);
                    listener.onItemClick(sectionIndex, rowIndex);
                }
            }
        });

        // Blank text such as "  " counts as no query, but when a query is present the untrimmed
        // text is what gets highlighted.
        if (highlightText != null && !highlightText.trim().isEmpty()) {
            List<String> highlights = new ArrayList<String>();
            highlights.add(highlightText);

            TextViewExtKt.setTexts(holder.wordText, highlights);
            TextViewExtKt.setTexts(holder.meaningText, highlights);
        }
        else {
            // Restores the normal colours, since a recycled row may still carry styling from an
            // earlier highlighted bind.
            holder.wordText.setTextColor(ColorUtils.getColor(view.getContext(), R.color.main_text));
            holder.meaningText.setTextColor(ColorUtils.getColor(view.getContext(), R.color.secondary_text));
        }
        return view;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    class SectionHolder {
        TextView sectionText;
    }

    class ItemHolder {
        TextView wordText;
        TextView meaningText;
    }

    public interface OnItemClickListener {
        void onItemClick(int sectionIndex, int rowIndex);
    }
}
