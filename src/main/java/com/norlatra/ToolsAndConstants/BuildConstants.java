/*
 * Holds build-wide constants that the rest of the app reads: account type, provider authority
 * strings, server endpoint URLs, client identifiers, locale, country and feature switches, plus
 * two helpers for a localized string and a contact intent.
 */
package com.norlatra.ToolsAndConstants;

import android.content.Context;
import android.content.Intent;

import com.norlatra.Activities.ComposerActivity;
import com.norlatra.R;
import com.norlatra.utils.Log;

/**
 * This class allows you to manipulate constants which relate to your application
 */

public class BuildConstants {

    public static final String ACCOUNT_TYPE = "com.example.mail";
    public static final String APP_SETTINGS_AUTHORITY = "com.example.mail.ContentProviders.AppSettingsContentProvider";
    public static final String AUTHAPI = "https://api.mailservice.example/authapiv1";
    public static final String COMPANY_NAME = "EXAMPLE MAIL";

    public static final String COUNTRY = "MX";

    public static final String DATA_BASE_AUTHORITY = "com.example.mail.ContentProviders.DataBaseContentProvider";

    public static final String DATE_STORE_RELEASE = "10-04-2017";

    /**
     * Not a compile-time constant, so it is set in the static block below, and the first read of
     * it runs that block, including the debug log.
     */
    public static final UserAppSettings.AppLanguage DEFAULT_VALUE_SET_LANGUAGE;

    public static final boolean IS_TELMEX_BUILD = true;

    static {
        Log.d("dev", "IS_ACME_BUILD");

        // A static final field must be assigned exactly once during class initialization; this is
        // the only assignment.
        DEFAULT_VALUE_SET_LANGUAGE = UserAppSettings.AppLanguage.SPANISH;
    }
    public static final String IMAPRESTAPI = "https://api.mailservice.example/imaprestapiv12/imap";
    public static final boolean IS_ACCES_M2W_CLOUD = false;
    public static final boolean IS_ALL_FILTER_MODE = true;
    public static final boolean IS_ALLOW_LOGIN = false;
    public static final String LOCALE = "es";
    public static final String MEDIA_FILE_CONTRACT_AUTHORITY = "com.example.mail.content.media";
    public static final String MEDIA_FILE_CONTRACT_CONTENT_TYPE = "/vnd.com.example.mail.content.media";
    public static final String MEDIA_FILE_CONTRACT_MEDIA_COLUMNS_CONTENT_ITEM_TYPE = "/vnd.com.example.mail.content.media_files";
    public static final String MEDIA_FILE_CONTRACT_MEDIA_COLUMNS_CONTENT_TYPE = "/vnd.com.example.mail.content.media_files";
    public static final String O_AUTH_APP_ID = "YOUR_O_AUTH_APP_ID";
    public static final String O_AUTH_APP_ID_OUTLOOK = "YOUR_O_AUTH_APP_ID_OUTLOOK";
    public static final String OUTLOOK_CLIENT_ID = "YOUR_OUTLOOK_CLIENT_ID";

    /**
     * Prefix string for device IDs.
     */
    public static final String PREFIX_DEVICE_ID = "example-";

    public static final String RESTAPI = "https://api.mailservice.example/restapiv12";
    public static final String SAMPLE_GROUP_NAME = "Example Mail";
    public static final String SERVER_CLIENT_ID = "YOUR_SERVER_CLIENT_ID";
    public static final String SUPPORT_EMAIL = "support@mailservice.example";
    public static final String SYNCAPI = "https://api.mailservice.example/syncrestapiv12";
    public static final String USER_SETTINGS_AUTHORITY = "com.example.mail.ContentProviders.UserSettingsContentProvider";
    /**
     * Version string sent to the server, kept separate from the app's own version.
     */
    public static final String VERSION_FOR_SERVER = "10";

    /**
     * Returns the localized unread-filter label from resources.
     */
    public static String getUnreadSceleton(Context context) {
        return context.getString(R.string.quickview_filter_unread);
    }

    /**
     * Builds the contact-us intent through ComposerActivity's FAQ intent builder.
     */
    public static Intent prepareContactUsIntent(Context context) {
        return ComposerActivity.prepareIntentForFAQ(context);
    }
}
