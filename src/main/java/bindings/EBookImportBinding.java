/*
 * Holds direct references to the import screen's nine views so callers skip repeated id lookups.
 * inflate builds the view tree from R.layout.activity_ebook_import, bind fills the fields from
 * that tree and throws if any id is missing, and getRoot returns the LinearLayout to display. Once
 * bind returns, every public field is non-null and keeps pointing at the same view.
 */
package bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ou.wordtree.R;

/** View binding of R.layout.activity_ebook_import. */
public final class EBookImportBinding {
    /**
     * bind's cast fixes this type, so a layout whose root is not a LinearLayout fails with
     * ClassCastException before any id is checked.
     */
    private final LinearLayout rootView;
    public final ImageButton backButton;
    public final TextView titleText;
    public final TextView subtitleText;
    public final Button pickFileButton;
    public final TextView fileNameText;
    public final TextView errorText;
    public final ProgressBar loadingView;
    public final Button importButton;
    public final TextView helpLink;

    /**
     * Looks up all nine ids in one pass. A missing view leaves null here, and bind reports it.
     */
    private EBookImportBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.backButton = rootView.findViewById(R.id.backButton);
        this.titleText = rootView.findViewById(R.id.titleText);
        this.subtitleText = rootView.findViewById(R.id.subtitleText);
        this.pickFileButton = rootView.findViewById(R.id.pickFileButton);
        this.fileNameText = rootView.findViewById(R.id.fileNameText);
        this.errorText = rootView.findViewById(R.id.errorText);
        this.loadingView = rootView.findViewById(R.id.loadingView);
        this.importButton = rootView.findViewById(R.id.importButton);
        this.helpLink = rootView.findViewById(R.id.helpLink);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static EBookImportBinding bind(View rootView) {
        EBookImportBinding binding = new EBookImportBinding((LinearLayout) rootView);
        // Each check throws NullPointerException for the first absent id. For example, a layout
        // without helpLink passes the first eight checks and fails on the last one.
        if (binding.backButton == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.backButton));
        if (binding.titleText == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.titleText));
        if (binding.subtitleText == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.subtitleText));
        if (binding.pickFileButton == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.pickFileButton));
        if (binding.fileNameText == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.fileNameText));
        if (binding.errorText == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.errorText));
        if (binding.loadingView == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.loadingView));
        if (binding.importButton == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.importButton));
        if (binding.helpLink == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.helpLink));
        return binding;
    }

    /**
     * Same as passing a null parent and no attach, so the root comes back detached and the caller
     * must add it somewhere.
     */
    public static EBookImportBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static EBookImportBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Always inflates detached. With attachToRoot true, inflate would return the parent
        // instead of the layout's root, and bind would then cast the wrong view.
        View root = inflater.inflate(R.layout.activity_ebook_import, parent, false);
        // If attachToParent is true, parent must be non-null, or addView throws
        // NullPointerException.
        if (attachToParent) parent.addView(root);
        return bind(root);
    }
}
