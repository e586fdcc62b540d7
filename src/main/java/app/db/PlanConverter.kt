/*
 * Turns one plan's stored rows into the plan manager's Piece, Box and Learn objects. Each public
 * converter uses the plan's planId to fetch rows through the PlanDatabase singleton. It drops rows
 * that lack a required field and gathers the rest in an insertion-ordered set before returning a
 * list. A plan without a planId gives an empty list from every converter.
 */
package app.db

import app.ext.toLinkedSet
import app.db.DBBox as Box2
import app.db.DBLearn as Learn2
import app.db.DBPiece as Piece2
import app.db.DBPlan as Plan2
import com.ou.wordtree.managers.plan.Box
import com.ou.wordtree.managers.plan.Learn
import com.ou.wordtree.managers.plan.Piece

// ---------- Helper ----------

private fun filterBoxRows(plan: Plan2, pieceNo: Int? = null, num: Int? = null, distances: List<Int>? = null): List<Box2> {
    val planId = plan.planId ?: return emptyList()
    var result = PlanDatabase.getInstance().findBoxes(planId, pieceNo) ?: emptyList()

    // A row with a null num is compared as -1, so it passes this filter only when num is -1.
    if (num != null) result = result.filter { (it.num ?: -1) == num }

    if (distances != null) {
        val set = distances.toLinkedSet()
        // If the linked set comes back null, the distance filter is skipped and every row passes.
        if (set != null) result = result.filter { set.contains(it.distance ?: -1) }
    }

    return result
}

// ---------- Piece converter ----------

private fun loadPieces(plan: Plan2): List<Piece2> {
    val planId = plan.planId ?: return emptyList()
    return PlanDatabase.getInstance().findPiecesByPlanId(planId) ?: emptyList()
}

fun Plan2.toPieceSet(): List<Piece> {
    // toMutableSet gives a LinkedHashSet, so the returned list keeps pieces in the order they were
    // first seen.
    val result = emptySet<Piece>().toMutableSet()
    loadPieces(this).forEach { p ->
        val pieceNo = p.pieceNo ?: return@forEach
        val wordId = p.wordId ?: return@forEach

        // Rows that share a pieceNo are merged. Rows (pieceNo 2, word 10) and (pieceNo 2, word 11)
        // become one Piece 2 that holds both words. The lookup is a linear scan of the set.
        val existing = result.find { it.pieceNo == pieceNo }
        if (existing != null) {
            existing.addWordId(wordId)
        } else {
            result.add(Piece(pieceNo, listOf(wordId)))
        }
    }
    return result.toList()
}

// ---------- Box converter ----------

fun Plan2.toBoxSet(): List<Box> {
    val result = emptySet<Box>().toMutableSet()
    filterBoxRows(this).forEach { b ->
        val pieceNo = b.pieceNo ?: return@forEach
        val distance = b.distance ?: return@forEach
        val box = Box(distance, pieceNo)
        // Duplicates collapse by Box equality, so several P_Box rows with the same distance and
        // pieceNo give one Box.
        if (!result.contains(box)) result.add(box)
    }
    return result.toList()
}

// ---------- Learn converter ----------

private fun loadLearns(plan: Plan2): List<Learn2> {
    val planId = plan.planId ?: return emptyList()
    return PlanDatabase.getInstance().findLearnsByPlanId(planId) ?: emptyList()
}

fun Plan2.toLearnSet(): List<Learn> {
    val result = emptySet<Learn>().toMutableSet()
    // A row that lacks any of the seven fields is skipped completely.
    loadLearns(this).forEach { l ->
        val planId = l.planId ?: return@forEach
        val bookId = l.bookId ?: return@forEach
        val num = l.num ?: return@forEach
        val distance = l.distance ?: return@forEach
        val pieceNo = l.pieceNo ?: return@forEach
        val wordId = l.wordId ?: return@forEach
        val date = l.learnDate ?: return@forEach

        val learn = Learn()
        learn.planId = planId
        learn.bookId = bookId
        learn.num = num
        learn.distance = distance
        learn.pieceNo = pieceNo
        learn.wordId = wordId
        learn.date = date
        result.add(learn)
    }
    return result.toList()
}
