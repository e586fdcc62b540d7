/*
 * Validates the sign-up form, which covers email, user name, matching passwords and agreement
 * consent, and then registers the account. When the server configuration asks for it, the user
 * name is first checked by CosAuditClient. The path is register to onVerifyResult to signUp when
 * the check is on, or register straight to signUp when it is off, and then onRegisterResult.
 * Clicking either agreement phrase in the agreement text opens the user agreement or the privacy
 * policy. register disables the sign-up button, and the text watcher turns it back on when the
 * email or user name is edited.
 */
package com.ou.wordtree.root.setting.login.sub

import com.ou.wordtree.common.BaseNavFragment as BaseFragment
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import app.audit.CosAuditClient
import bindings.SignUpBinding
import app.ext.wobble
import app.util2.LoadingUtils
import app.util2.ToastUtils
import com.ou.android.customui.button.IconTextButton
import com.ou.wordtree.R
import com.ou.wordtree.common.BaseActivity
import com.ou.wordtree.managers.dcs.user.DcsUserManager
import com.ou.wordtree.managers.servercfg.AppCfgManager
import com.ou.wordtree.util.HighlightUtils
import config.AgreementUrls
import text.util.isValidEmail
import text.util.trimWhitespace
import ui.LinkOpener

class SignUpFragment : BaseFragment() {
    private var binding: SignUpBinding? = null
    private val requireBinding get() = binding!!

