/*
 * Holds the learning counters and flags shared by study items and word details. The getters and
 * setters store values without checks, and copyFrom moves a whole state from one record to another
 * in one step.
 */
package app.quiz.result;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public abstract class StudyRecord {

    private int streak;
    private boolean hidden;
    private int learnedCount;
    private int reviewCount;
    private int level;
    private String note;
    /**
     * Starts as an empty list, so getTags is non-null unless setTags is given null.
     */
    private List tags = new ArrayList();
    private Date lastFailed;
    private int failCount;

    public int getStreak() {
        return streak;
    }

    public int getLearnedCount() {
        return learnedCount;
    }

    public int getLevel() {
        return level;
    }

    public int getReviewCount() {
        return reviewCount;
    }

    public String getNote() {
        return note;
    }

    public List getTags() {
        return tags;
    }

    public Date getLastFailed() {
        return lastFailed;
    }

    public int getFailCount() {
        return failCount;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setStreak(int i) {
        streak = i;
    }

    public void setHidden(boolean b) {
        hidden = b;
    }

    public void setLearnedCount(int i) {
        learnedCount = i;
    }

    public void setLevel(int i) {
        level = i;
    }

    public void setReviewCount(int i) {
        reviewCount = i;
    }

    public void setNote(String s) {
        note = s;
    }

    public void setTags(List list) {
        tags = list;
    }

    public void setLastFailed(Date date) {
        lastFailed = date;
    }

    public void setFailCount(int i) {
        failCount = i;
    }

    /**
     * Copies every field of other. tags is assigned by reference, so both records then share one
     * list and a change made through either shows in both. StudyItem.save relies on this to keep a
     * loaded WordDetail in step with its item.
     */
    public void copyFrom(StudyRecord other) {
        learnedCount = other.getLearnedCount();
        reviewCount = other.getReviewCount();
        streak = other.getStreak();
        failCount = other.getFailCount();
        level = other.getLevel();
        lastFailed = other.getLastFailed();
        note = other.getNote();
        tags = other.getTags();
        hidden = other.isHidden();
    }

    /** Whether the word is marked deleted (StudyItem decides). */
    public abstract boolean isDeleted();
}
