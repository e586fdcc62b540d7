/*
 * Runs on a simplified-Chinese configuration. It opens RootActivity, reads the bottom tab labels
 * and checks that the drawer has the language row. It then picks traditional and later simplified
 * in the language dialog, following each restart to a new RootActivity whose labels and row text
 * follow the pick.
 */
package app.util2

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.ou.android.network.ApiServerRule
import com.ou.wordtree.R
import com.ou.wordtree.common.TEApplication
import com.ou.wordtree.root.RootActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** The drawer's language row on a phone set to simplified Chinese: the main screen's own words follow the choice. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "zh-rCN-h1600dp")
class LanguageDialogTest {
    @get:Rule val api = ApiServerRule()

    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Collects the text of every TextView in a view tree, depth-first.
     */
    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /** The tab labels, and whether the opened drawer holds the given row. */
    private fun shown(main: RootActivity, row: String): Pair<List<String>, Boolean> {
        // Opens the drawer without animation, then runs 500 ms of main-looper time before the
        // views are read.
        main.findViewById<DrawerLayout>(R.id.drawer).openDrawer(GravityCompat.START, false)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        // Returns the tab labels paired with whether any text under the settings view equals the
        // row.
        return texts(main.findViewById(R.id.bnv_tabs)) to texts(main.findViewById(R.id.settings)).contains(row)
    }

    /** Taps the open drawer's language row, picks the choice and follows the restart to the new main screen. */
    private fun choose(main: RootActivity, row: String, index: Int): RootActivity {
        fun find(v: View): View? = when {
            v is TextView && v.text.toString() == row -> v
            v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
            else -> null
        }
        // From the matching TextView, walks up through its parents to the first one with a click
        // listener, since the listener may sit on a container; the !! fails if there is none.
        var view = find(main.findViewById(R.id.settings))
        while (view != null && !view.hasOnClickListeners()) view = view.parent as? View
        view!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Index 0 gives the traditional labels and index 1 the simplified ones, as the test's
        // asserts show.
        shadowOf(ShadowDialog.getLatestDialog() as AlertDialog).clickOnItem(index)
        // The main screen restarts (with no book chosen, each main screen also opens the book list).
        var next: Intent? = null
        // Polls the started activities until a RootActivity intent appears, passing over others
        // such as the book list.
        api.await { next = shadowOf(main).nextStartedActivity?.takeIf { it.component!!.className == RootActivity::class.java.name }; next != null }
        // That intent builds the next RootActivity, and its posted work is run before it is
        // returned.
        return Robolectric.buildActivity(RootActivity::class.java, next).setup().get().also { shadowOf(Looper.getMainLooper()).idle() }
    }

    @Test
    fun theDrawersLanguageRowTurnsTheMainScreensWordsTraditionalAndBack() {
        // The privacy flag is stored before initModules, so the modules start as they do after the
        // user agrees.
        app.getSharedPreferences("Privacy_Setting", Context.MODE_PRIVATE).edit().putBoolean("Agreed0001", true).commit()
        (app as TEApplication).initModules()
        val main = Robolectric.buildActivity(RootActivity::class.java).setup().get()
        // The simplified tab labels, with the drawer row read as "切换语言".
        assertEquals(listOf("单词", "工具", "课程", "我的") to true, shown(main, "切换语言"))

        val traditional = choose(main, "切换语言", 0)
        assertEquals(listOf("單詞", "工具", "課程", "我的") to true, shown(traditional, "切換語言"))

        val simplified = choose(traditional, "切換語言", 1)
        assertEquals(listOf("单词", "工具", "课程", "我的") to true, shown(simplified, "切换语言"))
    }
}
