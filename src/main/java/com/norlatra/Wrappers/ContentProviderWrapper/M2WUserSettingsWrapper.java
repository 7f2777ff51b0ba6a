/*
 * Exposes each user preference as a pair of static getter and setter methods that read and write
 * one value through a content provider, each value addressed by its own URI constant from the
 * user-settings provider. Booleans, longs and strings go through inherited base-class helpers.
 * Enum-valued settings are stored as the constant's name() string and rebuilt with valueOf on
 * read, so the stored text must match a constant name exactly. Two methods call the content
 * resolver directly, and the undo timer, app language and sync frequency getters add fallbacks or
 * override the stored value. Every method is static and takes a Context, except the four signature
 * methods, which use the application-wide context.
 */
package com.norlatra.Wrappers.ContentProviderWrapper;

import static com.norlatra.ContentProviders.UserSettingsContentProvider.*;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.norlatra.ContentProviders.UserSettingsContentProvider;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.ActionSwipe.ActionName;
import com.norlatra.ToolsAndConstants.AppSettings;
import com.norlatra.ToolsAndConstants.UserAppSettings;
import com.norlatra.ToolsAndConstants.UserAppSettings.AppLanguage;
import com.norlatra.ToolsAndConstants.UserAppSettings.AutoAdvance;
import com.norlatra.ToolsAndConstants.UserAppSettings.ContactImage;
import com.norlatra.ToolsAndConstants.UserAppSettings.LightColorNotification;
import com.norlatra.ToolsAndConstants.UserAppSettings.Snippets;
import com.norlatra.ToolsAndConstants.UserAppSettings.SyncFrequency;
import com.norlatra.ToolsAndConstants.UserAppSettings.Theme;
import com.norlatra.ToolsAndConstants.UserAppSettings.UndoTimer;
import com.norlatra.ToolsAndConstants.UserAppSettings.Vibration;
import com.norlatra.utils.LocaleUtils;
import com.norlatra.utils.Log;

/**
 * Abstract and holding only static members, so it cannot be instantiated directly and is used
 * through its class name.
 */
public abstract class M2WUserSettingsWrapper extends BaseContentProviderWrapper{

    // region GETTERS/SETTERS/CONST

    // region boolean

    // region EMAIL_BOOLEANS

    public static boolean getIsShowCcBcc(Context context){
        // Reads the flag through the inherited getBoolean helper keyed by the setting's URI. Each
        // boolean getter here follows this pattern, and its setter writes through setBoolean. A
        // getter and setter share state only when they pass the same URI constant.
        return getBoolean(context, IS_SHOW_CC_BCC_URI);
    }

    public static void setIsShowCcBcc(Context context,
            boolean isShowBageCounter){
        // Writes under the same URI the getter reads, so the next getIsShowCcBcc call sees this
        // value.
        setBoolean(context, IS_SHOW_CC_BCC_URI, isShowBageCounter);
    }

    public static boolean getIsHideTopHeaderMsgPreview(Context context){
        // Uses a different URI from getIsHideTopHeaderAndCompose, so hiding the header in the
        // preview and hiding header plus compose are independent flags.
        return getBoolean(context, IS_HIDE_TOP_HEADER_URI);
    }

    public static void setIsHideTopHeaderMsgPreview(Context context,
            boolean isHide){
        setBoolean(context, IS_HIDE_TOP_HEADER_URI, isHide);
    }

    public static boolean getIsHideTopHeaderAndCompose(Context context){
        return getBoolean(context, IS_HIDE_TOP_HEADER_AND_COMPOSE_URI);
    }

    public static void setIsHideTopHeaderAndCompose(Context context,
            boolean isHide){
        setBoolean(context, IS_HIDE_TOP_HEADER_AND_COMPOSE_URI, isHide);
    }

    public static boolean getIsHideQuotedTextMsgPreview(Context context){
        return getBoolean(context, IS_HIDE_QUOTED_TEXT_URI);
    }

    public static void setIsHideQuotedText(Context context, boolean isHide){
        // Pairs with getIsHideQuotedTextMsgPreview despite the different method name, because both
        // use IS_HIDE_QUOTED_TEXT_URI.
        setBoolean(context, IS_HIDE_QUOTED_TEXT_URI, isHide);
    }

