/*
 * Tests three ways of adding a word to an e-book: the online search, manual entry, and the info
 * sheet of a word in the built-in book. It also covers editing a field of that word and a backup
 * made in settings that is later restored from the backups screen. Each test starts with only the
 * built-in book selected and the word "apple" in it. Every screen is opened from the intent the
 * previous screen recorded, through `open`. Waits on asynchronous work go through the server
 * rule's `await`.
 */
package com.ou.wordtree.root.ebook

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.appcompat.app.AppCompatActivity
import app.ebook2.EBookManager
import app.legacy.Book2
import app.legacy.BookManager
import app.quiz.result.WordDetail
import app.ui.util.ContextHolder
import app.ui.util.LanguageManager
import com.ou.android.network.ApiServerRule
import com.ou.wordtree.R
import com.ou.wordtree.common.RestartState
import com.ou.wordtree.common.TEApplication
import com.ou.wordtree.managers.dcs.user.DcsUserManager
import com.ou.wordtree.root.book2.BookListActivity
import com.ou.wordtree.root.eword.EWordItemPickerActivity
import com.ou.wordtree.root.setting.SettingMoreActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import wordinfo.WordInfoSheet
import java.io.File
import java.nio.file.Files

/** Words into an e-book (online search, typed by hand, from a word's info sheet), a field edited, a backup from settings restored. */
@RunWith(RobolectricTestRunner::class)
class EBookScreensTest {
    /**
     * Provides the `await` polling used throughout and exposes the server state that the backup
     * test reads.
     */
    @get:Rule val server = ApiServerRule()
    private val ctx get() = RuntimeEnvironment.getApplication()
    /**
     * Word database helper that inserts and looks up words by a book's database path.
     */
    private val words = wordbook.db.WordManager.getDbPaths()
    /**
     * Built-in book with fixed id and text database; setup writes "apple" into its `dbPath`.
     */
    private val builtIn = Book2().apply { id = 132; name = "四级核心"; textDb = "Book_132" }

    @Before
    fun setUp() {
        ContextHolder.getInstance().setContext(ctx)
        TEApplication.appContext = ctx
        LanguageManager.getInstance().setContext(ctx)
        words.insertWord(WordDetail().apply { word = "apple"; titleCn1 = "n. 苹果" }, builtIn.dbPath)
        // Every user book is removed from the profile cache, so e-books made by earlier tests are
        // gone before the built-in book is selected.
        BookManager.getInstance().books.filter { it.isUserBook }.forEach { BookManager.UserProfileCache.getInstance().remove(it) }
        BookManager.getInstance().select(builtIn)
        RestartState.markKilledRestart()
        // e-books' text databases left by an earlier test would be reused by the next e-book id
        File(EBookManager.textDbPath("x")).parentFile!!.deleteRecursively()
        // Each test gets a fresh temporary directory under this property; the backup test swaps it
        // briefly to make a download fail.
        System.setProperty("wordtree.cos.root", Files.createTempDirectory("cos").toFile().path)
    }

