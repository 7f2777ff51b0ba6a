/*
 * Runs message synchronization when the system sync framework calls onPerformSync. It first reads
 * the extras, stops on low storage, and works out which accounts to sync. Runs for the same
 * account name are throttled through a static map of last-sync timestamps. Each account gets a
 * SyncMessagesAndFoldersRunnable on a pool of at most two threads, and the call blocks on a latch
 * until they finish. Afterwards it refreshes badges, optionally broadcasts a content-download
 * request, and broadcasts a UI notification.
 */
package com.norlatra.Adapters;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Bundle;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.AppDataEngine.MailboxEngine;
import com.norlatra.Model.AppDataEngine.Synchronization.MessagesSyncEngine;
import com.norlatra.Model.Folder;
import com.norlatra.ToolsAndConstants.Badge;
import com.norlatra.ToolsAndConstants.StorageUtils;
import com.norlatra.ToolsAndConstants.SyncUtils;
import com.norlatra.ToolsAndConstants.Utils;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;
import com.norlatra.runnable.message_sync.SyncMessagesAndFoldersRunnable;
import com.norlatra.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MessagesSyncAdapter extends AbstractThreadedSyncAdapter {

    public static final String SYNCHRONIZATION_ACTION = Mail2WorldApplication.PACKAGE_NAME + ".SYNCHRONIZATION_ACTION";
    public static final String CONTENT_DOWNLOAD_ACTION = Mail2WorldApplication.PACKAGE_NAME + ".CONTENT_DOWNLOAD_ACTION";

    /**
     * Static, so it outlives adapter instances. It is keyed by the sync Account's name, and each
     * inner map holds the last completed sync time.
     */
    private static final HashMap<String, HashMap<String, Object>> mapSyncUserDatas = new HashMap<>();

    /**
     * Every exit after the current-account check sends (false, true); the low-storage and
     * missing-current-account exits send nothing.
     */
    public static void notifyUI(boolean isDataChanged, boolean isHideProgress) {
        Intent intent = new Intent(SYNCHRONIZATION_ACTION);
        intent.putExtra("IS_DATA_CHANGED", isDataChanged);
        intent.putExtra("IS_HIDE_PROGRESS", isHideProgress);
        Mail2WorldApplication.getAppContext().sendBroadcast(intent);
    }

    public MessagesSyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
        Log.i("SyncProcess", "MessagesSyncAdapter()");
    }

    private void showBadges() {
        try {
            Badge.showBadge(getContext());
        } catch (Throwable e) {
            Log.e("DEV_NEW_SYNC", e.getMessage(), e);
        }

    }

    /**
     * Declared synchronized, so calls on this instance run one at a time.
     */
    @Override
    synchronized public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider, SyncResult syncResult) {
        Log.d("perform_sync","onPerformSync Messages");
        boolean isAllAccount = extras.getBoolean("KEY_IS_ALL_ACCOUNT", false);
        String accountFolderName = extras.getString("KEY_ACCOUNT_FOLDER", "");
        boolean bIsUpdate= extras.getBoolean("KEY_IS_UPDATE", false);
        if (StorageUtils.isInternalStorageSpaceRunningOut()) {
            Log.d("DEV_NEW_SYNC", "MessagesSyncAdapter LOW STORAGE!");
            return;
        }
        SyncUtils.offlineLogout(getContext());
        AccountEngine accountEngine = new AccountEngine();
        com.norlatra.Model.Account accountSync = accountEngine.getAccountByEmail(account.name);
        com.norlatra.Model.Account currentAccount = accountEngine.getCurrentAccount();
        if (currentAccount == null) {
            return;
        }

        String accountId = account.name;
        List<com.norlatra.Model.Account> listAccounts = new ArrayList<>();
        // In all-account mode only the current account is synced, as a one-entry list. Otherwise
        // the account found by email is used, which may be null and is rejected in the check loop.
        if (currentAccount.isAllAccountMode()) {
            listAccounts.add(currentAccount);
        } else {
            listAccounts.add(accountSync);
        }
        HashMap<String, Object> syncDatas;
        if (mapSyncUserDatas.containsKey(accountId)) {
            syncDatas = mapSyncUserDatas.get(account.name);
        } else {
            // A first run for this account stores -1 as a sentinel meaning no previous sync, which
            // disables the throttle below.
            syncDatas = new HashMap<>();
            syncDatas.put("DATA_KEY_LONG_LAST_TIME",-1L);
            mapSyncUserDatas.put(account.name, syncDatas);
        }

        // The absolute difference in the units returned by Utils.getCurrentTimeStamp. For example,
        // a last time of 100 and a current time of 101 give 1.
        long timeSyncMinus=Math.abs((long) syncDatas.get("DATA_KEY_LONG_LAST_TIME")-Utils.getCurrentTimeStamp());
        Log.d("DEV_NEW_SYNC", "onPerformSync start -> Math -> " + timeSyncMinus+"; bIsUpdate -> "+bIsUpdate);
        // Runs closer together than 2 units are skipped unless KEY_IS_UPDATE is set; the UI is
        // still told to hide progress.
        if(!bIsUpdate && (long)syncDatas.get("DATA_KEY_LONG_LAST_TIME")!=-1 && timeSyncMinus<2){
            notifyUI(false, true);
            return;
        }
        // All accounts are checked before any work starts. A null account, or a
        // non-all-account-mode account without a stored token, aborts the whole sync.
        for (com.norlatra.Model.Account acc:listAccounts){
            if (acc == null) {
                notifyUI(false, true);
                return;
            }
            com.norlatra.Model.Account storedAccount = accountEngine.getAccountByMemberId(acc.getMemberId());
            if (!acc.isAllAccountMode() && (storedAccount == null || storedAccount.getToken().isEmpty())) {
                notifyUI(false, true);
                return;
            }

        }


        try {
            int nAvailableProcessors = Runtime.getRuntime().availableProcessors();
            // The pool size is the processor count capped at two.
            ExecutorService execMessagesSyncCopy = Executors.newFixedThreadPool(nAvailableProcessors > 2 ? 2 : nAvailableProcessors);

            // One count per account; await() below returns only after the count has been
            // decremented to zero, which is left to the runnables that receive the latch.
            CountDownLatch latch = new CountDownLatch(listAccounts.size());


            MailboxEngine mailBoxEngine = new MailboxEngine(getContext());
            // This starts as the folder name from the extras. In all-account mode it is replaced
            // per account by the id of the folder with that name for the account's member id, or
            // by an empty string if there is none.
            String folderId=accountFolderName;
                boolean reSync = extras.getBoolean("resync",false);
                for (com.norlatra.Model.Account acc : listAccounts) {
                    if (isAllAccount) {
                        Folder folder = mailBoxEngine.getFolderByFolderName(accountFolderName,acc.getMemberId());
                        folderId = (folder != null) ? folder.getFolderId() : "";

                    }
                    SyncMessagesAndFoldersRunnable syncRunnable = new SyncMessagesAndFoldersRunnable(getContext(), accountEngine,
                            new MessagesSyncEngine(getContext()), acc, latch, folderId, accountFolderName,reSync);
                    execMessagesSyncCopy.execute(syncRunnable);
                }
            // Queued tasks still run after shutdown; the pool only stops accepting new ones.
            execMessagesSyncCopy.shutdown();

            latch.await();

        } catch (Throwable e) {
            // Any failure here, including an interrupted wait, is only logged, and the method goes
            // on to badges and the UI notification.
            Log.e("DEV_NEW_SYNC", e.getMessage(), e);
        }
        showBadges();
        boolean isPrefetch = M2WUserSettingsWrapper.getIsPrefetchEmails(Mail2WorldApplication.getAppContext());

        if (isPrefetch) {
            Intent intent = new Intent(CONTENT_DOWNLOAD_ACTION);
            Mail2WorldApplication.getAppContext().sendBroadcast(intent);
        }
        notifyUI(false, true);
        // The throttle time is updated only at the end of a completed run, so early returns do not
        // refresh it.
        syncDatas.put("DATA_KEY_LONG_LAST_TIME", Utils.getCurrentTimeStamp());
    }

}
