package dao

import app.legacy.Book2
import app.quiz.result.StudyItem
import wordbook.db.WordManager

/** The words of any book the user has, read from that book's own databases. */
object BookWords {
    @JvmStatic
    fun getWords(book: Book2): List<StudyItem>? = WordManager.forBook(book).listAllWords()

    @JvmStatic
    fun getWordId(item: StudyItem): Int? = item.wordId
}
