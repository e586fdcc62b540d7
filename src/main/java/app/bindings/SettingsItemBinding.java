/*
 * Turns the settings item layout into one holder of typed references: two buttons, two relative
 * panels, an icon, a radio button, four text views, three row layouts and the root. inflate builds
 * the tree and passes it to bind. bind looks up thirteen child IDs in a fixed order, then either
 * constructs the holder or throws an exception naming the first ID not found. selectedRow is taken
 * from the root rather than looked up.
 */
package app.bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

public final class SettingsItemBinding {
  private final LinearLayout rootView;

  public final Button firstButton;

  public final Button secondButton;

  public final RelativeLayout firstPanel;

  public final ImageView iconView;

  public final RadioButton radioButton;

  public final RelativeLayout secondPanel;

  public final LinearLayout selectedRow;

  public final TextView labelView;

  public final TextView valueView;

  public final TextView subtitleView;

  public final TextView hintView;

  public final LinearLayout rowOne;

  public final LinearLayout rowTwo;

  public final LinearLayout rowThree;

  private SettingsItemBinding(LinearLayout rootView, Button firstButton,
      Button secondButton, RelativeLayout firstPanel,
      ImageView iconView, RadioButton radioButton,
      RelativeLayout secondPanel, LinearLayout selectedRow,
      TextView labelView, TextView valueView, TextView subtitleView,
      TextView hintView, LinearLayout rowOne, LinearLayout rowTwo,
      LinearLayout rowThree) {
    this.rootView = rootView;
    this.firstButton = firstButton;
    this.secondButton = secondButton;
    this.firstPanel = firstPanel;
    this.iconView = iconView;
    this.radioButton = radioButton;
    this.secondPanel = secondPanel;
    this.selectedRow = selectedRow;
    this.labelView = labelView;
    this.valueView = valueView;
    this.subtitleView = subtitleView;
    this.hintView = hintView;
    this.rowOne = rowOne;
    this.rowTwo = rowTwo;
    this.rowThree = rowThree;
  }

  public static SettingsItemBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach set to false lets it supply layout params without attaching
    // the root. addView then attaches only when asked, so parent must be non-null in that case.
    View root = inflater.inflate(R.layout.settings_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static SettingsItemBinding bind(View rootView) {
    int id;
    // Every lookup writes id first, so the code after this block knows which ID failed. Once one
    // lookup fails, the later lookups are skipped.
    missingId: {
      id = R.id.settings_first_button;
      Button firstButton = ViewBindings.findChildViewById(rootView, id);
      if (firstButton == null) {
        break missingId;
      }

      id = R.id.settings_second_button;
      Button secondButton = ViewBindings.findChildViewById(rootView, id);
      if (secondButton == null) {
        break missingId;
      }

      id = R.id.first_panel;
      RelativeLayout firstPanel = ViewBindings.findChildViewById(rootView, id);
      if (firstPanel == null) {
        break missingId;
      }

      id = R.id.icon_view;
      ImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = R.id.radio_button;
      // A view with this ID that is not a RadioButton fails with a ClassCastException at this
      // assignment rather than being reported as missing.
      RadioButton radioButton = ViewBindings.findChildViewById(rootView, id);
      if (radioButton == null) {
        break missingId;
      }

      id = R.id.second_panel;
      RelativeLayout secondPanel = ViewBindings.findChildViewById(rootView, id);
      if (secondPanel == null) {
        break missingId;
      }

      // selectedRow is the root itself cast to LinearLayout, the same object passed as rootView
      // below, so it cannot fail the missing-ID check.
      LinearLayout selectedRow = (LinearLayout) rootView;

      id = R.id.label_view;
      TextView labelView = ViewBindings.findChildViewById(rootView, id);
      if (labelView == null) {
        break missingId;
      }

      id = R.id.value_view;
      TextView valueView = ViewBindings.findChildViewById(rootView, id);
      if (valueView == null) {
        break missingId;
      }

      id = R.id.settings_subtitle_view;
      TextView subtitleView = ViewBindings.findChildViewById(rootView, id);
      if (subtitleView == null) {
        break missingId;
      }

      id = R.id.hint_view;
      TextView hintView = ViewBindings.findChildViewById(rootView, id);
      if (hintView == null) {
        break missingId;
      }

      id = R.id.row_one;
      LinearLayout rowOne = ViewBindings.findChildViewById(rootView, id);
      if (rowOne == null) {
        break missingId;
      }

      id = R.id.row_two;
      LinearLayout rowTwo = ViewBindings.findChildViewById(rootView, id);
      if (rowTwo == null) {
        break missingId;
      }

      id = R.id.row_three;
      // This is the last of the thirteen lookups; reaching the return below means every one of
      // them found a view.
      LinearLayout rowThree = ViewBindings.findChildViewById(rootView, id);
      if (rowThree == null) {
        break missingId;
      }

      return new SettingsItemBinding((LinearLayout) rootView, firstButton, secondButton, firstPanel,
          iconView, radioButton, secondPanel, selectedRow, labelView, valueView, subtitleView,
          hintView, rowOne, rowTwo, rowThree);
    }
    // For example, if hint_view were absent, id would hold R.id.hint_view and the message would
    // end with a resource name ending in id/hint_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
