/*
 * Lists only words with no failures and no streak, sorted alphabetically ignoring case and grouped
 * under their lowercased first letter. The base fragment's side index and its navigation across
 * the whole filtered list are kept.
 */
package app.wordlist;

import app.quiz.result.StudyItem;
import com.ou.android.common.KeyedGroups;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class UnlearnedIndexer extends WordListFragment {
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
            // Both counts must be zero, so a single failure or a single streak point drops the
            // word.
            if (item.getFailCount() == 0 && item.getStreak() == 0) {
                String indexChar = item.getWord().substring(0, 1).toLowerCase();
                groups.addValue(indexChar, item);
            }
        }
        return groups;
    }
}
