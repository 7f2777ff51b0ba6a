/*
 * Stands in for the device's calendar provider in tests. The first path segment of each URI picks
 * a table of the same name in an in-memory SQLite database, and a second segment, when present,
 * picks one row by id. onCreate must run first, since it creates the database, both tables and the
 * view that every other method uses. Events are read through a view joined to calendars but
 * written to the base table. Only event writes check the sync adapter flag; calendar rows are
 * never marked dirty or soft-deleted.
 */
package com.norlatra.sync;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;

/**
 * The device's calendar provider for tests (Robolectric has none): calendars and events in an
 * in-memory database. As on a device, events read with their calendar's account and sync columns,
 * and a change made by anyone but a sync adapter marks the event dirty (a delete only marks it
 * deleted until the sync adapter removes it).
 */
public class FakeCalendarProvider extends ContentProvider {
    /**
     * Set in onCreate and null before it; each provider instance has its own empty database.
     */
    private SQLiteDatabase mDb;

    @Override
    public boolean onCreate() {
        // A null path gives an in-memory database, so nothing carries over between provider
        // instances.
        mDb = SQLiteDatabase.create(null);
        // Columns declared without a type take whatever value type a test writes.
        mDb.execSQL("CREATE TABLE calendars (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + Calendars.ACCOUNT_NAME + ", "
                + Calendars.ACCOUNT_TYPE + ", " + Calendars.NAME + ", " + Calendars.CALENDAR_DISPLAY_NAME + ", "
                + Calendars.CALENDAR_COLOR + ", " + Calendars.OWNER_ACCOUNT + ", " + Calendars.CALENDAR_ACCESS_LEVEL + ", "
                + Calendars.VISIBLE + ", " + Calendars.SYNC_EVENTS + ", " + Calendars.CAL_SYNC1 + ", " + Calendars.CAL_SYNC2 + ")");
        // DELETED and DIRTY default to 0, so an insert by a sync adapter that sets neither leaves
        // the event clean and live.
        mDb.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + Events.CALENDAR_ID + " INTEGER, "
                + Events._SYNC_ID + ", " + Events.SYNC_DATA1 + ", " + Events.SYNC_DATA2 + ", " + Events.DELETED + " INTEGER DEFAULT 0, "
                + Events.DIRTY + " INTEGER DEFAULT 0, " + Events.TITLE + ", " + Events.EVENT_LOCATION + ", " + Events.DESCRIPTION + ", "
                + Events.DTSTART + ", " + Events.DTEND + ", " + Events.ALL_DAY + ", " + Events.EVENT_TIMEZONE + ", "
                + Events.RRULE + ", " + Events.DURATION + ")");
        // The inner join hides any event whose calendar id matches no calendar row, even though
        // the row is still in the events table.
        mDb.execSQL("CREATE VIEW events_view AS SELECT events.*, calendars." + Calendars.ACCOUNT_NAME + ", calendars."
                + Calendars.ACCOUNT_TYPE + ", calendars." + Calendars.CAL_SYNC1 + " FROM events JOIN calendars ON events."
                + Events.CALENDAR_ID + " = calendars._id");
        return true;
    }

    private static String table(Uri uri) {
        return uri.getPathSegments().get(0);
    }

    /**
     * Only the exact string "true" counts; a missing parameter or "1" is treated as an ordinary
     * app caller.
     */
    private static boolean bySyncAdapter(Uri uri) {
        return "true".equals(uri.getQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER));
    }

    /**
     * For .../events/7 with selection "title = ?", this returns "(title = ?) AND _id = 7"; for
     * .../events it returns the selection unchanged, which may be null.
     */
    private static String where(Uri uri, String selection) {
        if (uri.getPathSegments().size() < 2) {
            return selection;
        }
        String byId = "_id = " + ContentUris.parseId(uri);
        return selection == null ? byId : "(" + selection + ") AND " + byId;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        // Only events are read from the view, which adds the calendar's account and sync columns
        // to each row.
        String table = table(uri).equals("events") ? "events_view" : table(uri);
        return mDb.query(table, projection, where(uri, selection), args, null, null, order);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // This puts DIRTY into the caller's own ContentValues object.
        if (table(uri).equals("events") && !bySyncAdapter(uri)) {
            values.put(Events.DIRTY, 1);
        }
        // If the insert fails, SQLite returns -1, so the returned URI ends in -1.
        return ContentUris.withAppendedId(uri, mDb.insert(table(uri), null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        if (table(uri).equals("events") && !bySyncAdapter(uri)) {
            values.put(Events.DIRTY, 1);
        }
        return mDb.update(table(uri), values, where(uri, selection), args);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        if (table(uri).equals("events") && !bySyncAdapter(uri)) {
            ContentValues deleted = new ContentValues();
            deleted.put(Events.DELETED, 1);
            deleted.put(Events.DIRTY, 1);
            // The row stays in the table and still appears in queries with DELETED set to 1. The
            // count returned is the number of rows marked.
            return mDb.update("events", deleted, where(uri, selection), args);
        }
        return mDb.delete(table(uri), where(uri, selection), args);
    }

    @Override
    public String getType(Uri uri) {
        // Returns null for every URI.
        return null;
    }
}
