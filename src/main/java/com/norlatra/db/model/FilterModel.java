/*
 * Creates the FILTER table and exposes it at its content URI. Column names come from the
 * FiltersFields constants, so renaming a constant renames the column in newly created tables.
 */
package com.norlatra.db.model;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.norlatra.ToolsAndConstants.DBConstants.FiltersFields;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

@Instrumented
public class FilterModel extends SQLiteTableProvider {
	public static final Uri URI = Uri.parse("content://com.claro.ContentProviders.DataBaseContentProvider/FILTER");

	public FilterModel() {
		super("FILTER");
	}

	@Override
	public Uri getBaseUri() {
		return URI;
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		// LAST_UPDATE_OF_MESSAGES defaults to -1, so a row inserted without it reads -1 rather
		// than null. "if not exists" leaves an existing table untouched, so a changed column list
		// only applies where the table is absent.
		String createString = "create table if not exists " + "FILTER"
				+ "(\"" + FiltersFields.FOLDER_ID.toString() + "\" TEXT ,\n\""
				+ FiltersFields.FILTER_TYPE.toString() + "\" INTEGER ,\n\""
				+ FiltersFields.FILTER_STRING.toString() + "\" INTEGER ,\n\""
				+ FiltersFields.MEMBER_ID.toString() + "\" LONG ,\n\""
				+ FiltersFields.LAST_UPDATE_OF_MESSAGES.toString() + "\" LONG" + " DEFAULT -1) \n";

		if (database== null)
			database.execSQL(createString);
		else
			SQLiteInstrumentation.execSQL(database, createString);
	}

}
