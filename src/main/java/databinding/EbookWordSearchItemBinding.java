/*
 * Holds typed references to one row of the ebook_word_search_item layout: a word text, a summary
 * text and an add button. inflate builds the row, and bind looks each view up by id, throwing if
 * one is missing.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Button;
import android.widget.TextView;

import com.ou.wordtree.R;

/** View binding of R.layout.ebook_word_search_item. */
public final class EbookWordSearchItemBinding {
    private final LinearLayout rootView;
    public final TextView wordText;
    public final TextView summaryText;
    public final Button addButton;

    private EbookWordSearchItemBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.wordText = rootView.findViewById(R.id.wordText);
        this.summaryText = rootView.findViewById(R.id.summaryText);
        this.addButton = rootView.findViewById(R.id.addButton);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * The root must be a LinearLayout. The checks run in the order word, summary, add, so the
     * first missing id is the one reported.
     */
    public static EbookWordSearchItemBinding bind(View rootView) {
        EbookWordSearchItemBinding binding = new EbookWordSearchItemBinding((LinearLayout) rootView);
        if (binding.wordText == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.wordText));
        if (binding.summaryText == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.summaryText));
        if (binding.addButton == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.addButton));
        return binding;
    }

    public static EbookWordSearchItemBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static EbookWordSearchItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The row is inflated unattached and added by hand, so attachToParent true needs a
        // non-null parent.
        View root = inflater.inflate(R.layout.ebook_word_search_item, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }
}
