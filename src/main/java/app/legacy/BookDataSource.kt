package app.legacy

import android.database.Cursor
import app.book.db.BookDbPath
import app.storage.DbSource
import app.storage.getInt
import app.storage.getString2
import app.storage.queryFirst
import app.storage.queryList
import com.ou.wordtree.networkmanager.Book

/** The catalogue rows are the book records themselves. */
typealias BookMeta = Book2

typealias BookListRepository = BookDataSource

/**
 * The downloaded book catalogue: the "BookList" database, one table per script
 * (Book.kTable_Books()), with the columns named in networkmanager/Book.java.
 */
class BookDataSource private constructor() : DbSource {
    companion object {
        private val sharedInstance by lazy { BookDataSource() }

        @JvmStatic
        fun getInstance(): BookDataSource = sharedInstance
    }

    override fun getDatabasePath(): String = BookDbPath("BookList").sqlite

    private fun readBook(c: Cursor): Book2 = Book2().apply {
        id = c.getInt(Book.kBooksCol_BookId)
        name = c.getString2(Book.kBooksCol_BookName)
        categoryName = c.getString2(Book.kBooksCol_CategoryName)
        textDb = c.getString2(Book.kBooksCol_TextDb)
        unitsCount = c.getInt(Book.kBooksCol_UnitsCount)
        wordsCount = c.getInt(Book.kBooksCol_WordsCount)
        price = c.getInt(Book.kBooksCol_NeedGolds)
        isVisible = c.getInt(Book.kBooksCol_Visible) != 0
    }

    /** The visible books in catalogue order; null when the catalogue is not downloaded. */
    fun getBookList(): List<Book2>? = queryList(
        "SELECT * FROM ${Book.kTable_Books()} WHERE ${Book.kBooksCol_Visible} != 0 ORDER BY ${Book.kBooksCol_BookId}"
    ) { readBook(it) }

    fun getBooks(): List<Book2>? = getBookList()

    fun getBook(bookId: Int): Book2? = queryFirst(
        "SELECT * FROM ${Book.kTable_Books()} WHERE ${Book.kBooksCol_BookId} = ?", arrayOf(bookId.toString())
    ) { readBook(it) }
}
