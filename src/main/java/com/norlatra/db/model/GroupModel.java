/*
 * Owns the GROUPS table, where each row pairs a group id, type and name with a member id. onCreate
 * builds the table only when it is absent, and onUpgrade drops and rebuilds it, so any upgrade
 * discards every stored group.
 */
package com.norlatra.db.model;

import static com.norlatra.ToolsAndConstants.DBConstants.GroupsFields.GROUP_ID;
import static com.norlatra.ToolsAndConstants.DBConstants.GroupsFields.GROUP_NAME;
import static com.norlatra.ToolsAndConstants.DBConstants.GroupsFields.GROUP_TYPE;
import static com.norlatra.ToolsAndConstants.DBConstants.GroupsFields.MEMBER_ID;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

@Instrumented
public class GroupModel extends SQLiteTableProvider
{
    public static final Uri URI = Uri.parse("content://com.claro.ContentProviders.DataBaseContentProvider/GROUPS");

    public GroupModel()
    {
        super("GROUPS");
    }

    @Override
    public Uri getBaseUri() {
        return URI;
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // Column names come from the GroupsFields constants, quoted. There is no primary key or
        // unique constraint, so several rows may share a group id, and LONG gets SQLite's NUMERIC
        // affinity.
        String rawSQL="create table if not exists GROUPS(" +
                "\""+ GROUP_ID.toString()                    + "\" LONG ,\n" +
                "\""+ GROUP_TYPE.toString()                    + "\" INTEGER ,\n" +
                "\""+ GROUP_NAME.toString()                    + "\" TEXT ,\n" +
                "\""+ MEMBER_ID.toString()                    + "\" LONG )\n";
        if(db==null)
            db.execSQL(rawSQL);
        else
            SQLiteInstrumentation.execSQL(db, rawSQL);
    }

    /**
     * Both version numbers are ignored; every upgrade takes the same drop-and-recreate path.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
       if (db == null)
         db.execSQL("DROP TABLE IF EXISTS GROUPS");
        else
         SQLiteInstrumentation.execSQL(db, "DROP TABLE IF EXISTS GROUPS");

        // The drop has to come first, because onCreate uses "if not exists" and would otherwise
        // keep the old table as it was.
        onCreate(db);
    }
}
