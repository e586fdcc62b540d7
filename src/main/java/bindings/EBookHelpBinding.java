/*
 * Binds the help screen's three views to final fields: inflate loads R.layout.activity_ebook_help,
 * bind looks up each view by id and rejects a layout that lacks any of them, and getRoot returns
 * the LinearLayout root for the caller to show.
 */
package bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ou.wordtree.R;

/** View binding of R.layout.activity_ebook_help. */
public final class EBookHelpBinding {
    private final LinearLayout rootView;
    public final ImageButton backButton;
    public final TextView titleText;
    public final WebView webView;

    /**
     * Each field comes from findViewById on the root, which returns null when the tree has no view
     * with that id; bind catches those nulls right after construction.
     */
    private EBookHelpBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.backButton = rootView.findViewById(R.id.backButton);
        this.titleText = rootView.findViewById(R.id.titleText);
        this.webView = rootView.findViewById(R.id.webView);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static EBookHelpBinding bind(View rootView) {
        EBookHelpBinding binding = new EBookHelpBinding((LinearLayout) rootView);
        // The checks run in field order, so the exception names the first missing id;
        // getResourceName turns the numeric id into its package:type/name text for the message.
        if (binding.backButton == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.backButton));
        if (binding.titleText == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.titleText));
        if (binding.webView == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.webView));
        return binding;
    }

    public static EBookHelpBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static EBookHelpBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent only shapes the root's layout params. Attaching is left to addView below, so
        // bind always gets the inflated root and never the parent.
        View root = inflater.inflate(R.layout.activity_ebook_help, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }
}
