/*
 * Holds typed references to the manual_add_word layout: a back button, a title, two labelled
 * inputs named titleEn and titleCn, and a done button. inflate builds the layout and passes it to
 * bind. bind finds each view by id and throws if one is missing, so every field of a returned
 * binding is set.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ou.wordtree.R;

/** View binding of R.layout.manual_add_word. */
public final class ManualAddWordBinding {
    private final LinearLayout rootView;
    public final ImageButton backButton;
    public final TextView titleText;
    public final TextView titleEnLabel;
    public final EditText titleEnInput;
    public final TextView titleCnLabel;
    public final EditText titleCnInput;
    public final Button doneButton;

    /**
     * Lookups search the whole tree under the root. A field whose id is absent stays null here
     * until bind rejects it.
     */
    private ManualAddWordBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.backButton = rootView.findViewById(R.id.backButton);
        this.titleText = rootView.findViewById(R.id.titleText);
        this.titleEnLabel = rootView.findViewById(R.id.titleEnLabel);
        this.titleEnInput = rootView.findViewById(R.id.titleEnInput);
        this.titleCnLabel = rootView.findViewById(R.id.titleCnLabel);
        this.titleCnInput = rootView.findViewById(R.id.titleCnInput);
        this.doneButton = rootView.findViewById(R.id.doneButton);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * The cast needs a LinearLayout root, or ClassCastException is thrown. The checks run in field
     * order, so the first missing view is the one named in the exception.
     */
    public static ManualAddWordBinding bind(View rootView) {
        ManualAddWordBinding binding = new ManualAddWordBinding((LinearLayout) rootView);
        if (binding.backButton == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.backButton));
        if (binding.titleText == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.titleText));
        if (binding.titleEnLabel == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.titleEnLabel));
        if (binding.titleEnInput == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.titleEnInput));
        if (binding.titleCnLabel == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.titleCnLabel));
        if (binding.titleCnInput == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.titleCnInput));
        if (binding.doneButton == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.doneButton));
        return binding;
    }

    /**
     * With no parent, the inflater ignores the layout_ attributes on the XML root.
     */
    public static ManualAddWordBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The layout is inflated unattached so the parent can still build layout params, then added by
     * hand. attachToParent true with a null parent throws NullPointerException.
     */
    public static ManualAddWordBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.manual_add_word, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }
}
