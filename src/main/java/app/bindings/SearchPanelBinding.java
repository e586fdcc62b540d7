/*
 * Binds the search panel layout, rooted in a CoordinatorLayout, to typed fields for its button,
 * list, toolbar, footer, refresh layout, search view and empty text. inflate builds the tree and
 * calls bind. bind resolves each ID in turn, wraps the included app bar in a ToolbarAppBarBinding,
 * and throws with the first missing ID's name if a lookup fails.
 */
package app.bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBindings;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

public final class SearchPanelBinding {
  private final CoordinatorLayout rootView;

  public final Button actionButton;

  public final ListView listView;

  public final ToolbarAppBarBinding toolbarBinding;

  public final LinearLayout footerLayout;

  public final BGARefreshLayout refreshLayout;

  public final SearchView searchView;

  public final TextView emptyView;

  private SearchPanelBinding(CoordinatorLayout rootView, Button actionButton,
      ListView listView, ToolbarAppBarBinding toolbarBinding,
      LinearLayout footerLayout, BGARefreshLayout refreshLayout,
      SearchView searchView, TextView emptyView) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.listView = listView;
    this.toolbarBinding = toolbarBinding;
    this.footerLayout = footerLayout;
    this.refreshLayout = refreshLayout;
    this.searchView = searchView;
    this.emptyView = emptyView;
  }

  public CoordinatorLayout getRoot() {
    return rootView;
  }

  public static SearchPanelBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static SearchPanelBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Attaching here rather than in the inflater lets one code path serve both values of
    // attachToParent. A true flag requires a non-null parent.
    View root = inflater.inflate(R.layout.search_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static SearchPanelBinding bind(View rootView) {
    int id;
    // The order of the checks below fixes which ID is reported when several views are missing; for
    // example, if both list_view and empty_view are absent, only list_view is named.
    missingId: {
      id = R.id.action_button;
      Button actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.list_view;
      ListView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.toolbar_binding;
      View toolbarBinding = ViewBindings.findChildViewById(rootView, id);
      if (toolbarBinding == null) {
        break missingId;
      }
      // ToolbarAppBarBinding.bind casts this view to AppBarLayout and looks up its toolbar. A
      // failure inside it surfaces as that binding's exception before search_footer_layout is
      // checked.
      ToolbarAppBarBinding binding_toolbarBinding = ToolbarAppBarBinding.bind(toolbarBinding);

      id = R.id.search_footer_layout;
      LinearLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      id = R.id.refresh_layout;
      BGARefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.search_view;
      SearchView searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      id = R.id.empty_view;
      TextView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      return new SearchPanelBinding((CoordinatorLayout) rootView, actionButton, listView,
          binding_toolbarBinding, footerLayout, refreshLayout, searchView, emptyView);
    }
    // id still holds the ID that was being searched when the break happened. The resource name
    // makes the message readable instead of a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
