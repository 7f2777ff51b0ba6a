/*
 * Exposes the app's user settings to callers through the ContentResolver API, one setting per Uri
 * path. Each public Uri constant names one setting. The static UriMatcher maps that path to an
 * integer code, and query and update switch on the code to call the matching getter or setter on
 * the UserAppSettings instance built in onCreate. Reads come back as a one-row, one-column
 * MatrixCursor holding whatever the getter returned. Writes take the new value from the "KEY_DATA"
 * entry of the ContentValues, as a Long, an Integer or a String, and turn strings into enum
 * constants where the setter needs one. delete, insert and getType do no work, so settings can
 * only be read one at a time, written one at a time, or reset together.
 */
package com.norlatra.ContentProviders;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norlatra.ToolsAndConstants.ActionSwipe;
import com.norlatra.ToolsAndConstants.UserAppSettings;

/**
 * Routes every read and write through the same integer codes, so a setting must sit at the same
 * code in the matcher, in query and in update to round-trip. For example, light_color is code 5,
 * which query answers with getLightColor and update handles with setLightColor.
 */
public class UserSettingsContentProvider extends ContentProvider
{
    /**
     * Matched as code 23, which only update handles, by restoring defaults without reading any
     * values. query has no case 23, so querying this Uri yields a single row whose Data cell is
     * null.
     */
    public static final Uri SET_DEFAULT_SETTINGS_URI = Uri.parse("content://com.example.ContentProviders.UserSettingsContentProvider/set_default_settings");

    /**
     * These notification Uris resolve to codes 1, 52, 2, 3, 4, 5 and 6 in declaration order. Each
     * path segment must stay character-for-character identical to its addURI string, including the
     * spelling of is_costomize_per_acount_notifications, or match returns NO_MATCH.
     */
    public static final Uri IS_SHOWING_NOTIFICATIONS_URI = Uri.parse("content://com.example.ContentProviders.UserSettingsContentProvider/is_show_notifications");
    public static final Uri IS_CUSTOMIZE_PER_ACCOUNT_NOTIFICATIONS_URI = Uri.parse("content://com.example.ContentProviders.UserSettingsContentProvider/is_costomize_per_acount_notifications");
    public static final Uri IS_PLAYING_NOTIFICATIONS_SOUND_URI = Uri.parse("content://com.example.ContentProviders.UserSettingsContentProvider/is_playing_notifications_sound");
    /**
     * Both tone settings are written as plain strings from KEY_DATA (codes 3 and 4), not as longs
     * or enum names.
     */
    public static final Uri TONE_INCOMING_MESSAGES_URI = Uri.parse("content://com.example.ContentProviders.UserSettingsContentProvider/tone_incoming_messages");
    public static final Uri TONE_OUTGOING_MESSAGES_URI = Uri.parse("content://com.example.ContentProviders.UserSettingsContentProvider/tone_outgoing_messages");
    /**
     * Light color (code 5) and vibrate (code 6) are written by enum constant name. The KEY_DATA
     * string must equal a LightColorNotification or Vibration constant name exactly.
     */
    public static final Uri LIGHT_COLOR_URI = Uri.parse("content://com.example.ContentProviders.UserSettingsContentProvider/light_color");
    public static final Uri VIBRATE_URI = Uri.parse("content://com.example.ContentProviders.UserSettingsContentProvider/vibrate");
    /**
     * Codes 7 to 11 cover links, BCC, password saving, login and password. Login and password (10
     * and 11) are read from KEY_DATA as strings; the other three are read as longs.
     */
    public static final Uri IS_OPEN_LINKS_IN_BROWSER_URI = Uri.parse("content://com.example.ContentProviders.UserSettingsContentProvider/is_open_links_in_browser");
    public static final Uri IS_BBC_MYSELF_URI = Uri.parse("content://com.example.ContentProviders.UserSettingsContentProvider/is_bbc_myself");
    public static final Uri IS_SAVE_PASSWORD_URI = Uri.parse("content://com.example.ContentProviders.UserSettingsContentProvider/is_save_password");
    public static final Uri USER_LOGIN_URI = Uri.parse("content://com.example.ContentProviders.UserSettingsContentProvider/user_login");
    public static final Uri USER_PASSWORD_URI = Uri.parse("content://com.example.ContentProviders.UserSettingsContentProvider/user_password");
    /**
     * App lock (code 12) takes a long and the PIN (code 13) takes a string. Fingerprint, declared
     * just below, was registered later as code 49.
     */
    public static final Uri IS_APP_LOCK_URI = Uri.parse("content://com.example.ContentProviders.UserSettingsContentProvider/is_app_lock");
    public static final Uri USER_PIN_URI = Uri.parse("content://com.example.ContentProviders.UserSettingsContentProvider/user_pin");

    public static final Uri IS_FINGERPRINT_URI = Uri.parse("content://com.example.ContentProviders.UserSettingsContentProvider/is_fingerprint");

