package com.ou.wordtree.common

/**
 * A page whose content comes from the words database or the plan store: the main screen calls
 * [refreshData] when either changes ("Data_Changed_In_Database_or_Sandbox").
 */
abstract class RefreshableFragment : BaseFragment() {
    abstract fun refreshData()
}
