/*
 * Hosts the main screen: a bottom-tab area run by MainTabController, a left drawer holding
 * SettingView, and toolbar actions for online search and the book list. onCreate wires the drawer
 * toggle, tab controller and settings listener, then passes the launch intent to
 * NotificationSettings and EBookImporter; onNewIntent does the same for later intents and can
 * finish the activity. Each onStart syncs the current book and opens the book list when none is
 * set; for non-members it also fetches tips and ad config. Back first closes the drawer and
 * otherwise needs a second quick press, and onDestroy drops the references set in onCreate.
 */
package com.ou.wordtree.root.main

import app.ad.config.AdConfig
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.widget.Toast
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import app.billing.BillingManager
import app.book.db.BookManager as BookManager2
import com.ou.android.debug.DebugFlags
import com.ou.wordtree.R
import com.ou.wordtree.common.BaseActivity
import com.ou.wordtree.common.RefreshableFragment
import com.ou.wordtree.root.book2.BookListActivity
import com.ou.wordtree.root.main.drawer.SettingView
import com.ou.wordtree.root.onlinesearch.OnlineSearchWordsActivity
import com.ou.wordtree.root.setting.SettingMoreActivity
import com.ou.wordtree.util.AppUtility
import databinding.MainBinding
import app.ebook2.EBookImporter
import app.util2.ColorUtils
import app.util2.DeviceInfo
import app.util2.DialogUtils
import app.util2.ToastUtils
import java.lang.ref.WeakReference
import notification.NotificationSettings
import app.legacy.BookManager.UserProfileCache
import app.quota.LimitChecker
import com.ou.wordtree.managers.servercfg.ServerCfgManager
import app.share.ShareHelper
import app.settings.HwSubscriber
import timer.DelayedRunner
import app.ui.util.LanguageManager
import app.ui.util.NotificationCenter
import app.ui.util.VersionUpdater
import app.update.AppUpdateChecker

open abstract class MainActivity : BaseActivity() {

    private var mainAdapter: MainTabController? = null
    private var drawerLayout: DrawerLayout? = null
    private var settingView: SettingView? = null
    /**
     * Bundle key under which the selected tab index is saved and restored.
     */
    private val savedKeySelectedIndex = "TabSelectedIndex"
    private var drawerToggle: MainDrawerToggle? = null
    private lateinit var binding: MainBinding
    /**
     * Counts back presses made while the drawer is closed. A delayed task resets it, so only quick
     * repeated presses leave the screen.
     */
    private var clickedBackCount = 0
    private var settingViewListener:SettingView.SettingViewListener? = null
    protected override fun getBottomNavigationBgColor(): Int {
        return ColorUtils.getColor(this, R.color.colorPrimary)
    }

    protected override fun getNavigationTitle(): String {
        return getString(R.string.app_name)
    }

