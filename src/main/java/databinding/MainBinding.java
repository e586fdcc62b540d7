/*
 * Binds the main layout, whose root is a DrawerLayout, together with the SettingView that has id
 * settings inside it.
 */
package databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;

import com.ou.wordtree.R;
import com.ou.wordtree.root.main.drawer.SettingView;

/** Binds R.layout.activity_main: the drawer layout and the settings view it slides in. */
public final class MainBinding implements ViewBinding {
  @NonNull private final DrawerLayout rootView;
  @NonNull public final DrawerLayout drawer;
  @NonNull public final SettingView settings;

  private MainBinding(@NonNull DrawerLayout rootView, @NonNull SettingView settings) {
    this.rootView = rootView;
    // drawer and rootView are the same object, because the layout root is itself the drawer.
    this.drawer = rootView;
    this.settings = settings;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainBinding bind(@NonNull View rootView) {
    // The root must be a DrawerLayout, or ClassCastException is thrown. settings is not checked
    // for null.
    return new MainBinding((DrawerLayout) rootView, rootView.findViewById(R.id.settings));
  }
}
