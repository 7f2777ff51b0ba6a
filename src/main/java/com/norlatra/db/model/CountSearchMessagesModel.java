/*
 * Counts the rows of SEARCH_MESSAGES that match a caller's condition, which mirrors the MESSAGES
 * counter, and returns the count in a cursor.
 */
package com.norlatra.db.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

@Instrumented
public class CountSearchMessagesModel extends SQLiteTableProvider {

	public static final Uri URI = Uri.parse("content://com.claro.ContentProviders.DataBaseContentProvider/"
			+ "SEARCH_MESSAGES/count_of_message_for_current_folder_from_message_id_for_search_messages");

	public CountSearchMessagesModel() {
		super("");
	}

	@Override
	public Uri getBaseUri() {
		return URI;
	}

	/**
	 * projection and sortOrder are ignored. selection is appended after WHERE, so it must be a
	 * non-empty expression over SEARCH_MESSAGES columns. The single result row holds the count in
	 * column 0, and the count is 0 for no matches.
	 */
	@Override
	public Cursor query(SQLiteDatabase db, String[] projection, String selection, String[] selectionArgs,
						String sortOrder) {
		final String whereStatement = "Select COUNT(*) from " + "SEARCH_MESSAGES" +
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
