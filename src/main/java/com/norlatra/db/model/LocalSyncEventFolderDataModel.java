/*
 * Creates the LOCAL_SYNC_EVENT_FOLDER_DATA table, where each row records one sync event for a
 * folder. A row holds the folder's message and new-message counts, its parent folder id, its name,
 * the event time and the owning member. Only table creation is defined here.
 */
package com.norlatra.db.model;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

@Instrumented
public class LocalSyncEventFolderDataModel extends SQLiteTableProvider
{

	public interface Columns extends BaseColumns
	{

	}

	public static final Uri URI = Uri.parse("content://com.claro.ContentProviders.DataBaseContentProvider/LOCAL_SYNC_EVENT_FOLDER_DATA");

	public LocalSyncEventFolderDataModel()
	{
		super("LOCAL_SYNC_EVENT_FOLDER_DATA");
	}

	@Override
	public Uri getBaseUri()
	{
		return URI;
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// No column here has a default, so any column left out of an insert is NULL. MEMBER_ID is
		// the only value an insert must supply, and the folder ids are TEXT while counts and times
		// are INTEGER.
		String rawSQL="create table if not exists LOCAL_SYNC_EVENT_FOLDER_DATA (" +
				"\"_id\" INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL  UNIQUE ,\n " +
				"\"FOLDER_ID\" TEXT, " +
				"\"EVENT_ID\" INTEGER,\n"+
				" \"MESSAGE_COUNT\" INTEGER,\n"+
				" \"NEW_MESSAGE_COUNT\" INTEGER,\n"+
				" \"PARENT_FOLDER_ID\" TEXT,\n"+
				" \"FOLDER_NAME\" TEXT,\n"+
				" \"EVENT_TIME\" INTEGER,\n"+
				" \"MEMBER_ID\" INTEGER NOT NULL)\n";
		if(db==null)
			db.execSQL(rawSQL);
		else
			SQLiteInstrumentation.execSQL(db, rawSQL);
	}

}
