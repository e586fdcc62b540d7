/*
 * Holds typed references into the dialog-buttons layout: two buttons, the row containing them,
 * three text views and the root. inflate builds the tree and delegates to bind. bind looks up each
 * required child in a fixed order, then either returns the holder or throws an exception naming
 * the first ID it could not find.
 */
package app.bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

public final class DialogButtonsBinding {
  private final LinearLayout rootView;

  public final Button positiveButton;

  public final Button negativeButton;

  public final LinearLayout buttonRow;

  public final LinearLayout contentLayout;

  public final TextView titleView;

  public final TextView messageView;

  public final TextView footerView;

  private DialogButtonsBinding(LinearLayout rootView, Button positiveButton,
      Button negativeButton, LinearLayout buttonRow,
      LinearLayout contentLayout, TextView titleView,
      TextView messageView, TextView footerView) {
    this.rootView = rootView;
    this.positiveButton = positiveButton;
    this.negativeButton = negativeButton;
    this.buttonRow = buttonRow;
    this.contentLayout = contentLayout;
    this.titleView = titleView;
    this.messageView = messageView;
    this.footerView = footerView;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static DialogButtonsBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching and then calling addView gives the root layout params from the
    // parent while still letting the caller choose whether it joins that parent. A null parent is
    // only allowed when attachToParent is false.
    View root = inflater.inflate(R.layout.dialog_buttons, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static DialogButtonsBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.positive_button;
      Button positiveButton = ViewBindings.findChildViewById(rootView, id);
      if (positiveButton == null) {
        break missingId;
      }

      id = R.id.negative_button;
      Button negativeButton = ViewBindings.findChildViewById(rootView, id);
      if (negativeButton == null) {
        break missingId;
      }

      id = R.id.button_row;
      LinearLayout buttonRow = ViewBindings.findChildViewById(rootView, id);
      if (buttonRow == null) {
        break missingId;
      }

      // contentLayout is not looked up; it is the root view itself. It and getRoot return the same
      // object, and a root that is not a LinearLayout fails here with a ClassCastException.
      LinearLayout contentLayout = (LinearLayout) rootView;

      id = R.id.dialog_title_view;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.message_view;
      TextView messageView = ViewBindings.findChildViewById(rootView, id);
      if (messageView == null) {
        break missingId;
      }

      id = R.id.footer_view;
      TextView footerView = ViewBindings.findChildViewById(rootView, id);
      if (footerView == null) {
        break missingId;
      }

      return new DialogButtonsBinding((LinearLayout) rootView, positiveButton, negativeButton,
          buttonRow, contentLayout, titleView, messageView, footerView);
    }
    // Reached only through a break. getResourceName turns the numeric ID into its full resource
    // name, so a missing message_view gives a message ending in id/message_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
