/*
 * Reads and writes single values through a content provider, one URI per value. Getters query the
 * URI and take column 0 of the first row, falling back to 0 or an empty string. Setters send an
 * update whose ContentValues carry the value under the key "KEY_DATA". Booleans are stored as the
 * longs 1 and 0, so setBoolean and getBoolean go through setLong and getLong.
 */
package com.norlatra.Wrappers.ContentProviderWrapper;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.net.Uri;

public abstract class BaseContentProviderWrapper {

    public static long getLong(Context context, Uri uri)
    {
        boolean correctUri = false;
        long value = 0;

        // The loop repeats only while the query throws CursorIndexOutOfBoundsException; any other
        // exception ends it and returns whatever was read, 0 if nothing was.
        while (!correctUri) {
            try {
                ContentResolver contentResolver = context.getContentResolver();

                try (Cursor c = contentResolver.query(uri, null, null, null, null)) {
                    if (c != null) {
                        // A null cursor or an empty result leaves value at 0.
                        if (c.moveToFirst()) {
                            value = c.getLong(0);
                        }
                    }
                }
                correctUri = true;

            } catch (CursorIndexOutOfBoundsException ex) {

                // query again
                correctUri = false;

            } catch (Exception ex) {
                correctUri = true;
            }
        }
        return value;
    }

    public static String getString(Context context, Uri uri)
    {
        boolean correctUri = false;
        String value = "";
        // Unlike getLong, only CursorIndexOutOfBoundsException is caught here, so any other
        // failure reaches the caller.
        while (!correctUri) {
            Cursor cursor = null;
            try {
                try {
                    ContentResolver contentResolver = context.getContentResolver();
                    cursor = contentResolver.query(uri, null, null, null, null);
                    if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst())
                        value = cursor.getString(0);

                } finally {
                    // The cursor is closed on both the normal and the retry path, so each pass
                    // opens a fresh one.
                    if (cursor != null) {
                        cursor.close();
                    }

                }
                correctUri = true;
            } catch (CursorIndexOutOfBoundsException ex) {
                // query again
                correctUri = false;
            }
        }
        return value;
    }

    public static boolean getBoolean(Context context, Uri uri)
    {
        // Only a stored 1 reads as true; 0, 2 or a read that fell back to 0 all give false.
        return (getLong(context, uri) == 1);
    }

    public static void setString(Context context, Uri uri, String data)
    {

        ContentValues values = new ContentValues();

        String KEY_DATA = "KEY_DATA";
        values.put(KEY_DATA, data);
        // Exceptions from the provider reach the caller here, unlike in setInt.
        context.getContentResolver().update(uri, values, null, null);

    }

    public static void setLong(Context context, Uri uri, long data)
    {

        ContentValues values = new ContentValues();

        String KEY_DATA = "KEY_DATA";
        values.put(KEY_DATA, data);
        context.getContentResolver().update(uri, values, null, null);

    }

    public static void setInt(Context context, Uri uri, int data)
    {

        ContentValues values = new ContentValues();

        String KEY_DATA = "KEY_DATA";
        values.put(KEY_DATA, data);
        try {
            // Only this setter swallows an IllegalArgumentException, which leaves the stored value
            // unchanged.
            context.getContentResolver().update(uri, values, null, null);
        } catch (IllegalArgumentException ex) {
            // an unsupported uri is ignored
        }

    }

    public static void setBoolean(Context context, Uri uri, boolean data)
    {
        // Encodes true as 1 and false as 0, the value getBoolean tests for.
        setLong(context, uri, data ? 1L : 0L);
    }
}
