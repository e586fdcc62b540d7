/*
 * Shows the "more" settings list and routes each row tap to another screen, a notification setting
 * or a cloud-data action, while one options-menu item logs in or out. Cloud state moves one way:
 * onStart calls refreshUserData, whose async callback posts updateUserInfo or clearUserInfo to the
 * UI thread. Those keep the newest cloud record in userData and its formatted date in
 * updateDateText, and pass that date to the adapter's greeting. The delete and upload actions
 * check login and network, raise the activity lock before their confirm dialog, and lower it on
 * confirm or cancel. Notification observers registered in onCreate refresh the menu and list until
 * onDestroy removes them.
 */
package com.ou.wordtree.root.setting

import login.LoginHelper
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.RelativeLayout
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import app.member.launcher.MemberLauncher
import app.bindings.ListPanelBinding2
import app.db.PlanDatabase
import app.legacy.BookManager
import app.ui.util.NotificationCenter
import app.util2.DateFormatter
import app.util2.DialogUtils
import app.util2.LoadingUtils
import app.util2.NetworkUtils
import app.util2.ToastUtils
import com.ou.wordtree.R
import com.ou.wordtree.common.BaseActivity
import com.ou.wordtree.managers.dcs.user.DcsUserManager
import com.ou.wordtree.managers.dcs.userdata.UserData
import com.ou.wordtree.managers.dcs.userdata.UserDataManager2
import com.ou.wordtree.root.setting.profile.ProfileActivity
import com.ou.wordtree.util.NetworkGuard
import notification.NotificationSettings
import recorder.SpeechRecordDbAccessor
import wordbook.db.WordManager
import ui.LinkOpener
import java.util.Date

/**
 * The activity observes exactly two NotificationCenter types, registered in onCreate; onNotified
 * ignores any other type.
 */
class SettingMoreActivity : BaseActivity(), NotificationCenter.Observer {
    private lateinit var binding: ListPanelBinding2
    private var adapter: SettingAdapter? = null
    private var menuItem: MenuItem? = null
    /**
     * Formatted update date of userData, falling back to its create date. It is null when no
     * record is loaded, after logout, or when the record has neither date, and uploadUserData
     * treats null as no cloud data.
     */
    private var updateDateText: String? = null
    /**
     * Newest cloud record from the last successful refresh; uploadUserData hands it to the upload.
     */
    private var userData: UserData? = null
    private val itemClickListener =
        AdapterView.OnItemClickListener { parent, view, position, id ->
            onItemClicked(parent, view, position, id)
        }

    // --------------------------------------------------
    // Menu actions
    // --------------------------------------------------

    private fun showLogoutDialog() {
        val userId = DcsUserManager.instance.currentUserId
        // With no user logged in, the menu item acts as login and opens the login flow unless the
        // activity is locked.
        if (userId == null) {
            if (isLockActivity) return
            LoginHelper.start(this)
            return
        }
        // A logged-in user gets a confirm dialog, and logout runs only from its positive button.
        createConfirmDialog(R.string.wt_setting_logout_confirm) { dialog, which ->
            logout(dialog, which)
        }.show()
    }

    private fun checkLoggedIn(): Boolean {
        if (DcsUserManager.instance.currentUserId == null) {
            ToastUtils.showRes(R.string.wt_setting_login_required)
            return false
        }
        return true
    }

    private fun checkNetwork(): Boolean {
        return NetworkGuard.ensureNetworkNow()
    }

    /**
     * Returns a builder that is not yet shown, so callers must call show(). The positive button
     * forwards the dialog and button id to listener.
     */
    private fun createConfirmDialog(
        @StringRes descriptionId: Int,
        listener: (DialogInterface, Int) -> Unit,
    ): AlertDialog.Builder {
        return DialogUtils.createDialogBuilder(
            this,
            resources.getString(R.string.wt_shared_confirm),
            resources.getString(descriptionId),
            { dialog, which -> listener(dialog, which) },
            { dialog, _ ->
                // The negative button cancels the dialog; the cancel listener, which back and an
                // outside tap reach too, releases one lock count. The confirm handlers release
                // their own count.
                dialog.cancel()
            },
        ).setOnCancelListener { lockDecrement() }
    }

