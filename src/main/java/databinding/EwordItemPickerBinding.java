/*
 * Holds typed references to the eword_item_picker layout: a back button, a title, a list view and
 * a clear button. inflate builds the layout for bind, which finds each view by id and throws if
 * one is missing.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.ou.wordtree.R;

/** View binding of R.layout.eword_item_picker. */
public final class EwordItemPickerBinding {
    private final LinearLayout rootView;
    public final ImageButton backButton;
    public final TextView titleText;
    public final ListView listView;
    public final Button clearButton;

    private EwordItemPickerBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.backButton = rootView.findViewById(R.id.backButton);
        this.titleText = rootView.findViewById(R.id.titleText);
        this.listView = rootView.findViewById(R.id.listView);
        this.clearButton = rootView.findViewById(R.id.clearButton);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * The root must be a LinearLayout. The checks go back, title, list, clear, and the first
     * missing id is named in the NullPointerException.
     */
    public static EwordItemPickerBinding bind(View rootView) {
        EwordItemPickerBinding binding = new EwordItemPickerBinding((LinearLayout) rootView);
        if (binding.backButton == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.backButton));
        if (binding.titleText == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.titleText));
        if (binding.listView == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.listView));
        if (binding.clearButton == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.clearButton));
        return binding;
    }

    /**
     * A null parent means the root's layout_ attributes from the XML are dropped.
     */
    public static EwordItemPickerBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The layout is inflated unattached, then added by hand when requested. That path needs a
     * non-null parent.
     */
    public static EwordItemPickerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.eword_item_picker, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }
}
