/*
 * Robolectric tests for the "my words" screen, run against a freshly seeded word book. Setup
 * writes three words into a new book database, selects that book and polls until WordManager
 * reports all three words. The open helper launches the screen with a list type and records its
 * controller. Teardown then closes every recorded screen in reverse order and drains the main
 * looper. The single test stars two words and notes a third. It checks that type 1 lists only the
 * noted word and type 0 lists the starred ones, and that tapping a row starts DetailActivity with
 * the whole list's ids and the tapped index.
 */
package com.ou.wordtree.root.setting

import android.content.Intent
import android.os.Looper
import android.widget.ListView
import app.legacy.Book2
import app.legacy.BookManager
import app.quiz.result.StudyItem
import app.quiz.result.WordDetail
import app.ui.util.ContextHolder
import com.ou.android.network.ApiServerRule
import com.ou.wordtree.R
import com.ou.wordtree.common.RestartState
import com.ou.wordtree.managers.WordManager
import com.ou.wordtree.root.learn.detail.DetailActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** The "my words" lists of the settings screen: starred and noted words of the current book. */
@RunWith(RobolectricTestRunner::class)
class MineWordsActivityTest {
    @get:Rule val api = ApiServerRule()
    private val app get() = RuntimeEnvironment.getApplication()
    private val started = ArrayList<ActivityController<MineWordsActivity>>()

    @Before
    fun downloadedBook() {
        ContextHolder.getInstance().setContext(app)
        // The id is 5000 plus the clock's nanoseconds modulo 1000, so repeated setups tend to get
        // a different Book_<id> database name instead of reusing rows from an earlier run.
        val book = Book2().apply { id = 5000 + (System.nanoTime() % 1000).toInt(); name = "四级词汇"; textDb = "Book_$id" }
        for (w in listOf("apple", "pear", "river")) wordbook.db.WordManager.getDbPaths().insertWord(WordDetail().apply { word = w; flag = 1; successCount = 1 }, book.dbPath)
        BookManager.getInstance().select(book)
        RestartState.markKilledRestart() // the main screen was started in this process
        // Caches are cleared on every poll, so each check reads the database again rather than a
        // list loaded before the inserts landed.
        api.await { WordManager.getInstance().also { it.clearCaches() }.getAllWords().size == 3 }
    }

    @After
    fun closeScreens() {
        // Screens opened later are taken down first, and each one is paused and stopped before it
        // is destroyed.
        started.reversed().forEach { it.pause().stop().destroy() }
        // Draining the main looper runs any tasks posted during destroy, so they cannot leak into
        // the next test.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun open(type: Int): ListView {
        // setup() drives the activity through create, start and resume. The "MineWords_Type_Id"
        // extra picks the list: the test expects 1 to list noted words and 0 to list starred
        // words.
        val controller = Robolectric.buildActivity(MineWordsActivity::class.java, Intent(app, MineWordsActivity::class.java).putExtra("MineWords_Type_Id", type)).setup()
        started.add(controller)
        return controller.get().findViewById(R.id.details_list)
    }

    /**
     * Reads every adapter item as a StudyItem and returns the words in adapter order, so the
     * assertions also check the order.
     */
    private fun ListView.words() = (0 until adapter.count).map { (adapter.getItem(it) as StudyItem).word }

    @Test
    fun starredAndNotedWordsAreListedAndATapOpensTheWord() {
        val words = WordManager.getInstance()
        // A learned count of 1 is how the star is recorded.
        for (w in listOf("apple", "pear")) words.findWordByTitle(w)!!.updateLearnedCount(1) // the detail screen's star
        words.findWordByTitle("river")!!.apply { note = "a long river" }.save()

        assertEquals(listOf("river"), open(1).words())
        val starred = open(0)
        assertEquals(listOf("apple", "pear"), starred.words())

        // Position 1 is "pear". The row view is built from the adapter, because the list has not
        // been laid out.
        starred.performItemClick(starred.adapter.getView(1, null, starred), 1, 1)
        // started.last() is the starred screen, because it was opened second.
        val detail = shadowOf(started.last().get()).nextStartedActivity
        assertEquals(DetailActivity::class.java.name, detail.component!!.className)
        // The ids of the whole list are sent, not only the tapped word, and they map back to both
        // titles in list order.
        assertEquals(listOf("apple", "pear"), detail.getIntArrayExtra("KeyWord_Ids_Array")!!.map { words.findWordById(it)!!.word })
        assertEquals(1, detail.getIntExtra("KeyInit_Word_index", -1))
    }
}
