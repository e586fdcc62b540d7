package com.ou.wordtree.root.setting.advice

import android.widget.Button
import android.widget.EditText
import app.ui.util.ContextHolder
import com.ou.android.network.ApiServerRule
import com.ou.wordtree.R
import com.ou.wordtree.common.RestartState
import com.ou.wordtree.common.TEApplication
import com.ou.wordtree.managers.dcs.user.DcsUserManager
import com.ou.wordtree.root.setting.login.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AdviceActivityTest {
    @get:Rule
    val api = ApiServerRule()

    @Before
    fun setUp() {
        TEApplication.appContext = RuntimeEnvironment.getApplication()
        ContextHolder.getInstance().setContext(RuntimeEnvironment.getApplication())
        RestartState.markKilledRestart()
        DcsUserManager.instance.logout()
    }

    private fun send(text: String): AdviceActivity {
        val activity = Robolectric.buildActivity(AdviceActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.second_input).setText(text)
        activity.findViewById<EditText>(R.id.first_input).setText("lin@wordtree.test")
        activity.findViewById<Button>(R.id.button).performClick()
        return activity
    }

    @Test
    fun feedbackReachesTheServer() {
        DcsUserManager.instance.setUserId(7)
        DcsUserManager.instance.setUserName("Lin")
        val activity = send("The unit list loads slowly.")
        api.await { activity.isFinishing }
        val sent = api.server.state.advice.single()
        assertTrue(sent["content"]!!.startsWith("The unit list loads slowly."))
        assertTrue(sent["content"]!!.contains("UserName: Lin"))
        assertEquals("lin@wordtree.test", sent["contact"])
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.advice_feed_back_success)))
    }

    @Test
    fun feedbackNeedsAnAccount() {
        val activity = send("The unit list loads slowly.")
        assertEquals(activity.getString(R.string.msg_need_login), ShadowToast.getTextOfLatestToast())
        assertEquals(LoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(api.server.state.advice.isEmpty())
    }
}
