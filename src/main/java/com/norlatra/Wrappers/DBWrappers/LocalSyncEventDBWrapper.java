/*
 * Stores and reads local sync events through the app's content provider at EVENT_SYNC_URI, never
 * through SQLite directly. Inserts map five fields of an event (message id, event id, event value,
 * event time, member id) into ContentValues. The row id is never written; the provider assigns it.
 * Reads pass no projection and rebuild LocalSyncEvent objects from the position each field enum's
 * getOrdinal reports, so those positions must match the column order the provider returns. Deletes
 * go by row id, by row id plus event time, or by member id, or clear the whole table.
 */
package com.norlatra.Wrappers.DBWrappers;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.norlatra.ContentProviders.DataBaseContentProvider;
import com.norlatra.Model.LocalSyncEvent;
import com.norlatra.ToolsAndConstants.DBConstants;
import com.norlatra.utils.Log;

import util.SqlClauseBuilder;

import java.util.ArrayList;
import java.util.List;

public class LocalSyncEventDBWrapper extends BaseDBWrapper<LocalSyncEvent> {
    @Override
    public void update(LocalSyncEvent entity) {

    }

    /**
     * Id is left out so the provider can assign it. The new row id is parsed from the last segment
     * of the URI the provider returns, so a result ending in /42 yields 42. A null URI or segment
     * yields 0, and a segment that is not a number makes Long.parseLong throw
     * NumberFormatException.
     */
    @Override
    public long insert(LocalSyncEvent entity) {
        ContentValues values = new ContentValues();
        values.put(DBConstants.LocalSyncDataFields.MessageId.getColumnName(), entity.getMessageId());
        values.put(DBConstants.LocalSyncDataFields.EventId.getColumnName(), entity.getEventId());
        values.put(DBConstants.LocalSyncDataFields.EventValue.getColumnName(), entity.getEventValue());
        values.put(DBConstants.LocalSyncDataFields.EventTime.getColumnName(), entity.getEventTime());
        values.put(DBConstants.LocalSyncDataFields.MemberId.getColumnName(), entity.getMemberId());
        ContentResolver contentResolver = getContext().getContentResolver();
        Uri uri = contentResolver.insert(DataBaseContentProvider.EVENT_SYNC_URI, values);
        if(uri != null && uri.getLastPathSegment() != null) {
            return Long.parseLong(uri.getLastPathSegment());
        }
        return  0;
    }

    /**
     * Deletes the one row whose Id column equals the entity's id, which is bound as a string
     * argument. An entity whose id is 0 or negative makes no provider call and leaves the table as
     * it is.
     */
    @Override
    public void remove(LocalSyncEvent entity) {
        Log.d("delete_last", "LocalSyncEvent : remove");
        if(entity.getId() > 0) {
            ContentResolver contentResolver = getContext().getContentResolver();
            contentResolver.delete(DataBaseContentProvider.EVENT_SYNC_URI, DBConstants.LocalSyncDataFields.Id.getColumnName() + "=?", new String[] {Long.toString(entity.getId())});
        }
    }

    /**
     * Narrower than remove: a row is deleted only if both its Id and its EventTime match the
     * entity, so a row stored under the same id with a different event time is kept. Arguments are
     * bound in clause order, id first and then event time. Ids of 0 or below are skipped, as in
     * remove.
     */
    private void removeByTime(LocalSyncEvent entity) {
        Log.d("update_counters", "LocalSyncEvent : remove");
        if(entity.getId() > 0) {
            ContentResolver contentResolver = getContext().getContentResolver();
            contentResolver.delete(DataBaseContentProvider.EVENT_SYNC_URI,
                    SqlClauseBuilder.concat(new StringBuilder().append(DBConstants.LocalSyncDataFields.Id.getColumnName()).append(" = ? AND "), DBConstants.LocalSyncDataFields.EventTime, " = ?"),
                    new String[] {Long.toString(entity.getId()), Long.toString(entity.getEventTime())});
        }
    }

