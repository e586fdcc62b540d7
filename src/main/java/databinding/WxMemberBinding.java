package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.ou.wordtree.R;
import com.ou.wordtree.root.setting.member.PriceButtonView;

/**
 * Binds R.layout.wx_member: the WeChat Pay membership screen (WxMemberActivity). The field names
 * are the single letters WxMemberActivity uses; each names a view with a readable id.
 */
public final class WxMemberBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;
  /** Pay button. */
  @NonNull public final Button b;
  /** Back button. */
  @NonNull public final Button c;
  /** Membership notice panel. */
  @NonNull public final LinearLayout d;
  /** The five price buttons. */
  @NonNull public final PriceButtonView e;
  @NonNull public final PriceButtonView f;
  @NonNull public final PriceButtonView g;
  @NonNull public final PriceButtonView h;
  @NonNull public final PriceButtonView i;
  /** Privacy policy link. */
  @NonNull public final TextView j;
  /** Restore purchases button. */
  @NonNull public final Button k;
  /** User agreement link. */
  @NonNull public final TextView l;
  /** Row holding the price buttons. */
  @NonNull public final LinearLayout q;
  /** Horizontal scroller around the row. */
  @NonNull public final HorizontalScrollView r;
  /** One-off purchase notice panel. */
  @NonNull public final LinearLayout s;
  /** Banner text. */
  @NonNull public final TextView v;
  /** Membership expiry text. */
  @NonNull public final TextView w;
  /** Price tip text. */
  @NonNull public final TextView y;

  private WxMemberBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    b = rootView.findViewById(R.id.wxPayButton);
    c = rootView.findViewById(R.id.wxBackButton);
    d = rootView.findViewById(R.id.wxNoticePanel);
    e = rootView.findViewById(R.id.wxPrice1);
    f = rootView.findViewById(R.id.wxPrice2);
    g = rootView.findViewById(R.id.wxPrice3);
    h = rootView.findViewById(R.id.wxPrice4);
    i = rootView.findViewById(R.id.wxPrice5);
    j = rootView.findViewById(R.id.wxPrivacyLink);
    k = rootView.findViewById(R.id.wxRestoreButton);
    l = rootView.findViewById(R.id.wxAgreementLink);
    q = rootView.findViewById(R.id.wxPriceRow);
    r = rootView.findViewById(R.id.wxPriceScroll);
    s = rootView.findViewById(R.id.wxExtraPanel);
    v = rootView.findViewById(R.id.wxBanner);
    w = rootView.findViewById(R.id.wxExpiry);
    y = rootView.findViewById(R.id.wxTip);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WxMemberBinding inflate(@NonNull LayoutInflater inflater) {
    return bind(inflater.inflate(R.layout.wx_member, null, false));
  }

  @NonNull
  public static WxMemberBinding bind(@NonNull View rootView) {
    return new WxMemberBinding((LinearLayout) rootView);
  }
}
