/*
 * Drives the settings panel. It inflates a header-and-list layout, hands the list part to a
 * SettingIndex adapter, and turns taps on rows, buttons and switches into account, cache,
 * study-data and theme actions. Each destructive action goes through a confirm dialog that takes
 * one activity lock count when built and releases it once, whichever way the dialog closes.
 * hostActivity must be set by the owner, because several actions do nothing while it is null or
 * not a BaseActivity. While attached to a window, the view listens for two notifications and
 * refreshes the list and subscription state when they arrive.
 */
package com.ou.wordtree.root.main.drawer

import advice2.AdviceLauncher
import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.app.AlertDialog
import bindings.SettingListBinding
import bindings.SettingViewBinding
import com.ou.android.debug.DebugFlags
import com.ou.wordtree.R
import com.ou.wordtree.common.ActivityCounter
import com.ou.wordtree.common.BaseActivity
import com.ou.wordtree.managers.WordManager
import com.ou.wordtree.managers.dcs.user.DcsUserManager
import com.ou.wordtree.managers.subscription.SubscriptionInfoManager
import com.ou.wordtree.util.AppUtility
import com.ou.wordtree.util.SettingManager
import com.ou.wordtree.util.ThemeManager
import com.ou.wordtree.managers.servercfg.ServerCfgManager
import login.LoginHelper
import app.member.launcher.MemberLauncher
import app.quota.LimitChecker
import recorder.SpeechRecordDbAccessor
import settings.SettingRow
import settings.SettingSection
import app.share.ShareHelper
import app.ui.util.NotificationCenter
import app.ui.util.ReviewManager
import app.util2.AnalyticsUtils
import app.util2.AppInfo
import app.util2.DeviceInfo
import app.util2.DialogUtils
import app.util2.LanguageDialog
import app.util2.ThreadUtils
import app.util2.ToastUtils
import app.util2.ViewAnimator

class SettingView : RelativeLayout, NotificationCenter.Observer {

    private val binding: SettingViewBinding
    private val listBinding: SettingListBinding
    var hostActivity: Activity? = null
    /**
     * Set in setupList during construction and not replaced afterwards.
     */
    private var settingsAdapter: SettingIndex? = null
    private var listener: SettingViewListener? = null


    interface SettingViewListener {
        fun onSettingsChanged()
        fun onClearCacheRequested()
        fun onAboutRequested()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        binding = SettingViewBinding.inflate(LayoutInflater.from(context), this, true)
        // Inflated against the list view for layout params but not attached to it. The adapter
        // gets this root through viewSupplier instead.
        listBinding = SettingListBinding.inflate(LayoutInflater.from(context), binding.listView, false)
        init()
    }

    /**
     * The refresh touches the adapter, so it is posted to the main thread whichever thread
     * delivers the notification.
     */
    override fun onNotified(type: String, data: Any?) {
        if (type == "Sns_Avatar_download_Finished" || type == "DcsUserManager.Notification.AuditCheckFinished") {
            ThreadUtils.runOnMainThread {
                updateSubscriptionAsync()
            }
        }
    }

    fun setListener(listener: SettingViewListener?) {
        this.listener = listener
    }

    /**
     * Exactly one of the two member views is visible, chosen by the current membership flag.
     */
    private fun updateMemberViews() {
        val isMember = LimitChecker.getInstance().isMember
        listBinding.nonMemberView.visibility = if (isMember) View.GONE else View.VISIBLE
        listBinding.memberView.visibility = if (isMember) View.VISIBLE else View.GONE
    }

    private fun bindClicks() {
        // A tap is ignored while the activity is locked. Otherwise the lock is held until the
        // message fetch calls back, so repeated taps do not start overlapping fetches.
        listBinding.messageButton.setOnClickListener {
            val activity = hostActivity as? BaseActivity ?: return@setOnClickListener
            if (activity.isLockActivity) {
                return@setOnClickListener
            }
            activity.lockIncrement()
            ServerCfgManager.getInstance().fetchMessages { titles ->
                val message = titles.joinToString("\n", "\n")
                DialogUtils.showMessageDialog(context, context.getString(R.string.alert_ad), message)
                listener?.onSettingsChanged()
                activity.lockDecrement()
            }
        }

        // 登录/登出
        listBinding.loginButton.setOnClickListener {
            handleLogoutItemClick()
        }

        // 版本号
        binding.versionText.text = "版本: ${AppInfo.getVersionName(context)}"

        // 关于
        binding.aboutButton.setOnClickListener {
            listener?.onAboutRequested()
        }
    }

