/*
 * Shows an array of StudyItem rows: the base TemplateAdapter's getView gives each row's view, and
 * this class writes the item's word and compact meaning into its wordText and meaningText fields.
 */
package wordlist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.quiz.result.StudyItem;

import com.ou.android.common.TemplateAdapter;
import com.ou.wordtree.R;

/**
 * Rows of a unit's word list: the word and its compact meaning, in the unit's order.
 */
public class UnitWordsAdapter extends TemplateAdapter {

    public UnitWordsAdapter(Context context, int layoutResId, StudyItem[] items) {
        super(context, layoutResId, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // getItem returns an Object, so the cast holds only because the constructor takes
        // StudyItem values.
        StudyItem item = (StudyItem) getItem(position);
        ((TextView) view.findViewById(R.id.wordText)).setText(item.getWord());
        ((TextView) view.findViewById(R.id.meaningText)).setText(item.getTitleCn1Compact());
        return view;
    }
}
