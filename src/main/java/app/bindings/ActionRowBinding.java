/*
 * Wraps an inflated action-row layout in one object that holds direct references to its button and
 * three text views, so callers avoid repeated lookups. inflate creates the view tree and hands it
 * to bind. bind resolves each required child by ID, then either builds the holder or throws an
 * exception naming the first ID it could not find.
 */
package app.bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

public final class ActionRowBinding {
  private final LinearLayout rootView;

  public final Button actionButton;

  public final TextView firstTextView;

  public final TextView secondTextView;

  public final TextView thirdTextView;

  private ActionRowBinding(LinearLayout rootView, Button actionButton,
      TextView firstTextView, TextView secondTextView,
      TextView thirdTextView) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.firstTextView = firstTextView;
    this.secondTextView = secondTextView;
    this.thirdTextView = thirdTextView;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActionRowBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root. Attaching is
    // left to the explicit addView below, which needs a non-null parent when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.action_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActionRowBinding bind(View rootView) {
    int id;
    // Each step stores its ID before the lookup, so after a break id still names the first view
    // that was not found, in the order checked.
    missingId: {
      id = R.id.actionButton;
      Button actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.first_text_view;
      TextView firstTextView = ViewBindings.findChildViewById(rootView, id);
      if (firstTextView == null) {
        break missingId;
      }

      id = R.id.message_view;
      TextView secondTextView = ViewBindings.findChildViewById(rootView, id);
      if (secondTextView == null) {
        break missingId;
      }

      id = R.id.footer_view;
      TextView thirdTextView = ViewBindings.findChildViewById(rootView, id);
      if (thirdTextView == null) {
        break missingId;
      }

      return new ActionRowBinding((LinearLayout) rootView, actionButton, firstTextView,
          secondTextView, thirdTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
