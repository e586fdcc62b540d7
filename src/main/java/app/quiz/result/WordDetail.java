/*
 * Holds a full dictionary entry for a word: extra meanings, pronunciations, examples, phrases, and
 * the discrimination, root and cognate texts, on top of the study state it inherits. getFieldValue
 * is the read path: it turns a WordField into display text, maps null to empty, and builds
 * fallbacks for root, cognates and discrimination. loadFields applies override maps by field key.
 * The discrimination text is formatted once and cached until its source changes. Several accessor
 * pairs near the end read and write inherited StudyItem fields under other names, so each pair
 * shares one value with its inherited field.
 */
package app.quiz.result;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.torrerix.TorrerixWord;
import app.torrerix.TorrerixWordUtilsKt;
import app.format.ListSeparators;
import app.util2.NumberUtils;
import com.ou.wordtree.util.AppUtility;
import com.ou.wordtree.util.DistinctStrings;
import com.ou.wordtree.util.WordStringUtils;
import wordfield.WordField;

public class WordDetail extends StudyItem {

    private String titleEn;
    private String titleCn2;
    private String titleCn3;
    private String pronUs;
    private String pronUk;
    private String wordChange;
    private String synWords;
    private String asynWords;
    private String exampleEn1;
    private String exampleCn1;
    private String exampleEn2;
    private String exampleCn2;
    private String exampleEn3;
    private String exampleCn3;
    private String usedPhrase;
    private String en2En;
    private String discriminate;
    private String discriminateCache;
    private String root;
    private String cognates;

