/*
 * Binds each StudyItem of a result list to its row. The base TemplateAdapter supplies the row
 * view. getView then fills in a one-based number, the word, a compact title and a status icon
 * chosen from the item's level.
 */
package app.ui;

import app.quiz.result.Outcome;
import app.quiz.result.StudyItem;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ou.android.common.TemplateAdapter;
import com.ou.wordtree.R;

public class ResultListAdapter extends TemplateAdapter {
    private Context mContext;

    public ResultListAdapter(Context context, int i, StudyItem[] objects) {
        super(context, i, objects);
        mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);

        // The cast holds because the adapter is built from a StudyItem array.
        StudyItem item = (StudyItem) this.getItem(position);

        TextView textViewNum = (TextView) view.findViewById(R.id.textViewNum);
        TextView textViewWord = (TextView) view.findViewById(R.id.textViewWord);
        TextView textViewTitle = (TextView) view.findViewById(R.id.textViewTitle);
        ImageView imageViewStatus = (ImageView) view.findViewById(R.id.imageViewStatus);

        // Positions are zero-based and "%01d" only requires one digit, so position 0 shows "1" and
        // position 9 shows "10".
        textViewNum.setText(String.format("%01d", position + 1));
        textViewWord.setText(item.getWord());
        textViewTitle.setText(item.getTitleCn1Compact());

        // The raw level is mapped to an Outcome. Any outcome other than Succeeded or Failed sets
        // resource 0, which clears the icon, so a reused row view keeps no earlier image.
        if (Outcome.Companion.fromRaw(item.getLevel()) == Outcome.Succeeded) {
            imageViewStatus.setImageResource(R.drawable.status_succeed);
        } else if (Outcome.Companion.fromRaw(item.getLevel()) == Outcome.Failed) {
            imageViewStatus.setImageResource(R.drawable.status_failed);
        } else {
            imageViewStatus.setImageResource(0);
        }

        return view;
    }

}
