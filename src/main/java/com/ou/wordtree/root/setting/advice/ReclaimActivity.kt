/*
 * Provides a complaint screen that reuses AdviceActivity's layout, length limits, keyboard
 * handling and button states but sends different text. onCreate replaces the title and button
 * label and passes true to setGoneOrVisible for the image view and the email field. submit posts
 * straight to AdviceSubmitter without uploading any picked image.
 */
package com.ou.wordtree.root.setting.advice

import advice.AdviceSubmitter
import android.os.Bundle
import app.legacy.BookManager
import com.ou.wordtree.R
import com.ou.wordtree.common.TEApplication
import com.ou.wordtree.managers.dcs.user.DcsUserManager
import app.ext.setGoneOrVisible
import login.LoginHelper
import app.quota.LimitChecker
import text.util.trimWhitespace
import app.util2.AppInfo
import app.util2.ToastUtils

class ReclaimActivity : AdviceActivity() {

    protected override fun getNavigationTitle(): String = "投诉"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding.button.setText("投诉")
        binding.imageView.setGoneOrVisible(true)
        binding.firstInput.setGoneOrVisible(true)
    }

    /**
     * Applies the same login check as the parent's submit. The text opens with a fixed tag line
     * and then the message, and it leaves out the device line the parent adds.
     */
    override fun submit() {
        hideKeyboard()

        val userManager = DcsUserManager.instance
        if (userManager.currentUserId == null) {
            ToastUtils.showToast(R.string.msg_need_login)
            LoginHelper.start(this)
            return
        }

        userManager.currentUserId ?: return

        val email = binding.firstInput.text.toString().trimWhitespace()
        val message = binding.secondInput.text.toString().trimWhitespace()
        val appVer = AppInfo.getVersionName(TEApplication.appContext).toString()
        val userId = userManager.currentUserId ?: ""
        val userName = userManager.currentUserName ?: ""
        val member = if (LimitChecker.getInstance().isMember) " Yes" else "NO"
        val curBook = BookManager.UserProfileCache.getProfile()
            .currentBook
        val bookName = curBook?.name ?: ""

        val adviceContent =
            """【投诉】


 $message


 --------------------
appVer: $appVer
UserId: $userId
UserName: $userName
Member :$member
Learning bookName: $bookName"""

        // Disabled until onFeedbackResult re-enables it on either success or failure.
        binding.button.isEnabled = false
        AdviceSubmitter.submit(adviceContent, email) { success: Boolean, message: String? ->
            onFeedbackResult(success, message)
        }
    }

    private fun onFeedbackResult(success: Boolean, message: String?) {
        if (success) {
            ToastUtils.showToast(R.string.advice_feed_back_success)
            binding.button.isEnabled = true
            popBack()
        } else {
            ToastUtils.showToast(getString(R.string.msg_send_failure) + ": " + (message ?: ""))
            binding.button.isEnabled = true
        }
    }
}
