/*
 * Serves a read-only query through its own content URI instead of backing a table: the superclass
 * gets an empty table name and onCreate builds nothing. query finds the earliest receive date
 * among active messages that match the caller's selection. It then returns the id, read, reply,
 * forward, flag, color and folder columns of inactive messages received on or after that date,
 * with at most 250 rows.
 */
package com.norlatra.db.model;

import static com.norlatra.ToolsAndConstants.DBConstants.MessageFields.ColorFlag;
import static com.norlatra.ToolsAndConstants.DBConstants.MessageFields.DateReceived;
import static com.norlatra.ToolsAndConstants.DBConstants.MessageFields.IsFlagged;
import static com.norlatra.ToolsAndConstants.DBConstants.MessageFields.IsForwarded;
import static com.norlatra.ToolsAndConstants.DBConstants.MessageFields.IsMsgActive;
import static com.norlatra.ToolsAndConstants.DBConstants.MessageFields.IsRead;
import static com.norlatra.ToolsAndConstants.DBConstants.MessageFields.IsReplied;
import static com.norlatra.ToolsAndConstants.DBConstants.MessageFields.MessageId;
import static com.norlatra.ToolsAndConstants.DBConstants.MessageFields.MsgFolderId;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.norlatra.ToolsAndConstants.DBConstants;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

@Instrumented
public class GetNotActiveMessagesInCenterOfFolderModel extends SQLiteTableProvider {

    /**
     * getBaseUri returns this URI; its last path segment separates this query from the plain
     * MESSAGES table URI.
     */
    public static final Uri URI = Uri.parse("content://com.claro.ContentProviders.DataBaseContentProvider/MESSAGES/GetNotActiveMessagesInCenterOfFolderModel");

    public GetNotActiveMessagesInCenterOfFolderModel()
    {
        super("");
    }
    @Override
    public Uri getBaseUri() {
        return URI;
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // do nothing;
    }

    @Override
    public Cursor query(SQLiteDatabase db, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The caller's selection is spliced only into this inner query, so its ? placeholders are
        // bound by selectionArgs. The inner query yields one date, or NULL when no active row
        // matches; comparing against NULL is never true, so the cursor then comes back empty.
        String oldestActiveDateQuery = "Select " + DBConstants.MessageFields.DateReceived +
                " FROM MESSAGES WHERE " + IsMsgActive + "=1 AND " + selection + " ORDER BY " +
                DBConstants.MessageFields.DateReceived + " ASC LIMIT 1";

        // The column list is fixed, so projection and sortOrder are ignored. Example: if the
        // oldest matching active message arrived at 1000, inactive messages received at 1000 or
        // later are returned, up to 250, in no set order.
        String query = "Select " + MessageId + "," + IsRead + "," + IsReplied + "," + IsForwarded
                + "," + IsFlagged + "," + ColorFlag + "," + MsgFolderId + " FROM MESSAGES WHERE " +
                IsMsgActive + "=0 AND " + DateReceived + " >= ("+ oldestActiveDateQuery +") LIMIT 250";

        if (db == null)
            return db.rawQuery(query, selectionArgs);
        else
            return SQLiteInstrumentation.rawQuery(db, query, selectionArgs);
    }
}
