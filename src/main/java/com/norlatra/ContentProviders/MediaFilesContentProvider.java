/*
 * Serves rows of the SQLite table "mediaFiles" through a content provider, under three authorities
 * that each have a collection path and an item path keyed by FILE_ID. The database comes from the
 * OpenDBHelper fetched in onCreate. For item URIs, delete, update and query add a "FILE_ID = ?"
 * test and use insertSelectionArg to put the last path segment first among the bound arguments,
 * ahead of the caller's own. Inserts replace conflicting rows and return the request URI extended
 * with the row's FILE_ID. Only the photo codes 0 and 1 are handled by delete, update, query and
 * getType, while insert accepts any URI.
 */
package com.norlatra.ContentProviders;

import app.account.AppUtils;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norlatra.ToolsAndConstants.OpenDBHelper;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

/**
 * Marks the class for the instrumentation agent whose SQLiteInstrumentation wrappers perform the
 * database calls below.
 */
@Instrumented
public class MediaFilesContentProvider extends ContentProvider
{
    //-----------------------------------------------------------------------------------------------
    private static final UriMatcher URI_MATCHER;

    //-----------------------------------------------------------------------------------------------
    static {
        // Codes come in pairs per authority: even for the collection path, odd for a single item.
        URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

        URI_MATCHER.addURI("com.claro.content.media.photo", "mediaFiles", 0);
        // The "*" matches any one segment, so .../mediaFiles/abc gives code 1 with "abc" as the
        // FILE_ID.
        URI_MATCHER.addURI("com.claro.content.media.photo", "mediaFiles/*", 1);

        URI_MATCHER.addURI("com.claro.content.media.video", "mediaFiles", 2);
        URI_MATCHER.addURI("com.claro.content.media.video", "mediaFiles/*", 3);

        URI_MATCHER.addURI("com.claro.content.media.document", "mediaFiles", 4);
        URI_MATCHER.addURI("com.claro.content.media.document", "mediaFiles/*", 5);
    }


    //-----------------------------------------------------------------------------------------------
    private OpenDBHelper mDBHelper = null;

    //-----------------------------------------------------------------------------------------------
    private Uri getUriForId(long id, Uri uri, String fileId)
    {
        // insertWithOnConflict returns -1 on failure, and any id of 0 or below is reported as
        // SQLException. On success the row's FILE_ID is appended to the request URI, as the item
        // URI reads it, so .../mediaFiles with FILE_ID "f12" becomes .../mediaFiles/f12.
        if (id > 0) {
            return Uri.withAppendedPath(uri, fileId);
        }

        throw new SQLException("Problem while inserting into uri: " + uri);
    }

    // Returns the selection arguments with arg placed first
    private String[] insertSelectionArg(String[] selectionArgs, String arg)
    {
        // With no caller arguments the result holds only the FILE_ID.
        if (selectionArgs == null) {
            return new String[] {arg};
        }
        else {
            // For selectionArgs {"x","y"} and arg "f7" the result is {"f7","x","y"}; it must come
            // first because "FILE_ID = ?" is the first placeholder in the combined condition.
            int len = selectionArgs.length;
            String[] newSelectionArgs = new String[len + 1];
            newSelectionArgs[0] = arg;
            System.arraycopy(selectionArgs, 0, newSelectionArgs, 1, len);

            return newSelectionArgs;
        }
    }