    public static boolean getIsAutofitMessages(Context context){
        return getBoolean(context, IS_AUTOFIT_MESSAGES_URI);
    }

    public static void setIsAutofitMessages(Context context, boolean isAutofit){
        setBoolean(context, IS_AUTOFIT_MESSAGES_URI, isAutofit);
    }

    public static boolean getIsPrefetchEmails(Context context){
        return getBoolean(context, PREFETCH_EMAILS_URI);
    }

    public static void setIsPrefetchEmails(Context context, boolean isPrefetch){
        setBoolean(context, PREFETCH_EMAILS_URI, isPrefetch);
    }

    public static boolean getIsAutoDetectHighUrgency(Context context){
        return getBoolean(context, IS_AUTO_DETECT_HIGH_URGENCY_URI);
    }

    public static void setIsAutoDetectHighUrgency(Context context,
            boolean isAutoDetect){
        setBoolean(context, IS_AUTO_DETECT_HIGH_URGENCY_URI, isAutoDetect);
    }

    public static boolean getIsAutoDetectMissingAttachments(Context context){
        return getBoolean(context, IS_AUTO_DETECT_MISSING_ATTACHMENTS_URI);
    }

    public static void setIsAutoDetectMissingAttachments(Context context,
            boolean isAutoDetect){
        setBoolean(context, IS_AUTO_DETECT_MISSING_ATTACHMENTS_URI,
                isAutoDetect);
    }

    public static void setIsOpenLinksInBrowser(Context context,
            boolean isOpenLinks){
        setBoolean(context, IS_OPEN_LINKS_IN_BROWSER_URI, isOpenLinks);
    }

    public static boolean getSignatureAutoInsert(){
        // Takes the application class's static context instead of a caller-supplied one, so it can
        // be called where no Context is at hand, as long as that application context is available.
        return getBoolean(Mail2WorldApplication.getAppContext(),
                SIGNATURE_AUTO_INSERT_URI);
    }

    public static void setSignatureAutoInsert(boolean signatureCheck){
        setBoolean(Mail2WorldApplication.getAppContext(),
                SIGNATURE_AUTO_INSERT_URI, signatureCheck);
    }

    public static boolean getSignatureSetting(){
        // Uses the same application-context approach, but keyed by the per-account signature URI,
        // so it is independent of the auto-insert flag above.
        return getBoolean(Mail2WorldApplication.getAppContext(),
                SIGNATURE_PER_ACCOUNT_URI);
    }

    public static void setSignatureSetting(boolean signatureSetting){
        setBoolean(Mail2WorldApplication.getAppContext(),
                SIGNATURE_PER_ACCOUNT_URI, signatureSetting);
    }

    public static boolean getIsAlwaysRequestDeliveryReceipt(Context context){
        return getBoolean(context, IS_REQUEST_DELIVERY_RECEIPT_URI);
    }

    public static void setIsAlwaysRequestDeliveryReceipt(Context context,
            boolean isCheck){
        setBoolean(context, IS_REQUEST_DELIVERY_RECEIPT_URI, isCheck);
    }

    public static boolean getIsAlwaysRequestReadReceipt(Context context){
        return getBoolean(context, IS_REQUEST_READ_RECEIPT_URI);
    }

    public static void setIsAlwaysRequestReadReceipt(Context context,
            boolean isCheck){
        setBoolean(context, IS_REQUEST_READ_RECEIPT_URI, isCheck);
    }

    public static boolean getIsBbcMyself(Context context){
        return getBoolean(context, IS_BBC_MYSELF_URI);
    }

    public static void setIsBbcMyself(Context context, boolean isCheck){
        setBoolean(context, IS_BBC_MYSELF_URI, isCheck);
    }

    // endregion

    // region NOTIFICATION

    public static boolean getIsShowingNotification(Context context){
        return getBoolean(context, IS_SHOWING_NOTIFICATIONS_URI);
    }

    public static void setIsShowingNotification(Context context,
            boolean isCheck){
        setBoolean(context, IS_SHOWING_NOTIFICATIONS_URI, isCheck);
    }