    /**
     * Avatar size (14) and snippet size (15) are written as ContactImage and Snippets enum names.
     * The flags from is_swipe_actions through is_allow_undo_actions (16 to 22) are written as
     * longs.
     */
    public static final Uri USER_AVATAR_SIZE_URI = Uri.parse("content://com.example.ContentProviders.UserSettingsContentProvider/user_avatar_size");
    public static final Uri USER_SNIPPETS_SIZE_URI = Uri.parse("content://com.example.ContentProviders.UserSettingsContentProvider/user_snippets_size");
    public static final Uri IS_SWIPE_ACTIONS_URI = Uri.parse("content://com.example.ContentProviders.UserSettingsContentProvider/is_swipe_actions");
    public static final Uri IS_AUTOFIT_MESSAGES_URI = Uri.parse("content://com.example.ContentProviders.UserSettingsContentProvider/is_autofit_messages");
    public static final Uri IS_CONF_BEFORE_DELETING_URI = Uri.parse("content://com.example.ContentProviders.UserSettingsContentProvider/is_conf_before_deleting");
    public static final Uri IS_CONF_BEFORE_SENDING_URI = Uri.parse("content://com.example.ContentProviders.UserSettingsContentProvider/is_conf_before_sending");
    public static final Uri IS_CONF_BEFORE_MOVING_URI = Uri.parse("content://com.example.ContentProviders.UserSettingsContentProvider/is_conf_before_moving");
    public static final Uri IS_CONF_BEFORE_MARKING_SPAM_URI = Uri.parse("content://com.example.ContentProviders.UserSettingsContentProvider/is_conf_before_marking_spam");
    public static final Uri IS_ALLOW_UNDO_ACTIONS_URI = Uri.parse("content://com.example.ContentProviders.UserSettingsContentProvider/is_allow_undo_actions");

    /**
     * Quick reply and quick responses map to codes 48 and 51. Their codes are out of sequence with
     * their neighbours, so the numbers reveal nothing about grouping.
     */
    public static final Uri IS_ALLOW_QUICK_REPLY_URI = Uri.parse("content://com.example.ContentProviders.UserSettingsContentProvider/is_allow_quick_reply_actions");
    public static final Uri IS_ALLOW_QUICK_RESPONSES_URI = Uri.parse("content://com.example.ContentProviders.UserSettingsContentProvider/is_allow_quick_responses");

    /**
     * Code 42. update stores it through setSyncSettingsCustomizePerAccount, a setter whose name
     * lacks the "Is" prefix that its getter carries.
     */
    public static final Uri IS_SYNC_SETTINGS_CUSTOMIZE_PER_ACCOUNT_URI = Uri.parse("content://com.example.ContentProviders.UserSettingsContentProvider/is_sync_settings_customize_per_account");

    /**
     * Code 24. Written as an AppLanguage enum name, so a KEY_DATA value that is no constant name
     * makes valueOf throw.
     */
    public static final Uri LANGUAGE_URI = Uri.parse("content://com.example.ContentProviders.UserSettingsContentProvider/language");

    /**
     * Codes 25 to 27. Each notification action is written as a long, not as an enum name, unlike
     * the four swipe actions below.
     */
    public static final Uri F_NOTIFICATION_ACTION_URI = Uri.parse("content://com.example.ContentProviders.UserSettingsContentProvider/f_notification_action");
    public static final Uri S_NOTIFICATION_ACTION_URI = Uri.parse("content://com.example.ContentProviders.UserSettingsContentProvider/s_notification_action");
    public static final Uri T_NOTIFICATION_ACTION_URI = Uri.parse("content://com.example.ContentProviders.UserSettingsContentProvider/t_notification_action");

    /**
     * Codes 28 to 31. All four swipe directions are written as ActionSwipe.ActionName constant
     * names parsed with valueOf.
     */
    public static final Uri RS_SWIPE_ACTION_URI = Uri.parse("content://com.example.ContentProviders.UserSettingsContentProvider/rs_swipe_action");
    public static final Uri RL_SWIPE_ACTION_URI = Uri.parse("content://com.example.ContentProviders.UserSettingsContentProvider/rl_swipe_action");
    public static final Uri LL_SWIPE_ACTION_URI = Uri.parse("content://com.example.ContentProviders.UserSettingsContentProvider/ll_swipe_action");
    public static final Uri LS_SWIPE_ACTION_URI = Uri.parse("content://com.example.ContentProviders.UserSettingsContentProvider/ls_swipe_action");

    /**
     * Default account (code 32) is passed through as a raw string. Prefetch (code 33) is a long
     * flag.
     */
    public static final Uri DEFAULT_ACCOUNT_URI = Uri.parse("content://com.example.ContentProviders.UserSettingsContentProvider/default_account");
    public static final Uri PREFETCH_EMAILS_URI = Uri.parse("content://com.example.ContentProviders.UserSettingsContentProvider/prefetch_emails");

    /**
     * Codes 34, 35, 36 and, registered at the end of the matcher, 54 for the delivery receipt. All
     * four are long flags in update.
     */
    public static final Uri IS_AUTO_DETECT_MISSING_ATTACHMENTS_URI = Uri.parse("content://com.example.ContentProviders.UserSettingsContentProvider/is_auto_detect_missing_attachments");
    public static final Uri IS_AUTO_DETECT_HIGH_URGENCY_URI = Uri.parse("content://com.example.ContentProviders.UserSettingsContentProvider/is_auto_detect_high_urgency");
    public static final Uri IS_REQUEST_READ_RECEIPT_URI = Uri.parse("content://com.example.ContentProviders.UserSettingsContentProvider/is_request_read_receipt");
    public static final Uri IS_REQUEST_DELIVERY_RECEIPT_URI = Uri.parse("content://com.example.ContentProviders.UserSettingsContentProvider/is_request_delivery_receipt");

