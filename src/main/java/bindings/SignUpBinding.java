/*
 * Binds the sign-up form inside a ScrollView root: the email, user name, password and confirmation
 * fields, the agreements text, the sign-up button and the agreement tick. inflate loads
 * R.layout.sign_up, bind builds all eight fields but checks only seven, and getRoot returns the
 * ScrollView.
 */
package bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;
import com.ou.wordtree.R;

/** View binding of R.layout.sign_up. */
public final class SignUpBinding {
    /**
     * The root is a ScrollView, so bind casts to that type. A layout with any other root type
     * throws ClassCastException.
     */
    private final ScrollView rootView;
    public final ImageButton btnBack;
    public final EditText etEmail;
    public final EditText etUserName;
    public final EditText etPassword;
    public final EditText etPasswordConfirm;
    public final TextView tvAgreements;
    public final Button btnSignUp;
    /**
     * Not found by an id of its own but taken from btnAgreeBox's children, and bind never checks
     * it.
     */
    public final View btnAgree;

    /**
     * The seven plain lookups leave null for absent ids, and bind reports those nulls.
     */
    private SignUpBinding(ScrollView rootView) {
        this.rootView = rootView;
        this.btnBack = rootView.findViewById(R.id.btnBack);
        this.etEmail = rootView.findViewById(R.id.etEmail);
        this.etUserName = rootView.findViewById(R.id.etUserName);
        this.etPassword = rootView.findViewById(R.id.etPassword);
        this.etPasswordConfirm = rootView.findViewById(R.id.etPasswordConfirm);
        this.tvAgreements = rootView.findViewById(R.id.tvAgreements);
        this.btnSignUp = rootView.findViewById(R.id.btnSignUp);
        // The agreement tick is the IconTextButton's own content, so its parent is the IconTextButton.
        this.btnAgree = ((ViewGroup) rootView.findViewById(R.id.btnAgreeBox)).getChildAt(0);
    }

    public ScrollView getRoot() {
        return rootView;
    }

    public static SignUpBinding bind(View rootView) {
        SignUpBinding binding = new SignUpBinding((ScrollView) rootView);
        // Checks run in field order and stop at the first missing view. btnAgree is not among
        // them, so it can still be null after bind returns.
        if (binding.btnBack == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.btnBack));
        if (binding.etEmail == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.etEmail));
        if (binding.etUserName == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.etUserName));
        if (binding.etPassword == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.etPassword));
        if (binding.etPasswordConfirm == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.etPasswordConfirm));
        if (binding.tvAgreements == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tvAgreements));
        if (binding.btnSignUp == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.btnSignUp));
        return binding;
    }

    /**
     * Delegates with a null parent and no attach, so the root comes back detached.
     */
    public static SignUpBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static SignUpBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so inflate returns the ScrollView and not the parent.
        // attachToParent true with a null parent throws at addView.
        View root = inflater.inflate(R.layout.sign_up, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }
}
