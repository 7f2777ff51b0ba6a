/*
 * Defines CONTACTS_SEARCH_DATA, which holds each contact's names and three email fields under the
 * same column names that CONTACTS uses. onCreate runs the create statement through the monitoring
 * wrapper when db is non-null.
 */
package com.norlatra.db.model;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

@Instrumented
public class ContactSearchDataModel extends SQLiteTableProvider {
	
	public static final Uri URI = Uri
			.parse("content://com.claro.ContentProviders.DataBaseContentProvider/CONTACTS_SEARCH_DATA");
	
	public interface Columns extends BaseColumns {
	}
	
	public ContactSearchDataModel() {
		super("CONTACTS_SEARCH_DATA");
	}

	@Override
	public Uri getBaseUri() {
		return URI;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Create CONTACTS_SEARCH_DATA Table
		
		String sqliteCreate = "create table if not exists CONTACTS_SEARCH_DATA"
				+ " (\"CONTACT_ID\" INTEGER PRIMARY KEY  NOT NULL  UNIQUE ,"
				+ " \"FIRST_NAME\" TEXT," + " \"LAST_NAME\" TEXT, "
				+ " \"HOMEEMAIL1\" TEXT," + " \"HOMEEMAIL2\" TEXT," + " \"WORKEMAIL\" TEXT" + ")";
		// CONTACT_ID is INTEGER PRIMARY KEY, so it is the rowid alias. The table has no "_id"
		// column, even though Columns inherits that name.
		if (db == null) {
            db.execSQL(sqliteCreate);
        } else {
            SQLiteInstrumentation.execSQL(db, sqliteCreate);
        }
		
	}
}