    private fun logout(dialog: DialogInterface, which: Int) {
        // The cached cloud record and greeting are cleared so nothing from the previous account
        // stays on screen. refreshView then switches the menu title back to login.
        DcsUserManager.instance.logout()
        updateDateText = null
        userData = null
        adapter?.updateGreeting(null)
        refreshView()
    }

    // --------------------------------------------------
    // Cloud data actions
    // --------------------------------------------------

    private fun deleteCloudData() {
        // The lock is raised before the dialog, so row and header taps are dropped while it is
        // open; the confirm handler or the cancel listener lowers it again.
        lockIncrement()
        createConfirmDialog(R.string.wt_setting_delete_confirm) { dialog, which ->
            deleteCloudDataConfirmed(dialog, which)
        }.show()
    }

    private fun deleteCloudDataConfirmed(dialog: DialogInterface, which: Int) {
        // Releases the count taken in deleteCloudData before the async reset starts.
        lockDecrement()
        LoadingUtils.showProgress(this, getString(R.string.wt_setting_deleting))
        // The result reaches showDeleteResult through runOnUiThread, so the progress dialog and
        // toasts are handled on the main thread. The second callback argument is ignored.
        UserDataManager2.instance.resetUserData { deleted, _ ->
            runOnUiThread { showDeleteResult(deleted) }
        }
    }

    private fun showDeleteResult(deleted: Boolean) {
        LoadingUtils.dismissProgressDialog()
        if (deleted) {
            // If there is no current book, the name becomes empty instead of failing.
            val bookName = BookManager.getInstance().currentBook?.name.orEmpty()
            ToastUtils.showText(getString(R.string.wt_setting_delete_success, bookName))
            // After a successful backup, the cloud record is reloaded so the greeting and the
            // restore precondition match the server.
            refreshUserData()
        } else {
            ToastUtils.showRes(R.string.wt_setting_delete_failed)
        }
    }

    private fun uploadUserData() {
        val profile = userData
        val bookName = BookManager.getInstance().currentBook?.name.orEmpty()

        // The restore needs a cloud record already fetched by refreshUserData. updateDateText is
        // also null when that record has neither an update date nor a create date.
        if (updateDateText == null || profile == null) {
            ToastUtils.showText(getString(R.string.wt_setting_no_local_data, bookName))
            return
        }

        lockIncrement()
        // profile is captured now, so a refresh that replaces userData while the dialog is open
        // does not change what gets restored.
        createConfirmDialog(R.string.wt_setting_upload_confirm) { dialog, which ->
            uploadUserDataConfirmed(profile, dialog, which)
        }.show()
    }

    /**
     * Runs only from the positive button, with the record captured when the dialog opened.
     */
    private fun uploadUserDataConfirmed(profile: UserData, dialog: DialogInterface, which: Int) {
        lockDecrement()
        LoadingUtils.showProgressById(this, R.string.wt_setting_uploading)
        // The first callback is empty; only the completion callback, posted to the UI thread, is
        // used.
        UserDataManager2.instance.uploadUserData(profile, {}, { success, error ->
            runOnUiThread { showUploadResult(success, error) }
        })
    }

    private fun showUploadResult(success: Boolean, error: String?) {
        LoadingUtils.dismissProgressDialog()
        if (success) {
            // The word, plan and speech-record databases are opened again over the restored
            // files, and observers are told that the database changed.
            clearLocalData()
            ToastUtils.showRes(R.string.wt_setting_upload_success)
            NotificationCenter.getInstance()
                .notifyObservers("DataBase_Changed_In_Sandbox", null)
        } else {
            // A server error text is shown as given; a null error falls back to the generic
            // failure string.
            ToastUtils.showText(error ?: getString(R.string.wt_setting_upload_failed))
        }
    }

