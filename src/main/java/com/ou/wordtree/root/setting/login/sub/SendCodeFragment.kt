/*
 * Validates an email address and asks DcsUserManager to send a verification code to it. sendCode
 * disables the send button and shows a progress dialog before making the request. The callback,
 * onSendCodeResult, undoes both and, on success, opens the reset-password screen with the email as
 * an argument.
 */
package com.ou.wordtree.root.setting.login.sub

import com.ou.wordtree.common.BaseNavFragment as BaseFragment
import android.os.Bundle
import android.view.View
import bindings.SendCodeBinding
import app.util2.LoadingUtils
import app.util2.ToastUtils
import com.ou.wordtree.R
import com.ou.wordtree.common.BaseActivity
import com.ou.wordtree.managers.dcs.user.DcsUserManager
import text.util.isValidEmail
import text.util.trimWhitespace

/** 发送邮箱验证码 Fragment */
class SendCodeFragment : BaseFragment() {
    private var binding: SendCodeBinding? = null
    /**
     * Throws outside the window between createContentView and onDestroyView.
     */
    private val requireBinding get() = binding!!

    override fun createContentView(): View {
        binding = SendCodeBinding.inflate(layoutInflater)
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
            btnSend.setOnClickListener { onSendClick(it) }
        }
    }

    private fun navigateBack(view: View) {
        navigatePopBack()
    }

    private fun onSendClick(view: View) {
        sendCode()
    }

    /**
     * The binding is passed in from sendCode rather than read here, so the captured instance is
     * the one that gets re-enabled.
     */
    private fun onSendCodeResult(binding: SendCodeBinding, email: String, success: Boolean, message: String?) {
        LoadingUtils.dismissProgressDialog()
        binding.btnSend.isEnabled = true

        if (success) {
            ToastUtils.showById(R.string.reset_password_code_sent)
            // This key must equal ResetPwdFragment.KEY_EMAIL; that constant is private, so the
            // string is repeated here.
            val args = Bundle().apply { putString("KEY_EMAIL", email) }
            navigateTo(R.id.resetPwdFragment, bundle = args)
        } else {
            ToastUtils.show("${getString(R.string.reset_password_code_fail)}: ${message ?: ""}")
        }
    }

    private fun sendCode() {
        val binding = requireBinding
        val email = binding.etEmail.text.toString().trimWhitespace()
        // The empty check and the format check share one toast.
        if (email.isEmpty() || !email.isValidEmail()) {
            ToastUtils.showById(R.string.email_error)
            return
        }

        binding.run {
            etEmail.clearFocus()
            (activity as? BaseActivity)?.hideKeyboard()

            // 发起发送邮箱验证码请求
            btnSend.isEnabled = false
            LoadingUtils.showProgressById(activity, R.string.reset_password_code_sending)
            DcsUserManager.instance.requestSafeCode(email) {
                success,
                message ->
                onSendCodeResult(binding, email, success, message)
            }
        }
    }
}
