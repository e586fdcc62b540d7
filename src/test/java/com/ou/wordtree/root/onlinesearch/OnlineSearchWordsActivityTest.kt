/*
 * Tests the online dictionary search screen against ApiServerRule's fake server. Before each test,
 * currentBook selects a fresh book holding one word and waits until WordManager has loaded it. The
 * test adds 25 entries to the server dictionary and searches "app". It then loads a second page,
 * opens a result and fills the daily OnlineDict counter to see a further search refused.
 * closeScreen destroys the activity and drains the main looper after each test.
 */
package com.ou.wordtree.root.onlinesearch

import android.os.Looper
import android.widget.ListView
import android.widget.SearchView
import app.legacy.Book2
import app.legacy.BookManager
import app.quiz.result.WordDetail
import app.quota.DailyCounter
import app.ui.util.ContextHolder
import app.ui.util.LanguageManager
import cn.bingoogolapple.refreshlayout.BGARefreshLayout
import com.ou.android.network.ApiServerRule
import com.ou.wordtree.R
import com.ou.wordtree.common.RestartState
import com.ou.wordtree.managers.WordManager
import com.ou.wordtree.managers.servercfg.AppCfgManager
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
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** The online dictionary search: 20 results a page, a daily limit for non-members, a tapped result opens in the detail. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "zh-rCN")
class OnlineSearchWordsActivityTest {
    @get:Rule val api = ApiServerRule()
    private lateinit var controller: ActivityController<OnlineSearchWordsActivity>

    @Before
    fun currentBook() {
        val app = RuntimeEnvironment.getApplication()
        ContextHolder.getInstance().setContext(app)
        LanguageManager.getInstance().setContext(app)
        // The id varies with the clock and textDb is built from it, so repeated runs in one
        // process are unlikely to reuse a book table.
        val book = Book2().apply { id = 6000 + (System.nanoTime() % 1000).toInt(); name = "四级词汇"; textDb = "Book_$id" }
        wordbook.db.WordManager.getDbPaths().insertWord(WordDetail().apply { word = "river"; flag = 1; successCount = 1 }, book.dbPath)
        BookManager.getInstance().select(book)
        RestartState.markKilledRestart() // the main screen was started in this process
        // The caches are cleared on every poll, so the wait ends only once storage yields exactly
        // the one inserted word.
        api.await { WordManager.getInstance().also { it.clearCaches() }.getAllWords().size == 1 }
    }

    @After
    fun closeScreen() {
        controller.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun aSearchPagesItsResultsATapOpensTheWordAndTheDailyLimitStopsFurtherSearches() {
        // the server's dictionary: apple, apply and happy, and 25 more words with "app"
        val more = "appear appeal append appetite applaud applause appliance applicant application appoint appointment appraise " +
            "appreciate apprentice approach appropriate approval approve approximate apparent apparatus apparel appendix appease appetizer"
        // With apple, apply and happy, these 25 entries give 28 matches for "app", and each one
        // has the same placeholder meaning.
        api.server.state.dict["word_cns"]!!.addAll(more.split(" ").map { mapOf("title_en" to it, "title_cn1" to "释义") })
        controller = Robolectric.buildActivity(OnlineSearchWordsActivity::class.java).setup()
        val screen = controller.get()
        val list = screen.findViewById<ListView>(R.id.list_view)
        // Passing true submits the query as if the keyboard's search key were pressed.
        screen.findViewById<SearchView>(R.id.search_view).setQuery("app", true)
        api.await { list.adapter.count > 0 }
        assertEquals(20, list.adapter.count)
        // Load-more is called directly on the activity. The second page then brings 8 more
        // results, since 20 + 8 = 28.
        screen.onBGARefreshLayoutBeginLoadingMore(screen.findViewById<BGARefreshLayout>(R.id.refresh_layout))
        api.await { list.adapter.count == 28 }
        // "happy" ends up last, at index 27.
        assertEquals("happy", (list.adapter.getItem(27) as WordDetail).word)

        // The click uses a freshly built view for position 0, which is not attached to the list.
        list.performItemClick(list.adapter.getView(0, null, list), 0, 0)
        // Opening the word may wait on background or server work, so the check polls until an
        // activity has been started.
        api.await { shadowOf(screen).peekNextStartedActivity() != null }
        val detail = shadowOf(screen).nextStartedActivity
        assertEquals(DetailActivity::class.java.name, detail.component!!.className)
        // The first id in the array resolves to apple through WordManager, so the tapped result is
        // now known locally.
        assertEquals("apple", WordManager.getInstance().findWordById(detail.getIntArrayExtra("KeyWord_Ids_Array")!![0])!!.word)

        // a non-member has used up the day's searches: the next one is refused and the list stays
        val limit = AppCfgManager.instance.onlineDictTimes
        // Raises the counter from its current value up to the limit; for example, a limit of 5
        // with 1 search used means 4 increments.
        repeat(limit - DailyCounter.getInstance().getCount(DailyCounter.CountType.OnlineDict)) { DailyCounter.getInstance().increment(DailyCounter.CountType.OnlineDict) }
        screen.findViewById<SearchView>(R.id.search_view).setQuery("tree", true)
        assertEquals(screen.getString(R.string.tips_member_description_online_dict, limit), ShadowToast.getTextOfLatestToast())
        // The refused search leaves the 28 earlier results in place.
        assertEquals(28, list.adapter.count)
    }
}
