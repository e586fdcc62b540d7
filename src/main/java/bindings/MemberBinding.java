/*
 * Gives the membership screen its views as fields. inflate loads R.layout.activity_member with no
 * parent, and bind wraps the resulting root. It implements ViewBinding, so getRoot serves that
 * interface. bind runs no id checks, so each field holds whatever findViewById returned for its
 * id.
 */
package bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.ou.wordtree.R;

/** Binds R.layout.activity_member: the Google Play membership screen (MemberActivity). */
public final class MemberBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;
  @NonNull public final Button btnBack;
  @NonNull public final Button btnRestore;
  @NonNull public final TextView tvExpiry;
  @NonNull public final Button btnMember1;
  @NonNull public final Button btnMember2;
  @NonNull public final Button btnMember3;
  @NonNull public final LinearLayout tipPanel;
  @NonNull public final TextView tvTip;
  @NonNull public final Button btnBuy;
  @NonNull public final Button btnPrivacy;
  @NonNull public final Button btnAgreement;

  /**
   * Reads all eleven ids from the root. An id absent from the layout leaves its field null, and
   * nothing here reports it.
   */
  private MemberBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    this.btnBack = rootView.findViewById(R.id.btnBack);
    this.btnRestore = rootView.findViewById(R.id.btnRestore);
    this.tvExpiry = rootView.findViewById(R.id.tvExpiry);
    this.btnMember1 = rootView.findViewById(R.id.btnMember1);
    this.btnMember2 = rootView.findViewById(R.id.btnMember2);
    this.btnMember3 = rootView.findViewById(R.id.btnMember3);
    this.tipPanel = rootView.findViewById(R.id.tipPanel);
    this.tvTip = rootView.findViewById(R.id.tvTip);
    this.btnBuy = rootView.findViewById(R.id.btnBuy);
    this.btnPrivacy = rootView.findViewById(R.id.btnPrivacy);
    this.btnAgreement = rootView.findViewById(R.id.btnAgreement);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MemberBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's own layout_ attributes have no container to apply to until
    // the caller attaches or sets it as content.
    return bind(inflater.inflate(R.layout.activity_member, null, false));
  }

  @NonNull
  public static MemberBinding bind(@NonNull View rootView) {
    // The root must be a LinearLayout, or this cast throws ClassCastException.
    return new MemberBinding((LinearLayout) rootView);
  }
}
