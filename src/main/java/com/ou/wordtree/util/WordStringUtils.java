package com.ou.wordtree.util;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Splitting and joining English word lists (word forms, highlight patterns).
 */
public class WordStringUtils {
    private static final Pattern WORD = Pattern.compile("[A-Za-z][A-Za-z'\\-]*");

    /** The English words in the text, in order; an empty list for null. */
    public static List<String> findWords(String text) {
        List<String> words = new ArrayList<>();
        if (text == null) return words;
        Matcher m = WORD.matcher(text);
        while (m.find()) words.add(m.group());
        return words;
    }

    public static String join(List<String> words, String separator) {
        return words == null ? "" : String.join(separator, words);
    }
}
