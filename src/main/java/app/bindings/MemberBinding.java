/*
 * Holds typed references to the membership screen's views: title and restore button, expiry text,
 * six price buttons in a horizontal scroller, tips, buy button, links and the agreement row.
 * inflate builds the layout with no parent and passes it to bind. bind casts the root to
 * LinearLayout and lets the constructor look up each view. No id is checked for presence, so a
 * missing one leaves its field null.
 */
package app.bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.ou.android.customui.button.IconTextButton;
import com.ou.wordtree.R;
import com.ou.wordtree.root.setting.member.PriceButtonView;

/**
 * Binds R.layout.fragment_hw_member: the Huawei membership screen (HwMemberActivity).
 * agreeCheck is the content of the agreement IconTextButton, so that its parent holds the
 * selected state (HwMemberActivity.toggleSelected) and it reads that state back.
 */
public final class MemberBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;
  @NonNull public final Button btnBack;
  @NonNull public final TextView tvTitle;
  @NonNull public final Button btnRestore;
  @NonNull public final TextView tvExpire;
  @NonNull public final HorizontalScrollView priceScroll;
  @NonNull public final LinearLayout priceContainer;
  /**
   * The six price buttons are fixed fields, one for each id from btnPrice1 to btnPrice6, so adding
   * a seventh price slot means a new id and field here.
   */
  @NonNull public final PriceButtonView btnPrice1;
  @NonNull public final PriceButtonView btnPrice2;
  @NonNull public final PriceButtonView btnPrice3;
  @NonNull public final PriceButtonView btnPrice4;
  @NonNull public final PriceButtonView btnPrice5;
  @NonNull public final PriceButtonView btnPrice6;
  @NonNull public final TextView tvTip;
  @NonNull public final LinearLayout tipPanel;
  @NonNull public final TextView consumableNotice;
  @NonNull public final Button btnBuy;
  @NonNull public final LinearLayout otherPanel;
  @NonNull public final TextView termsLink;
  @NonNull public final TextView privacyLink;
  @NonNull public final LinearLayout otherPanel2;
  @NonNull public final View agreeCheck;
  @NonNull public final TextView tvAgreement;

  private MemberBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    btnBack = rootView.findViewById(R.id.btnBack);
    tvTitle = rootView.findViewById(R.id.tvTitle);
    btnRestore = rootView.findViewById(R.id.btnRestore);
    tvExpire = rootView.findViewById(R.id.tvExpire);
    priceScroll = rootView.findViewById(R.id.priceScroll);
    priceContainer = rootView.findViewById(R.id.priceContainer);
    btnPrice1 = rootView.findViewById(R.id.btnPrice1);
    btnPrice2 = rootView.findViewById(R.id.btnPrice2);
    btnPrice3 = rootView.findViewById(R.id.btnPrice3);
    btnPrice4 = rootView.findViewById(R.id.btnPrice4);
    btnPrice5 = rootView.findViewById(R.id.btnPrice5);
    btnPrice6 = rootView.findViewById(R.id.btnPrice6);
    tvTip = rootView.findViewById(R.id.tvTip);
    tipPanel = rootView.findViewById(R.id.tipPanel);
    consumableNotice = rootView.findViewById(R.id.consumableNotice);
    btnBuy = rootView.findViewById(R.id.btnBuy);
    otherPanel = rootView.findViewById(R.id.otherPanel);
    termsLink = rootView.findViewById(R.id.termsLink);
    privacyLink = rootView.findViewById(R.id.privacyLink);
    otherPanel2 = rootView.findViewById(R.id.otherPanel2);
    // agreeButton is a local, not a field, and only its first child is kept. A missing agreeButton
    // id makes getChildAt throw NullPointerException during binding, and an empty button yields a
    // null agreeCheck.
    IconTextButton agreeButton = rootView.findViewById(R.id.agreeButton);
    agreeCheck = agreeButton.getChildAt(0);
    tvAgreement = rootView.findViewById(R.id.tvAgreement);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MemberBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the root's layout attributes are not applied until it is added to a
    // container. There is no attaching overload.
    return bind(inflater.inflate(R.layout.fragment_hw_member, null, false));
  }

  @NonNull
  public static MemberBinding bind(@NonNull View rootView) {
    // The cast throws ClassCastException if the layout's root is not a LinearLayout.
    return new MemberBinding((LinearLayout) rootView);
  }
}
