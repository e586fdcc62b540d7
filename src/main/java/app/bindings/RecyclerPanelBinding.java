/*
 * Inflates or binds a panel that holds a RecyclerView alongside two included layouts: a button row
 * and a toolbar. inflate builds the tree from R.layout.comm_recycler_panel and passes it to bind.
 * bind resolves header, then toolbar, then the recycler view, building a nested ButtonRowBinding
 * and ToolbarHeaderBinding from the first two. A failure at any step stops the sequence with an
 * exception.
 */
package app.bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

public final class RecyclerPanelBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ButtonRowBinding header;

  @NonNull
  public final ToolbarHeaderBinding toolbar;

  @NonNull
  public final RecyclerView recyclerView;

  private RecyclerPanelBinding(@NonNull LinearLayout rootView, @NonNull ButtonRowBinding header,
      @NonNull ToolbarHeaderBinding toolbar, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.header = header;
    this.toolbar = toolbar;
    this.recyclerView = recyclerView;
  }

  @NonNull
  public LinearLayout getRootView() {
    return rootView;
  }

  @NonNull
  public static RecyclerPanelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecyclerPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always passes false so that root is the panel itself. A true attachToParent then
    // requires a non-null parent for addView.
    View root = inflater.inflate(R.layout.comm_recycler_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerPanelBinding bind(@NonNull View rootView) {
    // Each lookup stores its ID first so a missing view can be reported by resource name.
    int id;
    missingId: {
      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      // The header view must itself be a LinearLayout containing btn_action, btn_getIcon, iv_image
      // and rl_badgeLayout. If one is missing, ButtonRowBinding.bind throws with its own message
      // and the toolbar lookup is never reached.
      ButtonRowBinding binding_header = ButtonRowBinding.bind(header);

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      ToolbarHeaderBinding binding_toolbar = ToolbarHeaderBinding.bind(toolbar);

      id = R.id.recyclerView;
      // The same ID constant is read as a SwipeRecyclerView in SwipeListBinding; here the view
      // must be a RecyclerView or the assignment throws ClassCastException.
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      return new RecyclerPanelBinding((LinearLayout) rootView, binding_header, binding_toolbar, 
                  recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
