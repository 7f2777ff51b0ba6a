/*
 * Defines SEARCH_TIPS, which stores tip texts with a date for each member, and maps it to a
 * content URI. Row operations come from the base class.
 */
package com.norlatra.db.model;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

@Instrumented
public class SearchTipsModel extends SQLiteTableProvider {

    public interface Columns extends BaseColumns {
    }

    public static final Uri URI = Uri.parse("content://com.claro.ContentProviders.DataBaseContentProvider/" + "SEARCH_TIPS");

    /**
     * Create the Table
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();

        sb.append("create table if not exists ")
                .append("SEARCH_TIPS");
        sb.append("(");
        sb.append("\"").append(Columns._ID).append("\"").append(" INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL ");
        // TIP_TEXT is UNIQUE across the whole table, not for each member. With the base insert's
        // replace rule, a text already saved under another member replaces that member's row.
        sb.append(", ").append("\"").append("TIP_TEXT").append("\"").append(" TEXT UNIQUE ");
        sb.append(", ").append("\"").append("DATE")
                .append("\"").append(" INTEGER DEFAULT CURRENT_TIMESTAMP");
        sb.append(", ").append("\"").append("MEMBER_ID")
        .append("\"").append(" INTEGER NOT NULL");

        sb.append(")");

        if (db != null)
            SQLiteInstrumentation.execSQL(db, sb.toString());
        else
            db.execSQL(sb.toString());
    }

    /**
     * Constructor
     */
    public SearchTipsModel() {
        super("SEARCH_TIPS");
    }

    @Override
    public Uri getBaseUri() {
        return URI;
    }
}