    /**
     * Joins the entries from getBriviMexByEntry with a blank line between them, and returns null
     * when there are none, which getFieldValue turns into empty. Each entry is its headword,
     * followed on the next line by its four-space-indented definition when it has one. A null
     * headword becomes empty.
     */
    private String buildRootText() {
        List entries = TorrerixWordUtilsKt.getBriviMexByEntry(this);
        if (entries == null || entries.isEmpty()) {
            return null;
        }

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < entries.size(); i++) {
            if (i > 0) {
                sb.append("\n\n");
            }
            TorrerixWord cw = (TorrerixWord) entries.get(i);
            String posLabel = null;
            if (cw.getDefinition() != null && !cw.getDefinition().isEmpty()) {
                if (cw.getPosLabel() != null) {
                    // With a pos label, the line is the indent, the label between the two escaped
                    // bracket characters, and then the definition with no space between.
                    posLabel = "    \u3008" + cw.getPosLabel() + "\u3009"
                            + cw.getDefinition();
                } else {
                    posLabel = "    " + cw.getDefinition();
                }
            }
            String headword = cw.getHeadword() != null
                    ? cw.getHeadword() : "";
            if (posLabel == null) {
                posLabel = "";
            }
            // Without a definition only the headword is appended, with no trailing newline, so an
            // entry with neither adds nothing between separators.
            sb.append(posLabel.isEmpty() ? headword
                    : headword + "\n" + posLabel);
        }
        return sb.toString();
    }

    /** Return empty string instead of null. */
    private static String nullToEmpty(String s) {
        return s != null ? s : "";
    }

    /**
     * A detail is its own entry, so the lazy lookup in StudyItem never runs for it.
     */
    @Override
    public WordDetail getWordDetail() {
        return this;
    }

    public void setTitleEn(String s) {
        titleEn = s;
    }

    public void setTitleCn2(String s) {
        titleCn2 = s;
    }

    public void setTitleCn3(String s) {
        titleCn3 = s;
    }

    public void setPronUs(String s) {
        pronUs = s;
    }

    public void setPronUk(String s) {
        pronUk = s;
    }

    public void setWordChange(String s) {
        wordChange = s;
    }

    public void setSynWords(String s) {
        synWords = s;
    }

    public void setAsynWords(String s) {
        asynWords = s;
    }

    public void setExampleEn1(String s) {
        exampleEn1 = s;
    }

    public void setExampleCn1(String s) {
        exampleCn1 = s;
    }

    public void setExampleEn2(String s) {
        exampleEn2 = s;
    }

    public void setExampleCn2(String s) {
        exampleCn2 = s;
    }

    public void setExampleEn3(String s) {
        exampleEn3 = s;
    }

    public void setExampleCn3(String s) {
        exampleCn3 = s;
    }

    public void setUsedPhrase(String s) {
        usedPhrase = s;
    }

    public void setEn2En(String s) {
        en2En = s;
    }

    /**
     * Clears the cache so the next getDiscriminateCached call rebuilds from the new text.
     */
    public void setDiscriminate(String s) {
        discriminate = s;
        discriminateCache = null;
    }

    public void setRoot(String s) {
        root = s;
    }

    public void setCognates(String s) {
        cognates = s;
    }

    /** Map a WordField enum value to the corresponding getter, returning "" if null/missing. */
    public String getFieldValue(WordField field) {
        switch (field) {
            case titleCn1:     return nullToEmpty(getTitleCn1());
            case pronUs:       return nullToEmpty(getPronUs());
            case titleCn2:     return nullToEmpty(getTitleCn2());
            case titleCn3:    return nullToEmpty(getTitleCn3());
            case wordChange:   return nullToEmpty(getWordChange());
            case synWords:     return nullToEmpty(getSynWords());
            case asynWords:    return nullToEmpty(getAsynWords());
            case exampleEn1:  return nullToEmpty(getExampleEn1());
            case exampleCn1:   return nullToEmpty(getExampleCn1());
            case exampleEn2:  return nullToEmpty(getExampleEn2());
            case exampleCn2:   return nullToEmpty(getExampleCn2());
            case exampleEn3:  return nullToEmpty(getExampleEn3());
            case exampleCn3:   return nullToEmpty(getExampleCn3());
            case usedPhrase:   return nullToEmpty(getUsedPhrase());
            case en2En:        return nullToEmpty(getEn2En());
            // Prefers the formatted text and falls back to the raw value only when building
            // returns null; when discriminate is null, both give empty.
            case discriminate: { String c = getDiscriminateCached(); return c != null ? c : nullToEmpty(getDiscriminate()); }
            // A stored root is used unless it is null or empty; otherwise the text is built from
            // entry data, and having no entries gives empty.
            case root:         { String r = getRoot(); return (r != null && !r.isEmpty()) ? r : nullToEmpty(buildRootText()); }
            // Cognates follow the same rule, with the fallback taken from getSameRootString.
            case cognates:     { String c = getCognates(); return (c != null && !c.isEmpty()) ? c : nullToEmpty(TorrerixWordUtilsKt.getSameRootString(this)); }
            // Any field without a case above reads as empty.
            default:           return "";
        }
    }

    /**
     * Applies overrides by field key, and keys that match no field are ignored. titleCn1 goes
     * through the setter because that field belongs to StudyItem. A discriminate value also clears
     * the cache, so stale formatted text is not returned.
     */
    public void loadFields(Map fields) {
        if (fields == null || fields.isEmpty()) {
            return;
        }
        for (Map.Entry entry : (Set<Map.Entry>) fields.entrySet()) {
            String key = (String) entry.getKey();
            String value = (String) entry.getValue();
            if (WordField.pronUs.getFieldKey().equals(key)) {
                pronUs = value;
            } else if (WordField.titleCn1.getFieldKey().equals(key)) {
                setTitleCn1(value);
            } else if (WordField.titleCn2.getFieldKey().equals(key)) {
                titleCn2 = value;
            } else if (WordField.titleCn3.getFieldKey().equals(key)) {
                titleCn3 = value;
            } else if (WordField.wordChange.getFieldKey().equals(key)) {
                wordChange = value;
            } else if (WordField.synWords.getFieldKey().equals(key)) {
                synWords = value;
            } else if (WordField.asynWords.getFieldKey().equals(key)) {
                asynWords = value;
            } else if (WordField.exampleEn1.getFieldKey().equals(key)) {
                exampleEn1 = value;
            } else if (WordField.exampleCn1.getFieldKey().equals(key)) {
                exampleCn1 = value;
            } else if (WordField.exampleEn2.getFieldKey().equals(key)) {
                exampleEn2 = value;
            } else if (WordField.exampleCn2.getFieldKey().equals(key)) {
                exampleCn2 = value;
            } else if (WordField.exampleEn3.getFieldKey().equals(key)) {
                exampleEn3 = value;
            } else if (WordField.exampleCn3.getFieldKey().equals(key)) {
                exampleCn3 = value;
            } else if (WordField.usedPhrase.getFieldKey().equals(key)) {
                usedPhrase = value;
            } else if (WordField.en2En.getFieldKey().equals(key)) {
                en2En = value;
            } else if (WordField.discriminate.getFieldKey().equals(key)) {
                discriminate = value;
                discriminateCache = null;
            } else if (WordField.root.getFieldKey().equals(key)) {
                root = value;
            } else if (WordField.cognates.getFieldKey().equals(key)) {
                cognates = value;
            }
        }
    }

    /**
     * Builds a new detail field by field rather than through super.clone. discriminate goes
     * through its setter, so the copy starts with an empty cache. Tags are shared by reference.
     * The copy's inherited cached-detail field stays null, which has no effect because a detail
     * returns itself.
     */
    @Override
    public WordDetail clone() {
        WordDetail detail = new WordDetail();
        detail.setWordId(getWordId());
        detail.setFlag(getFlag());
        detail.setPhonetic(getPhonetic());
        detail.setSuccessCount(getSuccessCount());
        detail.setSpelling(getSpelling());
        detail.setRank(getRank());
        detail.setWord(getWord());
        detail.setTitleCn1(getTitleCn1());
        detail.setPronunciation(getPronunciation());
        detail.setRoot(getRoot());
        detail.setCognates(getCognates());
        detail.setPronUk(getPronUk());
        detail.setPronUs(getPronUs());
        detail.setTitleCn2(getTitleCn2());
        detail.setTitleCn3(getTitleCn3());
        detail.setTitleEn(getTitleEn());
        detail.setWordChange(getWordChange());
        detail.setSynWords(getSynWords());
        detail.setAsynWords(getAsynWords());
        detail.setExampleEn1(getExampleEn1());
        detail.setExampleCn1(getExampleCn1());
        detail.setExampleEn2(getExampleEn2());
        detail.setExampleCn2(getExampleCn2());
        detail.setExampleEn3(getExampleEn3());
        detail.setExampleCn3(getExampleCn3());
        detail.setUsedPhrase(getUsedPhrase());
        detail.setEn2En(getEn2En());
        detail.setDiscriminate(getDiscriminate());
        detail.setReviewCount(getReviewCount());
        detail.setStreak(getStreak());
        detail.setFailCount(getFailCount());
        detail.setLevel(getLevel());
        detail.setLearnedCount(getLearnedCount());
        detail.setLastFailed(getLastFailed());
        detail.setNote(getNote());
        detail.setTags(getTags());
        detail.setHidden(isHidden());
        return detail;
    }

    public String getAsynWords() {
        return asynWords;
    }

    public String getCognates() {
        return cognates;
    }

    public String getDiscriminate() {
        return discriminate;
    }

    /**
     * Built once and kept until loadFields or setDiscriminate replaces discriminate. A null
     * discriminate leaves the cache null, so the build reruns on each call.
     */
    public String getDiscriminateCached() {
        if (discriminateCache == null) {
            discriminateCache = buildDiscriminateText();
        }
        return discriminateCache;
    }

    public String getEn2En() {
        return en2En;
    }

    public String getExampleCn1() {
        return exampleCn1;
    }

    public String getExampleCn2() {
        return exampleCn2;
    }

    public String getExampleCn3() {
        return exampleCn3;
    }

    public String getExampleEn1() {
        return exampleEn1;
    }

    /** A card row shows a divider when it has an example to set apart from the word. */
    public boolean hasDivider() {
        return exampleEn1 != null && !exampleEn1.trim().isEmpty();
    }

    public String getExampleEn2() {
        return exampleEn2;
    }

    public String getExampleEn3() {
        return exampleEn3;
    }

    /**
     * Starts from the word-change list and adds each piece of the word, split on hyphens and
     * spaces, then the whole word: "well-known" adds "well", "known" and "well-known". Duplicates
     * are kept, and the word must be non-null.
     */
    public List getSearchTerms() {
        List terms = getWordChangeList();
        String cleaned = getWord().replace("-", " ");
        String[] parts = cleaned.split(" ");
        for (String p : parts) {
            terms.add(p);
        }
        terms.add(getWord());
        return terms;
    }

    public String getPronUk() {
        return pronUk;
    }

    public String getPronUs() {
        return pronUs;
    }

    public String getRoot() {
        return root;
    }

    public String getSynWords() {
        return synWords;
    }

    public String getTitleCn2() {
        return titleCn2;
    }

    public String getTitleCn3() {
        return titleCn3;
    }

    /**
     * titleCn1 is always passed, even when null, while titleCn2 and titleCn3 are added only when
     * non-null, before joining with the default separator.
     */
    public String getFullTitle() {
        List parts = new ArrayList();
        parts.add(getTitleCn1());
        if (getTitleCn2() != null) {
            parts.add(getTitleCn2());
        }
        if (getTitleCn3() != null) {
            parts.add(getTitleCn3());
        }
        return AppUtility.buildDisplayText((String[]) parts.toArray(new String[0]),
                ListSeparators.DEFAULT);
    }

    public String getUsedPhrase() {
        return usedPhrase;
    }

    public String getWordChange() {
        return wordChange;
    }

    public List getWordChangeList() {
        return WordStringUtils.findWords(getWordChange());
    }

    public String getTitleEn() {
        return titleEn;
    }

    // The forms the card and e-book screens read these values by.

    /** All meanings, one per line. */
    public String getMeaning() {
        return getFullTitle();
    }

    /** The common phrases, which a card shows above its example sentence. */
    public String getExample() {
        return getUsedPhrase();
    }

    /** The entry the search terms come from: the detail itself. */
    public WordDetail getEntry() {
        return this;
    }

    /**
     * Adds titleCn2 and titleCn3 as stored after the compacted titleCn1 from StudyItem; only the
     * first meaning is compacted.
     */
    @Override
    public List<String> getTranslations() {
        List<String> list = super.getTranslations();
        if (titleCn2 != null) list.add(titleCn2);
        if (titleCn3 != null) list.add(titleCn3);
        return list;
    }

    /**
     * These aliases store into inherited StudyItem fields: part id in flag, part name in phonetic,
     * unit id in successCount, unit name in spelling, and sort index in rank. So setPartId(999)
     * also makes isDeleted true, and setting a unit id changes getSuccessCount.
     */
    public int getPartId() { return getFlag(); }
    public void setPartId(int i) { setFlag(i); }
    public String getPartName() { return getPhonetic(); }
    public void setPartName(String s) { setPhonetic(s); }
    public int getUnitId() { return getSuccessCount(); }
    public void setUnitId(int i) { setSuccessCount(i); }
    public String getUnitName() { return getSpelling(); }
    public void setUnitName(String s) { setSpelling(s); }
    public int getSortIndex() { return getRank(); }
    public void setSortIndex(int i) { setRank(i); }

    /**
     * Null or empty text is returned unchanged, so a null source leaves the cache null. Otherwise
     * the text gets a line break before each of four fixed two-character sequences, numbered
     * points are split by the filter, and the result is passed through DistinctStrings.distinct
     * with a newline separator.
     */
    private String buildDiscriminateText() {
        if (discriminate == null || discriminate.isEmpty()) {
            return discriminate;
        }

        String s = discriminate;
        // Each of the four replacements puts a newline before every occurrence of its fixed pair.
        s = s.replace("\u8fd9\u4e9b", "\n\u8fd9\u4e9b");
        s = s.replace("\u9019\u4e9b", "\n\u9019\u4e9b");
        s = s.replace("\u8fd9\u4e24", "\n\u8fd9\u4e24");
        s = s.replace("\u9019\u5169", "\n\u9019\u5169");

        // Break the line before a numbered point ("2.", "3.", ...).
        DistinctStrings.TokenFilter filter = new DistinctStrings.TokenFilter() {
            @Override
            public String process(String token) {
                if (token == null) {
                    return null;
                }
                // Only the single character just before the token's first dot is checked. In "a
                // 2.x 3.y" that character is 2, so every "2." gets a line break before it and "3."
                // is left alone. "1." never gets one, since the number must exceed 1, and in "12."
                // only the 2 is read.
                if (token.length() > 1) {
                    int idx = token.indexOf(".");
                    // idx > 0 keeps idx - 1 a valid index, so a token starting with a dot is left
                    // unchanged.
                    if (idx > 0) {
                        String num = token.substring(idx - 1, idx);
                        if (NumberUtils.isInteger(num)
                                && Integer.parseInt(num) > 1) {
                            token = token.replace(num + ".", "\n" + num + ".");
                        }
                    }
                }
                return token;
            }
        };
        String joined = DistinctStrings.mapTokens(s, "\n", filter);
        return DistinctStrings.distinct(joined, "\n");
    }
}
