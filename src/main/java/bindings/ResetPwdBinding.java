/*
 * Binds the password reset layout: a back button, a code field, a new password field and its
 * confirmation, and a confirm button. inflate loads R.layout.reset_pwd either detached or into a
 * parent, bind fills the five fields and rejects a layout that lacks any of them, and getRoot
 * returns the LinearLayout root.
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

/** View binding of R.layout.reset_pwd. */
public final class ResetPwdBinding {
    private final LinearLayout rootView;
    public final ImageButton btnBack;
    public final EditText etCode;
    public final EditText etPassword;
    public final EditText etPasswordConfirm;
    public final Button btnConfirm;

    /**
     * Fields are assigned even when an id is absent, and bind checks them right after
     * construction.
     */
    private ResetPwdBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.btnBack = rootView.findViewById(R.id.btnBack);
        this.etCode = rootView.findViewById(R.id.etCode);
        this.etPassword = rootView.findViewById(R.id.etPassword);
        this.etPasswordConfirm = rootView.findViewById(R.id.etPasswordConfirm);
        this.btnConfirm = rootView.findViewById(R.id.btnConfirm);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ResetPwdBinding bind(View rootView) {
        ResetPwdBinding binding = new ResetPwdBinding((LinearLayout) rootView);
        // The first missing id ends binding with a NullPointerException whose message carries that
        // id's resource name. For example, a layout lacking etCode passes the first check and
        // fails on the second.
        if (binding.btnBack == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.btnBack));
        if (binding.etCode == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.etCode));
        if (binding.etPassword == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.etPassword));
        if (binding.etPasswordConfirm == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.etPasswordConfirm));
        if (binding.btnConfirm == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.btnConfirm));
        // Reached only with all five views present, so callers need no null checks on these
        // fields.
        return binding;
    }

    /**
     * The one-argument form returns a detached root that the caller must attach or set as content.
     */
    public static ResetPwdBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ResetPwdBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Kept detached here because attachToRoot true would make inflate return the parent
        // instead of this layout's root.
        View root = inflater.inflate(R.layout.reset_pwd, parent, false);
        // attachToParent true requires a non-null parent, or addView throws NullPointerException.
        if (attachToParent) parent.addView(root);
        return bind(root);
    }
}
