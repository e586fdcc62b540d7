/*
 * Binds the QR pay code screen: a back button, the order's name, price and number views, a pre-pay
 * panel, the QR image view and a finished panel. inflate loads R.layout.wx_pay_code with no
 * parent, and bind wraps the root. It implements ViewBinding, so getRoot serves that interface.
 */
package bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.ou.wordtree.R;

/** Binds R.layout.wx_pay_code: the order, its QR code and the paid notice (WxPayCodeActivity). */
public final class WxPayCodeBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;
  @NonNull public final Button backButton;
  @NonNull public final TextView orderNameView;
  @NonNull public final TextView orderPriceView;
  @NonNull public final TextView orderNumberView;
  /**
   * panelPrePay and panelFinished are two separate LinearLayouts. The binding sets neither one's
   * visibility, so their initial state comes from the layout.
   */
  @NonNull public final LinearLayout panelPrePay;
  @NonNull public final ImageView qrCodeView;
  @NonNull public final LinearLayout panelFinished;

  /**
   * Assigns all seven ids without checks. An id absent from the layout leaves its field null.
   */
  private WxPayCodeBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    backButton = rootView.findViewById(R.id.backButton);
    orderNameView = rootView.findViewById(R.id.orderNameView);
    orderPriceView = rootView.findViewById(R.id.orderPriceView);
    orderNumberView = rootView.findViewById(R.id.orderNumberView);
    panelPrePay = rootView.findViewById(R.id.panelPrePay);
    qrCodeView = rootView.findViewById(R.id.qrCodeView);
    panelFinished = rootView.findViewById(R.id.panelFinished);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WxPayCodeBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the caller must set or attach the returned root itself.
    return bind(inflater.inflate(R.layout.wx_pay_code, null, false));
  }

  @NonNull
  public static WxPayCodeBinding bind(@NonNull View rootView) {
    // The root must be a LinearLayout, or this cast throws ClassCastException.
    return new WxPayCodeBinding((LinearLayout) rootView);
  }
}