    //-----------------------------------------------------------------------------------------------
    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs)
    {
        SQLiteDatabase db = mDBHelper.getWritableDatabase();

        int count;
        String mSelection;
        switch (URI_MATCHER.match(uri)) {
            case 0:
                if (db == null) {
                    count = db.delete("mediaFiles", selection, selectionArgs);
                }
                else {
                    // A null or empty selection deletes every row in the table.
                    count = SQLiteInstrumentation.delete(db, "mediaFiles", selection, selectionArgs);
                }
                break;

            case 1:
                String lastPathSegment = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    mSelection = "FILE_ID = ?";
                }
                else {
                    // The caller's condition is wrapped in parentheses after the FILE_ID test, so
                    // "A OR B" becomes "FILE_ID = ? AND (A OR B)" and cannot match rows of another
                    // file.
                    mSelection = AppUtils.appendString("FILE_ID = ? AND (", selection) + ")";
                }
                String[] mSelectionArgs = insertSelectionArg(selectionArgs, lastPathSegment);
                if (db == null) {
                    count = db.delete("mediaFiles", mSelection, mSelectionArgs);
                }
                else {
                    count = SQLiteInstrumentation.delete(db, "mediaFiles", mSelection, mSelectionArgs);
                }
                break;

            default:
                // Video and document URIs, codes 2 to 5, also end up here.
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }

        return count;
    }

    @Override
    public @Nullable
    String getType(@NonNull Uri uri)
    {
        switch (URI_MATCHER.match(uri)) {
            case 0:
                // Only photo URIs get a MIME type; every other URI gets null.
                return "vnd.android.cursor.dir/vnd.com.claro.content.media.photo";

            case 1:
                return "vnd.android.cursor.item/vnd.com.claro.content.media.photo";

            default:
                return null;
        }
    }

    @Override
    public @Nullable
    Uri insert(@NonNull Uri uri, ContentValues values)
    {
        SQLiteDatabase db = mDBHelper.getWritableDatabase();

        long id;
        // Both branches do the same insert, so every URI, matched or not, writes into mediaFiles.
        switch (URI_MATCHER.match(uri)) {
            case 0:
                if (db == null) {
                    id = db.insertWithOnConflict("mediaFiles", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                }
                else {
                    // CONFLICT_REPLACE removes any row that breaks a uniqueness constraint and
                    // stores the new one in its place.
                    id = SQLiteInstrumentation.insertWithOnConflict(db, "mediaFiles", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                }
                break;

            default:
                if (db == null) {
                    id = db.insertWithOnConflict("mediaFiles", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                }
                else {
                    id = SQLiteInstrumentation.insertWithOnConflict(db, "mediaFiles", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                }
        }

        // The returned URI uses FILE_ID from values; id only decides whether getUriForId reports
        // success or throws.
        return getUriForId(id, uri, values.getAsString("FILE_ID"));
    }

    @Override
    public boolean onCreate()
    {
        // Fetched once from the application context; every later call gets its database from this
        // helper.
        mDBHelper = OpenDBHelper.getInstance(getContext().getApplicationContext());
        return true;
    }

    @Override
    public @Nullable
    Cursor query(@NonNull Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
    {
        SQLiteDatabase db = mDBHelper.getReadableDatabase();

        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        // Strict mode makes the builder check the caller's selection on its own before combining
        // it, so it cannot reach outside the WHERE clause.
        qb.setStrict(true);

        String[] mSelection;
        switch (URI_MATCHER.match(uri)) {
            case 0:
                qb.setTables("mediaFiles");
                if (TextUtils.isEmpty(sortOrder)) {
                    // Collection queries sort by TITLE when the caller gives no order; item
                    // queries keep the caller's sortOrder as given.
                    sortOrder = "TITLE ASC";
                }
                mSelection = selectionArgs;
                break;

            case 1:
                qb.setTables("mediaFiles");
                // The builder joins this with the caller's selection as "(FILE_ID = ?) AND
                // (selection)", which is why the FILE_ID argument is bound first.
                qb.appendWhere("FILE_ID = ?");
                // The FILE_ID value is bound first, followed by the caller's selectionArgs for
                // any "?" placeholders in its selection.
                mSelection = insertSelectionArg(selectionArgs, uri.getLastPathSegment());
                break;

            default:
                throw new IllegalArgumentException("Unsupported URI for query: " + uri);
        }

        Cursor cursor = qb.query(db, projection, selection, mSelection, null, null, sortOrder);
        // Writes every row to standard output and restores the cursor's position, so the caller
        // still starts before the first row.
        DatabaseUtils.dumpCursor(cursor);

        return cursor;
    }

    @Override
    public int update(@NonNull Uri uri, ContentValues values, String selection, String[] selectionArgs)
    {
        SQLiteDatabase db = mDBHelper.getWritableDatabase();

        int count;
        String mSelection;
        switch (URI_MATCHER.match(uri)) {
            case 0:
                if (db == null) {
                    count = db.update("mediaFiles", values, selection, selectionArgs);
                }
                else {
                    // A null or empty selection updates every row in the table.
                    count = SQLiteInstrumentation.update(db, "mediaFiles", values, selection, selectionArgs);
                }
                break;

            case 1:
                String lastPathSegment = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    mSelection = "FILE_ID = ?";
                }
                else {
                    // Wrapped the same way as in delete, so the caller's condition only narrows
                    // the match within the one file.
                    mSelection = AppUtils.appendString("FILE_ID = ? AND (", selection) + ")";
                }
                String[] mSelectionArgs = insertSelectionArg(selectionArgs, lastPathSegment);
                if (db == null) {
                    count = db.update("mediaFiles", values, mSelection, mSelectionArgs);
                }
                else {
                    count = SQLiteInstrumentation.update(db, "mediaFiles", values, mSelection, mSelectionArgs);
                }
                break;

            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }

        // Number of rows changed, which the database call reports.
        return count;
    }
}
