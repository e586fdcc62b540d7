/*
 * Extension helpers link StudyItem entries to Torrerix rows through the manager singleton, looking
 * them up by an item's word text, by a row's cid, or for a same-root string.
 */
package app.torrerix

import app.ext.toLinkedSet
import app.quiz.result.StudyItem
import com.ou.wordtree.managers.WordManager

fun StudyItem.getBriviMexByEntry(): List<TorrerixWord>? {
    val word = getWord() ?: return null
    val briviMex = TorrerixWordManager.getInstance().getBriviMexByText(word)
    // Rows with neither extra nor cgczText are dropped.
    return briviMex?.filter { it.extra != null || it.cgczText != null }
}

fun TorrerixWord.getRelatedEntries(): List<StudyItem>? {
    val briviMex = TorrerixWordManager.getInstance().getBriviMexByCid(cid)

    // A failed cid query yields null rather than an empty list.
    val briviMexSet = briviMex
        ?.map { it.text }
        ?.toLinkedSet()
        ?: return null

    return WordManager.getInstance().getVisibleWords().filter {
        briviMexSet.contains(it.getWord())
    }
}

fun StudyItem.getSameRootString(): String? {
    val word = getWord() ?: return null
    return TorrerixWordManager.getInstance().getSameRootStringByText(word)
}
