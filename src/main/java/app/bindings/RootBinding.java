/*
 * Wraps a view that must be a LinearLayout, with no child lookups. bind throws
 * NullPointerException for a null root and ClassCastException for any other view type.
 */
package app.bindings;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

public final class RootBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds the same object as rootView.
   */
  @NonNull
  public final LinearLayout contentView;

  private RootBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout contentView) {
    this.rootView = rootView;
    this.contentView = contentView;
  }

  @NonNull
  public static RootBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    LinearLayout contentView = (LinearLayout) rootView;

    return new RootBinding((LinearLayout) rootView, contentView);
  }
}
