/*
 * Holds one lesson's study items and derives filtered views of them. Each query calls
 * getActiveItems first, which builds a fresh list without hidden items, and then filters that list
 * by streak or review count, so hidden items never reach these filtered results.
 */
package app.quiz.result;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.ou.android.debug.DebugLog;

public class Lesson {

    private int id;
    private String name;
    /**
     * The full list, hidden items included; getItems hands out this same list, so edits made
     * through it change the lesson.
     */
    private List<StudyItem> items = new ArrayList<>();
    private int position;

    /**
     * Keeps active items whose streak is above 0, in list order.
     */
    public List getLearnedItems() {
        List active = getActiveItems();
        List items = new ArrayList();

        Iterator iterator = active.iterator();
        while (iterator.hasNext()) {
            StudyItem item = (StudyItem) iterator.next();
            if (item.getStreak() > 0) {
                items.add(item);
            }
        }
        return items;
    }

    /**
     * The index counts within the active list, not items: for active review counts 2, 0, 0 it
     * returns 1. It also returns 0 when the first item is unreviewed, when every item has been
     * reviewed, and when the list is empty.
     */
    public int getFirstUnlearnedIndex() {
        List active = getActiveItems();
        for (int i = 0; i < active.size(); i++) {
            StudyItem item = (StudyItem) active.get(i);
            if (item.getReviewCount() == 0) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Collects active items reviewed at least once; an item with review count 0 is left out.
     */
    public List getFailedItems() {
        List active = getActiveItems();
        List items = new ArrayList();
        Iterator iterator = active.iterator();
        while (iterator.hasNext()) {
            StudyItem item = (StudyItem) iterator.next();
            if (item.getReviewCount() > 0) {
                items.add(item);
            }
        }
        return items;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        DebugLog.logDebug("finalize: " + name);
    }

    public List getActiveItems() {
        List activeItems = new ArrayList();
        for (StudyItem item : (List<StudyItem>) items) {
            if (!item.isHidden()) {
                activeItems.add(item);
            }
        }
        return activeItems;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<StudyItem> getItems() {
        return items;
    }

    public void setPosition(int i) {
        position = i;
    }

    public void setId(int i) {
        id = i;
    }

    public void setName(String s) {
        name = s;
    }
}
