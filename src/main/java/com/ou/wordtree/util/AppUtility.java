package com.ou.wordtree.util;

import android.content.Intent;
import android.content.IntentFilter;

import com.ou.wordtree.common.TEApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import screen.ScreenStateReceiver;

/**
 * Small text helpers shared by the word lists and the database readers.
 */
public class AppUtility {

    /** Parses a JSON array of objects into maps (tags are stored this way). */
    public static List<Map<String, Object>> parseJsonMaps(String json) throws JSONException {
        List<Map<String, Object>> list = new ArrayList<>();
        JSONArray arr = new JSONArray(json);
        for (int i = 0; i < arr.length(); i++) {
            JSONObject o = arr.getJSONObject(i);
            Map<String, Object> map = new LinkedHashMap<>();
            for (Iterator<String> it = o.keys(); it.hasNext(); ) {
                String key = it.next();
                map.put(key, o.get(key));
            }
            list.add(map);
        }
        return list;
    }

    /** The meaning with its part-of-speech labels ("n.", "vt.") taken out. */
    public static String stripHeadword(String titleCn1) {
        if (titleCn1 == null) return null;
        return titleCn1.replaceAll("\\b[a-z]+\\.\\s*", "").trim();
    }

    /** The meaning on one line: line breaks become spaces. */
    public static String stripEntry(String titleCn1) {
        if (titleCn1 == null) return null;
        return titleCn1.replaceAll("\\s*[\\r\\n]+\\s*", " ").trim();
    }

    /** The meaning with a space after each part-of-speech label ("n.苹果" gives "n. 苹果"). */
    public static String extractPosLabel(String titleCn1) {
        if (titleCn1 == null) return null;
        return titleCn1.replaceAll("\\b([a-z]+\\.)\\s*", "$1 ").trim();
    }

    /** Bytes as text: 1536 gives "1.5 KB". */
    public static String formatFileSize(long bytes) {
        if (bytes < 1024) return bytes + " B";
        if (bytes < 1024 * 1024) return String.format(Locale.US, "%.1f KB", bytes / 1024.0);
        return String.format(Locale.US, "%.1f MB", bytes / (1024.0 * 1024.0));
    }

    /** The non-null parts joined by the separator. */
    public static String buildDisplayText(String[] parts, String separator) {
        List<String> shown = new ArrayList<>();
        for (String p : parts) {
            if (p != null) shown.add(p);
        }
        return String.join(separator, shown);
    }

    private static ScreenStateReceiver screenReceiver;

    /**
     * Listens, once per process, for the screen going on and off and for the user unlocking it
     * (ScreenStateReceiver hands each on to the open screens).
     */
    public static void registerScreenReceiver() {
        if (screenReceiver != null) {
            return;
        }
        screenReceiver = new ScreenStateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        TEApplication.appContext.registerReceiver(screenReceiver, filter);
    }

    /** The favourite level as stars: 3 gives "★★★". */
    public static String buildStars(Integer count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < (count == null ? 0 : count); i++) sb.append('\u2605');
        return sb.toString();
    }

    /** The favourite level icons, one drawable per level 0..5 (named in the star_drawables array). */
    public static int[] getStarIcons(android.content.Context context) {
        String[] names = context.getResources().getStringArray(com.ou.wordtree.R.array.star_drawables);
        int[] ids = new int[names.length];
        for (int i = 0; i < names.length; i++) {
            ids[i] = context.getResources().getIdentifier(names[i], "drawable", context.getPackageName());
        }
        return ids;
    }

    /** The label of a mistake range, e.g. "错 2-3 次" for Mistake_1_3. */
    public static String getMistakeLabel(app.quiz.result.MistakeRange range) {
        android.content.Context context = app.ui.util.ContextHolder.getInstance().getContext();
        switch (range) {
            case Mistake_0: return context.getString(com.ou.wordtree.R.string.mistake_range_0);
            case Mistake_1_Only: return context.getString(com.ou.wordtree.R.string.mistake_range_1);
            case Mistake_1_3: return context.getString(com.ou.wordtree.R.string.mistake_range_2_3);
            case Mistake_3_5: return context.getString(com.ou.wordtree.R.string.mistake_range_4_5);
            case Mistake_5_10: return context.getString(com.ou.wordtree.R.string.mistake_range_6_10);
            case Mistake_10_Over: return context.getString(com.ou.wordtree.R.string.mistake_range_over_10);
            default: return context.getString(com.ou.wordtree.R.string.mistake_range_all);
        }
    }

    /** The label of the mistake range that a fail count falls in. */
    public static String getMistakeLabelByCode(int failCount) {
        return getMistakeLabel(app.quiz.result.MistakeRange.fromWrangTimes(failCount));
    }
}