    protected override fun getContentViewResId(): Int {
        return R.layout.activity_main
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        getMenuInflater().inflate(R.menu.main_menu, menu)
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate, because Android requires window features to be requested
        // before content is added to the window.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        this.binding = MainBinding.bind(this.getRootView())
        // If the locale changed, restartRoot is called with this activity. The rest of onCreate
        // still runs.
        if(LanguageManager.getInstance().updateLocaleIfChanged()) {
            LanguageManager.getInstance().restartRoot(this)
        }

        // Cleared on every creation. handleNoBooks finishes the activity only if the flag is set
        // back to true before its delayed check runs.
        MainActivity.isNeedsToExitAppWhenNoBook = false

        this.drawerLayout = this.binding.drawer
        // Without a drawer nothing else is set up, so mainAdapter, settingView and intent handling
        // stay unset for this instance.
        if (this.drawerLayout == null) {
            return
        }

        val toolbar = this.getToolbar()
        this.drawerToggle = MainDrawerToggle(
            this,
            this.binding.drawer!!, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_open)
        // The toggle keeps only a weak reference, so it does not hold this activity alive.
        this.drawerToggle!!.setActivity(this)
        this.drawerLayout?.addDrawerListener(this.drawerToggle!!)
        this.drawerToggle?.syncState()

        this.mainAdapter = MainTabController(
            this, savedInstanceState,
            R.id.main_content, R.id.bnv_tabs, object : MainTabController.OnTabSelectedListener {
            override fun onTabSelected(position: Int) {
                // Tab index 4 hides the toolbar and locks the drawer closed; any other tab
                // restores both.
                if (position == 4) {
                    this@MainActivity.getToolbar()!!.setVisibility(View.GONE)
                    this@MainActivity.drawerLayout?.setDrawerLockMode(
                        DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
                } else {
                    this@MainActivity.drawerLayout?.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
                    this@MainActivity.getToolbar()!!.setVisibility(View.VISIBLE)
                }
            }
        })

        this.settingViewListener = object : SettingView.SettingViewListener {
            override fun onSettingsChanged() {
                closeDrawer()
            }

            // Broadcasts "Data_Changed_In_Database_or_Sandbox" through NotificationCenter before
            // closing the drawer.
            override fun onClearCacheRequested() {
                NotificationCenter.getInstance().notifyObservers(
                    "Data_Changed_In_Database_or_Sandbox", null)
                closeDrawer()
            }

            override fun onAboutRequested() {
                val showAboutIntent = Intent(getApplicationContext(), SettingMoreActivity::class.java)
                this@MainActivity.startActivity(showAboutIntent)
                closeDrawer()
            }
        }

        this.settingView = this.binding.settings
        this.settingView?.hostActivity = this
        this.settingView?.setListener(this.settingViewListener)

        AppUtility.registerScreenReceiver()

        var intent = this.getIntent()
        // The launch intent goes to both handlers; onNewIntent repeats this for intents delivered
        // to an existing instance.
        NotificationSettings.getInstance().handleIntent(intent)
        EBookImporter.getInstance().handleIncomingIntent(intent, this)

        // The update check runs only when profiling on a Huawei device with a current book set.
        if (DebugFlags.isProfiling() && DeviceInfo.isHuawei()) {
            val userProfile = UserProfileCache.getInstance()
            if (userProfile.currentBook != null) {
                AppUpdateChecker.checkForUpdate(this)
            }
        }

        // Debug builds refresh purchases through BillingManager, and Huawei profiling builds
        // subscribe through HwSubscriber instead. Other builds do neither.
        if (DebugFlags.isDebugBuild()) {
            val billingManager = BillingManager.getInstance()
            billingManager.refreshPurchases()
        } else if (DebugFlags.isProfiling() && DeviceInfo.isHuawei()) {
            val hwSubscriber = HwSubscriber.getInstance()
            hwSubscriber.checkEnvAndSubscribe(this, false)
        }
    }

    private fun closeDrawer() {
        if (this.drawerLayout != null) {
            this.drawerLayout!!.closeDrawer(GravityCompat.START)
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // With the drawer open, back only closes it and is consumed, leaving the counter
            // untouched.
            if (this.drawerLayout != null && this.drawerLayout!!.isDrawerOpen(GravityCompat.START)) {
                this.closeDrawer()
                return false
            }

            // Example: the first press sets the count to 1, shows the hint and schedules a reset
            // with the DelayedRunner's 1500. A second press before that reset makes it 2, shows
            // the hint again and falls through to super.onKeyDown. If the reset runs first, the
            // next press counts as a first press again.
            this.clickedBackCount++
            val message = this.getResources().getString(R.string.hint_press_more)
            val toast = Toast.makeText(this, message, Toast.LENGTH_SHORT)
            toast.show()

            if (clickedBackCount < 2) {
                val delayedRunner = DelayedRunner(1500)
                delayedRunner.schedule(Runnable {
                    this@MainActivity.resetBackCount()
                }, true)

                return false
            }
        }

        // Other keys, and a second quick back press, get the default handling.
        return super.onKeyDown(keyCode, event)
    }

    private fun resetBackCount() {
        this.clickedBackCount = 0
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Saves 0 when the tab controller was never created.
        outState.putInt(this.savedKeySelectedIndex, this.mainAdapter?.getSelectedIndex() ?: 0)
        super.onSaveInstanceState(outState)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)

        // Restores only when the key was saved, and only if the tab controller exists.
        if (savedInstanceState.containsKey(this.savedKeySelectedIndex)) {
            val selectedIndex: Int = savedInstanceState.getInt(this.savedKeySelectedIndex)
            this.mainAdapter?.setSelectedIndex(selectedIndex)
        }
    }

