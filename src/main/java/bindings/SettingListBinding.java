/*
 * Binds the account header views: the avatar image and its initial text, the user name, the login
 * button, a message button with its badge, and one view each for the member and non-member states.
 * bind looks up eight ids, passes them to the constructor and checks none of them. inflate loads
 * R.layout.setting_list and can add it to a parent.
 */
package bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ou.wordtree.R;

/** Binds R.layout.setting_list, the account header at the top of the drawer's list. */
public final class SettingListBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;
  @NonNull public final ImageView avatarImage;
  @NonNull public final TextView avatarInitialText;
  @NonNull public final TextView userNameText;
  @NonNull public final Button loginButton;
  /**
   * Typed as plain View, so these four fields expose only View methods such as setVisibility
   * unless the caller casts them.
   */
  @NonNull public final View messageButton;
  @NonNull public final View messageBadge;
  /**
   * nonMemberView and memberView are separate views. The binding sets neither one's visibility, so
   * the initial state comes from the layout.
   */
  @NonNull public final View nonMemberView;
  @NonNull public final View memberView;

  /**
   * Receives views already found by bind and only stores them.
   */
  private SettingListBinding(@NonNull LinearLayout rootView, @NonNull ImageView avatarImage,
      @NonNull TextView avatarInitialText, @NonNull TextView userNameText,
      @NonNull Button loginButton, @NonNull View messageButton, @NonNull View messageBadge,
      @NonNull View nonMemberView, @NonNull View memberView) {
    this.rootView = rootView;
    this.avatarImage = avatarImage;
    this.avatarInitialText = avatarInitialText;
    this.userNameText = userNameText;
    this.loginButton = loginButton;
    this.messageButton = messageButton;
    this.messageBadge = messageBadge;
    this.nonMemberView = nonMemberView;
    this.memberView = memberView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.setting_list, parent, false);
    // The parent is not null-checked here, so attachToParent true with a null parent throws
    // NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingListBinding bind(@NonNull View rootView) {
    // The layout ids use snake_case and map onto the camelCase fields in constructor order. Each
    // lookup goes straight in, so an absent id yields a null field, and a non-LinearLayout root
    // throws ClassCastException.
    return new SettingListBinding((LinearLayout) rootView,
        rootView.findViewById(R.id.avatar_image), rootView.findViewById(R.id.avatar_initial_text),
        rootView.findViewById(R.id.user_name_text), rootView.findViewById(R.id.login_button),
        rootView.findViewById(R.id.message_button), rootView.findViewById(R.id.message_badge),
        rootView.findViewById(R.id.non_member_view), rootView.findViewById(R.id.member_view));
  }
}