    /**
     * Codes 37 to 40, then 55 for undo_timer and 56 for theme. auto_advance, undo_timer and theme
     * are written as enum names; the other three are long flags.
     */
    public static final Uri IS_SHOW_CC_BCC_URI = Uri.parse("content://com.example.ContentProviders.UserSettingsContentProvider/is_show_cc_bcc");
    public static final Uri IS_HIDE_TOP_HEADER_AND_COMPOSE_URI = Uri.parse("content://com.example.ContentProviders.UserSettingsContentProvider/is_hide_top_header_and_compose");
    public static final Uri IS_HIDE_TOP_HEADER_URI = Uri.parse("content://com.example.ContentProviders.UserSettingsContentProvider/is_hide_top_header");
    public static final Uri AUTO_ADVANCE_URI = Uri.parse("content://com.example.ContentProviders.UserSettingsContentProvider/auto_advance");
    public static final Uri UNDO_TIMER_URI = Uri.parse("content://com.example.ContentProviders.UserSettingsContentProvider/undo_timer");
    public static final Uri THEME_URI = Uri.parse("content://com.example.ContentProviders.UserSettingsContentProvider/theme");

    /**
     * Sync frequency is code 41, written as a SyncFrequency enum name. Hiding quoted text is code
     * 43, a long flag.
     */
    public static final Uri SYNC_FREQUENCY_URI = Uri.parse("content://com.example.ContentProviders.UserSettingsContentProvider/sync_frequency");
    public static final Uri IS_HIDE_QUOTED_TEXT_URI = Uri.parse("content://com.example.ContentProviders.UserSettingsContentProvider/is_hide_quoted_text");

    /**
     * Badge counter settings map to codes 44, 45 and 46, each written as a long.
     */
    public static final Uri IS_SHOW_BADGE_COUNTER_URI = Uri.parse("content://com.example.ContentProviders.UserSettingsContentProvider/is_show_badge_counter");
    public static final Uri IS_ALL_ACCOUNT_BADGE_COUNTER_URI = Uri.parse("content://com.example.ContentProviders.UserSettingsContentProvider/is_all_account_badge_counter");
    public static final Uri IS_SHOW_NEW_EMAIL_ONLY_BADGE_COUNTER_URI = Uri.parse("content://com.example.ContentProviders.UserSettingsContentProvider/is_show_new_email_only_badge_counter");

    /**
     * Code 47. It is the only setting whose update reads KEY_DATA with getAsInteger and passes an
     * int, to setDaysOfMailToSyn. Its query reads getDaysOfMailToSync.
     */
    public static final Uri DAY_TO_SYNC_URI = Uri.parse("content://com.example.ContentProviders.UserSettingsContentProvider/day_to_sync");

    /**
     * Per-account signature is code 50 and auto insert is code 53, both long flags.
     */
    public static final Uri SIGNATURE_PER_ACCOUNT_URI = Uri.parse("content://com.example.ContentProviders.UserSettingsContentProvider/signature_per_account");
    public static final Uri SIGNATURE_AUTO_INSERT_URI = Uri.parse("content://com.example.ContentProviders.UserSettingsContentProvider/signature_auto_insert");

    /**
     * Shared by all provider instances and filled once in the static initializer. Its integer
     * codes are the only link between a Uri and the switch cases in query and update.
     */
    private static final UriMatcher uriMatcher;