    // --------------------------------------------------
    // List item clicks
    // --------------------------------------------------

    private fun onItemClicked(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // While the lock is held, for example with a confirm dialog open, every row tap is
        // dropped.
        if (isLockActivity) return
        // Positions are row indexes in the list. Positions not listed here, such as 0, 2, 5, 9, 12
        // and 15, do nothing on tap.
        when (position) {
            1 -> MemberLauncher.launch(this)
            3 -> {
                // Both cloud rows require a login first and then a network check; either failure
                // stops before any lock or dialog.
                if (!checkLoggedIn()) return
                if (!checkNetwork()) return
                deleteCloudData()
            }
            4 -> {
                if (!checkLoggedIn()) return
                if (!checkNetwork()) return
                uploadUserData()
            }
            // Rows 6, 7 and 8 open the same screen with type id 0, 1 and 2.
            6 -> startActivity(Intent(this, MineWordsActivity::class.java).apply {
                putExtra("MineWords_Type_Id", 0)
            })
            7 -> startActivity(Intent(this, MineWordsActivity::class.java).apply {
                putExtra("MineWords_Type_Id", 1)
            })
            8 -> startActivity(Intent(this, MineWordsActivity::class.java).apply {
                putExtra("MineWords_Type_Id", 2)
            })
            10 -> toggleNotification()
            11 -> showNotificationTimeDialog()
            // Rows 13 and 14 open PrivacyActivity with type id 0 or 1.
            13 -> startActivity(Intent(this, PrivacyActivity::class.java).apply {
                putExtra("Privacy_Type_Id", 0)
            })
            14 -> startActivity(Intent(this, PrivacyActivity::class.java).apply {
                putExtra("Privacy_Type_Id", 1)
            })
            16 -> LinkOpener.openLink(
                this,
                "ICP/IP地址/域名信息备案管理系统",
                "https://beian.miit.gov.cn/",
                true,
            )
        }
    }

    // --------------------------------------------------
    // Notification section
    // --------------------------------------------------

    private fun toggleNotification() {
        val listView = binding.listView
        // If notifications are enabled but permission is missing, the code requests permission
        // instead of toggling, so the setting stays on. Otherwise the flag flips (off becomes on
        // and on becomes off), and the list redraws to show it.
        if (NotificationSettings.getInstance().isEnabled() && !NotificationSettings.getInstance().isPermissionGranted()) {
            NotificationSettings.requestPermission(this)
        } else {
            val enabled = NotificationSettings.getInstance().isEnabled()
            NotificationSettings.getInstance().setEnabled(!enabled)
            (listView.adapter as? BaseAdapter)?.notifyDataSetChanged()
        }
    }

    private fun showNotificationTimeDialog() {
        // Picking a time turns notifications on first if they were off.
        if (!NotificationSettings.getInstance().isEnabled()) {
            NotificationSettings.getInstance().setEnabled(true)
        }
        // If the root is not a RelativeLayout, no picker appears, but the enable above has already
        // taken effect.
        val root = rootView as? RelativeLayout ?: return
        NotificationSettings.getInstance().showTimePicker(root) { refreshAdapter(it) }
    }

    /**
     * Redraws the list after the time picker reports back; reason is not used.
     */
    private fun refreshAdapter(reason: String) {
        (binding.listView.adapter as? BaseAdapter)?.notifyDataSetChanged()
    }

    // --------------------------------------------------
    // User data refresh
    // --------------------------------------------------

    private fun refreshUserData() {
        // When offline it returns at once and keeps whatever record and greeting are already
        // shown.
        if (!NetworkUtils.isConnected(applicationContext)) return

        // When logged out, state is cleared synchronously without a server call.
        if (DcsUserManager.instance.currentUserId == null) {
            updateDateText = null
            userData = null
            adapter?.updateGreeting(null)
            return
        }

        UserDataManager2.instance.getUserData { success, error, data ->
            val profiles = data as? List<UserData>
            if (success && !profiles.isNullOrEmpty()) {
                // Pick the most recently updated record
                val latest = profiles.maxByOrNull { it.updateDate ?: it.createDate ?: Date(0) }
                runOnUiThread { updateUserInfo(latest) }
            } else {
                runOnUiThread { clearUserInfo() }
            }
        }
    }

