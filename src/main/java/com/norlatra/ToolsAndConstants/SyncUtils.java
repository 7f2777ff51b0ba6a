package com.norlatra.ToolsAndConstants;

import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norlatra.Adapters.MessagesSyncAdapter;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.AppDataEngine.OfflineLogoutEngine;
import com.norlatra.Model.OfflineLogout;
import com.norlatra.R;
import com.norlatra.Services.GenericAccountService;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;
import com.norlatra.Wrappers.NetworkWrappers.BasicsNetworkWrapper;
import com.norlatra.utils.Log;

import java.util.ArrayList;

public abstract class SyncUtils {

	/**
	 * Set only when s_isUpdateTimeStamp is true, so it holds the time of the first request after
	 * the last reset.
	 */
	private static Long m_nTimeStampLastUpdate;
	private static boolean s_isUpdateTimeStamp = true;

	public static boolean createSyncAccount(Context context, Account account) {
		return SyncUtils.createSyncAccount(context, account, account.getLoginTime());
	}

	public static void triggerRefresh(Context context, Account account, @NonNull String accountFolder) {
		SyncUtils.triggerRefresh(context, account, accountFolder, false);
	}

	/**
	 * Registers the sync account and its schedule. Returns false when there is no account manager,
	 * when addAccountExplicitly refuses (for example the account already exists) or on
	 * SecurityException; in those cases no sync settings change.
	 */
	public static boolean createSyncAccount(Context context, Account account, long loginTime) {
		// Create the account type and default account

		Log.d("DEV_SYNC", "createSyncAccount -> accountName -> " + account.getAccountEmail());

		try {

			android.accounts.Account newAccount = GenericAccountService.GetAccount(context.getString(R.string.account_type), context, account);

			// Get an instance of the Android account manager
			AccountManager accountManager = (AccountManager) context.getSystemService(Context.ACCOUNT_SERVICE);
			/*
			* Add the account and account type, no password or user data
			* If successful, return true, otherwise false.
			*/
			if (accountManager != null && accountManager.addAccountExplicitly(newAccount, null, null)) {
				/*
				* If you don't set android:syncable="true" in
				* in your <provider> element in the manifest,
				* then call context.setIsSyncable(account, AUTHORITY, 1)
				* here.
				*/
				long nSyncFrequency = M2WUserSettingsWrapper.getSyncFrequency(context).getInSecond();

				//<Store last server time>
				if (loginTime > 0) {
					// Written only for a positive login time, so a missing key means no server
					// time was known when the account was created.
					accountManager.setUserData(newAccount, "ACCOUNT_CONTACTS_SERVER_TIME", Long.toString(loginTime));
				}

				Log.d("DEV_NEWSYNC", "account -> " + newAccount.name);

				String m_strAuthority = context.getString(R.string.messages_provider_authority);
				ContentResolver.setIsSyncable(newAccount, m_strAuthority, 1);

				// Automatic sync is off when the frequency equals NEVER's value; the periodic sync
				// below is still added with that period.
				ContentResolver.setSyncAutomatically(newAccount, m_strAuthority,
													 nSyncFrequency != UserAppSettings.SyncFrequency.NEVER.getInSecond());
				Log.d("DEV_NEWSYNC", "nSyncFrequency!=UserAppSettings.SyncFrequency.NEVER.getInSecond() -> " + (nSyncFrequency != UserAppSettings.SyncFrequency.NEVER.getInSecond()));
				// use the settings change from user
				ContentResolver.addPeriodicSync(newAccount, m_strAuthority, new Bundle(), nSyncFrequency);

				Log.d("DEV_NEWSYNC", "nSyncFrequency -> " + nSyncFrequency);

				return true;
			} else {
				return false;
			}

		} catch (SecurityException e) {
			Log.d("DEV_NEWSYNC", "SecurityException -> " + e.getMessage());
			return false;
		}

	}

