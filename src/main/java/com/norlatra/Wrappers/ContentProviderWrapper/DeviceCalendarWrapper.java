/*
 * Keeps device calendars and events in line with the server in two directions. Going out,
 * getDirtyEvents collects the rows changed on the device, and once the server has accepted them,
 * clearSyncFlags removes or cleans those rows. Coming in, ensureCalendarExists must run for each
 * server calendar before updateEvents, because updateEvents skips any new event whose calendar key
 * matches no calendar row. Every read and write goes through asSyncAdapter URIs, and the find
 * helpers report "not found" as -1.
 */
package com.norlatra.Wrappers.ContentProviderWrapper;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;
import android.text.TextUtils;

import com.norlatra.Model.BaseSyncEntity;
import com.norlatra.Model.CalendarEvent;
import com.norlatra.ToolsAndConstants.TimeZoneConverter;
import com.norlatra.retrofitHelper.netModel.calendarModel.CalendarItemModel;
import com.norlatra.utils.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * The device calendar provider side of CalendarSyncAdapter. Each server calendar of an account is
 * a calendar row of the sync account: CAL_SYNC1 holds the server calendar id, CAL_SYNC2 the key
 * that the server's events carry as their calendar (the server id plus the member id, see
 * CalendarEvent.valueOf). Each event row keeps the server id in _SYNC_ID, the sub key in
 * SYNC_DATA1 and the revision in SYNC_DATA2; its row id is the client id sent to the server.
 */
public abstract class DeviceCalendarWrapper {
    private static final String TAG = "SyncCalendarProcess";

    /**
     * getDirtyEvents reads these columns by index (0 to 13), so reordering or inserting entries
     * breaks those reads. Index 13 is the owning calendar's CAL_SYNC1, which the events table
     * exposes alongside the event columns.
     */
    private static final String[] EVENT_PROJECTION = new String[]{Events._ID, Events._SYNC_ID, Events.SYNC_DATA1,
            Events.SYNC_DATA2, Events.DELETED, Events.TITLE, Events.EVENT_LOCATION, Events.DESCRIPTION, Events.DTSTART,
            Events.DTEND, Events.ALL_DAY, Events.EVENT_TIMEZONE, Events.RRULE, Calendars.CAL_SYNC1};

    /**
     * With CALLER_IS_SYNCADAPTER the provider lets the caller write the sync columns and makes
     * deletes final instead of only setting DELETED. The provider requires the account name, and
     * the account type where it is known, with it.
     */
    private static Uri asSyncAdapter(Uri uri, String accountName, String accountType) {
        Uri.Builder builder = uri.buildUpon().appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(Calendars.ACCOUNT_NAME, accountName);
        // updateEvents passes null here for its lookups, and it resolves the real type per row
        // through accountTypeOf before it writes.
        if (accountType != null) {
            builder.appendQueryParameter(Calendars.ACCOUNT_TYPE, accountType);
        }
        return builder.build();
    }

    /**
     * Adds the server calendar to the account's calendars, or renews its name and color.
     */
    public static void ensureCalendarExists(Context context, Account account, CalendarItemModel item, long memberId) {
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put(Calendars.NAME, item.getName());
        values.put(Calendars.CALENDAR_DISPLAY_NAME, item.getName());
        values.put(Calendars.CALENDAR_COLOR, parseColor(item.getColor()));
        // The calendar is matched by its server id, so a server calendar that was renamed or
        // recoloured updates the same row instead of adding a second one. Only the name, display
        // name and color change, and CAL_SYNC2 stays as it was first written.
        long calendarId = findCalendar(context, account.name, Calendars.CAL_SYNC1, String.valueOf(item.getId()));
        if (calendarId != -1) {
            resolver.update(ContentUris.withAppendedId(asSyncAdapter(Calendars.CONTENT_URI, account.name, account.type),
                    calendarId), values, null, null);
            return;
        }
        values.put(Calendars.ACCOUNT_NAME, account.name);
        values.put(Calendars.ACCOUNT_TYPE, account.type);
        values.put(Calendars.OWNER_ACCOUNT, account.name);
        values.put(Calendars.CALENDAR_ACCESS_LEVEL, Calendars.CAL_ACCESS_OWNER);
        values.put(Calendars.VISIBLE, 1);
        values.put(Calendars.SYNC_EVENTS, 1);
        values.put(Calendars.CAL_SYNC1, String.valueOf(item.getId()));
        // This is a numeric sum written as a string: server calendar 12 with member 1000 gives
        // "1012". Incoming events are matched to their calendar by this key.
        values.put(Calendars.CAL_SYNC2, String.valueOf(item.getId() + memberId));
        resolver.insert(asSyncAdapter(Calendars.CONTENT_URI, account.name, account.type), values);
    }