    public static boolean getIsPlayingNotificationSound(Context context){
        return getBoolean(context, IS_PLAYING_NOTIFICATIONS_SOUND_URI);
    }

    public static boolean getIsCostomizePerAccountNotification(Context context){
        // Reads the customize-per-account notification URI; the method name is spelled as it
        // stands, and the setter below uses the same URI.
        return getBoolean(context,
                IS_CUSTOMIZE_PER_ACCOUNT_NOTIFICATIONS_URI);
    }

    public static void setIsCostomizePerAccountNotification(Context context,
            boolean isCheck){
        setBoolean(context,
                IS_CUSTOMIZE_PER_ACCOUNT_NOTIFICATIONS_URI,
                isCheck);
    }

    // endregion

    // region SPAM, CONFIRMATION, SAVING PASSWORD

    public static boolean getIsConfBeforeMoving(Context context){
        return getBoolean(context, IS_CONF_BEFORE_MOVING_URI);
    }

    public static void setIsConfBeforeMoving(Context context, boolean isCheck){
        setBoolean(context, IS_CONF_BEFORE_MOVING_URI, isCheck);
    }

    public static boolean getIsConfBeforeDeleting(Context context){
        return getBoolean(context, IS_CONF_BEFORE_DELETING_URI);
    }

    public static void setIsConfBeforeDeleting(Context context, boolean isCheck){
        setBoolean(context, IS_CONF_BEFORE_DELETING_URI, isCheck);
    }

    public static boolean getIsConfBeforeMarkingSpam(Context context){
        return getBoolean(context, IS_CONF_BEFORE_MARKING_SPAM_URI);
    }

    public static void setIsConfBeforeMarkingSpam(Context context,
            boolean isCheck){
        setBoolean(context, IS_CONF_BEFORE_MARKING_SPAM_URI, isCheck);
    }

    public static boolean getIsConfBeforeSending(Context context){
        return getBoolean(context, IS_CONF_BEFORE_SENDING_URI);
    }

    public static void setIsConfBeforeSending(Context context, boolean isCheck){
        setBoolean(context, IS_CONF_BEFORE_SENDING_URI, isCheck);
    }

    public static void setIsSavePassword(Context context, boolean isCheck){
        setBoolean(context, IS_SAVE_PASSWORD_URI, isCheck);
    }

    // endregion

    // region SWIPE ACTIONS

    public static boolean getIsSwipeActions(Context context){
        // The class-qualified URI name resolves to the same constant that the static import would
        // give.
        return getBoolean(context, UserSettingsContentProvider.IS_SWIPE_ACTIONS_URI);
    }

    public static void setIsSwipeActions(Context context, boolean isCheck){
        setBoolean(context, UserSettingsContentProvider.IS_SWIPE_ACTIONS_URI, isCheck);
    }

    // endregion

    // region APP LOCK

    public static boolean getIsAppLock(Context context){
        return getBoolean(context, UserSettingsContentProvider.IS_APP_LOCK_URI);
    }

    public static void setIsAppLock(Context context, boolean isCheck){
        setBoolean(context, UserSettingsContentProvider.IS_APP_LOCK_URI, isCheck);
    }

    public static boolean getIsFingerprint(Context context){
        return getBoolean(context, UserSettingsContentProvider.IS_FINGERPRINT_URI);
    }

    public static void setIsFingerprint(Context context, boolean isCheck){
        setBoolean(context, UserSettingsContentProvider.IS_FINGERPRINT_URI, isCheck);
    }

    // endregion

    // region EMAIL_BOOLEANS

    public static boolean getIsShowBadgeCounter(Context context){
        return getBoolean(context, IS_SHOW_BADGE_COUNTER_URI);
    }

    public static void setIsShowBageCounter(Context context,
            boolean isShowBageCounter){
        // Pairs with getIsShowBadgeCounter despite the spelling difference in the name, because
        // both use IS_SHOW_BADGE_COUNTER_URI.
        setBoolean(context, IS_SHOW_BADGE_COUNTER_URI, isShowBageCounter);
    }

    public static boolean getIsAllAccountBadgeCounter(Context context){
        return getBoolean(context, IS_ALL_ACCOUNT_BADGE_COUNTER_URI);
    }

