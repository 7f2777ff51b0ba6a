/*
 * Persists folder-level sync events through the content provider at FOLDER_EVENT_SYNC_URI. Inserts
 * map eight fields into ContentValues: folder id, event id, message count, new message count,
 * parent folder id, folder name, event time and member id. The row id is left for the provider to
 * assign. Reads rebuild LocalSyncFolderEvent objects from the position each field enum's
 * getOrdinal reports, so the provider's column order must match those ordinals. Deletes go by row
 * id or by member id, or clear the table. Reads by member also copy the folder id into the client
 * folder id.
 */
package com.norlatra.Wrappers.DBWrappers;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.norlatra.ContentProviders.DataBaseContentProvider;
import com.norlatra.Model.LocalSyncFolderEvent;
import com.norlatra.ToolsAndConstants.DBConstants;

import java.util.ArrayList;
import java.util.List;

public class LocalSyncFolderEventDBWrapper extends BaseDBWrapper<LocalSyncFolderEvent> {
    @Override
    public void update(LocalSyncFolderEvent entity) {
    }

    /**
     * Writes all eight data columns but not Id. The last segment of the returned URI is parsed as
     * the new row id, so a URI ending in /7 yields 7. A missing URI or segment yields 0, and a
     * segment that is not a number throws NumberFormatException.
     */
    @Override
    public long insert(LocalSyncFolderEvent entity) {
        ContentValues values = new ContentValues();
        values.put(DBConstants.LocalSyncFolderDataFields.FolderId.getColumnName(), entity.getFolderId());
        values.put(DBConstants.LocalSyncFolderDataFields.EventId.getColumnName(), entity.getEventId());
        values.put(DBConstants.LocalSyncFolderDataFields.MessageCount.getColumnName(), entity.getMessageCount());
        values.put(DBConstants.LocalSyncFolderDataFields.NewMessageCount.getColumnName(), entity.getNewMessageCount());
        values.put(DBConstants.LocalSyncFolderDataFields.ParentFolderId.getColumnName(), entity.getParentFolderId());
        values.put(DBConstants.LocalSyncFolderDataFields.FolderName.getColumnName(), entity.getFolderName());
        values.put(DBConstants.LocalSyncFolderDataFields.EventTime.getColumnName(), entity.getEventTime());
        values.put(DBConstants.LocalSyncFolderDataFields.MemberId.getColumnName(), entity.getMemberId());
        ContentResolver contentResolver = getContext().getContentResolver();
        Uri uri = contentResolver.insert(DataBaseContentProvider.FOLDER_EVENT_SYNC_URI, values);
        if(uri != null && uri.getLastPathSegment() != null) {
            return Long.parseLong(uri.getLastPathSegment());
        }
        return  0;
    }

    /**
     * Deletes the one row whose Id matches, with the id bound as a string argument. An id of 0 or
     * below makes no provider call.
     */
    @Override
    public void remove(LocalSyncFolderEvent entity) {
        if(entity.getId() > 0) {
            ContentResolver contentResolver = getContext().getContentResolver();
            contentResolver.delete(DataBaseContentProvider.FOLDER_EVENT_SYNC_URI, DBConstants.LocalSyncFolderDataFields.Id.getColumnName()+"=?",new String[] {Long.toString(entity.getId())});
        }

    }

