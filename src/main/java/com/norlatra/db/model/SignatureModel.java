/*
 * Defines the SIGNATURE table, which stores a signature's name, text and flags for each member,
 * and its content URI. SignaturesDataForSendModel reads these columns by name in its join with the
 * accounts table.
 */
package com.norlatra.db.model;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

@Instrumented
public class SignatureModel extends SQLiteTableProvider {

    public interface Columns extends BaseColumns {
    }

    public static final Uri URI = Uri.parse("content://com.claro.ContentProviders.DataBaseContentProvider/" + "SIGNATURE");

    /**
     * Create the Table
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();

        sb.append("create table if not exists ")
                .append("SIGNATURE")
                .append("(");
        sb.append("\"").append(Columns._ID).append("\"").append(" INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL ");
        // These column names are quoted and in mixed case. SQLite matches identifiers without
        // regard to case, so "memberId" and "MEMBERID" name the same column.
        sb.append(", ").append("\"").append("name").append("\"").append(" TEXT ");
        sb.append(", ").append("\"").append("text").append("\"").append(" TEXT ");
        sb.append(", ").append("\"").append("AccName").append("\"").append(" TEXT ");
        sb.append(", ").append("\"").append("ServerSignatureId").append("\"").append(" TEXT ");
        // memberId is the key SignaturesDataForSendModel joins on, and it may be null. Through the
        // LEFT JOIN, a signature with no matching account still appears, with null token and
        // email.
        sb.append(", ").append("\"").append("memberId").append("\"").append(" INTEGER ");
        // action, IsRich and IsDefault have no defaults, so they are null unless the insert sets
        // them.
        sb.append(", ").append("\"").append("action").append("\"").append(" INTEGER ");
        sb.append(", ").append("\"").append("IsRich").append("\"").append(" INTEGER ");
        sb.append(", ").append("\"").append("IsDefault").append("\"").append(" INTEGER ");

        sb.append(")");

        if (db != null)
            SQLiteInstrumentation.execSQL(db, sb.toString());
        else
            db.execSQL(sb.toString());
    }

    /**
     * Constructor
     */
    public SignatureModel() {
        super("SIGNATURE");
    }

    @Override
    public Uri getBaseUri() {
        return URI;
    }
}
