/*
 * A query-only view with no table of its own. Its query joins SIGNATURE rows with the matching
 * account's token and email. Passing "" to the base constructor makes the inherited onUpgrade skip
 * its drop, and onCreate does nothing.
 */
package com.norlatra.db.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.norlatra.ToolsAndConstants.DBConstants;
import com.norlatra.utils.Log;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

@Instrumented
public class SignaturesDataForSendModel extends SQLiteTableProvider {

    public static final Uri URI = Uri.parse("content://com.claro.ContentProviders.DataBaseContentProvider/SIGNATURE/" + "sync_data");


    /**
     * No table of its own; rows are read from a join in query().
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    /**
     * Constructor
     */
    public SignaturesDataForSendModel() {
        super("");
    }

    @Override
    public Cursor query(SQLiteDatabase db, String[] projection, String where, String[] whereArgs, String sortOrder) {
        // The caller's where clause is added unchanged after " where ", so it must not be empty,
        // and its placeholders are filled from whereArgs. projection and sortOrder are not used,
        // so the columns are fixed. _id is aliased so that the cursor's _id is the signature's id,
        // not the account's.
        String sqliteQ = "Select memberId,ServerSignatureId,text,name," +
                "action," +
                DBConstants.AccountsFields.Token + "," +
                DBConstants.AccountsFields.UserEmail +
                ",SIGNATURE._id as _id" +
                " from SIGNATURE LEFT JOIN ACCOUNTS ON SIGNATURE.memberId=ACCOUNTS." + DBConstants.AccountsFields.MemberId +
                " where " + where;
       Log.d("TAG", "Select = " + sqliteQ);
        return
                db != null ? SQLiteInstrumentation.rawQuery(db, sqliteQ, whereArgs) : db.rawQuery(sqliteQ, whereArgs);
    }

    @Override
    public Uri getBaseUri() {
        return URI;
    }
}
