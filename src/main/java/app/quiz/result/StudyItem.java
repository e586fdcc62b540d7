/*
 * Represents one word a learner studies: its display text plus the learning counters inherited
 * from StudyRecord. Answer and review events update those counters. save then copies them into the
 * loaded WordDetail, if there is one, and hands the item to WordManager. The full dictionary entry
 * is fetched lazily by getWordDetail and cached in a field, while hasWordDetail only checks that
 * field and never starts a lookup. WordDetail extends this class, and the last group of methods
 * exposes values under the names the study screens read.
 */
package app.quiz.result;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.ou.android.debug.DebugLog;
import com.ou.wordtree.util.AppUtility;

import app.util2.AnalyticsUtils;
import app.util2.DateFormatter;
import wordbook.db.WordManager;
import wordfield.WordField;
import wordfield.WordOverrideStore;

public class StudyItem extends StudyRecord {

    private int wordId;
    private String word;
    private String phonetic;
    private String titleCn1;
    private String pronunciation;
    private int flag;
    private int successCount;
    private String spelling;
    private int rank;
    /**
     * Cached entry: null until getWordDetail finds one, and null again after clearWordDetail.
     */
    private WordDetail wordDetail;

    public String getTitleCn1() {
        return titleCn1;
    }

    public String getTitleCn1Clean() {
        return AppUtility.stripHeadword(titleCn1);
    }

    public String getTitleCn1Compact() {
        return AppUtility.stripEntry(titleCn1);
    }

    public String getTitleCn1Spaced() {
        return AppUtility.extractPosLabel(titleCn1);
    }

    public String getWord() {
        return word;
    }

    public String getPronunciation() {
        return pronunciation;
    }

    public int getSuccessCount() {
        return successCount;
    }

    public String getSpelling() {
        return spelling;
    }

    public int getRank() {
        return rank;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        DebugLog.logDebug("finalize: " + word);
    }

    /**
     * Looks up by word id first and falls back to the online lookup by word text. When both return
     * null the field stays null, and the next call repeats both lookups. Overrides from
     * WordOverrideStore are applied only when the entry has a word, once for each fresh lookup.
     */
    public WordDetail getWordDetail() {
        if (wordDetail !=null){
            return wordDetail;
        }

        wordDetail = WordManager.getInstance().findWordById(wordId);
        if (wordDetail == null) {
            wordDetail = WordManager.getInstance().findOnlineWord(word);
        }

        if (wordDetail != null && wordDetail.getWord() != null) {
            Map map = WordOverrideStore.getInstance().getOverrides(
                    wordDetail.getWord());
            wordDetail.loadFields(map);
        }
        return wordDetail;
    }

    public String getLastFailedText() {
        // Returns null when the outcome is None or no failure date is stored; otherwise it returns
        // the formatted date.
        Outcome level = Outcome.Companion.fromRaw(getLevel());
        if (level == Outcome.None) {
            return null;
        }
        if (getLastFailed() == null) {
            return null;
        }
        return DateFormatter.format(getLastFailed());
    }

    public boolean hasWordDetail() {
        return wordDetail != null;
    }

    /**
     * Only the titleCn1 key is used: every other key is ignored, and a null or empty map changes
     * nothing.
     */
    public void loadFromMap(Map extra) {
        if (extra == null || extra.isEmpty()) {
            return;
        }
        for (Map.Entry entry : (Set<Map.Entry>) extra.entrySet()) {
            String key = (String) entry.getKey();
            String value = (String) entry.getValue();
            if (WordField.titleCn1.getFieldKey().equals(key)) {
                titleCn1 = value;
            }
        }
    }

    /**
     * Succeeded raises the streak by one, so 2 becomes 3, and clears lastFailed. Failed raises
     * failCount and stamps the current time. Any other outcome changes only level, which is stored
     * as its raw value before save.
     */
    public void recordOutcome(Outcome level) {
        if (level == Outcome.Succeeded) {
            setStreak(getStreak() + 1);
            setLastFailed(null);
        } else if (level == Outcome.Failed) {
            setFailCount(getFailCount() + 1);
            setLastFailed(new Date());
        }
        setLevel(level.getRawValue());
        save();
    }

    public void recordReview() {
        setReviewCount(getReviewCount() + 1);
        save();
    }

    public void updateLearnedCount(int i) {
        setLearnedCount(i);
        save();
    }

    public int getWordId() {
        return wordId;
    }

    public int getFlag() {
        return flag;
    }

    /**
     * Only a flag of exactly 999 counts as deleted.
     */
    public boolean isDeleted() {
        return flag == 999;
    }

    public String getPhonetic() {
        return phonetic;
    }

    /**
     * Logs the analytics event before changing state, then mirrors the hidden flag into a loaded
     * detail and stores the delete flag. For a WordDetail itself, only an error is logged before
     * the WordManager call.
     */
    public void markDeleted(boolean deleted) {
        AnalyticsUtils.logEventWithKey(
                deleted ? "DeleteWord" : "RecoverWord",
                "word", getWord());
        setHidden(deleted);

        if (this instanceof WordDetail) {
            DebugLog.logError("Error!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!! Save data only in Word!!!!!!!!!!!!!!!!!!");
        } else if (hasWordDetail()) {
            getWordDetail().copyFrom(this);
        }

        WordManager.getInstance().saveDeleteFlag(this);
    }

    /**
     * Syncs the learning counters into the detail only when one is already loaded, so saving never
     * starts a lookup; WordManager then stores this item.
     */
    public void save() {
        if (this instanceof WordDetail) {
            DebugLog.logError("Error!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!! Save data only in Word!!!!!!!!!!!!!!!!!!");
        } else if (hasWordDetail()) {
            getWordDetail().copyFrom(this);
        }

        WordManager.getInstance().saveLearnData(this);
    }

    public void setWordId(int i) {
        wordId = i;
    }

    public void setFlag(int i) {
        flag = i;
    }

    public void clearWordDetail() {
        wordDetail = null;
    }

    public void setPhonetic(String s) {
        phonetic = s;
    }

    public void setTitleCn1(String s) {
        titleCn1 = s;
    }

    public void setWord(String s) {
        word = s;
    }

    public void setPronunciation(String s) {
        pronunciation = s;
    }

    public void setSuccessCount(int i) {
        successCount = i;
    }

    public void setSpelling(String s) {
        spelling = s;
    }

    public void setRank(int i) {
        rank = i;
    }

    // The forms the study screens read these values by.

    /** The favourite mark is a star level above 0. */
    public boolean isFavorited() {
        return getLearnedCount() > 0;
    }

    /** The last answer was right. */
    public boolean isPassed() {
        return getLevel() == Outcome.Succeeded.getRawValue();
    }

    public String getWordText() {
        return getWord();
    }

    public String getMeaningText() {
        return getTitleCn1Compact();
    }

    /** The user's own note, shown as the first row above the shared memos. */
    public String getPrefix() {
        return getNote();
    }

    public String getSectionTitle() {
        return getNote();
    }

    /** The meanings of the word, as the quiz compares answers with them. */
    public List<String> getTranslations() {
        List<String> list = new ArrayList<>();
        if (getTitleCn1Compact() != null) list.add(getTitleCn1Compact());
        return list;
    }
}
