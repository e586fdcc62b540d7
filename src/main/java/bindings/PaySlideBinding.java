/*
 * Binds the pay slide layout's product name, price and two pay buttons. It implements ViewBinding,
 * so getRoot serves that interface. inflate loads R.layout.pay_slide, and bind passes the four
 * looked-up views straight to the constructor without checking them.
 */
package bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ou.wordtree.R;

/** Binds R.layout.pay_slide: the product, its price and the two pay buttons of PaySlideView. */
public final class PaySlideBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;
  @NonNull public final TextView productName;
  @NonNull public final TextView priceText;
  @NonNull public final Button payBtn;
  @NonNull public final Button qrPayBtn;

  /**
   * Takes the views already found, so this constructor does no lookups of its own.
   */
  private PaySlideBinding(@NonNull LinearLayout rootView, @NonNull TextView productName,
      @NonNull TextView priceText, @NonNull Button payBtn, @NonNull Button qrPayBtn) {
    this.rootView = rootView;
    this.productName = productName;
    this.priceText = priceText;
    this.payBtn = payBtn;
    this.qrPayBtn = qrPayBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PaySlideBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.pay_slide, parent, false);
    // Attaching needs both the flag and a parent. With a null parent the flag is ignored and the
    // root comes back detached, with no exception.
    if (attachToParent && parent != null) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PaySlideBinding bind(@NonNull View rootView) {
    // No id is checked, so a view missing from the layout leaves its field null. The root must be
    // a LinearLayout, or the cast throws.
    return new PaySlideBinding((LinearLayout) rootView, rootView.findViewById(R.id.productName),
        rootView.findViewById(R.id.priceText), rootView.findViewById(R.id.payBtn),
        rootView.findViewById(R.id.qrPayBtn));
  }
}
