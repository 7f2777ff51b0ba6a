/*
 * Creates a copy of the context's configuration set to the given locale and wraps a context built
 * from that copy, so resources loaded through the wrapper resolve in that language.
 */
package com.norlatra.Wrappers;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Gives a component a context whose resources speak the app's chosen language.
 */
public class LanguageWrapper extends ContextWrapper {

    public LanguageWrapper(Context base) {
        super(base);
    }

    public static ContextWrapper wrap(Context context, Locale locale) {
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        // This also changes the process-wide default locale, which affects formatting everywhere,
        // not only in this context.
        Locale.setDefault(locale);
        configuration.setLocale(locale);
        return new LanguageWrapper(context.createConfigurationContext(configuration));
    }
}
