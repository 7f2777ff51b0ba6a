/*
 * Stores the app's persistent settings as key/value pairs in the default SharedPreferences for the
 * given Context. Each getter reads one fixed key and returns a default when the key is absent, and
 * each setter writes the same key back. Log text is kept in numbered slots, and the stored log
 * number decides which slot the no-argument getLog and setLog use. The app ID is created on first
 * read and then kept.
 */
package com.norlatra.ToolsAndConstants;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import prefs.SharedPreferencesWrapper;

import java.util.UUID;

public class AppSettings {

    /**
     * Assigned once by the constructor; every accessor reads or writes through this instance.
     */
    private SharedPreferences m_SharedPreferences = null;

    /**
     * Reads the slot for the current log number, so with a stored number of 3 the key is
     * "PREFERENCES_STRING_LOG_3"; an empty slot gives "".
     */
    public String getLog(){
        return m_SharedPreferences.getString("PREFERENCES_STRING_LOG_" + getNumLog(), "");
    }

    /**
     * Writes the slot for the current log number; call setNumLog first to move to a new slot, or
     * this overwrites the current one.
     */
    public void setLog(String log){
        SharedPreferences.Editor prefE_ = m_SharedPreferences.edit();
        prefE_.putString("PREFERENCES_STRING_LOG_" + getNumLog(), log);
        prefE_.apply();
    }

    /**
     * Reads any slot by number, whatever the current log number is.
     */
    public String getLog(long numLog){
        return m_SharedPreferences.getString("PREFERENCES_STRING_LOG_" + numLog, "");
    }

    public void setLog(String log, long numLog){
        SharedPreferences.Editor prefE_ = m_SharedPreferences.edit();
        prefE_.putString("PREFERENCES_STRING_LOG_" + numLog, log);
        prefE_.apply();
    }

    public AppSettings(Context context) {

        m_SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

    }

    /**
     * Makes a random UUID when none is stored and saves it, so later calls return the same ID.
     */
    public String getAppID() {

        String uuidString = m_SharedPreferences.getString("PREFERENCES_STRING_APP_ID", "");

        if(uuidString.isEmpty()) {

            uuidString = UUID.randomUUID().toString();
            // apply updates the in-memory preferences at once and writes to disk in the
            // background, so a second call in this process already sees the new ID.
            setAppID(uuidString);

        }

        return uuidString;

    }

    public int getBadgeCount() {

        return m_SharedPreferences.getInt("PREFERENCES_INT_KEY_SAVED_BADGE", 0);

    }

    public long getCurrentDBVersion() {

        // -1 means no database version has been stored yet.
        return m_SharedPreferences.getLong("PREFERENCES_LONG_CURRENT_DB_VERSION", -1);

    }

    public String getGCMDeviceId() {
        return m_SharedPreferences.getString("PREFERENCES_STRING_KEY_GCM_DEVICE_ID", "");
    }

    public boolean getIsFirstFoldersFetching() {

        return m_SharedPreferences.getBoolean("PREFERENCES_BOOLEAN_KEY_FIRST_FOLDERS_FETCHING", true);

    }

    public boolean getIsShowIntro() {

        return m_SharedPreferences.getBoolean("PREFERENCES_BOOLEAN_KEY_SHOW_INTRO", true);

    }

    public boolean getIsShowPopUpQuickReply() {

        return m_SharedPreferences.getBoolean("PREFERENCES_BOOLEAN_KEY_SHOW_POP_UP", true);

    }

    public int getLastPeriodIndex() {

        // -1 means no period index has been saved.
        return m_SharedPreferences.getInt("PREFERENCES_PERIOD_INDEX", -1);

    }

    public long getNumLog(){
        // Starts at 0 when no log number has been stored, so the first log slot is number 0.
        return m_SharedPreferences.getLong("PREFERENCES_LONG_CUR_NUM_LOG", 0);
    }


    public boolean getRegisterGCMDeviceId() {
        return m_SharedPreferences.getBoolean("PREFERENCES_BOOLEAN_REGISTER_DEVICE", false);
    }

    public String getRegisteredGCMDeviceId() {
        // When nothing is stored this returns the literal "notRegistrated" rather than an empty
        // string, so callers must compare against that value.
        return m_SharedPreferences.getString("PREFERENCES_STRING_KEY_REGISTERED_GCM_DEVICE_ID", "notRegistrated");
    }

    public int getSyncContactsPermissionState() {

        return m_SharedPreferences.getInt("PREFERENCES_INT_KEY_SYNC_CONTACTS_PERMISSION", 0);

    }

