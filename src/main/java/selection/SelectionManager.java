package selection;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

import app.ui.util.ContextHolder;

/**
 * The English titles of the word sets the user has selected, kept in preferences.
 */
public class SelectionManager {
    private static final String PREF_NAME = "Selection_Manager";
    private static final String KEY_WORDS = "words";
    private static final SelectionManager instance = new SelectionManager();

    public static SelectionManager getInstance() {
        return instance;
    }

    /** The selected titles; empty when nothing was selected. */
    public Set<String> getWords() {
        Context context = ContextHolder.getInstance().getContext();
        return new HashSet<>(context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                .getStringSet(KEY_WORDS, new HashSet<String>()));
    }
}
