/*
 * Defines the CONTACTS table with one row per contact, covering names, emails, phones, websites,
 * job data and home and work addresses. Every column is TEXT except the ids and AVATAR_COLOR.
 * onCreate runs the create statement through the monitoring wrapper when db is non-null, and "if
 * not exists" leaves an existing table untouched.
 */
package com.norlatra.db.model;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

@Instrumented
public class ContactsModel extends SQLiteTableProvider {

	public static final Uri URI = Uri
			.parse("content://com.claro.ContentProviders.DataBaseContentProvider/CONTACTS");

	public interface Columns extends BaseColumns {
	}

	public ContactsModel() {
		super("CONTACTS");
	}

	@Override
	public Uri getBaseUri() {
		return URI;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Create CONTACTS Table
		
        String sqliteCreate = "create table if not exists CONTACTS" + " (" + "\"MEMBER_ID\" INTEGER, " + "\"CONTACT_ID\" INTEGER PRIMARY KEY  NOT NULL  UNIQUE , "
                + "\"ISSUED\" TEXT, " + "\"UPDATED\" TEXT, " + "\"CREATE_DATE\" TEXT, " + "\"FIRST_NAME\" TEXT,"
                + " \"LAST_NAME\" TEXT, " + "\"NICKNAME\" TEXT," + " \"HOMEEMAIL1\" TEXT," + " \"HOMEEMAIL2\" TEXT,"
                + " \"WORKEMAIL\" TEXT," + " \"AVATAR_COLOR\" INTEGER," + " \"HOMEPHONE\" TEXT,"
                + " \"WORKPHONE\" TEXT," + " \"PERSONAL_MOBILE_PHONE\" TEXT," + " \"WORK_MOBILE_PHONE\" TEXT,"
                + " \"PERSONAL_WEBSITE\" TEXT," + " \"WORK_WEBSITE\" TEXT," + " \"JOB_TITLE\" TEXT,"
                + " \"COMPANY\" TEXT," + " \"HOMESTREET1\" TEXT," + " \"HOMESTREET2\" TEXT," + " \"HOMECITY\" TEXT,"
                + " \"HOMESTATE\" TEXT," + " \"HOMEZIP\" TEXT," + " \"HOMECOUNTRY\" TEXT," + " \"HOMEFAX\" TEXT,"
                + " \"WORKSTREET1\" TEXT," + " \"WORKSTREET2\" TEXT," + " \"WORKCITY\" TEXT," + " \"WORKSTATE\" TEXT,"
                + " \"WORKZIP\" TEXT," + " \"WORKCOUNTRY\" TEXT," + " \"WORKFAX\" TEXT" + ")";
		// CONTACT_ID is the rowid alias and must be unique, while MEMBER_ID may be null. ISSUED
		// and UPDATED are TEXT here, unlike the INTEGER columns with the same names in
		// ATTACHMENTS, so values copied between the two tables need converting.
		if (db == null) {
            db.execSQL(sqliteCreate);
        } else {
            SQLiteInstrumentation.execSQL(db, sqliteCreate);
        }
	}
}
