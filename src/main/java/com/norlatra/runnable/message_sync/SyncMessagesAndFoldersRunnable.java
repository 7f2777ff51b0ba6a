/*
 * Runs one message sync for one account and folder on a worker thread, then counts down a
 * CountDownLatch. Syncing starts only when the account has a nonzero last-sync time and is
 * enabled. The debug flag, the resync check and the sync engine then run in that order. A
 * SyncTimeIsExpired or CannotFetchMessagesBecauseOfResync from any of them starts a resync for the
 * account instead of a sync, and any other Throwable is logged.
 */
package com.norlatra.runnable.message_sync;

import android.content.Context;

import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.AppDataEngine.Synchronization.MessagesSyncEngine;
import com.norlatra.errors.CannotFetchMessagesBecauseOfResync;
import com.norlatra.errors.SyncTimeIsExpired;
import com.norlatra.sync.message.resync.ResyncController;
import com.norlatra.utils.Log;
import com.norlatra.utils.ResyncUtils;

import java.util.concurrent.CountDownLatch;

public class SyncMessagesAndFoldersRunnable implements Runnable {
    public static final String TAG = SyncMessagesAndFoldersRunnable.class.getName();
    /**
     * Set once in the constructor; when true, every run takes the resync path instead of syncing.
     */
    private final boolean mStartResync;
    private MessagesSyncEngine mMessagesSyncEngine;
    private AccountEngine m_AccountEngine;
    private Account mAccount;
    private final Context mContext;
    private CountDownLatch m_DoneSignal;
    private String m_strFolderId, m_strFolderName;

    public SyncMessagesAndFoldersRunnable(Context context, AccountEngine AccountEngine, MessagesSyncEngine messagesSyncEngine, Account account, CountDownLatch DoneSignal, String strFolderId,
                                          String strFolderName, boolean startResync) {
        m_AccountEngine = AccountEngine;
        mMessagesSyncEngine = messagesSyncEngine;
        this.mAccount = account;
        this.m_DoneSignal = DoneSignal;
        this.m_strFolderId = strFolderId;
        this.m_strFolderName = strFolderName;
        this.mContext = context;
        this.mStartResync = startResync;
    }

    /**
     * Throwing SyncTimeIsExpired here lands in the catch in run, so the same startResync path
     * handles both a forced resync and an expired sync time.
     */
    private void maybeNeedStartResyncOnlyForDebug() {
        if (mStartResync) {
            throw new SyncTimeIsExpired();
        }
    }

    /**
     * A new ResyncController is built on each call, for mAccount only.
     */
    private void startResync() {
        ResyncController resyncController = new ResyncController(mAccount);
        resyncController.startResyncForCurrentUser();
    }

    @Override
    public void run() {
        try {
            long timeLastSync = this.m_AccountEngine.getTimeLastSync(mAccount.getMemberId());
            // A zero last-sync time skips all work, but the latch below is still counted down.
            if (timeLastSync == 0) {
                //не даем, поскольку аккаунт еще не синхронизировался начально
            } else {
                if (mAccount.getIsEnabled()) {
                    try {
                        maybeNeedStartResyncOnlyForDebug();
                        // Runs before the sync engine, so an account that needs a resync throws
                        // before any messages are fetched.
                        ResyncUtils.checkAccountOnResync(mAccount.getMemberId());
                        mMessagesSyncEngine.getAllSynchronization(mContext, mAccount, this.m_strFolderId, this.m_strFolderName);
                    } catch (IncompatibleClassChangeError e) {
                        Log.e(TAG, e.getMessage(), e);
                    } catch (SyncTimeIsExpired | CannotFetchMessagesBecauseOfResync ex) {
                        startResync();
                    }
                }
            }
        } catch (Throwable e) {
            Log.e(TAG, e.getMessage(), e);
        }

        // Reached on every path through run, so a thread awaiting the latch is released even when
        // nothing was synced or the sync failed.
        m_DoneSignal.countDown();
    }
}
