/*
 * Tests the learning screens (unit lists, word detail, card mode, memos, section ordering) on a
 * book of three words in two units. It runs under Robolectric with native graphics and a fixed
 * 360×640 dp xhdpi screen. Before each test, a new book with a per-test id gets its words and is
 * selected, and the test waits until the word manager reports two unit groups. Screens are started
 * through `start`, which records their controllers so `closeScreens` can destroy them in reverse
 * order after the test. The helpers at the end collect visible texts, find views by id, tap the
 * clickable ancestor of a text, and save PNG screenshots under `target/screens`.
 */
package com.ou.wordtree.root.learn

import android.Manifest
import app.quota.LimitChecker
import android.app.Activity
import android.graphics.Rect
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.ui.util.NotificationCenter
import com.ou.wordtree.root.learn.detail.sort.DetailItemSortActivity
import detailitem.ItemOrderStore
import android.widget.Button
import android.widget.EditText
import cn.bingoogolapple.refreshlayout.BGARefreshLayout
import com.ou.wordtree.managers.dcs.user.DcsUserManager
import com.ou.wordtree.managers.sharedata2.ComposeMemoActivity
import android.text.Spanned
import android.text.style.ClickableSpan
import com.ou.wordtree.root.quicklearn.QuickLearnUnitsActivity
import com.ou.wordtree.root.quicklearn.card.CardActivity
import app.quiz.result.StudyItem
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import speech.SpeechManager
import java.time.Duration
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import app.legacy.Book2
import app.legacy.BookManager
import app.quiz.result.WordDetail
import app.ui.util.ContextHolder
import com.ou.android.network.ApiServerRule
import com.ou.wordtree.R
import com.ou.android.customui.FavoriteStarButton
import com.ou.wordtree.managers.WordManager
import com.ou.wordtree.root.learn.detail.DetailActivity
import com.ou.wordtree.root.setting.login.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream
import word.BaseWordManager

