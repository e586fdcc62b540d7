/*
 * Binds the picker layout that edits a part and a unit side by side. Each of the two has a text
 * field, a marker text, an add button and a LinearLayout container, and a back button and a save
 * button are shared. inflate loads R.layout.part_unit_picker, bind fills the ten fields and throws
 * NullPointerException at the first missing id, and getRoot returns the LinearLayout root.
 */
package bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ou.wordtree.R;

/** View binding of R.layout.part_unit_picker. */
public final class PartUnitPickerBinding {
    private final LinearLayout rootView;
    public final ImageButton backButton;
    public final Button saveButton;
    /**
     * partEdit, newPartMark, addPartButton and partListContainer form the part group. The four
     * unit fields below mirror them one for one.
     */
    public final EditText partEdit;
    public final TextView newPartMark;
    public final Button addPartButton;
    /**
     * A plain LinearLayout, not a list widget, so any rows it shows have to be added to it as
     * child views.
     */
    public final LinearLayout partListContainer;
    public final EditText unitEdit;
    public final TextView newUnitMark;
    public final Button addUnitButton;
    public final LinearLayout unitListContainer;

    /**
     * All lookups happen before any check. An absent id just leaves a null field for bind to
     * report.
     */
    private PartUnitPickerBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.backButton = rootView.findViewById(R.id.backButton);
        this.saveButton = rootView.findViewById(R.id.saveButton);
        this.partEdit = rootView.findViewById(R.id.partEdit);
        this.newPartMark = rootView.findViewById(R.id.newPartMark);
        this.addPartButton = rootView.findViewById(R.id.addPartButton);
        this.partListContainer = rootView.findViewById(R.id.partListContainer);
        this.unitEdit = rootView.findViewById(R.id.unitEdit);
        this.newUnitMark = rootView.findViewById(R.id.newUnitMark);
        this.addUnitButton = rootView.findViewById(R.id.addUnitButton);
        this.unitListContainer = rootView.findViewById(R.id.unitListContainer);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static PartUnitPickerBinding bind(View rootView) {
        PartUnitPickerBinding binding = new PartUnitPickerBinding((LinearLayout) rootView);
        // The checks follow field order: the top bar first, then the part group, then the unit
        // group. The exception names the first missing view in that order.
        if (binding.backButton == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.backButton));
        if (binding.saveButton == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.saveButton));
        if (binding.partEdit == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.partEdit));
        if (binding.newPartMark == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.newPartMark));
        if (binding.addPartButton == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.addPartButton));
        if (binding.partListContainer == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.partListContainer));
        if (binding.unitEdit == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.unitEdit));
        if (binding.newUnitMark == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.newUnitMark));
        if (binding.addUnitButton == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.addUnitButton));
        // The binding is returned only when all ten views are present, so callers can use every
        // field without null checks.
        if (binding.unitListContainer == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.unitListContainer));
        return binding;
    }

    /**
     * Delegates with a null parent and no attach, so the root comes back detached.
     */
    public static PartUnitPickerBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static PartUnitPickerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false because inflate would otherwise return the parent. A given
        // parent only shapes the root's layout params, and attachToParent true with a null parent
        // throws at addView.
        View root = inflater.inflate(R.layout.part_unit_picker, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }
}
