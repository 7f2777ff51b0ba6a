/*
 * Runs the first message synchronization for one member on its own thread. It checks the account
 * for resync, loads the account email and token, and fetches the last-sync folder and message ids
 * if the account lacks them. It then calls initialSync repeatedly until that returns false or
 * stopWork clears the running flag. The callback, if still set, is told to stop at the end; a
 * resync exception skips that step.
 */
package com.norlatra.sync.message.initial;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.AppDataEngine.Synchronization.MessagesSyncEngine;
import com.norlatra.callback.IInitialSyncCallback;
import com.norlatra.errors.CannotFetchMessagesBecauseOfResync;
import com.norlatra.utils.Log;
import com.norlatra.utils.ResyncUtils;

public class InitialSynchronizationThread extends Thread {
	private static final String TAG = InitialSynchronizationThread.class.getName();
	/**
	 * Volatile so a stopWork call from another thread is seen by the sync loop.
	 */
	private volatile boolean isRunning = false;
	private long mMemberId;

	private String mStrUserEmail = null;
	private String mStrUserToken = null;
	private final AccountEngine mAccountEngine;
	private final MessagesSyncEngine mMessagesEngine;
	/**
	 * Volatile because removeCallback may clear it while this thread runs.
	 */
	private volatile IInitialSyncCallback mCallback;

	public InitialSynchronizationThread(long memberId, IInitialSyncCallback callback) {
		mMemberId = memberId;
		mAccountEngine = new AccountEngine();
		mMessagesEngine = new MessagesSyncEngine(Mail2WorldApplication.getAppContext());
		mCallback = callback;
	}

	private boolean initAccountData() {
		Account account = mAccountEngine.getAccountByMemberId(mMemberId);

		// Succeeds only on the first call with an existing account; once the email is loaded,
		// later calls return false.
		if (mStrUserEmail == null && account != null) {
			mStrUserEmail = account.getAccountEmail();
			mStrUserToken = account.getToken();
			return true;
		} else {
			return false;
		}
	}

	private void initialSyncProcess() throws CannotFetchMessagesBecauseOfResync {
		// Guards against re-entry, so a second call while the loop is running does nothing.
		if (!isRunning) {
			isRunning = true;
			while (isRunning) {
				if (!mMessagesEngine.initialSync(mMemberId)) {
					isRunning = false;
				}
			}
			// The callback is read into a local once, so a concurrent removeCallback cannot null
			// it between the check and the call.
			IInitialSyncCallback callback = mCallback;
			if (callback != null) {
				callback.stopSelf();
			}
		}
	}

	private void loadLastSyncFolderIdIfAccountDoesntHaveOne() {
		if (!mAccountEngine.getIsHaveIdLastSyncFolder(mMemberId)) {
			new MessagesSyncEngine(Mail2WorldApplication.getAppContext()).getIdLastSynchronizationFolder(Mail2WorldApplication.getAppContext(), mStrUserEmail,
					mStrUserToken, mMemberId);
		}
	}

	private void loadLastSyncMessageIdIfAccountDoesntHaveOne() {
		if (!mAccountEngine.getIsHaveIdLastSync(mMemberId)) {
			new MessagesSyncEngine(Mail2WorldApplication.getAppContext()).getIdLastSynchronization(Mail2WorldApplication.getAppContext(), mStrUserEmail, mStrUserToken,
					mMemberId);
		}
	}
	
	private void runInitialSync(){
		try {
			initialSyncProcess();
		} catch (CannotFetchMessagesBecauseOfResync e) {
			Log.d(TAG, "Cannot make initial sync because of resync!");
		}
	}

	public void removeCallback(){
		mCallback = null;
	}
	
	@Override
	public void run() {
		super.run();
		try {
			// Throws when the account is under resync; the catch below then skips every later
			// step.
			ResyncUtils.checkAccountOnResync(mMemberId);
			boolean isAccountDataInitialized = initAccountData();
			if (isAccountDataInitialized) {
				// These use the email and token just loaded, and both run before the initial sync
				// starts.
				loadLastSyncFolderIdIfAccountDoesntHaveOne();
				loadLastSyncMessageIdIfAccountDoesntHaveOne();
				runInitialSync();
			}
		} catch (CannotFetchMessagesBecauseOfResync e) {
			Log.d(TAG, "Cannot fetch messsages because of resync");
		}
	}

	public void stopWork() {
		// Takes effect at the loop's next check; an initialSync call already in progress still
		// finishes.
		isRunning = false;
	}

}
