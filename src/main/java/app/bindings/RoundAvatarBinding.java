/*
 * Inflates or binds an avatar card from R.layout.comm_round_avatar, holding a button, two relative
 * layouts, a RoundImageView, an included toolbar and three text views. inflate creates the tree,
 * optionally attaches it to a parent, and calls bind. bind looks up each view in order, wraps the
 * toolbar in a ToolbarHeaderBinding, and builds the binding only when all lookups succeed;
 * otherwise it throws naming the first missing ID.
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

import com.ou.android.customui.RoundImageView;

public final class RoundAvatarBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button actionButton;

  /**
   * Filled from the child with ID topLayout, an ID constant that PickerFormBinding also looks up
   * in its own layout; each bind searches only its own root.
   */
  @NonNull
  public final RelativeLayout leftLayout;

  /**
   * Filled from the child with ID bottomLayout, not an ID named after this field.
   */
  @NonNull
  public final RelativeLayout rightLayout;

  /**
   * Typed as RoundImageView from the customui library. A view with ID iv_avatar of another class
   * fails at its assignment with ClassCastException.
   */
  @NonNull
  public final RoundImageView avatarView;

  @NonNull
  public final ToolbarHeaderBinding toolbar;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final TextView subtitleView;

  @NonNull
  public final TextView detailView;

  private RoundAvatarBinding(@NonNull LinearLayout rootView, @NonNull Button actionButton,
      @NonNull RelativeLayout leftLayout, @NonNull RelativeLayout rightLayout,
      @NonNull RoundImageView avatarView, @NonNull ToolbarHeaderBinding toolbar,
      @NonNull TextView titleView, @NonNull TextView subtitleView, @NonNull TextView detailView) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.leftLayout = leftLayout;
    this.rightLayout = rightLayout;
    this.avatarView = avatarView;
    this.toolbar = toolbar;
    this.titleView = titleView;
    this.subtitleView = subtitleView;
    this.detailView = detailView;
  }

  @NonNull
  public LinearLayout getRootView() {
    return rootView;
  }

  @NonNull
  public static RoundAvatarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RoundAvatarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always passes false so that root is the card and not the parent. A true
    // attachToParent with a null parent throws NullPointerException in addView.
    View root = inflater.inflate(R.layout.comm_round_avatar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RoundAvatarBinding bind(@NonNull View rootView) {
    // Each lookup stores its ID first so a missing view can be reported by resource name.
    int id;
    missingId: {
      // Example of the failure path: if btn_avatarAction is found but topLayout is not, id equals
      // R.id.topLayout at the break, and the message names that resource instead of the field name
      // leftLayout.
      id = R.id.btn_avatarAction;
      Button actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.topLayout;
      RelativeLayout leftLayout = ViewBindings.findChildViewById(rootView, id);
      if (leftLayout == null) {
        break missingId;
      }

      id = R.id.bottomLayout;
      RelativeLayout rightLayout = ViewBindings.findChildViewById(rootView, id);
      if (rightLayout == null) {
        break missingId;
      }

      id = R.id.iv_avatar;
      RoundImageView avatarView = ViewBindings.findChildViewById(rootView, id);
      if (avatarView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // A missing view inside the toolbar makes this nested call throw with its own message, and
      // the text view lookups below never run.
      ToolbarHeaderBinding binding_toolbar = ToolbarHeaderBinding.bind(toolbar);

      id = R.id.tv_avatarTitle;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.tv_avatarSubtitle;
      TextView subtitleView = ViewBindings.findChildViewById(rootView, id);
      if (subtitleView == null) {
        break missingId;
      }

      id = R.id.tv_detail;
      TextView detailView = ViewBindings.findChildViewById(rootView, id);
      if (detailView == null) {
        break missingId;
      }

      // leftLayout and rightLayout share a type, so swapping them here would still compile; the
      // order must match the constructor.
      return new RoundAvatarBinding((LinearLayout) rootView, actionButton, leftLayout, rightLayout, 
          avatarView, binding_toolbar, titleView, subtitleView, detailView);
    }
    // Reached only after a break, with id holding the first ID whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
