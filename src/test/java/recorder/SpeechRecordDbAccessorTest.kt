package recorder

import app.legacy.Book2
import app.legacy.BookManager
import app.ui.util.ContextHolder
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SpeechRecordDbAccessorTest {
    @Test
    fun recordingIsFoundByItsWordInTheCurrentBook() {
        ContextHolder.getInstance().setContext(RuntimeEnvironment.getApplication())
        BookManager.getInstance().select(Book2().apply { id = 4; name = "高考词汇"; textDb = "Book_4" })
        val records = SpeechRecordDbAccessor.instance
        records.saveRecord(" apple ", byteArrayOf(1, 2, 3))

        assertArrayEquals(byteArrayOf(1, 2, 3), records.findRecord("apple")?.pronData)
        records.deleteRecord("apple", BookManager.store.path!!)
        assertNull(records.findRecord("apple"))
    }
}
