/*
 * Sends a word report from ReclaimWordActivity to the ApiServerRule's server for a word in a
 * selected book. Setup writes one word into the book's database and selects the book. Teardown
 * removes the book from the profile cache and clears WordManager's caches so later tests do not
 * see it. The test checks the toolbar, submits typed text and reads back the single report the
 * server stored.
 */
package com.ou.wordtree.root.setting.reclaimword

import android.content.Intent
import android.widget.Button
import android.widget.EditText
import app.legacy.Book2
import app.legacy.BookManager
import app.quiz.result.WordDetail
import app.ui.util.ContextHolder
import com.ou.android.network.ApiServerRule
import com.ou.wordtree.R
import com.ou.wordtree.common.RestartState
import com.ou.wordtree.common.TEApplication
import com.ou.wordtree.managers.WordManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ReclaimWordActivityTest {
    @get:Rule
    val api = ApiServerRule()

    /**
     * Book 131 has its text database named Book_131, and book.dbPath is where the word is written.
     */
    private val book = Book2().apply { id = 131; name = "四级词汇"; textDb = "Book_131" }

    @After
    fun noBookLeft() {
        BookManager.UserProfileCache.getInstance().remove(book)
        WordManager.getInstance().clearCaches()
    }

    @Before
    fun downloadedBook() {
        TEApplication.appContext = RuntimeEnvironment.getApplication()
        ContextHolder.getInstance().setContext(RuntimeEnvironment.getApplication())
        RestartState.markKilledRestart()
        // The fields are used as in the quiz tests: flag and phonetic carry the group,
        // successCount and spelling the lesson, and titleCn1 the meaning.
        wordbook.db.WordManager.getDbPaths().insertWord(WordDetail().apply {
            word = "apple"; flag = 1; phonetic = "Part 1"; successCount = 1; spelling = "Unit 1"; titleCn1 = "n. 苹果"
        }, book.dbPath)
        BookManager.getInstance().select(book)
        // The caches are cleared after selecting so the activity reads the book with the new word.
        WordManager.getInstance().clearCaches()
    }

    @Test
    fun wordReportReachesTheServer() {
        val intent = Intent(RuntimeEnvironment.getApplication(), ReclaimWordActivity::class.java).putExtra("KEY_WORD", "apple")
        val activity = Robolectric.buildActivity(ReclaimWordActivity::class.java, intent).setup().get()
        // The toolbar shows the screen's title and the back arrow.
        assertEquals(activity.getString(R.string.title_reclaim_word), activity.toolbar.title)
        assertTrue(activity.toolbar.navigationIcon != null)
        activity.findViewById<EditText>(R.id.et_input).setText("The meaning misses the verb.")
        activity.findViewById<Button>(R.id.btn_buttonSeven).performClick()
        api.await { activity.isFinishing }
        val report = api.server.state.reclaimed_words.single()
        assertEquals("apple", report["word"])
        assertEquals("四级词汇", report["book_name"])
        // The content only has to end with the typed text; anything the screen puts before it is
        // allowed.
        assertTrue(report["content"]!!.endsWith("The meaning misses the verb."))
        assertTrue(org.robolectric.shadows.ShadowToast.showedToast(activity.getString(R.string.toast_sent_successfully)))
    }
}
