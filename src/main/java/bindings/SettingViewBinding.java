/*
 * Binds the views that R.layout.setting_view adds to an existing container: the settings ListView,
 * the version text and the About button. The binding's root is that container itself, so getRoot
 * returns the parent passed to inflate and not a view of this layout.
 */
package bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.ou.wordtree.R;

/**
 * Binds R.layout.setting_view, the drawer's body: the settings list, the version line and the
 * About button. The layout is a merge, so it is always inflated into its parent.
 */
public final class SettingViewBinding implements ViewBinding {
  /**
   * Typed as ViewGroup rather than a specific layout class because the root is whatever container
   * the views were inflated into.
   */
  @NonNull private final ViewGroup rootView;
  @NonNull public final ListView listView;
  @NonNull public final TextView versionText;
  @NonNull public final Button aboutButton;

  private SettingViewBinding(@NonNull ViewGroup rootView, @NonNull ListView listView,
      @NonNull TextView versionText, @NonNull Button aboutButton) {
    this.rootView = rootView;
    this.listView = listView;
    this.versionText = versionText;
    this.aboutButton = aboutButton;
  }

  @Override
  @NonNull
  public ViewGroup getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // attachToParent is ignored and the views always attach, because the layout has no single root
    // of its own to return.
    inflater.inflate(R.layout.setting_view, parent, true);
    // The lookups search the whole parent, not only the views just added. A matching id elsewhere
    // in the parent could be found instead.
    return bind(parent);
  }

  @NonNull
  public static SettingViewBinding bind(@NonNull View rootView) {
    return new SettingViewBinding((ViewGroup) rootView, rootView.findViewById(R.id.list_view),
        rootView.findViewById(R.id.version_text), rootView.findViewById(R.id.about_button));
  }
}
