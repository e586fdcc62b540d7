package com.ou.wordtree

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.ou.wordtree.root.book2.BookListActivity
import com.ou.wordtree.root.book2.online.BooksAllActivity
import com.ou.wordtree.splash.SplashPhoneActivity
import com.ou.android.network.ApiServerRule
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/**
 * The app's host run (README: `mvn -B test -Dtest=AppHost`): starts the launcher under Robolectric,
 * follows each activity it starts, saves a PNG of every screen under target/screens/ and prints its
 * title and texts. The launcher's integrity check refuses this build, so a second run starts the
 * splash directly behind it and agrees to the first-run consent as a user would.
 * Left out of the normal test run (surefire excludes it): it runs only when -Dtest=AppHost is given.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppHost {
    /** The app's API on this machine (stubs/stubserver), as the settings point at it. */
    @get:Rule val api = ApiServerRule()
    private val dir = File("target/screens")
    private var shot = 0

    @Before
    fun makeDir() {
        dir.mkdirs()
    }

    @Test
    fun launcher() = follow("launcher", Intent(RuntimeEnvironment.getApplication(), StartActivity::class.java))

    @Test
    fun splashBehindTheIntegrityCheck() =
        follow("splash", Intent(RuntimeEnvironment.getApplication(), SplashPhoneActivity::class.java))

    private fun follow(run: String, first: Intent) {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        var intent: Intent? = first
        var steps = 0
        while (intent != null && steps++ < 12) {
            val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
            println("[$run] start ${cls.name}")
            val activity = Robolectric.buildActivity(cls, intent).setup().get()
            settle(activity)
            screen(run, activity)
            // A user agrees to the first-run privacy consent; the launcher's refusal is left showing.
            val consent = ShadowDialog.getLatestDialog() as? MaterialDialog
            if (consent != null && consent.isShowing &&
                consent.getActionButton(WhichButton.POSITIVE).text == activity.getString(R.string.dialog_agree)) {
                println("[$run] agree to the privacy consent")
                consent.getActionButton(WhichButton.POSITIVE).performClick()
                settle(activity)
                screen(run, activity)
            }
            // The catalogue (stubs/cos) lists categories: a user taps the first one, then its
            // first book, which downloads and becomes the current book.
            val list = activity.findViewById<View>(R.id.listView) as? ListView
            if ((activity is BookListActivity || activity is BooksAllActivity) && list != null && list.count > 0) {
                println("[$run] tap the first row")
                list.performItemClick(list.adapter.getView(0, null, list), 0, 0)
                settle(activity)
                screen(run, activity)
            }
            intent = app.nextStartedActivity
            if (intent == null) println("[$run] nothing more started; ${cls.simpleName} finishing=${activity.isFinishing}")
        }
    }

    /** Runs the main looper until the screen stops changing (background loads post back to it). */
    private fun settle(activity: Activity) {
        val end = System.currentTimeMillis() + 3000
        var quiet = 0
        while (System.currentTimeMillis() < end && quiet < 6) {
            val looper = shadowOf(Looper.getMainLooper())
            if (looper.isIdle) quiet++ else quiet = 0
            // The looper's clock moves on with the wait, so delayed posts (e.g. the main screen's
            // book list after 333 ms) run too.
            looper.idleFor(Duration.ofMillis(250))
            Thread.sleep(250)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun screen(run: String, activity: Activity) {
        val decor = activity.window.decorView
        val w = decor.width.coerceAtLeast(1)
        val h = decor.height.coerceAtLeast(1)
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        decor.draw(canvas)
        val texts = mutableListOf<String>()
        collect(decor, texts)
        for (dialog in ShadowDialog.getShownDialogs().filter { it.isShowing }) {
            drawDialog(canvas, dialog, w, h)
            dialog.window?.decorView?.let { collect(it, texts) }
        }
        val file = File(dir, "%s-%02d-%s.png".format(run, ++shot, activity.javaClass.simpleName))
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("[$run] screen ${file.path}")
        println("[$run]   title: ${activity.title}")
        texts.forEach { println("[$run]   text: $it") }
    }

    private fun drawDialog(canvas: Canvas, dialog: Dialog, w: Int, h: Int) {
        val view = dialog.window?.decorView ?: return
        canvas.drawColor(Color.argb(128, 0, 0, 0))
        canvas.save()
        canvas.translate(((w - view.width) / 2).toFloat(), ((h - view.height) / 2).toFloat())
        view.draw(canvas)
        canvas.restore()
    }

    private fun collect(view: View, out: MutableList<String>) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) out.add(view.text.toString().replace('\n', ' '))
        if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i), out)
    }
}