    public int isLogoutOccurredExternally() {

        // An int flag with default 0; the meaning of other values is set by the callers.
        return m_SharedPreferences.getInt("PREFERENCES_IS_LOGOUT_OCCURRED_EXTERNALLY", 0);

    }

    public void setAppID(String appId) {

        SharedPreferences.Editor sharedPref = m_SharedPreferences.edit();

        sharedPref.putString("PREFERENCES_STRING_APP_ID", appId);
        sharedPref.apply();

    }

    public void setBadgeCount(int badgeCount) {

        SharedPreferences.Editor sharedPref = m_SharedPreferences.edit();

        sharedPref.putInt("PREFERENCES_INT_KEY_SAVED_BADGE", badgeCount);
        sharedPref.apply();

    }

    public void setCurrentDBVersion(long newVersion){

        // Unlike the other setters, the long values go through SharedPreferencesWrapper.putLong
        // instead of an editor built here.
        SharedPreferencesWrapper.putLong(m_SharedPreferences, "PREFERENCES_LONG_CURRENT_DB_VERSION", newVersion);

    }

    public void setGCMDeviceId(String deviceId) {
        SharedPreferences.Editor sharedPref = m_SharedPreferences.edit();

        sharedPref.putString("PREFERENCES_STRING_KEY_GCM_DEVICE_ID", deviceId);

        sharedPref.apply();
    }

    public void setIsFirstFoldersFetching(boolean isFirst) {

        SharedPreferences.Editor sharedPref = m_SharedPreferences.edit();

        sharedPref.putBoolean("PREFERENCES_BOOLEAN_KEY_FIRST_FOLDERS_FETCHING", isFirst);
        sharedPref.apply();

    }

    public void setIsLogoutOccurredExternally(int isLogoutOccurredExternally) {

        SharedPreferences.Editor sharedPref = m_SharedPreferences.edit();

        sharedPref.putInt("PREFERENCES_IS_LOGOUT_OCCURRED_EXTERNALLY", isLogoutOccurredExternally);
        sharedPref.apply();

    }

    public void setIsShowIntro(boolean isShow) {

        SharedPreferences.Editor sharedPref = m_SharedPreferences.edit();

        sharedPref.putBoolean("PREFERENCES_BOOLEAN_KEY_SHOW_INTRO", isShow);
        sharedPref.apply();

    }

    public void setIsShowPopUpQuickReply(boolean isShow) {

        SharedPreferences.Editor sharedPref = m_SharedPreferences.edit();

        sharedPref.putBoolean("PREFERENCES_BOOLEAN_KEY_SHOW_POP_UP", isShow);
        sharedPref.apply();

    }

    public void setLastPeriodIndex(int lastPeriodIndex) {

        SharedPreferences.Editor sharedPref = m_SharedPreferences.edit();

        sharedPref.putInt("PREFERENCES_PERIOD_INDEX", lastPeriodIndex);
        sharedPref.apply();

    }

    public void setNeedCheckVersionOnPlayMarket(boolean isNeedCheck) {

        SharedPreferences.Editor sharedPref = m_SharedPreferences.edit();

        sharedPref.putBoolean("PREFERENCES_IS_NEED_CHECK_VERSION_ON_MARKET", isNeedCheck);
        sharedPref.apply();

    }

    public void setNumLog(long newNumLog){

        // Changes which slot getLog() and setLog(String) use from now on; earlier slots stay in
        // place.
        SharedPreferencesWrapper.putLong(m_SharedPreferences, "PREFERENCES_LONG_CUR_NUM_LOG", newNumLog);

    }

    public void setRegisterGCMDeviceId(boolean isRegistrated) {

        SharedPreferences.Editor sharedPref = m_SharedPreferences.edit();

        sharedPref.putBoolean("PREFERENCES_BOOLEAN_REGISTER_DEVICE", isRegistrated);
        sharedPref.apply();

    }

    public void setRegisteredGCMDeviceId(String deviceId) {

        SharedPreferences.Editor sharedPref = m_SharedPreferences.edit();

        sharedPref.putString("PREFERENCES_STRING_KEY_REGISTERED_GCM_DEVICE_ID", deviceId);
        sharedPref.apply();

    }

    public void setSyncContactsPermissionState(int state) {

        SharedPreferences.Editor sharedPref = m_SharedPreferences.edit();

        sharedPref.putInt("PREFERENCES_INT_KEY_SYNC_CONTACTS_PERMISSION", state);
        sharedPref.apply();

    }

}
