/*
 * Defines SPECIFIC_SENDERS_TABLE, a list of sender strings for each member, and its content URI.
 * All row operations come from the base class.
 */
package com.norlatra.db.model;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

@Instrumented
public class SpecificSenderModel extends SQLiteTableProvider {

    public interface Columns extends BaseColumns {
    }

    public static final Uri URI = Uri.parse("content://com.claro.ContentProviders.DataBaseContentProvider/" + "SPECIFIC_SENDERS_TABLE");

    /**
     * Create the Table
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();

        sb.append("create table if not exists ")
                .append("SPECIFIC_SENDERS_TABLE")
                .append("(");
        sb.append("\"").append(Columns._ID).append("\"").append(" INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL ");
        // Neither specificSender nor memberId is UNIQUE or NOT NULL, so the same sender can be
        // stored several times for one member. The base insert's replace applies only when an
        // explicit _id clashes.
        sb.append(", ").append("\"").append("specificSender").append("\"").append(" TEXT ");
        sb.append(", ").append("\"").append("memberId").append("\"").append(" INTEGER ");

        sb.append(")");

        if (db != null)
            SQLiteInstrumentation.execSQL(db, sb.toString());
        else
            db.execSQL(sb.toString());
    }

    /**
     * Constructor
     */
    public SpecificSenderModel() {
        // This name must match the create statement, because the base delete, query, update and
        // upgrade drop all use it.
        super("SPECIFIC_SENDERS_TABLE");

    }

    @Override
    public Uri getBaseUri() {
        return URI;
    }
}
