/*
 * Handles sign-in by email and password or through a third-party account, and gates both on the
 * agreement checkbox. onViewCreated wires each button, sets which third-party buttons and the
 * agreement panel are shown, and turns the agreement text into links. Both login paths call
 * isAgreementChecked first, show a progress dialog and call DcsUserManager. Their callbacks
 * dismiss the dialog and share handleLoginResult. Results that come back through onActivityResult
 * go to DcsUserManager after the dialog is dismissed.
 */
package com.ou.wordtree.root.setting.login.sub

import android.content.Intent
import android.os.Bundle
import android.view.View
import config.AgreementUrls
import app.bindings.LoginFragmentBinding
import app.ext.isNotVisible
import app.ext.setGoneOrVisible
import app.ext.wobble
import com.ou.wordtree.common.BaseNavFragment
import app.util2.DeviceInfo
import app.util2.LoadingUtils
import app.util2.ToastUtils
import com.ou.android.customui.button.IconTextButton
import com.ou.android.debug.DebugFlags
import com.ou.android.debug.LogSwitch
import com.ou.wordtree.R
import com.ou.wordtree.common.BaseActivity as TEActivity
import com.ou.wordtree.managers.dcs.user.DcsUserManager
import com.ou.wordtree.managers.dcs.user.LoginType
import com.ou.wordtree.managers.servercfg.AppCfgManager
import com.ou.wordtree.managers.subscription.SubscriptionInfoManager
import com.ou.wordtree.util.HighlightUtils
import text.util.isValidEmail
import text.util.trimWhitespace
import ui.LinkOpener
import wxlogin.WxLoginManager

class LoginFragment : BaseNavFragment() {
    private var _binding: LoginFragmentBinding? = null
    /**
     * Valid only between createContentView and onDestroyView; reading it outside that window
     * throws from checkNotNull.
     */
    private val binding: LoginFragmentBinding
        get() = checkNotNull(_binding)

    override fun createContentView(): View {
        _binding = LoginFragmentBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the fragment holds no views once they are destroyed; a callback that reads
        // binding after this throws.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.btnBack.setOnClickListener { view: View -> this.onBackClick(view) }
        binding.btnUserAgreement.setOnClickListener { view: View -> this.onUserAgreementClick(view) }
        binding.btnLogin.setOnClickListener { view: View -> this.onLoginClick(view) }
        binding.btnPrivacyPolicy.setOnClickListener { view: View -> this.onPrivacyPolicyClick(view) }
        binding.btnSignUp.setOnClickListener { view: View -> navigateTo(R.id.signUpFragment, view) }
        binding.btnForgotPwd.setOnClickListener { view: View -> navigateTo(R.id.sendCodeFragment, view) }

        // When logging is enabled the form is prefilled with fixed sample credentials.
        if (LogSwitch.isLogEnabled()) {
            binding.etEmail.setText("tester@mail.example")
            binding.etPassword.setText("PASSWORD_PLACEHOLDER")
        }

        binding.btnHuawei.setOnClickListener { view: View -> this.onHuaweiClick(view) }
        binding.btnQQ.setOnClickListener { view: View -> this.onQqClick(view) }
        binding.btnWeixin.setOnClickListener { view: View -> this.onWechatClick(view) }
        binding.btnFacebook.setOnClickListener { view: View -> this.onFacebookClick(view) }

        // The Huawei button is hidden only when profiling is on and the device is not a Huawei
        // device; in every other case it is shown.
        binding.btnHuawei.setGoneOrVisible(!DebugFlags.isProfiling() || DeviceInfo.isHuawei())
        binding.btnQQ.setGoneOrVisible(false)
        binding.btnWeixin.setGoneOrVisible(false)
        binding.btnFacebook.setGoneOrVisible(true)
        // The agreement panel is shown only in debug builds; elsewhere it is gone, and
        // isAgreementChecked then passes without a tick.
        binding.panelAgree.setGoneOrVisible(DebugFlags.isDebugBuild())

        showAgreementMenu()
        binding.btnAgree.setOnClickListener { view: View -> this.onAgreeToggleClick(view) }
    }

    private fun onBackClick(view: View) {
        navigateBack()
    }

    private fun onUserAgreementClick(view: View) {
        navigateTo(R.id.UserAgreementFragment, view)
    }

    private fun onLoginClick(view: View) {
        attemptLogin()
    }

    private fun onPrivacyPolicyClick(view: View) {
        navigateTo(R.id.PrivacyPolicyFragment, view)
    }

    private fun onHuaweiClick(view: View) {
        loginWithHuawei()
    }

    private fun onQqClick(view: View) {
        loginWithQq()
    }

    private fun onWechatClick(view: View) {
        loginWithWechat()
    }

    private fun onFacebookClick(view: View) {
        loginWithFacebook()
    }

    private fun onAgreeToggleClick(view: View) {
        // The listener sits on btnAgree, but the flag toggled belongs to its parent, and only when
        // that parent is an IconTextButton.
        val parent = view.parent
        if (parent is IconTextButton) {
            parent.isSelected = !parent.isSelected
        }
    }

