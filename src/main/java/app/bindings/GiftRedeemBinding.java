/*
 * Gives typed access to the gift-code field and redeem button of the gift redeem layout. The
 * constructor looks both up under the root. bind then rejects the binding with the missing id's
 * resource name if either is absent. inflate returns only through bind, so every binding it
 * returns has both views.
 */
package app.bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import com.ou.wordtree.R;

/** View binding of R.layout.gift_redeem. */
public final class GiftRedeemBinding {
    private final LinearLayout rootView;
    public final EditText etGiftCode;
    public final Button btnRedeem;

    private GiftRedeemBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.etGiftCode = rootView.findViewById(R.id.etGiftCode);
        this.btnRedeem = rootView.findViewById(R.id.btnRedeem);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static GiftRedeemBinding bind(View rootView) {
        // The cast fails unless the layout's root is a LinearLayout.
        GiftRedeemBinding binding = new GiftRedeemBinding((LinearLayout) rootView);
        if (binding.etGiftCode == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.etGiftCode));
        if (binding.btnRedeem == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.btnRedeem));
        return binding;
    }

    public static GiftRedeemBinding inflate(LayoutInflater inflater) {
        // With no parent the root gets no layout parameters from a container and is not attached.
        return inflate(inflater, null, false);
    }

    public static GiftRedeemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.gift_redeem, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }
}
