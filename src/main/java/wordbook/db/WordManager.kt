package wordbook.db

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import app.legacy.Book2
import app.legacy.BookManager
import app.quiz.result.Lesson
import app.quiz.result.LessonGroup
import app.quiz.result.StudyItem
import app.quiz.result.WordDetail
import app.storage.DbOptions
import app.storage.DbSource
import app.storage.execBatch
import app.storage.execSql
import app.storage.getDate
import app.storage.getInt
import app.storage.getString2
import app.storage.getStringList
import app.storage.queryFirst
import app.storage.queryInt
import app.storage.queryList
import app.storage.queryMaxInt
import app.util2.DateFormatter
import org.json.JSONArray
import wordfield.LearnDbHelper
import wordfield.WordField
import java.io.File

/**
 * The current book's words (or those of one given book). The book's text database (Word table, downloaded or an e-book's own
 * file) is attached as "book" to its learn database (BookManager.store.path), which keeps the
 * learning state of each word (WordLearn) and the words fetched online (OnlineWord).
 *
 * Word / OnlineWord columns: item0 word id, item1 English title, item2 part id, item3 part title,
 * item4 unit id, item5 unit title, item6 rank, item7 sound name, item12 UK pronunciation; the
 * other items are the WordField keys (item8 US pronunciation, item9 meaning, ... item24).
 */
class WordManager private constructor(private val fixedBook: Book2?) : DbSource {
    companion object {
        private val instanceLazy by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { WordManager(null) }

        @JvmStatic
        fun getInstance(): WordManager = instanceLazy

        /** The database paths and schema operations (this same source). */
        @JvmStatic
        fun getDbPaths(): WordManager = instanceLazy

        /** The words of the given book, which need not be the current one. */
        @JvmStatic
        fun forBook(book: Book2): WordManager = WordManager(book)

        private const val LEARN_COLUMNS =
            "l.hidden, l.learnedCount, l.reviewCount, l.level, l.streak, l.failCount, l.lastFailed, l.note, l.tags"
    }

    /** The current book, unless this source was made for another one. */
    private val book: Book2? get() = fixedBook ?: BookManager.store.currentBook

    override fun getDatabasePath(): String? = book?.let { BookManager.getLearnDbPath(it) }

    override fun onOpen(db: SQLiteDatabase) {
        LearnDbHelper.instance.createTables(db)
        val textDb = book?.dbPath
        if (textDb != null && File(textDb).exists()) {
            db.execSQL("ATTACH DATABASE ? AS book", arrayOf<Any>(textDb))
        }
    }

    // ---------- reading ----------

    private fun fillItem(c: Cursor, item: StudyItem) {
        item.wordId = c.getInt("item0")
        item.word = c.getString2("item1")
        item.flag = c.getInt("item2")
        item.phonetic = c.getString2("item3")
        item.successCount = c.getInt("item4")
        item.spelling = c.getString2("item5")
        item.rank = c.getInt("item6")
        item.pronunciation = c.getString2("item7")
        item.titleCn1 = c.getString2(WordField.titleCn1.fieldKey)
        // A word without a WordLearn row reads NULLs, which count as nothing learned yet.
        item.isHidden = c.getInt("hidden") > 0
        item.learnedCount = maxOf(0, c.getInt("learnedCount"))
        item.reviewCount = maxOf(0, c.getInt("reviewCount"))
        item.level = maxOf(0, c.getInt("level"))
        item.streak = maxOf(0, c.getInt("streak"))
        item.failCount = maxOf(0, c.getInt("failCount"))
        item.lastFailed = c.getDate("lastFailed")
        item.note = c.getString2("note")
        item.tags = c.getStringList("tags")?.toMutableList() ?: ArrayList<Any>()
    }

    private fun readItem(c: Cursor): StudyItem = StudyItem().also { fillItem(c, it) }

    private fun readDetail(c: Cursor): WordDetail {
        val detail = WordDetail()
        fillItem(c, detail)
        detail.titleEn = detail.word
        detail.pronUk = c.getString2("item12")
        val fields = HashMap<String, String?>()
        for (field in WordField.values()) {
            if (field.existsInWordTable) fields[field.fieldKey] = c.getString2(field.fieldKey)
        }
        detail.loadFields(fields)
        return detail
    }

    @Suppress("UNCHECKED_CAST")
    fun listAllWords(): List<StudyItem> = (queryList(
        "SELECT w.*, $LEARN_COLUMNS FROM book.Word w LEFT JOIN WordLearn l ON l.wordId = w.item0 " +
            "ORDER BY w.item2, w.item4, w.item6, w.item0"
    ) { readItem(it) } as List<StudyItem>?) ?: emptyList()