    private fun clearUserInfo() {
        updateDateText = null
        userData = null
        adapter?.updateGreeting(null)
    }

    private fun updateUserInfo(data: UserData?) {
        userData = data
        // Example: with updateDate null and createDate set, the create date is shown. With both
        // dates null, updateDateText is null while userData still holds the record.
        updateDateText = data?.let { (it.updateDate ?: it.createDate)?.let { d -> DateFormatter.format(d) } }
        adapter?.updateGreeting(updateDateText)
    }

    // --------------------------------------------------
    // Local data + UI refresh
    // --------------------------------------------------

    private fun clearLocalData() {
        WordManager.getInstance().resetDatabase()
        PlanDatabase.getInstance().resetTables()
        SpeechRecordDbAccessor.getInstanceLazy().refreshDb()
    }

    private fun updateMenuTitle() {
        // menuItem is null until onCreateOptionsMenu runs, so calls made before the menu exists
        // change nothing.
        if (DcsUserManager.instance.currentUserId != null) {
            menuItem?.title = getString(R.string.wt_setting_logout)
        } else {
            menuItem?.title = getString(R.string.wt_setting_login)
        }
    }

    private fun refreshView() {
        updateMenuTitle()
        adapter?.notifyDataSetChanged()
    }

    private fun refreshMenuAndList() {
        refreshView()
    }

    // --------------------------------------------------
    // Lifecycle
    // --------------------------------------------------

    override fun getContentViewResId(): Int = R.layout.list_panel

    override fun getNavigationTitle(): String = getString(R.string.wt_setting_more_label)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding is set right after super.onCreate, and every later use of the lateinit
        // binding depends on it.
        binding = ListPanelBinding2.bind(rootView)

        val newAdapter = SettingAdapter(this).apply {
            setHeaderClickListener(object : SettingAdapter.OnHeaderClickListener {
                override fun onHeaderClick() {
                    // A header tap opens the profile unless the activity is locked.
                    if (isLockActivity) return
                    startActivity(Intent(this@SettingMoreActivity, ProfileActivity::class.java))
                }
            })
        }
        adapter = newAdapter
        binding.listView.adapter = adapter
        binding.listView.onItemClickListener = itemClickListener

        // Both registrations are undone by removeObserverFromAllTypes in onDestroy.
        NotificationCenter.getInstance().addObserver("Sns_Avatar_download_Finished", this)
        NotificationCenter.getInstance()
            .addObserver("DcsUserManager.Notification.AuditCheckFinished", this)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.profile, menu)
        // Only the first menu item is tracked. Its title switches between login and logout, and
        // selecting action_logout leads to showLogoutDialog either way.
        menuItem = menu.getItem(0)
        updateMenuTitle()
        return true
    }

    override fun onDestroy() {
        NotificationCenter.getInstance().removeObserverFromAllTypes(this)
        adapter = null
        menuItem = null
        userData = null
        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // When handleBack returns true, the back key is consumed and the activity stays open.
            if (NotificationSettings.getInstance().handleBack()) return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onNotified(type: String, obj: Any?) {
        super.onNotified(type, obj)
        if (type == "Sns_Avatar_download_Finished" || type == "DcsUserManager.Notification.AuditCheckFinished") {
            // The refresh runs through runOnUiThread, so the menu and list change on the main
            // thread whichever thread sent the notification.
            runOnUiThread { refreshMenuAndList() }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_logout) {
            showLogoutDialog()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onStart() {
        super.onStart()
        // refreshUserData finishes later, so refreshView shows the login state now and the
        // greeting updates when updateUserInfo runs.
        refreshUserData()
        refreshView()
    }
}
