package app.sandbox

import app.db.PlanDatabase
import app.legacy.Book2
import app.legacy.BookManager
import app.plan.PlanRecords
import app.quiz.result.WordDetail
import app.ui.util.ContextHolder
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** How the plan store splits a book's words into days, and what an edit keeps. */
@RunWith(RobolectricTestRunner::class)
class SandboxManagerTest {
    private val book = Book2().apply { id = 32; name = "六级词汇"; textDb = "Book_32" }

    /** Later tests in the same process start without this book. */
    @After
    fun noBookLeft() = BookManager.UserProfileCache.getInstance().remove(book)

    @Before
    fun setUp() {
        ContextHolder.getInstance().setContext(RuntimeEnvironment.getApplication())
        (1..7).forEach { n ->
            wordbook.db.WordManager.getDbPaths().insertWord(WordDetail().apply {
                word = "word$n"; flag = 1; phonetic = "Part 1"; successCount = 1; spelling = "Unit 1"; titleCn1 = "词$n"
            }, book.dbPath)
        }
        BookManager.getInstance().select(book)
        PlanDatabase.getInstance().resetTables()
        SandboxManager.planStore().remove(book.id)
    }

    private fun daySizes(plan: com.ou.wordtree.managers.plan.Plan) = plan.pieces.sortedBy { it.pieceNo }.map { it.wordIds.size }

    @Test
    fun aChangedDayKeepsEarlierDaysAndRepeatCarriesTheNewCountForward() {
        val plan = SandboxManager.createPlan(null, "六级", book, 3, listOf(0, 1))
        assertEquals(listOf(3, 3, 1), daySizes(plan))

        // Day 2 takes 1 word; the rest follow at the plan's 3 a day.
        assertEquals(listOf(3, 1, 3), daySizes(SandboxManager.changeDayWordCount(plan, Pair(1, 1), false)))
        // With repeat, the days after it take 1 a day too.
        val repeated = SandboxManager.changeDayWordCount(plan, Pair(1, 1), true)
        assertEquals(listOf(3, 1, 1, 1, 1), daySizes(repeated))
        assertEquals(1, repeated.wordCount)
        // A day set to 0 moves all its words to the days after it.
        val skipped = SandboxManager.changeDayWordCount(plan, Pair(0, 0), false)
        assertEquals(listOf(1 to 3, 2 to 3, 3 to 1), skipped.pieces.sortedBy { it.pieceNo }.map { it.pieceNo to it.wordIds.size })
    }

    @Test
    fun anEditedPlanKeepsItsIdAndWhatWasLearned() {
        val plan = SandboxManager.createPlan(null, "六级", book, 3, listOf(0, 1))
        PlanRecords.save(plan)
        plan.markLearned(plan.pieces[0].wordIds[0], plan.dayOfs[0])

        val edited = SandboxManager.createPlan(plan.planId, "六级（改）", book, 2, listOf(0, 2))
        PlanRecords.save(edited)
        SandboxManager.planStore().remove(book.id)
        val stored = SandboxManager.loadPlan(book.id)!!
        assertEquals(plan.planId, stored.planId)
        assertEquals("六级（改）", stored.name)
        assertEquals(listOf(2, 2, 2, 1), daySizes(stored))
        assertEquals(listOf(plan.pieces[0].wordIds[0]), stored.learns.map { it.wordId })
    }
}