    static
    {
        // With NO_MATCH as the root code, match returns that constant (-1) for any Uri not
        // registered below. query then reaches its default branch, and update matches no case at
        // all.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        // Every registration uses a literal path with no wildcards, so only these exact
        // single-segment paths match. Paths with extra segments or ids do not. Codes have to be
        // unique across the block; reusing one would send two Uris to the same getter and setter.
        uriMatcher.addURI("com.example.ContentProviders.UserSettingsContentProvider", "is_show_notifications", 1);
        uriMatcher.addURI("com.example.ContentProviders.UserSettingsContentProvider", "is_costomize_per_acount_notifications", 52);
        uriMatcher.addURI("com.example.ContentProviders.UserSettingsContentProvider", "is_playing_notifications_sound", 2);
        uriMatcher.addURI("com.example.ContentProviders.UserSettingsContentProvider", "tone_incoming_messages", 3);
        uriMatcher.addURI("com.example.ContentProviders.UserSettingsContentProvider", "tone_outgoing_messages", 4);
        uriMatcher.addURI("com.example.ContentProviders.UserSettingsContentProvider", "light_color", 5);
        uriMatcher.addURI("com.example.ContentProviders.UserSettingsContentProvider", "vibrate", 6);

        uriMatcher.addURI("com.example.ContentProviders.UserSettingsContentProvider", "is_open_links_in_browser", 7);
        uriMatcher.addURI("com.example.ContentProviders.UserSettingsContentProvider", "is_bbc_myself", 8);
        uriMatcher.addURI("com.example.ContentProviders.UserSettingsContentProvider", "is_save_password", 9);
        uriMatcher.addURI("com.example.ContentProviders.UserSettingsContentProvider", "user_login", 10);
        uriMatcher.addURI("com.example.ContentProviders.UserSettingsContentProvider", "user_password", 11);

        uriMatcher.addURI("com.example.ContentProviders.UserSettingsContentProvider", "is_app_lock", 12);
        // is_fingerprint is registered as code 49 next to the app lock entries, far from its
        // numeric neighbours. The switch cases key on the number, not on this position.
        uriMatcher.addURI("com.example.ContentProviders.UserSettingsContentProvider", "is_fingerprint", 49);
        uriMatcher.addURI("com.example.ContentProviders.UserSettingsContentProvider", "user_pin", 13);

        uriMatcher.addURI("com.example.ContentProviders.UserSettingsContentProvider", "user_avatar_size", 14);
        uriMatcher.addURI("com.example.ContentProviders.UserSettingsContentProvider", "user_snippets_size", 15);

        uriMatcher.addURI("com.example.ContentProviders.UserSettingsContentProvider", "is_swipe_actions", 16);
        uriMatcher.addURI("com.example.ContentProviders.UserSettingsContentProvider", "is_autofit_messages", 17);
        uriMatcher.addURI("com.example.ContentProviders.UserSettingsContentProvider", "is_conf_before_deleting", 18);
        uriMatcher.addURI("com.example.ContentProviders.UserSettingsContentProvider", "is_conf_before_sending", 19);
        uriMatcher.addURI("com.example.ContentProviders.UserSettingsContentProvider", "is_conf_before_moving", 20);
        uriMatcher.addURI("com.example.ContentProviders.UserSettingsContentProvider", "is_conf_before_marking_spam", 21);
        uriMatcher.addURI("com.example.ContentProviders.UserSettingsContentProvider", "is_allow_undo_actions", 22);

        // Quick reply uses code 48 and quick responses uses code 51, matching cases 48 and 51 in
        // both switches.
        uriMatcher.addURI("com.example.ContentProviders.UserSettingsContentProvider", "is_allow_quick_reply_actions", 48);
        uriMatcher.addURI("com.example.ContentProviders.UserSettingsContentProvider", "is_allow_quick_responses", 51);

        // Code 23 has no query case. Querying it returns a null Data cell; updating it resets all
        // settings.
        uriMatcher.addURI("com.example.ContentProviders.UserSettingsContentProvider", "set_default_settings", 23);

        uriMatcher.addURI("com.example.ContentProviders.UserSettingsContentProvider", "language", 24);
        // Code 42 is placed next to language here, but the switches list it after sync frequency
        // (41).
        uriMatcher.addURI("com.example.ContentProviders.UserSettingsContentProvider", "is_sync_settings_customize_per_account", 42);

        uriMatcher.addURI("com.example.ContentProviders.UserSettingsContentProvider", "f_notification_action", 25);
        uriMatcher.addURI("com.example.ContentProviders.UserSettingsContentProvider", "s_notification_action", 26);
        uriMatcher.addURI("com.example.ContentProviders.UserSettingsContentProvider", "t_notification_action", 27);

        uriMatcher.addURI("com.example.ContentProviders.UserSettingsContentProvider", "rs_swipe_action", 28);
        uriMatcher.addURI("com.example.ContentProviders.UserSettingsContentProvider", "rl_swipe_action", 29);
        uriMatcher.addURI("com.example.ContentProviders.UserSettingsContentProvider", "ll_swipe_action", 30);
        uriMatcher.addURI("com.example.ContentProviders.UserSettingsContentProvider", "ls_swipe_action", 31);

        uriMatcher.addURI("com.example.ContentProviders.UserSettingsContentProvider", "default_account", 32);
        uriMatcher.addURI("com.example.ContentProviders.UserSettingsContentProvider", "prefetch_emails", 33);

        uriMatcher.addURI("com.example.ContentProviders.UserSettingsContentProvider", "is_auto_detect_missing_attachments", 34);
        uriMatcher.addURI("com.example.ContentProviders.UserSettingsContentProvider", "is_auto_detect_high_urgency", 35);
        uriMatcher.addURI("com.example.ContentProviders.UserSettingsContentProvider", "is_request_read_receipt", 36);

        uriMatcher.addURI("com.example.ContentProviders.UserSettingsContentProvider", "is_show_cc_bcc", 37);
        uriMatcher.addURI("com.example.ContentProviders.UserSettingsContentProvider", "is_hide_top_header_and_compose", 38);
        uriMatcher.addURI("com.example.ContentProviders.UserSettingsContentProvider", "is_hide_top_header", 39);
        uriMatcher.addURI("com.example.ContentProviders.UserSettingsContentProvider", "auto_advance", 40);
        uriMatcher.addURI("com.example.ContentProviders.UserSettingsContentProvider", "sync_frequency", 41);
        uriMatcher.addURI("com.example.ContentProviders.UserSettingsContentProvider", "is_hide_quoted_text", 43);
        uriMatcher.addURI("com.example.ContentProviders.UserSettingsContentProvider", "is_show_badge_counter", 44);

        uriMatcher.addURI("com.example.ContentProviders.UserSettingsContentProvider", "is_all_account_badge_counter", 45);
        uriMatcher.addURI("com.example.ContentProviders.UserSettingsContentProvider", "is_show_new_email_only_badge_counter", 46);

        // Registered as code 47. Its update reads an Integer, unlike the Long used by most flags.
        uriMatcher.addURI("com.example.ContentProviders.UserSettingsContentProvider","day_to_sync", 47);

        uriMatcher.addURI("com.example.ContentProviders.UserSettingsContentProvider","signature_per_account", 50);
        uriMatcher.addURI("com.example.ContentProviders.UserSettingsContentProvider","signature_auto_insert", 53);

        // The last three codes, 54 to 56, extend the sequence and must be matched by the new cases
        // at the end of both switches.
        uriMatcher.addURI("com.example.ContentProviders.UserSettingsContentProvider","is_request_delivery_receipt", 54);
        uriMatcher.addURI("com.example.ContentProviders.UserSettingsContentProvider","undo_timer", 55);
        uriMatcher.addURI("com.example.ContentProviders.UserSettingsContentProvider","theme", 56);
    }

