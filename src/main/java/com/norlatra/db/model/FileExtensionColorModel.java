/*
 * Declares the FILE_EXTENSION_COLOR table, which pairs a text extension with an integer colour,
 * and exposes it at its content URI.
 */
package com.norlatra.db.model;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

@Instrumented
public class FileExtensionColorModel extends SQLiteTableProvider {
	public static final Uri URI = Uri.parse("content://com.claro.ContentProviders.DataBaseContentProvider/FILE_EXTENSION_COLOR");

	public FileExtensionColorModel() {
		super("FILE_EXTENSION_COLOR");
	}


	@Override
	public Uri getBaseUri() {
		return URI;
	}

	public interface Columns extends BaseColumns {
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		// "if not exists" lets onCreate run against an existing database without error. _id is
		// INTEGER PRIMARY KEY, so SQLite fills it from the rowid when an insert omits it.
		String createString = "create table if not exists " + "FILE_EXTENSION_COLOR " +
				"(\"_id\" INTEGER PRIMARY KEY  NOT NULL , \"EXTENSION\" TEXT, \"EXTENSION_COLOR\" INTEGER)";
		if (database== null)
			database.execSQL(createString);
		else
			SQLiteInstrumentation.execSQL(database, createString);
	}

}
