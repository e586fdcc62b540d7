/*
 * Gives code direct, typed access to the list-item panel's button, list and two text views. The
 * one-argument inflate supplies no parent, and the three-argument inflate builds the tree and
 * passes it to bind. bind resolves each child by ID or throws an exception naming the first one
 * absent.
 */
package app.bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

public final class ListItemPanelBinding {
  private final LinearLayout rootView;

  public final Button actionButton;

  public final ListView listView;

  public final TextView titleView;

  public final TextView subtitleView;

  private ListItemPanelBinding(LinearLayout rootView, Button actionButton,
      ListView listView, TextView titleView, TextView subtitleView) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.listView = listView;
    this.titleView = titleView;
    this.subtitleView = subtitleView;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static ListItemPanelBinding inflate(LayoutInflater inflater) {
    // With a null parent nothing is attached, and the inflater has no parent from which to derive
    // layout params for the root.
    return inflate(inflater, null, false);
  }

  public static ListItemPanelBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.list_item_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ListItemPanelBinding bind(View rootView) {
    int id;
    // IDs are checked in the order written below. id is overwritten before each lookup so that, on
    // a break, it still names the view that failed.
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

      id = R.id.panel_title_view;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.subtitle_view;
      TextView subtitleView = ViewBindings.findChildViewById(rootView, id);
      if (subtitleView == null) {
        break missingId;
      }

      return new ListItemPanelBinding((LinearLayout) rootView, actionButton, listView, titleView,
          subtitleView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