    /**
     * Null until onCreate runs. Android calls onCreate on the main thread before it delivers any
     * query or update to a provider, and both of those methods dereference this field without a
     * check.
     */
    private UserAppSettings mUserSettings = null;

    /**
     * A ContentProvider must keep a public no-argument constructor so the system can instantiate
     * it from the manifest. All setup happens in onCreate instead.
     */
    public UserSettingsContentProvider()
    {

    }

    /**
     * Deletes nothing and reports zero affected rows for every Uri. Settings are reset through
     * update on SET_DEFAULT_SETTINGS_URI, not through delete.
     */
    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs)
    {
        // Implement this to handle requests to delete one or more rows.
        return 0;
    }

    /**
     * Returns null for every Uri, so no MIME type is advertised for any setting path.
     */
    @Nullable
    @Override
    public String getType(@NonNull Uri uri)
    {
        // Implement this to handle requests for the MIME type of the data
        // at the given URI.
        return null;
    }


    /**
     * Inserts nothing and returns null. New values are written through update on an existing
     * setting Uri instead.
     */
    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, ContentValues values)
    {
        // Implement this to handle requests to insert a new row.
        return null;
    }

    /**
     * Returning true tells the system the provider loaded and may receive calls.
     */
    @Override
    public boolean onCreate()
    {
        // getContext is non-null from onCreate onward. The settings object is built once here and
        // then reused by every query and update call.
        mUserSettings = new UserAppSettings(getContext());

        return true;
    }

    /**
     * Ignores projection, selection, selectionArgs and sortOrder. Only the Uri path decides which
     * single value is returned.
     */
    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder)
    {
        // Stays null when the code has no case, which covers code 23, NO_MATCH and any unlisted
        // number. A null still becomes a row in the cursor below.
        Object result = null;
        // The case order follows the codes, not the Uri declaration order. For example, code 52
        // for the per-account notification flag sits near the end.
        switch (uriMatcher.match(uri))
        {
            case 1:
                result = mUserSettings.getIsShowingNotification();
                break;
            case 2:
                result = mUserSettings.getIsPlayingNotificationSound();
                break;
            case 3:
                result = mUserSettings.getToneIncomingMessages();
                break;
            case 4:
                result = mUserSettings.getToneOutgoingMessages();
                break;
            case 5:
                result = mUserSettings.getLightColor();
                break;
            case 6:
                result = mUserSettings.getVibrate();
                break;
            case 7:
                result = mUserSettings.getIsOpenLinksInBrowser();
                break;
            case 8:
                result = mUserSettings.getIsBbcMyself();
                break;
            case 9:
                result = mUserSettings.getIsSavePassword();
                break;
            case 10:
                result = mUserSettings.getUserLogin();
                break;
            case 11:
                result = mUserSettings.getUserPassword();
                break;
            case 12:
                result = mUserSettings.getIsAppLock();
                break;
            case 13:
                result = mUserSettings.getUserPin();
                break;
            case 14:
                result = mUserSettings.getUserAvatarSize();
                break;
            case 15:
                result = mUserSettings.getUserSnippetsSize();
                break;
            case 16:
                result = mUserSettings.getIsSwipeActions();
                break;
            case 17:
                result = mUserSettings.getIsAutofitMessages();
                break;
            case 18:
                result = mUserSettings.getIsConfBeforeDeleting();
                break;
            case 19:
                result = mUserSettings.getIsConfBeforeSending();
                break;
            case 20:
                result = mUserSettings.getIsConfBeforeMoving();
                break;
            case 21:
                result = mUserSettings.getIsConfBeforeMarkingSpam();
                break;
            case 22:
                result = mUserSettings.getIsAllowUndoActions();
                break;
            // There is no case 23 between 22 and 24, so the set_default_settings Uri falls to
            // default and yields null.
            case 24:
                result = mUserSettings.getLanguage();
                break;
            case 25:
                result = mUserSettings.getFNotificationAction();
                break;
            case 26:
                result = mUserSettings.getSNotificationAction();
                break;
            case 27:
                result = mUserSettings.getTNotificationAction();
                break;
            case 28:
                result = mUserSettings.getRSSwipeAction();
                break;
            case 29:
                result = mUserSettings.getRLSwipeAction();
                break;
            case 30:
                result = mUserSettings.getLLSwipeAction();
                break;
            case 31:
                result = mUserSettings.getLSSwipeAction();
                break;
            case 32:
                // The default account value comes back as whatever getDefaultAccountEmail returns.
                // In update, the same code stores the raw KEY_DATA string.
                result = mUserSettings.getDefaultAccountEmail();
                break;
            case 33:
                result = mUserSettings.getIsPrefetchEmails();
                break;
            case 34:
                result = mUserSettings.getIsAutoDetectMissingAttachments();
                break;
            case 35:
                result = mUserSettings.getIsAutoDetectHighUrgency();
                break;
            case 36:
                result = mUserSettings.getIsRequestReadReceipt();
                break;
            case 37:
                result = mUserSettings.getIsShowCcBcc();
                break;
            case 38:
                result = mUserSettings.getIsHideTopHeaderAndCompose();
                break;
            case 39:
                result = mUserSettings.getIsHideTopHeader();
                break;
            case 40:
                result = mUserSettings.getAutoAdvance();
                break;
            case 41://SYNC_FREQUENCY_URI
                result = mUserSettings.getSyncFrequency();
                break;
            case 42://IS_SYNC_SETTINGS_CUSTOMIZE_PER_ACCOUNT_URI
                result = mUserSettings.getIsSyncSettingsCustomizePerAccount();
                break;
            case 43:
                result = mUserSettings.getIsHideQuotedText();
                break;
            case 44:
                result = mUserSettings.getIsShowBadgeCounter();
                break;
            case 45:
                result = mUserSettings.getIsAllAccountBadgeCounter();
                break;
            case 46:
                result = mUserSettings.getIsShowNewEmailOnlyBadgeCounter();
                break;
            case 47:
                // Code 47 is read through getDaysOfMailToSync. Writes go through
                // setDaysOfMailToSyn, with a different spelling.
                result = mUserSettings.getDaysOfMailToSync();
                break;
            case 48:
                result = mUserSettings.getIsAllowQuickReplyActions();
                break;
            case 49:
                result = mUserSettings.getIsFingerPrint();
                break;
            case 50:
                result = mUserSettings.getIsSignaturePerAccount();
                break;
            case 51:
                result = mUserSettings.getIsAllowQuickReseponses();
                break;
            case 52:
                // Code 52 belongs to the is_costomize_per_acount_notifications path, although it
                // is registered second in the matcher.
                result = mUserSettings.getIsCostomizePerAccountNotification();
                break;
            case 53:
                result = mUserSettings.getIsSignatureAutoInsert();
                break;
            case 54:
                result = mUserSettings.getIsRequestDeliveryReceipt();
                break;
            case 55:
                result = mUserSettings.getUndoTimer();
                break;
            case 56:
                result = mUserSettings.getTheme();
                break;
            // Reached for NO_MATCH and for code 23. result stays null, and the cursor still gets
            // one row.
            default:
                break;
        }

        // Callers read the value from the single column named "Data", at index 0, after moving to
        // the first row.
        String[] columnNames = {"Data"};
        // The getter's return value goes in unchanged, boxed as an Object. For example, a true
        // flag or a string tone lands in the one cell as returned, and the cursor's typed getters
        // convert it on read.
        Object[] columnData = {result};
        MatrixCursor mCursor = new MatrixCursor(columnNames);
        // Exactly one row is added even when result is null. A caller that finds a row cannot tell
        // a stored null apart from an unknown Uri.
        mCursor.addRow(columnData);

        return mCursor;
    }

    /**
     * Updates one setting from values.get("KEY_DATA"), or resets all settings for code 23.
     * selection and selectionArgs are ignored.
     */
    @Override
    public int update(@NonNull Uri uri, ContentValues values, String selection,
            String[] selectionArgs)
    {
        // data receives the unboxed result of getAsLong. ContentValues.getAsLong returns null when
        // KEY_DATA is absent or cannot be converted, and unboxing null into a long throws
        // NullPointerException. Callers must therefore always supply a numeric KEY_DATA for these
        // cases.
        long data;
        // Used for the settings written as raw strings: tones, login, password and PIN. Enum-typed
        // settings parse their string inline instead.
        String stringData;
        // An unmatched Uri hits no case, and there is no default, so nothing is written.
        switch (uriMatcher.match(uri))
        {
            case 1:
                // ContentValues.getAsLong also accepts other Number types and numeric strings. An
                // Integer 1 or the string "1" both arrive here as 1L.
                data = values.getAsLong("KEY_DATA");
                mUserSettings.setIsShowingNotification(data);
                break;
            case 2:
                data = values.getAsLong("KEY_DATA");
                mUserSettings.setIsPlayingNotificationSound(data);
                break;
            case 3:
                stringData = values.getAsString("KEY_DATA");
                mUserSettings.setToneIncomingMessages(stringData);
                break;
            case 4:
                stringData = values.getAsString("KEY_DATA");
                mUserSettings.setToneOutgoingMessages(stringData);
                break;
            case 5:
                // Enum.valueOf requires the exact, case-sensitive constant name. A misspelled name
                // throws IllegalArgumentException, and a missing KEY_DATA passes null, which
                // throws NullPointerException.
                UserAppSettings.LightColorNotification lightColorNotification = UserAppSettings.LightColorNotification.valueOf(values.getAsString("KEY_DATA"));
                mUserSettings.setLightColor(lightColorNotification);
                break;
            case 6:
                UserAppSettings.Vibration vibration = UserAppSettings.Vibration.valueOf(values.getAsString("KEY_DATA"));
                mUserSettings.setVibrate(vibration);
                break;
            case 7:
                data = values.getAsLong("KEY_DATA");
                mUserSettings.setIsOpenLinksInBrowser(data);
                break;
            case 8:
                data = values.getAsLong("KEY_DATA");
                mUserSettings.setIsBbcMyself(data);
                break;
            case 9:
                data = values.getAsLong("KEY_DATA");
                mUserSettings.setIsSavePassword(data);
                break;
            case 10:
                stringData = values.getAsString("KEY_DATA");
                mUserSettings.setUserLogin(stringData);
                break;
            case 11:
                stringData = values.getAsString("KEY_DATA");
                mUserSettings.setUserPassword(stringData);
                break;
            case 12:
                data = values.getAsLong("KEY_DATA");
                mUserSettings.setIsAppLock(data);
                break;
            case 13:
                stringData = values.getAsString("KEY_DATA");
                mUserSettings.setUserPin(stringData);
                break;
            case 14:
                // Avatar size is stored as a ContactImage constant, so the caller sends the
                // constant's name() string rather than a number.
                UserAppSettings.ContactImage contactImage = UserAppSettings.ContactImage.valueOf(values.getAsString("KEY_DATA"));
                mUserSettings.setUserAvatarSize(contactImage);
                break;
            case 15:
                UserAppSettings.Snippets snippets = UserAppSettings.Snippets.valueOf(values.getAsString("KEY_DATA"));
                mUserSettings.setUserSnippetsSize(snippets);
                break;
            case 16:
                data = values.getAsLong("KEY_DATA");
                mUserSettings.setIsSwipeActions(data);
                break;
            case 17:
                data = values.getAsLong("KEY_DATA");
                mUserSettings.setIsAutofitMessages(data);
                break;
            case 18:
                data = values.getAsLong("KEY_DATA");
                mUserSettings.setIsConfBeforeDeleting(data);
                break;
            case 19:
                data = values.getAsLong("KEY_DATA");
                mUserSettings.setIsConfBeforeSending(data);
                break;
            case 20:
                data = values.getAsLong("KEY_DATA");
                mUserSettings.setIsConfBeforeMoving(data);
                break;
            case 21:
                data = values.getAsLong("KEY_DATA");
                mUserSettings.setIsConfBeforeMarkingSpam(data);
                break;
            case 22:
                data = values.getAsLong("KEY_DATA");
                mUserSettings.setIsAllowUndoActions(data);
                break;
            // values is never read on this path, so the caller may pass empty ContentValues.
            case 23://SET_DEFAULT_SETTINGS_URI
                mUserSettings.setDefaultValue();
                break;
            case 24://LANGUAGE_URI
                UserAppSettings.AppLanguage language = UserAppSettings.AppLanguage.valueOf(values.getAsString("KEY_DATA"));
                mUserSettings.setLanguage(language);
                break;
            case 25://F_NOTIFICATION_ACTION_URI
                data = values.getAsLong("KEY_DATA");
                mUserSettings.setFNotificationAction(data);
                break;
            case 26://S_NOTIFICATION_ACTION_URI
                data = values.getAsLong("KEY_DATA");
                mUserSettings.setSNotificationAction(data);
                break;
            case 27://T_NOTIFICATION_ACTION_URI
                data = values.getAsLong("KEY_DATA");
                mUserSettings.setTNotificationAction(data);
                break;
            case 28://RS_SWIPE_ACTION_URI
                // All four swipe directions parse the same ActionSwipe.ActionName enum, so any
                // constant name valid for one direction is valid for the others.
                ActionSwipe.ActionName rsActionName = ActionSwipe.ActionName.valueOf(values.getAsString("KEY_DATA"));
                mUserSettings.setRSSwipeAction(rsActionName);
                break;
            case 29://RL_SWIPE_ACTION_URI
                ActionSwipe.ActionName rlActionName = ActionSwipe.ActionName.valueOf(values.getAsString("KEY_DATA"));
                mUserSettings.setRLSwipeAction(rlActionName);
                break;
            case 30://LL_SWIPE_ACTION_URI
                ActionSwipe.ActionName llActionName = ActionSwipe.ActionName.valueOf(values.getAsString("KEY_DATA"));
                mUserSettings.setLLSwipeAction(llActionName);
                break;
            case 31://LS_SWIPE_ACTION_URI
                ActionSwipe.ActionName lsActionName = ActionSwipe.ActionName.valueOf(values.getAsString("KEY_DATA"));
                mUserSettings.setLSSwipeAction(lsActionName);
                break;
            case 32:
                // The string goes straight to the setter without a local variable. A missing
                // KEY_DATA passes null through, with no exception raised here.
                mUserSettings.setDefaultAccountEmail(values.getAsString("KEY_DATA"));
                break;
            case 33:
                data = values.getAsLong("KEY_DATA");
                mUserSettings.setIsPrefetchEmails(data);
                break;
            case 34:
                data = values.getAsLong("KEY_DATA");
                mUserSettings.setIsAutoDetectMissingAttachments(data);
                break;
            case 35:
                data = values.getAsLong("KEY_DATA");
                mUserSettings.setIsAutoDetectHighUrgency(data);
                break;
            case 36:
                data = values.getAsLong("KEY_DATA");
                mUserSettings.setIsRequestReadReceipt(data);
                break;
            case 37:
                data = values.getAsLong("KEY_DATA");
                mUserSettings.setIsShowCcBcc(data);
                break;
            case 38://IS_HIDE_TOP_HEADER_AND_COMPOSE_URI
                data = values.getAsLong("KEY_DATA");
                mUserSettings.setIsHideTopHeaderAndCompose(data);
                break;
            case 39:
                data = values.getAsLong("KEY_DATA");
                mUserSettings.setIsHideTopHeader(data);
                break;
            case 40://AUTO_ADVANCE_URI
                // Auto-advance, sync frequency, undo timer and theme (codes 40, 41, 55 and 56) all
                // follow the same parse-by-name pattern as language.
                UserAppSettings.AutoAdvance autoAdvance = UserAppSettings.AutoAdvance.valueOf(values.getAsString("KEY_DATA"));
                mUserSettings.setAutoAdvance(autoAdvance);
                break;
            case 41://SYNC_FREQUENCY_URI
                UserAppSettings.SyncFrequency syncFrequency = UserAppSettings.SyncFrequency.valueOf(values.getAsString("KEY_DATA"));
                mUserSettings.setSyncFrequency(syncFrequency);
                break;
            case 42://IS_SYNC_SETTINGS_CUSTOMIZE_PER_ACCOUNT_URI
                data = values.getAsLong("KEY_DATA");
                mUserSettings.setSyncSettingsCustomizePerAccount(data);
                break;
            case 43://IS_HIDE_QUOTED_TEXT_URI
                data = values.getAsLong("KEY_DATA");
                mUserSettings.setIsHideQuotedText(data);
                break;
            case 44:
                data = values.getAsLong("KEY_DATA");
                mUserSettings.setIsShowBadgeCounter(data);
                break;
            case 45:
                data = values.getAsLong("KEY_DATA");
                mUserSettings.setIsAllAccountBadgeCounter(data);
                break;
            case 46:
                data = values.getAsLong("KEY_DATA");
                mUserSettings.setIsShowNewEmailOnlyBadgeCounter(data);
                break;
            case 47:
                // getAsInteger is unboxed into int, so KEY_DATA must be present and convertible.
                // ContentValues.getAsInteger truncates a Long such as 30L to the int 30.
                int valueKeyData = values.getAsInteger("KEY_DATA");
                // This is the only setter in update that takes an int rather than a long, a String
                // or an enum.
                mUserSettings.setDaysOfMailToSyn(valueKeyData);
                break;
            case 48:
                data = values.getAsLong("KEY_DATA");
                mUserSettings.setIsAllowQuickReplyActions(data);
                break;
            case 49:
                data = values.getAsLong("KEY_DATA");
                mUserSettings.setIsFingerPrint(data);
                break;
            case 50:
                data = values.getAsLong("KEY_DATA");
                mUserSettings.setIsSignaturePerAccount(data);
                break;
            case 51:
                data = values.getAsLong("KEY_DATA");
                mUserSettings.setIsAllowQuickReseponses(data);
                break;
            case 52:
                data = values.getAsLong("KEY_DATA");
                mUserSettings.setIsCostomizePerAccountNotification(data);
                break;
            case 53:
                data = values.getAsLong("KEY_DATA");
                mUserSettings.setIsSignatureAutoInsert(data);
                break;
            case 54:
                data = values.getAsLong("KEY_DATA");
                mUserSettings.setIsRequestDeliveryReceipt(data);
                break;
            case 55:
                UserAppSettings.UndoTimer undoTimer = UserAppSettings.UndoTimer.valueOf(values.getAsString("KEY_DATA"));
                mUserSettings.setUndoTimer(undoTimer);
                break;
            case 56:
                // Theme is the highest code handled, 56. A new setting needs a new code in the
                // matcher plus a case here and in query.
                UserAppSettings.Theme theme = UserAppSettings.Theme.valueOf(values.getAsString("KEY_DATA"));
                mUserSettings.setTheme(theme);
                break;
        }

        // Returns 0 whether or not a setting was written, so the count tells a caller nothing
        // about success.
        return 0;
    }
}
