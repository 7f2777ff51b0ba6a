/*
 * Holds string keys for per-account settings and sync timestamps, "ON"/"OFF" values to pair with
 * them, and two helpers. The first is an enum of sync intervals that converts between a list
 * position, a length in seconds and a localized label. The second packs the five syncable data
 * kinds into one int of bit flags. Nothing here reads or writes storage; callers pass these
 * strings to whatever store they use, so changing a key's string changes what it looks up.
 */
package com.norlatra.ToolsAndConstants;

import android.content.Context;

import com.norlatra.R;

import java.util.concurrent.TimeUnit;

public class AccountDataKeys {

    public static final String VALUE_STRING_ON = "ON";
    public static final String VALUE_STRING_OFF = "OFF";

    public static final String IS_ACCOUNT_REMOVED_FROM_APP = "IS_ACCOUNT_REMOVED_FROM_APP";

    public static final String ACCOUNT_AUTO_SYNC_DATA_ENABLED = "ACCOUNT_AUTO_SYNC_DATA_ENABLED";

    public static final String ACCOUNT_AUTO_SYNC_DATA_FREQUENCY_VALUE = "ACCOUNT_AUTO_SYNC_DATA_FREQUENCY_VALUE";

    public static final String ACCOUNT_AUTO_SYNC_DATA_USING_WIFI_ENABLE = "ACCOUNT_AUTO_SYNC_DATA_USING_WIFI_ENABLE";

    public static final String ACCOUNT_AUTO_SYNC_DATA_USING_MOBILE_ENABLE = "ACCOUNT_AUTO_SYNC_DATA_USING_MOBILE_ENABLE";

    public static final String ACCOUNT_AUTO_SYNC_DATA_MASK_WIFI = "ACCOUNT_AUTO_SYNC_DATA_MASK_WIFI";

    public static final String ACCOUNT_AUTO_SYNC_DATA_MASK_MOBILE = "ACCOUNT_AUTO_SYNC_DATA_MASK_MOBILE";

    public static final String ACCOUNT_CONTACTS_LAST_LOAD = "ACCOUNT_CONTACTS_LAST_LOAD";
    public static final String ACCOUNT_CONTACTS_LAST_SYNC = "ACCOUNT_CONTACTS_LAST_SYNC";
    public static final String ACCOUNT_CONTACTS_SERVER_TIME = "ACCOUNT_CONTACTS_SERVER_TIME";

    public static final String ACCOUNT_CALENDAR_LAST_SYNC = "ACCOUNT_CALENDAR_LAST_SYNC";
    public static final String ACCOUNT_CALENDAR_SERVER_TIME = "ACCOUNT_CALENDAR_SERVER_TIME";

    public static final String ACCOUNT_PHOTO_LAST_SYNC = "ACCOUNT_PHOTO_LAST_SYNC";

    public static final String ACCOUNT_VIDEO_LAST_SYNC = "ACCOUNT_VIDEO_LAST_SYNC";

    public static final String ACCOUNT_DOCUMENTS_LAST_SYNC = "ACCOUNT_DOCUMENTS_LAST_SYNC";

    /**
     * Constant order matters: getByPositionInList matches on ordinal, so inserting or reordering
     * constants shifts which interval a given position maps to.
     */
    public enum AccountSyncFrequency {
        EVERY_15_MINUTES,
        EVERY_30_MINUTES,
        EVERY_HOUR,
        EVERY_2_HOURS,
        EVERY_4_HOURS,
        EVERY_DAY;

        public static AccountSyncFrequency getDefault() {
            return EVERY_30_MINUTES;
        }

        /**
         * Scans values() in order; any position outside 0..5, such as -1 or 6, matches nothing and
         * falls back to getDefault(), giving EVERY_30_MINUTES.
         */
        public static AccountSyncFrequency getByPositionInList(int position) {
            for (AccountSyncFrequency frequency : AccountSyncFrequency.values()) {
                if (frequency.ordinal() == position) return frequency;
            }
            return getDefault();
        }

        /**
         * Converts through TimeUnit: for example, EVERY_2_HOURS gives 2 × 3600 = 7200 seconds and
         * EVERY_DAY gives 86400.
         */
        public long getInSecond() {
            switch (this) {
                case EVERY_15_MINUTES:
                    return TimeUnit.MINUTES.toSeconds(15);
                case EVERY_30_MINUTES:
                    return TimeUnit.MINUTES.toSeconds(30);
                case EVERY_HOUR:
                    return TimeUnit.HOURS.toSeconds(1);
                case EVERY_2_HOURS:
                    return TimeUnit.HOURS.toSeconds(2);
                case EVERY_4_HOURS:
                    return TimeUnit.HOURS.toSeconds(4);
                case EVERY_DAY:
                    return TimeUnit.DAYS.toSeconds(1);
            }
            return 0;
        }

        /**
         * Uses the context only to reach its resources; each constant maps to its own string
         * resource, so a new constant needs a matching resource and case here.
         */
        public String getName(Context context) {
            switch (this) {
                case EVERY_15_MINUTES:
                    return context.getResources().getString(R.string.settings_sync_frequency_pattern_multiple_minutes_15);
                case EVERY_30_MINUTES:
                    return context.getResources().getString(R.string.settings_sync_frequency_pattern_multiple_minutes_30);
                case EVERY_HOUR:
                    return context.getResources().getString(R.string.settings_sync_frequency_hour);
                case EVERY_2_HOURS:
                    return context.getResources().getString(R.string.settings_sync_frequency_pattern_multiple_hours_2);
                case EVERY_4_HOURS:
                    return context.getResources().getString(R.string.settings_sync_frequency_pattern_multiple_hours_4);
                case EVERY_DAY:
                    return context.getResources().getString(R.string.settings_sync_frequency_day);
            }
            return "";
        }
    }

    /**
     * Each data kind owns one bit: CONTACTS 1, CALENDARS 2, PHOTOS 4, VIDEOS 8 and DOCUMENTS 16.
     * EVERYTHING is their sum, 31, so a new kind must take the next free power of two (32) and
     * EVERYTHING must grow with it.
     */
    public static class AutoSyncDataMaskManager {

        public static final int NONE = 0;
        public static final int CONTACTS = 1;
        public static final int CALENDARS = 2;
        public static final int PHOTOS = 4;
        public static final int VIDEOS = 8;
        public static final int DOCUMENTS = 16;
        public static final int EVERYTHING = 31;

        /**
         * ORs each argument into NONE. For example, createBitMask(CONTACTS, PHOTOS) gives 1 | 4 =
         * 5; a repeated flag changes nothing, and calling with no arguments gives 0.
         */
        public static int createBitMask(int... elements) {
            int mask = NONE;
            for (int i : elements) mask = combineMasks(mask, i);
            return mask;
        }

        public static int removeMaskIfNeed(int masks, int removedMask) {
            if (isContains(masks, removedMask)) return masks ^ removedMask;
            else return removedMask;
        }

        /**
         * Bitwise union, so overlapping bits count once: combineMasks(5, 7) = 7.
         */
        public static int combineMasks(int a, int b) {
            return a | b;
        }

        // True when every bit of maskToCheck is also set in full.
        public static boolean isContains(int maskToCheck, int full) {
            return (full & maskToCheck) == maskToCheck;
        }
    }
}