    @Suppress("UNCHECKED_CAST")
    fun listOnlineWords(): List<StudyItem> = (queryList(
        "SELECT o.*, $LEARN_COLUMNS FROM OnlineWord o LEFT JOIN WordLearn l ON l.wordId = o.item0 ORDER BY o.item0"
    ) { readItem(it) } as List<StudyItem>?) ?: emptyList()

    /** English title and the three meanings of every book word, keyed titleEn, titleCn1..3. */
    @Suppress("UNCHECKED_CAST")
    fun listTitleMaps(): List<Map<String, Any?>> = (queryList(
        "SELECT item1, item9, item10, item11 FROM book.Word"
    ) { c ->
        mapOf("titleEn" to c.getString2("item1"), "titleCn1" to c.getString2("item9"),
            "titleCn2" to c.getString2("item10"), "titleCn3" to c.getString2("item11"))
    } as List<Map<String, Any?>>?) ?: emptyList()

    /** A book word, else a saved online word, with this id. */
    fun findWordById(id: Int): WordDetail? {
        for (table in arrayOf("book.Word", "OnlineWord")) {
            queryFirst(
                "SELECT w.*, $LEARN_COLUMNS FROM $table w LEFT JOIN WordLearn l ON l.wordId = w.item0 WHERE w.item0 = ?",
                arrayOf(id.toString())
            ) { readDetail(it) }?.let { return it }
        }
        return null
    }

    fun findOnlineWord(titleEn: String?): WordDetail? {
        if (titleEn == null) return null
        return queryFirst(
            "SELECT w.*, $LEARN_COLUMNS FROM OnlineWord w LEFT JOIN WordLearn l ON l.wordId = w.item0 WHERE w.item1 = ?",
            arrayOf(titleEn)
        ) { readDetail(it) } as WordDetail?
    }

    // ---------- learning state ----------

    /** Stores the item's whole learning state. */
    fun saveLearnData(item: StudyItem): Boolean = execSql(
        "INSERT OR REPLACE INTO WordLearn (wordId, hidden, learnedCount, reviewCount, level, streak, failCount, lastFailed, note, tags) " +
            "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
        arrayOf(item.wordId, if (item.isHidden) 1 else 0, item.learnedCount, item.reviewCount, item.level,
            item.streak, item.failCount, item.lastFailed?.let { DateFormatter.format(it) }, item.note,
            item.tags?.let { JSONArray(it).toString() })
    )

    /** Stores only the hidden (deleted) flag of the item. */
    fun saveDeleteFlag(item: StudyItem): Boolean = execBatch(
        arrayOf("INSERT OR IGNORE INTO WordLearn (wordId) VALUES (?)", "UPDATE WordLearn SET hidden = ? WHERE wordId = ?"),
        arrayOf(arrayOf(item.wordId), arrayOf(if (item.isHidden) 1 else 0, item.wordId))
    )

    fun clearDeleteWords() = execSql("UPDATE WordLearn SET hidden = 0")
    fun resetFavoriteLevels() = execSql("UPDATE WordLearn SET learnedCount = 0")
    fun resetLearnTimes() = execSql("UPDATE WordLearn SET reviewCount = 0")
    fun clearMemos() = execSql("UPDATE WordLearn SET note = NULL, tags = NULL")
    fun clearWrangDates() = execSql("UPDATE WordLearn SET lastFailed = NULL")
    fun resetWrangCounts() = execSql("UPDATE WordLearn SET failCount = 0, streak = 0")

    /** Opens the current book's learn database once more, making the tables a replaced file lacks. */
    fun resetDatabase() = database?.close()

    // ---------- word entries ----------

    private fun entryValues(id: Int, detail: WordDetail): Array<Any?> {
        val values = arrayOfNulls<Any?>(25)
        values[0] = id
        values[1] = detail.word
        values[2] = detail.flag
        values[3] = detail.phonetic
        values[4] = detail.successCount
        values[5] = detail.spelling
        values[6] = detail.rank
        values[7] = detail.pronunciation
        values[12] = detail.pronUk
        for (field in WordField.values()) {
            if (field.existsInWordTable) values[field.fieldKey.removePrefix("item").toInt()] = detail.getFieldValue(field)
        }
        return values
    }

    private fun insertSql(table: String) =
        "INSERT OR REPLACE INTO $table (" + (0..24).joinToString(", ") { "item$it" } + ") VALUES (" +
            (0..24).joinToString(", ") { "?" } + ")"

