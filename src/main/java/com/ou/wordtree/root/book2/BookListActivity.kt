/*
 * Shows a ViewPager2 that holds a book list page and a category page, or only the category page
 * when the show-all-only extra is set. onCreate records the saved language index, registers an
 * update check with BookManager and builds the pager. onResume reads the index again, and if it
 * changed it reloads categories and recreates the activity. In show-all-only mode with no current
 * book in UserProfileCache, home and back presses are consumed and show a login toast instead of
 * leaving.
 */
package com.ou.wordtree.root.book2

import android.os.Bundle
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.legacy.CategoryManager
import app.legacy.BookManager.UserProfileCache
import app.book.db.BookManager
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.ou.wordtree.R
import com.ou.wordtree.common.BaseActivity
import app.bindings.CoordinatorTabsBinding
import app.ui.util.LanguageManager
import app.ui.util.NotificationCenter
import app.books.list.BookListFragment
import app.books.list.CategoryListFragment
import app.util2.ColorUtils
import app.util2.LanguageDialog
import app.util2.ToastUtils

class BookListActivity : BaseActivity() {

    private lateinit var binding: CoordinatorTabsBinding
    /**
     * Holds the saved language index rather than a data version, and onResume compares against it.
     */
    private var lastDataVersion = -1

    /**
     * Reads the intent on every access, so a missing intent or extra gives false.
     */
    private val isShowAllOnly: Boolean
        get() = intent?.getBooleanExtra(EXTRA_SHOW_ALL_ONLY, false) ?: false

    /**
     * True only in show-all-only mode while the profile cache has no current book.
     */
    private val isLoginRequired: Boolean
        get() = isShowAllOnly && UserProfileCache.getInstance().currentBook == null

    override fun getContentView(): View {
        binding = CoordinatorTabsBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun getNavigationTitle(): String {
        return if (isShowAllOnly) {
            getString(R.string.name_book_all)
        } else {
            getString(R.string.name_book)
        }
    }

    override fun getBottomNavigationBgColor(): Int {
        return ColorUtils.getColor(this, R.color.field_sky_blue)
    }

    override fun getContentViewResId(): Int {
        return R.layout.coordinator_tabs
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must be set before the first onResume. Left at -1, the first resume would see a mismatch
        // (unless the index is -1) and recreate, and each new instance would repeat that.
        lastDataVersion = LanguageManager.getInstance().getSavedLanguageIndex()
        registerDataListener()
        setupViewPager()
    }

    private fun registerDataListener() {
        val manager = BookManager.instance
        val checkKey = "BookList"
        val notificationKey = "BookList"
        // The callback goes to the companion's onDataChanged, which works on shared singletons and
        // never touches this activity instance.
        manager.checkForUpdate(checkKey, notificationKey, false) { updated, data ->
            BookListActivity.onDataChanged(updated, data)
        }
    }

    private fun setupViewPager() {
        // Swiping is disabled, so pages change only through the tab strip in two-page mode.
        binding.viewPager.setUserInputEnabled(false)
        binding.viewPager.setAdapter(BookListPagerAdapter(this, isShowAllOnly))
        // Show-all-only has a single page, so the tab strip is hidden and no mediator is attached.
        if (isShowAllOnly) {
            binding.tabLayout.setVisibility(View.GONE)
        } else {
            TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position ->
                setTabTitle(this, tab, position)
            }.attach()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The group_only menu exists only in show-all-only mode, and its action item opens the
        // language dialog handled below.
        return if (isShowAllOnly) {
            menuInflater.inflate(R.menu.group_only, menu)
            true
        } else {
            super.onCreateOptionsMenu(menu)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // While login is required, the toolbar home press is consumed so the user cannot leave
        // without a current book.
        if (item.itemId == android.R.id.home && isLoginRequired) {
            ToastUtils.show(R.string.name_cellphone_login_required)
            return true
        }
        if (item.itemId == R.id.menu_group_action_action && isShowAllOnly) {
            LanguageDialog.showLanguageDialog(this)
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // The hardware back key is blocked under the same rule as home.
        if (keyCode == KeyEvent.KEYCODE_BACK && isLoginRequired) {
            ToastUtils.show(R.string.name_cellphone_login_required)
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onResume() {
        super.onResume()
        val currentVersion = LanguageManager.getInstance().getSavedLanguageIndex()
        // For example, the index was 0 at creation and the user picks 1 in the language dialog. On
        // return 1 != 0, so categories reload and the activity is rebuilt.
        if (currentVersion != lastDataVersion) {
            CategoryManager.getInstance().reload()
            lastDataVersion = currentVersion
            recreate()
        }
    }

    /**
     * In show-all-only mode there is one page (categories). Otherwise position 0 is the book list
     * and position 1 is the categories.
     */
    private class BookListPagerAdapter(activity: FragmentActivity, private val showAllOnly: Boolean) : FragmentStateAdapter(activity) {
        public override fun getItemCount(): Int {
            return if (showAllOnly) 1 else 2
        }

        public override fun createFragment(position: Int): Fragment {
            return if (showAllOnly) {
                CategoryListFragment()
            } else if (position == 0) {
                BookListFragment()
            } else {
                CategoryListFragment()
            }
        }
    }

    companion object {
        const val EXTRA_SHOW_ALL_ONLY: String = "BookListActivity.EXTRA_SHOW_ALL_ONLY"
        /**
         * Position 0 is titled as the book list and every other position as category, matching the
         * adapter's page order.
         */
        private fun setTabTitle(activity: BookListActivity, tab: TabLayout.Tab, position: Int) {
            tab.setText(if (position == 0) activity.getString(R.string.name_book_list) else activity.getString(R.string.name_book_category))
        }

        /**
         * The data string is ignored. Categories reload and observers are notified only when
         * updated is true.
         */
        private fun onDataChanged(updated: Boolean, data: String?) {
            if (updated) {
                CategoryManager.getInstance().reload()
                NotificationCenter.getInstance().notifyObservers("BookManager2Notification_BookListUpdated", null)
            }
        }
    }
}
