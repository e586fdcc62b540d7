/*
 * Wraps an existing app bar view and its toolbar child. SearchListScreenBinding builds one from
 * its included toolbar view, since no inflate is offered here.
 */
package app.bindings;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;

public final class ToolbarHeaderBinding {
  private final AppBarLayout appBarLayout;

  public final Toolbar toolbar;

  private ToolbarHeaderBinding(AppBarLayout appBarLayout, Toolbar toolbar) {
    this.appBarLayout = appBarLayout;
    this.toolbar = toolbar;
  }

  public static ToolbarHeaderBinding bind(View rootView) {
    int id;
    missingId: {
      // Only the toolbar ID is required; if it is absent, the thrown message names that ID. The
      // root must still be an AppBarLayout for the cast below.
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ToolbarHeaderBinding((AppBarLayout) rootView, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