	public static void triggerRefresh(Context context, Account account, @NonNull String accountFolder, boolean bIsUpdate) {
		// @NonNull is only an annotation, so null can still arrive; the bundle then carries ""
		// rather than null.
		if (accountFolder == null) {
			accountFolder = "";
		}
		// check if the internal storage isn't too low
		if (StorageUtils.isInternalStorageSpaceRunningOut()) {
			Intent intent = new Intent("show_low_memory_notification");
			LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
			return;
		}

		if (account == null) {
			return;
		}
		boolean bIsAllAccountMode = account.isAllAccountMode();

		// Takes a timestamp only on the first call after cleanTimeStampLastUpdate; later calls
		// keep the earlier value.
		initTimeStampLastUpdate();

		// In all-account mode the sync runs under the oldest account, while KEY_IS_ALL_ACCOUNT
		// still carries the caller's mode flag.
		if (bIsAllAccountMode) {
			// in case of all account mode, we need the oldest account
			account = new AccountEngine().getOldestAccount();
			if (account == null) {
				return;
			}
		}

		// With no email there is nothing to sync; only a system account whose name equals that
		// email is removed.
		if (account.getAccountEmail().isEmpty()) {
			removeSyncAccount(context, account);
			return;
		}

		AccountManager accountManager = (AccountManager) context.getSystemService(Context.ACCOUNT_SERVICE);
		android.accounts.Account[] accounts = accountManager.getAccounts();
		boolean accountExists = false;
		// Any account of the app type counts, whatever its name, so an existing sync account for
		// another email stops a new one being created here.
		for (int i = 0; i < accounts.length; i++) {
			if (accounts[i].type.intern().equals(context
					.getString(R.string.account_type))) {
				accountExists = true;
				break;
			}
		}
		if (!accountExists) {
			// create a new sync account into the app add the sync provider to it
			if (!createSyncAccount(context, account)) return;
		}

		/*
		* Pass the settings flags by inserting them in
		* a bundle
		*/
		Bundle settingsBundle = new Bundle();
		// MANUAL and EXPEDITED make the sync manager run this request now instead of waiting for
		// its schedule or the auto-sync setting.
		settingsBundle.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
		settingsBundle.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
		settingsBundle.putBoolean("KEY_IS_ALL_ACCOUNT", bIsAllAccountMode);
		settingsBundle.putString("KEY_ACCOUNT_FOLDER", accountFolder);

		settingsBundle.putBoolean("KEY_IS_UPDATE", bIsUpdate);
		Log.d("DEV_NEWSYNC", "onPerformSync start -> bIsUpdate -> " + bIsUpdate);

		/*
		* Request the sync for the default account, authority, and
		* manual sync settings
		*/
		android.accounts.Account genericAccount = GenericAccountService.GetAccount(context.getString(R.string.account_type), context, account);
		// Built from the current account, which is the oldest one in all-account mode.
		ContentResolver.requestSync(genericAccount, context.getString(R.string.messages_provider_authority), settingsBundle);

	}


	/**
	 * Sends only when there is no connection, through the global broadcast rather than
	 * LocalBroadcastManager.
	 */
	public static void checkInternetConnectionAndSendBroadcastIfItAbsent(Context context) {

		if (!BasicsNetworkWrapper.isInternetConnected()) { // internet is absent
			Log.d("update_counters", "send sync brodcast from utils");
			Intent intent = new Intent(MessagesSyncAdapter.SYNCHRONIZATION_ACTION);
			intent.putExtra("KEY_ERROR", BasicsNetworkWrapper.getErrorMsg(BasicsNetworkWrapper.ErrorMsgType.NO_INTERNET_CONNECTION_ERROR, context));
			context.sendBroadcast(intent);
		}

	}


	public static void cleanTimeStampLastUpdate() {
		s_isUpdateTimeStamp = true;
	}

	public static void initTimeStampLastUpdate() {
		if (s_isUpdateTimeStamp) {
			s_isUpdateTimeStamp = false;
			m_nTimeStampLastUpdate = Utils.getCurrentTimeStamp();
		}
	}

    /**
     * Retrieves all offline logouts and logs out the matching accounts
     */
    public static void offlineLogout(Context context){
        // The cast requires the engine to return an ArrayList; another List type throws
        // ClassCastException.
        ArrayList<OfflineLogout> allOfflinelogouts = (ArrayList<OfflineLogout>) new OfflineLogoutEngine(context).getAllOfflineLogout();

        if(allOfflinelogouts != null){
            for (OfflineLogout offlineLogout: allOfflinelogouts){

                Log.d("DEV_SYNC_GCM", "offlineLogout -> " + offlineLogout.getMemberId());
				// stop sync account with specific token
				com.norlatra.Model.Account accountLogout = new com.norlatra.Model.Account(offlineLogout);
				// Token and email come from the stored record, so logoutUser targets the session
				// that was logged out offline.
				accountLogout.setToken(offlineLogout.getToken());
				accountLogout.setAccountEmail(offlineLogout.getEmail());
				new AccountEngine().logoutUser(accountLogout);
            }
        }
    }

