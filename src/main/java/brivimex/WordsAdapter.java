/*
 * Binds a StudyItem to each row view that TemplateAdapter's getView returns. The list is turned
 * into an array once, when the adapter is built.
 */
package brivimex;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.quiz.result.StudyItem;

import com.ou.android.common.TemplateAdapter;
import com.ou.wordtree.R;

import java.util.List;

/**
 * Rows of the same-root word list: the word and its compact meaning.
 */
public class WordsAdapter extends TemplateAdapter {

    public WordsAdapter(Context context, int layoutResId, List items) {
        // toArray copies the list, so entries added or removed later never reach the adapter; a
        // null list throws here.
        super(context, layoutResId, items.toArray());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // Every entry must be a StudyItem, or this cast throws ClassCastException.
        StudyItem item = (StudyItem) getItem(position);
        ((TextView) view.findViewById(R.id.phrase_word)).setText(item.getWord());
        ((TextView) view.findViewById(R.id.phrase_meaning)).setText(item.getTitleCn1Compact());
        return view;
    }
}
