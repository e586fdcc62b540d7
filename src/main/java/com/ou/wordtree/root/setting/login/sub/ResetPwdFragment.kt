/*
 * Collects a verification code and a new password, checks them locally, and requests a password
 * reset for the email handed over by the previous screen. The email is read from the fragment
 * arguments in onCreateView, and the view binding exists only between createContentView and
 * onDestroyView. A confirm tap runs resetPassword, which shows a progress dialog and calls
 * DcsUserManager. Its callback, onResetResult, dismisses the dialog and then either pops back to
 * the login screen or shows the failure message.
 */
package com.ou.wordtree.root.setting.login.sub

import com.ou.wordtree.common.BaseNavFragment as BaseFragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import bindings.ResetPwdBinding
import app.util2.LoadingUtils
import app.util2.ToastUtils
import com.ou.wordtree.R
import com.ou.wordtree.common.BaseActivity
import com.ou.wordtree.managers.dcs.user.DcsUserManager
import text.util.trimWhitespace

class ResetPwdFragment : BaseFragment() {
    /**
     * Stays null until onCreateView reads the arguments; while it is null, resetPassword returns
     * without a toast or a request.
     */
    private var email: String? = null
    private var binding: ResetPwdBinding? = null
    /**
     * Throws if used before createContentView or after onDestroyView, so only call it while the
     * view exists.
     */
    private val requireBinding get() = binding!!
    
    override fun createContentView(): View {
        binding = ResetPwdBinding.inflate(layoutInflater)
        return requireBinding.root
    }

    companion object {
        /**
         * SendCodeFragment writes the email under the same literal string, so the two values must
         * stay identical.
         */
        private const val KEY_EMAIL = "KEY_EMAIL"
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?,
    ): View? {
        // The safe cast gives null when the argument is missing or is not a String.
        email = arguments?.get(KEY_EMAIL) as? String
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the fragment does not keep the destroyed view hierarchy alive.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireBinding.run {
            btnBack.setOnClickListener { navigateBack(it) }
            btnConfirm.setOnClickListener { onSubmitClick(it) }
        }
    }

    private fun navigateBack(view: View) {
        navigatePopBack()
    }

    private fun onSubmitClick(view: View) {
        resetPassword()
    }

    /**
     * The dialog is dismissed on both branches. A null message leaves only the failure text
     * followed by a colon.
     */
    private fun onResetResult(success: Boolean, message: String?) {
        LoadingUtils.dismissProgressDialog()

        if (success) {
            navigatePopBack(R.id.loginFragment)
            ToastUtils.showById(R.string.resetpwd_success)
        } else {
            ToastUtils.show("${getString(R.string.resetpwd_failed)}: ${message ?: ""}")
        }
    }

    private fun resetPassword() {
        val binding = requireBinding
        val emailVal = email ?: return
        val code = binding.etCode.text.toString().trimWhitespace()
        val pwd = binding.etPassword.text.toString().trimWhitespace()
        val confirm = binding.etPasswordConfirm.text.toString().trimWhitespace()

        // Only the first failing check shows a toast; for example, an empty code together with a
        // 3-character password reports only the empty code. The password must be 6 to 20
        // characters after trimming, so 5 and 21 are rejected and 20 is accepted.
        when {
            code.isEmpty() -> {
                ToastUtils.showById(R.string.resetpwd_code_empty)
                return
            }
            pwd.isEmpty() -> {
                ToastUtils.showById(R.string.resetpwd_password_empty)
                return
            }
            confirm.isEmpty() -> {
                ToastUtils.showById(R.string.resetpwd_pwdconfirm_empty)
                return
            }
            pwd.length < 6 || pwd.length > 20 -> {
                ToastUtils.showById(R.string.resetpwd_password_hint)
                return
            }
            pwd != confirm -> {
                ToastUtils.showById(R.string.resetpwd_pwdconfirm_incompatible)
                return
            }
        }

        binding.run {
            // 清除焦点并收起软键盘
            etCode.clearFocus()
            etPassword.clearFocus()
            etPasswordConfirm.clearFocus()
            (activity as? BaseActivity)?.hideKeyboard()

            // 发起重置密码请求
            LoadingUtils.showProgressById(activity, R.string.resetpwd_resetting)
            // The progress dialog stays up until this callback reaches onResetResult.
            DcsUserManager.instance.resetPassword(
                emailVal,
                code,
                pwd
            ) { success, message -> onResetResult(success, message) }
        }
    }
}
