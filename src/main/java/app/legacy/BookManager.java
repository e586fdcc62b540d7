package app.legacy;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

import app.dialog.AppStorage;
import app.ui.util.ContextHolder;
import app.ui.util.NotificationCenter;
import com.ou.android.debug.DebugLog;

/**
 * The user's book store and current book. store, userInfo, userProfileCache, instance,
 * getInstance() and UserProfileCache.getInstance()/profile/getProfile() all hand out the one
 * UserProfileCache.
 */
public class BookManager {
    public static final String CHANGE_NOTIFICATION = "BookManagerNotification_BookChanged";

    public static final UserProfileCache store = UserProfileCache.instance;
    public static final UserProfileCache instance = UserProfileCache.instance;
    public static final UserProfileCache userInfo = UserProfileCache.instance;
    public static final UserProfileCache userProfileCache = UserProfileCache.instance;
    public static final Companion Companion = new Companion();

    public static UserProfileCache getInstance() {
        return UserProfileCache.instance;
    }

    public static UserProfileCache getUserProfileCache() {
        return UserProfileCache.instance;
    }

    public static String getChangeNotification() {
        return CHANGE_NOTIFICATION;
    }

    /** Folder of the per-book learn databases (progress, notes, overrides, plans). */
    public static String getUserDataFolder() {
        return AppStorage.dataRootPath() + "UserDatas/";
    }

    /** A book's learn database (progress, notes, overrides, plans, recordings). */
    public static String getLearnDbPath(Book2 book) {
        return getUserDataFolder() + getKey(book) + ".sqlite";
    }

    /** The key a book's user data is filed under. */
    public static String getKey(Book2 book) {
        return String.valueOf(book.getId());
    }

    public static class Companion {
        public UserProfileCache getInstance() {
            return UserProfileCache.instance;
        }
    }

    /**
     * The books the user has added and the current one, kept in preferences. Selecting a book
     * makes it current and tells observers of CHANGE_NOTIFICATION.
     */
    public static class UserProfileCache {
        private static final String PREF_NAME = "UserProfileCache";
        private static final String KEY_BOOKS = "books";
        private static final String KEY_CURRENT = "currentBookId";

        static final UserProfileCache instance = new UserProfileCache();
        public static final UserProfileCache profile = instance;
        public static final Companion Companion = new Companion();

        private List<Book2> books;
        private Integer currentBookId;

        public static UserProfileCache getInstance() {
            return instance;
        }

        public static UserProfileCache getProfile() {
            return instance;
        }

        public static UserProfileCache getCache() {
            return instance;
        }

        public static class Companion {
            public UserProfileCache getInstance() {
                return instance;
            }
        }

        private SharedPreferences prefs() {
            return ContextHolder.getInstance().getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        }

        private synchronized List<Book2> loaded() {
            if (books == null) {
                books = new ArrayList<>();
                SharedPreferences sp = prefs();
                try {
                    JSONArray arr = new JSONArray(sp.getString(KEY_BOOKS, "[]"));
                    for (int i = 0; i < arr.length(); i++) {
                        books.add(Book2.fromJson(arr.getJSONObject(i)));
                    }
                } catch (JSONException e) {
                    DebugLog.logError("UserProfileCache load failed: " + e);
                }
                currentBookId = sp.contains(KEY_CURRENT) ? sp.getInt(KEY_CURRENT, 0) : null;
            }
            return books;
        }

        private synchronized void persist() {
            JSONArray arr = new JSONArray();
            try {
                for (Book2 b : loaded()) arr.put(b.toJson());
            } catch (JSONException e) {
                DebugLog.logError("UserProfileCache save failed: " + e);
            }
            SharedPreferences.Editor editor = prefs().edit().putString(KEY_BOOKS, arr.toString());
            if (currentBookId == null) editor.remove(KEY_CURRENT);
            else editor.putInt(KEY_CURRENT, currentBookId);
            editor.commit();
        }

        private Book2 find(Integer id) {
            if (id == null) return null;
            for (Book2 b : loaded()) {
                if (id.equals(b.getId())) return b;
            }
            return null;
        }

        public synchronized List<Book2> getBooks() {
            return new ArrayList<>(loaded());
        }

        public List<Book2> getBookList() {
            return getBooks();
        }

        public synchronized Book2 getCurrentBook() {
            loaded();
            return find(currentBookId);
        }

        public Book2 getBook() {
            return getCurrentBook();
        }

        /** Adds the book when it is new, makes it current and tells observers. */
        public void setCurrentBook(Book2 book) {
            synchronized (this) {
                if (book != null && find(book.getId()) == null) loaded().add(book);
                currentBookId = book == null ? null : book.getId();
                persist();
            }
            NotificationCenter.getInstance().notifyObservers(CHANGE_NOTIFICATION, book);
        }

        public void select(Book2 book) {
            setCurrentBook(book);
        }

        public void selectBook(Book2 book) {
            setCurrentBook(book);
        }

        /** Adds a new book, or replaces the stored record with the same id. */
        public synchronized void addBook(Book2 book) {
            Book2 old = find(book.getId());
            if (old != null) loaded().set(loaded().indexOf(old), book);
            else loaded().add(book);
            persist();
        }

        public void updateBook(Book2 book) {
            addBook(book);
        }

        public void save(Book2 book) {
            addBook(book);
        }

        /** Removes the book; removing the current one leaves no current book. */
        public void removeBook(Book2 book) {
            if (book == null) return;
            boolean wasCurrent;
            synchronized (this) {
                Book2 old = find(book.getId());
                if (old == null) return;
                loaded().remove(old);
                wasCurrent = old.getId().equals(currentBookId);
                if (wasCurrent) currentBookId = null;
                persist();
            }
            if (wasCurrent) NotificationCenter.getInstance().notifyObservers(CHANGE_NOTIFICATION, null);
        }

        public void remove(Book2 book) {
            removeBook(book);
        }

        public synchronized void rename(Book2 book, String name) {
            Book2 old = find(book.getId());
            if (old == null) return;
            old.setName(name);
            book.setName(name);
            persist();
        }

        /** Points the current book at another text database file (e-book import). */
        public synchronized void setTextDbPath(String path) {
            Book2 current = getCurrentBook();
            if (current == null) return;
            current.setTextDbPath(path);
            persist();
        }

        /** Records the book as the one last opened (its stored record is brought up to date). */
        public void setRecentBook(Book2 book) {
            addBook(book);
        }

        /**
         * Called after words of the book whose text database is at the path changed: when it is
         * the current book, its words are read again (WordManager listens).
         */
        public void removeWord(String textDbPath) {
            Book2 current = getCurrentBook();
            if (current != null && textDbPath != null && textDbPath.equals(current.getDbPath())) {
                NotificationCenter.getInstance().notifyObservers("BookManager2Notification_CurrentBookUpdated", null);
            }
        }

        public void updateUserDataPath(String path) {
            setTextDbPath(path);
        }

        /** The current book's learn database, or null without a current book. */
        public String getPath() {
            Book2 current = getCurrentBook();
            return current == null ? null : getLearnDbPath(current);
        }
    }
}
