/*
 * Reads, inserts, updates and deletes specific-sound rows through the app's ContentResolver at
 * SpecificSoundModel.URI. It turns each cursor row into a SpecificSound and each SpecificSound
 * back into ContentValues. The queries, the delete and the update run inside
 * Mail2WorldApplication.getSyncObject(), so they serialize with other code that locks that object;
 * the insert in saveSpecificSound runs without the lock. Listing finds rows by memberId, and the
 * single-row calls find them by _ID.
 */
package com.norlatra.Wrappers.DBWrappers;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.SpecificSound;
import com.norlatra.db.model.SpecificSoundModel;

import java.util.ArrayList;
import java.util.List;

public class SpecificSoundDBWrapper {

    /**
     * Returns every row whose memberId column equals memberId, in the provider's default order. A
     * null cursor or no matches gives an empty list, never null.
     */
    public List<SpecificSound> getAllSpecificSoundsForCurrentUser(long memberId) {
        List<SpecificSound> specificSounds = new ArrayList<>();
        synchronized (Mail2WorldApplication.getSyncObject()) {
            Cursor cursor = Mail2WorldApplication.getAppContext().getContentResolver().query(SpecificSoundModel.URI, null,
                    "memberId=?",
                    new String[]{String.valueOf(memberId)}, null);
            try {
                if (cursor != null) {
                    int count = cursor.getCount();
                    if (count > 0) {
                        while (cursor.moveToNext()) {
                            SpecificSound specificSound = new SpecificSound(cursor);
                            specificSounds.add(specificSound);
                        }
                    }
                }
            } finally {
                // Closing the cursor in finally releases it even if building a SpecificSound from
                // a row throws.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return specificSounds;
    }

    /**
     * Matches the given value against the _ID column, not memberId. Returns null when no row
     * matches, and only the first row if several do.
     */
    public SpecificSound getSpecificSound(long senderId) {
        synchronized (Mail2WorldApplication.getSyncObject()) {
            Cursor cursor = Mail2WorldApplication.getAppContext().getContentResolver().query(
                    SpecificSoundModel.URI,
                    null,
                    BaseColumns._ID + "=?",
                    new String[]{String.valueOf(senderId)},
                    null);
            SpecificSound specificSound = null;
            try {
                if (cursor != null) {
                    int count = cursor.getCount();
                    if (count > 0 && cursor.moveToFirst()) {
                        specificSound = new SpecificSound(cursor);
                    }
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return specificSound;
        }
    }

    public void removeSpecificSound(long specificSoundId) {
        synchronized (Mail2WorldApplication.getSyncObject()) {
            Mail2WorldApplication.getAppContext().getContentResolver().delete(SpecificSoundModel.URI, BaseColumns._ID + "=?",
                    new String[]{String.valueOf(specificSoundId)});
        }
    }

    /**
     * Returns the new row's id, parsed from the last path segment of the URI the provider hands
     * back; for example, a URI ending in /7 yields 7.
     */
    public long saveSpecificSound(SpecificSound specificSound) {
        Uri insert = Mail2WorldApplication.getAppContext().getContentResolver().insert(SpecificSoundModel.URI, specificSound.toContentValue());
        return ContentUris.parseId(insert);
    }

    /**
     * Overwrites only the soundUri and soundName columns of the row whose _ID equals senderId.
     * Other columns keep their values, and when no row matches nothing changes.
     */
    public void updateSpecificSenderSound(long senderId, String newSoundUri, String soundName) {
        ContentValues values = new ContentValues();
        values.put("soundUri", newSoundUri);
        values.put("soundName", soundName);

        synchronized (Mail2WorldApplication.getSyncObject()) {
            Mail2WorldApplication.getAppContext().getContentResolver().update(SpecificSoundModel.URI, values,
                    BaseColumns._ID + "=?", new String[]{Long.toString(senderId)});
        }
    }
}
