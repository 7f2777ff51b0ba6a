/*
 * Serves an update-only content URI with no table of its own: onCreate builds nothing and the
 * superclass gets an empty table name. update sets the active flag on each folder that both
 * matches the caller's selection and holds at least one active message in MESSAGES.
 */
package com.norlatra.db.model;

import static com.norlatra.ToolsAndConstants.DBConstants.FolderFields.FolderId;
import static com.norlatra.ToolsAndConstants.DBConstants.FolderFields.IsFolderActive;
import static com.norlatra.ToolsAndConstants.DBConstants.MessageFields.IsMsgActive;
import static com.norlatra.ToolsAndConstants.DBConstants.MessageFields.MsgFolderId;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

@Instrumented
public class MakeFoldersFirstTimeOpenedWithActiveMessagesActiveModel extends SQLiteTableProvider {

    public static final Uri URI = Uri.parse("content://com.claro.ContentProviders.DataBaseContentProvider/MESSAGES/make_folders_with_active_message_is_first_time_false");

    public MakeFoldersFirstTimeOpenedWithActiveMessagesActiveModel()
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

    /**
     * values and selectionArgs are not used, so the selection has to be plain SQL with no ?
     * placeholders. The method returns 0 rather than the number of rows changed.
     */
    @Override
    public int update(SQLiteDatabase db, ContentValues values, String selection, String[] selectionArgs) {
        String activeMessageFolderIdsQuery = "Select " + MsgFolderId +
                " FROM MESSAGES WHERE " + IsMsgActive + "=1";

        // Example: if active messages sit in folders A and B and the selection matches folders B
        // and C, only B is set active; C keeps its current flag because it holds no active
        // message.
        String activateFoldersSql =
                "update FOLDERS SET " + IsFolderActive + "=1 where " + selection + " AND " + FolderId + " IN (" + activeMessageFolderIdsQuery + ")";

        if (db == null)
        db.execSQL(activateFoldersSql);
        else
                SQLiteInstrumentation.execSQL(db, activateFoldersSql);

        return 0;
    }
}
