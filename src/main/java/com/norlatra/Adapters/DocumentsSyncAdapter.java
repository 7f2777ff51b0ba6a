/*
 * Runs a user-requested sync of an account's document files against the server. It fetches the
 * server file list, then runs a download step, a deletion step, a deletion-on-device step and an
 * upload step in that order. MediaFilesSyncEngine computes each step's file list from the server
 * list. The lists and sync status are kept in the base class through its setters, and the cancel
 * flag is checked between steps. A successful pass records the finish time as the account's
 * documents last-sync marker.
 */
package com.norlatra.Adapters;

import android.accounts.Account;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;

import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.AppDataEngine.Synchronization.MediaFilesSyncEngine;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.StorageUtils;
import com.norlatra.Wrappers.NetworkWrappers.SyncMediaFilesNetworkWrapper;
import com.norlatra.utils.Log;

import java.io.IOException;

public class DocumentsSyncAdapter  extends BaseFileSyncAdapter {

    private static final String TAG = "DocumentsSyncAdapter";

    public DocumentsSyncAdapter(Context context, boolean autoInitialize) {
        super(context,autoInitialize);

        // The Documents sync type set here is passed through getSyncType() to every
        // MediaFilesSyncEngine list method below.
        setSyncType(SyncType.Documents);
        setSyncStatus(SyncStatus.NotStarted);
        Log.i(TAG, "DocumentsSyncAdapter()");
    }

    @Override
    public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider, SyncResult syncResult) {
        Log.i(TAG, "DocumentsSyncAdapter Account name: " + account.name + " Account type: " + account.type);

        // Returns before the status or cancel flag is touched, so a low-storage run leaves both as
        // they were.
        if (StorageUtils.isInternalStorageSpaceRunningOut() || StorageUtils.isExternalStorageSpaceRunningOut()) {
            Log.i("SyncProcess", "DocumentsSyncAdapter LOW STORAGE!");
            return;
        }

        // Clears the cancel flag at the start so a leftover true does not trigger the first cancel
        // check and abort this run.
        setIsSyncCanceled(false);
        // Only requests flagged with SYNC_EXTRAS_MANUAL do any work; other requests fall through
        // and the method ends without syncing.
        boolean force = extras.getBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, false);
        if (force) {
            AccountEngine accountEngine = new AccountEngine();
            // The system account's name is used as the email to find the app's own account record.
            com.norlatra.Model.Account myAccount = accountEngine.getAccountByEmail(account.name);
            if (myAccount == null || !myAccount.getDocumentsSynchronizable()) {
                return;
            }

            setSyncStatus(SyncStatus.InProgress);

            try {
                long freeSize = accountEngine.getAccountDriveFreeSpace(myAccount);
                // Zero or negative free space means the quota is used up; the user gets a
                // notification, and the finally block still resets the status.
                if (freeSize <= 0) {
                    showNotification(account.name, getContext().getString(R.string.toast_reached_sync_quota));
                    return;
                }

                SyncMediaFilesNetworkWrapper syncMediaFilesNetworkWrapper = new SyncMediaFilesNetworkWrapper(getContext());
                setListServerFileList(syncMediaFilesNetworkWrapper.getFileListFromServer(account,myAccount.getToken(),myAccount.getMemberId(), FileType.Document));

                // Each cancel check throws InterruptedException, which the catch below only logs,
                // so the later steps and the last-sync marker are skipped.
                if (isSyncCanceled()) {
                    throw new InterruptedException("Sync documents was canceled after fetching all files from server");
                }

                MediaFilesSyncEngine mediaFilesSyncEngine = new MediaFilesSyncEngine(getContext());
                setListForDownload(mediaFilesSyncEngine.getListForDownload(account, getListServerFileList(), getSyncType()));

                doSyncStep(getListForDownload(), account.name, myAccount.getToken(), SyncStepType.Downloading, FileType.Document);

                if (isSyncCanceled()) {
                    throw new InterruptedException("Sync documents was canceled after download step");
                }

                // The deletion list is built from the download list computed above, so the
                // download list must be set first.
                setListForDeletion(mediaFilesSyncEngine.getListForDeletion(account, getListForDownload(), getListServerFileList(), getSyncType()));

                doSyncStep(getListForDeletion(), account.name, myAccount.getToken(), SyncStepType.Deletion, FileType.Document);

                if (isSyncCanceled()) {
                    throw new InterruptedException("Sync documents was canceled after deletion step");
                }

                setListForDeletionOnDevice(mediaFilesSyncEngine.getListForDeleteOnDevice(account, getListServerFileList(), getSyncType()));

                doSyncStep(getListForDeletionOnDevice(), account.name, myAccount.getToken(), SyncStepType.DeletionOnDevice, FileType.Document);

                if (isSyncCanceled()) {
                    throw new InterruptedException("Sync photos was canceled after deletion on device step");
                }

                setListForUpload(mediaFilesSyncEngine.getListForUpload(account, getListServerFileList(), getSyncType()));

                doSyncStep(getListForUpload(), account.name, myAccount.getToken(), SyncStepType.Uploading, FileType.Document);

                // The marker is written only when all four steps finish without a cancel or an
                // IOException.
                long lastSync = System.currentTimeMillis();
                setServerSyncMarker(account, "ACCOUNT_DOCUMENTS_LAST_SYNC", lastSync);
            } catch (InterruptedException e) {
                Log.e(TAG, "Interrupted exception", e);
            } catch (IOException e) {
                Log.e(TAG, "IOException", e);
                // Counting the failure in syncResult tells the Android sync framework that this
                // run ended with an I/O error.
                syncResult.stats.numIoExceptions++;
            } finally {
                Log.i(TAG, "Sync finished!!!");

                setIsSyncCanceled(isSyncCanceled());
                // Every exit from the try block resets the status to NotStarted, including the
                // early quota return.
                setSyncStatus(SyncStatus.NotStarted);
            }
        }
    }

}
