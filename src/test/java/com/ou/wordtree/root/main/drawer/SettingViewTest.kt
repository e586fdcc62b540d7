/*
 * Exercises the main screen's drawer with a logged-out user and book 55 selected, against the fake
 * server from ApiServerRule. Before each test, openDrawer seeds two words, selects the book, waits
 * for the change toast, builds RootActivity and opens the drawer; closeMain tears the activity
 * down afterwards. Tests reach drawer rows by label through clickRow, confirm dialogs through
 * confirm and pop started screens through next. Both clickRow and confirm idle the main looper so
 * posted work has run before anything is asserted. Entries added to api.server.state's server_cfg
 * decide which messages and tips the screen shows.
 */
package com.ou.wordtree.root.main.drawer

import android.content.Context
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import app.legacy.Book2
import app.legacy.BookManager
import app.quiz.result.Outcome
import app.quiz.result.WordDetail
import app.util2.AppInfo
import com.ou.android.network.ApiServerRule
import com.ou.wordtree.R
import com.ou.wordtree.common.TEApplication
import com.ou.wordtree.managers.WordManager
import com.ou.wordtree.managers.dcs.user.DcsUserManager
import com.ou.wordtree.root.RootActivity
import com.ou.wordtree.root.setting.advice.AdviceActivity
import com.ou.wordtree.root.setting.login.LoginActivity
import com.ou.wordtree.util.ThemeManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import recorder.SpeechRecordDbAccessor
import java.io.File
import java.time.Duration

