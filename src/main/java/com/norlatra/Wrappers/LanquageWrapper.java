package com.norlatra.Wrappers;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Gives a component a context whose resources speak the app's chosen language.
 */
public class LanquageWrapper extends ContextWrapper {

    public LanquageWrapper(Context base) {
        super(base);
    }

    public static ContextWrapper wrap(Context context, Locale locale) {
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        Locale.setDefault(locale);
        configuration.setLocale(locale);
        return new LanquageWrapper(context.createConfigurationContext(configuration));
    }
}
