package session;

import android.content.Context;

import app.legacy.BookManager;
import app.storage.DbOptions;
import app.storage.DbSourceKt;
import wordfield.LearnDbHelper;

/**
 * Prepares the study session of the current book at start: its learn database is opened once
 * in WAL mode with its tables, before the plan store starts using it.
 */
public class SessionManager {
    private static final SessionManager instance = new SessionManager();

    public static SessionManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        String path = BookManager.store.getPath();
        if (path == null) return;
        DbSourceKt.ensureWal(new DbOptions(path), LearnDbHelper.getInstance());
    }
}
