/*
 * Stores study plans in four tables keyed by planId: P_Plan holds one row per plan, and P_Piece,
 * P_Box and P_Learn hold its child rows. A single lazily built instance creates any missing tables
 * on first use. Finders run a parameterized SELECT and map each cursor row with the matching parse
 * method. Writers build SQL plus argument lists and pass them to the app.storage helpers. planName
 * and distances are written through the encryption helper and read back through the decrypting
 * one.
 */
package app.db

import android.database.Cursor
import app.ext.formatDateTime
import app.storage.DbHandle
import app.storage.DbSource
import app.storage.execBatch
import app.storage.execSchema
import app.storage.execSql
import app.storage.getDate
import app.storage.getDecryptedString
import app.storage.getEncryptedOrEmpty
import app.storage.getInt
import app.storage.orUnit
import app.storage.queryFirst
import app.storage.queryList
import app.storage.queryMaxInt
import app.db.DBBox as Box2
import app.db.DBLearn as Learn2
import app.db.DBPiece as Piece2
import app.db.DBPlan as Plan2
import java.util.Date

class PlanDatabase : DbSource {
    companion object {
        /**
         * SYNCHRONIZED means that concurrent first calls to getInstance build only one
         * PlanDatabase, so the table setup in init runs once per process.
         */
        private val lazyInstance: Lazy<PlanDatabase> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { PlanDatabase() }
        fun getInstance(): PlanDatabase = lazyInstance.value
    }

    init {
        // This runs during construction, so the CREATE TABLE IF NOT EXISTS statements have been
        // issued before any caller gets the instance.
        ensureTables()
    }

    private fun parsePlanRow(cursor: Cursor): Plan2 {
        val plan = Plan2()
        plan.planId = getInt(cursor, "planId")
        // planName and distances are stored encrypted (see buildPlanReplace) and are decrypted
        // here as they are read.
        plan.planName = getDecryptedString(cursor, "planName")
        plan.bookId = getInt(cursor, "bookId")
        plan.countPerDay = getInt(cursor, "countPerDay")
        plan.startDate = getDate(cursor, "startDate")
        plan.distances = getDecryptedString(cursor, "distances")
        plan.process = getInt(cursor, "process")
        return plan
    }

    private fun parsePieceRow(cursor: Cursor): Piece2 {
        val piece = Piece2()
        piece.planId = getInt(cursor, "planId")
        piece.pieceNo = getInt(cursor, "pieceNo")
        piece.wordId = getInt(cursor, "wordId")
        return piece
    }

    private fun parseBoxRow(cursor: Cursor): Box2 {
        val box = Box2()
        box.planId = getInt(cursor, "planId")
        box.num = getInt(cursor, "num")
        box.distance = getInt(cursor, "distance")
        box.pieceNo = getInt(cursor, "pieceNo")
        return box
    }

    private fun parseLearnRow(cursor: Cursor): Learn2 {
        val learn = Learn2()
        learn.planId = getInt(cursor, "planId")
        learn.bookId = getInt(cursor, "bookId")
        learn.num = getInt(cursor, "num")
        learn.distance = getInt(cursor, "distance")
        learn.pieceNo = getInt(cursor, "pieceNo")
        learn.wordId = getInt(cursor, "wordId")
        learn.learnDate = getDate(cursor, "learnDate")
        return learn
    }

    fun findPlanByBookId(bookId: Int): Plan2? {
        // queryFirst maps a single row, so if several plans share a bookId, only one of them comes
        // back.
        return queryFirst(this, "SELECT * FROM  P_Plan  WHERE bookId = ? ", arrayOf(bookId.toString())) {
            parsePlanRow(it)
        }
    }

    fun findPiecesByPlanId(planId: Int): List<Piece2>? {
        return queryList(this, "SELECT * FROM  P_Piece  WHERE planId = ? ", arrayOf(planId.toString())) {
            parsePieceRow(it)
        }
    }

    fun findBoxes(planId: Int, pieceNo: Int?): List<Box2>? {
        // A null pieceNo widens the query to every box of the plan. Otherwise both planId and
        // pieceNo must match.
        return if (pieceNo != null) {
            queryList(this, "SELECT * FROM  P_Box  WHERE planId = ?    AND pieceNo = ?", arrayOf(planId.toString(), pieceNo.toString())) {
                parseBoxRow(it)
            }
        } else {
            queryList(this, "SELECT * FROM  P_Box  WHERE planId = ? ", arrayOf(planId.toString())) {
                parseBoxRow(it)
            }
        }
    }

