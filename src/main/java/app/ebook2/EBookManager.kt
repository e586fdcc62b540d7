/*
 * Resolves and creates the SQLite text databases behind e-books, and registers new local e-books
 * with the book store. The companion helpers map between a base name, a title, a database name and
 * a file path under the "EBookDatas/" folder. createLocalEBook picks the next free local id, makes
 * sure its text database exists, then saves a filled-in Book2.
 */
package app.ebook2

import app.dialog.AppStorage
import app.legacy.Book2
import app.legacy.BookManager
import com.ou.android.debug.DebugLog
import java.io.File
import wordbook.db.WordManager

class EBookManager private constructor() {
    companion object {
        val instance: EBookManager by lazy { EBookManager() }
        /**
         * Returns the file name without ".sqlite", e.g. "/x/ebook_1001.sqlite" gives "ebook_1001";
         * any other extension gives null.
         */
        fun bookNameFromPath(fromTextDbPath: String): String? {
            val name = File(fromTextDbPath).name
            val suffix = ".sqlite"
            if (!name.endsWith(suffix)) return null
            return name.removeSuffix(suffix)
        }
        fun textDbPath(forBaseName: String): String {
            val dir = AppStorage.baseDir() + "EBookDatas/"
            // Creates the folder as a side effect, so callers can open the returned path directly.
            File(dir).mkdirs()
            return dir + forBaseName + ".sqlite"
        }
        /** The text db file of an e-book named by a db path, its db name or its title. */
        @JvmStatic
        fun getDbFilePath(pathOrName: String): String {
            // Anything ending in ".sqlite" is taken as a path already; otherwise a stored book
            // matching by db name or title wins, and the fallback path is built from the argument
            // as a base name.
            if (pathOrName.endsWith(".sqlite")) return pathOrName
            val book = BookManager.store.books.firstOrNull { it.dbName == pathOrName || it.name == pathOrName }
            return book?.dbPath ?: textDbPath(pathOrName)
        }
        fun hasDatabase(pathOrTitle: String): String = getDbFilePath(pathOrTitle)
    }
    private fun hasDatabase(textDbPath: String): Boolean {
        val dbPaths = WordManager.getDbPaths()
        return dbPaths.createWordTable(textDbPath)
    }
    fun createLocalEBook(bookName: String, author: String? = null): Book2? {
        val books = BookManager.store.books
        // Ids below 1001 are ignored, e.g. ids 5, 1001 and 1003 give 1003 and so next id 1004;
        // with no id at or above 1001 this is 0 and max(1, 1001) yields 1001.
        val maxUserBookId = books.mapNotNull { it.id }.filter { it >= 1001 }.maxOrNull() ?: 0   // local book ids start at 1001
        val nextId = Math.max(maxUserBookId + 1, 1001)
        val textName = "ebook_$nextId"
        val textPath = textDbPath(textName)
        // The database is only created when the file is missing; an existing file skips creation
        // because of short-circuiting.
        if (!File(textPath).exists() && !hasDatabase(textPath)) {
            DebugLog.logError("[EBookManager] createLocalEBook failed when creating textDb")
            return null
        }
        val book = Book2()
        book.id = nextId
        book.bookName = bookName
        book.author = author
        book.dbName = textName
        book.wordCount = 0
        book.pronCount = 0
        book.exampleCount = 0
        book.isLocal = true
        book.textDbPath = textPath
        BookManager.store.save(book)
        return book
    }
    fun createBook(bookName: String): Book2? = createLocalEBook(bookName)
}
