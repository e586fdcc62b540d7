package com.ou.wordtree.util;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Token operations on text split by a separator.
 */
public class DistinctStrings {

    public interface TokenFilter {
        String process(String token);
    }

    /** Runs each token through the filter and joins the results; null results are dropped. */
    public static String mapTokens(String text, String separator, TokenFilter filter) {
        if (text == null) return null;
        List<String> out = new ArrayList<>();
        for (String token : text.split(java.util.regex.Pattern.quote(separator), -1)) {
            String t = filter.process(token);
            if (t != null) out.add(t);
        }
        return String.join(separator, out);
    }

    /** Keeps the first of equal tokens, in order. "a\nb\na" gives "a\nb". */
    public static String distinct(String text, String separator) {
        if (text == null) return null;
        Set<String> seen = new LinkedHashSet<>();
        for (String token : text.split(java.util.regex.Pattern.quote(separator), -1)) {
            seen.add(token);
        }
        return String.join(separator, seen);
    }
}
