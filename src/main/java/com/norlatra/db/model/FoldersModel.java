/*
 * Creates the FOLDERS table, exposes it at its content URI, and drops and recreates the table when
 * the schema version changes. FOLDER_ID is the text primary key, so no two rows can share a folder
 * id.
 */
package com.norlatra.db.model;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

import com.norlatra.ToolsAndConstants.DBConstants.FolderFields;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

/**
 * The Class FoldersModel represents model of folders table in data base.
 */
@Instrumented
public class FoldersModel extends SQLiteTableProvider {
	public static final Uri URI = Uri.parse("content://com.claro.ContentProviders.DataBaseContentProvider/FOLDERS");

	public FoldersModel() {
		super("FOLDERS");
	}


	@Override
	public Uri getBaseUri() {
		return URI;
	}

	/**
	 * The Interface Columns extends  BaseColumns and used for getting names of database coulmn.
	 */
	public interface Columns extends BaseColumns {
	}


	@Override
	public void onCreate(SQLiteDatabase database) {
		// The active-flag column takes its name from FolderFields.IsFolderActive and defaults to
		// 1, so folders inserted without it count as active; the inactive-folder cleanup removes
		// only rows where it is 0. FOLDER_ORDER defaults to 0.
		String createString = "create table if not exists " + "FOLDERS"
				+ " (\"MEMBER_ID\" INTEGER NOT NULL ,\n \"FOLDER_ID\" TEXT PRIMARY KEY  NOT NULL  UNIQUE ,\n \"FOLDER_NAME\" TEXT,\n \"PARENT_ID\" TEXT,\n \"HIERARCHY_LEVEL\" INTEGER,"
				+
				"\n \"IS_SYSTEM\" BOOL,\n \"IS_SPECIFIC\" BOOL,\n \"MESSAGE_COUNT\" INTEGER,\n \"NEW_MESSAGE_COUNT\" INTEGER,"
				+
				"\n \"LINK\" TEXT,\n \"CREATE_DATE\" TEXT,\n \"ISSUED\" TEXT,\n \"UPDATED\" TEXT,\n \"SIZE\" INTEGER,"
				+
				"\n \"SORT\" INTEGER,\n \"CONTENT\" TEXT,\n \"SUMMARY\" TEXT,"
				+
				"\n \"IS_FIRST_TIME_IN_FOLDER\" INTEGER, \"FOLDER_TYPE\" INTEGER," +
				"\"" + FolderFields.IsFolderActive.toString() + "\" INTEGER DEFAULT 1," +
				"\n \"FOLDER_ORDER\" INTEGER DEFAULT 0)\n";
		if (database== null)
			database.execSQL(createString);
		else
			SQLiteInstrumentation.execSQL(database, createString);
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		String dropString = "DROP TABLE IF EXISTS " + "FOLDERS";
		if (database== null)
			database.execSQL(dropString);
		else
			SQLiteInstrumentation.execSQL(database,dropString);
		// Must follow the drop; without it the database would have no FOLDERS table after an
		// upgrade.
		onCreate(database);
	}

}
