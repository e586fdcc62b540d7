/*
 * Shows the signed-in user's avatar, name and a first-letter title, or a not-logged-in message
 * with the action button disabled. The action button opens a confirm dialog, and confirming asks
 * DcsUserManager to unbind the login. Only when the unbind succeeds is the local session cleared,
 * observers notified and the page popped.
 */
package com.ou.wordtree.root.setting.profile

import android.os.Bundle
import android.view.View
import app.bindings.RoundAvatarBinding
import com.ou.wordtree.R
import com.ou.wordtree.common.BaseActivity
import com.ou.wordtree.managers.dcs.user.DcsUserManager
import app.dialog.Dialogs
import app.ext.setGoneOrVisible
import app.ui.util.NotificationCenter
import app.util2.ToastUtils

class ProfileActivity : BaseActivity() {
    private lateinit var binding: RoundAvatarBinding

    override fun getContentView(): View {
        binding = RoundAvatarBinding.inflate(
            layoutInflater
        )
        return binding.rootView
    }

    override fun getNavigationTitle(): String {
        return getString(R.string.title_profile)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val b = binding

        // Login state is decided once, here in onCreate, from currentUserId.
        val manager = DcsUserManager.instance
        val userId = manager.currentUserId
        if (userId != null) {
            with(b) {
                avatarView?.setImageBitmap(
                    manager.currentAvatar
                )
                avatarView?.invalidate()
                subtitleView?.text = manager.currentUserName
                // This is a letter avatar from the name's first character. An empty or
                // null name leaves it blank.
                titleView?.text = manager.currentUserName?.firstOrNull()?.toString()
                // Whether a current avatar bitmap exists is the value passed to setGoneOrVisible
                // for the letter title.
                titleView?.setGoneOrVisible(manager.currentAvatar != null)

                actionButton.isEnabled = true
            }
        } else {
            with(b) {
                avatarView?.setImageBitmap(null)
                avatarView?.invalidate()
                subtitleView?.text = getString(R.string.text_have_not_login)
                titleView?.text = null

                // With no user the action button stays disabled, so the unbind flow cannot start.
                actionButton.isEnabled = false
            }
        }

        refreshProfile()

        binding.actionButton.setOnClickListener { onLogoutClick(it) }
    }

    fun refreshProfile() {
    }

    // Action:
    private fun onLogoutClick(view: View) {
        Dialogs.showConfirm(
            getString(R.string.hint_leave_surely),
            getString(R.string.message_after_exit_you_cant_sync),
            getString(R.string.confirm),
            getString(R.string.cancel),
            this,
            { this.performLogout() })
    }

    private fun performLogout() {
        // Nothing local is cleared before the unbind callback reports its result.
        DcsUserManager.instance.unbindLogin { success, msg ->
            handleLogoutResult(
                success,
                msg
            )
        }
    }

    private fun handleLogoutResult(success: Boolean, msg: String?) {
        if (success) {
            // The local login is cleared first, then the toast shows, then "User_log_off_finished"
            // is broadcast, and only after that is this page popped.
            DcsUserManager.instance.logout()
            ToastUtils.show(R.string.toast_remove_success)

            NotificationCenter.getInstance().notifyObservers(
                "User_log_off_finished", null
            )
            // nav back:
            popBack() // 弹出当前页面
        } else {
            // On failure the page stays open and msg is appended straight after the fixed error
            // text.
            ToastUtils.error(getString(R.string.toast_remove_fail) + msg)
        }
    }

    override fun getContentViewResId(): Int {
        return R.layout.comm_round_avatar
    }

}
