/*
 * Creates the LOCAL_SYNC_EVENT_DATA table, where each row records one event tied to a message: an
 * event id, a text value, an event time and the owning member. Only table creation is defined
 * here, and the Columns interface adds nothing beyond the BaseColumns names.
 */
package com.norlatra.db.model;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

@Instrumented
public class LocalSyncEventDataModel extends SQLiteTableProvider
{
	public interface Columns extends BaseColumns
	{

	}

	public static final Uri URI = Uri.parse("content://com.claro.ContentProviders.DataBaseContentProvider/LOCAL_SYNC_EVENT_DATA");

	public LocalSyncEventDataModel()
	{
		super("LOCAL_SYNC_EVENT_DATA");
	}

	@Override
	public Uri getBaseUri() {
		return URI;
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{

		// Event id and event time default to -1 when left out. MEMBER_ID is NOT NULL with no
		// default, so every insert must supply it.
		String rawSQL="create table if not exists LOCAL_SYNC_EVENT_DATA (\"_id\" INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL  UNIQUE , \n " +
				"\"MESSAGE_ID\" TEXT DEFAULT \"\",\n"+
				" \"EVENT_ID\" INTEGER DEFAULT -1,\n"+
				" \"EVENT_VALUE\" TEXT DEFAULT \"\",\n"+
				" \"EVENT_TIME\" INTEGER DEFAULT -1,\n"+
				" \"MEMBER_ID\" INTEGER NOT NULL)\n";
		if(db==null)
			db.execSQL(rawSQL);
		else
			SQLiteInstrumentation.execSQL(db, rawSQL);
	}

}
