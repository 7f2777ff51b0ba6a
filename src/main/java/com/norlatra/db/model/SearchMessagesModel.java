/*
 * Defines SEARCH_MESSAGES, a wide table that caches message rows, keyed uniquely by MESSAGE_ID,
 * together with display, flag, date and search columns. It overrides insert with the same
 * replace-on-conflict rule as the base class. It overrides onUpgrade to drop and recreate the
 * table by its literal name. It overrides update to run a plain update inside a transaction, so a
 * constraint clash throws instead of being ignored.
 */
package com.norlatra.db.model;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

@Instrumented
public class SearchMessagesModel extends SQLiteTableProvider {

    public static final Uri URI = Uri.parse("content://com.claro.ContentProviders.DataBaseContentProvider/SEARCH_MESSAGES");

    public interface Columns extends BaseColumns {
    }

    public SearchMessagesModel() {
        super("SEARCH_MESSAGES");
    }

    @Override
    public Uri getBaseUri() {
        return URI;
    }

    @Override
    public long insert(SQLiteDatabase db, ContentValues values) {
        // MESSAGE_ID is UNIQUE, so inserting a message that is already stored deletes the old row
        // and adds a new one with a fresh _id instead of failing.
        if (db != null)
            return SQLiteInstrumentation.insertWithOnConflict(db, mName, null,
                    values, SQLiteDatabase.CONFLICT_REPLACE);
        else
            return db.insertWithOnConflict(mName, null, values,
                    SQLiteDatabase.CONFLICT_REPLACE);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();

        sb.append("create table if not exists ").append("SEARCH_MESSAGES").append(" (");
        // AUTOINCREMENT stops ids from being reused after a delete. A message replaced on insert
        // therefore always gets a higher _id than the row it replaced.
        sb.append("\"").append(Columns._ID).append("\"").append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
        // MESSAGE_ID and MSG_FOLDER_ID are the only columns declared NOT NULL. An insert that
        // lacks either one is rejected.
        sb.append("\"MESSAGE_ID\"").append(" TEXT NOT NULL UNIQUE, ");
        sb.append("\"MEMBER_ID\"").append(" INTEGER , ");
        sb.append("\"MSG_FOLDER_ID\"").append(" TEXT NOT NULL , ");
        sb.append("\"LINK\"").append(" TEXT , ");
        sb.append("\"SUMMARY\"").append(" TEXT , ");
        sb.append("\"CONTENT\"").append(" TEXT , ");
        sb.append("\"FROM_NAME\"").append(" TEXT , ");
        sb.append("\"FROM_EMAIL\"").append(" TEXT , ");
        sb.append("\"TO_EMAIL\"").append(" TEXT , ");
        sb.append("\"CC\"").append(" TEXT , ");
        sb.append("\"BCC\"").append(" TEXT , ");
        sb.append("\"SUBJECT\"").append(" TEXT , ");
        sb.append("\"BODY_TEXT\"").append(" TEXT , ");
        sb.append("\"BODY_HTML\"").append(" TEXT , ");
        sb.append("\"PART_BODY_TEXT\"").append(" TEXT , ");
        // SQLite has no boolean type, so these flag columns are declared INTEGER.
        sb.append("\"IS_READ\"").append(" INTEGER , ");
        sb.append("\"IS_REPLIED\"").append(" INTEGER , ");
        sb.append("\"IS_FORWARDED\"").append(" INTEGER , ");
        sb.append("\"IS_FOLLOWUPED\"").append(" INTEGER , ");
        sb.append("\"IS_FLAGGED\"").append(" INTEGER , ");
        sb.append("\"IS_CONTENT_LOADED\"").append(" INTEGER , ");
        sb.append("\"HAS_ATTACHMENT\"").append(" INTEGER , ");
        // The date columns have INTEGER affinity, so numeric values sort by number rather than as
        // text.
        sb.append("\"DATE_ISSUED\"").append(" INTEGER , ");
        sb.append("\"DATE_UPDATED\"").append(" INTEGER , ");
        sb.append("\"DATE_RECEIVED\"").append(" INTEGER , ");
        sb.append("\"PRIORITY\"").append(" INTEGER , ");
        sb.append("\"COLOR_FLAG\"").append(" TEXT , ");
        sb.append("\"COLOR_CODE\"").append(" TEXT , ");
        sb.append("\"LENGTH\"").append(" INTEGER , ");
        sb.append("\"ENTRY_ID\"").append(" INTEGER , ");
        sb.append("\"IS_MSG_MOVING\"").append(" INTEGER , ");
        sb.append("\"IS_MSG_SENT\"").append(" INTEGER , ");
        sb.append("\"ORIGINAL_MSG_ID\"").append(" TEXT , ");
        sb.append("\"IS_ATTACHMENT_INFO_DOWNLOADED\"").append(" INTEGER , ");
        sb.append("\"AVATAR_LETTERS\"").append(" TEXT , ");
        sb.append("\"AVATAR_COLOR\"").append(" INTEGER , ");
        sb.append("\"AVATAR_ICON_BITMAP\"").append(" INTEGER , ");
        sb.append("\"FROM_DISPLAY_TEXT\"").append(" TEXT , ");
        sb.append("\"SUBJECT_DISPLAY_TEXT\"").append(" TEXT , ");
        sb.append("\"READABLE_DISPLAY_DATE\"").append(" TEXT , ");
        sb.append("\"DISPLAY_EMAIL\"").append(" TEXT , ");
        sb.append("\"TYPE_FACE_FROM_DISPLAY_TEXT\"").append(" INTEGER , ");
        sb.append("\"SUBJECT_TEXT_COLOR\"").append(" INTEGER , ");
        sb.append("\"COLORED_FLAG_STAR\"").append(" INTEGER , ");
        sb.append("\"LABEL_CRCIVCOLOR\"").append(" INTEGER , ");
        sb.append("\"LABEL_CRCIVDRAWABLE\"").append(" INTEGER , ");
        sb.append("\"THREE_DOTS_DRAWABLE\"").append(" INTEGER , ");
        sb.append("\"FORWARD_REPLY_STATUS_DRAWABLE\"").append(" INTEGER , ");
        sb.append("\"RECEIVE_DATE_TEXT_COLOR\"").append(" INTEGER , ");
        sb.append("\"IS_FULL_LOADED\"").append(" INTEGER , ");
        sb.append("\"ORIGINAL_DRAFT_ID\"").append(" TEXT , ");
        sb.append("\"DRAFT\"").append(" TEXT , ");
        sb.append("\"SEND_ACTION_TYPE\"").append(" TEXT , ");
        sb.append("\"IS_REQUEST_RECEIPT\"").append(" INTEGER , ");
        // No comma follows this column. Each column after it is written with a leading ", "
        // instead, so the list stays valid as more columns are added.
        sb.append("\"DISP_NOTIFICATION_TO\"").append(" TEXT");

        sb.append(", ").append("\"").append("ALIAS").append("\"").append(" INTEGER");
        sb.append(", ").append("\"").append("SUBJECT_LOWER_CASE").append("\"").append(" TEXT");
        sb.append(", ").append("\"").append("BODY_TEXT_LOWER_CASE").append("\"").append(" TEXT");
        sb.append(", ").append("\"").append("FROM_NAME_LOWER_CASE").append("\"").append(" TEXT");
        sb.append(", ").append("\"").append("FROM_EMAIL_LOWER_CASE").append("\"").append(" TEXT");
        sb.append(", ").append("\"").append("TO_EMAIL_LOWER_CASE").append("\"").append(" TEXT");
        sb.append(", ").append("\"").append("CC_LOWER_CASE").append("\"").append(" TEXT");
        sb.append(", ").append("\"").append("BCC_LOWER_CASE").append("\"").append(" TEXT");
        sb.append(", ").append("\"").append("DATE_SNOOZED").append("\"").append(" INTEGER");
        sb.append(", ").append("\"").append("SEARCH_STRING").append("\"").append(" TEXT");
        sb.append(", ").append("\"").append("IS_REQUEST_DELIVERY_RECEIPT").append("\"").append(" INTEGER");


        // Because of "create table if not exists", this statement does nothing when the table
        // already exists. Columns added to this list reach an existing database only after
        // onUpgrade drops the table.
        sb.append(" )");

        if (db != null)
            SQLiteInstrumentation.execSQL(db, sb.toString());
        else
            db.execSQL(sb.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion,
                          int newVersion) {
        // Unlike the base onUpgrade, this drops the table by its literal name and does not check
        // mName or the version numbers. Every cached message is lost.
        if (db != null)
            SQLiteInstrumentation.execSQL(db, "DROP TABLE IF EXISTS " + "SEARCH_MESSAGES");
        else
            db.execSQL("DROP TABLE IF EXISTS " + "SEARCH_MESSAGES");
        // This must run after the drop, or the "if not exists" create would keep the old schema.
        this.onCreate(db);
    }

    /**
     * Runs the update inside a transaction.
     */
    @Override
    public int update(SQLiteDatabase db, ContentValues value,
                      String whereClause, String[] whereArgs) {
        // db is used directly here with no null check, so the caller must pass an open database.
        db.beginTransaction();
        int result = 0;
        try {
            // Plain update has no conflict rule, so SQLite's default ABORT applies. For example,
            // changing MESSAGE_ID to a value another row already holds throws here instead of
            // skipping the row as the base update would.
            result = SQLiteInstrumentation.update(db, mName, value,
                    whereClause, whereArgs);
            // Only this call makes endTransaction commit. If update throws, this line is skipped
            // and the finally block rolls the change back.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return result;
    }
}