    /** Saves a word fetched online into the current book, under the id OnlineWord gave it. */
    fun saveOnlineWord(detail: WordDetail): Boolean = execSql(insertSql("OnlineWord"), entryValues(detail.wordId, detail))

    /** Creates the Word table of a book text database at the path (an e-book's own file). */
    fun createWordTable(textDbPath: String): Boolean =
        DbOptions(textDbPath).execSql("CREATE TABLE IF NOT EXISTS \"Word\"(${LearnDbHelper.WORD_COLUMNS} )")

    /**
     * Puts the word into the text database at the path. A word already there keeps its id (and so
     * its learning state); a new word takes the next id.
     */
    fun insertWord(detail: WordDetail, textDbPath: String): Boolean {
        val db = DbOptions(textDbPath)
        if (!createWordTable(textDbPath)) return false
        val existing = db.queryFirst("SELECT item0 FROM Word WHERE item1 = ?", arrayOf(detail.word ?: "")) { it.getInt(0) } as Int?
        val id = existing ?: (db.queryInt("SELECT IFNULL(MAX(item0), 0) FROM Word") + 1)
        detail.wordId = id
        return db.execSql(insertSql("Word"), entryValues(id, detail))
    }

    // ---------- e-book parts and units (text database at a path) ----------

    /** The parts of the e-book, in id order (index = part id, title = part title). */
    fun listDistinctUnits(textDbPath: String): List<LessonGroup>? = DbOptions(textDbPath).queryList(
        "SELECT item2, MIN(item3) item3 FROM Word GROUP BY item2 ORDER BY item2"
    ) { c -> LessonGroup().apply { index = c.getInt("item2"); title = c.getString2("item3") } }

    /** The units of one part, in id order (id = unit id, name = unit title). */
    fun listPartsOfUnit(partId: Int, textDbPath: String): List<Lesson>? = DbOptions(textDbPath).queryList(
        "SELECT item4, MIN(item5) item5 FROM Word WHERE item2 = ? GROUP BY item4 ORDER BY item4", arrayOf(partId.toString())
    ) { c -> Lesson().apply { id = c.getInt("item4"); name = c.getString2("item5"); setPosition(partId) } }

    /** The word's entry in the e-book (its part and unit), or null when it is not there. */
    fun findWordPartUnit(word: String, textDbPath: String): WordDetail? =
        DbOptions(textDbPath).queryFirst("SELECT * FROM Word WHERE item1 = ?", arrayOf(word)) { readDetail(it) }

    /** The highest part id, 0 for an empty e-book. */
    fun getMaxUnitId(textDbPath: String): Int = DbOptions(textDbPath).queryMaxInt("item2", "Word")

    /** The highest unit id, 0 for an empty e-book. */
    fun getMaxPartId(textDbPath: String): Int = DbOptions(textDbPath).queryMaxInt("item4", "Word")

    /** The number of words in the unit. */
    fun countWordsInPart(unitId: Int, textDbPath: String): Int =
        DbOptions(textDbPath).queryInt("SELECT COUNT(*) FROM Word WHERE item4 = ?", arrayOf(unitId.toString()))

    /**
     * Copies the learning state of a word of the current book into the book filed under
     * learnDbKey, where the word is found by its title (titleEn2, else titleEn). The memo tags
     * given replace the copied ones.
     */
    fun mergeLearnData(titleEn: String, titleEn2: String?, tags: List<*>?, flag: Int, successCount: Int, learnDbKey: String): Boolean {
        val source = listAllWords().firstOrNull { it.word == titleEn } ?: return false
        val target = BookManager.store.books.firstOrNull { BookManager.getKey(it) == learnDbKey } ?: return false
        val targetWords = forBook(target)
        val targetId = DbOptions(target.dbPath).queryFirst(
            "SELECT item0 FROM Word WHERE item1 = ?", arrayOf(titleEn2 ?: titleEn)) { it.getInt(0) } ?: return false
        val copy = StudyItem()
        copy.copyFrom(source)
        copy.wordId = targetId
        if (tags != null) copy.tags = tags
        return targetWords.saveLearnData(copy)
    }

    /** Changes one WordField column of a word in the text database at the path. */
    fun updateWordField(textDbPath: String, titleEn: String, fieldKey: String, value: String): Boolean {
        val field = WordField.fromFieldKey(fieldKey) ?: return false
        if (!field.existsInWordTable) return false
        return DbOptions(textDbPath).execSql("UPDATE Word SET ${field.fieldKey} = ? WHERE item1 = ?", arrayOf(value, titleEn))
    }
}
