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
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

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

    private var started: org.robolectric.android.controller.ActivityController<SettingMoreActivity>? = null

    @After
    fun tearDown() {
        started?.destroy()
        DcsUserManager.instance.logout()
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

    @Test
    fun theUploadRowSendsTheBooksLearnDataAndTheDeleteRowEmptiesTheCloudRecord() {
        val users = DcsUserManager.instance
        var signedIn = false
        users.signUp("mei@example.com", "Mei", "secret1") { _, _ -> users.loginWithEmail("mei@example.com", "secret1") { ok, _ -> signedIn = ok } }
        api.await { signedIn }
        val book = app.legacy.Book2().apply { id = 134; name = "考研词汇"; textDb = "Book_134" }
        app.legacy.BookManager.getInstance().select(book)
        File(app.legacy.BookManager.getLearnDbPath(book)).apply { parentFile!!.mkdirs() }.writeText("learned")
        System.setProperty("wordtree.cos.root", java.nio.file.Files.createTempDirectory("cos").toFile().path)
        // an earlier backup's record: the upload row replaces a record the server holds
        api.server.state.user_data.add(mutableMapOf("user_id" to users.userId2, "book_id" to 134, "user_data_addr" to "", "create_date" to "2026-01-02T03:04:05Z"))
        started = Robolectric.buildActivity(SettingMoreActivity::class.java).setup()
        val activity = started!!.get()
        val list = activity.findViewById<android.widget.ListView>(R.id.listView)
        fun tapAndConfirm(row: Int, toast: String) {
            list.performItemClick(null, row, row.toLong())
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            api.await { ShadowToast.showedToast(toast) }
        }
        // the rows show the cloud record's date once it is loaded
        api.await { !list.adapter.getView(4, null, list).findViewById<TextView>(R.id.textViewSubTitle).text.isNullOrEmpty() }

        tapAndConfirm(4, activity.getString(R.string.wt_setting_upload_success))
        val record = api.server.state.user_data.single()
        val key = record["user_data_addr"] as String
        assertTrue(File(File(System.getProperty("wordtree.cos.root"), download.CosBucketConfig.bucket), key).isFile)

        tapAndConfirm(3, activity.getString(R.string.wt_setting_delete_success, "考研词汇"))
        assertEquals("", api.server.state.user_data.single()["user_data_addr"])
    }
}
