/*
 * Binds the screen that shows a word above a list of books. inflate loads
 * R.layout.activity_ebook_select, bind fills the back button, word text and list fields and throws
 * at the first missing id, and getRoot returns the LinearLayout root.
 */
package bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.ou.wordtree.R;

/** View binding of R.layout.activity_ebook_select. */
public final class EBookSelectBinding {
    private final LinearLayout rootView;
    public final ImageButton backButton;
    public final TextView wordText;
    public final ListView bookList;

    /**
     * Lookups never fail here. An absent id simply leaves its field null until bind checks it.
     */
    private EBookSelectBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.backButton = rootView.findViewById(R.id.backButton);
        this.wordText = rootView.findViewById(R.id.wordText);
        this.bookList = rootView.findViewById(R.id.bookList);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static EBookSelectBinding bind(View rootView) {
        EBookSelectBinding binding = new EBookSelectBinding((LinearLayout) rootView);
        // The three checks follow field order. A layout lacking bookList therefore passes two
        // checks and throws on the third, with bookList's resource name in the message.
        if (binding.backButton == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.backButton));
        if (binding.wordText == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.wordText));
        if (binding.bookList == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.bookList));
        return binding;
    }

    public static EBookSelectBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static EBookSelectBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated with attachToRoot false so the returned view is the layout's own root. The
        // parent, if any, only supplies layout params, and attaching it with a null parent throws.
        View root = inflater.inflate(R.layout.activity_ebook_select, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }
}