    /**
     * Queries all rows with no filter and no ordering, and maps each row to a
     * LocalSyncFolderEvent. Folder id, parent folder id and name are read as strings; event id,
     * both counts and event time are read as longs. Unlike getAllByMemberId, it does not call
     * setClientFolderId. The cursor is closed in finally even when a read throws.
     */
    @Override
    public List<LocalSyncFolderEvent> getAll() {
        ArrayList<LocalSyncFolderEvent> res = new ArrayList<>();
        Cursor cursor = null;
        try {
            ContentResolver contentResolver = getContext().getContentResolver();
            cursor = contentResolver.query(DataBaseContentProvider.FOLDER_EVENT_SYNC_URI, null, null, null, null);
            if (cursor.moveToFirst()) {
                do {

                    res.add(new LocalSyncFolderEvent(cursor.getLong(DBConstants.LocalSyncFolderDataFields.Id.getOrdinal()), cursor.getLong(DBConstants.LocalSyncFolderDataFields.MemberId.getOrdinal()),
                            cursor.getString(DBConstants.LocalSyncFolderDataFields.FolderId.getOrdinal()),
                            cursor.getLong(DBConstants.LocalSyncFolderDataFields.EventId.getOrdinal()),
                            cursor.getLong(DBConstants.LocalSyncFolderDataFields.MessageCount.getOrdinal()),
                            cursor.getLong(DBConstants.LocalSyncFolderDataFields.NewMessageCount.getOrdinal()),
                            cursor.getString(DBConstants.LocalSyncFolderDataFields.ParentFolderId.getOrdinal()),
                            cursor.getString(DBConstants.LocalSyncFolderDataFields.FolderName.getOrdinal()),
                            cursor.getLong(DBConstants.LocalSyncFolderDataFields.EventTime.getOrdinal())));
                } while (cursor.moveToNext());
            }
        }finally {
            if(cursor != null) {
                cursor.close();
            }
        }
        return res;
    }