    private fun setupList() {
        val adapter = SettingIndex(context)
        // The adapter is handed the prebuilt list layout instead of inflating its own.
        adapter.viewSupplier = { listBinding.root }
        // Called by the adapter so the user header and member views are rebuilt from current
        // state.
        adapter.onShow = {
            updateUserHeader()
            updateMemberViews()
        }
        adapter.listener = (object : SettingIndex.Listener {
            override fun onNavigate(section: SettingSection, item: SettingRow) {
                handleItemClick(section, item)
            }

            // Switch changes are passed to settingChangeListener first. The adapter is then
            // redrawn so the switch rows show the new state.
            override fun onNightModeToggled(isOn: Boolean) {
                settingChangeListener.onNightModeToggled(isOn)
                adapter.notifyDataSetChanged()
            }

            override fun onCurveToggled(isOn: Boolean) {
                settingChangeListener.onCurveToggled(isOn)
                adapter.notifyDataSetChanged()
            }
        })
        settingsAdapter = adapter
        binding.listView.isScrollingCacheEnabled = false
        binding.listView.adapter = adapter
    }

    private fun init() {
        bindClicks()
        setupList()

    }

    /**
     * The two observers are added here and removed in onDetachedFromWindow, so registration
     * follows the window lifetime.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        NotificationCenter.getInstance().addObserver("Sns_Avatar_download_Finished", this)
        NotificationCenter.getInstance().addObserver("DcsUserManager.Notification.AuditCheckFinished", this)
    }

    override fun onDetachedFromWindow() {
        NotificationCenter.getInstance().removeObserver("Sns_Avatar_download_Finished", this)
        NotificationCenter.getInstance().removeObserver("DcsUserManager.Notification.AuditCheckFinished", this)
        super.onDetachedFromWindow()
    }

    /**
     * Redraws the list first, then starts a subscription refresh. It uses autoRefresh on debug
     * builds or when profiling on a Huawei device, and refreshAsync(true) everywhere else.
     */
    private fun updateSubscriptionAsync() {
        settingsAdapter?.notifyDataSetChanged()
        if (DebugFlags.isDebugBuild() || (DebugFlags.isProfiling() && DeviceInfo.isHuawei())) {
            SubscriptionInfoManager.getInstance().autoRefresh()
        } else {
            SubscriptionInfoManager.getInstance().refreshAsync(true)
        }
    }

    /**
     * With a user id, it shows the avatar bitmap. When there is no bitmap, it shows the first
     * character of the trimmed nickname instead: " Tom " gives "T", and a blank or null name gives
     * no text. The button then reads logout. Without a user id, it clears the avatar and shows
     * guest mode with a login button.
     */
    private fun updateUserHeader() {
        val userId = DcsUserManager.getInstance().currentUserId
        if (userId != null) {
            val avatar = DcsUserManager.getInstance().currentAvatar
            listBinding.avatarImage.setImageBitmap(avatar)
            listBinding.avatarImage.invalidate()
            if (avatar == null) {
                val nickname = DcsUserManager.getInstance().currentUserName?.trim().orEmpty()
                listBinding.avatarInitialText.text = if (nickname.isNotEmpty()) nickname.substring(0, 1) else null
            } else {
                listBinding.avatarInitialText.text = null
            }
            listBinding.userNameText.text = DcsUserManager.getInstance().currentUserName
            listBinding.loginButton.text = context.getString(R.string.logout)
        } else {
            listBinding.avatarImage.setImageBitmap(null)
            listBinding.avatarInitialText.text = null
            listBinding.userNameText.text = context.getString(R.string.guest_mode)
            listBinding.loginButton.text = context.getString(R.string.login)
        }
    }

