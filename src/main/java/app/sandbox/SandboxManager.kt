package app.sandbox

import app.db.PlanDatabase
import app.db.DBPlan as Plan2
import app.db.toBoxSet
import app.db.toLearnSet
import app.db.toPieceSet
import app.legacy.Book2
import app.legacy.BookManager
import com.ou.wordtree.managers.plan.Box
import com.ou.wordtree.managers.plan.Piece
import com.ou.wordtree.managers.plan.Plan
import dao.BookWords
import java.util.Date

/**
 * The plan store: one plan per book, kept in PlanDatabase and cached here by book id, and the
 * sandbox of the current book, whose plan is loaded at start and again when the book changes.
 * A plan's words are split into pieces, one a day; each piece gets one box per distance, so a
 * piece learned on day n comes back on day n + distance.
 */
class SandboxManager {

    /** The current book's part of the store. */
    inner class Sandbox(val bookId: Int) {
        val plan: Plan?
            get() = store.get(bookId)

        /** The plan tables live in each book's learn database, so they are made for this book first. */
        fun start() {
            PlanDatabase.getInstance().ensureTables()
            loadPlan(bookId)
        }
    }

    /** Plans by book id. */
    class PlanStore {
        private val plans = mutableMapOf<Int, Plan>()

        fun get(bookId: Int): Plan? = synchronized(plans) { plans[bookId] }

        /** Keeps the plan as its book's plan; null keeps nothing. */
        fun savePlan(plan: Plan?) {
            plan ?: return
            synchronized(plans) { plans[plan.unitId] = plan }
        }

        fun remove(bookId: Int) {
            synchronized(plans) { plans.remove(bookId) }
        }
    }

    private var current: Sandbox? = null

    /** The sandbox of the current book, null without a current book. */
    fun getCurrent(): Sandbox? {
        val bookId = BookManager.UserProfileCache.getProfile().currentBook?.id ?: return null
        current?.let { if (it.bookId == bookId) return it }
        return Sandbox(bookId).also { current = it }
    }

    /** The current book changed: its plan is loaded afresh. */
    fun refresh() {
        current?.let { store.remove(it.bookId) }
        current = null
        getCurrent()?.start()
    }

    fun getCurrentPlan(): Plan? = getCurrent()?.plan

    companion object Engine {
        private val store = PlanStore()

        @JvmField
        val instance = SandboxManager()

        @JvmStatic
        fun getInstance(): SandboxManager = instance

        @JvmStatic
        fun getManager(): SandboxManager = instance

        fun planStore(): PlanStore = store

        /** The book's plan from the store, else from the database; null when it has none. */
        fun loadPlan(unitId: Int): Plan? {
            store.get(unitId)?.let { return it }
            val record = PlanDatabase.getInstance().findPlanByBookId(unitId) ?: return null
            return toPlan(record).also { store.savePlan(it) }
        }

        fun findPlanById(bookId: Int): Plan? = loadPlan(bookId)

        /** Ids of the book's words, in the book's order. */
        fun getWords(book: Book2): List<Int> {
            return BookWords.getWords(book)?.mapNotNull { BookWords.getWordId(it) } ?: listOf()
        }

        /**
         * A plan for the book: its words in pieces of countPerDay, piece n learned on day n.
         * An existing plan (planId given) keeps what was learned in it.
         */
        fun createPlan(planId: Int?, name: String?, book: Book2, countPerDay: Int, distances: List<Int>): Plan {
            val pieces = getWords(book).chunked(countPerDay.coerceAtLeast(1))
                .mapIndexed { index, ids -> Piece(index, ids) }
            val learns = planId?.let { id -> loadPlan(book.id)?.takeIf { it.planId == id }?.learns }
            return Plan(planId, name, Date(), distances, 0, book.id, countPerDay,
                pieces, boxesOf(pieces, distances), learns ?: listOf())
        }

        /**
         * The plan with day dayAndCount.first given dayAndCount.second new words; the words after
         * them follow in pieces of the plan's count, or of the new count when repeat is set.
         * Earlier days stay as they are.
         */
        fun changeDayWordCount(plan: Plan, dayAndCount: Pair<Int, Int>, repeat: Boolean): Plan {
            val (dayIndex, count) = dayAndCount
            val sorted = plan.pieces.sorted()
            val kept = sorted.filter { it.pieceNo < dayIndex }
            val rest = sorted.filter { it.pieceNo >= dayIndex }.flatMap { it.wordIds }
            val countPerDay = if (repeat) count else plan.wordCount
            val pieces = kept.toMutableList()
            if (count > 0 && rest.isNotEmpty()) {
                pieces.add(Piece(dayIndex, rest.take(count)))
            }
            rest.drop(count).chunked(countPerDay.coerceAtLeast(1)).forEachIndexed { index, ids ->
                pieces.add(Piece(dayIndex + 1 + index, ids))
            }
            return Plan(plan.planId, plan.name, plan.startDate, plan.distances,
                plan.toRecord().process ?: 0, plan.unitId, countPerDay,
                pieces, boxesOf(pieces, plan.distances), plan.learns)
        }

        private fun boxesOf(pieces: List<Piece>, distances: List<Int>): List<Box> {
            return pieces.flatMap { piece -> distances.map { Box(it, piece.pieceNo) } }
        }

        private fun toPlan(record: Plan2): Plan {
            val distances = record.distances.orEmpty().split(",").mapNotNull { it.trim().toIntOrNull() }
            return Plan(record.planId, record.planName, record.startDate, distances,
                record.process ?: 0, record.bookId ?: 0, record.countPerDay ?: 0,
                record.toPieceSet(), record.toBoxSet(), record.toLearnSet())
        }
    }
}
