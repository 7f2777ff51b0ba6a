/*
 * Defines the OFFLINE_LOGOUT table, which holds one row per member with a token, an email and a
 * device id, and publishes it under a content URI. The base class handles insert, query, update,
 * delete and the drop-and-recreate on upgrade, all by the table name passed to its constructor.
 * This class adds only the schema and the URI.
 */
package com.norlatra.db.model;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

@Instrumented
public class OfflineLogoutModel extends SQLiteTableProvider {

    public interface Columns extends BaseColumns {
    }

    public static final Uri URI = Uri.parse("content://com.claro.ContentProviders.DataBaseContentProvider/OFFLINE_LOGOUT");

    /**
     * Create the Table
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();

        sb.append("create table if not exists ")
                .append("OFFLINE_LOGOUT")
                .append(" (");
        sb.append("\"").append(Columns._ID).append("\"").append(" INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL  UNIQUE , ");
        // MEMBER_ID is UNIQUE. Because the base insert uses CONFLICT_REPLACE, saving a second row
        // for the same member replaces the first instead of failing.
        sb.append("\"").append("MEMBER_ID").append("\"").append(" INTEGER NOT NULL  UNIQUE, ");
        sb.append("\"").append("TOKEN").append("\"").append(" TEXT NOT NULL, ");
        sb.append("\"").append("EMAIL").append("\"").append(" TEXT NOT NULL, ");
        sb.append("\"").append("DEVICE_ID").append("\"").append(" TEXT NOT NULL");

        sb.append(")");

        if (db != null)
            SQLiteInstrumentation.execSQL(db, sb.toString());
        else
            db.execSQL(sb.toString());
    }

    /**
     * Constructor
     */
    public OfflineLogoutModel() {
        super("OFFLINE_LOGOUT");

    }

    @Override
    public Uri getBaseUri() {

        return URI;
    }
}
