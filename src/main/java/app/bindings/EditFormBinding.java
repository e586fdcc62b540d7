/*
 * Inflates or binds a form layout and keeps its toolbar, content area, buttons, input field,
 * layouts and text views as final fields. inflate builds the view tree from
 * R.layout.comm_edit_form, optionally adds it to a parent, and hands it to bind. bind finds each
 * required child by ID in a fixed sequence and calls the private constructor only when every
 * lookup succeeds; otherwise it throws naming the first missing ID. The toolbar is an included
 * sub-layout whose own views are resolved by ToolbarHeaderBinding.bind on the found view.
 */
package app.bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

public final class EditFormBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout toolbarLayout;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final Button buttonOne;

  @NonNull
  public final Button buttonTwo;

  @NonNull
  public final Button buttonThree;

  @NonNull
  public final Button buttonFour;

  @NonNull
  public final Button buttonFive;

  @NonNull
  public final Button buttonSix;

  @NonNull
  public final Button buttonSeven;

  @NonNull
  public final EditText inputField;

  /**
   * A nested binding built from the child with ID toolbar, not the raw view.
   */
  @NonNull
  public final ToolbarHeaderBinding toolbar;

  @NonNull
  public final LinearLayout layoutA;

  @NonNull
  public final LinearLayout layoutB;

  @NonNull
  public final LinearLayout layoutC;

  @NonNull
  public final LinearLayout layoutD;

  /**
   * Not found by ID: bind assigns the root LinearLayout here, so layoutE and getRootView return
   * the same object.
   */
  @NonNull
  public final LinearLayout layoutE;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final TextView subtitleView;

  @NonNull
  public final TextView footerView;

  private EditFormBinding(@NonNull LinearLayout rootView, @NonNull RelativeLayout toolbarLayout,
      @NonNull LinearLayout contentLayout, @NonNull Button buttonOne, @NonNull Button buttonTwo,
      @NonNull Button buttonThree, @NonNull Button buttonFour, @NonNull Button buttonFive,
      @NonNull Button buttonSix, @NonNull Button buttonSeven, @NonNull EditText inputField,
      @NonNull ToolbarHeaderBinding toolbar, @NonNull LinearLayout layoutA,
      @NonNull LinearLayout layoutB, @NonNull LinearLayout layoutC, @NonNull LinearLayout layoutD,
      @NonNull LinearLayout layoutE, @NonNull TextView titleView, @NonNull TextView subtitleView,
      @NonNull TextView footerView) {
    this.rootView = rootView;
    this.toolbarLayout = toolbarLayout;
    this.contentLayout = contentLayout;
    this.buttonOne = buttonOne;
    this.buttonTwo = buttonTwo;
    this.buttonThree = buttonThree;
    this.buttonFour = buttonFour;
    this.buttonFive = buttonFive;
    this.buttonSix = buttonSix;
    this.buttonSeven = buttonSeven;
    this.inputField = inputField;
    this.toolbar = toolbar;
    this.layoutA = layoutA;
    this.layoutB = layoutB;
    this.layoutC = layoutC;
    this.layoutD = layoutD;
    this.layoutE = layoutE;
    this.titleView = titleView;
    this.subtitleView = subtitleView;
    this.footerView = footerView;
  }

  @NonNull
  public LinearLayout getRootView() {
    return rootView;
  }

  @NonNull
  public static EditFormBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater's attach flag is always false, because with true the inflater would return the
    // parent instead of the new root and bind would search the wrong view. The parent here only
    // supplies layout params. A true attachToParent with a null parent throws NullPointerException
    // in addView.
    View root = inflater.inflate(R.layout.comm_edit_form, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after attaching, so when a view is missing the root has already been added
    // to parent.
    return bind(root);
  }

  @NonNull
  public static EditFormBinding bind(@NonNull View rootView) {
    // Each lookup stores its ID first so a missing view can be reported by resource name.
    int id;
    missingId: {
      id = R.id.toolbarLayout;
      RelativeLayout toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }

      id = R.id.contentLayout;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.btn_buttonOne;
      Button buttonOne = ViewBindings.findChildViewById(rootView, id);
      if (buttonOne == null) {
        break missingId;
      }

      id = R.id.btn_buttonTwo;
      Button buttonTwo = ViewBindings.findChildViewById(rootView, id);
      if (buttonTwo == null) {
        break missingId;
      }

      id = R.id.btn_buttonThree;
      Button buttonThree = ViewBindings.findChildViewById(rootView, id);
      if (buttonThree == null) {
        break missingId;
      }

      id = R.id.btn_buttonFour;
      Button buttonFour = ViewBindings.findChildViewById(rootView, id);
      if (buttonFour == null) {
        break missingId;
      }

      id = R.id.btn_buttonFive;
      Button buttonFive = ViewBindings.findChildViewById(rootView, id);
      if (buttonFive == null) {
        break missingId;
      }

      id = R.id.btn_buttonSix;
      Button buttonSix = ViewBindings.findChildViewById(rootView, id);
      if (buttonSix == null) {
        break missingId;
      }

      id = R.id.btn_buttonSeven;
      Button buttonSeven = ViewBindings.findChildViewById(rootView, id);
      if (buttonSeven == null) {
        break missingId;
      }

      id = R.id.et_input;
      EditText inputField = ViewBindings.findChildViewById(rootView, id);
      if (inputField == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // Fetched as a plain View because the toolbar is an included layout. Its own lookups happen
      // in ToolbarHeaderBinding.bind, and any exception from that call passes straight out of this
      // method with that binding's message.
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      ToolbarHeaderBinding binding_toolbar = ToolbarHeaderBinding.bind(toolbar);

      id = R.id.layoutA;
      LinearLayout layoutA = ViewBindings.findChildViewById(rootView, id);
      if (layoutA == null) {
        break missingId;
      }

      id = R.id.layoutB;
      LinearLayout layoutB = ViewBindings.findChildViewById(rootView, id);
      if (layoutB == null) {
        break missingId;
      }

      id = R.id.layoutC;
      LinearLayout layoutC = ViewBindings.findChildViewById(rootView, id);
      if (layoutC == null) {
        break missingId;
      }

      id = R.id.layoutD;
      LinearLayout layoutD = ViewBindings.findChildViewById(rootView, id);
      if (layoutD == null) {
        break missingId;
      }

      // The root itself is used as layoutE, so this step needs no ID and cannot trigger the
      // missing-view path.
      LinearLayout layoutE = (LinearLayout) rootView;

      id = R.id.tv_formTitle;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.tv_formSubtitle;
      TextView subtitleView = ViewBindings.findChildViewById(rootView, id);
      if (subtitleView == null) {
        break missingId;
      }

      id = R.id.tv_footer;
      TextView footerView = ViewBindings.findChildViewById(rootView, id);
      if (footerView == null) {
        break missingId;
      }

      return new EditFormBinding((LinearLayout) rootView, toolbarLayout, contentLayout, buttonOne, 
                  buttonTwo, buttonThree, buttonFour, buttonFive, buttonSix, buttonSeven, inputField, binding_toolbar, 
                      layoutA, layoutB, layoutC, layoutD, layoutE, titleView, subtitleView, footerView);
    }
    // Reached only through a break, when id holds the first ID whose lookup returned null.
    // getResourceName turns that ID into the resource's full package:type/name form for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
