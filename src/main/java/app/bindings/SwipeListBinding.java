/*
 * Inflates or binds a list screen made of an included toolbar and a SwipeRecyclerView from an
 * external library. inflate builds the tree from R.layout.comm_swipe_list, optionally attaches it
 * to a parent, and passes it to bind. bind resolves the toolbar first, wrapping it in a
 * ToolbarHeaderBinding, then the recycler view, and throws naming the first ID it cannot find.
 */
package app.bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public final class SwipeListBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ToolbarHeaderBinding toolbar;

  @NonNull
  public final SwipeRecyclerView recyclerView;

  private SwipeListBinding(@NonNull LinearLayout rootView, @NonNull ToolbarHeaderBinding toolbar,
      @NonNull SwipeRecyclerView recyclerView) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.recyclerView = recyclerView;
  }

  @NonNull
  public LinearLayout getRootView() {
    return rootView;
  }

  @NonNull
  public static SwipeListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SwipeListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach flag is always false so that root is the new layout; the manual addView below
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.comm_swipe_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SwipeListBinding bind(@NonNull View rootView) {
    // Each lookup stores its ID first so a missing view can be reported by resource name.
    int id;
    missingId: {
      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      ToolbarHeaderBinding binding_toolbar = ToolbarHeaderBinding.bind(toolbar);

      id = R.id.recyclerView;
      // The same ID is read as a plain RecyclerView in RecyclerPanelBinding, but here the view
      // must be a SwipeRecyclerView or the assignment throws ClassCastException.
      SwipeRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      return new SwipeListBinding((LinearLayout) rootView, binding_toolbar, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
