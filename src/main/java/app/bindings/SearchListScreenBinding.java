/*
 * Collects typed references to every required view of the search list screen, whose root is a
 * CoordinatorLayout. The no-parent inflate forwards to the three-argument one, which inflates the
 * layout and hands the tree to bind. bind walks ten IDs in a fixed order and turns the included
 * toolbar into its own nested ToolbarHeaderBinding. It then either builds the holder or throws
 * with the name of the first ID it could not find.
 */
package app.bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBindings;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

public final class SearchListScreenBinding {
  private final CoordinatorLayout rootView;

  public final RelativeLayout headerLayout;

  public final LinearLayout contentLayout;

  public final Button firstButton;

  public final Button secondButton;

  public final EditText searchField;

  public final ListView listView;

  public final ToolbarHeaderBinding toolbarBinding;

  public final LinearLayout footerLayout;

  public final BGARefreshLayout refreshLayout;

  public final TextView titleView;

  private SearchListScreenBinding(CoordinatorLayout rootView,
      RelativeLayout headerLayout, LinearLayout contentLayout,
      Button firstButton, Button secondButton, EditText searchField,
      ListView listView, ToolbarHeaderBinding toolbarBinding,
      LinearLayout footerLayout, BGARefreshLayout refreshLayout,
      TextView titleView) {
    this.rootView = rootView;
    this.headerLayout = headerLayout;
    this.contentLayout = contentLayout;
    this.firstButton = firstButton;
    this.secondButton = secondButton;
    this.searchField = searchField;
    this.listView = listView;
    this.toolbarBinding = toolbarBinding;
    this.footerLayout = footerLayout;
    this.refreshLayout = refreshLayout;
    this.titleView = titleView;
  }

  public CoordinatorLayout getRoot() {
    return rootView;
  }

  public static SearchListScreenBinding inflate(LayoutInflater inflater) {
    // A null parent with attachToParent false leaves the root unattached and without layout params
    // derived from a parent.
    return inflate(inflater, null, false);
  }

  public static SearchListScreenBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.search_list_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static SearchListScreenBinding bind(View rootView) {
    int id;
    // On each failed lookup the labeled block is exited with id still holding the ID just
    // searched, so the code after the block knows which view was absent.
    missingId: {
      id = R.id.header_layout;
      RelativeLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.content_layout;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.first_button;
      Button firstButton = ViewBindings.findChildViewById(rootView, id);
      if (firstButton == null) {
        break missingId;
      }

      id = R.id.second_button;
      Button secondButton = ViewBindings.findChildViewById(rootView, id);
      if (secondButton == null) {
        break missingId;
      }

      id = R.id.search_field;
      EditText searchField = ViewBindings.findChildViewById(rootView, id);
      if (searchField == null) {
        break missingId;
      }

      id = R.id.list_view;
      ListView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.toolbar_binding;
      // The included toolbar is fetched as a plain View because it is handed to another binding
      // rather than stored directly.
      View toolbarBinding = ViewBindings.findChildViewById(rootView, id);
      if (toolbarBinding == null) {
        break missingId;
      }
      // This nested bind needs a view that is an AppBarLayout containing the toolbar ID. If that
      // toolbar is absent, the nested bind throws its own exception naming id/toolbar rather than
      // toolbar_binding, and the remaining lookups here are never reached.
      ToolbarHeaderBinding binding_toolbarBinding = ToolbarHeaderBinding.bind(toolbarBinding);

      id = R.id.footer_layout;
      LinearLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      id = R.id.refresh_layout;
      BGARefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.title_view;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      // The cast requires the layout root to be a CoordinatorLayout. Any other class throws a
      // ClassCastException, even though every child was already found.
      return new SearchListScreenBinding((CoordinatorLayout) rootView, headerLayout, contentLayout,
          firstButton, secondButton, searchField, listView, binding_toolbarBinding, footerLayout,
          refreshLayout, titleView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
