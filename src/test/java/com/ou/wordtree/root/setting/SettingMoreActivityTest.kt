/*
 * Robolectric tests for the "more settings" screen, with ApiServerRule standing in for the
 * backend. One test covers the header name and the logout/login menu item. Another covers the
 * privacy row, which opens PrivacyActivity with a WebView loading the policy URL. A third covers
 * the backup and restore rows, which exchange one book's learn data with a cloud store kept as
 * files under a temp directory named by a system property. setUp points the app contexts at the
 * Robolectric application and marks a restart. tearDown destroys the one controller kept in
 * `started` and logs out, so user state does not carry into the next test.
 */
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
import org.junit.Assert.assertNotSame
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

    /**
     * Only the backup test assigns this. Activities built in the other tests are not destroyed by
     * tearDown.
     */
    private var started: org.robolectric.android.controller.ActivityController<SettingMoreActivity>? = null

    @After
    fun tearDown() {
        started?.destroy()
        DcsUserManager.instance.logout()
    }

    private fun header(activity: SettingMoreActivity): String {
        // The looper is idled first, so adapter updates posted to the main thread are applied
        // before the rows are read.
        shadowOf(Looper.getMainLooper()).idle()
        val list = activity.findViewById<android.widget.ListView>(R.id.listView)
        // A ListView creates child views only after measure and layout. Without this,
        // getChildAt(0) returns null. The 720x1280 bounds just give the list room to lay out its
        // rows.
        list.measure(0, 0); list.layout(0, 0, 720, 1280)
        // Child 0 is the header row that holds the nickname.
        return list.getChildAt(0).findViewById<TextView>(R.id.textViewNickName).text.toString()
    }

    @Test
    fun signedInNameShowsAndTheMenuLogsOut() {
        // This sets the signed-in user locally, without any server call.
        DcsUserManager.instance.setUserId(3)
        DcsUserManager.instance.setUserName("Lin")
        val activity = Robolectric.buildActivity(SettingMoreActivity::class.java).setup().get()
        assertEquals("Lin", header(activity))

        // The same menu id, action_logout, first opens a confirm dialog that is accepted below.
        // Once signed out, it opens the login screen instead.
        shadowOf(activity).clickMenuItem(R.id.action_logout)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // After confirming, the header falls back to the header_not_logon text and the current
        // user id is cleared.
        assertEquals(activity.getString(R.string.header_not_logon), header(activity))
        assertNull(DcsUserManager.instance.currentUserId)

        // Logged out, the same menu item opens the login screen.
        shadowOf(activity).clickMenuItem(R.id.action_logout)
        // nextStartedActivity takes the queued intent off the shadow, so each started activity can
        // be checked only once.
        assertEquals(LoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun privacyRowOpensThePolicyPage() {
        val activity = Robolectric.buildActivity(SettingMoreActivity::class.java).setup().get()
        header(activity)
        val list = activity.findViewById<android.widget.ListView>(R.id.listView)
        // Position 13 is the privacy row. A null view is enough, because the click is handled by
        // position.
        list.performItemClick(null, 13, 13)
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(PrivacyActivity::class.java.name, intent.component!!.className)
        val page = Robolectric.buildActivity(PrivacyActivity::class.java, intent).setup().get()
        // The shadow WebView records the last URL passed to it, which is compared with the
        // configured policy address.
        assertEquals(config.AgreementUrls.privacyPolicyUrl, shadowOf(page.findViewById<android.webkit.WebView>(R.id.webview)).lastLoadedUrl)
        assertEquals(page.getString(R.string.menu_privacy), page.supportActionBar!!.title)
    }

    @Test
    fun theBackupRowSendsTheBooksLearnDataToTheCloudAndTheRestoreRowBringsItBack() {
        val users = DcsUserManager.instance
        var signedIn = false
        // Login is nested in the sign-up callback, so it runs only after sign-up answers. The flag
        // takes the login result, and await polls until it becomes true.
        users.signUp("mei@example.com", "Mei", "secret1") { _, _ -> users.loginWithEmail("mei@example.com", "secret1") { ok, _ -> signedIn = ok } }
        api.await { signedIn }
        // Book 134 is selected, so the backup and restore rows act on its learn database.
        val book = app.legacy.Book2().apply { id = 134; name = "考研词汇"; textDb = "Book_134" }
        app.legacy.BookManager.getInstance().select(book)
        // Two local overloads: with an argument it stores a note for word 1 through saveLearnData,
        // and with no argument it reads that note straight from the WordLearn table of the book's
        // learn database.
        fun note(text: String) = wordbook.db.WordManager.getInstance().saveLearnData(app.quiz.result.StudyItem().apply { wordId = 1; note = text })
        fun note() = android.database.sqlite.SQLiteDatabase.openDatabase(app.legacy.BookManager.getLearnDbPath(book), null, 0).use { db ->
            db.rawQuery("SELECT note FROM WordLearn WHERE wordId = 1", null).use { it.moveToFirst(); it.getString(0) }
        }
        note("backed up")
        // This property roots the cloud store at a fresh temp directory, so uploaded backups can
        // be found as files.
        System.setProperty("wordtree.cos.root", java.nio.file.Files.createTempDirectory("cos").toFile().path)
        started = Robolectric.buildActivity(SettingMoreActivity::class.java).setup()
        val activity = started!!.get()
        val list = activity.findViewById<android.widget.ListView>(R.id.listView)
        // A fresh row view is built on each call, so the subtitle shows the adapter's current
        // data.
        fun subtitle(row: Int) = list.adapter.getView(row, null, list).findViewById<TextView>(R.id.textViewSubTitle).text
        // Taps a row, confirms the newest dialog and then polls until the expected toast text has
        // been shown.
        fun tapAndConfirm(row: Int, toast: String) {
            list.performItemClick(null, row, row.toLong())
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            api.await { ShadowToast.showedToast(toast) }
        }
        // with nothing in the cloud yet, the restore row refuses
        list.performItemClick(null, 4, 4)
        // Row 4 is restore. With no backup record yet, it shows wt_setting_no_local_data formatted
        // with the book name, and no dialog opens.
        assertEquals(activity.getString(R.string.wt_setting_no_local_data, "考研词汇"), ShadowToast.getTextOfLatestToast())

        // backing out of a confirm dialog leaves the rows working
        list.performItemClick(null, 3, 3)
        // The dismissed dialog is kept so the next tap can be shown to open a different one.
        val backedOut = ShadowDialog.getLatestDialog()
        backedOut.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        list.performItemClick(null, 3, 3)
        // A new dialog appearing proves that backing out did not leave row 3 stuck.
        assertNotSame(backedOut, ShadowDialog.getLatestDialog())
        ShadowDialog.getLatestDialog().onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()

        // Row 3 is backup. Its success toast is wt_setting_delete_success formatted with the book
        // name.
        tapAndConfirm(3, activity.getString(R.string.wt_setting_delete_success, "考研词汇"))
        // single() fails unless exactly one record was uploaded.
        val record = api.server.state.user_data.single()
        assertEquals(134, (record["book_id"] as Number).toInt())
        // The backup file sits at the temp root, then the bucket name, then the record's
        // user_data_addr.
        assertTrue(File(File(System.getProperty("wordtree.cos.root"), download.CosBucketConfig.bucket), record["user_data_addr"] as String).isFile)
        // the rows show the backup's date once the record is loaded again
        api.await { !subtitle(4).isNullOrEmpty() }

        // Changing the note after the backup lets the restore be seen replacing it with the
        // backed-up text.
        note("changed here")
        tapAndConfirm(4, activity.getString(R.string.wt_setting_upload_success))
        assertEquals("backed up", note())
    }
}