    /**
     * Returns the folder events for one member, with the member id bound as the selection
     * argument. A null cursor or no matching rows gives an empty list.
     */
    public List<LocalSyncFolderEvent> getAllByMemberId(long memberId) {
        ArrayList<LocalSyncFolderEvent> res = new ArrayList<>();
        Cursor cursor = null;
        try {
            ContentResolver contentResolver = getContext().getContentResolver();
            cursor = contentResolver.query(DataBaseContentProvider.FOLDER_EVENT_SYNC_URI, null,  DBConstants.LocalSyncDataFields.MemberId + "=?", new String[] {Long.toString(memberId)}, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    LocalSyncFolderEvent localSyncFolderEvent = new LocalSyncFolderEvent(cursor.getLong(DBConstants.LocalSyncFolderDataFields.Id.getOrdinal()), cursor.getLong(DBConstants.LocalSyncFolderDataFields.MemberId.getOrdinal()),
                            cursor.getString(DBConstants.LocalSyncFolderDataFields.FolderId.getOrdinal()),
                            cursor.getLong(DBConstants.LocalSyncFolderDataFields.EventId.getOrdinal()),
                            cursor.getLong(DBConstants.LocalSyncFolderDataFields.MessageCount.getOrdinal()),
                            cursor.getLong(DBConstants.LocalSyncFolderDataFields.NewMessageCount.getOrdinal()),
                            cursor.getString(DBConstants.LocalSyncFolderDataFields.ParentFolderId.getOrdinal()),
                            cursor.getString(DBConstants.LocalSyncFolderDataFields.FolderName.getOrdinal()),
                            cursor.getLong(DBConstants.LocalSyncFolderDataFields.EventTime.getOrdinal()));
                    // Copies the stored folder id into the client folder id on each result, so the
                    // two fields hold the same value on every event this method returns.
                    localSyncFolderEvent.setClientFolderId(localSyncFolderEvent.getFolderId());
                    res.add(localSyncFolderEvent);
                } while (cursor.moveToNext());
            }
        }finally {
            if(cursor != null) {
                cursor.close();
            }
        }
        return res;
    }

    /**
     * Sends a single bulkInsert with one ContentValues per entity, using the same columns as
     * insert. Returns the count that bulkInsert reports, as a long. A null list returns -1 without
     * touching the provider.
     */
    @Override
    public long insertInTx(List<LocalSyncFolderEvent> entities) {
        ArrayList<ContentValues> contentValuesList;
        if(entities != null) {
            contentValuesList = new ArrayList<>();
            for (LocalSyncFolderEvent entity : entities) {
                ContentValues values = new ContentValues();
                values.put(DBConstants.LocalSyncFolderDataFields.FolderId.getColumnName(), entity.getFolderId());
                values.put(DBConstants.LocalSyncFolderDataFields.EventId.getColumnName(), entity.getEventId());
                values.put(DBConstants.LocalSyncFolderDataFields.MessageCount.getColumnName(), entity.getMessageCount());
                values.put(DBConstants.LocalSyncFolderDataFields.NewMessageCount.getColumnName(), entity.getNewMessageCount());
                values.put(DBConstants.LocalSyncFolderDataFields.ParentFolderId.getColumnName(), entity.getParentFolderId());
                values.put(DBConstants.LocalSyncFolderDataFields.FolderName.getColumnName(), entity.getFolderName());
                values.put(DBConstants.LocalSyncFolderDataFields.EventTime.getColumnName(), entity.getEventTime());
                values.put(DBConstants.LocalSyncFolderDataFields.MemberId.getColumnName(), entity.getMemberId());
                contentValuesList.add(values);
            }
            ContentResolver contentResolver = getContext().getContentResolver();
            return contentResolver.bulkInsert(DataBaseContentProvider.FOLDER_EVENT_SYNC_URI,  contentValuesList.toArray(new ContentValues[0]));
        }
        return -1;
    }

    @Override
    public void updateInTx(List<LocalSyncFolderEvent> entities) {

    }

    /**
     * Matches insert in columns, URI and return rule, including 0 when the provider returns no
     * URI. No code here looks up or replaces an existing row.
     */
    public long insertOrReplace(LocalSyncFolderEvent entity) {
        ContentValues values = new ContentValues();
        values.put(DBConstants.LocalSyncFolderDataFields.FolderId.getColumnName(), entity.getFolderId());
        values.put(DBConstants.LocalSyncFolderDataFields.EventId.getColumnName(), entity.getEventId());
        values.put(DBConstants.LocalSyncFolderDataFields.MessageCount.getColumnName(), entity.getMessageCount());
        values.put(DBConstants.LocalSyncFolderDataFields.NewMessageCount.getColumnName(), entity.getNewMessageCount());
        values.put(DBConstants.LocalSyncFolderDataFields.ParentFolderId.getColumnName(), entity.getParentFolderId());
        values.put(DBConstants.LocalSyncFolderDataFields.FolderName.getColumnName(), entity.getFolderName());
        values.put(DBConstants.LocalSyncFolderDataFields.EventTime.getColumnName(), entity.getEventTime());
        values.put(DBConstants.LocalSyncFolderDataFields.MemberId.getColumnName(), entity.getMemberId());
        ContentResolver contentResolver = getContext().getContentResolver();
        Uri uri = contentResolver.insert(DataBaseContentProvider.FOLDER_EVENT_SYNC_URI, values);
        if(uri != null && uri.getLastPathSegment() != null) {
            return Long.parseLong(uri.getLastPathSegment());
        }
        return 0L;
    }

    /**
     * No selection is passed, so the delete is not restricted to any member or row.
     */
    @Override
    public void removeAll() {
        ContentResolver contentResolver = getContext().getContentResolver();
        contentResolver.delete(DataBaseContentProvider.FOLDER_EVENT_SYNC_URI, null, null);
    }

    /**
     * Deletes every folder event for one member in a single provider call, matching on the
     * MemberId column name with the id bound as a string.
     */
    public void removeByMemberId(long memberId) {
        ContentResolver contentResolver = getContext().getContentResolver();
        contentResolver.delete(DataBaseContentProvider.FOLDER_EVENT_SYNC_URI, DBConstants.LocalSyncFolderDataFields.MemberId.getColumnName()+"=?",new String[] {Long.toString(memberId)});
    }

    /**
     * Calls remove once per entity, which gives one provider delete each, and opens no batch or
     * transaction here. Entities with an id of 0 or below are skipped, and a null list does
     * nothing.
     */
    @Override
    public void removeInTx(List<LocalSyncFolderEvent> entities) {
        ArrayList<ContentValues> contentValuesList;
        if(entities != null) {
            contentValuesList = new ArrayList<>();
            for (LocalSyncFolderEvent entity : entities) {
                remove(entity);

            }
        }
    }

}
