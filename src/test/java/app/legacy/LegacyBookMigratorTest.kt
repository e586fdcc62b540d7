/*
 * Simulates an upgrade from version 3.9.0. It seeds the old BookList table with book 2, stores
 * that book's text database and list entry through BookStorage, and sets the stored version name.
 * It then runs VersionUpdater.checkVersionUpdate and checks three results: book 2 is in
 * BookManager with "river" readable from its new database, the old file is gone, and the migration
 * flag is set.
 */
package app.legacy

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import app.book.db.BookDbPath
import app.quiz.result.WordDetail
import app.share.BookStorage
import app.ui.util.ContextHolder
import app.ui.util.LanguageManager
import app.ui.util.VersionUpdater
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import com.ou.wordtree.networkmanager.Book as LegacyBook

@RunWith(RobolectricTestRunner::class)
class LegacyBookMigratorTest {
    @Test
    fun anUpgradeFromVersion3MovesTheOldBooksIntoTheNewStorage() {
        val app = RuntimeEnvironment.getApplication()
        ContextHolder.getInstance().setContext(app)
        LanguageManager.getInstance().setContext(app)
        // The table is named by the legacy Book's kTable_Books; row 2 holds the name, category,
        // textDb Book_2 and its counts.
        val t = com.ou.wordtree.networkmanager.Book.kTable_Books()
        SQLiteDatabase.openOrCreateDatabase(BookDbPath("BookList").sqlite, null).use { db ->
            db.execSQL("CREATE TABLE \"$t\"(\"bookId\" INTEGER PRIMARY KEY, \"bookName\" TEXT, \"categoryName\" TEXT, \"textDb\" TEXT, \"unitsCount\" INTEGER, \"wordsCount\" INTEGER, \"needGolds\" INTEGER, \"visible\" INTEGER)")
            db.execSQL("INSERT INTO \"$t\" VALUES (2, '六级', '大学', 'Book_2', 1, 1, 0, 1)")
        }
        // version 3 kept each book's text database under Document/Books/<id>/, listed in a plist
        val storage = BookStorage.getInstance().apply { init(app) }
        val old = LegacyBook().apply { bookId = 2; bookName = "六级" }
        storage.books.add(old)
        wordbook.db.WordManager.getDbPaths().insertWord(WordDetail().apply { word = "river"; titleCn1 = "n. 河" }, storage.getTextDbPath(old))
        storage.saveBooks()
        val prefs = app.getSharedPreferences("Pref_Version_Name", Context.MODE_PRIVATE)
        // The previous version is set to 3.9.0 before checkVersionUpdate runs; the test expects
        // that run to set the 4_0_0 migration flag asserted at the end.
        prefs.edit().putString("Key_Version_Number", "3.9.0").commit()

        VersionUpdater.getInstance().apply { setContext(app) }.checkVersionUpdate()

        val book = BookManager.getInstance().books.single { it.id == 2 }
        assertEquals("n. 河", wordbook.db.WordManager.getDbPaths().findWordPartUnit("river", book.dbPath)!!.titleCn1)
        // The old text database file no longer exists once its words are in the new storage.
        assertFalse(File(storage.getTextDbPath(old)).exists())
        assertTrue(prefs.getBoolean("LegacyBookMigrator_DidMigrate_To_4_0_0", false))
    }
}
