/*
 * Single shared registry of books kept under the app's private "Document" directory. init stores
 * the Context and loads the book list from a plist. The path helpers then build per-book folders
 * and database paths, and saveBooks writes the list back. Because context and books are set only
 * in init, it must run before any path or book lookup.
 */
package app.share;

import android.content.Context;

import com.ou.wordtree.networkmanager.Book;

import prefs.PreferenceStore;
import plist.PlistStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BookStorage {
    private static final BookStorage instance = new BookStorage();
    private List<Book> books;
    private Context context;
    private Book currentBook;

    //删除文件
    public void deleteFile(String filePath) {
        File f = new File(filePath);
        if (f.exists()) {
            f.delete();
        }
    }

    /**
     * 创建目录
     *
     * @param dir 目录路径
     */
    public void createDirectory(String dir) {
        new File(dir).mkdirs();
    }

    public static BookStorage getInstance() {
        return instance;
    }

    public String getDocumentDir() {
        // Mode 0 is Context.MODE_PRIVATE, and the trailing slash lets callers append names
        // directly.
        return context.getDir("Document", 0).getPath() + "/";
    }

    private BookStorage() {}

    public Book getCurrentBook() {
        if (this.currentBook == null) {
            // The first book whose id equals the stored preference is cached. If none matches,
            // null is returned and the search runs again on the next call.
            int bookId = PreferenceStore.getInt("CurrentBookId_key", this.context);
            for (Iterator it = this.books.iterator(); it.hasNext(); ) {
                Book book = (Book)it.next();
                if (book.bookId == bookId) {
                    this.currentBook = book;
                    break;
                }
            }
        }
        return this.currentBook;
    }

    public String getBookDir(Book book) {
        // For bookId 7 this gives <documentDir>Books/7/. The folder is created on every call so
        // callers can write into it at once.
        String dir = getDocumentDir() + "Books/" + String.valueOf(book.bookId) + "/";
        createDirectory(dir);
        return dir;
    }

    public String getBooksMetaDir() {
        String dir = getDocumentDir() + "BooksMata/";
        createDirectory(dir);
        return dir;
    }

    private void loadBooks() {
        List books = PlistStore.read(getPlistPath(), Book.class);
        this.books = books;
    }

    public String getPlistPath() {
        return getBooksMetaDir() + "Books-Mata.plist";
    }

    public String getSoundDbPath(Book book) {
        return getBookDir(book) + "soundDb.sqlite";
    }

    public List<Book> getBooks() {
        return this.books;
    }

    public String getTextDbPath(Book book) {
        return getBookDir(book) + "textDb.sqlite";
    }

    public void init(Context context) {
        this.context = context;
        loadBooks();
        // When PlistStore.read yields null, an empty list is used instead so getBooks and
        // getCurrentBook still have a list to iterate.
        if (this.books == null) {
            this.books = new ArrayList();
        }
    }

    public boolean isBookAvailable(int i) {
        return false;
    }

    public void saveBooks() {
        PlistStore.write(this.books, getPlistPath());
    }
}
