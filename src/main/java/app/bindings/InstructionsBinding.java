/*
 * Gives typed access to the RecyclerView of the instructions layout. The constructor finds it
 * under the LinearLayout root. bind throws with the id's resource name if it is absent. Both
 * inflate overloads go through bind, so a returned binding always has the list.
 */
package app.bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.ou.wordtree.R;

/** View binding of R.layout.instructions. */
public final class InstructionsBinding {
    private final LinearLayout rootView;
    public final RecyclerView recyclerView;

    private InstructionsBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.recyclerView = rootView.findViewById(R.id.recyclerView);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static InstructionsBinding bind(View rootView) {
        // Casting first means a root of another type fails before the presence check.
        InstructionsBinding binding = new InstructionsBinding((LinearLayout) rootView);
        if (binding.recyclerView == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.recyclerView));
        return binding;
    }

    public static InstructionsBinding inflate(LayoutInflater inflater) {
        // The parentless overload inflates without container layout parameters and never attaches.
        return inflate(inflater, null, false);
    }

    public static InstructionsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.instructions, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }
}
