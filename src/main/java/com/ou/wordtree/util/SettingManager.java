/*
 * Holds the study and playback settings in one eagerly created instance that every caller shares,
 * backed by the "Setting_Manager" preferences file. Fields start at built-in defaults, and
 * loadSettings overlays whatever the file has stored. The getters and setters touch memory only,
 * and saveSettings (or save) writes every field back in a single edit. initApp stands apart: it is
 * a static helper that empties the app's cache folders and adds up the file sizes it found there.
 */
package com.ou.wordtree.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

/**
 * The study and playback settings, kept in one preferences file. loadSettings reads them once
 * at start; the setters change the values in memory and saveSettings writes them back.
 */
public class SettingManager {
    /**
     * loadSettings and saveSettings both open the file by this name, so renaming it leaves all
     * earlier stored settings unread.
     */
    private static final String PREF_NAME = "Setting_Manager";
    private static final SettingManager instance = new SettingManager();

    /**
     * These defaults hold until loadSettings finds a stored value under the field's key, so they
     * are the values on a first run.
     */
    private boolean hideTranslation = false;
    private boolean autoPronounce = true;
    private boolean autoPronounceEx = false;
    private boolean rollRepeat = false;
    private boolean enableCurve = true;
    private boolean soundEffect = true;
    private boolean planQuickLearn = false;
    private int pronSpeed = 1;
    private int pronTimes = 1;
    private int pronGap = 1;
    /** Milliseconds between auto-played pages, 1000 to 60000 as the detail's slider sets it. */
    private int playInterval = 5000;
    private int detailStyle = 0;

    public static SettingManager getInstance() {
        return instance;
    }

    /**
     * Each read falls back to the field's current value, so a key that was never stored keeps its
     * default. A stored key, though, overwrites any setter change made since the last save. Every
     * key string must match the one used in saveSettings, or that value is lost between runs.
     */
    public void loadSettings(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        hideTranslation = sp.getBoolean("hideTranslation", hideTranslation);
        autoPronounce = sp.getBoolean("autoPronounce", autoPronounce);
        autoPronounceEx = sp.getBoolean("autoPronounceEx", autoPronounceEx);
        rollRepeat = sp.getBoolean("rollRepeat", rollRepeat);
        enableCurve = sp.getBoolean("enableCurve", enableCurve);
        soundEffect = sp.getBoolean("soundEffect", soundEffect);
        planQuickLearn = sp.getBoolean("planQuickLearn", planQuickLearn);
        pronSpeed = sp.getInt("pronSpeed", pronSpeed);
        pronTimes = sp.getInt("pronTimes", pronTimes);
        pronGap = sp.getInt("pronGap", pronGap);
        playInterval = sp.getInt("playInterval", playInterval);
        detailStyle = sp.getInt("detailStyle", detailStyle);
    }

    /**
     * apply() updates the in-memory preferences at once and writes the file in the background, so
     * a loadSettings called right afterwards already sees the new values.
     */
    public void saveSettings(Context context) {
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean("hideTranslation", hideTranslation)
                .putBoolean("autoPronounce", autoPronounce)
                .putBoolean("autoPronounceEx", autoPronounceEx)
                .putBoolean("rollRepeat", rollRepeat)
                .putBoolean("enableCurve", enableCurve)
                .putBoolean("soundEffect", soundEffect)
                .putBoolean("planQuickLearn", planQuickLearn)
                .putInt("pronSpeed", pronSpeed)
                .putInt("pronTimes", pronTimes)
                .putInt("pronGap", pronGap)
                .putInt("playInterval", playInterval)
                .putInt("detailStyle", detailStyle)
                .apply();
    }

    /**
     * Same as saveSettings.
     */
    public void save(Context context) {
        saveSettings(context);
    }

    /** Clears the cache folders and returns the number of bytes freed. */
    public static long initApp(Context context) {
        // Either folder can be null or unreadable, and deleteContents counts that case as 0, so
        // the sum covers only the folders that could be listed.
        return deleteContents(context.getCacheDir()) + deleteContents(context.getExternalCacheDir());
    }

    /**
     * Walks the folder depth first: it counts and deletes a subfolder's contents before the
     * subfolder itself, because File.delete removes only empty directories. Only file lengths are
     * added, not directory entries. Example: a cache holding a 100-byte file and a subfolder with
     * a 50-byte file returns 100 + 50 = 150.
     */
    private static long deleteContents(File dir) {
        long size = 0;
        File[] files = dir == null ? null : dir.listFiles();
        // listFiles returns null when dir is not a directory or cannot be read, and that case ends
        // with 0.
        if (files == null) return 0;
        for (File f : files) {
            if (f.isDirectory()) size += deleteContents(f);
            else size += f.length();
            f.delete();
        }
        return size;
    }

    public boolean getHideTranslation() { return hideTranslation; }
    public void setHideTranslation(boolean v) { hideTranslation = v; }
    public boolean getAutoPronounce() { return autoPronounce; }
    public void setAutoPronounce(boolean v) { autoPronounce = v; }
    public boolean getAutoPronounceEx() { return autoPronounceEx; }
    public void setAutoPronounceEx(boolean v) { autoPronounceEx = v; }
    public boolean getRollRepeat() { return rollRepeat; }
    public void setRollRepeat(boolean v) { rollRepeat = v; }
    public boolean getEnableCurve() { return enableCurve; }
    public void setEnableCurve(boolean v) { enableCurve = v; }
    public boolean getSoundEffect() { return soundEffect; }
    public void setSoundEffect(boolean v) { soundEffect = v; }
    public boolean getPlanQuickLearn() { return planQuickLearn; }
    /**
     * Returns the same field as getPlanQuickLearn.
     */
    public boolean isPlanQuickLearn() { return planQuickLearn; }
    public void setPlanQuickLearn(boolean v) { planQuickLearn = v; }
    public int getPronSpeed() { return pronSpeed; }
    public void setPronSpeed(int v) { pronSpeed = v; }
    public int getPronTimes() { return pronTimes; }
    public void setPronTimes(int v) { pronTimes = v; }
    public int getPronGap() { return pronGap; }
    public void setPronGap(int v) { pronGap = v; }
    public int getPlayInterval() { return playInterval; }
    /**
     * The value is stored exactly as given; the 1000 to 60000 range is not enforced here.
     */
    public void setPlayInterval(int v) { playInterval = v; }
    public int getDetailStyle() { return detailStyle; }
    public void setDetailStyle(int v) { detailStyle = v; }
}