    /**
     * This watcher is the only place in the class that re-enables btnSignUp after register has
     * disabled it.
     */
    private val textWatcher =
            object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                    /* do nothing */
                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    /* do nothing */
                }

                override fun afterTextChanged(s: Editable) {
                    requireBinding.run { btnSignUp.isEnabled = true }
                }
            }

    override fun createContentView(): View {
        binding = SignUpBinding.inflate(layoutInflater)
        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireBinding.run {
            btnBack.setOnClickListener { navigateBack(it) }
            btnSignUp.setOnClickListener { onSubmitClick(it) }
            // Makes the two agreement phrases in tvAgreements clickable.
            showRolePicker()
            btnAgree.setOnClickListener { toggleAgree(it) }
        }

        // 邮箱/用户名 输入框变化
        requireBinding.etEmail.addTextChangedListener(textWatcher)
        requireBinding.etUserName.addTextChangedListener(textWatcher)
    }

    private fun navigateBack(view: View) {
        navigatePopBack()
    }

    private fun onSubmitClick(view: View) {
        register()
    }

    /**
     * Receives the audit result. A successful check with a status other than Normal stops sign-up
     * with a toast, and the button stays disabled until the email or user name changes. A Normal
     * status proceeds to signUp.
     */
    private fun onVerifyResult(
            email: String,
            userName: String,
            password: String,
            success: Boolean,
            status: CosAuditClient.AuditStatus,
            message: String?,
    ) {
        LoadingUtils.dismissProgressDialog()

        if (success) {
            if (status != CosAuditClient.AuditStatus.Normal) {
                ToastUtils.show("${getString(R.string.user_name_audit_nick_fail)}  ${message ?: ""}")
            } else {
                signUp(email, userName, password)
            }
        } else {
            // 检测失败时仍使用此用户名注册
            signUp(email, userName, password)
        }
    }

    /**
     * The callback receives the text of the clicked phrase, which onRoleSelected compares against
     * the same string resources.
     */
    private fun showRolePicker() {
        HighlightUtils.linkifyWords(
                requireBinding.tvAgreements,
                ArrayList<String>().apply {
                    add(getString(R.string.agreements_description_1))
                    add(getString(R.string.agreements_description_2))
                },
        ) {
            onRoleSelected(it)
        }
    }

    /**
     * A phrase that matches neither resource is ignored. Nothing opens when the fragment has no
     * activity.
     */
    private fun onRoleSelected(role: String) {
        if (role == getString(R.string.agreements_description_1)) {
            activity?.let {
                val title = getString(R.string.agreements_description_1)
                LinkOpener.openLink(it, title, AgreementUrls.userAgreementUrl)
            }
        } else if (role == getString(R.string.agreements_description_2)) {
            activity?.let {
                val title = getString(R.string.agreements_description_2)
                LinkOpener.openLink(it, title, AgreementUrls.privacyPolicyUrl)
            }
        }
    }

    /**
     * This is reached either directly from register or from onVerifyResult after the audit.
     */
    private fun signUp(email: String, userName: String, password: String) {
        // 发起用户注册请求
        LoadingUtils.showProgressById(activity, R.string.reg_ing_reg)
        DcsUserManager.instance.signUp(email, userName, password) {
                success,
                message ->
            onRegisterResult(success, message)
        }
    }

    /**
     * On success the fragment pops one screen back. On failure the button stays disabled until a
     * watched field changes.
     */
    private fun onRegisterResult(success: Boolean, message: String?) {
        LoadingUtils.dismissProgressDialog()
        if (success) {
            ToastUtils.showById(R.string.reg_reg_succ)
            navigatePopBack()
        } else {
            ToastUtils.show("${getString(R.string.reg_reg_fail)}: ${message ?: ""}")
        }
    }

    private fun register() {
        val binding = requireBinding
        val email = binding.etEmail.text.toString().trimWhitespace()
        val pwd = binding.etPassword.text.toString().trimWhitespace()
        val confirm = binding.etPasswordConfirm.text.toString().trimWhitespace()
        val userName = binding.etUserName.text.toString().trimWhitespace()

        // Only the first failing check reports, in this order. The user name must be shorter than
        // 20 characters, so 19 passes and 20 fails, while a 20-character password passes. Consent
        // is checked last, so its toast appears only once all the fields are valid.
        when {
            email.isEmpty() || !email.isValidEmail() -> {
                ToastUtils.showById(R.string.reg_mail_format)
                return
            }
            userName.isEmpty() -> {
                ToastUtils.showById(R.string.reg_uname_empty)
                return
            }
            pwd.isEmpty() -> {
                ToastUtils.showById(R.string.reg_pwd_empty)
                return
            }
            confirm.isEmpty() -> {
                ToastUtils.showById(R.string.reg_pwdcfm_empty)
                return
            }
            userName.length >= 20 -> {
                ToastUtils.showById(R.string.user_name_check_too_law)
                return
            }
            pwd.length < 6 || pwd.length > 20 -> {
                ToastUtils.showById(R.string.reg_pwd_length)
                return
            }
            pwd != confirm -> {
                ToastUtils.showById(R.string.reg_pwd_not_same)
                return
            }
            // 未勾选同意协议
            !binding.btnAgree.isSelected -> {
                // Shakes the agreement button to point at the missing consent.
                binding.btnAgree.wobble(3, 250L)
                ToastUtils.showById(R.string.lack_user_aggreement_tips)
                return
            }
        }

        // 清除焦点并收起软键盘
        requireBinding.run {
            // The button is disabled before the asynchronous work, so repeated taps cannot start a
            // second registration.
            btnSignUp.isEnabled = false
            etEmail.clearFocus()
            etUserName.clearFocus()
            etPassword.clearFocus()
            etPasswordConfirm.clearFocus()
            (activity as? BaseActivity)?.hideKeyboard()
        }

        // A server-side configuration flag decides whether the user name is audited before
        // registration.
        if (AppCfgManager.instance.isCosAuditCheckForSignup) {
            // 对用户名进行合规检测
            LoadingUtils.showProgressById(activity, R.string.user_name_checking)
            CosAuditClient().auditText(userName) { success, status, message
                ->
                onVerifyResult(email, userName, pwd, success, status, message)
            }
        } else {
            signUp(email, userName, pwd)
        }
    }

    /**
     * Flips the selected state of the clicked view's parent when that parent is an IconTextButton;
     * otherwise it does nothing.
     */
    private fun toggleAgree(view: View) {
        (view.parent as? IconTextButton)?.let { it.isSelected = !it.isSelected }
    }
}
