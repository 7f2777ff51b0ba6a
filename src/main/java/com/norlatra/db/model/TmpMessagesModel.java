/*
 * Declares the TMP_MESSAGES table and registers it as a table provider. The table name passed to
 * the parent constructor and the base URI tell the provider framework where this table lives.
 * onCreate builds the table's schema: a wide message row keyed by a unique MESSAGE_ID, with many
 * display-state columns alongside the mail fields.
 */
package com.norlatra.db.model;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

@Instrumented
public class TmpMessagesModel extends SQLiteTableProvider {

    /**
     * Base content URI returned by getBaseUri; its last path segment matches the table name given
     * to the parent constructor.
     */
    public static final Uri URI =
            Uri.parse("content://com.claro.ContentProviders.DataBaseContentProvider/TMP_MESSAGES");

    public TmpMessagesModel() {
        // The name must stay identical to the table in the create statement, or the provider would
        // address a table onCreate never made.
        super("TMP_MESSAGES");
    }

    @Override
    public Uri getBaseUri() {
        return URI;
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // "if not exists" lets onCreate run again without error. MESSAGE_ID is NOT NULL UNIQUE, so
        // a second row with the same id breaks the constraint, and MSG_FOLDER_ID must be set on
        // every insert. "_id" is a plain INTEGER rather than INTEGER PRIMARY KEY, so SQLite does
        // not fill it in automatically.
        String sqliteCreate =
            "create table if not exists TMP_MESSAGES (\"_id\" INTEGER, \"MESSAGE_ID\" TEXT NOT NULL UNIQUE, \"MEMBER_ID\" INTEGER , \"MSG_FOLDER_ID\" TEXT NOT NULL , \"LINK\" TEXT , \"SUMMARY\" TEXT , \"CONTENT\" TEXT , \"FROM_NAME\" TEXT , \"FROM_EMAIL\" TEXT , \"TO_EMAIL\" TEXT , \"CC\" TEXT , \"BCC\" TEXT , \"SUBJECT\" TEXT , \"BODY_TEXT\" TEXT , \"BODY_HTML\" TEXT , \"PART_BODY_TEXT\" TEXT , \"IS_READ\" INTEGER , \"IS_REPLIED\" INTEGER , \"IS_FORWARDED\" INTEGER , \"IS_FOLLOWUPED\" INTEGER , \"IS_FLAGGED\" INTEGER , \"IS_CONTENT_LOADED\" INTEGER , \"HAS_ATTACHMENT\" INTEGER , \"DATE_ISSUED\" INTEGER , \"DATE_UPDATED\" INTEGER , \"DATE_RECEIVED\" INTEGER , \"PRIORITY\" INTEGER , \"COLOR_FLAG\" TEXT , \"COLOR_CODE\" TEXT , \"LENGTH\" INTEGER , \"ENTRY_ID\" INTEGER , \"IS_MSG_MOVING\" INTEGER , \"IS_MSG_SENT\" INTEGER , \"ORIGINAL_MSG_ID\" TEXT , \"IS_ATTACHMENT_INFO_DOWNLOADED\" INTEGER , \"AVATAR_LETTERS\" TEXT , \"AVATAR_COLOR\" INTEGER , \"AVATAR_ICON_BITMAP\" INTEGER , \"FROM_DISPLAY_TEXT\" TEXT , \"SUBJECT_DISPLAY_TEXT\" TEXT , \"READABLE_DISPLAY_DATE\" TEXT , \"AVATAR_URI\" TEXT , \"TYPE_FACE_FROM_DISPLAY_TEXT\" INTEGER , \"SUBJECT_TEXT_COLOR\" INTEGER , \"COLORED_FLAG_STAR\" INTEGER , \"LABEL_CRCIVCOLOR\" INTEGER , \"LABEL_CRCIVDRAWABLE\" INTEGER , \"THREE_DOTS_DRAWABLE\" INTEGER , \"FORWARD_REPLY_STATUS_DRAWABLE\" INTEGER , \"RECEIVE_DATE_TEXT_COLOR\" INTEGER , \"IS_FULL_LOADED\" INTEGER , \"ORIGINAL_DRAFT_ID\" TEXT , \"DRAFT\" TEXT , \"SEND_ACTION_TYPE\" TEXT , \"IS_REQUEST_RECEIPT\" INTEGER , \"DISP_NOTIFICATION_TO\" TEXT, \"ALIAS\" INTEGER)";

        if(database != null) {
            // The statement is run through the instrumentation helper rather than by calling
            // execSQL on the database directly.
            SQLiteInstrumentation.execSQL(database, sqliteCreate);
        } else {
            database.execSQL(sqliteCreate);
        }
    }

    /**
     * Adds no constants of its own; BaseColumns supplies _ID, whose value "_id" matches the first
     * column of the table.
     */
    public interface Columns extends BaseColumns {}
}
