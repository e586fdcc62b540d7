/*
 * Loads the help list from the ApiServerRule's server into InstructionsActivity's RecyclerView. It
 * checks that a header heads the list and that tapping a row starts WebLinkActivity with that
 * row's page. The link in the extra is the server's base URL joined with the entry's path.
 */
package com.ou.wordtree.root.setting.instruction

import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.util.ContextHolder
import com.ou.android.network.ApiServerRule
import com.ou.wordtree.R
import com.ou.wordtree.common.RestartState
import com.ou.wordtree.common.TEApplication
import com.ou.wordtree.root.setting.WebLinkActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class InstructionsActivityTest {
    @get:Rule
    val api = ApiServerRule()

    @Before
    fun setUp() {
        TEApplication.appContext = RuntimeEnvironment.getApplication()
        ContextHolder.getInstance().setContext(RuntimeEnvironment.getApplication())
        RestartState.markKilledRestart()
    }

    @Test
    fun helpListIsGroupedByTypeAndATapOpensItsPage() {
        val activity = Robolectric.buildActivity(InstructionsActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        // The server lists 4 entries in 2 types: 2 headers + 4 rows.
        api.await { list.adapter!!.itemCount == 6 }
        // An unattached RecyclerView creates no view holders. Measuring it and laying it out at
        // 1080×1920 binds the visible positions; without this, findViewHolderForAdapterPosition
        // returns null.
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        assertEquals("notice", (list.findViewHolderForAdapterPosition(0)!!.itemView as TextView).text)
        val row = list.findViewHolderForAdapterPosition(4)!!.itemView as TextView
        assertEquals("如何制定学习计划", row.text)
        row.performClick()
        // Runs the click's posted work so the start request is recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(WebLinkActivity::class.java.name, next.component!!.className)
        assertEquals(api.url + "/help/plan.html", next.getStringExtra("KEY_LINK"))
    }
}
