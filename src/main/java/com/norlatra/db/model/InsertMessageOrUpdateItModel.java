/*
 * Upserts one message row with a single INSERT OR REPLACE while keeping the _id, body, draft,
 * original-content and content-loaded values already stored under the same message id. Each kept
 * column is filled by a scalar subquery that reads the existing row, and the caller's
 * ContentValues supply the remaining columns. The column list, the VALUES list and the bind
 * arguments are built in matching order, and the statement runs through execSQL.
 */
package com.norlatra.db.model;

import static com.norlatra.ToolsAndConstants.DBConstants.MessageFields.BodyHTML;
import static com.norlatra.ToolsAndConstants.DBConstants.MessageFields.BodyText;
import static com.norlatra.ToolsAndConstants.DBConstants.MessageFields.BodyTextLowerCase;
import static com.norlatra.ToolsAndConstants.DBConstants.MessageFields.Draft;
import static com.norlatra.ToolsAndConstants.DBConstants.MessageFields.DraftHTML;
import static com.norlatra.ToolsAndConstants.DBConstants.MessageFields.IsContentLoaded;
import static com.norlatra.ToolsAndConstants.DBConstants.MessageFields.LocalId;
import static com.norlatra.ToolsAndConstants.DBConstants.MessageFields.MessageId;
import static com.norlatra.ToolsAndConstants.DBConstants.MessageFields.OriginalHTML;
import static com.norlatra.ToolsAndConstants.DBConstants.MessageFields.OriginalText;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.norlatra.ToolsAndConstants.DBConstants.MessageFields;
import com.norlatra.Wrappers.DBWrappers.Field;
import com.norlatra.utils.Log;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@Instrumented
public class InsertMessageOrUpdateItModel extends SQLiteTableProvider
{
    private static final String TAG = InsertMessageOrUpdateItModel.class.getName();

    public static final Uri URI = Uri.parse("content://com.claro.ContentProviders.DataBaseContentProvider/MESSAGES/insert_message_or_update_it");

    /**
     * Opens the column list with _id and the eight kept content columns; insert appends the
     * caller's columns and closes it. These nine columns line up, in order, with the nine
     * subqueries that insert puts first in VALUES.
     */
    public static final String MAIN_INSERT_QUERY = "Insert or replace into messages(_id, " + BodyHTML +
            "," + BodyText + "," + BodyTextLowerCase + "," + Draft + "," + DraftHTML + "," + OriginalText +
            "," + OriginalHTML + "," + IsContentLoaded;

    public InsertMessageOrUpdateItModel()
    {
        super("");
    }

    /**
     * Builds a scalar subquery that reads one column of the stored row, with the message id left
     * as a ? placeholder for insert to bind. For a message not yet stored, it finds no row and
     * yields NULL, so a NULL _id lets SQLite assign a fresh row id.
     */
    private String createSubQueryFor(String messageId, Field columnForSubQuery)
    {
        return "(Select " +  columnForSubQuery.getColumnName() + " FROM MESSAGES WHERE " + MessageId + " = ?)";
    }

    @Override
    public Uri getBaseUri() {
        return URI;
    }



    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // do nothing;
    }

    /**
     * Always returns 0 rather than a row id, since execSQL reports none.
     */
    @Override
    public long insert(SQLiteDatabase db, ContentValues values)
    {
        Set<String> keySet = values.keySet();
        StringBuilder insertQueryBuilder = new StringBuilder();
        StringBuilder valuePlaceholdersBuilder = new StringBuilder();
        List<Object> valueArgs = new ArrayList<>();

        insertQueryBuilder.append(MAIN_INSERT_QUERY);

        // One loop adds each column name, its placeholder and its value, so columns and arguments
        // stay paired whatever order the key set iterates in.
        for (String columnName : keySet)
        {
            insertQueryBuilder.append(',').append(columnName);
            valuePlaceholdersBuilder.append(',').append('?');
            valueArgs.add(values.get(columnName));
        }
        // Each caller column was prefixed with a comma, so the column list closes here without a
        // trailing comma.
        insertQueryBuilder.append(")VALUES(");

        // the preserved columns are filled from the existing row with the same message id
        String[] messageIdToSelectOldValues = {values.getAsString(MessageId.getColumnName())};
        // If the values carry no message id, getAsString yields null. Each subquery then compares
        // against NULL, matches no row, and every kept column, _id included, is written as NULL.
        String subQueryForLocalId = createSubQueryFor(messageIdToSelectOldValues[0], LocalId);
        String subQueryForOriginalHTML = createSubQueryFor(messageIdToSelectOldValues[0], OriginalHTML);
        String subQueryForBodyHTML = createSubQueryFor(messageIdToSelectOldValues[0], MessageFields.BodyHTML);
        String subQueryForBodyText = createSubQueryFor(messageIdToSelectOldValues[0], MessageFields.BodyText);
        String subQueryForBodyTextLowerCase = createSubQueryFor(messageIdToSelectOldValues[0], MessageFields.BodyTextLowerCase);
        String subQueryForDraftHTML = createSubQueryFor(messageIdToSelectOldValues[0], DraftHTML);
        String subQueryForDraft = createSubQueryFor(messageIdToSelectOldValues[0], MessageFields.Draft);
        String subQueryForOriginalText = createSubQueryFor(messageIdToSelectOldValues[0], OriginalText);
        String subQueryForIsContentLoaded = createSubQueryFor(messageIdToSelectOldValues[0], IsContentLoaded);

        // The subqueries must come before the caller's values, in the same column order as
        // MAIN_INSERT_QUERY. The values builder already starts with a comma.
        insertQueryBuilder.
                append(subQueryForLocalId).append(',').append(subQueryForBodyHTML).append(',').append(subQueryForBodyText).append(',').
                append(subQueryForBodyTextLowerCase).append(',').append(subQueryForDraft).append(',').append(subQueryForDraftHTML).append(',').
                append(subQueryForOriginalText).append(',').append(subQueryForOriginalHTML).append(',').append(subQueryForIsContentLoaded).
                append(valuePlaceholdersBuilder).
                append(')');

        // Bind order must follow placeholder order in the SQL: first a message-id copy for each
        // subquery, then the caller's values. Example: for values {MessageId: m1, Subject: s}, the
        // arguments are m1 nine times, then m1 and s in key-set order, eleven in all.
        List<Object> bindArgsList = new ArrayList<>();
        // The count of 9 must equal the number of subqueries appended above, or every later
        // argument shifts onto the wrong column.
        for (int i = 0; i < 9; i++)
        {
            bindArgsList.add(messageIdToSelectOldValues[0]);
        }
        bindArgsList.addAll(valueArgs);
        Object[] bindArgs = bindArgsList.toArray();

        // Logs only the statement text; the bound values do not appear in it.
        Log.d(TAG, insertQueryBuilder.toString());
        String query = insertQueryBuilder.toString();

        if (db == null)
        db.execSQL(query, bindArgs);
        else
                SQLiteInstrumentation.execSQL(db, query, bindArgs);

        return 0;
    }
}
