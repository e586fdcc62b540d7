/*
 * Gives typed access to the single QR code ImageView of the wx_qr_login layout. The constructor
 * finds it under the LinearLayout root. bind throws with the id's resource name if it is absent.
 * Both inflate overloads return only through bind.
 */
package app.bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import com.ou.wordtree.R;

/** View binding of R.layout.wx_qr_login. */
public final class WxQrLoginBinding {
    private final LinearLayout rootView;
    public final ImageView ivQrCode;

    private WxQrLoginBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.ivQrCode = rootView.findViewById(R.id.ivQrCode);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static WxQrLoginBinding bind(View rootView) {
        WxQrLoginBinding binding = new WxQrLoginBinding((LinearLayout) rootView);
        if (binding.ivQrCode == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.ivQrCode));
        return binding;
    }

    public static WxQrLoginBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static WxQrLoginBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating against parent without attaching applies the parent's layout parameters.
        // Attaching by hand requires a non-null parent.
        View root = inflater.inflate(R.layout.wx_qr_login, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }
}