    /**
     * Events of the account changed on the device since the last sync: deleted ones as tombstones,
     * new ones (no server id yet) as Add, the rest as Update.
     */
    public static List<CalendarEvent> getDirtyEvents(Context context, Account account, long memberId) {
        List<CalendarEvent> events = new ArrayList<>();
        // A row the user deleted on the device stays in the table with DELETED=1 and DIRTY=1 until
        // a sync adapter removes it, which is why tombstones show up in this query.
        Cursor cursor = context.getContentResolver().query(asSyncAdapter(Events.CONTENT_URI, account.name, account.type),
                EVENT_PROJECTION, Events.ACCOUNT_NAME + "=? AND " + Events.ACCOUNT_TYPE + "=? AND " + Events.DIRTY + "=1",
                new String[]{account.name, account.type}, null);
        if (cursor == null) {
            return events;
        }
        try {
            while (cursor.moveToNext()) {
                long clientId = cursor.getLong(0);
                // A null or unparseable sync column becomes -1, the "none" value used throughout
                // this class.
                long serverId = cursor.isNull(1) ? -1 : parseLong(cursor.getString(1));
                long subKeyId = cursor.isNull(2) ? -1 : parseLong(cursor.getString(2));
                long revision = cursor.isNull(3) ? -1 : parseLong(cursor.getString(3));
                CalendarEvent event;
                if (cursor.getInt(4) == 1) {
                    event = CalendarEvent.createDeletedCalendarEvent(clientId, serverId, subKeyId, revision);
                    event.setSyncEventType(BaseSyncEntity.SyncEventType.Delete);
                } else {
                    long start = cursor.getLong(8);
                    // Repeating events written by toValues have a DURATION and no DTEND, so when
                    // they are read back here their end equals their start.
                    long end = cursor.isNull(9) ? start : cursor.getLong(9);
                    event = new CalendarEvent(cursor.getString(5), CalendarEvent.EventCategory.None,
                            CalendarEvent.EventPriority.None, CalendarEvent.EventStatus.None, false, cursor.getString(6),
                            cursor.getString(7), start, end, -1, -1, cursor.getString(11),
                            CalendarEvent.RecurrenceType.NoRecurrence, -1, -1, -1, -1, "", -1,
                            new ArrayList<>(), true, false, true, CalendarEvent.CalendarType.Appointment, serverId, subKeyId,
                            clientId, revision, cursor.isNull(13) ? -1 : parseLong(cursor.getString(13)),
                            cursor.getInt(10) == 1, new ArrayList<>());
                    event.setRecurrenceRule(cursor.getString(12));
                    // An _SYNC_ID of "0" or text that isn't a number also counts as Add, since
                    // only a value above 0 means Update.
                    event.setSyncEventType(serverId > 0 ? BaseSyncEntity.SyncEventType.Update : BaseSyncEntity.SyncEventType.Add);
                }
                events.add(event);
            }
        } finally {
            cursor.close();
        }
        Log.d(TAG, "dirty events of member " + memberId + ": " + events.size());
        return events;
    }

    /**
     * After the server took the events: deleted rows are removed for good, the others are marked
     * clean.
     */
    public static void clearSyncFlags(Context context, List<CalendarEvent> events, String accountName, String accountType) {
        ContentResolver resolver = context.getContentResolver();
        Uri uri = asSyncAdapter(Events.CONTENT_URI, accountName, accountType);
        // Each event's client id is its row id, so the URI points straight at the row that
        // getDirtyEvents read.
        for (CalendarEvent event : events) {
            Uri eventUri = ContentUris.withAppendedId(uri, event.getClientId());
            if (event.isDeleted()) {
                // The sync-adapter URI makes this a true removal, so the tombstone is not reported
                // again.
                resolver.delete(eventUri, null, null);
            } else {
                ContentValues values = new ContentValues();
                // Writing through the sync-adapter URI clears DIRTY without the provider setting
                // it again.
                values.put(Events.DIRTY, 0);
                resolver.update(eventUri, values, null, null);
            }
        }
    }

    /**
     * Writes the server's event changes into the account's calendars: deletes, updates the rows
     * that hold the event (by server id and sub key, or by the client id the server sends back),
     * and inserts the rest into the calendar their calendar key names.
     */
    public static void updateEvents(Context context, String accountName, List<CalendarEvent> events, long maxRevision) {
        ContentResolver resolver = context.getContentResolver();
        Uri uri = asSyncAdapter(Events.CONTENT_URI, accountName, null);
        for (CalendarEvent event : events) {
            // Matching on the client id as well means an event first added on the device, and sent
            // back by the server with its row id, updates that row instead of being inserted
            // again.
            long rowId = findEvent(context, accountName, event);
            Uri eventUri = rowId == -1 ? uri : ContentUris.withAppendedId(asSyncAdapter(Events.CONTENT_URI, accountName,
                    accountTypeOf(context, Events.CONTENT_URI, rowId)), rowId);
            if (event.isDeleted()) {
                // A deletion for an event the device never had is ignored.
                if (rowId != -1) {
                    resolver.delete(eventUri, null, null);
                }
                continue;
            }
            ContentValues values = toValues(event);
            if (rowId != -1) {
                // The update writes the server id, sub key and revision too, which links a row
                // that was added on the device to its server ids.
                resolver.update(eventUri, values, null, null);
                continue;
            }
            // The calendar is found by the CAL_SYNC2 key that ensureCalendarExists wrote, such as
            // "1012" for calendar 12 of member 1000.
            long calendarId = findCalendar(context, accountName, Calendars.CAL_SYNC2, String.valueOf(event.getEventCalendarId()));
            if (calendarId == -1) {
                Log.d(TAG, "no calendar " + event.getEventCalendarId() + " for event " + event.getServerId());
                continue;
            }
            values.put(Events.CALENDAR_ID, calendarId);
            resolver.insert(asSyncAdapter(Events.CONTENT_URI, accountName,
                    accountTypeOf(context, Calendars.CONTENT_URI, calendarId)), values);
        }
        // maxRevision is only logged here and is not stored.
        Log.d(TAG, "events written up to revision " + maxRevision);
    }