/** The learning screens on a downloaded book (three words in two units), started as the app starts them. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class LearnScreensTest {
    @get:Rule val api = ApiServerRule()

    /**
     * Fills the fields the screens read back: `phonetic` holds the part name, `successCount` the
     * unit id, `spelling` the unit name, and `usedPhrase` is built from the word, for example "a
     * pear a day".
     */
    private fun entry(word: String, unitId: Int, unit: String, meaning: String, example: String) = WordDetail().apply {
        this.word = word
        flag = 1
        phonetic = "Part 1"
        successCount = unitId
        spelling = unit
        titleCn1 = meaning
        exampleEn1 = example
        usedPhrase = "a $word a day"
    }

    @Before
    fun downloadedBook() {
        ContextHolder.getInstance().setContext(RuntimeEnvironment.getApplication())
        app.ui.util.VersionUpdater.getInstance().setContext(RuntimeEnvironment.getApplication())
        // a book of its own for each test: the app's book and word managers live for the whole run
        val bookId = 3000 + (System.nanoTime() % 100000).toInt()
        val book = Book2().apply { id = bookId; name = "四级词汇"; textDb = "Book_$bookId" }
        val db = wordbook.db.WordManager.getDbPaths()
        db.insertWord(entry("apple", 1, "Unit 1", "n. 苹果", "I ate an apple."), book.dbPath)
        db.insertWord(entry("pear", 1, "Unit 1", "n. 梨", "A ripe pear."), book.dbPath)
        db.insertWord(entry("river", 2, "Unit 2", "n. 河", "The river is wide."), book.dbPath)
        BookManager.getInstance().select(book)
        // the book's words are listed once any migration started by an earlier screen is over
        api.await { WordManager.getInstance().also { it.clearCaches() }.getUnitGroups().size == 2 }
    }

    @Test
    fun aUnitOpensInTheDetailAndItsWordListOpensTheTappedWord() {
        val units = start(UnitListActivity::class.java, null)
        shot(units, "unit_list")
        // Unit 1 holds two words and Unit 2 one, so each shows zero of its count.
        assertTrue(texts(units).containsAll(listOf("Unit 1", "0/2", "Unit 2", "0/1")))

        clickText(units, "Unit 1")
        val detail = shadowOf(units).nextStartedActivity
        assertEquals(DetailActivity::class.java.name, detail.component!!.className)
        // The id array passed to the detail resolves, in order, to Unit 1's two words.
        assertEquals(listOf("apple", "pear"), words(detail.getIntArrayExtra("KeyWord_Ids_Array")!!))

        // the detail button of Unit 2 lists its words; a tapped word opens at its index
        units.window.decorView.findViewsWithId(R.id.detailButton)[1].performClick()
        val unitWords = start(UnitWordsActivity::class.java, shadowOf(units).nextStartedActivity)
        assertTrue("river" in texts(unitWords))
        val list = unitWords.findViewById<ListView>(R.id.listView)
        // Taps the first row, the unit's only word.
        list.performItemClick(list.getChildAt(0), 0, 0)
        val opened = shadowOf(unitWords).nextStartedActivity
        assertEquals(listOf("river"), words(opened.getIntArrayExtra("KeyWord_Ids_Array")!!))
        // The index refers to the one-word array just opened.
        assertEquals(0, opened.getIntExtra("KeyInit_Word_index", -1))
    }

    @Test
    fun theDetailPagesTheWordsAndPronouncesStarsAndRecordsThem() {
        val app = RuntimeEnvironment.getApplication()
        // Recording needs the microphone permission to be granted.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        // Any media source reports a 300 ms length, so playback can start without a real file.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(300, 0) }
        // All three words, in book order.
        val ids = WordManager.toIdArray(WordManager.getInstance().getAllWords())!!
        assertEquals(listOf("apple", "pear", "river"), words(ids))
        // Index 1 opens on "pear", with its counter at 2/3.
        val detail = start(DetailActivity::class.java, Intent(app, DetailActivity::class.java)
            .putExtra("KeyWord_Ids_Array", ids).putExtra("KeyInit_Word_index", 1))
        assertTrue(texts(detail).containsAll(listOf("pear", "n. 梨", "A ripe pear.", "2/3")))

        clickText(detail, app.getString(R.string.footer_next))
        // Lets one second of posted main-thread work run so the page turn completes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(texts(detail).containsAll(listOf("river", "The river is wide.", "3/3")))
        shot(detail, "detail")

        // the star menu marks the shown word a favourite, kept in the book
        shadowOf(detail).clickMenuItem(R.id.menu_favorite)
        // Cleared so the lookup reads the stored favourite flag rather than a cached word.
        WordManager.getInstance().clearCaches()
        assertTrue(WordManager.getInstance().findWordByTitle("river")!!.isFavorited)

        // the headword's speaker: asks for its sound (fetched or made and stored, app/sound3/SoundManagerTest)
        shownViews(detail, R.id.action_button).first().performClick()

        // record the word, then play the recording back to compare
        clickText(detail, app.getString(R.string.footer_record))
        // The first record tap starts recording.
        assertTrue(SpeechManager.getInstance().isRecording)
        File(app.cacheDir, "speech_record.m4a").writeBytes(ByteArray(64) { 1 }) // what the microphone wrote
        // The second tap stops recording; the file written above must then make the word's
        // recording available.
        clickText(detail, app.getString(R.string.footer_record))
        assertTrue(SpeechManager.getInstance().isAvailable("river"))
        // The contrast footer plays the recording back.
        clickText(detail, app.getString(R.string.footer_contrast))
        assertTrue(SpeechManager.getInstance().isPlaying)
    }

    @Test
    fun onANewInstallAutoPlayWaitsTheSettingsIntervalBetweenPages() {
        val app = RuntimeEnvironment.getApplication()
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(300, 0) }
        val ids = WordManager.toIdArray(WordManager.getInstance().getAllWords())!!
        val detail = start(DetailActivity::class.java, Intent(app, DetailActivity::class.java)
            .putExtra("KeyWord_Ids_Array", ids).putExtra("KeyInit_Word_index", 0))

        // the settings popup names each option once and shows the default interval
        clickText(detail, app.getString(R.string.footer_info))
        // The info footer opens a popup, read from the shadow application as the latest popup
        // window.
        val popup = shadowOf(app).latestPopupWindow
        shot(popup.contentView, "settings")
        val labels = texts(popup.contentView)
        // The interval option must read `commons_interval` formatted with 5; the label list is the
        // failure message.
        assertTrue(labels.toString(), app.getString(R.string.commons_interval, 5) in labels)
        // No label may appear twice.
        assertEquals(labels.distinct(), labels)
        popup.dismiss()

        // the first advance is at once, the next after the interval
        clickText(detail, app.getString(R.string.footer_roll))
        assertTrue("2/3" in texts(detail))
        // Four seconds is shorter than the five-second interval, so the page must still be 2/3.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        assertTrue("2/3" in texts(detail))
        // Time moves in 500 ms steps until the third page appears.
        api.await { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); "3/3" in texts(detail) }
    }

    @Test
    fun theFirstDetailsCoachMarkHighlightsTheStarAndShowsOnce() {
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent(app, DetailActivity::class.java)
            .putExtra("KeyWord_Ids_Array", WordManager.toIdArray(WordManager.getInstance().getAllWords())!!)
        val detail = start(DetailActivity::class.java, intent)
        shot(detail, "coach_mark")
        // Exactly one view of this class must be on screen.
        val mark = allViews(detail.window.decorView).filterIsInstance<G3.a_2>().single()
        val star = allViews(detail.window.decorView).filterIsInstance<FavoriteStarButton>().single()
        // the overlay dims the window but for the star
        val bitmap = Bitmap.createBitmap(mark.width, mark.height, Bitmap.Config.ARGB_8888)
        // Drawn into its own bitmap, so window coordinates from `getLocationInWindow` are used
        // directly as pixel coordinates.
        mark.draw(Canvas(bitmap))
        val at = IntArray(2).also { star.getLocationInWindow(it) }
        // The pixel under the star's centre must be fully transparent, while the top-left corner
        // is not.
        assertEquals(0, Color.alpha(bitmap.getPixel(at[0] + star.width / 2, at[1] + star.height / 2)))
        assertTrue(Color.alpha(bitmap.getPixel(0, 0)) > 0)

        // a tap goes on to the second step, a tap on that closes it; the next detail shows none
        mark.performClick()
        allViews(detail.window.decorView).filterIsInstance<G3.a_2>().single().performClick()
        assertTrue(allViews(detail.window.decorView).none { it is G3.a_2 })
        // A second detail, built from the same intent, must show no such view.
        assertTrue(allViews(start(DetailActivity::class.java, intent).window.decorView).none { it is G3.a_2 })
    }

    @Test
    fun aTappedWordOfAnExampleIsLookedUpInTheDictionaryPanel() {
        val app = RuntimeEnvironment.getApplication()
        // Ids of the first unit group's active items; the cast assumes they are `StudyItem`s.
        val ids = WordManager.toIdArray(WordManager.getInstance().getUnitGroups()[0].activeItems as List<StudyItem>)
        val detail = start(DetailActivity::class.java, Intent(app, DetailActivity::class.java)
            .putExtra("KeyWord_Ids_Array", ids).putExtra("KeyInit_Word_index", 0))
        val example = allViews(detail.window.decorView).filterIsInstance<TextView>()
            .first { it.text.toString() == "I ate an apple." && it.getGlobalVisibleRect(Rect()) }
        val spans = (example.text as Spanned).let { t -> t.getSpans(0, t.length, ClickableSpan::class.java).filter { t.getSpanStart(it) == t.indexOf("apple") } }
        // The bundled dictionary is copied out in the background on first use; a tap before that shows nothing.
        api.await { BaseWordManager.instance.hasAnyWord() }
        spans.first().onClick(example)
        // the meaning in the dictionary of the app's language (traditional or simplified)
        api.await { texts(detail).any { it == "蘋果" || it == "苹果" } }
        shot(detail, "dictionary")
        // The panel shows the headword and its part of speech.
        assertTrue(texts(detail).containsAll(listOf("apple", "n.")))
    }

    @Test
    fun theCardModePagesTheSameWords() {
        val units = start(QuickLearnUnitsActivity::class.java, null)
        // Tapping Unit 1 must start the card screen with that unit's two words.
        clickText(units, "Unit 1")
        val cards = shadowOf(units).nextStartedActivity
        assertEquals(CardActivity::class.java.name, cards.component!!.className)
        val words = words(cards.getIntArrayExtra("KeyWord_Ids_Array")!!)
        assertEquals(listOf("apple", "pear"), words)
        // The start index chosen by the units screen; `words[at]` is the card expected first.
        val at = cards.getIntExtra("KeyInit_Word_index", -1)
        val card = start(CardActivity::class.java, cards)
        allViews(card.window.decorView).filterIsInstance<G3.a_2>().single().performClick() // the coach mark
        shot(card, "card")
        assertTrue(words[at] in texts(card))
        // each text once: the common phrases, then the example sentence
        val example = mapOf("apple" to "I ate an apple.", "pear" to "A ripe pear.").getValue(words[at])
        assertEquals(1, texts(card).count { it == example })
        assertTrue("a ${words[at]} a day" in texts(card))

        val app = RuntimeEnvironment.getApplication()
        // From index 0 the next footer is tapped, from index 1 the previous one, so either way the
        // other word (`1 - at`) must appear.
        clickText(card, app.getString(if (at == 0) R.string.footer_next else R.string.footer_prev))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(words[1 - at] in texts(card))
    }

    @Test
    fun aMemoIsSavedPublishedListedAndDeleted() {
        val app = RuntimeEnvironment.getApplication()
        val users = DcsUserManager.instance
        var answered = false
        // Sign-up and login run one after the other; `answered` is reset between them and neither
        // result is checked.
        users.signUp("memo@example.com", "Ann", "secret-1") { _, _ -> answered = true }
        api.await { answered }
        answered = false
        users.loginWithEmail("memo@example.com", "secret-1") { _, _ -> answered = true }
        api.await { answered }

        val apple = WordManager.getInstance().findWordByTitle("apple")!!
        // The memo screen is keyed by the word's id.
        val memo = start(ComposeMemoActivity::class.java, Intent(app, ComposeMemoActivity::class.java).putExtra("KEY_WORD_IDX", apple.wordId))
        memo.findViewById<EditText>(R.id.search_field).setText("An apple a day keeps the doctor away")
        // The first button saves the memo; success is signalled by the `user_memo_update_success`
        // toast.
        memo.findViewById<Button>(R.id.first_button).performClick()
        api.await { ShadowToast.getTextOfLatestToast() == app.getString(R.string.user_memo_update_success) }
        // A second screen for the same word must load the saved text.
        val reopened = start(ComposeMemoActivity::class.java, Intent(app, ComposeMemoActivity::class.java).putExtra("KEY_WORD_IDX", apple.wordId))
        assertEquals("An apple a day keeps the doctor away", reopened.findViewById<EditText>(R.id.search_field).text.toString())

        // The second button publishes; the memo list then shows a line starting with the author
        // label.
        memo.findViewById<Button>(R.id.second_button).performClick()
        val author = app.getString(R.string.memo_add_author)
        api.await { texts(memo).any { it.startsWith(author) } }
        shot(memo, "memo")
        // The author line reads as the label, a colon, the account name, and the self-written
        // label in brackets.
        assertTrue(texts(memo).containsAll(listOf("An apple a day keeps the doctor away", "$author: Ann(${app.getString(R.string.memo_self_written)})")))

        // Exactly one edit button is visible; pressing it removes the published memo from the
        // list.
        shownViews(memo, R.id.editButton).single().performClick()
        api.await { texts(memo).none { it.startsWith(author) } }
        memo.findViewById<BGARefreshLayout>(R.id.refresh_layout).beginRefreshing()
        // A refresh with nothing published ends in the `user_memo_publish_empty` toast.
        api.await { ShadowToast.getTextOfLatestToast() == app.getString(R.string.user_memo_publish_empty) }
        assertTrue(texts(memo).none { it.startsWith(author) })
    }

    @Test
    fun theSectionOrderChangesAndStays() {
        // read once the screen is up: its start sets the app's language
        val names by lazy { ItemOrderStore.ItemKey.values().map { it.getLocalizedName() } }
        // The screen's texts that are section names, kept in the order shown.
        fun rows(activity: Activity) = texts(activity).filter { it in names }
        val controller = Robolectric.buildActivity(DetailItemSortActivity::class.java).setup()
        started.add(controller)
        val sort = controller.get()
        // The screen's posted start-up work runs before the rows are read.
        shadowOf(Looper.getMainLooper()).idle()
        shot(sort, "section_order")
        val before = rows(sort)

        // a row dragged over the next one: the drag helper hands the move to the screen
        val list = sort.findViewById<RecyclerView>(R.id.detail_items)
        // The drag helper is found among the list's item decorations, and there must be exactly
        // one.
        val helper = (0 until list.itemDecorationCount).map { list.getItemDecorationAt(it) }.filterIsInstance<ItemTouchHelper>().single()
        // The callback is read from the helper's private `mCallback` field by reflection.
        val callback = ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }.get(helper) as ItemTouchHelper.Callback
        // Moves the row at position 0 onto position 1.
        callback.onMove(list, list.findViewHolderForAdapterPosition(0)!!, list.findViewHolderForAdapterPosition(1)!!)
        var told = false
        // Registered after the move, so the notice must arrive by the time `pause` and `stop`
        // return.
        NotificationCenter.getInstance().addObserver("Detail_Item_Visible_Order_Changed") { _, _ -> told = true }
        controller.pause().stop()
        assertTrue(told)
        // Removed from `started` so `closeScreens` does not tear it down a second time.
        started.remove(controller)
        controller.destroy()

        // The first two names swapped, for example [A, B, C] becoming [B, A, C].
        val moved = listOf(before[1], before[0]) + before.drop(2)
        assertEquals(moved, rows(start(DetailItemSortActivity::class.java, null)))
        // The order is stored under `itemOrders` in the `DetailItemOrder` preferences as
        // comma-separated entries whose key comes before a colon.
        val stored = RuntimeEnvironment.getApplication().getSharedPreferences("DetailItemOrder", 0).getString("itemOrders", "")!!
        assertEquals(moved.take(2), stored.split(',').take(2).map { k -> ItemOrderStore.ItemKey.valueOf(k.substringBefore(':')).getLocalizedName() })
    }

    @Test
    fun aUnitPastTheFreeUnitsIsRefusedToANonMember() {
        val bookPath = BookManager.getInstance().currentBook!!.dbPath
        // Adds a word to unit 101 of the current book, and caches are cleared so the unit list
        // shows it.
        wordbook.db.WordManager.getDbPaths().insertWord(entry("ocean", 101, "Unit 101", "n. 海洋", "The ocean is deep."), bookPath)
        WordManager.getInstance().clearCaches()
        val units = start(UnitListActivity::class.java, null)

        clickText(units, "Unit 101")
        val next = shadowOf(units).nextStartedActivity
        // Tapping that unit must start an activity whose class name contains "Member"; the name is
        // the failure message.
        assertTrue(next.component!!.className, next.component!!.className.contains("Member"))
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.tips_member_description_today), ShadowToast.getTextOfLatestToast())
        // Only that one activity is started.
        assertEquals(null, shadowOf(units).nextStartedActivity)
    }

    @Test
    fun publishingAMemoWithoutAnAccountOpensTheLogin() {
        val app = RuntimeEnvironment.getApplication()
        // Signed out first, so publishing has no account.
        DcsUserManager.instance.logout()
        val apple = WordManager.getInstance().findWordByTitle("apple")!!
        val memo = start(ComposeMemoActivity::class.java, Intent(app, ComposeMemoActivity::class.java).putExtra("KEY_WORD_IDX", apple.wordId))
        memo.findViewById<EditText>(R.id.search_field).setText("Apples are red")
        memo.findViewById<Button>(R.id.second_button).performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(memo).nextStartedActivity.component!!.className)
        // Nothing reaches the server's memos.
        assertTrue(api.server.state.memos.isEmpty())
    }

    private fun shownViews(activity: Activity, id: Int) =
        activity.window.decorView.findViewsWithId(id).filter { it.isShown && it.getGlobalVisibleRect(Rect()) }

    /**
     * Unknown ids throw at the `!!`.
     */
    private fun words(ids: IntArray) = ids.map { WordManager.getInstance().findWordById(it)!!.word }

    private val started = ArrayList<ActivityController<*>>()

    private fun <T : Activity> start(cls: Class<T>, intent: Intent?): T {
        val controller = (if (intent == null) Robolectric.buildActivity(cls) else Robolectric.buildActivity(cls, intent)).setup()
        started.add(controller)
        // Drains the main looper after setup, so work posted during start-up has run before the
        // activity is returned.
        shadowOf(Looper.getMainLooper()).idle()
        return controller.get()
    }

    /** Screens left open would go on hearing the app's notices in the next test. */
    @After
    fun closeScreens() {
        started.reversed().forEach { it.pause().stop().destroy() }
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun allViews(v: View): List<View> =
        listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { allViews(v.getChildAt(it)) } else emptyList()

    private fun View.findViewsWithId(id: Int): List<View> =
        if (this is ViewGroup) (0 until childCount).flatMap { getChildAt(it).findViewsWithId(id) } + listOfNotNull(takeIf { it.id == id })
        else listOfNotNull(takeIf { it.id == id })

    private fun texts(activity: Activity) = texts(activity.window.decorView)

    private fun texts(root: View): List<String> {
        val out = ArrayList<String>()
        fun walk(v: View) {
            // An invisible or gone view hides its whole subtree; empty texts are skipped.
            if (v.visibility != View.VISIBLE) return
            if (v is TextView && v.text.isNotEmpty()) out.add(v.text.toString())
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        return out
    }

    /** Taps the nearest clickable parent of the view showing [text], as a finger on that row would. */
    private fun clickText(activity: Activity, text: String) {
        fun find(v: View): View? {
            // Returns the first match in depth-first pre-order.
            if (v is TextView && v.text.toString() == text) return v
            if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i))?.let { return it }
            return null
        }
        var v: View? = find(activity.window.decorView) ?: error("no \"$text\" on screen")
        // Climbs to the nearest ancestor with a click listener; if there is none, `v` becomes null
        // and the `!!` throws.
        while (v != null && !v.hasOnClickListeners()) v = v.parent as? View
        v!!.performClick()
        // Runs the click's posted work before the caller checks the screen.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun shot(activity: Activity, name: String) = shot(activity.window.decorView, name)

    private fun shot(root: View, name: String) {
        // Width and height are raised to at least 1, because a bitmap cannot be created with a
        // zero dimension.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        // A white background, so transparent areas come out white in the PNG.
        bitmap.eraseColor(Color.WHITE)
        root.draw(Canvas(bitmap))
        // The path is relative to the working directory, and each run overwrites
        // `learn_<name>.png`.
        File("target/screens").mkdirs()
        FileOutputStream("target/screens/learn_$name.png").use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
