package app.db

import app.legacy.Book2
import app.legacy.BookManager
import app.ui.util.ContextHolder
import com.ou.wordtree.managers.plan.Box
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class PlanDatabaseTest {

    @Before
    fun setUp() {
        ContextHolder.getInstance().setContext(RuntimeEnvironment.getApplication())
        BookManager.UserProfileCache.getInstance().select(Book2().apply { id = 9; name = "雅思"; textDb = "Book_9" })
        PlanDatabase.getInstance().resetTables()
    }

    /** A plan's rows go into the current book's learn database and come back as pieces, boxes and learns. */
    @Test
    fun planRowsComeBackFromTheBooksDatabase() {
        val db = PlanDatabase.getInstance()
        val planId = db.nextPlanId()
        val plan = DBPlan(planId, "雅思计划", 9, 2, Date(), "0,1", 0)
        db.savePlan(plan, listOf(DBPiece(planId, 0, 11), DBPiece(planId, 0, 12), DBPiece(planId, 1, 13)),
            listOf(DBBox(planId, 0, 0, 0), DBBox(planId, 1, 1, 0), DBBox(planId, 1, 0, 1)))
        db.insertLearn(DBLearn(planId, 9, 0, 0, 0, 11, Date()))

        val stored = db.findPlanByBookId(9)!!
        assertEquals("雅思计划", stored.planName)
        assertEquals("0,1", stored.distances)
        assertEquals(listOf(listOf(11, 12), listOf(13)), stored.toPieceSet().map { it.wordIds })
        assertEquals(setOf(Box(0, 0), Box(1, 0), Box(0, 1)), stored.toBoxSet().toSet())
        assertEquals(listOf(11), stored.toLearnSet().map { it.wordId })
        assertEquals(planId + 1, db.nextPlanId())

        db.deleteLearns(planId)
        assertEquals(emptyList<Int>(), stored.toLearnSet().map { it.wordId })
        db.deletePlan(stored)
        assertNull(db.findPlanByBookId(9))
    }
}
