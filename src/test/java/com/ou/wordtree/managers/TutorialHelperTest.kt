package com.ou.wordtree.managers

import android.app.Activity
import android.view.ViewGroup
import android.widget.FrameLayout
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TutorialHelperTest {

    @Test
    fun cardCoachMarkShowsOnceAndATapClosesIt() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val content = FrameLayout(activity)
        activity.setContentView(content)
        val root = content.rootView as ViewGroup

        assertTrue(TutorialHelper.showTutorial(TutorialHelper.TutorialStep.Card, content, activity))
        val overlay = root.getChildAt(root.childCount - 1)
        assertTrue(overlay is G3.a_2)

        overlay.performClick()
        assertFalse(overlay.parent != null)
        // The step is remembered: it is not shown a second time.
        assertFalse(TutorialHelper.showTutorial(TutorialHelper.TutorialStep.Card, content, activity))
    }
}
