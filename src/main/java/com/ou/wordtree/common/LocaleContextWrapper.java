/*
 * Builds a context whose resources use a given locale by setting it on the configuration and
 * creating a configuration context, then returns it inside a plain ContextWrapper.
 */
package com.ou.wordtree.common;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;

import java.util.Locale;

public abstract class LocaleContextWrapper extends ContextWrapper {

    public static ContextWrapper wrapWithLocale(Context context, Locale newLocale) {
        Resources res = context.getResources();
        Configuration configuration = res.getConfiguration();
        Context newContext;

        // From API 24 the locale list is also set, and LocaleList.setDefault changes the
        // process-wide default list; earlier versions only affect the derived context.
        if (Build.VERSION.SDK_INT >= 24) {
            configuration.setLocale(newLocale);

            SdkHooks.prepare();

            LocaleList localeList = LocaleListFactory.newLocaleList(new Locale[]{newLocale});

            LocaleList.setDefault(localeList);
            configuration.setLocales(localeList);

            newContext = context.createConfigurationContext(configuration);
        } else {
            configuration.setLocale(newLocale);
            newContext = context.createConfigurationContext(configuration);
        }

        return new ContextWrapper(newContext);
    }

    protected LocaleContextWrapper() {
        // A null base leaves an instance with no context to delegate to; wrapWithLocale builds its
        // own wrappers instead.
        super(null);
    }
}
