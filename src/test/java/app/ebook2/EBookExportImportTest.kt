/*
 * Robolectric tests of e-book export and import through EBookImporter and
 * BookManager.UserProfileCache. A local e-book with two words is exported to a .wte file and
 * imported back as the current book with the same words. A built-in book refuses export, and a zip
 * without a database makes no book. A .wte opened by a VIEW intent reaches RootActivity's action
 * sheet, whose add button is refused while the one allowed e-book exists and imports it once that
 * book is removed. The profile cache is shared across tests, so setUp first removes every user
 * book.
 */
package app.ebook2

import android.content.Context
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.os.Looper
import android.widget.TextView
import com.ou.wordtree.R
import com.ou.wordtree.common.TEApplication
import com.ou.wordtree.root.RootActivity
import com.sha.sheet.ActionSheet
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import app.legacy.BookManager
import app.ui.util.ContextHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class EBookExportImportTest {
    @Before
    fun setUp() {
        // ContextHolder gets the test application before any manager in the test reads it.
        ContextHolder.getInstance().setContext(RuntimeEnvironment.getApplication())
        // e-books left by other tests count against a non-member's two
        BookManager.UserProfileCache.getInstance().books.filter { it.isUserBook }.forEach { BookManager.UserProfileCache.getInstance().remove(it) }
    }

    /**
     * Reads item1 and item9 of every Word row in item0 order as "item1=item9". generateSequence
     * stops at the first null, which comes once moveToNext returns false. For example, row (1,
     * 'apple', …, '苹果') gives "apple=苹果".
     */
    private fun words(dbPath: String): List<String> =
        SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READONLY).use { db ->
            db.rawQuery("SELECT item1, item9 FROM Word ORDER BY item0", null).use { c ->
                generateSequence { if (c.moveToNext()) "${c.getString(0)}=${c.getString(1)}" else null }.toList()
            }
        }

    @Test
    fun anExportedEBookImportsAsANewCurrentBookWithTheSameWords() {
        val book = EBookManager.instance.createLocalEBook("我的词汇本")!!
        // New local e-books get ids of 1001 or more; built-in book 12 in the next test lies below
        // that range.
        assertTrue(book.id!! >= 1001)
        // The words go straight into the book's SQLite file with item0 as their order, so words()
        // later lists apple before pear.
        SQLiteDatabase.openDatabase(book.dbPath, null, SQLiteDatabase.OPEN_READWRITE).use { db ->
            db.execSQL("INSERT INTO Word(item0, item1, item2, item3, item4, item5, item6, item9) VALUES (1, 'apple', 1, 'Part1', 1, 'Unit1', 1, '苹果')")
            db.execSQL("INSERT INTO Word(item0, item1, item2, item3, item4, item5, item6, item9) VALUES (2, 'pear', 1, 'Part1', 1, 'Unit1', 2, '梨')")
        }

        var exported: String? = null
        // The callback's path is read right after the call, so export completes before exportBook
        // returns; the file is named after the book.
        EBookImporter.getInstance().exportBook(book) { ok, _, path -> assertTrue(ok); exported = path }
        assertTrue(exported!!.endsWith("我的词汇本.wte"))
        // the book list shares it through the app's FileProvider
        val ctx = RuntimeEnvironment.getApplication()
        // The authority is the package name plus ".fileprovider". getUriForFile throws
        // IllegalArgumentException for a file outside the provider's declared roots, so a
        // "content" uri shows the export path lies inside one.
        val shared = androidx.core.content.FileProvider.getUriForFile(ctx, ctx.packageName + ".fileprovider", File(exported!!))
        assertEquals("content", shared.scheme)

        // a non-member keeps one e-book
        BookManager.UserProfileCache.getInstance().remove(book)

        var imported: app.legacy.Book2? = null
        EBookImporter.getInstance().importFromPath(exported!!) { ok, msg, b -> assertTrue(msg, ok); imported = b }
        assertNotNull(imported)
        // The imported book has become current, and its database holds the exported rows, read
        // back through words().
        assertEquals(imported!!.id, BookManager.UserProfileCache.getInstance().currentBook?.id)
        assertEquals(listOf("apple=苹果", "pear=梨"), words(BookManager.UserProfileCache.getInstance().currentBook!!.dbPath))
    }

    @Test
    fun aBuiltInBookIsNotExportedAndAPackageWithoutDatabaseMakesNoBook() {
        var failed: String? = null
        // Book 12 with textDb "Book_12" is not a user e-book, so export fails with "not an EBook"
        // and gives no path.
        EBookImporter.getInstance().exportBook(app.legacy.Book2().apply { id = 12; textDb = "Book_12" }) { ok, msg, _ -> assertFalse(ok); failed = msg }
        assertEquals("not an EBook", failed)

        val zip = File(RuntimeEnvironment.getApplication().cacheDir, "empty.wte")
        // The package holds only readme.txt, so import finds no SQLite entry.
        java.util.zip.ZipOutputStream(zip.outputStream()).use { it.putNextEntry(java.util.zip.ZipEntry("readme.txt")); it.write(1) }
        val before = BookManager.UserProfileCache.getInstance().books.size
        var message: String? = null
        EBookImporter.getInstance().importFromPath(zip.path) { ok, msg, _ -> assertFalse(ok); message = msg }
        assertEquals("no sqlite in package", message)
        // The unchanged count shows that the failed import added no book.
        assertEquals(before, BookManager.UserProfileCache.getInstance().books.size)
    }

    @Test
    fun aWteOpenedFromAnotherAppIsRefusedWhileTheOneEBookIsThereAndImportedOnConfirmOnceItIsGone() {
        val book = EBookManager.instance.createLocalEBook("分享的词汇本")!!
        var exported: String? = null
        EBookImporter.getInstance().exportBook(book) { ok, _, path -> assertTrue(ok); exported = path }
        val app = RuntimeEnvironment.getApplication()
        // The privacy flag is stored before initModules, so the modules start as they do after the
        // user agrees.
        app.getSharedPreferences("Privacy_Setting", Context.MODE_PRIVATE).edit().putBoolean("Agreed0001", true).commit()
        (app as TEApplication).initModules()

        val open = Intent(Intent.ACTION_VIEW).setDataAndType(android.net.Uri.fromFile(File(exported!!)), "application/octet-stream")
        // The manifest routes a VIEW of this file uri with octet-stream type to RootActivity.
        assertEquals(RootActivity::class.java.name, app.packageManager.resolveActivity(open, 0)!!.activityInfo.name)
        // Collects every TextView in a view tree, depth-first.
        fun texts(v: android.view.View): List<TextView> = if (v is TextView) listOf(v)
            else if (v is android.view.ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) } else emptyList()
        // Launches RootActivity with the VIEW intent and taps the sheet's add text. It then idles
        // in 20 ms steps until the condition holds or 10 s pass, because the import runs in the
        // background. The activity is torn down afterwards so the next call starts fresh.
        fun openAndAdd(until: () -> Boolean) {
            val main = Robolectric.buildActivity(RootActivity::class.java, open).setup()
            shadowOf(Looper.getMainLooper()).idle()
            // single() fails unless exactly one ActionSheet fragment is showing.
            val sheet = main.get().supportFragmentManager.fragments.filterIsInstance<ActionSheet>().single()
            texts(sheet.dialog!!.window!!.decorView).first { it.text == app.getString(R.string.wte_intent_add) }.performClick()
            val end = System.currentTimeMillis() + 10_000
            while (!until() && System.currentTimeMillis() < end) {
                Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle()
            }
            main.pause().stop().destroy()
        }
        // a non-member keeps one e-book: the background import's refusal is toasted
        openAndAdd { ShadowToast.showedToast(app.getString(R.string.tips_member_description_list)) }
        assertTrue(ShadowToast.showedToast(app.getString(R.string.tips_member_description_list)))
        // After the refusal, the original e-book is still the only user book.
        assertEquals(listOf(book.id), BookManager.UserProfileCache.getInstance().books.filter { it.isUserBook }.map { it.id })

        BookManager.UserProfileCache.getInstance().remove(book)
        openAndAdd { BookManager.UserProfileCache.getInstance().currentBook != null }
        // the e-book is back as the current book (a file uri has no display name: it is named "import")
        val imported = BookManager.UserProfileCache.getInstance().currentBook!!
        assertTrue(imported.isUserBook)
        assertEquals("import", imported.name)
    }
}
