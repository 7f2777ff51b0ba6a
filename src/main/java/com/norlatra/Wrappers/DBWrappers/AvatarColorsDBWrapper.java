/*
 * Stores avatar colors keyed by email through the content provider at AVATAR_COLOR_URI, turning
 * AvatarColor objects into ContentValues for writes and building them from cursor rows on reads.
 * Removal and lookup go by the lowercased email, while update goes by the numeric id. Some read
 * errors are caught and turned into an empty list or null instead of being passed on to the
 * caller.
 */
package com.norlatra.Wrappers.DBWrappers;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDiskIOException;
import android.net.Uri;

import com.norlatra.ContentProviders.DataBaseContentProvider;
import com.norlatra.Model.AvatarColor;
import com.norlatra.ToolsAndConstants.DBConstants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AvatarColorsDBWrapper extends BaseDBWrapper<AvatarColor> {

    private final List<AvatarColor> cache = Collections.synchronizedList(new ArrayList<AvatarColor>());

    @Override
    public long insert(AvatarColor avatarColor) {
        ContentValues values = avatarColor.converObjectToContentValues();
        // Stays 0 when the provider returns no URI or no last path segment; a non-numeric segment
        // makes parseLong throw.
        long id = 0;

        Uri uri = getContext().getContentResolver().insert(DataBaseContentProvider.AVATAR_COLOR_URI, values);
        if (uri != null && uri.getLastPathSegment() != null) {
            id = Long.parseLong(uri.getLastPathSegment());
        }

        return id;
    }

    @Override
    public void remove(AvatarColor avatarColor) {
        // The email is lowercased before matching, so removal and getByEmail agree on case. A null
        // email throws from toLowerCase.
        getContext().getContentResolver()
                .delete(DataBaseContentProvider.AVATAR_COLOR_URI,DBConstants.AvatarColorsFields.Email.getColumnName() + "=?",
                        new String[]{avatarColor.getEmail().toLowerCase()});
    }

    @Override
    public void update(AvatarColor avatarColor) {
        // Matches on the numeric id, not the email, so the object must carry the id of an existing
        // row for anything to change.
        getContext().getContentResolver()
                .update(DataBaseContentProvider.AVATAR_COLOR_URI, avatarColor.converObjectToContentValues(),
                        DBConstants.AvatarColorsFields.Id + "=?",
                        new String[]{Long.toString(avatarColor.getId())});
    }

    @Override
    public List<AvatarColor> getAll() {
        List<AvatarColor> resList = new ArrayList<>();

        Cursor c = null;
        try {
            c = getContext().getContentResolver().query(DataBaseContentProvider.AVATAR_COLOR_URI, null, null, null, null);
            // On an empty table moveToFirst returns false and the list stays empty.
            if(c.moveToFirst()) {
                do {
                    resList.add(new AvatarColor(c));
                } while(c.moveToNext());
            }
        } catch (SQLiteDiskIOException ex){
            if (c != null){
                c.close();
            }
            // On a disk I/O error the read is abandoned and an empty list is returned. Rows
            // already collected are discarded.
            resList = new ArrayList<>();
        } finally {
            if (c != null){
                c.close();
            }
        }
        return resList;
    }

    public AvatarColor getByEmail(String email) {
        AvatarColor actual = null;

        // A null or empty email returns null without querying the provider.
        if(email == null || email.isEmpty()) {
            return actual;
        }

        Cursor c = null;
        try {
            c = getContext().getContentResolver()
                    .query(DataBaseContentProvider.AVATAR_COLOR_URI, null,
                            DBConstants.AvatarColorsFields.Email + "=?",
                            new String[]{email.toLowerCase()},
                            null);

            if(c != null) {
                if (c.getCount() > 0 && c.moveToFirst()) {
                    actual = new AvatarColor(c);
                }
            }
        } catch (IllegalStateException ex) {
            if(c != null){
                c.close();
            }
            // On IllegalStateException, NullPointerException or SQLiteDiskIOException, the cursor
            // is closed and null is returned.
            actual = null;
        } catch (NullPointerException ex) {
            if(c != null){
                c.close();
            }
            actual = null;
        } catch (SQLiteDiskIOException ex) {
            if(c != null){
                c.close();
            }
            actual = null;
        } finally {
            // The catch blocks may already have closed the cursor, so the isClosed check keeps it
            // from being closed a second time here.
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
        return actual;
    }

    @Override
    public long insertInTx(List<AvatarColor> avatarColors) {
        // A null list returns -1; otherwise the result is the count that bulkInsert reports for
        // the rows.
        if (avatarColors == null) {
            return -1;
        }
        List<ContentValues> cvList = new ArrayList<>();
        for (AvatarColor avatarColor : avatarColors) {
            cvList.add(avatarColor.converObjectToContentValues());
        }

        return getContext().getContentResolver()
                .bulkInsert(DataBaseContentProvider.AVATAR_COLOR_URI,
                        cvList.toArray(new ContentValues[0]));
    }

    @Override
    public void removeAll() {
        getContext().getContentResolver().delete(DataBaseContentProvider.AVATAR_COLOR_URI, null, null);
    }

    @Override
    public void removeInTx(List<AvatarColor> avatarColors) {
        if(avatarColors != null) {
            List<ContentValues> cvList = new ArrayList<>();
            for (AvatarColor avatarColor : avatarColors) {
                // Each color is deleted by its lowercased email through remove, with one provider
                // call per item.
                remove(avatarColor);
            }
        }
    }

    @Override
    public void updateInTx(List<AvatarColor> avatarColors) {
        // Unlike update, this sends all rows to the provider through bulkInsert in one call, so
        // what happens to existing rows depends on how the provider handles inserts. A null list
        // is ignored.
        if(avatarColors == null) return;
        List<ContentValues> cvList = new ArrayList<>();
        for (AvatarColor avatarColor : avatarColors) {
            cvList.add(avatarColor.converObjectToContentValues());
        }

        getContext()
                .getContentResolver()
                .bulkInsert(DataBaseContentProvider.AVATAR_COLOR_URI,
                        cvList
                                .toArray(new ContentValues[0])
                );
    }
}
