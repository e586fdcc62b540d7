/*
 * Drives the book list screens under Robolectric against the local API server and a folder-backed
 * cloud store. setUp selects a current book and clears the user's other books. It writes a
 * two-book catalogue into the local BookList database and zips each book's database into the
 * store. The helpers start screens, run the main looper until background work has posted back,
 * open a category and tap its first book. The tests cover the user's list and e-book row actions,
 * a catalogue that arrives late, downloading free and priced books, and the add menu. A further
 * test checks that show-all mode refuses back until a book is chosen.
 */
package com.ou.wordtree.root.book2

import android.database.sqlite.SQLiteDatabase
import android.os.Looper
import android.widget.ListView
import androidx.recyclerview.widget.RecyclerView
import app.ad.AdManager
import app.book.db.BookDbPath
import app.ebook2.EBookManager
import app.legacy.Book2
import app.legacy.BookManager
import app.quiz.result.WordDetail
import app.ui.util.ContextHolder
import app.ui.util.LanguageManager
import app.util2.ZipUtils
import com.google.android.material.tabs.TabLayout
import com.ou.wordtree.R
import com.ou.wordtree.common.RestartState
import com.ou.wordtree.common.TEApplication
import com.ou.wordtree.networkmanager.Book
import com.ou.wordtree.root.RootActivity
import com.ou.wordtree.root.book2.online.BooksAllActivity
import com.ou.wordtree.root.setting.giftcode.GiftRedeemActivity
import com.ou.android.network.ApiServerRule
import android.widget.Button
import android.widget.EditText
import download.CosBucketConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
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
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.afollestad.materialdialogs.input.getInputField
import com.ou.wordtree.managers.dcs.user.DcsUserManager
import com.ou.wordtree.root.ebook.EWordSearchAddActivity
import com.ou.wordtree.root.ebook.MyBackedUpEBooksActivity
import android.view.KeyEvent
import java.io.File
import java.nio.file.Files

/** The book list screen: the user's books, the catalogue's categories and a category's books to download. */
@RunWith(RobolectricTestRunner::class)
class BookListActivityTest {
    @get:Rule val api = ApiServerRule()
    private val ctx get() = RuntimeEnvironment.getApplication()
    private lateinit var store: File
    /**
     * Selected in setUp after one word is written to its database, so every test starts with this
     * book current.
     */
    private val current = Book2().apply { id = 181; name = "四级核心"; textDb = "Book_181" }

    @Before
    fun setUp() {
        // Every holder gets the application context before any manager below touches storage.
        ContextHolder.getInstance().setContext(ctx)
        TEApplication.appContext = ctx
        LanguageManager.getInstance().setContext(ctx)
        wordbook.db.WordManager.getDbPaths().insertWord(WordDetail().apply { word = "apple"; titleCn1 = "n. 苹果" }, current.dbPath)
        // Removes every cached book so the list holds only what each test adds; toList takes a
        // copy first, so removing cannot disturb the loop.
        BookManager.getInstance().books.toList().forEach { BookManager.UserProfileCache.getInstance().remove(it) }
        BookManager.getInstance().select(current)
        RestartState.markKilledRestart()
        // The catalogue: two categories, a free and a priced book; the cloud store holds both books.
        store = Files.createTempDirectory("cos").toFile()
        System.setProperty("wordtree.cos.root", store.path)
        // Book 3 costs 5 (needGolds) and is reached through category row 0; book 9 is free and is
        // reached through row 1. Both are visible, with one unit and one word each.
        SQLiteDatabase.openOrCreateDatabase(BookDbPath("BookList").sqlite, null).use { db ->
            db.execSQL("CREATE TABLE \"${Book.kTable_Books()}\"(bookId INTEGER PRIMARY KEY, bookName TEXT, categoryName TEXT, textDb TEXT, unitsCount INTEGER, wordsCount INTEGER, needGolds INTEGER, visible INTEGER)")
            db.execSQL("INSERT INTO \"${Book.kTable_Books()}\" VALUES (3, '中考', '中学', 'Book_3', 1, 1, 5, 1), (9, '六级词汇', '大学', 'Book_9', 1, 1, 0, 1)")
        }
        // Each book database gets the word river and is zipped into
        // bucket/CBookDatas/<name>.sqlite.zip, the path the downloads read from.
        for (name in listOf("Book_3", "Book_9")) {
            val made = File(store, "$name.sqlite")
            wordbook.db.WordManager.getDbPaths().insertWord(WordDetail().apply { word = "river"; titleCn1 = "n. 河" }, made.path)
            val key = File(File(store, CosBucketConfig.bucket), "CBookDatas/$name.sqlite.zip")
            key.parentFile.mkdirs()
            ZipUtils.zip(made.path, key.path)
        }
    }

