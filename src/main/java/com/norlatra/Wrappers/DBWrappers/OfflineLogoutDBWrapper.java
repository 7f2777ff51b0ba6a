/*
 * Stores offline logout records through DataBaseContentProvider.OFFLINE_LOGOUT_CONTENT_URI as a
 * BaseDBWrapper. insert, getAll and removeAll go to the provider, and the other overrides throw
 * RuntimeException when called. getAll reads every stored record, and on a disk I/O error it
 * queries the provider a second time through a private overload.
 */
package com.norlatra.Wrappers.DBWrappers;

import android.database.Cursor;
import android.database.sqlite.SQLiteDiskIOException;
import android.net.Uri;

import com.norlatra.ContentProviders.DataBaseContentProvider;
import com.norlatra.Model.OfflineLogout;
import com.norlatra.utils.Log;

import java.util.ArrayList;
import java.util.List;

public class OfflineLogoutDBWrapper extends BaseDBWrapper<OfflineLogout> {

    @Override
    public long insert(OfflineLogout offlineLogout) {
        // Stays 0 when the provider returns no URI or a URI with no last segment. Otherwise the
        // last segment is parsed, so ".../7" gives 7. A non-numeric segment makes parseLong throw
        // NumberFormatException.
        long id = 0;
        Uri resultUri = getContext().getContentResolver().insert(
                DataBaseContentProvider.OFFLINE_LOGOUT_CONTENT_URI,        // content uri
                offlineLogout.convertObjectToContentValues()       // new values
        );
        if (resultUri != null && resultUri.getLastPathSegment() != null) {
            id = Long.parseLong(resultUri.getLastPathSegment());
        }

        return id;
    }

    @Override
    public void remove(OfflineLogout offlineLogout) {
        throw new RuntimeException("OfflineLogoutDBWrapper::remove isn't implemented!");
    }

    @Override
    public void update(OfflineLogout offlineLogout) {
        throw new RuntimeException("OfflineLogoutDBWrapper::update isn't implemented!");
    }

    @Override
    public List<OfflineLogout> getAll() {
        // Public entry point; it allows exactly one retry after a disk error.
        return getAll(true);
    }

    /**
     * retryOnDiskError limits the recursion to one level: the first call passes true and the retry
     * passes false.
     */
    private List<OfflineLogout> getAll(boolean retryOnDiskError) {
        Log.d("Logout", "getAll");
        List<OfflineLogout> items = new ArrayList<>();
        Cursor cursor = null;

        try {
            cursor = getContext().getContentResolver().query(
                    DataBaseContentProvider.OFFLINE_LOGOUT_CONTENT_URI,
                    null, // projection,
                    null, // selection,
                    null, // selectionArgs, i.e. "?" arguments to the selection
                    null         // sortOrder
            );
            // The count check together with moveToFirst means an empty table returns the empty
            // list.
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                do {
                    OfflineLogout newItem = new OfflineLogout(cursor);
                    items.add(newItem);
                } while (cursor.moveToNext());
            }
        } catch (SQLiteDiskIOException e) {
            // retry the query after a disk I/O error
            if (cursor != null) {
                cursor.close();
            }
            // Each retry runs a fresh query into a new list, so rows read before the disk error
            // are dropped. Only one retry is made; if it fails too, the rows read so far are returned.
            if (!retryOnDiskError) {
                return items;
            }
            // The finally block below still runs after the retry returns and closes this call's
            // cursor.
            return getAll(false);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return items;
    }

    @Override
    public long insertInTx(List<OfflineLogout> listAddOrUpdate) {
        throw new RuntimeException("OfflineLogoutDBWrapper::insertInTx isn't implemented!");
    }

    @Override
    public void removeAll() {
        // An IllegalArgumentException from the delete is only logged, so callers cannot tell that
        // nothing was removed.
        try {
            getContext().getContentResolver().delete(DataBaseContentProvider.OFFLINE_LOGOUT_CONTENT_URI, null, null);
        } catch (IllegalArgumentException e) {
            Log.d("removeAll", e.getLocalizedMessage());
        }

    }

    @Override
    public void removeInTx(List<OfflineLogout> listToRemove) {
        throw new RuntimeException("OfflineLogoutDBWrapper::removeInTx isn't implemented!");
    }

    @Override
    public void updateInTx(List<OfflineLogout> records) {
        throw new RuntimeException("OfflineLogoutDBWrapper::updateInTx isn't implemented!");
    }

}
