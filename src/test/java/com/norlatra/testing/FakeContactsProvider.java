package com.norlatra.testing;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.HashSet;
import java.util.Set;

/**
 * The device's contacts provider for tests (Robolectric has none): raw contacts, their data rows,
 * groups and account settings in an in-memory database that takes any column it is given. As on a
 * device, data rows read with their raw contact's account and source id, and a change made by
 * anyone but a sync adapter marks the raw contact or group dirty (a delete only marks it deleted
 * until the sync adapter removes it). Email.CONTENT_URI (data/emails) reads the email data rows.
 * Register it with Robolectric.setupContentProvider(FakeContactsProvider.class, ContactsContract.AUTHORITY).
 */
public class FakeContactsProvider extends ContentProvider {
    private SQLiteDatabase mDb;

    /** Adds a phone book entry: a new raw contact with this e-mail address and display name. */
    public static void addEmail(Context context, String address, String displayName) {
        ContentValues email = new ContentValues();
        email.put(ContactsContract.Data.RAW_CONTACT_ID, ContentUris.parseId(context.getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI, new ContentValues())));
        email.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
        email.put(ContactsContract.CommonDataKinds.Email.ADDRESS, address);
        email.put(ContactsContract.CommonDataKinds.Email.DISPLAY_NAME, displayName);
        context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, email);
    }

    @Override
    public boolean onCreate() {
        mDb = SQLiteDatabase.create(null);
        mDb.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER, account_name, account_type,"
                + " sourceid, version INTEGER DEFAULT 1, dirty INTEGER DEFAULT 0, deleted INTEGER DEFAULT 0, sync1, sync2, sync3, sync4)");
        mDb.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER, mimetype, data1, data2, data3,"
                + " data4, data5, data6, data7, data8, data9, data10, data11, data12, data13, data14, data15, data_sync1,"
                + " data_sync2, data_sync3, data_sync4, is_primary DEFAULT 0, is_super_primary DEFAULT 0)");
        mDb.execSQL("CREATE TABLE groups (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_name, account_type, sourceid, title,"
                + " notes, version INTEGER DEFAULT 1, dirty INTEGER DEFAULT 0, deleted INTEGER DEFAULT 0, sync1, sync2, sync3, sync4, group_visible,"
                + " should_sync, system_id, group_is_read_only)");
        mDb.execSQL("CREATE TABLE settings (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_name, account_type,"
                + " ungrouped_visible, should_sync)");
        mDb.execSQL("CREATE VIEW data_view AS SELECT data.*, raw_contacts.contact_id AS contact_id, raw_contacts.sourceid AS"
                + " sourceid, raw_contacts.account_name AS account_name, raw_contacts.account_type AS account_type FROM data"
                + " LEFT JOIN raw_contacts ON data.raw_contact_id = raw_contacts._id");
        return true;
    }

    private static String table(Uri uri) {
        return uri.getPathSegments().get(0);
    }

    private static boolean bySyncAdapter(Uri uri) {
        return "true".equals(uri.getQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER));
    }

    private static String where(Uri uri, String selection) {
        if (uri.getPathSegments().size() < 2) {
            return selection;
        }
        String byId = "_id = " + uri.getPathSegments().get(1);
        return selection == null ? byId : "(" + selection + ") AND " + byId;
    }

    /** Adds the columns a write names that the table lacks; one caller at a time, as the app's threads query at once. */
    private synchronized void addColumns(String table, ContentValues values) {
        Set<String> known = new HashSet<>();
        try (Cursor c = mDb.rawQuery("PRAGMA table_info(" + table + ")", null)) {
            while (c.moveToNext()) {
                known.add(c.getString(1));
            }
        }
        for (String key : values.keySet()) {
            if (!known.contains(key)) {
                mDb.execSQL("ALTER TABLE " + table + " ADD COLUMN " + key);
            }
        }
    }

    /** A change to a data row made outside the sync adapter makes its raw contact dirty. */
    private void touchRawContact(Uri uri, long rawContactId) {
        if (!bySyncAdapter(uri)) {
            mDb.execSQL("UPDATE raw_contacts SET dirty = 1 WHERE _id = ?", new Object[]{rawContactId});
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        String table = table(uri).equals("data") ? "data_view" : table(uri);
        if (uri.getPathSegments().size() > 1 && "emails".equals(uri.getPathSegments().get(1))) {
            // the app reads a photo that nothing writes: it reads as null
            ContentValues photo = new ContentValues();
            photo.putNull("photo_thumb_uri");
            addColumns("data", photo);
            String emails = "mimetype = '" + ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE + "'";
            return mDb.query(table, projection, selection == null ? emails : emails + " AND (" + selection + ")", args, null, null, order);
        }
        return mDb.query(table, projection, where(uri, selection), args, null, null, order);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = table(uri);
        if ((table.equals("raw_contacts") || table.equals("groups")) && !bySyncAdapter(uri)) {
            values.put("dirty", 1);
        }
        addColumns(table, values);
        long id = mDb.insert(table, null, values);
        if (table.equals("raw_contacts")) {
            mDb.execSQL("UPDATE raw_contacts SET contact_id = _id WHERE _id = ?", new Object[]{id});
        } else if (table.equals("data") && values.containsKey("raw_contact_id")) {
            touchRawContact(uri, values.getAsLong("raw_contact_id"));
        }
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        String table = table(uri);
        if ((table.equals("raw_contacts") || table.equals("groups")) && !bySyncAdapter(uri) && !values.containsKey("dirty")) {
            values.put("dirty", 1);
        }
        addColumns(table, values);
        return mDb.update(table, values, where(uri, selection), args);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        String table = table(uri);
        if ((table.equals("raw_contacts") || table.equals("groups")) && !bySyncAdapter(uri)) {
            ContentValues deleted = new ContentValues();
            deleted.put("deleted", 1);
            deleted.put("dirty", 1);
            return mDb.update(table, deleted, where(uri, selection), args);
        }
        if (table.equals("raw_contacts")) {
            mDb.execSQL("DELETE FROM data WHERE raw_contact_id IN (SELECT _id FROM raw_contacts WHERE "
                    + (where(uri, selection) == null ? "1" : where(uri, selection)) + ")", args == null ? new Object[0] : args);
        }
        return mDb.delete(table, where(uri, selection), args);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