    override fun onDestroy() {
        // Drops the references set in onCreate. The SettingView is also unhooked from this
        // activity and from its listener before the field is cleared.
        this.drawerLayout = null
        this.drawerToggle = null
        this.mainAdapter = null

        this.settingView?.hostActivity = null
        this.settingView?.setListener(null)
        this.settingView = null
        this.settingViewListener = null
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is passed to ShareHelper after the default handling.
        ShareHelper.handleActivityResult(this, requestCode, resultCode, data)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        NotificationSettings.getInstance().handleIntent(intent)
        EBookImporter.getInstance().handleIncomingIntent(intent, this)

        // An intent with KEY_EXIT_APP set to true closes this activity after both handlers have
        // seen it.
        if (intent != null && intent.getBooleanExtra(MainActivity.KEY_EXIT_APP, false)) {
            this.finish()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle item selection
        var result = false
        when (item.getItemId()) {
            R.id.menu_search -> {
                val showAboutIntent = Intent(getApplicationContext(), OnlineSearchWordsActivity::class.java)
                this.startActivity(showAboutIntent)
                result = true
            }

            R.id.menu_books -> {
                this.openBookList(false)
                result = true
            }

            else -> result = super.onOptionsItemSelected(item)
        }

        return result
    }

    override fun onStart() {
        super.onStart()
        this.getSupportActionBar()?.setHomeAsUpIndicator(R.mipmap.ic_logo_back)

        // Runs on every start, so the no-book check and the tips request repeat whenever the
        // screen comes back.
        this.loadTips()
        val limiter = LimitChecker.getLazyInstance()
        // Ad configuration is fetched only for users that LimitChecker reports as not members.
        if (limiter.isNotMember()) {
            val adConfig = AdConfig.getInstance()
            adConfig.fetchConfig(this@MainActivity)
        }
    }

    private fun loadTips() {
        this.syncCurrentBook()

        val userProfile = UserProfileCache.getInstance()
        if (userProfile.currentBook == null) {
            // A Handler on the calling thread's looper runs handleNoBooks after 333 milliseconds.
            // Server config and tips are skipped in this case.
            val mainHandler = android.os.Handler()
            val myRunnable = Runnable {
                this@MainActivity.handleNoBooks()
            }

            mainHandler.postDelayed(myRunnable, 333)
            return
        }

        val adManager = ServerCfgManager.getInstance()
        adManager.refreshConfig(null)

        // Hands the fetched tips to showTips with this activity.
        val cbk: (List<String?>) -> Unit = { tips ->
            this@MainActivity.showTips(this@MainActivity, tips)
        }

        val limiter = LimitChecker.getLazyInstance()
        // Tips are fetched only for non-members, while the config refresh above runs for everyone
        // who has a current book.
        if (!limiter.isMember()) {
            adManager.fetchTips(cbk)
        }
    }

    private fun handleNoBooks() {
        // Finishes instead of opening the book list when the flag was set true after onCreate
        // cleared it.
        if (MainActivity.isNeedsToExitAppWhenNoBook) {
            this.finish()
            return
        }

        ToastUtils.showToast(R.string.hint_gui_pls_add_book)
        // Passes true for EXTRA_SHOW_ALL_ONLY, while the toolbar's book button passes false.
        this.openBookList(true)
    }

    private fun openBookList(bForShowAllBooksOnly: Boolean) {
        val intent = Intent(this.getApplicationContext(), BookListActivity::class.java)
        intent.putExtra(BookListActivity.EXTRA_SHOW_ALL_ONLY, bForShowAllBooksOnly)
        this.startActivity(intent)
    }

    private fun syncCurrentBook() {
        val userProfile = UserProfileCache.getInstance()

        val book = userProfile.currentBook ?: return

        val version = book.id

        // A missing id counts as 0
        if ((version ?: 0) >= 1001) {
            return
        }

        // Books with an id below 1001 are synced, including ones with no id. Example: id 1000 or
        // null syncs, 1001 does not.
        val bookManager2 = BookManager2.getInstance()
        bookManager2.syncBook(book.id, book.name, false, null)
    }

    /**
     * Example: tips [" a ", null, "  ", "b"] become "a\nb". Nulls are dropped, the rest are
     * trimmed, and empty results are dropped.
     */
    private fun showTips(activity: MainActivity, arrGoodTips: List<String?>) {
        val tempArray: MutableList<String> = ArrayList()
        for (tip: String? in arrGoodTips) {
            if (tip != null) {
                val tmpTip = tip.trim()
                tempArray.add(tmpTip)
            }
        }

        val temp2Array = ArrayList<String>()
        for (tmpStr: String in tempArray) {
            if (tmpStr.length > 0) {
                temp2Array.add(tmpStr)
            }
        }

        val sJoinSeperator = "\n"
        val message = temp2Array.joinToString(sJoinSeperator)
        // If every tip was null or blank, no dialog is scheduled.
        if (message.length == 0) {
            return
        }

        val key = "GoldTipShow0"
        val verUpdater = VersionUpdater.getInstance()

        val cbk = Runnable {
            this@MainActivity.showTipDialog(activity, message)
        }

        // The dialog goes through VersionUpdater.runOnce under the fixed key "GoldTipShow0" rather
        // than being shown directly.
        verUpdater.runOnce(key, cbk)
    }

    private fun showTipDialog(activity: MainActivity, message: String) {
        DialogUtils.showMessageDialog(activity, activity.getString(R.string.str_btn_ok), message)
    }

    override fun needAutoResize(): Boolean {
        return false
    }

    override fun needRefreshData() {
        super.needRefreshData()
        // After the base refresh, each attached fragment that implements RefreshableFragment is
        // told to refresh its data.
        val frgs = this.getSupportFragmentManager().getFragments()

        for (item in frgs) {
            if (item is RefreshableFragment) {
                item.refreshData()
            }
        }
    }

    private class MainDrawerToggle(
        activity: Activity,
        drawerLayout: DrawerLayout,
        toolbar: Toolbar,
        openDrawerContentDescRes: Int,
        closeDrawerContentDescRes: Int): ActionBarDrawerToggle(
        activity, drawerLayout, toolbar, openDrawerContentDescRes, closeDrawerContentDescRes) {

        /**
         * Weak, so the drawer callbacks do not keep the activity alive. Each callback returns
         * early when the reference is unset or cleared.
         */
        private var activityRef: WeakReference<MainActivity?>? = null
        override fun onDrawerOpened(drawerView: View) {
            super.onDrawerOpened(drawerView)

            if (null == this.activityRef) {
                return
            }

            val activity: MainActivity? = this.activityRef!!.get()
            if (activity == null) {
                return
            }

            // On open, signin_row is shown only for non-members; for members its visibility is
            // left unchanged.
            val v = activity!!.findViewById<View?>(R.id.signin_row)?:return

            val limiter = LimitChecker.getLazyInstance()
            if (limiter.isNotMember()) {
                v.setVisibility(View.VISIBLE)
            }
        }

        override fun onDrawerClosed(drawerView: View) {
            super.onDrawerClosed(drawerView)

            if (null == this.activityRef) {
                return
            }

            val activity: MainActivity? = this.activityRef!!.get()
            if (activity == null) {
                return
            }

            // Closing refreshes SettingView and hides signin_row regardless of membership.
            val settingView = activity!!.settingView
            settingView?.refresh()

            val v = activity!!.findViewById<View?>(R.id.signin_row)
            v?.setVisibility(View.GONE)
        }

        fun setActivity(activity: MainActivity) {
            this.activityRef = WeakReference<MainActivity?>(activity)
        }
    }

    companion object {
        @JvmField
        var isNeedsToExitAppWhenNoBook: Boolean = false
        /**
         * Intent extra that finishes this activity when onNewIntent finds it set to true.
         */
        const val KEY_EXIT_APP = "key_exit_app"
    }
}
