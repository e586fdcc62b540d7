/*
 * Binds the send-code layout: a back button, an email field and a send button. inflate loads
 * R.layout.send_code, bind fills the three fields and throws NullPointerException at the first
 * missing id, and getRoot returns the LinearLayout root.
 */
package bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import com.ou.wordtree.R;

/** View binding of R.layout.send_code. */
public final class SendCodeBinding {
    private final LinearLayout rootView;
    public final ImageButton btnBack;
    public final EditText etEmail;
    public final Button btnSend;

    /**
     * Lookups leave null for absent ids. bind rejects those nulls before the binding reaches any
     * caller.
     */
    private SendCodeBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.btnBack = rootView.findViewById(R.id.btnBack);
        this.etEmail = rootView.findViewById(R.id.etEmail);
        this.btnSend = rootView.findViewById(R.id.btnSend);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static SendCodeBinding bind(View rootView) {
        SendCodeBinding binding = new SendCodeBinding((LinearLayout) rootView);
        // The checks run in field order. A layout without btnSend passes two checks and fails on
        // the third, naming btnSend's resource.
        if (binding.btnBack == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.btnBack));
        if (binding.etEmail == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.etEmail));
        if (binding.btnSend == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.btnSend));
        return binding;
    }

    public static SendCodeBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static SendCodeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params. Attaching happens through addView so bind sees
        // this layout's root, and attachToParent true with a null parent throws there.
        View root = inflater.inflate(R.layout.send_code, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }
}
