/*
 * Inflates or binds a picker form built from R.layout.comm_picker_form and keeps every required
 * view in a final field: plain and icon buttons, several layouts, an included toolbar, a
 * NumberPickerView, text views and a MaterialTextField. inflate creates the tree and optionally
 * adds it to a parent before calling bind. bind resolves each child by ID in a fixed sequence,
 * wraps the toolbar view in a ToolbarHeaderBinding, and calls the private constructor only after
 * every lookup succeeds. When a view is absent, bind stops there and throws a NullPointerException
 * naming it, so no partial binding is ever returned.
 */
package app.bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.ou.android.customui.button.IconTextButton;
import com.ou.android.customui.picker.NumberPickerView;
import com.zigis.materialtextfield.MaterialTextField;

public final class PickerFormBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button firstButton;

  @NonNull
  public final Button secondButton;

  @NonNull
  public final Button thirdButton;

  @NonNull
  public final RelativeLayout topLayout;

  @NonNull
  public final IconTextButton firstIconButton;

  @NonNull
  public final IconTextButton secondIconButton;

  @NonNull
  public final IconTextButton thirdIconButton;

  @NonNull
  public final IconTextButton fourthIconButton;

  @NonNull
  public final IconTextButton fifthIconButton;

  @NonNull
  public final IconTextButton sixthIconButton;

  @NonNull
  public final LinearLayout bottomLayout;

  @NonNull
  public final RelativeLayout middleLayout;

  @NonNull
  public final ToolbarHeaderBinding toolbar;

  @NonNull
  public final RelativeLayout pickerContainer;

  @NonNull
  public final NumberPickerView numberPicker;

  @NonNull
  public final RelativeLayout footerLayout;

  @NonNull
  public final RelativeLayout headerLayout;

  @NonNull
  public final LinearLayout leftLayout;

  @NonNull
  public final LinearLayout rightLayout;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final TextView subtitleView;

  @NonNull
  public final TextView valueView;

  @NonNull
  public final TextView unitView;

  @NonNull
  public final TextView labelView;

  @NonNull
  public final TextView hintView;

  @NonNull
  public final MaterialTextField textField;

  private PickerFormBinding(@NonNull LinearLayout rootView, @NonNull Button firstButton,
      @NonNull Button secondButton, @NonNull Button thirdButton, @NonNull RelativeLayout topLayout,
      @NonNull IconTextButton firstIconButton, @NonNull IconTextButton secondIconButton,
      @NonNull IconTextButton thirdIconButton, @NonNull IconTextButton fourthIconButton,
      @NonNull IconTextButton fifthIconButton, @NonNull IconTextButton sixthIconButton,
      @NonNull LinearLayout bottomLayout, @NonNull RelativeLayout middleLayout,
      @NonNull ToolbarHeaderBinding toolbar, @NonNull RelativeLayout pickerContainer,
      @NonNull NumberPickerView numberPicker, @NonNull RelativeLayout footerLayout,
      @NonNull RelativeLayout headerLayout, @NonNull LinearLayout leftLayout,
      @NonNull LinearLayout rightLayout, @NonNull TextView titleView,
      @NonNull TextView subtitleView, @NonNull TextView valueView, @NonNull TextView unitView,
      @NonNull TextView labelView, @NonNull TextView hintView,
      @NonNull MaterialTextField textField) {
    this.rootView = rootView;
    this.firstButton = firstButton;
    this.secondButton = secondButton;
    this.thirdButton = thirdButton;
    this.topLayout = topLayout;
    this.firstIconButton = firstIconButton;
    this.secondIconButton = secondIconButton;
    this.thirdIconButton = thirdIconButton;
    this.fourthIconButton = fourthIconButton;
    this.fifthIconButton = fifthIconButton;
    this.sixthIconButton = sixthIconButton;
    this.bottomLayout = bottomLayout;
    this.middleLayout = middleLayout;
    this.toolbar = toolbar;
    this.pickerContainer = pickerContainer;
    this.numberPicker = numberPicker;
    this.footerLayout = footerLayout;
    this.headerLayout = headerLayout;
    this.leftLayout = leftLayout;
    this.rightLayout = rightLayout;
    this.titleView = titleView;
    this.subtitleView = subtitleView;
    this.valueView = valueView;
    this.unitView = unitView;
    this.labelView = labelView;
    this.hintView = hintView;
    this.textField = textField;
  }

  @NonNull
  public LinearLayout getRootView() {
    return rootView;
  }

  @NonNull
  public static PickerFormBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PickerFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater's attach flag is always false, so root is the new form and not the parent.
    // Attaching happens below, and a true attachToParent with a null parent fails in addView.
    View root = inflater.inflate(R.layout.comm_picker_form, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // If bind throws, the root has already been added to parent whenever attachToParent was true.
    return bind(root);
  }

  @NonNull
  public static PickerFormBinding bind(@NonNull View rootView) {
    // Each lookup stores its ID first so a missing view can be reported by resource name.
    int id;
    missingId: {
      // Example of the failure path: if btn_firstButton and btn_secondButton are found but
      // btn_thirdButton is not, id equals R.id.btn_thirdButton at the break and the exception
      // names that resource. Views listed later are never searched.
      id = R.id.btn_firstButton;
      // findChildViewById is generic, so the type is only checked at this assignment. A view with
      // this ID that is not a Button throws ClassCastException rather than taking the missing-view
      // path.
      Button firstButton = ViewBindings.findChildViewById(rootView, id);
      if (firstButton == null) {
        break missingId;
      }

      id = R.id.btn_secondButton;
      Button secondButton = ViewBindings.findChildViewById(rootView, id);
      if (secondButton == null) {
        break missingId;
      }

      id = R.id.btn_thirdButton;
      Button thirdButton = ViewBindings.findChildViewById(rootView, id);
      if (thirdButton == null) {
        break missingId;
      }

      id = R.id.topLayout;
      RelativeLayout topLayout = ViewBindings.findChildViewById(rootView, id);
      if (topLayout == null) {
        break missingId;
      }

      // This and the next five lookups each require an IconTextButton or a subclass, or the
      // assignment throws ClassCastException.
      id = R.id.btn_firstIconButton;
      IconTextButton firstIconButton = ViewBindings.findChildViewById(rootView, id);
      if (firstIconButton == null) {
        break missingId;
      }

      id = R.id.btn_secondIconButton;
      IconTextButton secondIconButton = ViewBindings.findChildViewById(rootView, id);
      if (secondIconButton == null) {
        break missingId;
      }

      id = R.id.btn_thirdIconButton;
      IconTextButton thirdIconButton = ViewBindings.findChildViewById(rootView, id);
      if (thirdIconButton == null) {
        break missingId;
      }

      id = R.id.btn_fourthIconButton;
      IconTextButton fourthIconButton = ViewBindings.findChildViewById(rootView, id);
      if (fourthIconButton == null) {
        break missingId;
      }

      id = R.id.btn_fifthIconButton;
      IconTextButton fifthIconButton = ViewBindings.findChildViewById(rootView, id);
      if (fifthIconButton == null) {
        break missingId;
      }

      id = R.id.btn_sixthIconButton;
      IconTextButton sixthIconButton = ViewBindings.findChildViewById(rootView, id);
      if (sixthIconButton == null) {
        break missingId;
      }

      id = R.id.bottomLayout;
      LinearLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.middleLayout;
      RelativeLayout middleLayout = ViewBindings.findChildViewById(rootView, id);
      if (middleLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // Looked up as a plain View because the toolbar is an included layout; its own children are
      // resolved by the nested bind below.
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // Any exception from ToolbarHeaderBinding.bind propagates unchanged. A missing view inside
      // the toolbar therefore surfaces with that binding's message, and the lookups after this
      // point never run.
      ToolbarHeaderBinding binding_toolbar = ToolbarHeaderBinding.bind(toolbar);

      id = R.id.pickerContainer;
      RelativeLayout pickerContainer = ViewBindings.findChildViewById(rootView, id);
      if (pickerContainer == null) {
        break missingId;
      }

      id = R.id.np_numberPicker;
      NumberPickerView numberPicker = ViewBindings.findChildViewById(rootView, id);
      if (numberPicker == null) {
        break missingId;
      }

      id = R.id.footerLayout;
      RelativeLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      id = R.id.headerLayout;
      RelativeLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.leftLayout;
      LinearLayout leftLayout = ViewBindings.findChildViewById(rootView, id);
      if (leftLayout == null) {
        break missingId;
      }

      id = R.id.rightLayout;
      LinearLayout rightLayout = ViewBindings.findChildViewById(rootView, id);
      if (rightLayout == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.tv_subtitle;
      TextView subtitleView = ViewBindings.findChildViewById(rootView, id);
      if (subtitleView == null) {
        break missingId;
      }

      id = R.id.tv_value;
      TextView valueView = ViewBindings.findChildViewById(rootView, id);
      if (valueView == null) {
        break missingId;
      }

      id = R.id.tv_unit;
      TextView unitView = ViewBindings.findChildViewById(rootView, id);
      if (unitView == null) {
        break missingId;
      }

      id = R.id.tv_label;
      TextView labelView = ViewBindings.findChildViewById(rootView, id);
      if (labelView == null) {
        break missingId;
      }

      id = R.id.tv_hint;
      TextView hintView = ViewBindings.findChildViewById(rootView, id);
      if (hintView == null) {
        break missingId;
      }

      id = R.id.et_textField;
      // This is the last lookup, so reaching the return below means every required view exists.
      MaterialTextField textField = ViewBindings.findChildViewById(rootView, id);
      if (textField == null) {
        break missingId;
      }

      // Arguments must follow the constructor's parameter order exactly. Neighbours often share a
      // type (three Buttons, six IconTextButtons, six TextViews), so a swap would still compile
      // and bind the wrong views to fields.
      return new PickerFormBinding((LinearLayout) rootView, firstButton, secondButton, thirdButton,
          topLayout, firstIconButton, secondIconButton, thirdIconButton, fourthIconButton, fifthIconButton, 
              sixthIconButton, bottomLayout, middleLayout, binding_toolbar, pickerContainer, numberPicker, 
                  footerLayout, headerLayout, leftLayout, rightLayout, titleView, subtitleView, valueView, unitView, 
                      labelView, hintView, textField);
    }
    // Runs only after a break, with id holding the first ID whose lookup returned null.
    // getResourceName resolves it to the resource's full name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
