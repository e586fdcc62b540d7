/*
 * Builds the host activity's four main tabs and switches between them by showing one fragment in
 * the container and hiding the others. On creation it reuses any tab fragments the fragment
 * manager restored (only when a saved bundle is passed) and creates the missing ones. It then
 * fills the tab bar with four items in the same order and selects tab 0. Tab-bar taps and
 * setSelectedIndex both end in selectTab, which stores the new index and reports it to the
 * optional listener.
 */
package com.ou.wordtree.root.main

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.ou.android.customui.TabBar
import com.ou.wordtree.R
import app.home.HomeFragment
import me.MeFragment
import store.StoreFragment
import tools.ToolsFragment

class MainTabController(
    private val hostActivity: MainActivity,
    bundle: Bundle?,
    private val containerId: Int,
    private val tabBarId: Int,
    private val listener: OnTabSelectedListener?
) {

    /**
     * Holds the tab fragments in tab-bar order: home, tools, store, me. An index from the tab bar
     * is used directly as a position in this list.
     */
    private val fragments: MutableList<Fragment> = ArrayList()
    private var selectedIndex: Int = 0
    private val tabBar: TabBar
    private val tabBarListener = TabBar.TabSelectionListener { index ->
        selectTab(index)
    }

    init {
        var homeFragment: HomeFragment? = null
        var toolsFragment: ToolsFragment? = null
        var storeFragment: StoreFragment? = null
        var meFragment: MeFragment? = null
        
        // After recreation the manager already holds the old tab fragments. They are hidden and
        // kept, so a second instance of the same tab is not added on top of them.
        if (bundle != null) {
            val transaction = hostActivity.supportFragmentManager.beginTransaction()
            val existingFragments = hostActivity.supportFragmentManager.fragments
            for (fragment in existingFragments) {
                when (fragment) {
                    is HomeFragment -> {
                        homeFragment = fragment
                        transaction.hide(fragment)
                    }
                    is ToolsFragment -> {
                        toolsFragment = fragment
                        transaction.hide(fragment)
                    }
                    is StoreFragment -> {
                        storeFragment = fragment
                        transaction.hide(fragment)
                    }
                    is MeFragment -> {
                        meFragment = fragment
                        transaction.hide(fragment)
                    }
                }
            }
            transaction.commit()
        }
        
        fragments.add(homeFragment ?: HomeFragment())
        fragments.add(toolsFragment ?: ToolsFragment())
        fragments.add(storeFragment ?: StoreFragment())
        fragments.add(meFragment ?: MeFragment())

        tabBar = hostActivity.findViewById<TabBar>(tabBarId)
        tabBar.addItem(R.drawable.img_tab_vocab, R.string.words)
        tabBar.addItem(R.drawable.img_tab_tools, R.string.tools)
        tabBar.addItem(R.drawable.img_tab_store, R.string.writing_lessons)
        tabBar.addItem(R.drawable.img_tab_me, R.string.me)
        tabBar.setTabBarListener(tabBarListener)

        // selectedIndex is still 0 here, so selectTab skips the pause step and only adds and shows
        // the home fragment.
        tabBar.setSelectedItemAtIndex(selectedIndex)
        selectTab(selectedIndex)
    }

    private fun createTransaction(index: Int): FragmentTransaction {
        return hostActivity.supportFragmentManager.beginTransaction()
    }

    /**
     * Pauses the outgoing fragment only when the index changes. It resumes the target if it is
     * already added, or adds it to the container otherwise, then commits one show or hide per
     * fragment so only the target is shown. For example, moving from 0 to 2 pauses home, adds
     * store on first use, shows store and hides the other three.
     */
    private fun selectTab(index: Int) {
        val previousIndex = this.selectedIndex
        if (previousIndex != index) {
            fragments[previousIndex].onPause()
        }
        val targetFragment = fragments[index]
        val targetTransaction = createTransaction(index)
        if (targetFragment.isAdded) {
            targetFragment.onResume()
        } else {
            targetTransaction.add(this.containerId, targetFragment)
        }
        targetTransaction.commit()
        for (i in fragments.indices) {
            val fragment = fragments[i]
            val currentTransaction = createTransaction(i)
            if (index == i) {
                currentTransaction.show(fragment)
            } else {
                currentTransaction.hide(fragment)
            }
            currentTransaction.commit()
        }
        this.selectedIndex = index
        listener?.onTabSelected(index)
    }

    fun getSelectedIndex(): Int {
        return selectedIndex
    }

    fun setSelectedIndex(index: Int) {
        this.selectedIndex = index
        selectTab(index)
        tabBar.setSelectedItemAtIndex(this.selectedIndex)
    }

    interface OnTabSelectedListener {
        fun onTabSelected(index: Int)
    }
}
