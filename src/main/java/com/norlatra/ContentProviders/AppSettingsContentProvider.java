/*
 * Exposes a fixed set of app settings to other components by URI, through this provider's query
 * and update calls. Both methods turn the URI into an integer code with the shared uriMatcher. For
 * most codes they then delegate to the AppSettings instance built in onCreate. The locked-DB flag
 * and the new-message count live in static fields of this class instead. query wraps whatever
 * value it finds in a one-row, one-column cursor, and update takes the new value from the
 * "KEY_DATA" entry of the given ContentValues. onCreate must run before either call, since both
 * use m_settings.
 */
package com.norlatra.ContentProviders;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.norlatra.ToolsAndConstants.AppSettings;

import java.util.concurrent.atomic.AtomicBoolean;

public class AppSettingsContentProvider extends ContentProvider {
    //-----------------------------------------------------------------------------------------------
    public static final Uri GCM_DEVICE_ID_CONTENT_URI;
    public static final Uri SAVED_BADGE_CONTENT_URI;
    public static final Uri IS_LOCKED_DB_URI;
    public static final Uri LOG_URI;
    public static final Uri PAGE_LOG_URI;
    public static final Uri NOTIFICATION_COUNT_URI;
    public static final Uri IS_EXTERNAL_LOGOUT_OCCURRED_EXTERNALLY_URI;
    public static final Uri DB_VERSION_URI;

    //-----------------------------------------------------------------------------------------------
    private static final UriMatcher uriMatcher;
    /**
     * Kept only in memory, not in AppSettings, so it starts as false each time the class is
     * loaded; AtomicBoolean gives threads a consistent read and write.
     */
    private static final AtomicBoolean m_sbIsLockedDB;

    /**
     * Also memory-only and static, so every instance of the provider shares one count, reset to 0
     * when the class loads.
     */
    private static Integer s_nCountNewMessages;
    /**
     * Null until onCreate runs.
     */
    private AppSettings m_settings = null;

    //-----------------------------------------------------------------------------------------------
    static {
        GCM_DEVICE_ID_CONTENT_URI = Uri.parse("content://com.claro.ContentProviders.AppSettingsContentProvider/gcm_device_id");
        SAVED_BADGE_CONTENT_URI = Uri.parse("content://com.claro.ContentProviders.AppSettingsContentProvider/saved_badge");
        IS_LOCKED_DB_URI = Uri.parse("content://com.claro.ContentProviders.AppSettingsContentProvider/is_locked_db");
        LOG_URI = Uri.parse("content://com.claro.ContentProviders.AppSettingsContentProvider/log");
        PAGE_LOG_URI = Uri.parse("content://com.claro.ContentProviders.AppSettingsContentProvider/page_log");
        NOTIFICATION_COUNT_URI = Uri.parse("content://com.claro.ContentProviders.AppSettingsContentProvider/notification_count");

        IS_EXTERNAL_LOGOUT_OCCURRED_EXTERNALLY_URI = Uri.parse("content://com.claro.ContentProviders.AppSettingsContentProvider/external_logout");
        DB_VERSION_URI = Uri.parse("content://com.claro.ContentProviders.AppSettingsContentProvider/db_version");

        // NO_MATCH makes match return -1 for unknown URIs, which hits no case in query or update.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("com.claro.ContentProviders.AppSettingsContentProvider", "sync_contacts_permission", 2);

        uriMatcher.addURI("com.claro.ContentProviders.AppSettingsContentProvider", "gcm_device_id", 7);
        uriMatcher.addURI("com.claro.ContentProviders.AppSettingsContentProvider", "reg_device_id", 23);
        uriMatcher.addURI("com.claro.ContentProviders.AppSettingsContentProvider", "register_device", 8);
        uriMatcher.addURI("com.claro.ContentProviders.AppSettingsContentProvider", "saved_badge", 15);
        uriMatcher.addURI("com.claro.ContentProviders.AppSettingsContentProvider", "is_locked_db", 19);
        uriMatcher.addURI("com.claro.ContentProviders.AppSettingsContentProvider", "log", 24);
        // The "*" matches one extra segment, so .../log/5 gives code 25 and a log index of 5; a
        // non-numeric segment makes Long.parseLong throw NumberFormatException.
        uriMatcher.addURI("com.claro.ContentProviders.AppSettingsContentProvider", "log/*", 25);
        uriMatcher.addURI("com.claro.ContentProviders.AppSettingsContentProvider", "page_log", 26);
        uriMatcher.addURI("com.claro.ContentProviders.AppSettingsContentProvider", "notification_count", 27);
        uriMatcher.addURI("com.claro.ContentProviders.AppSettingsContentProvider", "external_logout", 28);
        uriMatcher.addURI("com.claro.ContentProviders.AppSettingsContentProvider", "db_version", 29);


        m_sbIsLockedDB = new AtomicBoolean(false);
        s_nCountNewMessages = 0;
    }


