package com.ou.wordtree.root.setting

import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.ui.util.ContextHolder
import com.ou.android.network.ApiServerRule
import com.ou.wordtree.R
import com.ou.wordtree.common.RestartState
import com.ou.wordtree.common.TEApplication
import com.ou.wordtree.managers.dcs.user.DcsUserManager
import com.ou.wordtree.root.setting.login.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SettingMoreActivityTest {
    @get:Rule
    val api = ApiServerRule()

    @Before
    fun setUp() {
        TEApplication.appContext = RuntimeEnvironment.getApplication()
        ContextHolder.getInstance().setContext(RuntimeEnvironment.getApplication())
        RestartState.markKilledRestart()
    }

    private fun header(activity: SettingMoreActivity): String {
        shadowOf(Looper.getMainLooper()).idle()
        val list = activity.findViewById<android.widget.ListView>(R.id.listView)
        list.measure(0, 0); list.layout(0, 0, 720, 1280)
        return list.getChildAt(0).findViewById<TextView>(R.id.textViewNickName).text.toString()
    }

    @Test
    fun signedInNameShowsAndTheMenuLogsOut() {
        DcsUserManager.instance.setUserId(3)
        DcsUserManager.instance.setUserName("Lin")
        val activity = Robolectric.buildActivity(SettingMoreActivity::class.java).setup().get()
        assertEquals("Lin", header(activity))

        shadowOf(activity).clickMenuItem(R.id.action_logout)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertEquals(activity.getString(R.string.header_not_logon), header(activity))
        assertNull(DcsUserManager.instance.currentUserId)

        // Logged out, the same menu item opens the login screen.
        shadowOf(activity).clickMenuItem(R.id.action_logout)
        assertEquals(LoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun privacyRowOpensThePolicyPage() {
        val activity = Robolectric.buildActivity(SettingMoreActivity::class.java).setup().get()
        header(activity)
        val list = activity.findViewById<android.widget.ListView>(R.id.listView)
        list.performItemClick(null, 13, 13)
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(PrivacyActivity::class.java.name, intent.component!!.className)
        val page = Robolectric.buildActivity(PrivacyActivity::class.java, intent).setup().get()
        assertEquals(config.AgreementUrls.privacyPolicyUrl, shadowOf(page.findViewById<android.webkit.WebView>(R.id.webview)).lastLoadedUrl)
        assertEquals(page.getString(R.string.menu_privacy), page.supportActionBar!!.title)
    }
}
