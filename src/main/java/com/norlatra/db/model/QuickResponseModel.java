/*
 * Defines the quick_response table, which stores text entries with an optional server id for each
 * member, and maps it to a content URI. All row operations come from the base class, keyed by the
 * name passed to super.
 */
package com.norlatra.db.model;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

@Instrumented
public class QuickResponseModel extends SQLiteTableProvider {

    public interface Columns extends BaseColumns {
    }

    public static final Uri URI = Uri.parse("content://com.claro.ContentProviders.DataBaseContentProvider/" + "quick_response");

    /**
     * Create the Table
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();

        sb.append("create table if not exists ")
                .append("quick_response")
                .append("(");
        sb.append("\"").append(Columns._ID).append("\"").append(" INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL ");
        sb.append(", ").append("\"").append("CONTENT").append("\"").append(" TEXT ");
        sb.append(", ").append("\"").append("SERVER_ID").append("\"").append(" TEXT ");
        // MEMBER_ID is not UNIQUE, so one member can own many rows. Only _id can clash, and the
        // base insert replaces the old row when it does.
        sb.append(", ").append("\"").append("MEMBER_ID").append("\"").append(" INTEGER NOT NULL");

        sb.append(")");

        if (db != null)
            SQLiteInstrumentation.execSQL(db, sb.toString());
        else
            db.execSQL(sb.toString());
    }

    /**
     * Constructor
     */
    public QuickResponseModel() {
        // This name must match the one in the create statement, because the base class uses it for
        // every statement, including the drop in onUpgrade.
        super("quick_response");
    }

    @Override
    public Uri getBaseUri() {

        return URI;
    }

}
