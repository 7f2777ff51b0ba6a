/*
 * Counts the MESSAGES rows that match a caller's condition and returns the count as a cursor
 * through the base provider's query hook.
 */
package com.norlatra.db.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

@Instrumented
public class CountMessages extends SQLiteTableProvider {

	public static final Uri URI = Uri.parse("content://com.claro.ContentProviders.DataBaseContentProvider/"
			+ "MESSAGES/count_of_message_for_current_folder_from_message_id");

	public CountMessages() {
		super("");
	}

	@Override
	public Uri getBaseUri() {
		return URI;
	}

	/**
	 * projection and sortOrder are ignored. selection follows WHERE, so it must be a non-empty SQL
	 * expression, with ? placeholders bound from selectionArgs. The cursor has one row whose
	 * column 0 holds the count, which is 0 when nothing matches.
	 */
	@Override
	public Cursor query(SQLiteDatabase db, String[] projection, String selection, String[] selectionArgs,
						String sortOrder) {
		final String whereStatement = "Select COUNT(*) from " + "MESSAGES" +
				" WHERE " + selection;
		final Cursor cursor;
		if (db == null) {
			cursor = db.rawQuery(whereStatement, selectionArgs);
		} else {
			cursor = SQLiteInstrumentation.rawQuery(db, whereStatement, selectionArgs);
		}
		return cursor;
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
	}
}