    /**
     * Controllers from start() are destroyed after each test; screens built directly with
     * Robolectric.buildActivity are not added here.
     */
    private val started = mutableListOf<org.robolectric.android.controller.ActivityController<*>>()

    @After
    fun tearDown() {
        started.forEach { it.destroy() }
        // Logging out clears any user id a test has set with setUserId.
        DcsUserManager.instance.logout()
    }

    private fun <T : android.app.Activity> start(type: Class<T>, intent: android.content.Intent? = null): T =
        Robolectric.buildActivity(type, intent).setup().also { started.add(it) }.get()

    /**
     * 40 rounds of idle plus a 25 ms sleep, about one second, so background work can post back and
     * run.
     */
    private fun settle() = repeat(40) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(25) }

    /**
     * Opens the book list, selects its second tab (the categories), taps row index, and builds
     * BooksAllActivity from the intent that tap started; nextStartedActivity must not be null.
     */
    private fun openCategory(index: Int): BooksAllActivity {
        val screen = Robolectric.buildActivity(BookListActivity::class.java).setup().get()
        screen.findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.select()
        settle()
        val categories = screen.findViewById<ListView>(R.id.listView)
        // getView supplies the row view that performItemClick hands to the item listener.
        categories.performItemClick(categories.adapter.getView(index, null, categories), index, index.toLong())
        return Robolectric.buildActivity(BooksAllActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
    }

    private fun tapFirstBook(screen: BooksAllActivity) {
        val books = screen.findViewById<ListView>(R.id.listView)
        books.performItemClick(books.adapter.getView(0, null, books), 0, 0)
        // The wait lets a download, or the refusal toast, finish before the caller checks
        // anything.
        settle()
    }

    @Test
    fun theListShowsBuiltInAndOwnBooksAndATapMakesABookCurrent() {
        val ebook = EBookManager.instance.createLocalEBook("我的词汇本")!!
        val screen = Robolectric.buildActivity(BookListActivity::class.java).setup().get()
        settle()
        val list = screen.findViewById<RecyclerView>(R.id.recyclerView)
        // the built-in book, the "my e-books" header, the e-book
        assertEquals(3, list.adapter!!.itemCount)
        // the row's ripple hands the list's click listener to its content
        list.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<android.view.View>(R.id.layoutOne).performClick()
        settle()
        // The tapped row at position 2, the e-book, is now current by id.
        assertEquals(ebook.id, BookManager.getInstance().currentBook!!.id)
    }

    @Test
    fun anEBooksRowSharesItsExportAndRenamesAndDeletesIt() {
        val ebook = EBookManager.instance.createLocalEBook("我的词汇本")!!
        val screen = Robolectric.buildActivity(BookListActivity::class.java).setup().get()
        settle()
        val list = screen.findViewById<RecyclerView>(R.id.recyclerView)
        // Each tap looks up the view holder at position 2 again, because settle may rebind the
        // rows.
        fun tap(button: Int) { list.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<android.view.View>(button).performClick(); settle() }
        // the row's buttons: export (shared through the app's FileProvider), rename, delete
        tap(R.id.button1)
        // The started intent carries the share intent in EXTRA_INTENT, and its stream must be a
        // content URI.
        val share = shadowOf(screen).nextStartedActivity.getParcelableExtra<android.content.Intent>(android.content.Intent.EXTRA_INTENT)!!
        assertEquals("content", share.getParcelableExtra<android.net.Uri>(android.content.Intent.EXTRA_STREAM)!!.scheme)

        tap(R.id.button4)
        val rename = ShadowDialog.getLatestDialog() as MaterialDialog
        // Button 4 opens a MaterialDialog with an input field; the new name is typed in and
        // confirmed.
        rename.getInputField().setText("考研词汇")
        rename.getActionButton(WhichButton.POSITIVE).performClick()
        settle()
        assertEquals("考研词汇", BookManager.getInstance().books.single { it.id == ebook.id }.name)

        tap(R.id.button2)
        (ShadowDialog.getLatestDialog() as android.app.AlertDialog).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick()
        settle()
        assertFalse(BookManager.getInstance().books.any { it.id == ebook.id })
        // the built-in book is left; the "my e-books" header goes with the last e-book
        assertEquals(1, list.adapter!!.itemCount)
    }

    @Test
    fun theCategoriesShowOnceTheCatalogueIsDownloaded() {
        // only the cloud store holds the catalogue, and the network is slow: the screen opens
        // with no categories and lists them when the download ends
        val local = File(BookDbPath("BookList").sqlite)
        // Zips the local catalogue into the store, then deletes the local copy, so only a download
        // can bring it back.
        ZipUtils.zip(local.path, File(File(store, CosBucketConfig.bucket), "CBookDatas/BookList.sqlite.zip").path)
        local.delete()
        val slow = java.util.concurrent.CountDownLatch(1)
        // Each task blocks on the latch until countDown, so the catalogue download waits behind
        // them.
        repeat(2) { com.tencent.cos.xml.LocalCosStore.run { slow.await() } } // the store's two workers are busy
        val intent = android.content.Intent(ctx, BookListActivity::class.java).putExtra(BookListActivity.EXTRA_SHOW_ALL_ONLY, true)
        val screen = Robolectric.buildActivity(BookListActivity::class.java, intent).setup().get()
        settle()
        val categories = screen.findViewById<ListView>(R.id.listView)
        // No categories yet, while the download is still waiting.
        assertEquals(0, categories.adapter.count)
        // Releasing the latch frees both workers; the waiting download runs, and the next settle
        // shows both categories.
        slow.countDown()
        settle()
        assertEquals(2, categories.adapter.count)
    }

    @Test
    fun aCategorysBookDownloadsAndBecomesTheCurrentBook() {
        val books = openCategory(1)
        // Row 1 holds book 9, the free one, first.
        assertEquals("六级词汇", (books.findViewById<ListView>(R.id.listView).adapter.getItem(0) as Book2).name)
        tapFirstBook(books)
        assertEquals("六级词汇", BookManager.getInstance().currentBook!!.name)
        // river was written only into the zipped database, so finding it under the current book's
        // path shows the zip was downloaded and unpacked.
        assertEquals("n. 河", wordbook.db.WordManager.getDbPaths().findWordPartUnit("river", BookManager.getInstance().currentBook!!.dbPath)?.titleCn1)
        // Choosing the book goes on to RootActivity.
        assertEquals(RootActivity::class.java.name, shadowOf(books).nextStartedActivity.component!!.className)
    }

    /**
     * Redeems a code on the gift screen and waits until the toast for that reward amount has
     * shown, which needs the server's answer.
     */
    private fun redeem(code: String, golds: Int) {
        val screen = start(GiftRedeemActivity::class.java)
        screen.findViewById<EditText>(R.id.etGiftCode).setText(code)
        screen.findViewById<Button>(R.id.btnRedeem).performClick()
        api.await { ShadowToast.showedToast(screen.getString(R.string.settings_gift_reward, golds)) }
    }

    @Test
    fun aPricedBookNeedsEnoughCodesAndSpendsThemAndAGiftCodeAddsToWhatIsLeft() {
        val books = openCategory(0)
        tapFirstBook(books)
        // With 0 codes, the 5-code book is refused with a toast naming both numbers, and its
        // database is never fetched.
        assertEquals(books.getString(R.string.template_code_not_sufficient, 5, 0), ShadowToast.getTextOfLatestToast())
        assertFalse(app.book.db.BookManager.instance.isDbFileExists("Book_3"))

        redeem("WT-FRIEND-50", 50)
        tapFirstBook(books)
        assertEquals("中考", BookManager.getInstance().currentBook!!.name)
        // 50 from the first code less the book's 5 leaves 45; the second code adds 100, giving
        // 145.
        assertEquals(45, AdManager.getInstance().getRemainingCount())
        redeem("WT-WELCOME-100", 100)
        assertEquals(145, AdManager.getInstance().getRemainingCount())
    }

    @Test
    fun theAddButtonCreatesAnEBookAndOnceLoggedInOffersTheCloudBackups() {
        DcsUserManager.instance.logout()
        val screen = start(BookListActivity::class.java)
        settle()
        // Opens the add menu, taps the given option, and returns how many options the menu
        // offered.
        fun choose(option: Int): Int {
            screen.findViewById<android.view.View>(R.id.swipeActionButton).performClick()
            val menu = (ShadowDialog.getLatestDialog() as android.app.AlertDialog).listView
            menu.performItemClick(null, option, option.toLong())
            settle()
            return menu.adapter.count
        }
        // logged out: create and import only
        assertEquals(2, choose(0))
        // Option 0 asks for the new e-book's name in a MaterialDialog with an input field.
        val name = ShadowDialog.getLatestDialog() as MaterialDialog
        name.getInputField().setText("旅行英语")
        name.getActionButton(WhichButton.POSITIVE).performClick()
        settle()
        assertEquals("旅行英语", BookManager.getInstance().currentBook!!.name)
        val shown = ArrayList<android.view.View>()
        screen.findViewById<RecyclerView>(R.id.recyclerView).findViewsWithText(shown, "旅行英语", android.view.View.FIND_VIEWS_WITH_TEXT)
        // The new e-book appears exactly once in the list.
        assertEquals(1, shown.size)
        // Creating the e-book then starts the word search screen.
        assertEquals(EWordSearchAddActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)

        // With a user id set, the menu grows to 3 options, and option 2 opens the list of cloud
        // backups.
        DcsUserManager.instance.setUserId(5)
        assertEquals(3, choose(2))
        assertEquals(MyBackedUpEBooksActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
    }

    @Test
    fun showAllModeRefusesBackUntilABookIsChosen() {
        // No current book, so show-all mode must keep the user on this screen.
        BookManager.getInstance().select(null)
        val intent = android.content.Intent(ctx, BookListActivity::class.java).putExtra(BookListActivity.EXTRA_SHOW_ALL_ONLY, true)
        val screen = start(BookListActivity::class.java, intent)
        settle()
        // Both the back key and the home button are tried.
        screen.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        shadowOf(screen).clickMenuItem(android.R.id.home)
        assertFalse(screen.isFinishing)
        // The refusal leaves the screen open and shows this toast.
        assertEquals(screen.getString(R.string.name_cellphone_login_required), ShadowToast.getTextOfLatestToast())

        val categories = screen.findViewById<ListView>(R.id.listView)
        // Choosing a book from category row 1 makes it current, after which back finishes the
        // screen.
        categories.performItemClick(categories.adapter.getView(1, null, categories), 1, 1)
        tapFirstBook(start(BooksAllActivity::class.java, shadowOf(screen).nextStartedActivity))
        screen.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertTrue(screen.isFinishing)
    }
}