    private static ContentValues toValues(CalendarEvent event) {
        ContentValues values = new ContentValues();
        values.put(Events._SYNC_ID, String.valueOf(event.getServerId()));
        values.put(Events.SYNC_DATA1, String.valueOf(event.getEventSubKeyId()));
        values.put(Events.SYNC_DATA2, String.valueOf(event.getRevision()));
        values.put(Events.TITLE, event.getTitle());
        values.put(Events.EVENT_LOCATION, event.getLocation());
        values.put(Events.DESCRIPTION, event.getNote());
        values.put(Events.DTSTART, event.getDateStart());
        values.put(Events.ALL_DAY, event.getIsAllDay() ? 1 : 0);
        // The code is turned into an id and then into a TimeZone: code 23 gives "GMT+05:30", and
        // an unknown code gives "GMT+00:00".
        values.put(Events.EVENT_TIMEZONE, TimeZone.getTimeZone(
                TimeZoneConverter.ServerTimeZoneID.getByType(event.getEventTimeZoneId()).getGmtId()).getID());
        if (TextUtils.isEmpty(event.getRecurrenceRule())) {
            values.put(Events.DTEND, event.getDateEnd());
        } else {
            // A repeating event has a duration instead of an end.
            values.put(Events.RRULE, event.getRecurrenceRule());
            // The length is given in whole seconds: a start of 1,000,000 ms and an end of
            // 4,600,000 ms give "P3600S". An end before the start gives "P0S".
            values.put(Events.DURATION, "P" + Math.max(0, (event.getDateEnd() - event.getDateStart()) / 1000) + "S");
        }
        // Rows written from server data start clean, so the next getDirtyEvents does not send them
        // back.
        values.put(Events.DIRTY, 0);
        return values;
    }

    /**
     * Both Events and Calendars rows expose ACCOUNT_TYPE, so this one query serves either URI. It
     * returns null when the row is missing, and asSyncAdapter then leaves the type out.
     */
    private static String accountTypeOf(Context context, Uri uri, long id) {
        Cursor cursor = context.getContentResolver().query(ContentUris.withAppendedId(uri, id),
                new String[]{Calendars.ACCOUNT_TYPE}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    private static long findEvent(Context context, String accountName, CalendarEvent event) {
        // The parentheses keep the OR inside the account. For example, server id 55, sub key 2 and
        // client id 7 match the account's row with _SYNC_ID "55" and SYNC_DATA1 "2", or the row
        // whose _ID is 7.
        String selection = Events.ACCOUNT_NAME + "=? AND ((" + Events._SYNC_ID + "=? AND " + Events.SYNC_DATA1 + "=?) OR "
                + Events._ID + "=?)";
        String[] args = new String[]{accountName, String.valueOf(event.getServerId()),
                String.valueOf(event.getEventSubKeyId()), String.valueOf(event.getClientId())};
        return findId(context, asSyncAdapter(Events.CONTENT_URI, accountName, null), selection, args);
    }

    private static long findCalendar(Context context, String accountName, String column, String value) {
        return findId(context, asSyncAdapter(Calendars.CONTENT_URI, accountName, null),
                Calendars.ACCOUNT_NAME + "=? AND " + column + "=?", new String[]{accountName, value});
    }

    private static long findId(Context context, Uri uri, String selection, String[] args) {
        Cursor cursor = context.getContentResolver().query(uri, new String[]{"_id"}, selection, args, null);
        if (cursor == null) {
            return -1;
        }
        try {
            // When several rows match, the first one the provider returns wins. No row or a null
            // cursor gives -1.
            return cursor.moveToFirst() ? cursor.getLong(0) : -1;
        } finally {
            cursor.close();
        }
    }

    private static long parseLong(String value) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static int parseColor(String color) {
        try {
            // A missing "#" is added first, so "FF0000" becomes "#FF0000". A null or unparseable
            // color throws a RuntimeException and falls back to blue.
            return Color.parseColor(color.startsWith("#") ? color : "#" + color);
        } catch (RuntimeException e) {
            return Color.BLUE;
        }
    }
}
