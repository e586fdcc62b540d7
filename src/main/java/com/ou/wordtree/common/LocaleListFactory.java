/*
 * Wraps the LocaleList constructor so LocaleContextWrapper can build a list holding one locale.
 */
package com.ou.wordtree.common;

import android.os.LocaleList;

import java.util.Locale;

public abstract class LocaleListFactory {
    /**
     * Creates a new LocaleList instance.
     */
    public static LocaleList newLocaleList(Locale[] localeList) {
        return new LocaleList(localeList);
    }
}
