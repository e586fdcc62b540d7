/*
 * Holds typed references to the views of the eword_editing layout: a back button, a title, a field
 * name text, a value input, and use and save buttons. inflate builds the layout and passes it to
 * bind. bind finds each view by id and throws when one is absent, so the fields of a returned
 * binding are never null.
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

/** View binding of R.layout.eword_editing. */
public final class EwordEditingBinding {
    private final LinearLayout rootView;
    public final ImageButton backButton;
    public final TextView titleText;
    public final TextView fieldNameText;
    public final EditText valueInput;
    public final Button useButton;
    public final Button saveButton;

    /**
     * Each lookup searches the whole tree under the root. A field stays null here when its id is
     * absent, and bind rejects that.
     */
    private EwordEditingBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.backButton = rootView.findViewById(R.id.backButton);
        this.titleText = rootView.findViewById(R.id.titleText);
        this.fieldNameText = rootView.findViewById(R.id.fieldNameText);
        this.valueInput = rootView.findViewById(R.id.valueInput);
        this.useButton = rootView.findViewById(R.id.useButton);
        this.saveButton = rootView.findViewById(R.id.saveButton);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * The cast needs a LinearLayout root, or ClassCastException is thrown. The first missing view
     * in field order is the one named in the NullPointerException.
     */
    public static EwordEditingBinding bind(View rootView) {
        EwordEditingBinding binding = new EwordEditingBinding((LinearLayout) rootView);
        if (binding.backButton == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.backButton));
        if (binding.titleText == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.titleText));
        if (binding.fieldNameText == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.fieldNameText));
        if (binding.valueInput == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.valueInput));
        if (binding.useButton == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.useButton));
        if (binding.saveButton == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.saveButton));
        return binding;
    }

    /**
     * With no parent given, the XML root's layout_ attributes are not applied.
     */
    public static EwordEditingBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The layout is inflated without attaching so the parent's layout params are still built, then
     * added manually. attachToParent true with a null parent throws.
     */
    public static EwordEditingBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.eword_editing, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }
}