/** The drawer's rows on the main screen (and its server tips and back key), with book 55 in place as a download leaves it. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "zh-rCN-h1600dp")
class SettingViewTest {
    /**
     * api.await is used throughout to wait for background and server work.
     */
    @get:Rule val api = ApiServerRule()

    private val app get() = RuntimeEnvironment.getApplication()
    private val words get() = WordManager.getInstance()
    /**
     * Set in openDrawer; closeMain depends on it being set.
     */
    private lateinit var controller: ActivityController<RootActivity>
    /**
     * A getter, so main always reads the activity built for the current test.
     */
    private val main get() = controller.get()

    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    private fun next() = shadowOf(app).nextStartedActivity
    /**
     * Clicks the latest AlertDialog's positive button, then idles so the dialog's work posts back
     * before state is read.
     */
    private fun confirm() = (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick().also { idle() }

    @Before fun openDrawer() {
        app.getSharedPreferences("Privacy_Setting", Context.MODE_PRIVATE).edit().putBoolean("Agreed0001", true).commit()
        (app as TEApplication).initModules()
        // Logging out makes every test start as a guest, which the header check below relies on.
        DcsUserManager.instance.logout()
        val book = Book2().apply { id = 55; name = "考研词汇"; textDb = "Book_55" }
        // Both words get successCount 1 and "Unit 1", so they share one unit.
        for (w in listOf("apple", "pear")) {
            wordbook.db.WordManager.getDbPaths().insertWord(WordDetail().apply {
                word = w; flag = 1; phonetic = "Part 1"; successCount = 1; spelling = "Unit 1"; titleCn1 = "n. $w"
            }, book.dbPath)
        }
        BookManager.getInstance().select(book)
        // The change reloads the words in the background, then names the book.
        api.await { ShadowToast.showedToast(app.getString(R.string.book_manager_change_book, book.name)) }
        // The activity is built only after the toast, so it opens with the book's words already
        // loaded.
        controller = Robolectric.buildActivity(RootActivity::class.java).setup()
        main.findViewById<DrawerLayout>(R.id.drawer).openDrawer(GravityCompat.START)
        // 500 ms of fake time lets the drawer open fully before rows are clicked.
        idle(500)
    }

    /**
     * Destroying the activity keeps one test's main screen from staying resumed into the next.
     */
    @After fun closeMain() { controller.pause().stop().destroy() }

    @Test
    fun resetRowsClearWhatTheyName() {
        val apple = words.findWordByTitle("apple")!!
        // Gives apple one review, one failure and a learned count of 2; together with the note,
        // pear's deletion and the speech record, every part a reset row clears now holds a value.
        apple.recordReview(); apple.recordOutcome(Outcome.Failed); apple.updateLearnedCount(2)
        apple.note = "a hook"; apple.save()
        words.findWordByTitle("pear")!!.markDeleted(true)
        SpeechRecordDbAccessor.instance.saveRecord("apple", byteArrayOf(1))

        // Each call drops the caches first, so the values come from storage. The list is ordered
        // reviewCount, failed flag, speech record, note, learnedCount, pear's hidden flag,
        // failCount.
        fun state(): List<Any?> {
            words.clearCaches()
            val a = words.findWordByTitle("apple")!!
            return listOf(a.reviewCount, a.lastFailed != null, SpeechRecordDbAccessor.instance.findRecord("apple") != null,
                a.note, a.learnedCount, words.findWordByTitle("pear")!!.isHidden, a.failCount)
        }
        // The six rows line up by position with the first six entries of state().
        val rows = listOf(R.string.studying, R.string.review, R.string.record, R.string.memo, R.string.starred, R.string.previously_deleted)
        val before = listOf(1, true, true, "a hook", 2, true, 1)
        assertEquals(before, state())
        // cleared has six entries and failCount has none, so failCount is expected to stay 1
        // through the whole loop.
        val cleared = listOf(0, false, false, null, 0, false)
        // Each row, confirmed, clears its own part and leaves the rest (the test results have their own row).
        for ((i, row) in rows.withIndex()) {
            clickRow(main.getString(row))
            val ask = ShadowDialog.getLatestDialog() as AlertDialog
            // The two button texts are compared as one pair, so a wrong label on either button
            // fails a single assertion.
            assertEquals("确定" to "取消", ask.getButton(AlertDialog.BUTTON_POSITIVE).text.toString() to ask.getButton(AlertDialog.BUTTON_NEGATIVE).text.toString())
            confirm()
            // Worked example: after the third row (record), the expected state is [0, false,
            // false, "a hook", 2, true, 1]. The row's label is passed as the assertion message.
            assertEquals(main.getString(row), cleared.take(i + 1) + before.drop(i + 1), state())
        }
    }

    @Test
    fun switchRowsKeepTheChoiceAndTheCacheIsCleared() {
        // Both switch rows store their state in this preferences file.
        val stored = app.getSharedPreferences("Setting_Manager", Context.MODE_PRIVATE)
        for ((row, key) in listOf(R.string.sound_effect to "soundEffect", R.string.curve to "enableCurve")) {
            // The default of true is used when the key is absent. Reading it back with `was` as
            // the default means a click that stores nothing compares !was with was and fails.
            val was = stored.getBoolean(key, true)
            clickRow(main.getString(row))
            assertEquals(!was, stored.getBoolean(key, was))
        }

        // A 100-byte file in cacheDir gives the cache row something to delete.
        val old = File(app.cacheDir, "old.tmp").apply { writeBytes(ByteArray(100)) }
        clickRow(main.getString(R.string.cache)); confirm()
        assertFalse(old.exists())
        // The toast formats clear_cache_ok with an amount; formatting it with "" and trimming
        // leaves its fixed text, so only that prefix is compared.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(main.getString(R.string.clear_cache_ok, "").trim()))

        // Night mode is locked for non-members: switched on, it goes back off with the app's tip.
        clickRow(main.getString(R.string.night_mode) + "👑")
        // The switch turns on at once. The 1500 ms of fake time that follows lets the delayed
        // revert and its toast run.
        assertTrue(ThemeManager.getInstance().nightMode)
        idle(1500)
        assertFalse(ThemeManager.getInstance().nightMode)
        assertTrue(ShadowToast.showedToast(main.getString(R.string.tips_lock_night_mode)))
    }

    @Test
    fun headerAndAboutRowsOpenTheirScreens() {
        // The name shows guest mode because setup logged out.
        assertEquals(main.getString(R.string.guest_mode), main.findViewById<TextView>(R.id.user_name_text).text.toString())
        // The version text has something before the version name, so only its end is compared.
        assertTrue(main.findViewById<TextView>(R.id.version_text).text.endsWith(AppInfo.getVersionName(main)))
        main.findViewById<View>(R.id.login_button).performClick()
        assertEquals(LoginActivity::class.java.name, next().component!!.className)

        clickRow(main.getString(R.string.advice))
        assertEquals(AdviceActivity::class.java.name, next().component!!.className)
        clickRow(main.getString(R.string.write_review))
        // The review row starts a market: URI for the app's own package name.
        assertEquals("market://details?id=${app.packageName}", next().dataString)
        clickRow(main.getString(R.string.share_app))
        // The share row shows a platform AlertDialog, not the appcompat one. Dismissing it keeps
        // it from being taken for the message dialog awaited below.
        api.await { ShadowDialog.getLatestDialog() is android.app.AlertDialog }
        ShadowDialog.getLatestDialog().dismiss()

        // Messages: the server's reward texts of the app's language.
        for (v in listOf("WTS", "WTT")) api.server.state.server_cfg.add(mapOf("key" to "G_${v}_ShareApp", "name" to "分享得金币", "value" to 0))
        // The config entries just added under both the WTS and WTT keys let the check pass
        // whichever of the two the app reads.
        main.findViewById<View>(R.id.message_button).performClick()
        api.await { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        // The message text is trimmed before comparing.
        assertEquals("分享得金币", ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.trim())
    }

    @Test
    fun theServerTipsShowOnceAndBackTwiceLeavesTheMainScreen() {
        // With the drawer closed, back needs a second press to leave.
        main.findViewById<DrawerLayout>(R.id.drawer).closeDrawer(GravityCompat.START, false)
        // One ACTION_DOWN event is reused for both presses, and onKeyDown is called directly
        // rather than dispatched.
        val back = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back)
        assertFalse(main.isFinishing)
        assertEquals(main.getString(R.string.hint_press_more), ShadowToast.getTextOfLatestToast())
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back)
        assertTrue(main.isFinishing)

        // The tip's name is padded with spaces, while the check below expects it without them, so
        // the shown message must come out trimmed.
        for (v in listOf("WTS", "WTT")) api.server.state.server_cfg.add(mapOf("key" to "G_${v}_Tip", "name" to " 分享得金币 ", "value" to 0))
        // The count of dialogs shown so far lets the wait below notice a new one.
        val shown = ShadowDialog.getShownDialogs().size
        // A second main screen is needed because the first is now finishing.
        val again = Robolectric.buildActivity(RootActivity::class.java).setup()
        api.await { ShadowDialog.getShownDialogs().size > shown }
        assertEquals("分享得金币", ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text)
        assertEquals("关闭", (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE).text.toString())
        ShadowDialog.getLatestDialog().dismiss()
        again.pause().stop().destroy()
        // The third main screen gets the same server config, yet the count must rise by only one
        // overall, so the tip is not shown a second time.
        val third = Robolectric.buildActivity(RootActivity::class.java).setup()
        // The loop always runs the full 3 s of real time with no early exit, idling 100 ms of fake
        // time per round so a late answer would still show its dialog.
        val end = System.currentTimeMillis() + 3000 // the server answers meanwhile
        while (System.currentTimeMillis() < end) { idle(100); Thread.sleep(20) }
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size)
        third.pause().stop().destroy()
    }

    /**
     * Searches only the drawer's settings view for the label and idles after the click, so callers
     * can assert at once.
     */
    private fun clickRow(title: String) {
        fun find(v: View): View? = when {
            v is TextView && v.text.toString() == title -> v
            v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
            else -> null
        }
        var row: View? = find(main.findViewById(R.id.settings))
        while (row != null && !row.hasOnClickListeners()) row = row.parent as? View
        row!!.performClick()
        idle()
    }
}
