/*
 * Tests the e-book import screen by exporting a freshly made local e-book to a file, dropping that
 * book from the profile cache, and importing it again through the screen's file-picker result.
 * Afterwards it follows the help link and checks which page the help screen loads. `start` records
 * each activity controller, and `closeScreens` tears them down newest first. `setUp` points the
 * context and language holders at the test application before any screen is built.
 */
package com.ou.wordtree.root.ebook

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.webkit.WebView
import app.ebook2.EBookImporter
import app.ebook2.EBookManager
import app.legacy.BookManager
import app.ui.util.ContextHolder
import app.ui.util.LanguageManager
import com.ou.wordtree.R
import com.ou.wordtree.common.RestartState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.File

/** The import screen of the book list's add button: pick a .wte file, import it, read the help page. */
@RunWith(RobolectricTestRunner::class)
class EBookImportActivityTest {
    /**
     * A getter, so each use asks Robolectric for the current test's application.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Filled by `start`; `closeScreens` reads it in reverse to destroy screens in the opposite
     * order to their start.
     */
    private val started = ArrayList<ActivityController<out Activity>>()

    @Before
    fun setUp() {
        ContextHolder.getInstance().setContext(app)
        LanguageManager.getInstance().setContext(app)
        RestartState.markKilledRestart()
    }

    @After
    fun closeScreens() {
        // Later screens are destroyed before the ones that opened them; the idle call then runs
        // whatever the teardown posted to the main thread.
        started.reversed().forEach { it.pause().stop().destroy() }
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun <T : Activity> start(cls: Class<T>, intent: Intent? = null): T =
        (if (intent == null) Robolectric.buildActivity(cls) else Robolectric.buildActivity(cls, intent)).setup().also { started.add(it) }.get()

    @Test
    fun aPickedFileImportsAsTheCurrentBookAndTheHelpLinkOpensTheHelpPage() {
        val book = EBookManager.instance.createLocalEBook("导入本")!!
        var exported: String? = null
        // `exported` must hold the path before the picker result is sent below, or the `!!` there
        // throws.
        EBookImporter.getInstance().exportBook(book) { _, _, path -> exported = path }
        // Taking the book out of the cache means the `isUserBook` check at the end depends on the
        // import bringing a user book back as current.
        BookManager.UserProfileCache.getInstance().remove(book)

        val screen = start(EBookImportActivity::class.java)
        // Import stays disabled until a file has been picked.
        assertFalse(screen.findViewById<android.view.View>(R.id.importButton).isEnabled)
        screen.findViewById<android.view.View>(R.id.pickFileButton).performClick()
        // The pick click must have started an activity for result; its request intent is handed
        // back so the screen can match the result to it.
        val pick = shadowOf(screen).nextStartedActivityForResult
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(File(exported!!))))
        screen.findViewById<android.view.View>(R.id.importButton).performClick()
        // Waits up to ten seconds in 20 ms steps, draining the main looper each time, until the
        // import finishes the screen.
        val end = System.currentTimeMillis() + 10_000
        while (!screen.isFinishing && System.currentTimeMillis() < end) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() }
        assertTrue(screen.isFinishing)
        assertTrue(BookManager.UserProfileCache.getInstance().currentBook!!.isUserBook)

        screen.findViewById<android.view.View>(R.id.helpLink).performClick()
        // The help screen is built from the intent that the link click recorded.
        val help = start(EBookHelpActivity::class.java, shadowOf(screen).nextStartedActivity)
        val page = shadowOf(help.findViewById<WebView>(R.id.webView)).lastLoadedUrl
        // The loaded URL must name one of the files bundled under `assets/html`; the URL is the
        // failure message.
        assertTrue(page, app.assets.list("html")!!.any { page == "file:///android_asset/html/$it" })
    }
}
