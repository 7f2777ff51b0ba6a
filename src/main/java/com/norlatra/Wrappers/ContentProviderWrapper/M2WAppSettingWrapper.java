/*
 * Reads and writes single app-setting values through content URIs exposed by
 * AppSettingsContentProvider, always taking the value from column 0 of the first row. The readers
 * differ in how they retry. Notification count and GCM device id loop until the provider returns a
 * non-null cursor. The save badge reader also loops while the cursor is empty. The lock flag
 * reader retries only on CursorIndexOutOfBoundsException. The external-logout reader tries once
 * and falls back to false.
 */
package com.norlatra.Wrappers.ContentProviderWrapper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;

import com.norlatra.ContentProviders.AppSettingsContentProvider;

public abstract class M2WAppSettingWrapper extends BaseContentProviderWrapper {

    /**
     * Notification Count
     */
    public static int getNotificationCount(Context context) {
        boolean shouldRetry = true;
        int notificationCount = 0;

        // The query repeats while the provider returns a null cursor. An empty but non-null cursor
        // ends the loop with the default 0.
        while (shouldRetry) {
            Cursor cursor = context.getContentResolver().query(AppSettingsContentProvider.NOTIFICATION_COUNT_URI, null, null, null, null);

            try {
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        notificationCount = cursor.getInt(0);
                    }
                    shouldRetry = false;
                }
            } catch (CursorIndexOutOfBoundsException ignored) {
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return notificationCount;
    }

    /**
     * Delegates to the base wrapper's setInt with the notification count URI.
     */
    public static void setNotificationCount(Context context, int newCount) {
        setInt(context, AppSettingsContentProvider.NOTIFICATION_COUNT_URI, newCount);
    }

    /**
     * Save Badge
     */
    public static int getSaveBadge(Context context) {
        boolean shouldRetry = true;
        int saveBadge = 0;

        while (shouldRetry) {
            Cursor cursor = context.getContentResolver().query(AppSettingsContentProvider.SAVED_BADGE_CONTENT_URI, null, null, null, null);

            try {
                if (cursor != null) {
                    // On an empty cursor, getInt(0) throws CursorIndexOutOfBoundsException. The
                    // catch leaves shouldRetry true, so the query repeats until a row exists.
                    cursor.moveToFirst();
                    saveBadge = cursor.getInt(0);
                    shouldRetry = false;
                }
            } catch (CursorIndexOutOfBoundsException ignored) {
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return saveBadge;
    }

    /**
     * Writes the value under the KEY_DATA column through update, not through the base wrapper
     * helper.
     */
    public static void setSaveBadge(Context context, int newBadge) {
        ContentValues values = new ContentValues();
        values.put("KEY_DATA", newBadge);
        context.getContentResolver().update(AppSettingsContentProvider.SAVED_BADGE_CONTENT_URI, values, null, null);
    }

    /**
     * GCM device id
     */
    public static String getGCMDeviceId(Context context) {
        boolean shouldRetry = true;
        String gcmDeviceId = "";

        while (shouldRetry) {
            Cursor cursor = context.getContentResolver().query(AppSettingsContentProvider.GCM_DEVICE_ID_CONTENT_URI, null, null, null, null);
            // A null cursor skips straight to another query without closing anything, because
            // nothing was opened.
            if (cursor == null) {
                continue;
            }
            try {
                boolean hasFirst = cursor.moveToFirst();
                // Retrying is switched off before the read, so an empty cursor returns the default
                // "". Only an exception from getString turns retrying back on.
                shouldRetry = false;
                if (hasFirst) {
                    cursor.moveToFirst();
                    gcmDeviceId = cursor.getString(0);
                }
            } catch (CursorIndexOutOfBoundsException ignored) {
                shouldRetry = true;
            } finally {
                cursor.close();
            }
        }

        return gcmDeviceId;
    }

    public static void setGCMDeviceId(Context context, String deviceId) {
        setString(context, AppSettingsContentProvider.GCM_DEVICE_ID_CONTENT_URI, deviceId);

    }

    /**
     * DB lock queries
     */
    private static final int KEY_DATA_IS_LOCKED_COLUMN_INDEX = 0;

    public static boolean getIsLockedDB(Context context) {
        boolean shouldRetry = true;
        boolean isLocked = false;

        while (shouldRetry) {
            Cursor cursor = context.getContentResolver().query(AppSettingsContentProvider.IS_LOCKED_DB_URI, null, null, null, null);
            try {
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        // Only a stored value of exactly 1 counts as locked. Any other number, or
                        // an empty cursor, leaves false.
                        isLocked = cursor.getLong(KEY_DATA_IS_LOCKED_COLUMN_INDEX) == 1;
                    }
                }
                // This runs even when the cursor is null, so a null result ends the loop with
                // false. Only a CursorIndexOutOfBoundsException causes another query.
                shouldRetry = false;
            } catch (CursorIndexOutOfBoundsException e) {
                // Currently going to do nothing here
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return isLocked;
    }

    public static void setIsLockedDB(Context context, boolean isLocked) {
        ContentValues contentValues = new ContentValues();
        // The boolean is handed to ContentValues as is. The reader treats only a stored numeric 1
        // as locked.
        contentValues.put("KEY_DATA", isLocked);
        context.getContentResolver().update(AppSettingsContentProvider.IS_LOCKED_DB_URI, contentValues, null, null);
    }

    public static void setIsLogoutOccurredExternally(Context context, boolean isExternalLogoutOccurredExternally) {
        ContentValues contentValues = new ContentValues();
        // The flag is stored as 1 or 0, matching the 1 == res test in isLogoutOccurredExternally.
        contentValues.put("KEY_DATA", (isExternalLogoutOccurredExternally) ? 1 : 0);
        context.getContentResolver().update(AppSettingsContentProvider.IS_EXTERNAL_LOGOUT_OCCURRED_EXTERNALLY_URI, contentValues, null, null);
    }

    /**
     * Makes a single attempt. A null cursor, or an empty one whose getLong(0) throws, both return
     * false.
     */
    public static boolean isLogoutOccurredExternally(Context context) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(AppSettingsContentProvider.IS_EXTERNAL_LOGOUT_OCCURRED_EXTERNALLY_URI, null, null, null, null);
            if (null != cursor) {
                cursor.moveToFirst();
                long res = cursor.getLong(0);
                if (1 == res) {
                    return true;
                } else {
                    return false;
                }
            }

        } catch (CursorIndexOutOfBoundsException ignored) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return false;
    }
}
