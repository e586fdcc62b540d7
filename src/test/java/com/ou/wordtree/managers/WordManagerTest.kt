/*
 * Writes words into a book database through wordbook.db.WordManager, selects that book, and checks
 * how this package's WordManager groups them into units and stores progress. clearCaches is called
 * before each read so the manager reads the selected book's stored rows, and progress is checked
 * only after a second clearCaches.
 */
package com.ou.wordtree.managers

import app.legacy.Book2
import app.legacy.BookManager
import app.quiz.result.Outcome
import app.quiz.result.WordDetail
import app.ui.util.ContextHolder
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class WordManagerTest {
    /**
     * Builds a WordDetail whose part goes to flag and phonetic, unit id to successCount, unit name
     * to spelling and meaning to titleCn1; part defaults to 1.
     */
    private fun entry(word: String, unitId: Int, unit: String, meaning: String, part: Int = 1) = WordDetail().apply {
        this.word = word
        flag = part
        phonetic = "Part $part"
        successCount = unitId
        spelling = unit
        titleCn1 = meaning
    }

    @Test
    fun bookWordsAreListedMarkedAndReadBackAfterRestart() {
        ContextHolder.getInstance().setContext(RuntimeEnvironment.getApplication())
        val book = Book2().apply { id = 112; name = "四级词汇"; textDb = "Book_112" }
        val words = wordbook.db.WordManager.getDbPaths()
        words.insertWord(entry("apple", 1, "Unit 1", "n. 苹果"), book.dbPath)
        words.insertWord(entry("pear", 1, "Unit 1", "n. 梨"), book.dbPath)
        words.insertWord(entry("river", 2, "Unit 2", "n. 河"), book.dbPath)
        BookManager.getInstance().select(book)

        val manager = WordManager.getInstance()
        // Drops cached data so the groups below come from the newly selected book.
        manager.clearCaches()
        assertEquals(listOf("Unit 1", "Unit 2"), manager.getUnitGroups().map { it.name })
        assertEquals(listOf("apple", "pear"), manager.getUnitGroups()[0].items.map { it.word })
        manager.findWordByTitle("pear")!!.recordOutcome(Outcome.Succeeded)
        manager.findWordByTitle("apple")!!.updateLearnedCount(2)

        // A second clear forces a reread, so the streak and favourites below come only from what
        // was stored.
        manager.clearCaches()
        // One recorded success gives a streak of 1.
        assertEquals(1, manager.findWordByTitle("pear")!!.streak)
        assertEquals(listOf(2), manager.getFavoriteIds())
    }

    @Test
    fun aPartsFirstUnitHoldsItsOwnWordsWhenTheLastPartEndsWithTheSameUnitId() {
        ContextHolder.getInstance().setContext(RuntimeEnvironment.getApplication())
        val book = Book2().apply { id = 113; name = "六级词汇"; textDb = "Book_113" }
        val words = wordbook.db.WordManager.getDbPaths()
        words.insertWord(entry("apple", 1, "Unit 1", "n. 苹果"), book.dbPath)
        // Same unit id 1 as apple but part 2; the grouping must still give two units, apple alone
        // in the first and river alone in the second.
        words.insertWord(entry("river", 1, "Unit 1", "n. 河", part = 2), book.dbPath)
        BookManager.getInstance().select(book)

        val manager = WordManager.getInstance()
        manager.clearCaches()
        assertEquals(listOf(listOf("apple"), listOf("river")), manager.getUnitGroups().map { unit -> unit.items.map { it.word } })
    }
}