    /**
     * When logged out, it starts login unless the activity is locked. When logged in, it asks for
     * confirmation first; confirming logs out, refreshes subscription state and releases the lock
     * that createConfirmDialog took.
     */
    private fun handleLogoutItemClick() {
        val userId = DcsUserManager.getInstance().currentUserId
        if (userId == null) {
            if ((hostActivity as? BaseActivity)?.isLockActivity == true) return
            hostActivity?.let { LoginHelper.start(it) }
            listener?.onSettingsChanged()
        } else {
            val dialog = createConfirmDialog(R.string.alert_logout) { _, _ ->
                DcsUserManager.getInstance().logout()
                updateSubscriptionAsync()
                (hostActivity as? BaseActivity)?.lockDecrement()
                listener?.onSettingsChanged()
            }
            dialog.show()
        }
    }

    /**
     * Takes one lock count on the activity up front, and each way of closing releases it once. The
     * confirm action passed in must release it itself, the cancel button dismisses and releases,
     * and the cancel listener covers cancelling by back press.
     */
    private fun createConfirmDialog(messageRes: Int, confirmAction: android.content.DialogInterface.OnClickListener): AlertDialog {
        (hostActivity as? BaseActivity)?.lockIncrement()
        return DialogUtils.buildConfirmDialog(
            context,
            resources.getString(R.string.alert_title),
            resources.getString(messageRes),
            confirmAction,
            android.content.DialogInterface.OnClickListener { dialog, _ ->
                dialog.dismiss()
                (hostActivity as? BaseActivity)?.lockDecrement()
            }).create().apply {
                setOnCancelListener { (hostActivity as? BaseActivity)?.lockDecrement() }
            }
    }

    private fun handleItemClick(section: SettingSection, item: SettingRow) {
        // Without a BaseActivity host, no row does anything.
        val activity = hostActivity as? BaseActivity ?: return
        when (section) {
            SettingSection.Cfg -> {
                when (item) {
                    SettingRow.ChangeLanguage -> {
                        listener?.onSettingsChanged()
                        hostActivity?.let { LanguageDialog.showLanguageDialog(it) }
                    }
                    SettingRow.Cache -> {
                        showConfirmDialog(R.string.alert_clear_cache) {
                            listener?.onSettingsChanged()
                            AnalyticsUtils.logEvent("ClearCache")
                            // The size returned by initApp is formatted into the success toast.
                            val freeSize = SettingManager.initApp(context)
                            val formattedSize = AppUtility.formatFileSize(freeSize)
                            ToastUtils.showText(context.getString(R.string.clear_cache_ok, formattedSize))
                            listener?.onClearCacheRequested()
                        }
                    }
                    else -> {}
                }
            }
            SettingSection.Member -> {
                listener?.onSettingsChanged()
                MemberLauncher.launch(activity)
            }
            SettingSection.About -> {
                when (item) {
                    SettingRow.Advice -> {
                        listener?.onSettingsChanged()
                        hostActivity?.let { AdviceLauncher.openAdvice(it) }
                    }
                    SettingRow.WriteReview -> {
                        listener?.onSettingsChanged()
                        AnalyticsUtils.logEvent("RateThisApp")
                        hostActivity?.let { ReviewManager.getInstance().openAppStore(it) }
                    }
                    SettingRow.ShareApp -> {
                        listener?.onSettingsChanged()
                        AnalyticsUtils.logEvent("ShareAppMenuShow")
                        ShareHelper.shareAppLink(hostActivity)
                    }
                    else -> {}
                }
            }
            // Each study-data reset runs only after confirmation. The boolean argument sets the
            // rating-reminder flag afterwards, and is true only for Test, Favorite and
            // DeletedWord.
            SettingSection.Study -> {
                when (item) {
                    SettingRow.Learn -> {
                        showConfirmedAction(
                            R.string.alert_ok_reset_study_progress,
                            R.string.study_progress_reset_ok,
                            false
                        ) {
                            WordManager.getInstance().resetAllCounts()
                        }
                    }
                    SettingRow.Test -> {
                        showConfirmedAction(
                            R.string.alert_ok_reset_test_progress,
                            R.string.test_progress_reset_ok,
                            true
                        ) {
                            WordManager.getInstance().resetAllProgress()
                        }
                    }
                    SettingRow.Review -> {
                        showConfirmedAction(
                            R.string.alert_ok_reset_review_progress,
                            R.string.review_progress_reset_ok,
                            false
                        ) {
                            WordManager.getInstance().clearAllMarks()
                        }
                    }
                    SettingRow.Record -> {
                        showConfirmedAction(
                            R.string.alert_ok_clean_records,
                            R.string.clean_record_ok,
                            false
                        ) {
                            SpeechRecordDbAccessor.instance.clearRecords()
                        }
                    }
                    SettingRow.Memo -> {
                        showConfirmedAction(
                            R.string.alert_ok_clean_memo,
                            R.string.clean_memo_ok,
                            false
                        ) {
                            WordManager.getInstance().clearAllTags()
                        }
                    }
                    SettingRow.Favorite -> {
                        showConfirmedAction(
                            R.string.alert_ok_clean_favorite,
                            R.string.clean_favorite_ok,
                            true
                        ) {
                            WordManager.getInstance().resetAllLevels()
                        }
                    }
                    SettingRow.DeletedWord -> {
                        showConfirmedAction(
                            R.string.alert_ok_clean_delete_word,
                            R.string.clean_delete_word_ok,
                            true
                        ) {
                            WordManager.getInstance().clearAllFlags()
                        }
                    }
                    else -> {}
                }
            }
        }
    }

