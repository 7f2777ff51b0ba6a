package com.norlatra.db.model;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

/**
 * The Class EmailAliasesModel represents model of email aliases table in data base.
 */
@Instrumented
public class EmailAliasesModel extends SQLiteTableProvider {
	public static final Uri URI = Uri.parse("content://com.claro.ContentProviders.DataBaseContentProvider/EMAIL_ALIASES");

	public EmailAliasesModel() {
		super("EMAIL_ALIASES");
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


	/**
	 * "if not exists" lets this run again on an existing database without error. ALIAS_ID is
	 * UNIQUE, so inserting a second row with the same id fails.
	 */
	@Override
	public void onCreate(SQLiteDatabase database) {
		String createString = "create table if not exists " + "EMAIL_ALIASES"
				+ " (\"ALIAS_ID\" INTEGER NOT NULL UNIQUE, \"USER_MEMBER_ID\" INTEGER, \"ALIAS_MEMBER_ID\" INTEGER, "
				+ "\"ALIAS_NAME\" TEXT, \"ALIAS_ADDRESS\" TEXT, "
				+ "\"REPLY_TO_NAME\" TEXT, \"REPLY_ALIAS_ADDRESS\" TEXT, \"ISSUED\" TEXT, \"UPDATED\" TEXT)";
		if (database== null)
		{
			database.execSQL(
					createString);
		}
		else {
			SQLiteInstrumentation.execSQL(database, createString);
		}
	}

}
