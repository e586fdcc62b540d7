/*
 * Binds the number-picker row layout to one holder of typed references: a plain button, an
 * IconTextButton, two relative panels, a content layout, a NumberPicker, three text views and the
 * root. inflate creates the tree, and bind resolves each required child by ID in a fixed order.
 * The first absent child stops binding and raises an exception carrying its resource name. Callers
 * read the public fields after a successful bind.
 */
package app.bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import com.ou.android.customui.button.IconTextButton;

import it.sephiroth.android.library.numberpicker.NumberPicker;

public final class NumberPickerRowBinding {
  private final LinearLayout rootView;

  public final Button actionButton;

  public final IconTextButton iconButton;

  public final RelativeLayout firstPanel;

  public final RelativeLayout secondPanel;

  public final LinearLayout contentLayout;

  public final NumberPicker numberPicker;

  public final LinearLayout footerLayout;

  public final TextView labelView;

  public final TextView valueView;

  public final TextView hintView;

  private NumberPickerRowBinding(LinearLayout rootView, Button actionButton,
      IconTextButton iconButton, RelativeLayout firstPanel,
      RelativeLayout secondPanel, LinearLayout contentLayout,
      NumberPicker numberPicker, LinearLayout footerLayout,
      TextView labelView, TextView valueView, TextView hintView) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.iconButton = iconButton;
    this.firstPanel = firstPanel;
    this.secondPanel = secondPanel;
    this.contentLayout = contentLayout;
    this.numberPicker = numberPicker;
    this.footerLayout = footerLayout;
    this.labelView = labelView;
    this.valueView = valueView;
    this.hintView = hintView;
  }

  public static NumberPickerRowBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The layout is inflated without attaching so the caller decides through attachToParent. When
    // that flag is true, parent must not be null because addView is called on it.
    View root = inflater.inflate(R.layout.number_picker_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static NumberPickerRowBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.picker_action_button;
      Button actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.icon_button;
      // findChildViewById is generic, so its result is typed by the variable it is assigned to. A
      // view with this ID but of another class fails with a ClassCastException rather than the
      // missing-view exception.
      IconTextButton iconButton = ViewBindings.findChildViewById(rootView, id);
      if (iconButton == null) {
        break missingId;
      }

      id = R.id.picker_first_panel;
      RelativeLayout firstPanel = ViewBindings.findChildViewById(rootView, id);
      if (firstPanel == null) {
        break missingId;
      }

      id = R.id.picker_second_panel;
      RelativeLayout secondPanel = ViewBindings.findChildViewById(rootView, id);
      if (secondPanel == null) {
        break missingId;
      }

      id = R.id.picker_content_layout;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.number_picker;
      NumberPicker numberPicker = ViewBindings.findChildViewById(rootView, id);
      if (numberPicker == null) {
        break missingId;
      }

      // footerLayout is the root itself cast to LinearLayout, not a child found by ID, so it is
      // never the cause of a missing-ID exception.
      LinearLayout footerLayout = (LinearLayout) rootView;

      id = R.id.picker_label_view;
      TextView labelView = ViewBindings.findChildViewById(rootView, id);
      if (labelView == null) {
        break missingId;
      }

      id = R.id.footer_view;
      // The value text view is resolved from the footer_view ID, so that is the ID that appears in
      // the exception if it is absent.
      TextView valueView = ViewBindings.findChildViewById(rootView, id);
      if (valueView == null) {
        break missingId;
      }

      id = R.id.picker_hint_view;
      TextView hintView = ViewBindings.findChildViewById(rootView, id);
      if (hintView == null) {
        break missingId;
      }

      return new NumberPickerRowBinding((LinearLayout) rootView, actionButton, iconButton,
          firstPanel, secondPanel, contentLayout, numberPicker, footerLayout, labelView, valueView,
          hintView);
    }
    // The exception is a NullPointerException whose message ends with the resource name; for
    // example, a missing number_picker reports a name ending in id/number_picker.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
