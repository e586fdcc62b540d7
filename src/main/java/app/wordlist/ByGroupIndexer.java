/*
 * Orders words by ascending getFlag value, then alphabetically ignoring case. Every word is filed
 * under its getPhonetic value as the section key. A tap opens only the tapped section's words,
 * starting at the tapped row.
 */
package app.wordlist;

import app.quiz.result.StudyItem;
import com.ou.android.common.KeyedGroups;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ByGroupIndexer extends WordListFragment {
    @Override
    protected KeyedGroups buildIndex(List<StudyItem> list) {
        Collections.sort(list, new Comparator<StudyItem>() {
            @Override
            public int compare(StudyItem s1, StudyItem s2) {
                // Equal flags fall back to case-insensitive word order, so each group reads
                // alphabetically.
                if (s1.getFlag() == s2.getFlag()) {
                    return s1.getWord().compareToIgnoreCase(s2.getWord());
                }
                return s1.getFlag() - s2.getFlag();
            }
        });
        KeyedGroups groups = new KeyedGroups();
        for (StudyItem item : list) {
            String indexChar = item.getPhonetic();
            groups.addValue(indexChar, item);
        }
        return groups;
    }

    @Override
    protected int getWordIndex(int sectionIndex, int itemIndex) {
        return itemIndex;
    }

    @Override
    protected List getWordList(int sectionIndex, int itemIndex) {
        // This list and the row index from getWordIndex both refer to the same section.
        return this.wordGroups.getValuesAt(sectionIndex);
    }
}
