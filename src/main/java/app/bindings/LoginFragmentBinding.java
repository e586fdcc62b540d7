/*
 * Gives typed access to the login screen's views: the back button, email and password fields,
 * login, sign-up and forgot-password links, the agreement panel and links, and the four
 * third-party login buttons. The constructor looks each view up under the ScrollView root. bind
 * then checks fourteen of the fields and throws with the first missing id's resource name.
 * btnAgree is taken as the first child of the agreement box rather than by its own id, so bind
 * does not check it.
 */
package app.bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import com.ou.wordtree.R;

/** View binding of R.layout.login_fragment. */
public final class LoginFragmentBinding {
    private final ScrollView rootView;
    public final ImageButton btnBack;
    public final EditText etEmail;
    public final EditText etPassword;
    public final Button btnLogin;
    public final TextView btnSignUp;
    public final TextView btnForgotPwd;
    public final LinearLayout panelAgree;
    public final TextView btnAgreementMenu;
    public final Button btnHuawei;
    public final Button btnWeixin;
    public final Button btnQQ;
    public final Button btnFacebook;
    public final TextView btnUserAgreement;
    public final TextView btnPrivacyPolicy;
    /**
     * Typed as View because it is reached by child position, so this binding does not fix its
     * concrete class.
     */
    public final View btnAgree;

    /**
     * This runs before any check. If btnAgreeBox is missing, the getChildAt step fails here with a
     * plain NullPointerException instead of bind's named message. An empty box gives a null
     * btnAgree.
     */
    private LoginFragmentBinding(ScrollView rootView) {
        this.rootView = rootView;
        this.btnBack = rootView.findViewById(R.id.btnBack);
        this.etEmail = rootView.findViewById(R.id.etEmail);
        this.etPassword = rootView.findViewById(R.id.etPassword);
        this.btnLogin = rootView.findViewById(R.id.btnLogin);
        this.btnSignUp = rootView.findViewById(R.id.btnSignUp);
        this.btnForgotPwd = rootView.findViewById(R.id.btnForgotPwd);
        this.panelAgree = rootView.findViewById(R.id.panelAgree);
        this.btnAgreementMenu = rootView.findViewById(R.id.btnAgreementMenu);
        this.btnHuawei = rootView.findViewById(R.id.btnHuawei);
        this.btnWeixin = rootView.findViewById(R.id.btnWeixin);
        this.btnQQ = rootView.findViewById(R.id.btnQQ);
        this.btnFacebook = rootView.findViewById(R.id.btnFacebook);
        this.btnUserAgreement = rootView.findViewById(R.id.btnUserAgreement);
        this.btnPrivacyPolicy = rootView.findViewById(R.id.btnPrivacyPolicy);
        // The agreement tick is the IconTextButton's own content, so its parent is the IconTextButton.
        this.btnAgree = ((ViewGroup) rootView.findViewById(R.id.btnAgreeBox)).getChildAt(0);
    }

    /**
     * getRoot returns the ScrollView itself, the view to hand to a container.
     */
    public ScrollView getRoot() {
        return rootView;
    }

    public static LoginFragmentBinding bind(View rootView) {
        // The constructor has already run every lookup, so these checks only report. Their order
        // decides which missing id is named when several are absent.
        LoginFragmentBinding binding = new LoginFragmentBinding((ScrollView) rootView);
        if (binding.btnBack == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.btnBack));
        if (binding.etEmail == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.etEmail));
        if (binding.etPassword == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.etPassword));
        if (binding.btnLogin == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.btnLogin));
        if (binding.btnSignUp == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.btnSignUp));
        if (binding.btnForgotPwd == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.btnForgotPwd));
        if (binding.panelAgree == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.panelAgree));
        if (binding.btnAgreementMenu == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.btnAgreementMenu));
        if (binding.btnHuawei == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.btnHuawei));
        if (binding.btnWeixin == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.btnWeixin));
        if (binding.btnQQ == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.btnQQ));
        if (binding.btnFacebook == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.btnFacebook));
        if (binding.btnUserAgreement == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.btnUserAgreement));
        if (binding.btnPrivacyPolicy == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.btnPrivacyPolicy));
        return binding;
    }

    public static LoginFragmentBinding inflate(LayoutInflater inflater) {
        // Without a parent, the root's layout attributes have no container to resolve against, and
        // the root stays unattached.
        return inflate(inflater, null, false);
    }

    /**
     * The layout is inflated against parent but attached only here by hand, so the parent's layout
     * parameters apply either way. attachToParent true with a null parent fails at addView.
     */
    public static LoginFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.login_fragment, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }
}
