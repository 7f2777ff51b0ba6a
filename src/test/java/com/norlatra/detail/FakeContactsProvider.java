package com.norlatra.detail;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;

/**
 * The device phone book for tests (Robolectric has no contacts provider): groups, raw_contacts and
 * data rows in an in-memory database whose columns grow with what the app inserts, and the
 * data/emails view of the email rows that the app searches.
 * Register it with Robolectric.setupContentProvider(FakeContactsProvider.class, ContactsContract.AUTHORITY).
 */
public class FakeContactsProvider extends ContentProvider {

    private SQLiteDatabase mDb;

    @Override
    public boolean onCreate() {
        mDb = SQLiteDatabase.create(null);
        for (String table : new String[]{"groups", "raw_contacts", "data"}) {
            mDb.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT)");
        }
        return true;
    }

    private static String table(Uri uri) {
        return uri.getPathSegments().get(0);
    }

    private void ensureColumns(String table, ContentValues values) {
        java.util.Set<String> columns = new java.util.HashSet<>();
        try (Cursor c = mDb.rawQuery("PRAGMA table_info(" + table + ")", null)) {
            while (c.moveToNext()) {
                columns.add(c.getString(1));
            }
        }
        for (String key : values.keySet()) {
            if (!columns.contains(key)) {
                mDb.execSQL("ALTER TABLE " + table + " ADD COLUMN \"" + key + "\"");
            }
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String from = table(uri);
        ContentValues wanted = new ContentValues();
        for (String column : projection == null ? new String[0] : projection) {
            if (column != null && !column.equals("contact_id") && !column.equals("photo_thumb_uri")) {
                wanted.putNull(column);
            }
        }
        if (uri.getPathSegments().size() > 1 && "emails".equals(uri.getPathSegments().get(1))) {
            wanted.putAll(values("mimetype", "raw_contact_id", "data1"));
            ensureColumns("data", wanted);
            from = "(SELECT data.*, raw_contact_id AS contact_id, NULL AS photo_thumb_uri FROM data WHERE mimetype = '"
                    + ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE + "')";
        } else {
            ensureColumns(from, wanted);
        }
        String columns = "*";
        if (projection != null && projection.length > 0 && projection[0] != null) {
            columns = String.join(", ", projection);
        }
        try {
            return mDb.rawQuery("SELECT " + columns + " FROM " + from
                    + (selection == null || selection.isEmpty() ? "" : " WHERE " + selection)
                    + (sortOrder == null ? "" : " ORDER BY " + sortOrder), selectionArgs);
        } catch (RuntimeException unknownColumn) {
            // a column the app never wrote: nothing stored matches it
            return mDb.rawQuery("SELECT " + columns + " FROM " + from + " WHERE 0", null);
        }
    }

    private static ContentValues values(String... keys) {
        ContentValues values = new ContentValues();
        for (String key : keys) {
            values.putNull(key);
        }
        return values;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ensureColumns(table(uri), values);
        return ContentUris.withAppendedId(uri, mDb.insert(table(uri), null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        ensureColumns(table(uri), values);
        return mDb.update(table(uri), values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return mDb.delete(table(uri), selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
