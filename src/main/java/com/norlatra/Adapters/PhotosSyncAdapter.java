/*
 * Synchronizes an account's photos on top of BaseFileSyncAdapter. After the storage check, canSync
 * and the account's photo-sync flag, it fetches the server's file list. It then runs four steps in
 * fixed order: download, server deletion, device deletion, upload. Each step's list comes from
 * MediaFilesSyncEngine and is stored in the base class before the step runs. The cancel flag is
 * checked between steps and turned into an InterruptedException. The status is InProgress only
 * while the work runs and is reset in finally.
 */
package com.norlatra.Adapters;

import android.accounts.Account;
import android.content.ContentProviderClient;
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

public class PhotosSyncAdapter extends BaseFileSyncAdapter {
    private static final String TAG = PhotosSyncAdapter.class.getSimpleName();

    public PhotosSyncAdapter(Context context, boolean autoInitialize) {

        super(context, autoInitialize);
        // The sync type set here is what getSyncType() passes to every MediaFilesSyncEngine list
        // query.
        setSyncType(SyncType.Photos);
        setSyncStatus(SyncStatus.NotStarted);
        Log.i("SyncProcess", "PhotosSyncAdapter()");
    }

    @Override
    public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider, SyncResult syncResult) {

        Log.i("SyncProcess", "PhotosSyncAdapter Account name: " + account.name + " Account type: " + account.type);

        if (StorageUtils.isInternalStorageSpaceRunningOut() || StorageUtils.isExternalStorageSpaceRunningOut()) {
            Log.i("SyncProcess", "PhotosSyncAdapter LOW STORAGE!");
            return;
        }

        if (!canSync(extras, account, 4)) {
            return;
        }

        // Clears any earlier cancel request so that it cannot stop this new run.
        setIsSyncCanceled(false);

        AccountEngine accountEngine = new AccountEngine();
        com.norlatra.Model.Account accountSync = accountEngine.getAccountByEmail(account.name);

        // Returning here leaves the status at NotStarted, because InProgress is set only after
        // this check.
        if (accountSync == null || !accountSync.getPhotoSynchronizable()) {
            return;
        }

        setSyncStatus(SyncStatus.InProgress);

        try {

            long freeSpace = accountEngine.getAccountDriveFreeSpace(accountSync);
            // With zero or negative free drive space, only a notification is shown: no files move
            // and the sync marker is not updated.
            if (freeSpace <= 0) {

                showNotification(account.name, getContext().getString(R.string.toast_reached_sync_quota));

            } else {


                SyncMediaFilesNetworkWrapper networkWrapper = new SyncMediaFilesNetworkWrapper(getContext());
                FileType fileType = FileType.Photo;
                // This server list feeds every later step, so it must be fetched and stored first.
                setListServerFileList(networkWrapper.getFileListFromServer(account, accountSync.getToken(), accountSync.getMemberId(), fileType));

                if (isSyncCanceled()) {

                    throw new InterruptedException("Sync photos was canceled after fetching all files from server");
                }

                MediaFilesSyncEngine mediaFilesSyncEngine = new MediaFilesSyncEngine(getContext());

                setListForDownload(mediaFilesSyncEngine.getListForDownload(account, getListServerFileList(), getSyncType()));

                doSyncStep(getListForDownload(), account.name, accountSync.getToken(), SyncStepType.Downloading, fileType);

                if (isSyncCanceled()) {

                    throw new InterruptedException("Sync photos was canceled after download step");
                }

                // Deletion is computed from the download list as well, so it relies on the
                // download step's list being set just before it.
                setListForDeletion(mediaFilesSyncEngine.getListForDeletion(account, getListForDownload(), getListServerFileList(), getSyncType()));
                doSyncStep(getListForDeletion(), account.name, accountSync.getToken(), SyncStepType.Deletion, fileType);

                if (isSyncCanceled()) {

                    throw new InterruptedException("Sync photos was canceled after deletion step");
                }

                setListForDeletionOnDevice(mediaFilesSyncEngine.getListForDeleteOnDevice(account, getListServerFileList(), getSyncType()));
                doSyncStep(getListForDeletionOnDevice(), account.name, accountSync.getToken(), SyncStepType.DeletionOnDevice, fileType);

                if (isSyncCanceled()) {

                    throw new InterruptedException("Sync photos was canceled after deletion on device step");
                }

                setListForUpload(mediaFilesSyncEngine.getListForUpload(account, getListServerFileList(), getSyncType()));
                doSyncStep(getListForUpload(), account.name, accountSync.getToken(), SyncStepType.Uploading, fileType);

                // The marker is written only when all four steps finish without cancellation or an
                // IOException.
                setServerSyncMarker(account, "ACCOUNT_PHOTO_LAST_SYNC", System.currentTimeMillis());
            }

        } catch (InterruptedException ex) {

            // Cancellation ends the sync quietly; only the log records it.
            Log.e(TAG, "Interrupted exception", ex);
        } catch (IOException ex) {

            Log.e(TAG, "IOException exception", ex);
            // Counting I/O errors in SyncResult lets the sync framework treat the run as failed.
            // Other exceptions propagate after finally runs.
            syncResult.stats.numIoExceptions++;
        } finally {

            Log.i(TAG, "Sync finished!!!");
            setIsSyncCanceled(isSyncCanceled());
            // The status returns to NotStarted however the run ended.
            setSyncStatus(SyncStatus.NotStarted);
        }
    }
}
