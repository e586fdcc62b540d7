package app.legacy;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

import app.book.db.BookDbPath;
import app.quiz.result.Outcome;

/**
 * A word book: a row of the downloaded book catalogue (BookList tables) and, once the user has
 * added it, an entry of the user's book store. Ids from 1001 up are the user's own e-books.
 */
public class Book2 {
    public static final int FIRST_USER_BOOK_ID = 1001;

    private Integer id;
    private String name;
    private String categoryName;
    /** Base name of the book's text database (BookDbPath), e.g. "Book_12". */
    private String textDb;
    private Integer price;
    private int unitsCount;
    private int wordsCount;
    private boolean visible = true;
    /** Path of an e-book's own text database, set for user books only. */
    private String textDbPath;
    private String author;
    private boolean local;
    /** The e-book's record on the app's server, once backed up. */
    private Integer cloudId;
    private int pronCount;
    private int exampleCount;

    public Integer getId() { return id; }
    public void setId(Integer id) { this.id = id; }
    public Integer getBookId() { return id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getTitle() { return name; }
    public String getBookName() { return name; }
    public String getCategoryName() { return categoryName; }
    public void setCategoryName(String categoryName) { this.categoryName = categoryName; }
    public String getTextDb() { return textDb; }
    public void setTextDb(String textDb) { this.textDb = textDb; }
    public String getDbName() { return textDb; }
    public String getFileName() { return textDb; }
    public Integer getPrice() { return price; }
    public void setPrice(Integer price) { this.price = price; }
    /** A user book counts the units and words of its own text database; a catalogue book has the catalogue's. */
    public int getUnitsCount() { return isUserBook() ? countWords("COUNT(DISTINCT item4)") : unitsCount; }
    public void setUnitsCount(int unitsCount) { this.unitsCount = unitsCount; }
    public int getWordsCount() { return isUserBook() ? countWords("COUNT(*)") : wordsCount; }
    public void setWordsCount(int wordsCount) { this.wordsCount = wordsCount; }
    public boolean isVisible() { return visible; }
    public void setVisible(boolean visible) { this.visible = visible; }
    public String getTextDbPath() { return textDbPath; }
    public void setTextDbPath(String textDbPath) { this.textDbPath = textDbPath; }

    // The forms the e-book screens use.
    public void setBookName(String name) { this.name = name; }
    public void setDbName(String dbName) { this.textDb = dbName; }
    public String getTextDbKey() { return textDb; }
    public String getCategory() { return categoryName; }
    public int getWordCount() { return wordsCount; }
    public void setWordCount(int count) { this.wordsCount = count; }
    public String getAuthor() { return author; }
    public void setAuthor(String author) { this.author = author; }
    public boolean isLocal() { return local; }
    public void setLocal(boolean local) { this.local = local; }
    public Integer getCloudId() { return cloudId; }
    public void setCloudId(Integer cloudId) { this.cloudId = cloudId; }
    /** The counts an e-book's backup record is given (EBookSync): its units, then its words. */
    public Integer getUnitId() { return getUnitsCount(); }
    public Integer getPartId() { return getWordsCount(); }
    public int getPronCount() { return pronCount; }
    public void setPronCount(int pronCount) { this.pronCount = pronCount; }
    public int getExampleCount() { return exampleCount; }
    public void setExampleCount(int exampleCount) { this.exampleCount = exampleCount; }

    public boolean isUserBook() {
        return id != null && id >= FIRST_USER_BOOK_ID;
    }

    /** Words of this book whose last answer was right (the home tab's learned count); null before any. */
    public Integer getLearnCount() {
        return countLearnRows(Outcome.Succeeded);
    }

    /** Words whose last answer was wrong, so they are due again (the home tab's review count). */
    public Integer getReviewCount() {
        return countLearnRows(Outcome.Failed);
    }

    /** Visible words of the book's learn database (WordLearn) whose last outcome is the given one. */
    private Integer countLearnRows(Outcome outcome) {
        File file = new File(BookManager.getLearnDbPath(this));
        if (!file.exists()) return null;
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor c = db.rawQuery("SELECT COUNT(*) FROM WordLearn WHERE hidden = 0 AND level = ?",
                     new String[]{String.valueOf(outcome.getRawValue())})) {
            return c.moveToFirst() ? c.getInt(0) : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private int countWords(String count) {
        String path = getDbPath();
        if (path == null || !new File(path).exists()) return 0;
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
             Cursor c = db.rawQuery("SELECT " + count + " FROM Word", null)) {
            return c.moveToFirst() ? c.getInt(0) : 0;
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** The text database on disk: an e-book's own file, else the downloaded one. */
    public String getDbPath() {
        if (textDbPath != null) return textDbPath;
        return textDb == null ? null : new BookDbPath(textDb).getSqlite();
    }

    JSONObject toJson() throws JSONException {
        JSONObject o = new JSONObject();
        o.put("id", id);
        o.put("name", name);
        o.put("categoryName", categoryName);
        o.put("textDb", textDb);
        o.put("price", price);
        o.put("unitsCount", unitsCount);
        o.put("wordsCount", wordsCount);
        o.put("textDbPath", textDbPath);
        o.put("author", author);
        o.put("local", local);
        o.put("cloudId", cloudId);
        o.put("pronCount", pronCount);
        o.put("exampleCount", exampleCount);
        return o;
    }

    static Book2 fromJson(JSONObject o) {
        Book2 b = new Book2();
        b.id = o.has("id") ? o.optInt("id") : null;
        b.name = o.optString("name", null);
        b.categoryName = o.optString("categoryName", null);
        b.textDb = o.optString("textDb", null);
        b.price = o.has("price") ? o.optInt("price") : null;
        b.unitsCount = o.optInt("unitsCount");
        b.wordsCount = o.optInt("wordsCount");
        b.textDbPath = o.optString("textDbPath", null);
        b.author = o.optString("author", null);
        b.local = o.optBoolean("local");
        b.cloudId = o.has("cloudId") ? o.optInt("cloudId") : null;
        b.pronCount = o.optInt("pronCount");
        b.exampleCount = o.optInt("exampleCount");
        return b;
    }
}