    public static void setIsAllAccountBageCounter(Context context,
            boolean isAllAccountBadgeCounter){
        setBoolean(context, IS_ALL_ACCOUNT_BADGE_COUNTER_URI,
                isAllAccountBadgeCounter);
    }

    public static boolean getIsShowNewEmailOnlyBadgeCounter(Context context){
        return getBoolean(context,
                IS_SHOW_NEW_EMAIL_ONLY_BADGE_COUNTER_URI);
    }

    public static void setIsShowNewEmailOnlyBageCounter(Context context,
            boolean isShowNewEmailOnlyBadgeCounter){
        setBoolean(context,
                IS_SHOW_NEW_EMAIL_ONLY_BADGE_COUNTER_URI,
                isShowNewEmailOnlyBadgeCounter);
    }

    public static boolean getIsAllowUndoActions(Context context){
        return getBoolean(context, IS_ALLOW_UNDO_ACTIONS_URI);
    }

    public static void setIsAllowUndoActions(Context context,
            boolean isAllowUndoActions){
        setBoolean(context, IS_ALLOW_UNDO_ACTIONS_URI, isAllowUndoActions);
    }

    public static boolean getIsAllowQuickReplyActions(Context context){
        return getBoolean(context, IS_ALLOW_QUICK_REPLY_URI);
    }

    public static void setIsAllowQuickReplyActions(Context context,
            boolean isAllowQuickReplyActions){
        setBoolean(context,
                IS_ALLOW_QUICK_REPLY_URI,
                isAllowQuickReplyActions);
    }

    public static boolean getIsAllowQuickReSeponses(Context context){
        // Reads IS_ALLOW_QUICK_RESPONSES_URI, a different key from the quick-reply URI above, so
        // quick replies and quick responses are separate settings.
        return getBoolean(context, IS_ALLOW_QUICK_RESPONSES_URI);
    }

    // endregion

    // endregion

    // region int

    public static String getDefaultAccountEmail(Context context){
        // Returns the default account's email as the stored string, unparsed.
        return getString(context, DEFAULT_ACCOUNT_URI);
    }

    public static void setDaysToSync(Context context, int daysToSync){
        // Builds the ContentValues by hand rather than through a base helper, putting the int
        // under the key "KEY_DATA".
        ContentValues values = new ContentValues();
        values.put("KEY_DATA", daysToSync);
        Uri uri = DAY_TO_SYNC_URI;
        // Null selection and selection arguments leave it to the provider handling DAY_TO_SYNC_URI
        // to decide which value the update changes and how it reads "KEY_DATA".
        context.getContentResolver().update(uri, values, null, null);
    }

    // region NOTIFICATION ACTIONS

    public static int getFirstNotificationAction(Context context){
        // The value is stored as a long, and the (int) cast keeps only its low 32 bits. Values
        // written by the int setter are widened without loss and come back unchanged; for example,
        // 3 is stored as 3L and read as 3.
        return (int) getLong(context, F_NOTIFICATION_ACTION_URI);
    }

    public static void setFirstNotificationAction(Context context,
            int firstNotificationAction){
        // The int argument is widened to long for setLong, so any int value fits.
        setLong(context,
                F_NOTIFICATION_ACTION_URI,
                firstNotificationAction);
    }

    public static int getSecondNotificationAction(Context context){
        return (int) getLong(context, S_NOTIFICATION_ACTION_URI);
    }

    public static void setSecondNotificationAction(Context context,
            int firstNotificationAction){
        // Despite the parameter name, this value is written to the second slot's URI,
        // S_NOTIFICATION_ACTION_URI.
        setLong(context,
                S_NOTIFICATION_ACTION_URI,
                firstNotificationAction);
    }

    public static int getThirdNotificationAction(Context context){
        return (int) getLong(context, T_NOTIFICATION_ACTION_URI);
    }

    public static void setThirdNotificationAction(Context context,
            int firstNotificationAction){
        // Despite the parameter name, this value is written to the third slot's URI,
        // T_NOTIFICATION_ACTION_URI.
        setLong(context,
                T_NOTIFICATION_ACTION_URI,
                firstNotificationAction);
    }

