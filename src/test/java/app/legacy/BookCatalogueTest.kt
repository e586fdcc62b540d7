package app.legacy

import android.database.sqlite.SQLiteDatabase
import app.book.db.BookDbPath
import app.ui.util.ContextHolder
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BookCatalogueTest {
    @Test
    fun catalogueBooksAndCategories() {
        ContextHolder.getInstance().setContext(RuntimeEnvironment.getApplication())
        app.ui.util.LanguageManager.getInstance().setContext(RuntimeEnvironment.getApplication())
        val t = com.ou.wordtree.networkmanager.Book.kTable_Books()
        val db = SQLiteDatabase.openOrCreateDatabase(BookDbPath("BookList").sqlite, null)
        db.execSQL("CREATE TABLE \"$t\"(\"bookId\" INTEGER PRIMARY KEY, \"bookName\" TEXT, \"categoryName\" TEXT, \"textDb\" TEXT, \"unitsCount\" INTEGER, \"wordsCount\" INTEGER, \"needGolds\" INTEGER, \"visible\" INTEGER)")
        db.execSQL("INSERT INTO \"$t\" VALUES (1, '四级', '大学', 'Book_1', 10, 2000, 0, 1), (2, '六级', '大学', 'Book_2', 12, 2500, 5, 1), (3, '中考', '中学', 'Book_3', 8, 1600, 0, 0)")
        db.close()
        assertEquals(listOf(1, 2), BookDataSource.getInstance().getBookList()!!.map { it.id })
        assertEquals("Book_2", BookListRepository.getInstance().getBook(2)!!.textDb)
        assertEquals(listOf("大学"), CategoryManager.getInstance().loadCategories().map { it.name })
    }
}
