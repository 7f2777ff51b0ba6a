/*
 * Inserts, updates and reads one member's notification settings through NotificationModel.URI.
 * Every method holds the application-wide sync object, so these provider calls never interleave
 * with other code that locks on the same object. Rows are matched on the memberId column.
 */
package com.norlatra.Wrappers.DBWrappers;

import android.content.ContentValues;
import android.database.Cursor;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Notification;
import com.norlatra.db.model.NotificationModel;
import com.norlatra.utils.Log;

public class NotificationSettingsDBWrapper
{

    public NotificationSettingsDBWrapper() {
    }

    public void Insert(Notification notification) {
        synchronized (Mail2WorldApplication.getSyncObject()) {
            ContentValues contentValue = notification.toContentValue();
            Mail2WorldApplication.getAppContext().getContentResolver().insert(NotificationModel.URI, contentValue);
        }
    }

    /**
     * Rows are matched by the notification's member id. When no row has that memberId, nothing is
     * written, because update never inserts.
     */
    public void Update(final Notification notification) {
        synchronized (Mail2WorldApplication.getSyncObject()) {
            ContentValues contentValue = notification.toContentValue();
            Mail2WorldApplication.getAppContext().getContentResolver().update(NotificationModel.URI, contentValue, "memberId=?",
                    new String[]{notification.getMemberID()});
        }
    }

    /**
     * Returns null when no row matches or when building the Notification throws
     * IllegalStateException. The member id is bound as a decimal string, so 17 becomes "17".
     */
    public Notification getNotificationSettingsByMemberId(long memberId) {
        synchronized (Mail2WorldApplication.getSyncObject()) {
            Notification notification = null;
            Log.d("getNotificationSettingsByMemberId", "getNotificationSettingsByMemberId " + memberId);
            Cursor cursor = Mail2WorldApplication.getAppContext().getContentResolver().query(
                    NotificationModel.URI,
                    null,
                    "memberId=?",
                    new String[] {Long.toString(memberId)},
                    null
            );
            try
            {
                if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst())
                {
                    try
                    {
                        // Only the first matching row is used; any further rows for the same
                        // member are ignored.
                        notification = new Notification(cursor);
                    }
                    catch (IllegalStateException e)
                    {
                        // no settings could be read, return null
                    }
                    finally
                    {
                        cursor.close();
                    }
                }
            }
            finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return notification;
        }
    }
}
