package com.norlatra.utils;

import android.content.Context;

import com.norlatra.ToolsAndConstants.UserAppSettings;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;

import java.util.Locale;

public final class LocaleUtils {

    private LocaleUtils() {
    }

    public static Locale getDefaultLocale() {
        return Locale.getDefault();
    }

    /**
     * The locale of the language chosen in the app's settings; a language without a country gives
     * a language-only locale.
     */
    public static Locale getAppLanguageLocale(Context context) {
        UserAppSettings.AppLanguage appLanguage = M2WUserSettingsWrapper.getAppLanguage(context);
        return appLanguage.getCountry() == null ? new Locale(appLanguage.getLocale())
                : new Locale(appLanguage.getLocale(), appLanguage.getCountry());
    }
}
