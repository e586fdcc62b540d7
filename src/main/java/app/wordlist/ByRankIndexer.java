/*
 * Orders words by fail count, most mistakes first and alphabetical within a tie. Only words failed
 * at least once are grouped, each under a mistake label built from that count. The side index is
 * hidden, and a tap opens the tapped section's words at the tapped row.
 */
package app.wordlist;

import app.quiz.result.StudyItem;
import com.ou.android.common.KeyedGroups;
import com.ou.wordtree.util.AppUtility;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ByRankIndexer extends WordListFragment {
    @Override
    protected KeyedGroups buildIndex(List<StudyItem> list) {
        Collections.sort(list, new Comparator<StudyItem>() {
            @Override
            public int compare(StudyItem s1, StudyItem s2) {
                if (s2.getFailCount() == s1.getFailCount()) {
                    return s1.getWord().compareToIgnoreCase(s2.getWord());
                }
                return s2.getFailCount() - s1.getFailCount();
            }
        });
        KeyedGroups groups = new KeyedGroups();
        for (StudyItem item : list) {
            // Words never failed are excluded, so a list with no failures yields no sections.
            if (item.getFailCount() > 0) {
                String indexChar = AppUtility.getMistakeLabelByCode(item.getFailCount());
                groups.addValue(indexChar, item);
            }
        }
        return groups;
    }

    @Override
    protected int getWordIndex(int sectionIndex, int itemIndex) {
        return itemIndex;
    }

    @Override
    protected List getWordList(int sectionIndex, int itemIndex) {
        return this.wordGroups.getValuesAt(sectionIndex);
    }

    @Override
    protected boolean hasSectionIndex() {
        return false;
    }
}
