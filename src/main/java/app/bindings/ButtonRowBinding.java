/*
 * Resolves the required children of a LinearLayout row into final fields, so callers reach each
 * view without repeated lookups. An instance comes only from bind, which looks up each ID in turn
 * and either returns a complete binding or throws naming the first missing ID. The class has no
 * inflate method, so the row is always bound from an existing view, such as an included header
 * inside another layout.
 */
package app.bindings;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.ou.android.customui.button.IconTextButton;

public final class ButtonRowBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button actionButton;

  @NonNull
  public final IconTextButton iconButton;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final RelativeLayout badgeLayout;

  private ButtonRowBinding(@NonNull LinearLayout rootView, @NonNull Button actionButton,
      @NonNull IconTextButton iconButton, @NonNull ImageView imageView,
      @NonNull LinearLayout contentLayout, @NonNull RelativeLayout badgeLayout) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.iconButton = iconButton;
    this.imageView = imageView;
    this.contentLayout = contentLayout;
    this.badgeLayout = badgeLayout;
  }

  /**
   * Lookups run in a fixed order and stop at the first null, so when several views are absent only
   * the earliest is named. A root that is not a LinearLayout throws ClassCastException at the
   * casts below, after every lookup has passed.
   */
  @NonNull
  public static ButtonRowBinding bind(@NonNull View rootView) {
    // Each lookup stores its ID first so a missing view can be reported by resource name.
    int id;
    missingId: {
      id = R.id.btn_action;
      Button actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.btn_getIcon;
      IconTextButton iconButton = ViewBindings.findChildViewById(rootView, id);
      if (iconButton == null) {
        break missingId;
      }

      id = R.id.iv_image;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      LinearLayout contentLayout = (LinearLayout) rootView;

      id = R.id.rl_badgeLayout;
      RelativeLayout badgeLayout = ViewBindings.findChildViewById(rootView, id);
      if (badgeLayout == null) {
        break missingId;
      }

      return new ButtonRowBinding((LinearLayout) rootView, actionButton, iconButton, imageView, 
                  contentLayout, badgeLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
