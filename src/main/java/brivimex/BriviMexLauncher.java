package brivimex;

import android.app.Activity;
import android.content.Intent;

import com.ou.wordtree.root.learn.detail.torrerix.BriviMexActivity;

import java.util.List;

import app.ui.util.TagDataStore;

/**
 * Opens the list of words that share a root: the title and the words are handed over through
 * TagDataStore (KEY_NAV_TITLE, KEY_WORDS), where BriviMexActivity takes them.
 */
public final class BriviMexLauncher {
    private BriviMexLauncher() {
    }

    public static void launch(Activity activity, String title, List entries) {
        TagDataStore store = TagDataStore.Companion.getInstance();
        if (title != null) {
            store.put("KEY_NAV_TITLE", title);
        }
        store.put("KEY_WORDS", entries);
        activity.startActivity(new Intent(activity, BriviMexActivity.class));
    }
}
