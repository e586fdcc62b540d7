/*
 * Fragment base that builds its view through createContentView and moves between destinations with
 * the Navigation component, with navigateTo applying one slide-animation NavOptions. Going back
 * either goes through the hosting BaseActivity or pops the NavController back stack found from a
 * given view or the fragment's own view. Each navigation call does nothing when no view is
 * available.
 */
package com.ou.wordtree.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.AnimBuilder
import androidx.navigation.NavOptions
import androidx.navigation.NavOptionsBuilder
import androidx.navigation.Navigation
import androidx.navigation.navOptions

/**
 * Base fragment that integrates with Android Navigation Component.
 * Subclasses override [createContentView] instead of [onCreateView].
 */
abstract class BaseNavFragment : BaseFragment() {
    private var navigatingBack = false

    private val navOptions: NavOptions = navOptions {
        buildNavOptions(this)
    }

    private fun buildNavOptions(builder: NavOptionsBuilder) {
        builder.anim { buildAnimations(anim = this) }
    }

    private fun buildAnimations(anim: AnimBuilder) {
        anim.enter = R.anim.slide_in_right
        anim.exit = R.anim.slide_out_left
        anim.popEnter = R.anim.slide_in_left
        anim.popExit = R.anim.slide_out_right
    }

    abstract fun createContentView(): View

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // The superclass result is discarded, and the view from createContentView is returned
        // instead.
        super.onCreateView(inflater, container, savedInstanceState)
        return createContentView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    open fun navigateBack() {
        // The pop itself is left to BaseActivity.popBack, and it is skipped when the host activity
        // is not a BaseActivity.
        navigatingBack = true
        (activity as? BaseActivity)?.popBack()
    }

    open fun navigatePopBack(backFrgID: Int? = null, frgView: View? = null, ) {
        backFrgID?.let {
            (frgView ?: view)?.let {
                // Passing false for inclusive keeps backFrgID on the stack, so it becomes the
                // visible destination.
                Navigation.findNavController(it).popBackStack(backFrgID, false)
            }
        } ?: run {
            (frgView ?: view)?.let {
                Navigation.findNavController(it).popBackStack()
            }
        }
    }

    open fun navigateTo(nextFragmentID: Int, frgView: View? = null, bundle: Bundle? = null) {
        (frgView ?: view)?.let {
            Navigation.findNavController(it)
                .navigate(nextFragmentID, bundle, navOptions)
        }
    }
}
