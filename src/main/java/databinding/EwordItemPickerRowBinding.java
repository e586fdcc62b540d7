/*
 * Holds typed references to one row of the eword_item_picker_row layout: a name text, a value text
 * and an arrow text. inflate builds the row, and bind finds each view by id, throwing if any is
 * absent.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ou.wordtree.R;

/** View binding of R.layout.eword_item_picker_row. */
public final class EwordItemPickerRowBinding {
    private final LinearLayout rootView;
    public final TextView nameText;
    public final TextView valueText;
    public final TextView arrowText;

    private EwordItemPickerRowBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.nameText = rootView.findViewById(R.id.nameText);
        this.valueText = rootView.findViewById(R.id.valueText);
        this.arrowText = rootView.findViewById(R.id.arrowText);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * The root must be a LinearLayout. The checks run name, value, arrow, and the first missing id
     * is reported.
     */
    public static EwordItemPickerRowBinding bind(View rootView) {
        EwordItemPickerRowBinding binding = new EwordItemPickerRowBinding((LinearLayout) rootView);
        if (binding.nameText == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.nameText));
        if (binding.valueText == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.valueText));
        if (binding.arrowText == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.arrowText));
        return binding;
    }

    public static EwordItemPickerRowBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The row is inflated unattached so the parent's layout params apply, then added manually.
     * Attaching needs a non-null parent.
     */
    public static EwordItemPickerRowBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.eword_item_picker_row, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }
}
