/*
 * Stores the night-mode choice in the "Theme_Manager" preferences file, reached through the app
 * context from ContextHolder, and switches AppCompat's default night mode to match.
 */
package com.ou.wordtree.util;

import android.content.Context;

import androidx.appcompat.app.AppCompatDelegate;

import app.ui.util.ContextHolder;

/**
 * Night mode on or off, kept in preferences and applied through AppCompatDelegate.
 */
public class ThemeManager {
    private static final String PREF_NAME = "Theme_Manager";
    private static final String KEY_NIGHT_MODE = "nightMode";
    private static final ThemeManager instance = new ThemeManager();

    public static ThemeManager getInstance() {
        return instance;
    }

    /**
     * Reads the file on every call, so the result is false until setNightMode2 has stored a value.
     */
    public boolean getNightMode() {
        return ContextHolder.getInstance().getContext()
                .getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getBoolean(KEY_NIGHT_MODE, false);
    }

    public void setNightMode2(boolean on) {
        ContextHolder.getInstance().getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                .edit().putBoolean(KEY_NIGHT_MODE, on).apply();
        // The choice is stored before the mode is applied, so a later getNightMode agrees with
        // what is shown.
        AppCompatDelegate.setDefaultNightMode(on ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
    }
}
