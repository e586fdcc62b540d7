/*
 * Runs ZoomLayout.applyZoom twice with the same map on a frame that holds one text child, then
 * checks the child's width, height, margins and padding.
 */
package com.ou.android.common

import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ZoomLayoutTest {
    /** Each pass scales from the sizes kept on the first pass, so repeated layouts do not compound. */
    @Test fun zoomScalesFromOriginalSizesEveryPass() {
        val context = RuntimeEnvironment.getApplication()
        val parent = FrameLayout(context)
        val child = TextView(context)
        val lp = FrameLayout.LayoutParams(100, ViewGroup.LayoutParams.MATCH_PARENT).apply { setMargins(10, 20, 10, 20) }
        child.setPadding(4, 4, 4, 4)
        parent.addView(child, lp)
        // Shared by both calls; the sizes kept in it on the first pass are what the second pass
        // scales from.
        val originals = HashMap<Any, Any>()

        ZoomLayout.applyZoom(parent, 1.5f, originals)
        ZoomLayout.applyZoom(parent, 1.5f, originals)

        val after = child.layoutParams as FrameLayout.LayoutParams
        // 100 × 1.5 = 150; a second scaling on top would give 225.
        assertEquals(150, after.width)
        // MATCH_PARENT must come through unscaled.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, after.height)
        // Margins 10 and 20 become 15 and 30, and padding 4 becomes 6.
        assertEquals(15, after.leftMargin)
        assertEquals(30, after.topMargin)
        assertEquals(6, child.paddingLeft)
    }
}
