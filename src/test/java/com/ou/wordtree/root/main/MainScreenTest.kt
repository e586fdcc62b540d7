/*
 * Drives the first-start path under Robolectric and then checks the main screen it leads to. The
 * first test polls for the splash screen's consent dialog and clicks its positive button. It then
 * takes the intent the splash started and replays it into a fresh RootActivity, where it checks
 * the tabs, the visible fragment and the screens that get started. The second test writes the
 * consent flag and three words directly, selects the book and waits for the change toast before
 * building the main screen, so the home counts reflect the recorded outcomes. Started screens are
 * popped one by one from the application's shadow queue. clickRow turns a visible label into a
 * click on its clickable ancestor.
 */
package com.ou.wordtree.root.main

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.FragmentActivity
import app.home.HomeFragment
import me.MeFragment
import store.StoreFragment
import tools.ToolsFragment
import app.legacy.Book2
import app.legacy.BookManager
import app.quiz.result.Outcome
import app.ui.util.ContextHolder
import app.quiz.result.WordDetail
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.ou.android.customui.TabBar
import com.ou.wordtree.R
import com.ou.wordtree.common.TEApplication
import com.ou.wordtree.root.RootActivity
import com.ou.wordtree.root.book2.BookListActivity
import com.ou.wordtree.root.challenge.ChallengeActivity
import com.ou.wordtree.root.quicklearn.QuickLearnUnitsActivity
import com.ou.wordtree.root.learn.UnitListActivity
import com.ou.wordtree.root.onlinesearch.OnlineSearchWordsActivity
import com.ou.wordtree.root.setting.SettingMoreActivity
import com.ou.wordtree.root.setting.giftcode.GiftRedeemActivity
import com.ou.wordtree.root.setting.instruction.InstructionsActivity
import com.ou.wordtree.root.test.TestActivity
import com.ou.wordtree.splash.SplashPhoneActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** From the splash (behind the integrity check) through the consent to the main screen. */
@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    /**
     * A getter, so every access reads the application Robolectric created for the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Runs main-looper tasks that fall due within ms of fake time; with 0 it runs only what is
     * already due, and anything posted for later stays queued.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * setup() takes the activity through create, start and resume. The trailing idle lets work
     * posted from those callbacks run before any view is read. The default intent carries no
     * extras.
     */
    private fun startMain(intent: Intent = Intent(app, RootActivity::class.java)): RootActivity =
        Robolectric.buildActivity(RootActivity::class.java, intent).setup().get().also { idle() }

    /**
     * A missing id makes findViewById return null, so the lookup fails with a null-pointer
     * exception rather than an assertion message.
     */
    private fun text(activity: FragmentActivity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    /** The book store is a singleton: a book made current by an earlier test class stays. */
    @Before fun noCurrentBook() {
        // ContextHolder is given the application before the book store is reached on the next
        // line.
        ContextHolder.getInstance().setContext(app)
        // Clearing the current book makes the home screen start in its no-book state.
        BookManager.store.setCurrentBook(null)
    }

    @Test
    fun consentThenMainScreenWithItsTabsAndWithoutABookTheBookList() {
        val splash = Robolectric.buildActivity(SplashPhoneActivity::class.java).setup().get()
        // The consent dialog appears only after background work posts back. The loop therefore
        // polls in real time for up to 5 s, sleeping 50 ms and idling each round. If no dialog
        // shows up in time, getLatestDialog stays null and the cast that follows fails.
        val end = System.currentTimeMillis() + 5000
        while (System.currentTimeMillis() < end && ShadowDialog.getLatestDialog() == null) {
            Thread.sleep(50); idle()
        }
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(WhichButton.POSITIVE).performClick()
        idle()
        // nextStartedActivity pops the oldest queued intent, and after the consent click it must
        // name the root activity.
        val next = shadowOf(app).nextStartedActivity
        assertEquals(RootActivity::class.java.name, next.component!!.className)
        // The splash finishes itself once consent is given.
        assertTrue(splash.isFinishing)

        // Reusing the splash's intent keeps any extras it carried.
        val main = startMain(next)
        val tabs = main.findViewById<TabBar>(R.id.bnv_tabs)
        assertEquals(4, tabs.itemsCount)
        // single() fails when zero fragments or more than one are visible, so this also proves the
        // other pages are hidden.
        val home = main.supportFragmentManager.fragments.single { it.isVisible }
        assertTrue(home is HomeFragment)
        assertEquals(main.getString(R.string.home_no_book), text(main, R.id.book_title))
        // Each tab opens its page: tools, lessons, me.
        for ((i, page) in listOf(ToolsFragment::class.java, StoreFragment::class.java, MeFragment::class.java).withIndex()) {
            // Child 0 is the home tab, so i + 1 maps indexes 0..2 to children 1..3, which are the
            // tools, store and me tabs.
            tabs.getChildAt(i + 1).performClick()
            idle()
            assertEquals(page, main.supportFragmentManager.fragments.single { it.isVisible }.javaClass)
        }

        // The book-list start is delayed, so 400 ms of fake time must pass before it reaches the
        // queue. The tab clicks before it start no activity, which leaves it as the next intent.
        idle(400)
        val books = shadowOf(app).nextStartedActivity
        assertEquals(BookListActivity::class.java.name, books.component!!.className)
        // The default of false makes a missing extra fail the check.
        assertTrue(books.getBooleanExtra(BookListActivity.EXTRA_SHOW_ALL_ONLY, false))

        // The me tab's gift-code row and the tools tab's help row open their screens.
        for ((row, screen) in listOf(R.string.me_gift_code to GiftRedeemActivity::class.java, R.string.tools_instructions to InstructionsActivity::class.java)) {
            // find does not look at visibility, so it also matches a row on a hidden tab's page.
            // Each click's intent is popped at once, so the queue never holds two.
            clickRow(main.findViewById(R.id.main_content), main.getString(row))
            assertEquals(screen.name, shadowOf(app).nextStartedActivity.component!!.className)
        }
    }

    @Test
    fun withABookHomeShowsItsCountsAndTheButtonsOpenTheirScreens() {
        // commit() writes the flag before the next line runs, unlike apply().
        app.getSharedPreferences("Privacy_Setting", Context.MODE_PRIVATE).edit().putBoolean("Agreed0001", true).commit()
        (app as TEApplication).initModules()
        val book = Book2().apply { id = 12; name = "四级词汇"; textDb = "Book_12" }
        // Integer division groups the words: apple (i=0) and pear (i=1) get successCount 1 and
        // "Unit 1", while river (i=2) gets successCount 2 and "Unit 2".
        for ((i, w) in listOf("apple", "pear", "river").withIndex()) {
            wordbook.db.WordManager.getDbPaths().insertWord(WordDetail().apply {
                word = w; flag = 1; phonetic = "Part 1"; successCount = 1 + i / 2; spelling = "Unit ${1 + i / 2}"; titleCn1 = "n. $w"
            }, book.dbPath)
        }
        // The poll below waits in real time for up to 10 s for the toast naming the book, idling
        // the looper each round so the background reload can post back.
        BookManager.getInstance().select(book)
        // The change reloads the words in the background, then names the book.
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end && !ShadowToast.showedToast(app.getString(R.string.book_manager_change_book, book.name))) { Thread.sleep(10); idle() }
        // This is the managers' WordManager, which holds the loaded words. It is a different class
        // from the database helper used to insert them.
        val words = com.ou.wordtree.managers.WordManager.getInstance()
        // One success on pear and one failure on apple are the outcomes the learn and review
        // counts below are checked against.
        words.findWordByTitle("pear")!!.recordOutcome(Outcome.Succeeded)
        words.findWordByTitle("apple")!!.recordOutcome(Outcome.Failed)

        // The main screen is built after the outcomes are recorded, so the home page reads them
        // when it is created.
        val main = startMain()
        assertEquals("四级词汇", text(main, R.id.book_title))
        assertEquals(main.getString(R.string.home_learn_count, 1), text(main, R.id.learn_count_text))
        assertEquals(main.getString(R.string.home_review_count, 1), text(main, R.id.review_count_text))

        for ((button, screen) in listOf(R.id.modBtn1 to ChallengeActivity::class.java, R.id.modBtn2 to UnitListActivity::class.java,
                R.id.modBtn3 to QuickLearnUnitsActivity::class.java, R.id.modBtn4 to TestActivity::class.java)) {
            // Each module button must start its paired activity. The intent is popped right after
            // the click, so the next button's intent is the only one queued.
            main.findViewById<View>(button).performClick()
            assertEquals(screen.name, shadowOf(app).nextStartedActivity.component!!.className)
        }
        main.findViewById<View>(R.id.about_button).performClick()
        assertEquals(SettingMoreActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        // The options menu: search, and the book list (not in show-all mode).
        shadowOf(main).clickMenuItem(R.id.menu_search)
        assertEquals(OnlineSearchWordsActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        shadowOf(main).clickMenuItem(R.id.menu_books)
        // The default of true makes a missing extra fail the check, so the extra must be present
        // and false.
        assertEquals(false, shadowOf(app).nextStartedActivity.getBooleanExtra(BookListActivity.EXTRA_SHOW_ALL_ONLY, true))

        // The drawer's "reset test results" row, confirmed, clears the failed answers it names.
        main.findViewById<DrawerLayout>(R.id.drawer).openDrawer(GravityCompat.START)
        // 500 ms of fake time lets the drawer finish opening before its rows are searched and
        // clicked.
        idle(500)
        clickRow(main.findViewById(R.id.settings), main.getString(R.string.test))
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // Dropping the caches makes the next lookup read the stored word rather than the object
        // cached before the reset.
        words.clearCaches()
        // Apple had one failed outcome, and the confirmed reset brings its fail count to 0.
        assertEquals(0, words.findWordByTitle("apple")!!.failCount)

        // The member row opens the member screen.
        clickRow(main.findViewById(R.id.settings), main.getString(R.string.membership_expired)) // never a member
        // The assertion compares only the end of the class name.
        assertTrue(shadowOf(app).nextStartedActivity.component!!.className.endsWith("MemberActivity"))
    }

    /**
     * find is a depth-first search that returns the first TextView whose whole text equals title;
     * earlier children win. The loop then climbs from that label to the first ancestor with a
     * click listener, since the label itself may not take clicks. If nothing matches, or no
     * ancestor is clickable, row!! throws.
     */
    private fun clickRow(root: View, title: String) {
        fun find(v: View): View? = when {
            v is TextView && v.text.toString() == title -> v
            v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
            else -> null
        }
        var row: View? = find(root)
        // At the top of the hierarchy the parent is not a View, so `as? View` yields null and ends
        // the climb.
        while (row != null && !row.hasOnClickListeners()) row = row.parent as? View
        row!!.performClick()
    }
}
