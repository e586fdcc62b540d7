/*
 * Groups lessons and combines their item views across all of them. Each method walks the lessons
 * in list order and delegates to Lesson's filters, so the combined lists keep lesson order and
 * then each lesson's own item order.
 */
package app.quiz.result;

import java.util.ArrayList;
import java.util.List;

import com.ou.android.debug.DebugLog;

public class LessonGroup {

    private int index;
    private String title;
    private List<Lesson> lessons = new ArrayList<>();

    public List getActiveWords() {
        List items = new ArrayList();
        for (Lesson lesson : (List<Lesson>) lessons) {
            items.addAll(lesson.getActiveItems());
        }
        return items;
    }

    public List getLearnedWords() {
        List items = new ArrayList();
        for (Lesson lesson : (List<Lesson>) lessons) {
            items.addAll(lesson.getLearnedItems());
        }
        return items;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        DebugLog.logDebug("finalize: " + title);
    }

    /**
     * A lesson counts only if it has a non-hidden item; a lesson whose items are all hidden is
     * dropped.
     */
    public List getNonEmptyLessons() {
        List result = new ArrayList();
        for (Lesson lesson : (List<Lesson>) lessons) {
            if (lesson.getActiveItems().size() > 0) {
                result.add(lesson);
            }
        }
        return result;
    }

    public int getIndex() {
        return index;
    }

    public String getTitle() {
        return title;
    }

    public List<Lesson> getLessons() {
        return lessons;
    }

    public void setIndex(int i) {
        index = i;
    }

    public void setTitle(String s) {
        title = s;
    }

    /**
     * Replaces the list reference, so the caller's list becomes the group's live list.
     */
    public void setLessons(List<Lesson> list) {
        lessons = list;
    }
}