    private fun attemptLogin() {
        if (!isAgreementChecked()) return

        // Both values are trimmed of surrounding whitespace, so a password of only spaces counts
        // as empty.
        val email = binding.etEmail.text.toString().trimWhitespace()
        val password = binding.etPassword.text.toString().trimWhitespace()

        // Email is checked before password, so a form with both wrong reports only the email
        // error.
        if (email.isEmpty() || !email.isValidEmail()) {
            ToastUtils.showToastRes(R.string.login_login_error_username)
            return
        }

        if (password.isEmpty()) {
            ToastUtils.showToastRes(R.string.login_login_error_password)
            return
        }

        binding.etEmail.clearFocus()
        binding.etPassword.clearFocus()
        (activity as? TEActivity)?.hideKeyboard()

        // The dialog stays up until onLoginCallback dismisses it.
        LoadingUtils.showProgressById(activity, R.string.settings_login_progress)
        DcsUserManager.instance.loginWithEmail(email, password) { isSuccess, msg ->
            onLoginCallback(isSuccess, msg)
        }
    }

    private fun onLoginCallback(isSuccess: Boolean, msg: String?) {
        LoadingUtils.dismissProgressDialog()
        handleLoginResult(isSuccess, msg)
    }

    private fun showAgreementMenu() {
        val words: MutableList<String?> = ArrayList()
        words.add(resources.getString(R.string.settings_login_user_agreement))
        words.add(resources.getString(R.string.settings_login_privacy_policy))

        // Each of the two localized titles inside btnAgreementMenu becomes a link whose click
        // hands that word to handleMenuSelection.
        HighlightUtils.linkifyWords(binding.btnAgreementMenu, words) { word: String? ->
            this.handleMenuSelection(word)
        }
    }

    private fun handleMenuSelection(word: String?) {
        // The word is matched against the same localized strings used to build the links; any
        // other word is ignored.
        if (word == resources.getString(R.string.settings_login_user_agreement)) {
            activity?.let {
                LinkOpener.openLink(
                    it,
                    getString(R.string.settings_login_user_agreement),
                    AgreementUrls.userAgreementUrl
                )
            }
        } else if (word == resources.getString(R.string.settings_login_privacy_policy)) {
            activity?.let {
                LinkOpener.openLink(
                    it,
                    getString(R.string.settings_login_privacy_policy),
                    AgreementUrls.privacyPolicyUrl
                )
            }
        }
    }

    private fun isAgreementChecked(): Boolean {
        // A hidden panel counts as agreed; otherwise btnAgree must be selected. On failure the
        // button wobbles three times, a warning toast appears, and the caller stops.
        val result = binding.panelAgree.isNotVisible() || binding.btnAgree.isSelected

        if (!result) {
            binding.btnAgree.wobble(3, 250)
            ToastUtils.showToastRes(R.string.agreement_warning)
        }

        return result
    }

    private fun handleLoginResult(isSuccess: Boolean, msg: String?) {
        if (isSuccess) {
            ToastUtils.showToastRes(R.string.settings_login_success)
            navigateBack()

            // Both follow-up calls start after leaving the screen, and their results are not used
            // here.
            SubscriptionInfoManager.getInstance().refreshAsync(true)

            AppCfgManager.instance.fetchServerConfigs()
        } else {
            // The text is the localized failure prefix, a colon and msg; a null msg leaves the
            // prefix and colon followed by a space.
            ToastUtils.showToast("${getString(R.string.settings_login_fail)}: ${msg ?: ""}")
        }
    }

    fun loginWithWechat() {
        // Without the WeChat app installed, the QR-code login type is requested instead.
        if (WxLoginManager.getLazyInstance().isWeChatInstalled) {
            loginWithPlatform(LoginType.Wechat)
        } else {
            loginWithPlatform(LoginType.Wechat_QR)
        }
    }

    fun loginWithQq() {
        loginWithPlatform(LoginType.QQ)
    }

    fun loginWithHuawei() {
        loginWithPlatform(LoginType.Huawei)
    }

    fun loginWithFacebook() {
        loginWithPlatform(LoginType.Facebook)
    }

    private fun loginWithPlatform(type: LoginType) {
        if (!isAgreementChecked()) return

        LoadingUtils.showProgressById(activity, R.string.settings_login_progress)
        DcsUserManager.instance.loginWithThirdParty(type, activity as TEActivity) { isSuccess, msg ->
            onPlatformLoginResult(isSuccess, msg)
        }
    }

    private fun onPlatformLoginResult(isSuccess: Boolean, msg: String?) {
        LoadingUtils.dismissProgressDialog()
        handleLoginResult(isSuccess, msg)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The dialog shown by loginWithPlatform is dismissed before the result is forwarded; every
        // activity result this fragment receives goes to DcsUserManager.
        LoadingUtils.dismissProgressDialog()
        DcsUserManager.instance.onActivityResult(activity as TEActivity, requestCode, resultCode, data)
    }
}
