package com.ou.wordtree.common

import androidx.fragment.app.Fragment

/**
 * Base of the app's fragments. A page kept in a tab host is shown and hidden rather than
 * recreated, so [onPageShown] tells a subclass each time its page comes into view: on resume
 * while not hidden and its view is made (a tab host resumes a restored page before that), and
 * when it is un-hidden.
 */
abstract class BaseFragment : Fragment() {

    open fun onPageShown() {
    }

    override fun onResume() {
        super.onResume()
        if (!isHidden && view != null) {
            onPageShown()
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden && isResumed) {
            onPageShown()
        }
    }
}
