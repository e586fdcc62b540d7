/*
 * Checks LinkManager's home notice against the stub server. refreshInstruction hands a title and
 * link to the handler: first the server's notice, then nothing once that instruction is limited to
 * members.
 */
package app.link

import app.ui.util.ContextHolder
import app.ui.util.LanguageManager
import com.ou.android.network.ApiServerRule
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class HomeNoticeTest {
    @get:Rule val api = ApiServerRule()

    /** As TEApplication.initModules does once the privacy terms are agreed. */
    @Before fun startModules() {
        ContextHolder.getInstance().setContext(RuntimeEnvironment.getApplication())
        LanguageManager.getInstance().setContext(RuntimeEnvironment.getApplication())
    }

    private fun refresh(): Pair<String?, String?> {
        var shown: Pair<String?, String?>? = null
        LinkManager.instance.setHandler { title, link -> shown = title to link }
        // shown is reset before the refresh so the await waits for this refresh's answer. A hidden
        // notice arrives as a null-to-null pair, which is itself non-null and still ends the wait.
        shown = null
        LinkManager.instance.refreshInstruction()
        api.await { shown != null }
        return shown!!
    }

    /** The home notice is the server's instruction at the configured index (traditional: 2). */
    @Test
    fun theHomeNoticeComesFromTheServerAndAMemberOnlyNoticeIsHiddenFromNonMembers() {
        assertEquals("歡迎使用單詞樹" to api.url + "/help/notice_tw.html", refresh())

        val list = api.server.state.instructions
        // Replaces the instruction at idx 2 with a notice whose link JSON sets limit "member".
        // Without a purchase in this test, the refresh yields null to null.
        list[list.indexOfFirst { (it["idx"] as Number).toInt() == 2 }] = mapOf("idx" to 2, "type" to "notice",
            "title" to "會員專享", "link" to """{"type":"instruction","limit":"member"}""", "listed" to true)
        assertEquals(null to null, refresh())
    }
}
