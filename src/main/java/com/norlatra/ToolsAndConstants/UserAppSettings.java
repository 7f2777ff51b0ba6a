/*
 * Stores the app's user settings in Android's default SharedPreferences and exposes a typed getter
 * and setter for each one. On/off options are kept as long values, with the 0 or 1 fallback
 * visible in each getter. Choice options are kept in one of two ways: some as enum constant names
 * (swipe actions, auto advance, undo timer, sync frequency, theme, language), others as enum
 * ordinals (light color, vibration, avatar size, snippet lines). Every getter passes a fallback
 * for a missing key, and setDefaultValue writes those same fallbacks back for a subset of keys.
 * The nested enums turn an option into a localized label through getName, and most can also map a
 * list position back to a constant through getByPositionInList.
 */
package com.norlatra.ToolsAndConstants;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.annotation.ColorInt;

import com.norlatra.R;

import util.SqlClauseBuilder;

import static java.util.concurrent.TimeUnit.DAYS;
import static java.util.concurrent.TimeUnit.HOURS;
import static java.util.concurrent.TimeUnit.MINUTES;

/**
 * Nothing is cached in fields besides the preferences object, so every getter queries it on each
 * call and sees a value that a setter on this or another instance has just written.
 */
public class UserAppSettings
{
    /**
     * These fallbacks cover the ordinal-stored choices: getters pass the constant's ordinal as the
     * default, and setDefaultValue writes the constant back. For example, LINE_3 has ordinal 2, so
     * a missing snippets key reads as 2 and maps back to LINE_3.
     */
    public static final LightColorNotification DEFAULT_VALUE_LIGHT_COLOR = LightColorNotification.DEFAULT;
    public static final UserAppSettings.Vibration DEFAULT_VALUE_VIBRATE = Vibration.DEFAULT;
    public static final ContactImage DEFAULT_VALUE_USER_AVATAR_SIZE = ContactImage.LARGE;
    public static final UserAppSettings.Snippets DEFAULT_VALUE_USER_SNIPPETS_SIZE = Snippets.LINE_3;
    /**
     * The language fallback comes from BuildConstants, so it is fixed per build; getLanguage and
     * AppLanguage.getByPositionInList both return it when nothing usable is stored.
     */
    public static final AppLanguage DEFAULT_VALUE_SET_LANGUAGE = BuildConstants.DEFAULT_VALUE_SET_LANGUAGE;

    /**
     * Each of the four swipe slots has its own key and stores the action's constant name, so these
     * defaults are written and read through name() and valueOf.
     */
    public static final ActionSwipe.ActionName DEFAULT_VALUE_RS_SWIPE_ACTION = ActionSwipe.ActionName.STATUS_READ_UNREAD;
    public static final ActionSwipe.ActionName DEFAULT_VALUE_RL_SWIPE_ACTION = ActionSwipe.ActionName.MOVE_TO;
    public static final ActionSwipe.ActionName DEFAULT_VALUE_LL_SWIPE_ACTION = ActionSwipe.ActionName.DELETE;
    public static final ActionSwipe.ActionName DEFAULT_VALUE_LS_SWIPE_ACTION = ActionSwipe.ActionName.STAR_MESSAGE;
    public static final UserAppSettings.AutoAdvance DEFAULT_VALUE_AUTO_ADVANCE = UserAppSettings.AutoAdvance.LIST;
    public static final UserAppSettings.UndoTimer DEFAULT_VALUE_UNDO_TIMER = UndoTimer.SECONDS_5;
    public static final UserAppSettings.SyncFrequency DEFAULT_VALUE_SYNC_FREQUENCY = SyncFrequency.EVERY_5_MINUTES;

    /**
     * Set once in the constructor and used by every getter and setter; all reads and writes go to
     * the package's default preferences file.
     */
    private SharedPreferences mSharedPreferences = null;


