/*
 * Defines the MESSAGES table, with one row per message holding addressing, subject and bodies,
 * read/flag state, dates, display-ready values, draft data and lowercase copies of searchable
 * fields. onCreate builds the table only when it is absent, and onUpgrade drops and rebuilds it,
 * so every upgrade discards stored messages. The other message models in this package read and
 * write this same table through raw SQL.
 */
package com.norlatra.db.model;

import static com.norlatra.ToolsAndConstants.DBConstants.MessageFields.DateSnoozed;
import static com.norlatra.ToolsAndConstants.DBConstants.MessageFields.IdOfDraftOnWhichMsgIsBased;
import static com.norlatra.ToolsAndConstants.DBConstants.MessageFields.IsMsgActive;
import static com.norlatra.ToolsAndConstants.DBConstants.MessageFields.IsSnoozed;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

@Instrumented
public class MessagesModel extends SQLiteTableProvider
{

    /**
     * Adds nothing beyond BaseColumns, whose _ID name matches the _id primary key.
     */
    public interface Columns extends BaseColumns
    {
    }
    public static final Uri URI = Uri.parse("content://com.claro.ContentProviders.DataBaseContentProvider/MESSAGES");

    public MessagesModel()
    {
        super("MESSAGES");
    }

    @Override
    public Uri getBaseUri()
    {
        return URI;
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {

        // MESSAGE_ID is NOT NULL and UNIQUE, so an INSERT OR REPLACE carrying an existing message
        // id replaces that row instead of adding another. MSG_FOLDER_ID and ORIGINAL_ACCOUNT are
        // also required. New rows count as active unless IsMsgActive is given as 0, which the
        // active/inactive queries depend on. Snoozed and ignore-original default to 0, and the
        // *_LOWER_CASE columns hold separate copies, so they must be written alongside their
        // source fields.
        String rawSQL="create table if not exists MESSAGES (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT, \n" +
                "\"MESSAGE_ID\" TEXT NOT NULL UNIQUE, \n" +
                "\"MEMBER_ID\" INTEGER , \n" +
                "\"MSG_FOLDER_ID\" TEXT NOT NULL , \n" +
                "\"LINK\" TEXT , \n" +
                "\"SUMMARY\" TEXT , \n" +
                "\"CONTENT\" TEXT , \n" +
                "\"FROM_NAME\" TEXT , \n" +
                "\"FROM_EMAIL\" TEXT , \n" +
                "\"TO_EMAIL\" TEXT ,\n" +
                " \"CC\" TEXT , \n" +
                "\"BCC\" TEXT , \n" +
                "\"SUBJECT\" TEXT ,\n" +
                " \"BODY_TEXT\" TEXT ,\n" +
                " \"BODY_HTML\" TEXT , \n" +
                "\"PART_BODY_TEXT\" TEXT , \n" +
                "\"IS_READ\" INTEGER , \n" +
                "\"IS_REPLIED\" INTEGER ,\n" +
                " \"IS_FORWARDED\" INTEGER ,\n" +
                " \"IS_FOLLOWUPED\" INTEGER ,\n" +
                " \"IS_FLAGGED\" INTEGER , \n" +
                "\"IS_CONTENT_LOADED\" INTEGER , \n" +
                "\"HAS_ATTACHMENT\" INTEGER ,\n" +
                " \"DATE_ISSUED\" INTEGER , \n" +
                "\"DATE_UPDATED\" INTEGER , \n" +
                "\"DATE_RECEIVED\" INTEGER ,\n" +
                " \"PRIORITY\" INTEGER , \n" +
                "\"COLOR_FLAG\" TEXT ,\n" +
                " \"COLOR_CODE\" TEXT , \n" +
                "\"LENGTH\" INTEGER ,\n" +
                " \"ENTRY_ID\" INTEGER , \n" +
                "\"IS_MSG_MOVING\" INTEGER , \n" +
                "\"IS_MSG_SENT\" INTEGER , \n" +
                "\"ORIGINAL_MSG_ID\" TEXT ,\n" +
                " \"IS_ATTACHMENT_INFO_DOWNLOADED\" INTEGER , \n" +
                "\"AVATAR_LETTERS\" TEXT , \n" +
                "\"AVATAR_COLOR\" INTEGER , \n" +
                "\"AVATAR_ICON_BITMAP\" INTEGER , \n" +
                "\"FROM_DISPLAY_TEXT\" TEXT , \n" +
                "\"SUBJECT_DISPLAY_TEXT\" TEXT , \n" +
                "\"READABLE_DISPLAY_DATE\" TEXT , \n" +
                "\"DISPLAY_EMAIL\" TEXT , \n" +
                "\"TYPE_FACE_FROM_DISPLAY_TEXT\" INTEGER , \n" +
                "\"SUBJECT_TEXT_COLOR\" INTEGER , \n" +
                "\"COLORED_FLAG_STAR\" INTEGER , \n" +
                "\"LABEL_CRCIVCOLOR\" INTEGER , \n" +
                "\"LABEL_CRCIVDRAWABLE\" INTEGER ,\n" +
                " \"THREE_DOTS_DRAWABLE\" INTEGER ,\n" +
                " \"FORWARD_REPLY_STATUS_DRAWABLE\" INTEGER ,\n" +
                " \"RECEIVE_DATE_TEXT_COLOR\" INTEGER , \n" +
                "\"IS_FULL_LOADED\" INTEGER , \n" +
                "\"ORIGINAL_DRAFT_ID\" TEXT , \n" +
                "\"DRAFT\" TEXT , \n" +
                "\"SEND_ACTION_TYPE\" TEXT ,\n" +
                " \"IS_REQUEST_RECEIPT\" INTEGER ,\n" +
                " \"DISP_NOTIFICATION_TO\" TEXT,\n" +
                " \"ALIAS\" INTEGER, \n" +
                "\"SUBJECT_LOWER_CASE\" TEXT, \n" +
                "\"BODY_TEXT_LOWER_CASE\" TEXT,\n" +
                " \"FROM_NAME_LOWER_CASE\" TEXT,\n" +
                " \"FROM_EMAIL_LOWER_CASE\" TEXT,\n" +
                " \"TO_EMAIL_LOWER_CASE\" TEXT,\n" +
                " \"CC_LOWER_CASE\" TEXT, \n" +
                "\"BCC_LOWER_CASE\" TEXT, \n" +
                "\"DRAFT_HTML\" TEXT, \n" +
                "\"ORIGINAL_TEXT\" TEXT, \n" +
                "\"ORIGINAL_HTML\" TEXT, \n" +
                "\"IS_IGNORE_ORIGINAL\" INTEGER DEFAULT 0,\n" +
                "\"" + IsMsgActive.toString()                   + "\" INTEGER DEFAULT 1,\n" +
                " \"ORIGINAL_ACCOUNT\" TEXT NOT NULL, \n" +
                "\"" + IdOfDraftOnWhichMsgIsBased.toString()                   + "\" TEXT, \n" +
                "\"CLIENT_MESSAGE_ID\" TEXT, \n" +
                "\"" + IsSnoozed.toString()                   + "\" INTEGER DEFAULT 0,\n" +
                "\"" + DateSnoozed.toString()                   + "\" INTEGER, \n" +
                "\"IS_REQUEST_DELIVERY_RECEIPT\" INTEGER)\n";
        if(db==null)
            db.execSQL(rawSQL);
        else
        SQLiteInstrumentation.execSQL(db, rawSQL);
    }

    /**
     * Both versions are ignored; the drop runs first so that onCreate's "if not exists" rebuilds
     * the table with the current column list instead of keeping the old one.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        if (db == null)
        db.execSQL("DROP TABLE IF EXISTS MESSAGES");
        else
        SQLiteInstrumentation.execSQL(db, "DROP TABLE IF EXISTS MESSAGES");

        onCreate(db);
    }
}
