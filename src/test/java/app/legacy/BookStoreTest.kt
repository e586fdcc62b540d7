package app.legacy

import org.robolectric.RuntimeEnvironment
import app.ui.util.ContextHolder
import app.ui.util.NotificationCenter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BookStoreTest {
    @Before
    fun setUp() {
        ContextHolder.getInstance().setContext(RuntimeEnvironment.getApplication())
    }

    private fun book(id: Int, name: String) = Book2().apply { this.id = id; this.name = name; textDb = "Book_$id" }

    @Test
    fun chosenBookIsCurrentAfterRestart() {
        var told: Any? = null
        NotificationCenter.getInstance().addObserver(BookManager.getChangeNotification()) { _, book -> told = book }
        BookManager.getInstance().addBook(book(3, "四级词汇"))
        BookManager.UserProfileCache.getInstance().select(book(7, "六级词汇"))
        assertEquals(7, (told as Book2).id)

        val restarted = BookManager.UserProfileCache()
        assertEquals("六级词汇", restarted.currentBook?.name)
        assertEquals(listOf(3, 7), restarted.books.map { it.id }.filter { it == 3 || it == 7 })
        assertEquals(restarted.path, BookManager.getUserDataFolder() + "7.sqlite")
    }

    @Test
    fun removingTheCurrentBookLeavesNone() {
        val store = BookManager.UserProfileCache()
        store.select(book(5, "考研词汇"))
        store.remove(book(5, "考研词汇"))
        assertNull(store.currentBook)
        assertNull(BookManager.UserProfileCache().path)
    }
}
