package wordfield

import android.database.sqlite.SQLiteDatabase
import app.storage.SchemaHelper

/**
 * The tables of a book's learn database (BookManager.store.path): the learning state of each
 * word, the words fetched online, and the user's field overrides.
 */
class LearnDbHelper private constructor() : SchemaHelper {
    companion object {
        @JvmStatic
        val instance: LearnDbHelper by lazy { LearnDbHelper() }

        /** Columns of a word entry, shared by the book's Word table and OnlineWord. */
        const val WORD_COLUMNS = "\"item0\" INTEGER PRIMARY KEY, \"item1\" TEXT, \"item2\" INTEGER, \"item3\" TEXT, " +
            "\"item4\" INTEGER, \"item5\" TEXT, \"item6\" INTEGER, \"item7\" TEXT, \"item8\" TEXT, \"item9\" TEXT, " +
            "\"item10\" TEXT, \"item11\" TEXT, \"item12\" TEXT, \"item13\" TEXT, \"item14\" TEXT, \"item15\" TEXT, " +
            "\"item16\" TEXT, \"item17\" TEXT, \"item18\" TEXT, \"item19\" TEXT, \"item20\" TEXT, \"item21\" TEXT, " +
            "\"item22\" TEXT, \"item23\" TEXT, \"item24\" TEXT"
    }

    override fun createTables(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE IF NOT EXISTS \"WordLearn\"(\"wordId\" INTEGER PRIMARY KEY NOT NULL, \"hidden\" INTEGER DEFAULT 0, " +
            "\"learnedCount\" INTEGER DEFAULT 0, \"reviewCount\" INTEGER DEFAULT 0, \"level\" INTEGER DEFAULT 0, " +
            "\"streak\" INTEGER DEFAULT 0, \"failCount\" INTEGER DEFAULT 0, \"lastFailed\" TEXT, \"note\" TEXT, \"tags\" TEXT )")
        db.execSQL("CREATE TABLE IF NOT EXISTS \"OnlineWord\"($WORD_COLUMNS )")
        db.execSQL("CREATE TABLE IF NOT EXISTS \"EWordOverride\"(\"titleEnEncoded\" TEXT NOT NULL, \"fieldKey\" TEXT NOT NULL, " +
            "\"value\" TEXT, PRIMARY KEY(\"titleEnEncoded\", \"fieldKey\") )")
    }
}
