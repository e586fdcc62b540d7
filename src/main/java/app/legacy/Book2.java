package app.legacy;

import org.json.JSONException;
import org.json.JSONObject;

import app.book.db.BookDbPath;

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
    public int getUnitsCount() { return unitsCount; }
    public void setUnitsCount(int unitsCount) { this.unitsCount = unitsCount; }
    public int getWordsCount() { return wordsCount; }
    public void setWordsCount(int wordsCount) { this.wordsCount = wordsCount; }
    public boolean isVisible() { return visible; }
    public void setVisible(boolean visible) { this.visible = visible; }
    public String getTextDbPath() { return textDbPath; }
    public void setTextDbPath(String textDbPath) { this.textDbPath = textDbPath; }

    public boolean isUserBook() {
        return id != null && id >= FIRST_USER_BOOK_ID;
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
        return b;
    }
}