    /**
     * Reads every row with no selection and no sort order, so rows come back in whatever order the
     * provider yields. An empty table gives an empty list. The finally block closes the cursor
     * even when reading a column throws.
     */
    @Override
    public List<LocalSyncEvent> getAll() {
        ArrayList<LocalSyncEvent> res = new ArrayList<>();
        Cursor cursor = null;
        try {
            ContentResolver contentResolver = getContext().getContentResolver();
            cursor = contentResolver.query(DataBaseContentProvider.EVENT_SYNC_URI, null, null, null, null);
            if (cursor.moveToFirst()) {
                do {
                    // Each column is read by its enum's ordinal rather than looked up by name, so
                    // the argument order here must follow the LocalSyncEvent constructor: id,
                    // member id, message id, event id, value, time.
                    res.add(new LocalSyncEvent(cursor.getLong(DBConstants.LocalSyncDataFields.Id.getOrdinal()), cursor.getLong(DBConstants.LocalSyncDataFields.MemberId.getOrdinal())
                            , cursor.getString(DBConstants.LocalSyncDataFields.MessageId.getOrdinal())
                            , cursor.getInt(DBConstants.LocalSyncDataFields.EventId.getOrdinal())
                            , cursor.getString(DBConstants.LocalSyncDataFields.EventValue.getOrdinal())
                            , cursor.getLong(DBConstants.LocalSyncDataFields.EventTime.getOrdinal())));
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return res;
    }


    /**
     * Uses the same row mapping as getAll but keeps one member's rows only, with the member id
     * bound as a string. A null cursor or a cursor with no rows returns an empty list instead of
     * throwing.
     */
    public List<LocalSyncEvent> getAllByMemberId(long memberId) {
        ArrayList<LocalSyncEvent> res = new ArrayList<>();
        Cursor cursor = null;
        try {
            ContentResolver contentResolver = getContext().getContentResolver();
            cursor = contentResolver.query(DataBaseContentProvider.EVENT_SYNC_URI, null,  DBConstants.LocalSyncDataFields.MemberId + "=?", new String[] {Long.toString(memberId)}, null);
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                do {
                    res.add(new LocalSyncEvent(cursor.getLong(DBConstants.LocalSyncDataFields.Id.getOrdinal()), cursor.getLong(DBConstants.LocalSyncDataFields.MemberId.getOrdinal())
                            , cursor.getString(DBConstants.LocalSyncDataFields.MessageId.getOrdinal())
                            , cursor.getInt(DBConstants.LocalSyncDataFields.EventId.getOrdinal())
                            , cursor.getString(DBConstants.LocalSyncDataFields.EventValue.getOrdinal())
                            , cursor.getLong(DBConstants.LocalSyncDataFields.EventTime.getOrdinal())));
                } while (cursor.moveToNext());
            }
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }
        return res;
    }


    /**
     * Returns every event row for one message id, which is bound as the selection argument. A null
     * cursor or no match gives an empty list. The return type is declared as ArrayList, not List.
     */
    public ArrayList<LocalSyncEvent> getAllByMessageId(String messageId) {
        ArrayList<LocalSyncEvent> res = new ArrayList<>();
        Cursor cursor = null;
        try {
            ContentResolver contentResolver = getContext().getContentResolver();
            cursor = contentResolver.query(DataBaseContentProvider.EVENT_SYNC_URI, null, DBConstants.LocalSyncDataFields.MessageId + "=?", new String[] {messageId}, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    res.add(new LocalSyncEvent(cursor.getLong(DBConstants.LocalSyncDataFields.Id.getOrdinal()), cursor.getLong(DBConstants.LocalSyncDataFields.MemberId.getOrdinal())
                            , cursor.getString(DBConstants.LocalSyncDataFields.MessageId.getOrdinal())
                            , cursor.getInt(DBConstants.LocalSyncDataFields.EventId.getOrdinal())
                            , cursor.getString(DBConstants.LocalSyncDataFields.EventValue.getOrdinal())
                            , cursor.getLong(DBConstants.LocalSyncDataFields.EventTime.getOrdinal())));
                } while (cursor.moveToNext());
            }
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }
        return res;
    }

    /**
     * Builds one ContentValues per entity, with the same five columns as insert, and hands them
     * all to the provider in a single bulkInsert call. Returns the count that bulkInsert reports,
     * widened from int. A null list returns -1 without contacting the provider, so callers can
     * tell it apart from a count of 0.
     */
    @Override
    public long insertInTx(List<LocalSyncEvent> entities) {
        ArrayList<ContentValues> contentValuesList;
        if (entities != null) {
            contentValuesList = new ArrayList<>();
            for (LocalSyncEvent entity : entities) {
                ContentValues values = new ContentValues();

                values.put(DBConstants.LocalSyncDataFields.MessageId.getColumnName(), entity.getMessageId());
                values.put(DBConstants.LocalSyncDataFields.EventId.getColumnName(), entity.getEventId());
                values.put(DBConstants.LocalSyncDataFields.EventValue.getColumnName(), entity.getEventValue());
                values.put(DBConstants.LocalSyncDataFields.EventTime.getColumnName(), entity.getEventTime());
                values.put(DBConstants.LocalSyncDataFields.MemberId.getColumnName(), entity.getMemberId());
                contentValuesList.add(values);
            }
            ContentResolver contentResolver = getContext().getContentResolver();
            return contentResolver.bulkInsert(DataBaseContentProvider.EVENT_SYNC_URI, contentValuesList.toArray(new ContentValues[0]));
        }
        return -1;

    }

    /**
     * Builds the same rows and makes the same bulkInsert call as insertInTx. Nothing here looks up
     * or replaces an existing row itself. It differs from insertInTx only in returning -1 when
     * getContext() is null, instead of calling through it.
     */
    public long insertOrReplaceInTx(List<LocalSyncEvent> entities) {
        if (entities != null) {
            ArrayList<ContentValues> contentValuesList = new ArrayList<>();
            for (LocalSyncEvent entity : entities) {
                ContentValues values = new ContentValues();
                values.put(DBConstants.LocalSyncDataFields.MessageId.getColumnName(), entity.getMessageId());
                values.put(DBConstants.LocalSyncDataFields.EventId.getColumnName(), entity.getEventId());
                values.put(DBConstants.LocalSyncDataFields.EventValue.getColumnName(), entity.getEventValue());
                values.put(DBConstants.LocalSyncDataFields.EventTime.getColumnName(), entity.getEventTime());
                values.put(DBConstants.LocalSyncDataFields.MemberId.getColumnName(), entity.getMemberId());
                contentValuesList.add(values);
            }
            if (getContext() != null) {
                ContentResolver contentResolver = getContext().getContentResolver();
                return contentResolver.bulkInsert(DataBaseContentProvider.EVENT_SYNC_URI, contentValuesList.toArray(new ContentValues[0]));
            }
        }
        return -1;
    }

    @Override
    public void updateInTx(List<LocalSyncEvent> entities) {

    }



    /**
     * Passes no selection, so the delete is not limited to any member or row.
     */
    @Override
    public void removeAll() {
        Log.d("delete_last", "LocalSyncEvent : removeAll");
        ContentResolver contentResolver = getContext().getContentResolver();
        contentResolver.delete(DataBaseContentProvider.EVENT_SYNC_URI, null, null);
    }

    /**
     * Deletes every event row for one member in a single provider call, with the member id bound
     * as a string.
     */
    public void removeByMemberId(long memberId) {
        Log.d("delete_last", "LocalSyncEvent : removeByMemberId");
        ContentResolver contentResolver = getContext().getContentResolver();
        contentResolver.delete(DataBaseContentProvider.EVENT_SYNC_URI,  DBConstants.LocalSyncDataFields.MemberId.getColumnName() + "=?", new String[] {Long.toString(memberId)});
    }

    /**
     * Calls remove once per entity, so each entity is a separate provider delete and no shared
     * batch or transaction is opened here. Entities with an id of 0 or below are skipped, and a
     * null list does nothing.
     */
    @Override
    public void removeInTx(List<LocalSyncEvent> entities) {
        Log.d("delete_last", "LocalSyncEvent : removeInTx");
        if(entities != null) {
            ArrayList<ContentValues> contentValuesList = new ArrayList<>();
            for (LocalSyncEvent entity : entities) {
                remove(entity);
            }
        }
    }


    /**
     * Batch form of removeByTime: one delete per entity, and each delete needs both the id and the
     * event time to match. A null list does nothing.
     */
    public void removeInTxByTime(List<LocalSyncEvent> entities) {
        Log.d("update_counters", "LocalSyncEvent : removeInTx");
        if(entities != null) {
            ArrayList<ContentValues> contentValuesList = new ArrayList<>();
            for (LocalSyncEvent entity : entities) {
                removeByTime(entity);
            }
        }
    }

}
