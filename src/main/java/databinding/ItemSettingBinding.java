/*
 * Gives typed access to one row of the item_setting layout: an icon, a title, a subtitle and a
 * Switch. bind looks up the four views and passes them to the constructor, which only stores them.
 */
package databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.ou.wordtree.R;

/** Binds R.layout.item_setting, one row of the drawer's settings list. */
public final class ItemSettingBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;
  @NonNull public final ImageView icon;
  @NonNull public final TextView title;
  @NonNull public final TextView subtitle;
  @NonNull public final Switch toggle;

  private ItemSettingBinding(@NonNull LinearLayout rootView, @NonNull ImageView icon,
      @NonNull TextView title, @NonNull TextView subtitle, @NonNull Switch toggle) {
    this.rootView = rootView;
    this.icon = icon;
    this.title = title;
    this.subtitle = subtitle;
    this.toggle = toggle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSettingBinding bind(@NonNull View rootView) {
    // The title and subtitle fields come from the ids textViewTitle and textViewSubTitle. No null
    // check is made, so an id absent from the layout leaves its field null. The root must be a
    // LinearLayout.
    return new ItemSettingBinding((LinearLayout) rootView, rootView.findViewById(R.id.icon),
        rootView.findViewById(R.id.textViewTitle), rootView.findViewById(R.id.textViewSubTitle),
        rootView.findViewById(R.id.toggle));
  }
}