    /**
     * Wraps the action so that, on confirm, the lock taken by createConfirmDialog is released
     * after the action runs.
     */
    private fun showConfirmDialog(messageRes: Int, action: () -> Unit) {
        val dialog = createConfirmDialog(messageRes) { _, _ ->
            action.invoke()
            (hostActivity as? BaseActivity)?.lockDecrement()
        }
        dialog.show()
    }

    /**
     * After confirmation it runs, in this order: the settings-changed callback, the action, the
     * success toast, the optional rating flag, and finally the clear-cache callback.
     */
    private fun showConfirmedAction(
        messageRes: Int,
        successMessageRes: Int,
        shouldShowRatingReminder: Boolean,
        action: () -> Unit
    ) {
        showConfirmDialog(messageRes) {
            listener?.onSettingsChanged()
            action.invoke()
            ToastUtils.showResource(successMessageRes)
            if (shouldShowRatingReminder) {
                ActivityCounter.getInstance().setFlag(true)
            }
            listener?.onClearCacheRequested()
        }
    }

    /**
     * The message badge is toggled only for non-members; for members it keeps whatever state it
     * already had.
     */
    fun refresh() {
        updateSubscriptionAsync()
        if (!LimitChecker.getInstance().isMember) {
            ViewAnimator.toggle(listBinding.messageBadge, ServerCfgManager.getInstance().hasMessages())
        }
    }

    /**
     * Receives the switch changes that the adapter listener built in setupList forwards to it.
     */
    private val settingChangeListener = object : SettingIndex.Listener {
        override fun onNavigate(section: SettingSection, item: SettingRow) {
            handleItemClick(section, item)
        }

        override fun onNightModeToggled(isOn: Boolean) {
            // Acts only when the value actually changes. The host is recreated so the new theme
            // takes effect, and only switching night mode on is logged.
            if (isOn != ThemeManager.getInstance().nightMode) {
                ThemeManager.getInstance().setNightMode2(isOn)
                hostActivity?.recreate()
                if (isOn) {
                    AnalyticsUtils.logEvent("NightModeOn")
                }
            }
        }

        override fun onCurveToggled(isOn: Boolean) {
            // The switch value is not stored here. A database-changed broadcast goes out to
            // observers, and then the outside listener is told.
            NotificationCenter.getInstance().notifyObservers("Data_Changed_In_Database_or_Sandbox", null)
            listener?.onSettingsChanged()
        }
    }
}