    /**
     * Drains the main looper twenty times with 25 ms pauses, giving background work about half a
     * second.
     */
    private fun settle() = repeat(20) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(25) }

    /**
     * Builds whichever activity class the intent's component names; a null component throws at the
     * `!!`.
     */
    private fun open(intent: Intent): Activity =
        Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent).setup().get()

    /** Saves the picker's word into the last part and unit (new ones for an empty e-book). */
    private fun save(picker: Activity) {
        picker.findViewById<View>(R.id.saveButton).performClick()
        // Returns once the picker has finished after saving.
        server.await { picker.isFinishing }
    }

    @Test
    fun anEBookGetsAWordFromTheOnlineSearchAndOneTypedByHand() {
        val ebook = EBookManager.instance.createLocalEBook("生词本")!!
        BookManager.getInstance().select(ebook)
        // Opened with the new e-book selected as the current book.
        val search = Robolectric.buildActivity(EWordSearchAddActivity::class.java).setup().get()
        search.findViewById<EditText>(R.id.searchInput).setText("app")
        search.findViewById<View>(R.id.searchButton).performClick()
        val results = search.findViewById<ListView>(R.id.resultList)
        // Results arrive asynchronously, so the test waits until the list adapter has at least one
        // row.
        server.await { results.adapter.count > 0 }
        // Only the first result's add button is pressed; its word should become "apple" in the
        // e-book.
        results.adapter.getView(0, null, results).findViewById<View>(R.id.addButton).performClick()
        // The add button leads to an activity started for result, possibly after a delay; the next
        // line opens it and saves.
        server.await { shadowOf(search).peekNextStartedActivityForResult() != null }
        save(open(shadowOf(search).nextStartedActivityForResult.intent))

        // The word's title is given through the literal extra key, so only the meaning is typed.
        val manual = open(Intent(ctx, ManualAddWordActivity::class.java).putExtra("extra_initial_title_en", "pear"))
        manual.findViewById<EditText>(R.id.titleCnInput).setText("n. 梨")
        manual.findViewById<View>(R.id.doneButton).performClick()
        save(open(shadowOf(manual).nextStartedActivityForResult.intent))

        // The expected meaning is written differently from the one inserted into the built-in book
        // at setup, so this checks the meaning taken from the search result.
        assertEquals("n. 蘋果", words.findWordPartUnit("apple", ebook.dbPath)!!.titleCn1)
        assertEquals("n. 梨", words.findWordPartUnit("pear", ebook.dbPath)!!.titleCn1)
        // The e-book was empty before the first save, so that save created the first part, named
        // "Part1".
        assertEquals("Part1", words.findWordPartUnit("apple", ebook.dbPath)!!.partName)
        // the book list's row counts them
        val list = Robolectric.buildActivity(BookListActivity::class.java).setup().get().findViewById<RecyclerView>(R.id.recyclerView)
        settle()
        // Every row must already have a laid-out view holder; otherwise the `!!` throws.
        val row = (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
            .first { it.findViewById<TextView>(R.id.labelFour)?.text == "生词本" }
        // After both saves, the e-book's row shows the `text_counter` string formatted with 1 and
        // 2.
        assertEquals(ctx.getString(R.string.text_counter, 1, 2), row.findViewById<TextView>(R.id.labelThree).text)
    }

    @Test
    fun aWordIsSavedIntoAnEBookAndItsFieldEditedFromItsInfoSheet() {
        val ebook = EBookManager.instance.createLocalEBook("收藏本")!!
        // A bare activity only hosts the info sheet dialog.
        val detail = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        WordInfoSheet.show(detail, "apple", false, false)
        // The latest dialog is the sheet just shown; its add-to-e-book entry opens the book
        // chooser.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.info_add_to_ebook).performClick()
        val select = open(shadowOf(detail).nextStartedActivity)
        val books = select.findViewById<ListView>(R.id.bookList)
        // a "new e-book" row, then the user's books other than the current one
        val at = (1 until books.adapter.count).first { (books.adapter.getItem(it) as Book2).id == ebook.id }
        books.performItemClick(books.adapter.getView(at, null, books), at, at.toLong())
        save(open(shadowOf(select).nextStartedActivityForResult.intent))
        assertEquals("n. 苹果", words.findWordPartUnit("apple", ebook.dbPath)!!.titleCn1)

        // The sheet is shown again for the same word, now also stored in the e-book.
        WordInfoSheet.show(detail, "apple", false, false)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.info_edit_fields).performClick()
        // The cast requires the edit entry to start the item picker.
        val picker = open(shadowOf(detail).nextStartedActivity) as EWordItemPickerActivity
        val fields = picker.findViewById<ListView>(R.id.listView)
        // Edits the first field listed for the word.
        fields.performItemClick(fields.adapter.getView(0, null, fields), 0, 0)
        val editor = open(shadowOf(picker).nextStartedActivityForResult.intent)
        editor.findViewById<EditText>(R.id.valueInput).setText("ˈæp.əl")
        editor.findViewById<View>(R.id.saveButton).performClick()
        // A new picker for the same word must show the edited value exactly once in its first row.
        val again = open(Intent(ctx, EWordItemPickerActivity::class.java).putExtra(EWordItemPickerActivity.EXTRA_TITLE_EN, "apple"))
        val row = again.findViewById<ListView>(R.id.listView).let { it.adapter.getView(0, null, it) }
        val shown = ArrayList<View>().also { row.findViewsWithText(it, "ˈæp.əl", View.FIND_VIEWS_WITH_TEXT) }
        assertEquals(1, shown.size)
    }

    /** The settings screen's backup row, confirmed; it ends in its toast. */
    private fun backUpFromSettings() {
        val settings = Robolectric.buildActivity(SettingMoreActivity::class.java).setup().get()
        val rows = settings.findViewById<ListView>(R.id.listView)
        // Position 3 of the settings list is the backup row; no row view is passed.
        rows.performItemClick(null, 3, 3)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        val name = BookManager.getInstance().currentBook!!.name
        // The backup is done when the `wt_setting_delete_success` toast, formatted with the
        // current book's name, has been shown.
        server.await { ShadowToast.showedToast(ctx.getString(R.string.wt_setting_delete_success, name)) }
    }

    @Test
    fun anEBookBackedUpFromSettingsIsListedInTheBackupsScreenAndComesBackWithTheNewestLearnData() {
        val users = DcsUserManager.instance
        var signedIn = false
        // Login runs only after sign-up answers, and `signedIn` is set from the login result
        // alone.
        users.signUp("lin@example.com", "Lin", "secret1") { _, _ -> users.loginWithEmail("lin@example.com", "secret1") { ok, _ -> signedIn = ok } }
        server.await { signedIn }
        // the current book's learn data: a note on its first word
        fun note(text: String) = words.saveLearnData(app.quiz.result.StudyItem().apply { wordId = 1; note = text })
        // Reads that note straight from the built-in book's learn database; this overload takes no
        // text.
        fun note() = android.database.sqlite.SQLiteDatabase.openDatabase(BookManager.getLearnDbPath(builtIn), null, 0).use { db ->
            db.rawQuery("SELECT note FROM WordLearn WHERE wordId = 1", null).use { it.moveToFirst(); it.getString(0) }
        }
        // The first backup covers the built-in book with this note.
        note("backed up")
        backUpFromSettings()
        val ebook = EBookManager.instance.createLocalEBook("备份本")!!
        // Two words in one part but different units; the backups row below must count two units
        // and two words.
        words.insertWord(WordDetail().apply { word = "tree"; titleCn1 = "n. 树"; partId = 1; partName = "Part1"; unitId = 1; unitName = "Unit1" }, ebook.dbPath)
        words.insertWord(WordDetail().apply { word = "leaf"; titleCn1 = "n. 叶"; partId = 1; partName = "Part1"; unitId = 2; unitName = "Unit2" }, ebook.dbPath)
        BookManager.getInstance().select(ebook)
        // The second backup covers the e-book, now the current book.
        backUpFromSettings()

        // the phone loses the e-book; the backups screen lists it and brings it back with its words,
        // then the current book's newest backup
        BookManager.getInstance().select(builtIn)
        // Dropping the e-book from the cache stands for its loss on the phone; the built-in book
        // is current again.
        BookManager.UserProfileCache.getInstance().remove(BookManager.getInstance().books.first { it.id == ebook.id })
        // Changed after the backup, so the final check can tell whether restoring brought back the
        // backed-up note.
        note("changed here")
        val backups = Robolectric.buildActivity(MyBackedUpEBooksActivity::class.java).setup().get()
        val list = backups.findViewById<ListView>(R.id.list_view)
        // The list must settle at one row even though two backups were made.
        server.await { list.adapter.count == 1 }
        val row = list.adapter.getView(0, null, list)
        assertEquals("备份本", row.findViewById<TextView>(R.id.thirdTextView).text)
        // Formatted with 2 and 2, from the two units and two words inserted above.
        assertEquals(ctx.getString(R.string.eword_ebook_units_count, 2, 2), row.findViewById<TextView>(R.id.secondTextView).text)
        // a download that fails (the store is out of reach) leaves the book to be tapped again
        val store = System.getProperty("wordtree.cos.root")
        // An empty directory as the store makes the download fail.
        System.setProperty("wordtree.cos.root", Files.createTempDirectory("empty").toFile().path)
        val toasts = ShadowToast.shownToastCount()
        row.findViewById<View>(R.id.actionButton).performClick()
        // Any new toast counts as the failure being reported.
        server.await { ShadowToast.shownToastCount() > toasts }
        System.setProperty("wordtree.cos.root", store)
        // The second tap on the same row, with the store back, must succeed and finish the screen.
        row.findViewById<View>(R.id.actionButton).performClick()
        server.await { backups.isFinishing }
        val restored = BookManager.getInstance().books.first { it.name == "备份本" }
        // `single` requires exactly one e-book record on the server, and its `book_id` must be the
        // restored book's cloud id.
        assertEquals(server.server.state.user_data_ebook.single()["book_id"], restored.cloudId)
        assertEquals("n. 叶", words.findWordPartUnit("leaf", restored.dbPath)!!.titleCn1)
        // The learn data is back to what the first backup held, not the "changed here" written
        // afterwards.
        assertEquals("backed up", note())
    }
}
