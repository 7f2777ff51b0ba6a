/*
 * Creates the NOTIFICATION settings table and seeds it with one default row for member id 0, in
 * the same onCreate call. The columns cover whether notifications and sound are allowed, the
 * received/sent, light and vibrate choices, the smart, folder, sender and sound filters, and a
 * do-not-disturb mode with from/to bounds. Every column except _id has a default.
 */
package com.norlatra.db.model;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

import com.norlatra.Model.Notification;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

@Instrumented
public class NotificationModel  extends SQLiteTableProvider
{



	public interface Columns extends BaseColumns
	{
	}
	public static final Uri URI = Uri.parse("content://com.claro.ContentProviders.DataBaseContentProvider/NOTIFICATION");

    public NotificationModel()
    {
        super("NOTIFICATION");
    }

    @Override
    public Uri getBaseUri()
    {
        return URI;
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // Flag columns default to 0 or 1, and the do-not-disturb bounds are LONG (NUMERIC affinity
        // in SQLite) defaulting to 0. Column names are mixed case, and readers must use exactly
        // these spellings.
        String sqliteCreate = "create table if not exists NOTIFICATION("+
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL , "+
                "\"memberId\" INTEGER DEFAULT 0, "+
                "\"IsAllowNotification\" INTEGER DEFAULT 1, "+
                "\"IsSound\" INTEGER DEFAULT 1, "+
                "\"ReceivedEmails\" TEXT DEFAULT \"Default\", "+
                "\"SentEmails\" TEXT DEFAULT \"None\", "+
                "\"Light\" TEXT DEFAULT \"Default\", "+
                "\"Vibrate\" TEXT DEFAULT \"Default\", "+
                "\"IsSmartNotification\" INTEGER DEFAULT 0, "+
                "\"IsSpecificFolders\" INTEGER DEFAULT 0, "+
                "\"IsSpecificSenders\" INTEGER DEFAULT 0, "+
                "\"IsSpecificSounds\" INTEGER DEFAULT 0, "+
                "\"IsDoNotDistrubMode\" INTEGER DEFAULT 0, "+
                "\"DoNotDistrubFrom\" LONG DEFAULT 0, "+
                "\"DoNotDistrubTo\" LONG DEFAULT 0, "+
                "\"DoNotDistrubMode\" INTEGER DEFAULT 0)";
        if(db==null)
            db.execSQL(sqliteCreate);
        else
            SQLiteInstrumentation.execSQL(db, sqliteCreate);

        // seed the default notification settings row
        Notification  defaultSettings = new Notification();
        // The seed row is stored under member id 0, the same value the memberId column defaults
        // to.
        defaultSettings.setMemberID("0");
        defaultSettings.setDefault();
        // setDefault runs before toContentValue, so the values taken reflect the object after it
        // has been set to defaults.
        ContentValues defaultValues = defaultSettings.toContentValue();

        // Nothing here checks for an existing row, and _id is the only key, so each call to
        // onCreate adds one more default row.
        if (db == null)
            db.insert("NOTIFICATION", null, defaultValues);
        else
            SQLiteInstrumentation.insert(db, "NOTIFICATION", null, defaultValues);

    }


}