    // endregion

    // endregion

    // region others

    // region SWIPE ACTIONS

    public static ActionName getLLSwipeAction(Context context){
        // Parses the stored string with valueOf, which throws IllegalArgumentException when the
        // text is not exactly an ActionName constant name; there is no fallback here. Each of the
        // four positions LL, LS, RL and RS has its own URI and its own getter and setter pair.
        return ActionName.valueOf(
                getString(context, LL_SWIPE_ACTION_URI));
    }

    public static void setLLSwipeAction(Context context,
            ActionName actionName){
        // Stores name() rather than toString(), so the text always matches a constant and
        // round-trips through valueOf in the getter.
        setString(context, LL_SWIPE_ACTION_URI, actionName.name());
    }

    public static ActionName getLSSwipeAction(Context context){
        return ActionName.valueOf(
                getString(context, LS_SWIPE_ACTION_URI));
    }

    public static void setLSSwipeAction(Context context,
            ActionName actionName){
        setString(context, LS_SWIPE_ACTION_URI, actionName.name());
    }

    public static ActionName getRLSwipeAction(Context context){
        return ActionName.valueOf(
                getString(context, RL_SWIPE_ACTION_URI));
    }

    public static void setRLSwipeAction(Context context,
            ActionName actionName){
        setString(context, RL_SWIPE_ACTION_URI, actionName.name());
    }

    public static ActionName getRSSwipeAction(Context context){
        return ActionName.valueOf(
                getString(context, RS_SWIPE_ACTION_URI));
    }

    public static void setRSSwipeAction(Context context,
            ActionName actionName){
        setString(context, RS_SWIPE_ACTION_URI, actionName.name());
    }

    // endregion

    // region SETTINGS ENUMS

    public static UndoTimer getUndoTimer(Context context){
        // This is the one enum getter here that recovers from an unrecognized stored name.
        // valueOf's IllegalArgumentException is caught, so a stored name that no UndoTimer
        // constant has yields SECONDS_5 instead of an exception.
        try{
            return UndoTimer.valueOf(
                getString(context, UNDO_TIMER_URI));
        }catch (IllegalArgumentException e){
            return UndoTimer.SECONDS_5;
        }
    }

    public static void setUndoTimer(Context context, UndoTimer undoTimer){
        setString(context, UNDO_TIMER_URI, undoTimer.name());
    }

    public static AutoAdvance getAutoAdvance(Context context){
        // Unlike getUndoTimer, an unrecognized stored name makes valueOf throw
        // IllegalArgumentException to the caller; the same holds for the theme, sync frequency,
        // light color, avatar, snippet and vibration getters.
        return AutoAdvance.valueOf(
                getString(context, AUTO_ADVANCE_URI));
    }

    public static void setAutoAdvance(Context context,
            AutoAdvance autoAdvance){
        setString(context, AUTO_ADVANCE_URI, autoAdvance.name());
    }

    public static Theme getTheme(Context context){
        return Theme.valueOf(
                getString(context, THEME_URI));
    }

    public static void setTheme(Context context, Theme theme){
        setString(context, THEME_URI, theme.name());
    }

    public static AppLanguage getAppLanguage(Context context){
        // The stored language is read first and may be replaced by the branches below.
        String language = getString(context, LANGUAGE_URI);

        // While AppSettings reports that the intro is still to be shown, the stored choice is
        // overridden by the device locale. The loop takes the first AppLanguage whose locale
        // equals LocaleUtils' default locale, so a device locale that matches a constant yields
        // that constant even if a different name was stored. If no constant matches, the stored
        // string is kept.
        if(new AppSettings(context).getIsShowIntro()){
            for(UserAppSettings.AppLanguage appLanguage : UserAppSettings.AppLanguage.values()){
                if(appLanguage.getLocale().equals(
                        LocaleUtils.getDefaultLocale())){
                    language = appLanguage.toString();
                    break;
                }
            }
        }else{
            // After the intro, an empty stored string means no language has been chosen, so the
            // default language name is used.
            if(language.isEmpty()){
                language = UserAppSettings.DEFAULT_VALUE_SET_LANGUAGE.name();
            }
        }

        // This second empty check covers the intro branch when no locale matched and nothing was
        // stored, so valueOf below never receives an empty string.
        language = language.isEmpty() ? UserAppSettings.DEFAULT_VALUE_SET_LANGUAGE.name() :
                language;

        // In the intro branch the string comes from the matched constant's toString(), so valueOf
        // succeeds only while that text equals the constant's name.
        return AppLanguage.valueOf(language);
    }