    fun findLearnsByPlanId(planId: Int): List<Learn2>? {
        return queryList(this, "SELECT * FROM  P_Learn  WHERE planId = ? ", arrayOf(planId.toString())) {
            parseLearnRow(it)
        }
    }

    fun nextPlanId(): Int {
        // The new id is one above the largest stored planId. With plans 3 and 7 saved, the next id
        // is 8. Gaps left by deleted plans are not reused.
        return queryMaxInt(this, "planId", "P_Plan") + 1
    }

    private fun buildPlanReplace(plan: Plan2): Pair<String, List<Any?>>? {
        val planId = plan.planId
        val bookId = plan.bookId
        val countPerDay = plan.countPerDay
        val distances = plan.distances
        // All four values are required. If any is null, no SQL is built and savePlan writes
        // nothing.
        if (planId == null || bookId == null || countPerDay == null || distances == null) return null

        val args = ArrayList<Any?>()
        args.add(planId)
        // planName may be null, and the helper converts it to the stored encrypted or empty value.
        args.add(getEncryptedOrEmpty(this, plan.planName))
        args.add(bookId)
        args.add(countPerDay)
        args.add(orUnit(this, plan.startDate?.let { formatDateTime(it) }))
        args.add(getEncryptedOrEmpty(this, distances))
        // A missing process value is stored as 0.
        args.add((plan.process ?: 0))
        // REPLACE overwrites any row with the same planId primary key, so saving an existing plan
        // updates it instead of failing.
        return Pair("REPLACE INTO P_Plan (planId, planName, bookId, countPerDay, startDate, distances, process) VALUES(?, ?, ?, ?, ?, ?, ?)", args)
    }

    private fun buildPieceInsert(piece: Piece2): Pair<String, List<Any?>>? {
        val planId = piece.planId
        val pieceNo = piece.pieceNo
        val wordId = piece.wordId
        // A piece row needs all three fields. When this returns null, savePlan skips the row.
        if (planId == null || pieceNo == null || wordId == null) return null

        val args = ArrayList<Any?>()
        args.add(planId)
        args.add(pieceNo)
        args.add(wordId)
        return Pair("INSERT INTO P_Piece (planId, pieceNo, wordId ) VALUES(?, ?, ?)", args)
    }

    private fun buildBoxInsert(box: Box2): Pair<String, List<Any?>>? {
        val planId = box.planId
        val num = box.num
        val distance = box.distance
        val pieceNo = box.pieceNo
        if (planId == null || num == null || distance == null || pieceNo == null) return null

        val args = ArrayList<Any?>()
        args.add(planId)
        args.add(num)
        args.add(distance)
        args.add(pieceNo)
        return Pair("INSERT INTO P_Box (planId, num, distance, pieceNo ) VALUES(?, ?, ?, ?)", args)
    }

    private fun buildLearnInsert(learn: Learn2): Pair<String, List<Any?>>? {
        val wordId = learn.wordId
        // Only wordId is required. Every other value passes through orUnit, so a Learn that holds
        // only a wordId can still be inserted.
        if (wordId == null) return null

        val args = ArrayList<Any?>()
        args.add(orUnit(this, learn.planId))
        args.add(orUnit(this, learn.bookId))
        args.add(orUnit(this, learn.num))
        args.add(orUnit(this, learn.distance))
        args.add(orUnit(this, learn.pieceNo))
        args.add(wordId)
        args.add(orUnit(this, learn.learnDate?.let { formatDateTime(it) }))
        return Pair("INSERT INTO P_Learn (planId, bookId, num, distance, pieceNo, wordId, learnDate ) VALUES(?, ?, ?, ?, ?, ?, ?)", args)
    }

    fun deletePlan(plan: Plan2) {
        // Without a planId there is nothing to match, so the method returns without touching the
        // database.
        val planId = plan.planId ?: return
        val statements = ArrayList<String>()
        val args = ArrayList<Array<Any?>>()
        statements.add("DELETE FROM P_Plan  WHERE planId = ? ")
        args.add(arrayOf(planId))
        statements.add("DELETE FROM P_Piece  WHERE planId = ? ")
        args.add(arrayOf(planId))
        statements.add("DELETE FROM P_Box  WHERE planId = ? ")
        args.add(arrayOf(planId))
        statements.add("DELETE FROM P_Learn  WHERE planId = ? ")
        args.add(arrayOf(planId))
        // All four deletes go to execBatch together, removing the plan row and every Piece, Box
        // and Learn row with that planId.
        execBatch(this, statements.toTypedArray(), args.toTypedArray())
    }

