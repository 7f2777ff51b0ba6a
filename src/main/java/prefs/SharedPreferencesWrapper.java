package prefs;

import android.content.SharedPreferences;

/**
 * Writes single values to the given preferences.
 */
public final class SharedPreferencesWrapper {

    private SharedPreferencesWrapper() {
    }

    public static void putLong(SharedPreferences preferences, String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }
}
