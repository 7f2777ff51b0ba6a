/*
 * Lazily creates one shared SQLite helper for the app database file and defines its single
 * mediaFiles table. The statement is executed through New Relic's SQLiteInstrumentation wrapper.
 */
package com.norlatra.ToolsAndConstants;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

@Instrumented
public class OpenDBHelper extends SQLiteOpenHelper{

	/**
	 * This holds the one instance that getInstance hands out. It is built from the application
	 * context, so it does not hold on to an activity.
	 */
	private static OpenDBHelper sOpenDBHelper;

	private OpenDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	public static OpenDBHelper getInstance(Context context) {
		if (sOpenDBHelper == null) {
			sOpenDBHelper = new OpenDBHelper(context.getApplicationContext(), 
					"m2w_db_v2.sqlite", 
					null, 1);
		}
		return sOpenDBHelper;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// FILE_ID is NOT NULL UNIQUE, so a second insert with the same FILE_ID fails under default
		// conflict handling. TITLE must also be non-null.
		SQLiteInstrumentation.execSQL(
				db,
				"CREATE TABLE mediaFiles ("
						+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
						+ "TITLE TEXT NOT NULL,"
						+ "LINK TEXT,"
						+ "OWNER_ACCOUNT TEXT,"
						+ "ID_LINK TEXT,"
						+ "SUMMARY TEXT,"
						+ "CONTENT TEXT,"
						+ "ISSUED INTEGER,"
						+ "UPDATED INTEGER,"
						+ "SIZE INTEGER,"
						+ "FOLDER TEXT,"
						+ "MIME_TYPE TEXT,"
						+ "FOLDER_ID TEXT,"
						+ "FILE_ID TEXT NOT NULL UNIQUE" + ")");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
