/*
 * Checks BookDownloadRecorder against the ApiServerRule's stub server. A book with an id raises
 * that id's download count to 1. A book without an id fails with nothing counted.
 */
package app.download

import app.legacy.Book2
import com.ou.android.network.ApiServerRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BookDownloadRecorderTest {
    @get:Rule val api = ApiServerRule()

    @Test
    fun aDownloadIsCountedByTheServer() {
        var ok: Boolean? = null
        BookDownloadRecorder.recordDownload(Book2().apply { id = 12; name = "四级词汇" }) { success, _ -> ok = success }
        api.await { ok != null }
        assertEquals(true, ok)
        assertEquals(1, api.server.state.book_downloads["12"])
    }

    @Test
    fun aBookWithoutIdSendsNothing() {
        var ok: Boolean? = null
        BookDownloadRecorder.recordDownload(Book2()) { success, _ -> ok = success }
        // No await precedes ok!!, so the callback has already run when recordDownload returns; the
        // server's map stays empty.
        assertFalse(ok!!)
        assertNull(api.server.state.book_downloads["null"])
        assertEquals(0, api.server.state.book_downloads.size)
    }
}
