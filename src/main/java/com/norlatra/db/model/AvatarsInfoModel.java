/*
 * Defines the AVATARS_INFO table, which maps an email to a color and to local phonebook and
 * database ids. onCreate runs the create statement through the monitoring wrapper when db is
 * non-null.
 */
package com.norlatra.db.model;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

@Instrumented
public class AvatarsInfoModel extends SQLiteTableProvider {
	
	public static final Uri URI = Uri
			.parse("content://com.claro.ContentProviders.DataBaseContentProvider/AVATARS_INFO");
	
	public interface Columns extends BaseColumns {
	}
	
	public AvatarsInfoModel() {
		super("AVATARS_INFO");
	}

	@Override
	public Uri getBaseUri() {
		return URI;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Create AVATARS_INFO Table
		String sqliteCreate = "create table if not exists AVATARS_INFO" 
		+ "(" 
		+ "\"_id\" INTEGER PRIMARY KEY  NOT NULL  UNIQUE , " 
		+ "\"EMAIL\" TEXT UNIQUE, " 
		+ "\"COLOR\" INTEGER, "
		+ "\"LOCAL_PHONEBOOK_ID\" INTEGER  NOT NULL, "
		+ "\"DB_ID\" INTEGER  NOT NULL"
		+ ")";
		// EMAIL is UNIQUE, so a second row with the same address is rejected, although SQLite
		// still allows several rows whose EMAIL is null. LOCAL_PHONEBOOK_ID and DB_ID must always
		// be given.
		if (db == null) {
            db.execSQL(sqliteCreate);
        } else {
            SQLiteInstrumentation.execSQL(db, sqliteCreate);
        }
    }
}
