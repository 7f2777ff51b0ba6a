/*
 * Defines the ATTACHMENTS table. onCreate builds the create statement by appending one column
 * clause per step and runs it through the monitoring wrapper when db is non-null. Rows refer to a
 * message through MESSAGE_ID and to an account through MEMBER_ID and ORIGINAL_ACCOUNT, and no
 * foreign-key constraint enforces either link.
 */
package com.norlatra.db.model;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

@Instrumented
public class AttachmentsModel extends SQLiteTableProvider {

	public static final Uri URI = Uri
			.parse("content://com.claro.ContentProviders.DataBaseContentProvider/ATTACHMENTS");

	public interface Columns extends BaseColumns {
	}

	public AttachmentsModel() {
		super("ATTACHMENTS");
	}

	@Override
	public Uri getBaseUri() {
		return URI;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Create ATTACHMENTS Table
		String vAttachmentsQuery = "create table if not exists ATTACHMENTS (";
		// AUTOINCREMENT stops SQLite from reusing the ids of deleted rows.
		vAttachmentsQuery += "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT, ";
		vAttachmentsQuery += "\"SERVER_ID\" TEXT NOT NULL, ";
		vAttachmentsQuery += "\"MESSAGE_ID\" TEXT, ";
		vAttachmentsQuery += "\"LOCAL_FILE_NAME\" TEXT, ";
		vAttachmentsQuery += "\"LOCAL_URI_PATH\" TEXT, ";
		vAttachmentsQuery += "\"ORIGINAL_FILE_NAME\" TEXT, ";
		// -1 is the default for size, the timestamps, the transfer states and the type whenever an
		// insert leaves them out, while ATTACHMENT_NUMBER defaults to 0.
		vAttachmentsQuery += "\"SIZE\" INTEGER DEFAULT -1, ";
		vAttachmentsQuery += "\"MIME_TYPE\" TEXT, ";
		vAttachmentsQuery += "\"EXTENSION\" TEXT, ";
		vAttachmentsQuery += "\"MD5\" TEXT, ";
		vAttachmentsQuery += "\"LINK\" TEXT, ";
		vAttachmentsQuery += "\"THUMBNAIL_URL\" TEXT, ";
		vAttachmentsQuery += "\"ISSUED\" INTEGER DEFAULT -1, ";
		vAttachmentsQuery += "\"UPDATED\" INTEGER DEFAULT -1, ";
		vAttachmentsQuery += "\"ATTACHMENT_NUMBER\" INTEGER DEFAULT 0,  ";
        vAttachmentsQuery += "\"ATT_DOWNLOADING_STATE\" INTEGER DEFAULT -1, ";
        vAttachmentsQuery += "\"ATT_UPLOADING_STATE\" INTEGER DEFAULT -1, ";
        vAttachmentsQuery += "\"ATTACHMENT_TYPE\" INTEGER DEFAULT -1, ";
        // SERVER_ID, MEMBER_ID and ORIGINAL_ACCOUNT are NOT NULL, so an insert that lacks any of
        // them is rejected.
        vAttachmentsQuery += "\"MEMBER_ID\" INTEGER NOT NULL, ";
        // Only this last clause closes the column list, so any new column has to be appended
        // before it.
        vAttachmentsQuery += "\"ORIGINAL_ACCOUNT\" TEXT NOT NULL)";

		if (db == null) {
            db.execSQL(vAttachmentsQuery);
        } else {
            SQLiteInstrumentation.execSQL(db, vAttachmentsQuery);
        }
    }
}