	public static void removeSyncAccount(Context context, Account account) {

		AccountManager accountManager = (AccountManager) context.getSystemService(Context.ACCOUNT_SERVICE);

		android.accounts.Account[] accounts = accountManager.getAccounts();
		for (int i = 0; i < accounts.length; i++) {

			if (accounts[i].type.intern().equals(context.getString(R.string.account_type))) {
				String username = account.getAccountEmail();
				android.accounts.Account accountFromSystem = accounts[i];
				if (accountFromSystem != null && accountFromSystem.name.equals(username)) {
					// removeAccount is asynchronous and gets no callback, so the flag is set first
					// and is present while removal is pending.
					accountManager.setUserData(accountFromSystem, "IS_ACCOUNT_REMOVED_FROM_APP", Integer.toString(1));
					ContentResolver.removePeriodicSync(accountFromSystem, context.getString(R.string.messages_provider_authority), new Bundle());
					accountManager.removeAccount(accounts[i], null, null);
				}

			}
		}
	}


	/**
	 * request only for doing re-sync for the loading of the inbox from scratch!!!
	 */
	public static void startResyncLoading(Context context, Account account) {

		// Same flow as triggerRefresh without the storage check. It sends an empty folder,
		// "resync" true and KEY_IS_UPDATE forced true. A null account does nothing.
		if (account != null) {
			boolean bIsAllAccountMode = account.isAllAccountMode();
			initTimeStampLastUpdate();

			if (bIsAllAccountMode) {
				// in case of all account mode, we need the oldest account
				account = new AccountEngine().getOldestAccount();
				if (account == null) {
					return;
				}
			}

			if (account.getAccountEmail().isEmpty()) {
				removeSyncAccount(context, account);
				return;
			}

			boolean syncAccountNotExist = true;
			AccountManager accountManager = (AccountManager) context.getSystemService(Context.ACCOUNT_SERVICE);
			android.accounts.Account[] accounts = accountManager.getAccounts();
			for (int i = 0; i < accounts.length; i++) {
				if (accounts[i].type.intern().equals(context
																 .getString(R.string.account_type))) {
					syncAccountNotExist = false;
					break;
				}
			}
			if (syncAccountNotExist) {
				//create a new sync account into the app add the sync provider to it
				if (!createSyncAccount(context, account)) return;
			}

			/*
			* Pass the settings flags by inserting them in
			* a bundle
			*/
			Bundle settingsBundle = new Bundle();
			settingsBundle.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
			settingsBundle.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
			settingsBundle.putBoolean("KEY_IS_ALL_ACCOUNT", bIsAllAccountMode);
			settingsBundle.putString("KEY_ACCOUNT_FOLDER", "");
			settingsBundle.putBoolean("resync", true);

			//force also bIsUpdate to true
			settingsBundle.putBoolean("KEY_IS_UPDATE", true);

			/*
			* Request the sync for the default account, authority, and
			* manual sync settings
			*/
			android.accounts.Account genericAccount = GenericAccountService.GetAccount(context.getString(R.string.account_type), context, account);
			ContentResolver.requestSync(genericAccount,
																context.getString(R.string.messages_provider_authority),
																settingsBundle);
		}
	}

	/**
	 * @brief update the sync frequency for all of the app's sync accounts
	 */
	public static void updateSyncFrequency(Context context) {

		// Read once, so every app account gets the same period.
		long nSyncFrequency = M2WUserSettingsWrapper.getSyncFrequency(context).getInSecond();

		AccountManager accountManager = (AccountManager) context.getSystemService(Context.ACCOUNT_SERVICE);
		android.accounts.Account[] accounts = accountManager.getAccounts();

		String m_strAuthority = context.getString(R.string.messages_provider_authority);

		for (int i = 0; i < accounts.length; i++) {
			android.accounts.Account account = accounts[i];

			if (!account.type.intern().equals(context.getString(R.string.account_type))) {
				continue;
			}
			Log.d("DEV_NEWSYNC", "account -> " + account.name);

			Log.d("DEV_NEWSYNC", "nSyncFrequency!=UserAppSettings.SyncFrequency.NEVER.getInSecond() -> " + (nSyncFrequency != UserAppSettings.SyncFrequency.NEVER.getInSecond()));
			Log.d("DEV_NEWSYNC", "nSyncFrequency -> " + nSyncFrequency);

			// Removed first so each account ends with one periodic sync at the new period.
			ContentResolver.removePeriodicSync(account,
											   context.getString(R.string.messages_provider_authority),
											   new Bundle());

			ContentResolver.setIsSyncable(account, m_strAuthority, 1);
			ContentResolver.setSyncAutomatically(account, m_strAuthority,
												 nSyncFrequency != UserAppSettings.SyncFrequency.NEVER.getInSecond());
			ContentResolver.addPeriodicSync(account, m_strAuthority, new Bundle(), nSyncFrequency);
		}

	}

}
