/*
 * Holds typed references to the views of the ebook_word_search_add layout: a back button, a search
 * input and button, a hint text, a no-data panel with a manual-add button, and a result list.
 * inflate builds the layout and hands it to bind. bind looks up each view by id and throws if any
 * is missing, so every public field is non-null once a binding exists.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ou.wordtree.R;

/** View binding of R.layout.ebook_word_search_add. */
public final class EbookWordSearchAddBinding {
    private final LinearLayout rootView;
    public final ImageButton backButton;
    public final EditText searchInput;
    public final Button searchButton;
    public final TextView hintText;
    public final LinearLayout nodataPanel;
    public final Button manualAddButton;
    public final ListView resultList;

    /**
     * findViewById searches the whole tree under rootView, so a view may sit at any depth. A
     * missing id leaves its field null until bind checks it.
     */
    private EbookWordSearchAddBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.backButton = rootView.findViewById(R.id.backButton);
        this.searchInput = rootView.findViewById(R.id.searchInput);
        this.searchButton = rootView.findViewById(R.id.searchButton);
        this.hintText = rootView.findViewById(R.id.hintText);
        this.nodataPanel = rootView.findViewById(R.id.nodataPanel);
        this.manualAddButton = rootView.findViewById(R.id.manualAddButton);
        this.resultList = rootView.findViewById(R.id.resultList);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * The cast throws ClassCastException if the layout's root is not a LinearLayout. The null
     * checks run in field order, so the exception names the first missing id.
     */
    public static EbookWordSearchAddBinding bind(View rootView) {
        EbookWordSearchAddBinding binding = new EbookWordSearchAddBinding((LinearLayout) rootView);
        if (binding.backButton == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.backButton));
        if (binding.searchInput == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.searchInput));
        if (binding.searchButton == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.searchButton));
        if (binding.hintText == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.hintText));
        if (binding.nodataPanel == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.nodataPanel));
        if (binding.manualAddButton == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.manualAddButton));
        if (binding.resultList == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.resultList));
        return binding;
    }

    public static EbookWordSearchAddBinding inflate(LayoutInflater inflater) {
        // With a null parent, the inflater drops the layout_ attributes of the XML root, because
        // it has no parent type to build layout params for.
        return inflate(inflater, null, false);
    }

    public static EbookWordSearchAddBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The layout is always inflated unattached so the parent can still supply its layout
        // params, and it is attached by hand afterwards. A null parent with attachToParent true
        // throws NullPointerException at addView.
        View root = inflater.inflate(R.layout.ebook_word_search_add, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }
}
