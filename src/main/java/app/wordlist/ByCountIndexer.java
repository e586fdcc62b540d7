/*
 * Orders words by learned count, highest first and alphabetical within a tie. Only words learned
 * at least once are grouped, each under a star label built from its count. The side index is
 * hidden, and a tap opens just the tapped section's words.
 */
package app.wordlist;

import app.quiz.result.StudyItem;
import com.ou.android.common.KeyedGroups;
import com.ou.wordtree.util.AppUtility;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ByCountIndexer extends WordListFragment {
    @Override
    protected KeyedGroups buildIndex(List<StudyItem> list) {
        Collections.sort(list, new Comparator<StudyItem>() {
            @Override
            public int compare(StudyItem s1, StudyItem s2) {
                if (s2.getLearnedCount() == s1.getLearnedCount()) {
                    return s1.getWord().compareToIgnoreCase(s2.getWord());
                }
                return s2.getLearnedCount() - s1.getLearnedCount();
            }
        });
        KeyedGroups groups = new KeyedGroups();
        for (StudyItem item : list) {
            // Words never learned (count 0) are left out of every section.
            if (item.getLearnedCount() > 0) {
                String indexChar = AppUtility.buildStars(item.getLearnedCount());
                groups.addValue(indexChar, item);
            }
        }
        return groups;
    }

    @Override
    protected boolean hasSectionIndex() {
        return false;
    }

    /**
     * Returns the position inside the section's own list, matching getWordList below; e.g. tapping
     * the third row opens the detail screen at index 2.
     */
    @Override
    protected int getWordIndex(int sectionIndex, int itemIndex) {
        return itemIndex;
    }

    @Override
    protected List getWordList(int sectionIndex, int itemIndex) {
        return this.wordGroups.getValuesAt(sectionIndex);
    }
}