    //-----------------------------------------------------------------------------------------------
    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        // Settings cannot be removed here; every delete reports zero rows.
        return 0;
    }

    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Override
    public Uri insert(@NonNull Uri uri, ContentValues values) {
        // Nothing is inserted; settings change only through update.
        return null;
    }

    @Override
    public boolean onCreate() {
        // query and update both dereference this, so neither works before onCreate.
        m_settings = new AppSettings(getContext());
        return true;
    }

    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

        // Stays null for an unmatched URI, so the caller still gets one row whose Data is null
        // rather than an exception.
        Object value = null;
        int uri_type = uriMatcher.match(uri);

        switch (uri_type) {
            case 2:
                value = m_settings.getSyncContactsPermissionState();
                break;

            case 8:
                // The boolean is returned as 1 or 0 so callers can read it with getInt; code 19
                // below does the same.
                value = (m_settings.getRegisterGCMDeviceId() ? 1 : 0);
                break;
            case 7:
                value = m_settings.getGCMDeviceId();
                break;

            case 23:
                value = m_settings.getRegisteredGCMDeviceId();
                break;

            case 15:
                value = m_settings.getBadgeCount();

                break;
            case 19:
                value = m_sbIsLockedDB.get() ? 1 : 0;
                break;

            case 24:
                value = m_settings.getLog();
                break;

            case 25:
                // For .../log/3 the last segment "3" becomes index 3.
                long index = Long.parseLong(uri.getLastPathSegment());
                value = m_settings.getLog(index);
                break;

            case 26:
                value = m_settings.getNumLog();
                break;

            case 27:
                // Read from the static field, not AppSettings, so the value does not survive the
                // class being reloaded.
                value = s_nCountNewMessages;
                break;

            case 28:
                value = m_settings.isLogoutOccurredExternally();
                break;

            case 29:

                value = m_settings.getCurrentDBVersion();
                break;
        }

        // The result is returned as a single-row cursor with one "Data" column
        String[] columns = {"Data"};
        Object[] row = {value};
        // Each query builds a new cursor; the caller's projection, selection and sortOrder are
        // ignored.
        MatrixCursor cursor = new MatrixCursor(columns);
        cursor.addRow(row);

        return cursor;
    }

    @Override
    public int update(@NonNull Uri uri,
                      ContentValues contentValues,
                      String selection, String[] selectionArgs) {

        // Each handled code reads "KEY_DATA"; when it is absent getAsInteger or getAsBoolean
        // returns null, and unboxing that into a primitive throws NullPointerException.
        int uri_type = uriMatcher.match(uri);

        switch (uri_type) {
            case 2:
                int nPermission = contentValues.getAsInteger("KEY_DATA");
                m_settings.setSyncContactsPermissionState(nPermission);
                break;

            case 8:
                boolean bRegister = contentValues.getAsBoolean("KEY_DATA");
                m_settings.setRegisterGCMDeviceId(bRegister);
                break;

            case 15:
                int nBadgeCount = contentValues.getAsInteger("KEY_DATA");
                m_settings.setBadgeCount(nBadgeCount);
                break;

            case 7:
                String strDevID = null;
                strDevID = contentValues.getAsString("KEY_DATA");
                m_settings.setGCMDeviceId(strDevID);
                break;

            case 23:
                String strRegisteredDevID = null;
                strRegisteredDevID = contentValues.getAsString("KEY_DATA");
                m_settings.setRegisteredGCMDeviceId(strRegisteredDevID);
                break;

            case 19:
                boolean bLocked = contentValues.getAsBoolean("KEY_DATA");
                // Updates the in-memory flag only; queries on code 19 read it back.
                m_sbIsLockedDB.set(bLocked);
                break;

            case 24:
                m_settings.setLog(contentValues.getAsString("KEY_DATA"));
                break;

            case 25:
                String logText = contentValues.getAsString("KEY_DATA");
                long index = Long.parseLong(uri.getLastPathSegment());
                m_settings.setLog(logText, index);
                break;

            case 26:
                long numLog = contentValues.getAsLong("KEY_DATA");
                m_settings.setNumLog(numLog);
                break;

            case 27:
                // Assigned as an Integer without unboxing, so a missing KEY_DATA stores null and a
                // later query returns null Data.
                s_nCountNewMessages = contentValues.getAsInteger("KEY_DATA");
                break;

            case 28:
                int state = contentValues.getAsInteger("KEY_DATA");
                m_settings.setIsLogoutOccurredExternally(state);
                break;

            case 29:
                // Read as an Integer and widened to long for setCurrentDBVersion.
                long nVers = contentValues.getAsInteger("KEY_DATA");
                m_settings.setCurrentDBVersion(nVers);
                break;
        }


        // Reports zero rows even when a setting was written, so callers cannot use the count to
        // detect success.
        return 0;

    }

}
