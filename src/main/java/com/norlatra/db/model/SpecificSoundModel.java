/*
 * Defines SPECIFIC_SOUNDS_TABLE, which pairs a sender string with a sound URI and a sound name for
 * each member, and gives its content URI. Row operations come from the base class.
 */
package com.norlatra.db.model;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

@Instrumented
public class SpecificSoundModel extends SQLiteTableProvider {

    public interface Columns extends BaseColumns {
    }

    public static final Uri URI = Uri.parse("content://com.claro.ContentProviders.DataBaseContentProvider/" + "SPECIFIC_SOUNDS_TABLE");

    /**
     * Create the Table
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();

        sb.append("create table if not exists ")
                .append("SPECIFIC_SOUNDS_TABLE")
                .append("(");
        sb.append("\"").append(Columns._ID).append("\"").append(" INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL ");
        // specificSender is not UNIQUE, so several sound rows can exist for the same sender and
        // member. A lookup by sender can return more than one row.
        sb.append(", ").append("\"").append("specificSender").append("\"").append(" TEXT ");
        sb.append(", ").append("\"").append("soundUri").append("\"").append(" TEXT ");
        sb.append(", ").append("\"").append("soundName").append("\"").append(" TEXT ");
        sb.append(", ").append("\"").append("memberId").append("\"").append(" INTEGER ");

        // Because of "if not exists", a change to this column list reaches an existing database
        // only after the base onUpgrade drops and recreates the table.
        sb.append(")");

        if (db != null)
            SQLiteInstrumentation.execSQL(db, sb.toString());
        else
            db.execSQL(sb.toString());
    }

    /**
     * Constructor
     */
    public SpecificSoundModel() {
        super("SPECIFIC_SOUNDS_TABLE");

    }

    @Override
    public Uri getBaseUri() {
        return URI;
    }

}
