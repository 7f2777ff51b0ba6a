/*
 * Removes folders marked inactive together with the messages filed in them, then flags the
 * matching messages that remain as inactive, all in one transaction. delete builds one subquery of
 * inactive folder ids, narrowed by the caller's selection, and uses it first against MESSAGES and
 * then against FOLDERS.
 */
package com.norlatra.db.model;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.norlatra.ToolsAndConstants.DBConstants.FolderFields;
import com.norlatra.ToolsAndConstants.DBConstants.MessageFields;
import com.norlatra.Wrappers.DBWrappers.Field;
import com.norlatra.utils.Log;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

@Instrumented
public class DeleteNotActiveFolderAndTheirMessagesModel extends SQLiteTableProvider {
	public static final Uri URI =
			Uri.parse("content://com.claro.ContentProviders.DataBaseContentProvider/FOLDERS/delete_not_activefolder_and_its_messages");

	public DeleteNotActiveFolderAndTheirMessagesModel() {
		super("");
	}

	@Override
	public int delete(final SQLiteDatabase db, String selection, String[] selectionArgs) {
		Field folderIdField = FolderFields.FolderId;
		String subQuery = "Select " + folderIdField + " from " + "FOLDERS" + " where " + FolderFields.IsFolderActive + " = 0 AND "
				+ selection;
		final String deleteMessages =
				"DELETE from " + "MESSAGES" + " WHERE " + MessageFields.MsgFolderId + " IN(" + subQuery + ")";
		final String deleteFolder = "DELETE from " + "FOLDERS" + " WHERE " + folderIdField + " IN(" + subQuery + ")";
		db.beginTransaction();
		try {
			Log.d("deleteMessages", deleteMessages);
			Log.d("deleteFolder", deleteFolder);
			// Messages are deleted first because their subquery reads FOLDERS; deleting the
			// folders first would empty that subquery and leave their messages behind.
			SQLiteInstrumentation.execSQL(db, deleteMessages);
			SQLiteInstrumentation.execSQL(db, deleteFolder);
			ContentValues values = new ContentValues();
			values.put(MessageFields.IsMsgActive.toString(), 0);
			// This runs after both deletes, so it sets IsMsgActive to 0 only on the MESSAGES rows
			// that match selection and survived the deletes.
			SQLiteInstrumentation.update(db, "MESSAGES", values, selection, null);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}

		return 0;
	}

	@Override
	public Uri getBaseUri() {
		return URI;
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
	}
}