    public static void setAppLanguage(Context context, AppLanguage language){
        // Logs the locale, then stores name() so that getAppLanguage's valueOf can parse the value
        // back.
        Log.d("AppLanguage!", "setAppLanguage " + language.getLocale());
        setString(context, LANGUAGE_URI, language.name());
    }

    public static SyncFrequency getSyncFrequency(Context context){
        // When the build string resource equals this fixed identifier, the stored value is ignored
        // and EVERY_15_MINUTES is always returned. In that build, setSyncFrequency still writes
        // the value, but this getter does not reflect it.
        if("com.claro".equals(context.getString(R.string.telmex_build))){
            return SyncFrequency.EVERY_15_MINUTES;
        }else{
            return SyncFrequency.valueOf(getString(context, SYNC_FREQUENCY_URI));
        }
    }

    public static void setSyncFrequency(Context context,
            SyncFrequency mSyncFrequency){
        setString(context, SYNC_FREQUENCY_URI, mSyncFrequency.name());
    }

    public static LightColorNotification getLightColor(Context context){
        // Reads the light color as a stored enum name; valueOf throws on any name that
        // LightColorNotification lacks.
        return LightColorNotification.valueOf(
                getString(context, LIGHT_COLOR_URI));
    }

    public static ContactImage getUserAvatarSize(Context context){
        // Avatar size is stored as a ContactImage constant name and written back through name() by
        // setUserAvatarSize.
        return ContactImage.valueOf(
                getString(context, USER_AVATAR_SIZE_URI));
    }

    public static void setUserAvatarSize(Context context,
            ContactImage avatarSize){
        setString(context, USER_AVATAR_SIZE_URI, avatarSize.name());
    }

    public static Snippets getUserSnippetsSize(Context context){
        // Snippet size is stored as a Snippets constant name and follows the same round trip as
        // the avatar size.
        return Snippets.valueOf(
                getString(context, USER_SNIPPETS_SIZE_URI));
    }

    public static void setUserSnippetsSize(Context context,
            Snippets snippets){
        setString(context, USER_SNIPPETS_SIZE_URI, snippets.name());
    }

    // endregion

    // region DEFAULTS

    public static void setDefaultUserSettings(Context context){
        Uri uri = SET_DEFAULT_SETTINGS_URI;
        // Sends an update with no values, selection or arguments, so SET_DEFAULT_SETTINGS_URI
        // alone tells the provider what to reset. The effect depends entirely on how that provider
        // handles this update.
        context.getContentResolver().update(uri, null, null, null);
    }

    // endregion

    // endregion

    // endregion

    //region Vibrate

    public static Vibration getVibrate(Context context){
        // Vibration is parsed from its stored name with valueOf and has no fallback.
        return Vibration.valueOf(
                getString(context, VIBRATE_URI));
    }

    //endregion

    //region Incoming Messages tone

    public static String getToneIncomingMessages(Context context){
        // The incoming tone is returned as the raw stored string, without parsing into an enum.
        return getString(context, TONE_INCOMING_MESSAGES_URI);
    }

    //endregion

    //region Outgoing Messages tone

    public static String getToneOutgoingMessages(Context context){
        // The outgoing tone is read the same way from its own URI, so the incoming and outgoing
        // tones are independent.
        return getString(context, TONE_OUTGOING_MESSAGES_URI);
    }

    //endregion

    // region PIN

    public static void setUserPin(Context context, String pin){
        // Stores the PIN string exactly as given under USER_PIN_URI, and getUserPin returns that
        // same string.
        setString(context, USER_PIN_URI, pin);
    }

    public static String getUserPin(Context context){
        return getString(context, USER_PIN_URI);
    }

    //endregion
}
