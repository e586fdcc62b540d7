/*
 * Sorts the words alphabetically ignoring case, then groups each one under a section key for the
 * sticky list. The base fragment's side index and its navigation across the whole list are kept.
 */
package app.wordlist;

import app.quiz.result.StudyItem;
import com.ou.android.common.KeyedGroups;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AlphabetIndexer extends WordListFragment {
    @Override
    protected KeyedGroups buildIndex(List<StudyItem> list) {
        Collections.sort(list, new Comparator<StudyItem>() {
            @Override
            public int compare(StudyItem s1, StudyItem s2) {
                return s1.getWord().compareToIgnoreCase(s2.getWord());
            }
        });
        KeyedGroups groups = new KeyedGroups();
        for (StudyItem item : list) {
            // The key is the first character lowercased, so "Apple" and "axis" share section "a".
            String indexChar = item.getWord().substring(0, 1).toLowerCase();
            groups.addValue(indexChar, item);
        }
        return groups;
    }
}