    /**
     * The default preferences file is shared by the whole package, so instances built from
     * different contexts read and write the same keys.
     */
    public UserAppSettings(Context context){
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Stored as an int rather than a long; setDaysOfMailToSyn writes it with putInt, and a read
     * with getInt throws ClassCastException if another type is ever stored under this key.
     */
    public int getDaysOfMailToSync() {
        return mSharedPreferences.getInt("PREFERENCES_DAYS_OF_MAIL_TO_SYNC", 1);
    }

    /**
     * valueOf throws IllegalArgumentException when the stored name matches no ActionName constant,
     * so renaming or removing a constant breaks reads of values saved under the old name; unlike
     * getLanguage there is no fallback here.
     */
    public ActionSwipe.ActionName getLSSwipeAction() {
        String key = mSharedPreferences.getString("PREFERENCES_LONG_KEY_LS_SWIPE_ACTION", DEFAULT_VALUE_LS_SWIPE_ACTION.name());
        return ActionSwipe.ActionName.valueOf(key);
    }
    /**
     * The three notification-action slots default to 1, 2 and 3, the same values setDefaultValue
     * writes, so by default no two slots hold the same value.
     */
    public long getFNotificationAction() { return mSharedPreferences.getLong("PREFERENCES_LONG_KEY_F_NOTIFICATION_ACTION",1);}
    public long getSNotificationAction() { return mSharedPreferences.getLong("PREFERENCES_LONG_KEY_S_NOTIFICATION_ACTION",2);}
    public long getTNotificationAction() { return mSharedPreferences.getLong("PREFERENCES_LONG_KEY_T_NOTIFICATION_ACTION",3);}
    /**
     * Flags are kept as long values, not booleans. Each getter returns whatever long was stored,
     * with no clamping to 0 or 1, and the fallback shows whether the option starts on or off.
     */
    public long getIsSwipeActions() { return mSharedPreferences.getLong("PREFERENCES_LONG_KEY_IS_SWIPE_ACTIONS",1);}
    public long getIsAllowQuickReplyActions() { return mSharedPreferences.getLong("PREFERENCES_LONG_KEY_IS_ALLOW_QUICK_REPLY_ACTIONS",0);}
    public long getIsAllowQuickReseponses() { return mSharedPreferences.getLong("PREFERENCES_LONG_KEY_IS_ALLOW_QUICK_RESPONSES",0);}
    public long getIsAllowUndoActions() { return mSharedPreferences.getLong("PREFERENCES_LONG_KEY_IS_ALLOW_UNDO_ACTIONS",1);}
    public long getIsPlayingNotificationSound(){ return mSharedPreferences.getLong("PREFERENCES_LONG_KEY_IS_PLAYING_NOTIFICATIONS_SOUND",1); }
    public long getIsShowingNotification() { return mSharedPreferences.getLong("PREFERENCES_LONG_KEY_IS_SHOWING_NOTIFICATIONS",1); }
    public long getIsOpenLinksInBrowser() { return mSharedPreferences.getLong("PREFERENCES_LONG_KEY_IS_OPEN_LINKS_IN_BROWSER",1);}
    public long getIsBbcMyself() { return mSharedPreferences.getLong("PREFERENCES_LONG_KEY_IS_BBC_MYSELF",0);}
    public long getIsAppLock(){ return mSharedPreferences.getLong("PREFERENCES_LONG_KEY_IS_APP_LOCK",0);}
    public long getIsFingerPrint(){ return mSharedPreferences.getLong("PREFERENCES_LONG_KEY_IS_FINGERPRINT",0);}
    public long getIsAutofitMessages() { return mSharedPreferences.getLong("PREFERENCES_LONG_KEY_IS_AUTOFIT_MESSAGES",1);}
    public long getIsHideQuotedText() { return mSharedPreferences.getLong("PREFERENCES_LONG_KEY_IS_HIDE_QUOTED_TEXT",1);}
    public long getIsHideTopHeaderAndCompose() { return mSharedPreferences.getLong("PREFERENCES_LONG_KEY_IS_HIDE_TOP_HEADER_AND_COMPOSE",1);}
    public long getIsSavePassword() { return mSharedPreferences.getLong("PREFERENCES_LONG_KEY_IS_SAVE_PASSWORD",1);}
    public long getIsPrefetchEmails() { return mSharedPreferences.getLong("PREFERENCES_LONG_KEY_IS_PREFETCH_EMAIL",1);}
    public long getIsCostomizePerAccountNotification(){return mSharedPreferences.getLong("PREFERENCES_LONG_KEY_IS_CUSTOMIZE_PER_ACCOUNT_NOTIFICATIONS",0);}

    /**
     * The key lacks the LONG_KEY part used by most flags but still holds a long; getter and setter
     * must keep the getLong and putLong pairing or the read throws ClassCastException.
     */
    public long getIsSignatureAutoInsert() { return mSharedPreferences.getLong("PREFERENCES_SIGNATURE_AUTO_INSERT",1); }
    public long getIsAutoDetectMissingAttachments() { return mSharedPreferences.getLong("PREFERENCES_LONG_KEY_IS_AUTO_DETECT_MISSING_ATTACHMENTS",1);}
    public long getIsAutoDetectHighUrgency() { return mSharedPreferences.getLong("PREFERENCES_LONG_KEY_IS_AUTO_DETECT_HIGH_URGENCY",1);}
    public long getIsRequestReadReceipt() { return mSharedPreferences.getLong("PREFERENCES_LONG_KEY_IS_REQUEST_READ_RECEIPT",0);}
    public long getIsRequestDeliveryReceipt() { return mSharedPreferences.getLong("PREFERENCES_LONG_KEY_IS_REQUEST_DELIVERY_RECEIPT",0);}
    public long getIsShowCcBcc() { return mSharedPreferences.getLong("PREFERENCES_LONG_KEY_IS_SHOW_CC_BCC",0);}
    /**
     * The key ends in an abbreviated suffix, and the setter for this flag must use exactly the
     * same string.
     */
    public long getIsSyncSettingsCustomizePerAccount() { return mSharedPreferences.getLong("PREFERENCES_LONG_KEY_SYNC_SETTINGS_CUSTOMIZE_PER_ACC",0);}
    public long getIsHideTopHeader() { return mSharedPreferences.getLong("PREFERENCES_LONG_KEY_IS_HIDE_TOP_HEADER",1);}

    /**
     * The three badge-counter flags all default to 1, and setDefaultValue writes 1 to each of
     * them.
     */
    public long getIsShowBadgeCounter() { return mSharedPreferences.getLong("PREFERENCES_LONG_KEY_IS_SHOW_BADGE_COUNTER",1);}
    public long getIsAllAccountBadgeCounter() { return mSharedPreferences.getLong("PREFERENCES_LONG_KEY_IS_ALL_ACCOUNT_BADGE_COUNTER",1);}
    public long getIsShowNewEmailOnlyBadgeCounter() { return mSharedPreferences.getLong("PREFERENCES_LONG_KEY_IS_SHOW_NEW_EMAIL_ONLY_BADGE_COUNTER",1);}
    /**
     * The key lacks the LONG_KEY part but holds a long, the same as the signature auto-insert
     * flag.
     */
    public long getIsSignaturePerAccount() { return mSharedPreferences.getLong("PREFERENCES_SIGNATURE_PER_ACCOUNT",0); }

    /**
     * All four confirmation flags default to 0, so no confirmation is asked until a setter stores
     * another value.
     */
    public long getIsConfBeforeDeleting() { return mSharedPreferences.getLong("PREFERENCES_LONG_KEY_IS_CONF_BEFORE_DELETING",0);}
    public long getIsConfBeforeMoving() { return mSharedPreferences.getLong("PREFERENCES_LONG_KEY_IS_CONF_BEFORE_MOVING",0);}
    public long getIsConfBeforeSending() { return mSharedPreferences.getLong("PREFERENCES_LONG_KEY_IS_CONF_BEFORE_SENDING",0);}
    public long getIsConfBeforeMarkingSpam() { return mSharedPreferences.getLong("PREFERENCES_LONG_KEY_IS_CONF_BEFORE_MARKING_SPAM",0);}

    /**
     * This returns the empty string when the key is absent; setUserPassword writes nothing, so
     * within this class nothing ever stores a value under this key.
     */
    public String getUserPassword(){
        return mSharedPreferences.getString("PREFERENCES_STRING_KEY_USER_PASSWORD", "");
    }
    public String getUserLogin(){ return mSharedPreferences.getString("PREFERENCES_STRING_KEY_USER_LOGIN", "");}
    /**
     * After setDefaultValue the key exists and holds "", so a check for the key's presence differs
     * from a check for an empty PIN.
     */
    public String getUserPin() { return mSharedPreferences.getString("PREFERENCES_STRING_KEY_USER_PIN", "");}
    /**
     * The key name says LONG but the value is a String; getString and putString must stay paired
     * on it.
     */
    public String getDefaultAccountEmail() { return mSharedPreferences.getString("PREFERENCES_LONG_KEY_DEFAULT_ACCOUNT", ""); }

    /**
     * The value is stored by constant name, so reordering AutoAdvance constants does not change
     * what is read back, but renaming one makes valueOf throw for old stored values.
     */
    public AutoAdvance getAutoAdvance() {
        String key = mSharedPreferences.getString("PREFERENCES_LONG_KEY_AUTO_ADVANCE", DEFAULT_VALUE_AUTO_ADVANCE.name());
        return UserAppSettings.AutoAdvance.valueOf(key);
    }
    /**
     * The fallback is SECONDS_5, while UndoTimer.getByPositionInList falls back to SECONDS_3; the
     * two paths yield different defaults.
     */
    public UndoTimer getUndoTimer() {
        String key = mSharedPreferences.getString("PREFERENCES_LONG_KEY_UNDO_TIMER", DEFAULT_VALUE_UNDO_TIMER.name());
        return UserAppSettings.UndoTimer.valueOf(key);
    }

    /**
     * With nothing stored this yields EVERY_5_MINUTES, whose getInSecond is 300.
     */
    public SyncFrequency getSyncFrequency() {
        String key = mSharedPreferences.getString("PREFERENCES_LONG_KEY_SYNC_FREQUENCY", DEFAULT_VALUE_SYNC_FREQUENCY.name());
        return UserAppSettings.SyncFrequency.valueOf(key);
    }

    /**
     * When the key is missing this getter falls back to SYSTEM, while Theme.getByPositionInList
     * falls back to LIGHT for an unknown position.
     */
    public Theme getTheme() {
        String key = mSharedPreferences.getString("PREFERENCES_LONG_KEY_THEME", Theme.SYSTEM.name());
        return Theme.valueOf(key);
    }

    /**
     * The key name says STRING but holds a long ordinal, which is cast to int and mapped back.
     * With nothing stored it reads 1, the ordinal of DEFAULT; a stored value such as 9 matches no
     * constant and also maps to DEFAULT.
     */
    public LightColorNotification getLightColor(){
        return LightColorNotification.getByPositionInList((int)mSharedPreferences.getLong("PREFERENCES_STRING_KEY_LIGHT_COLOR", DEFAULT_VALUE_LIGHT_COLOR.ordinal()));
    }
    /**
     * The tone fallbacks are literal strings, "Default" for incoming and "None" for outgoing, and
     * setDefaultValue writes the same two strings.
     */
    public String getToneIncomingMessages(){ return mSharedPreferences.getString("PREFERENCES_STRING_KEY_TONE_INCOMING_MESSAGES", "Default"); }
    public String getToneOutgoingMessages(){ return mSharedPreferences.getString("PREFERENCES_STRING_KEY_TONE_OUTGOING_MESSAGES", "None"); }
    /**
     * This follows the light-color pattern: a long ordinal under a STRING-named key, with the
     * fallback ordinal 1 (DEFAULT) mapped back through getByPositionInList.
     */
    public UserAppSettings.Vibration getVibrate(){ return UserAppSettings.Vibration.getByPositionInList((int)mSharedPreferences.getLong("PREFERENCES_STRING_KEY_VIBRATE", DEFAULT_VALUE_VIBRATE.ordinal())); }

    /**
     * A missing key yields LARGE (ordinal 2), but an out-of-range stored ordinal yields NORMAL,
     * because getByPositionInList falls back to NORMAL rather than to the default constant.
     */
    public ContactImage getUserAvatarSize(){ return ContactImage.getByPositionInList((int)mSharedPreferences.getLong("PREFERENCES_LONG_KEY_USER_AVATAR_SIZE", DEFAULT_VALUE_USER_AVATAR_SIZE.ordinal()));}
    /**
     * Both a missing key and an out-of-range ordinal end at LINE_3, since the default constant and
     * the lookup fallback agree.
     */
    public UserAppSettings.Snippets getUserSnippetsSize(){ return UserAppSettings.Snippets.getByPositionInList((int)mSharedPreferences.getLong("PREFERENCES_LONG_KEY_USER_SNIPPETS_SIZE", DEFAULT_VALUE_USER_SNIPPETS_SIZE.ordinal())); }

    /**
     * This follows the same name and valueOf pattern as the other swipe slots, with its own key
     * and default.
     */
    public ActionSwipe.ActionName getRSSwipeAction(){
        String key = mSharedPreferences.getString("PREFERENCES_LONG_KEY_RS_SWIPE_ACTION", DEFAULT_VALUE_RS_SWIPE_ACTION.name());
        return ActionSwipe.ActionName.valueOf(key);
    }
    public ActionSwipe.ActionName getRLSwipeAction(){
        String key = mSharedPreferences.getString("PREFERENCES_LONG_KEY_RL_SWIPE_ACTION", DEFAULT_VALUE_RL_SWIPE_ACTION.name());
        return ActionSwipe.ActionName.valueOf(key);
    }

    public ActionSwipe.ActionName getLLSwipeAction(){
        String key = mSharedPreferences.getString("PREFERENCES_LONG_KEY_LL_SWIPE_ACTION", DEFAULT_VALUE_LL_SWIPE_ACTION.name());
        return ActionSwipe.ActionName.valueOf(key);
    }

    /**
     * The stored form is the constant name written by setLanguage; a missing key reads as the
     * default's name.
     */
    public AppLanguage getLanguage() {
        String languageSet = mSharedPreferences.getString("PREFERENCES_STRING_KEY_SET_LANGUAGE", DEFAULT_VALUE_SET_LANGUAGE.name());

        // Fall back to the default when the stored name is no longer a known language
        boolean isError = true;
        // The names are scanned first because valueOf on an unknown name throws rather than
        // returning null, and this keeps the getter from failing on a name that no longer exists.
        for ( AppLanguage language : AppLanguage.values() )
            if ( language.name().equals(languageSet) ) {
                isError = false;
                break;
            }


        // valueOf is reached only after the loop has found an exact match, so it cannot throw
        // here.
        return isError ? DEFAULT_VALUE_SET_LANGUAGE : AppLanguage.valueOf(languageSet);
    }


    /**
     * Flag setters hand the preferences, the key and the value to SqlClauseBuilder.putLong; the
     * key must match the one the corresponding getter reads with getLong.
     */
    public void setIsShowingNotification(long isShowingNotifications){ SqlClauseBuilder.putLong(mSharedPreferences, "PREFERENCES_LONG_KEY_IS_SHOWING_NOTIFICATIONS", isShowingNotifications);}
    public void setIsPlayingNotificationSound(long isPlayingNotificationSound){ SqlClauseBuilder.putLong(mSharedPreferences, "PREFERENCES_LONG_KEY_IS_PLAYING_NOTIFICATIONS_SOUND", isPlayingNotificationSound);}
    /**
     * apply updates the in-memory preferences at once and writes to disk in the background without
     * reporting failure, so the next getter already sees the new tone.
     */
    public void setToneIncomingMessages(String toneIncomingMessages){
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("PREFERENCES_STRING_KEY_TONE_INCOMING_MESSAGES",toneIncomingMessages);
        editor.apply();
    }
    public void setToneOutgoingMessages(String toneOutgoingMessages){
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("PREFERENCES_STRING_KEY_TONE_OUTGOING_MESSAGES",toneOutgoingMessages);
        editor.apply();
    }
    /**
     * The argument must not be null, because name() is called on it directly; the same holds for
     * every enum setter below.
     */
    public void setAutoAdvance(AutoAdvance autoAdvance) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("PREFERENCES_LONG_KEY_AUTO_ADVANCE", autoAdvance.name());
        editor.apply();
    }
    public void setUndoTimer(UndoTimer undoTimer) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("PREFERENCES_LONG_KEY_UNDO_TIMER", undoTimer.name());
        editor.apply();
    }
    public void setSyncFrequency(SyncFrequency syncFrequency) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("PREFERENCES_LONG_KEY_SYNC_FREQUENCY", syncFrequency.name());
        editor.apply();
    }
    /**
     * This writes an int with putInt, matching getInt in getDaysOfMailToSync; writing a long here
     * would make that getter throw.
     */
    public void setDaysOfMailToSyn(int daysOfMail) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt("PREFERENCES_DAYS_OF_MAIL_TO_SYNC", daysOfMail);
        editor.apply();
    }
    /**
     * The theme is stored by name, so this class never uses Theme.getByPositionInList for it.
     */
    public void setTheme(Theme theme) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("PREFERENCES_LONG_KEY_THEME", theme.name());
        editor.apply();
    }
    /**
     * The ordinal is stored, so inserting or reordering LightColorNotification constants silently
     * changes which color an already stored number means.
     */
    public void setLightColor(LightColorNotification lightColor){
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putLong("PREFERENCES_STRING_KEY_LIGHT_COLOR",lightColor.ordinal());
        editor.apply();
    }
    /**
     * As with the light color, the stored number is an ordinal and depends on the order of the
     * Vibration constants.
     */
    public void setVibrate(UserAppSettings.Vibration vibrate){
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putLong("PREFERENCES_STRING_KEY_VIBRATE",vibrate.ordinal());
        editor.apply();
    }
    public void setIsOpenLinksInBrowser(long isOpenLinksInBrowser){ SqlClauseBuilder.putLong(mSharedPreferences, "PREFERENCES_LONG_KEY_IS_OPEN_LINKS_IN_BROWSER", isOpenLinksInBrowser);}
    public void setIsBbcMyself(long isIsBbcMyself){ SqlClauseBuilder.putLong(mSharedPreferences, "PREFERENCES_LONG_KEY_IS_BBC_MYSELF", isIsBbcMyself);}
    public void setIsAppLock(long isIsAppLock){ SqlClauseBuilder.putLong(mSharedPreferences, "PREFERENCES_LONG_KEY_IS_APP_LOCK", isIsAppLock);}
    public void setIsFingerPrint(long isFingerPrint){ SqlClauseBuilder.putLong(mSharedPreferences, "PREFERENCES_LONG_KEY_IS_FINGERPRINT", isFingerPrint);}

    /**
     * The three slot setters store any long passed in, and nothing here checks that the slots
     * differ from each other.
     */
    public void setFNotificationAction(long action){ SqlClauseBuilder.putLong(mSharedPreferences, "PREFERENCES_LONG_KEY_F_NOTIFICATION_ACTION", action);}
    public void setSNotificationAction(long action){ SqlClauseBuilder.putLong(mSharedPreferences, "PREFERENCES_LONG_KEY_S_NOTIFICATION_ACTION", action);}
    public void setTNotificationAction(long action){ SqlClauseBuilder.putLong(mSharedPreferences, "PREFERENCES_LONG_KEY_T_NOTIFICATION_ACTION", action);}

    /**
     * The parameter is ignored and no key is written, so getUserPassword keeps returning whatever
     * its key already held.
     */
    public void setUserPassword(String password){
        // The password is intentionally not stored.
    }

    public void setUserLogin(String login){
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("PREFERENCES_STRING_KEY_USER_LOGIN", login);
        editor.apply();
    }
    /**
     * The value written here is what getUserPin returns; setDefaultValue passes "" to reset it.
     */
    public void setUserPin(String pin){
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("PREFERENCES_STRING_KEY_USER_PIN", pin);
        editor.apply();
    }
    public void setIsSwipeActions(long isSwipeActions){ SqlClauseBuilder.putLong(mSharedPreferences, "PREFERENCES_LONG_KEY_IS_SWIPE_ACTIONS", isSwipeActions);}

    /**
     * The key holds a String despite its LONG name, matching getString in getDefaultAccountEmail.
     */
    public void setDefaultAccountEmail(String emailAcc){
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("PREFERENCES_LONG_KEY_DEFAULT_ACCOUNT",emailAcc);
        editor.apply();
    }
    public void setIsAllowUndoActions(long isAllowUndoActions){ SqlClauseBuilder.putLong(mSharedPreferences, "PREFERENCES_LONG_KEY_IS_ALLOW_UNDO_ACTIONS", isAllowUndoActions);}
    public void setIsAutofitMessages(long isAutofitMessages){ SqlClauseBuilder.putLong(mSharedPreferences, "PREFERENCES_LONG_KEY_IS_AUTOFIT_MESSAGES", isAutofitMessages);}
    public void setIsHideQuotedText(long isHideQuotedText){ SqlClauseBuilder.putLong(mSharedPreferences, "PREFERENCES_LONG_KEY_IS_HIDE_QUOTED_TEXT", isHideQuotedText);}
    public void setIsHideTopHeaderAndCompose(long isHideTopHeaderAndCompose){ SqlClauseBuilder.putLong(mSharedPreferences, "PREFERENCES_LONG_KEY_IS_HIDE_TOP_HEADER_AND_COMPOSE", isHideTopHeaderAndCompose);}
    public void setIsRequestReadReceipt(long isRequestReadReceipt){ SqlClauseBuilder.putLong(mSharedPreferences, "PREFERENCES_LONG_KEY_IS_REQUEST_READ_RECEIPT", isRequestReadReceipt);}
    public void setIsRequestDeliveryReceipt(long isRequestDeliveryReceipt){ SqlClauseBuilder.putLong(mSharedPreferences, "PREFERENCES_LONG_KEY_IS_REQUEST_DELIVERY_RECEIPT", isRequestDeliveryReceipt);}
    public void setIsShowCcBcc(long isShowCcBcc){ SqlClauseBuilder.putLong(mSharedPreferences, "PREFERENCES_LONG_KEY_IS_SHOW_CC_BCC", isShowCcBcc);}
    public void setSyncSettingsCustomizePerAccount(long isCustomize){SqlClauseBuilder.putLong(mSharedPreferences, "PREFERENCES_LONG_KEY_SYNC_SETTINGS_CUSTOMIZE_PER_ACC", isCustomize);}
    public void setIsHideTopHeader(long isHideTopHeader){ SqlClauseBuilder.putLong(mSharedPreferences, "PREFERENCES_LONG_KEY_IS_HIDE_TOP_HEADER", isHideTopHeader);}

    public void setIsShowBadgeCounter(long isShowBadgeCounter){ SqlClauseBuilder.putLong(mSharedPreferences, "PREFERENCES_LONG_KEY_IS_SHOW_BADGE_COUNTER", isShowBadgeCounter);}
    public void setIsAllAccountBadgeCounter(long isAllAccountBadgeCounter){ SqlClauseBuilder.putLong(mSharedPreferences, "PREFERENCES_LONG_KEY_IS_ALL_ACCOUNT_BADGE_COUNTER", isAllAccountBadgeCounter);}
    public void setIsShowNewEmailOnlyBadgeCounter(long isShowNewEmailOnlyBadgeCounter){ SqlClauseBuilder.putLong(mSharedPreferences, "PREFERENCES_LONG_KEY_IS_SHOW_NEW_EMAIL_ONLY_BADGE_COUNTER", isShowNewEmailOnlyBadgeCounter);}
    public void setIsSignaturePerAccount(long isSignaturesPerAccount){ SqlClauseBuilder.putLong(mSharedPreferences, "PREFERENCES_SIGNATURE_PER_ACCOUNT", isSignaturesPerAccount);}

    public void setIsSignatureAutoInsert(long isSignatureAutoInsert){ SqlClauseBuilder.putLong(mSharedPreferences, "PREFERENCES_SIGNATURE_AUTO_INSERT", isSignatureAutoInsert);}

    public void setIsConfBeforeDeleting(long isConfBeforeDeleting){ SqlClauseBuilder.putLong(mSharedPreferences, "PREFERENCES_LONG_KEY_IS_CONF_BEFORE_DELETING", isConfBeforeDeleting);}
    public void setIsConfBeforeSending(long isConfBeforeSending){ SqlClauseBuilder.putLong(mSharedPreferences, "PREFERENCES_LONG_KEY_IS_CONF_BEFORE_SENDING", isConfBeforeSending);}
    public void setIsConfBeforeMoving(long isConfBeforeMoving){ SqlClauseBuilder.putLong(mSharedPreferences, "PREFERENCES_LONG_KEY_IS_CONF_BEFORE_MOVING", isConfBeforeMoving);}
    public void setIsConfBeforeMarkingSpam(long isConfBeforeMarkingSpam){ SqlClauseBuilder.putLong(mSharedPreferences, "PREFERENCES_LONG_KEY_IS_CONF_BEFORE_MARKING_SPAM", isConfBeforeMarkingSpam);}




    /**
     * The four swipe setters store constant names, which the matching getters turn back into
     * constants with valueOf.
     */
    public void setRSSwipeAction(ActionSwipe.ActionName rsSwipeAction){
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("PREFERENCES_LONG_KEY_RS_SWIPE_ACTION", rsSwipeAction.name());
        editor.apply();
    }
    public void setRLSwipeAction(ActionSwipe.ActionName rlSwipeAction){
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("PREFERENCES_LONG_KEY_RL_SWIPE_ACTION", rlSwipeAction.name());
        editor.apply();
    }
    public void setLLSwipeAction(ActionSwipe.ActionName llSwipeAction){
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("PREFERENCES_LONG_KEY_LL_SWIPE_ACTION", llSwipeAction.name());
        editor.apply();
    }
    public void setLSSwipeAction(ActionSwipe.ActionName lsSwipeAction){
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("PREFERENCES_LONG_KEY_LS_SWIPE_ACTION", lsSwipeAction.name());
        editor.apply();
    }
    /**
     * The method name keeps its spelling, and the key it writes is the one
     * getIsCostomizePerAccountNotification reads.
     */
    public void setIsCostomizePerAccountNotification(long performAction){ SqlClauseBuilder.putLong(mSharedPreferences, "PREFERENCES_LONG_KEY_IS_CUSTOMIZE_PER_ACCOUNT_NOTIFICATIONS", performAction);}
    public void setIsAllowQuickReplyActions(long performAction){ SqlClauseBuilder.putLong(mSharedPreferences, "PREFERENCES_LONG_KEY_IS_ALLOW_QUICK_REPLY_ACTIONS", performAction);}
    public void setIsAllowQuickReseponses(long performAction){ SqlClauseBuilder.putLong(mSharedPreferences, "PREFERENCES_LONG_KEY_IS_ALLOW_QUICK_RESPONSES", performAction);}
    public void setIsPrefetchEmails(long isPrefetchEmails){ SqlClauseBuilder.putLong(mSharedPreferences, "PREFERENCES_LONG_KEY_IS_PREFETCH_EMAIL", isPrefetchEmails);}
    public void setIsSavePassword(long isSavePassword){ SqlClauseBuilder.putLong(mSharedPreferences, "PREFERENCES_LONG_KEY_IS_SAVE_PASSWORD", isSavePassword);}
    public void setIsAutoDetectHighUrgency(long isAutoDetectHighUrgency){ SqlClauseBuilder.putLong(mSharedPreferences, "PREFERENCES_LONG_KEY_IS_AUTO_DETECT_HIGH_URGENCY", isAutoDetectHighUrgency);}
    public void setIsAutoDetectMissingAttachments(long isAutoDetectMissingAttachments){ SqlClauseBuilder.putLong(mSharedPreferences, "PREFERENCES_LONG_KEY_IS_AUTO_DETECT_MISSING_ATTACHMENTS", isAutoDetectMissingAttachments); }
    /**
     * The ordinal is stored, so the order of ContactImage constants decides what an already stored
     * number means.
     */
    public void setUserAvatarSize(ContactImage Size){
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putLong("PREFERENCES_LONG_KEY_USER_AVATAR_SIZE", Size.ordinal());
        editor.apply();
    }

    public void setUserSnippetsSize(Snippets Size){
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putLong("PREFERENCES_LONG_KEY_USER_SNIPPETS_SIZE", Size.ordinal());
        editor.apply();
    }

    /**
     * Names written here remain readable by getLanguage even if the constant is later removed,
     * because that getter falls back instead of throwing.
     */
    public void setLanguage(AppLanguage setLanguage){
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("PREFERENCES_STRING_KEY_SET_LANGUAGE", setLanguage.name());
        editor.apply();
    }
    /**
     * Each value written matches the fallback its getter uses, so after this call stored values
     * and missing-key results agree. Settings not listed, such as theme, language, auto advance,
     * undo timer, sync frequency, days of mail, login, fingerprint and the quick-reply flags, keep
     * their current stored values. Each setter applies its own edit, and the calls do not depend
     * on each other's order.
     */
    public void setDefaultValue(){
        setIsShowingNotification(1L);
        setIsPlayingNotificationSound(1L);
        setToneIncomingMessages("Default");
        setToneOutgoingMessages("None");
        setLightColor(DEFAULT_VALUE_LIGHT_COLOR);
        setVibrate(DEFAULT_VALUE_VIBRATE);
        setIsOpenLinksInBrowser(1L);
        setIsBbcMyself(0L);
        setIsSavePassword(1L);
        setIsAppLock(0L);
        setUserPin("");
        setUserAvatarSize(DEFAULT_VALUE_USER_AVATAR_SIZE);
        setUserSnippetsSize(DEFAULT_VALUE_USER_SNIPPETS_SIZE);
        setIsSwipeActions(1L);
        setIsAutofitMessages(1L);
        setIsConfBeforeDeleting(0L);
        setIsConfBeforeSending(0L);
        setIsConfBeforeMoving(0L);
        setIsConfBeforeMarkingSpam(0L);
        setIsAllowUndoActions(1L);
        setFNotificationAction(1L);
        setSNotificationAction(2L);
        setTNotificationAction(3L);

        // Writing the swipe defaults by name makes all four keys present, so later getters never
        // fall back to missing-key defaults for them.
        setRSSwipeAction(DEFAULT_VALUE_RS_SWIPE_ACTION);
        setRLSwipeAction(DEFAULT_VALUE_RL_SWIPE_ACTION);
        setLLSwipeAction(DEFAULT_VALUE_LL_SWIPE_ACTION);
        setLSSwipeAction(DEFAULT_VALUE_LS_SWIPE_ACTION);

        setDefaultAccountEmail("");
        setIsPrefetchEmails(1L);
        setIsAutoDetectMissingAttachments(1L);
        setIsAutoDetectHighUrgency(1L);
        setIsRequestReadReceipt(0L);
        setIsRequestDeliveryReceipt(0L);
        setIsShowCcBcc(0L);
        setIsHideTopHeaderAndCompose(1L);
        setIsHideTopHeader(1L);
        setIsHideQuotedText(1L);

        setIsShowBadgeCounter(1L);
        setIsAllAccountBadgeCounter(1L);
        setIsShowNewEmailOnlyBadgeCounter(1L);

        setIsSignatureAutoInsert(1L);

    }

    /**
     * The theme is persisted by constant name, so the order of these constants matters only to
     * getByPositionInList callers.
     */
    public enum Theme {
        LIGHT,
        DARK,
        SYSTEM;

        /**
         * The scan compares each constant's ordinal with the position; any position outside 0 to
         * 2, such as -1, returns LIGHT.
         */
        public static Theme getByPositionInList(int position) {
            for (Theme theme : values()) {
                if (theme.ordinal() == position) {
                    return theme;
                }
            }
            return LIGHT;
        }

        /**
         * Each constant resolves its own string resource through the context; the final empty
         * string is reached only by a constant missing from the switch.
         */
        public String getName(Context context) {
            switch (this) {
                case LIGHT: return context.getResources().getString(R.string.settings_light_theme);
                case DARK: return context.getResources().getString(R.string.settings_dark_theme);
                case SYSTEM: return context.getResources().getString(R.string.settings_system_theme);
            }
            return "";
        }
    }

    /**
     * The constants carry no durations; turning a choice into seconds happens outside this class.
     */
    public enum UndoTimer {
        SECONDS_3,
        SECONDS_5,
        SECONDS_10;

        /**
         * Positions 0, 1 and 2 map to the three timers, and anything else returns SECONDS_3, which
         * differs from the getUndoTimer fallback.
         */
        public static UndoTimer getByPositionInList(int position) {
            for (UndoTimer timer : values()) {
                if (timer.ordinal() == position) {
                    return timer;
                }
            }
            return SECONDS_3;
        }

        public String getName(Context context) {
            switch (this) {
                case SECONDS_3: return context.getResources().getString(R.string.settings_3_seconds);
                case SECONDS_5: return context.getResources().getString(R.string.settings_5_seconds);
                case SECONDS_10: return context.getResources().getString(R.string.settings_10_seconds);
            }
            return "";
        }
    }

    /**
     * This class neither reads nor writes this enum in preferences; it offers only the position
     * lookup and the label.
     */
    public enum DoNotDisturbMode {
        SILENT,
        NONOTIFICATION;

        public static DoNotDisturbMode getByPositionInList(int position) {
            for (DoNotDisturbMode mode : values()) {
                if (mode.ordinal() == position) {
                    return mode;
                }
            }
            return SILENT;
        }

        public String getName(Context context) {
            switch (this) {
                case SILENT: return context.getResources().getString(R.string.smart_notification_settings_do_not_disturb_silent);
                case NONOTIFICATION: return context.getResources().getString(R.string.smart_notification_settings_do_not_disturb_no_notification);
            }
            return "";
        }
    }

    /**
     * The nine intervals run from NEVER at position 0 to EVERY_DAY at 8; getSyncFrequency stores
     * the name, while getByPositionInList works by position.
     */
    public enum SyncFrequency {
        NEVER,
        EVERY_5_MINUTES,
        EVERY_10_MINUTES,
        EVERY_15_MINUTES,
        EVERY_30_MINUTES,
        EVERY_HOUR,
        EVERY_2_HOURS,
        EVERY_4_HOURS,
        EVERY_DAY;

        /**
         * A position outside 0 to 8 returns NEVER, not the EVERY_5_MINUTES default used by
         * getSyncFrequency.
         */
        public static SyncFrequency getByPositionInList(int position) {
            for (SyncFrequency frequency : values()) {
                if (frequency.ordinal() == position) {
                    return frequency;
                }
            }
            return NEVER;
        }

        /**
         * The intervals are computed with TimeUnit, for example 5 minutes gives 300, 1 hour 3600
         * and 1 day 86400. NEVER returns -1, which cannot be confused with any positive interval.
         */
        public long getInSecond() {
            switch (this) {
                case NEVER: return -1;
                case EVERY_5_MINUTES: return MINUTES.toSeconds(5);
                case EVERY_10_MINUTES: return MINUTES.toSeconds(10);
                case EVERY_15_MINUTES: return MINUTES.toSeconds(15);
                case EVERY_30_MINUTES: return MINUTES.toSeconds(30);
                case EVERY_HOUR: return HOURS.toSeconds(1);
                case EVERY_2_HOURS: return HOURS.toSeconds(2);
                case EVERY_4_HOURS: return HOURS.toSeconds(4);
                case EVERY_DAY: return DAYS.toSeconds(1);
            }
            // Every constant is handled in the switch, so this 0 is returned only for a constant
            // added without a matching case.
            return 0;
        }

        public String getName(Context context) {
            switch (this) {
                case NEVER: return context.getResources().getString(R.string.settings_sync_frequency_never);
                case EVERY_5_MINUTES: return context.getResources().getString(R.string.settings_sync_frequency_pattern_multiple_minutes_5);
                case EVERY_10_MINUTES: return context.getResources().getString(R.string.settings_sync_frequency_pattern_multiple_minutes_10);
                case EVERY_15_MINUTES: return context.getResources().getString(R.string.settings_sync_frequency_pattern_multiple_minutes_15);
                case EVERY_30_MINUTES: return context.getResources().getString(R.string.settings_sync_frequency_pattern_multiple_minutes_30);
                case EVERY_HOUR: return context.getResources().getString(R.string.settings_sync_frequency_hour);
                case EVERY_2_HOURS: return context.getResources().getString(R.string.settings_sync_frequency_pattern_multiple_hours_2);
                case EVERY_4_HOURS: return context.getResources().getString(R.string.settings_sync_frequency_pattern_multiple_hours_4);
                case EVERY_DAY: return context.getResources().getString(R.string.settings_sync_frequency_day);
            }
            return "";
        }
    }


    /**
     * The value is stored by name through setAutoAdvance; getByPositionInList falls back to LIST,
     * the same as the class default.
     */
    public enum AutoAdvance {
        LIST,
        PREVIOUS,
        NEXT;

        public static AutoAdvance getByPositionInList(int position) {
            for (AutoAdvance autoAdvance : values()) {
                if (autoAdvance.ordinal() == position) {
                    return autoAdvance;
                }
            }
            return LIST;
        }

        public String getName(Context context) {
            switch (this) {
                case LIST: return context.getResources().getString(R.string.settings_list);
                case PREVIOUS: return context.getResources().getString(R.string.settings_previous);
                case NEXT: return context.getResources().getString(R.string.settings_next);
            }
            return "";
        }
    }

    /**
     * The options are stored by ordinal, and each constant carries an optional long array as its
     * pattern.
     */
    public enum Vibration {
        NONE(new long[]{1,0,1}),
        /**
         * DEFAULT holds a null pattern, so code that uses getVibrationPattern must handle null for
         * this choice.
         */
        DEFAULT(null),
        SHORT(new long[]{1, 350}),
        LONG(new long[]{1,350,150,350,150,400});

        /**
         * The array is handed out by getVibrationPattern as is, so a caller that changes it
         * changes it for every later caller.
         */
        private long[] m_vibrationPattern;

        Vibration(long[] vibrationPattern){
            m_vibrationPattern = vibrationPattern;
        }

        public long[] getVibrationPattern(){ return m_vibrationPattern; }

        /**
         * Positions 0 to 3 map to the four options, and any other position returns DEFAULT,
         * matching the class default.
         */
        public static Vibration getByPositionInList(int position) {
            for (Vibration vibration : Vibration.values()) {
                if ( vibration.ordinal() == position ) {
                    return vibration;
                }
            }

            return DEFAULT;
        }

        public String getName(Context context){
            switch ( this ){
                case NONE: {
                    return context.getResources().getString(R.string.settings_none);
                }
                case DEFAULT: {
                    return context.getResources().getString(R.string.settings_default);
                }
                case SHORT: {
                    return context.getResources().getString(R.string.settings_short);
                }
                case LONG: {
                    return context.getResources().getString(R.string.settings_long);
                }
            }
            return "";
        }
    }

    public enum LightColorNotification {
        NONE(0x00000000),
        /**
         * NONE and DEFAULT carry the same int, so getColor cannot tell them apart; only the
         * constant or its ordinal does.
         */
        DEFAULT(0x00000000),
        WHITE(0xFFFFFFFF),
        RED(0xFFFF0000),
        GREEN(0xFF00FF00),
        BLUE(0xFF0000FF),
        YELLOW(0xFFFFFF00);

        private int m_color;

        LightColorNotification(@ColorInt int color){ m_color = color; }
        public int getColor(){ return m_color; }

        /**
         * Positions 0 to 6 map to the seven constants, and any other position returns DEFAULT,
         * matching the class default.
         */
        public static LightColorNotification getByPositionInList(int position) {
            for (LightColorNotification lightColor : LightColorNotification.values()) {
                if ( lightColor.ordinal() == position ) {
                    return lightColor;
                }
            }

            return DEFAULT;
        }

        public String getName(Context context) {

            switch ( this ){
                case NONE: {
                    return context.getResources().getString(R.string.settings_none);
                }
                case DEFAULT: {
                    return context.getResources().getString(R.string.settings_default);
                }
                case WHITE: {
                    return context.getResources().getString(R.string.settings_white);
                }
                case RED: {
                    return context.getResources().getString(R.string.settings_red);
                }
                case GREEN: {
                    return context.getResources().getString(R.string.settings_green);
                }
                case BLUE: {
                    return context.getResources().getString(R.string.settings_blue);
                }
                case YELLOW: {
                    return context.getResources().getString(R.string.settings_yellow);
                }
            }
            return "";
        }
    }

    /**
     * The avatar options are stored by ordinal through setUserAvatarSize.
     */
    public enum ContactImage {
        NONE,
        NORMAL,
        LARGE;

        public static ContactImage getByPositionInList(int position) {
            for (ContactImage contactImage : ContactImage.values()) {
                if ( contactImage.ordinal() == position ) {
                    return contactImage;
                }
            }

            // The fallback here is NORMAL, not the LARGE class default, so a corrupt stored
            // ordinal and a missing key give different sizes.
            return NORMAL;
        }

        public String getName(Context context) {

            switch ( this ){
                case NONE: {
                    return context.getResources().getString(R.string.settings_none);
                }
                case NORMAL: {
                    return context.getResources().getString(R.string.settings_normal);
                }
                case LARGE: {
                    return context.getResources().getString(R.string.settings_large);
                }
            }
            return "";
        }

    }

    /**
     * The five snippet lengths are stored by ordinal, so LINE_1 is 0 and LINE_5 is 4.
     */
    public enum Snippets{
        LINE_1,
        LINE_2,
        LINE_3,
        LINE_4,
        LINE_5;

        public static Snippets getByPositionInList(int position) {
            for (Snippets lineSize : Snippets.values()) {
                if ( lineSize.ordinal() == position ) {
                    return lineSize;
                }
            }

            return LINE_3;
        }

        public String getName(Context context) {
            switch ( this ){
                case LINE_1: {
                    return context.getResources().getString(R.string.appearance_settings_snippets_lines_1);
                }
                case LINE_2: {
                    return context.getResources().getString(R.string.appearance_settings_snippets_lines_2);
                }
                case LINE_3: {
                    return context.getResources().getString(R.string.appearance_settings_snippets_lines_3);
                }
                case LINE_4: {
                    return context.getResources().getString(R.string.appearance_settings_snippets_lines_4);
                }
                case LINE_5: {
                    return context.getResources().getString(R.string.appearance_settings_snippets_lines_5);
                }
            }
            return "";
        }

    }

    /**
     * Each constant pairs a language code with an optional country. Some codes repeat, such as
     * "es" for two Spanish entries and "fr" for two French ones, so the code alone does not
     * identify a constant.
     */
    public enum AppLanguage {
        GERMAN("de", null),
        ENGLISH("en", "US"),
        SPANISH_SPAIN("es", "ES"),
        SPANISH("es", "MX"),
        FRENCH("fr", null),
        CANADIAN("fr", "CA"),
        ITALIAN("it", null),
        POLAND("pl", null),
        PORTUGUESE("pt", "BR"),
        SWEDISH("sv", null),
        TURKISH("tr", null),
        ARABIC("ar", null),
        HEBREW("iw", null),
        KOREAN("ko", null),
        JAPANESE("ja", null),
        CHINESE("zh", null);

        private String mStrLocale;
        private String mStrCountry;

        AppLanguage(String strLocale, String strCountry){
            mStrLocale = strLocale;
            mStrCountry = strCountry;
        }

        public String getLocale(){ return mStrLocale; }
        public String getCountry(){ return mStrCountry; }
        /**
         * A missing country is replaced by the upper-cased code: GERMAN gives "de_DE", ENGLISH
         * gives "en_US" and CANADIAN gives "fr_CA".
         */
        public String getFullLangName(){ return getLocale() + "_" + ((getCountry() == null) ? getLocale().toUpperCase() : getCountry()); }
        /**
         * The country is lower-cased and joined with a hyphen, or left out entirely: GERMAN gives
         * "de", ENGLISH gives "en-us" and PORTUGUESE gives "pt-br".
         */
        public String getFullLangId(){ return getLocale() + ((getCountry() == null) ? "" : ("-" + getCountry().toLowerCase())); }

        /**
         * A position outside the range of constants returns the build-level default language
         * rather than a fixed constant.
         */
        public static AppLanguage getByPositionInList(int position) {
            for (AppLanguage appLanguage : AppLanguage.values()) {
                if ( appLanguage.ordinal() == position ) {
                    return appLanguage;
                }
            }

            return DEFAULT_VALUE_SET_LANGUAGE;
        }

        /**
         * Each constant maps to its own label resource, and the final empty string is reached only
         * by a constant missing from the switch.
         */
        public String getName(Context context) {

            switch (this) {
                case GERMAN: {
                    return context.getResources().getString(R.string.settings_language_de);
                }
                case ENGLISH: {
                    return context.getResources().getString(R.string.settings_language_en);
                }
                case SPANISH_SPAIN: {
                    return context.getResources().getString(R.string.settings_language_es_sp);
                }
                case SPANISH: {
                    return context.getResources().getString(R.string.settings_language_es);
                }
                case FRENCH: {
                    return context.getResources().getString(R.string.settings_language_fr);
                }
                case CANADIAN: {
                    return context.getResources().getString(R.string.settings_language_ca);
                }
                case ITALIAN: {
                    return context.getResources().getString(R.string.settings_language_it);
                }
                case POLAND: {
                    return context.getResources().getString(R.string.settings_language_pl);
                }
                case PORTUGUESE: {
                    return context.getResources().getString(R.string.settings_language_pt);
                }
                case SWEDISH: {
                    return context.getResources().getString(R.string.settings_language_sv);
                }
                case TURKISH: {
                    return context.getResources().getString(R.string.settings_language_tr);
                }
                case ARABIC: {
                    return context.getResources().getString(R.string.settings_language_ar);
                }
                case HEBREW: {
                    return context.getResources().getString(R.string.settings_language_iw);
                }
                case KOREAN: {
                    return context.getResources().getString(R.string.settings_language_ko);
                }
                case JAPANESE: {
                    return context.getResources().getString(R.string.settings_language_ja);
                }
                case CHINESE: {
                    return context.getResources().getString(R.string.settings_language_zh);
                }
            }
            return "";
        }

    }

}