    fun savePlan(plan: Plan2, pieces: List<Piece2>, boxes: List<Box2>) {
        val planId = plan.planId ?: return
        // If the plan lacks a required field, the whole save is dropped, and the old pieces and
        // boxes stay in place.
        val planSql = buildPlanReplace(plan) ?: return

        val statements = ArrayList<String>()
        val args = ArrayList<Array<Any?>>()
        statements.add(planSql.first)
        args.add(planSql.second.toTypedArray())

        // Old pieces and boxes are deleted before the new ones are inserted, so the tables end up
        // holding exactly the rows passed in. Reversing the order would wipe out the fresh
        // inserts. P_Learn rows are left untouched.
        statements.add("DELETE FROM P_Piece  WHERE planId = ? ")
        args.add(arrayOf(planId))

        statements.add("DELETE FROM P_Box  WHERE planId = ? ")
        args.add(arrayOf(planId))

        for (p in pieces) {
            // A piece or box with a missing field is dropped silently, and the rest of the batch
            // still runs.
            val sql = buildPieceInsert(p)
            if (sql != null) {
                statements.add(sql.first)
                args.add(sql.second.toTypedArray())
            }
        }

        for (b in boxes) {
            val sql = buildBoxInsert(b)
            if (sql != null) {
                statements.add(sql.first)
                args.add(sql.second.toTypedArray())
            }
        }

        execBatch(this, statements.toTypedArray(), args.toTypedArray())
    }

    fun insertLearn(learn: Learn2) {
        val insert = buildLearnInsert(learn) ?: return
        execSql(this, insert.first, insert.second.toTypedArray())
    }

    fun deleteLearns(planId: Int, ids: List<Int>? = null) {
        if (ids != null) {
            // The ids are written into the SQL text rather than bound, so ids [3, 5] give IN (3,
            // 5). They are Ints, so only digits, minus signs and commas appear.
            val idText = ids.joinToString(separator = ", ")
            execSql(this, "DELETE FROM P_Learn  WHERE planId = ?  AND wordId IN ($idText)", arrayOf(planId))
        } else {
            // A null ids list removes every learn row of the plan.
            execSql(this, "DELETE FROM P_Learn  WHERE planId = ? ", arrayOf(planId))
        }
    }

    private fun createTables() {
        // IF NOT EXISTS lets this run on every call: existing tables and their rows are kept.
        execSchema(this, "CREATE TABLE IF NOT EXISTS \"P_Plan\"(\"planId\" INTEGER PRIMARY KEY NOT NULL, \"planName\" TEXT, \"bookId\" INTEGER, \"countPerDay\" TEXT, \"startDate\" TIMESTAMP, \"distances\" TEXT, \"process\" INTEGER )")
        execSchema(this, "CREATE TABLE IF NOT EXISTS \"P_Piece\"(\"planId\" INTEGER, \"pieceNo\" INTEGER, \"wordId\" INTEGER )")
        execSchema(this, "CREATE TABLE IF NOT EXISTS \"P_Box\"(\"planId\" INTEGER, \"num\" INTEGER, \"distance\" INTEGER, \"pieceNo\" INTEGER )")
        execSchema(this, "CREATE TABLE IF NOT EXISTS \"P_Learn\"(\"planId\" INTEGER, \"bookId\" INTEGER, \"num\" INTEGER, \"distance\" INTEGER, \"pieceNo\" INTEGER, \"wordId\" INTEGER, \"learnDate\" TIMESTAMP )")
    }

    fun ensureTables() {
        createTables()
    }

    fun resetTables() {
        // This only creates tables that are missing. It drops and clears nothing.
        createTables()
    }

    override fun shouldCheckAfterOpen(): Boolean = true

    // app.storage's extensions, with the receiver as the first argument
    private fun getInt(c: Cursor, col: String): Int = c.getInt(col)
    private fun getDate(c: Cursor, col: String): Date? = c.getDate(col)
    private fun queryMaxInt(h: DbHandle, col: String, table: String): Int = h.queryMaxInt(col, table)
    private fun getEncryptedOrEmpty(h: DbHandle, value: String?): Any = h.getEncryptedOrEmpty(value)
    private fun orUnit(h: DbHandle, value: Any?): Any = h.orUnit(value)
    private fun formatDateTime(date: Date): String = date.formatDateTime()
    /**
     * deletePlan and savePlan do not read the Boolean that execBatch returns.
     */
    private fun execBatch(h: DbHandle, sqls: Array<String>, params: Array<Array<Any?>>): Boolean = h.execBatch(sqls, params)
}
