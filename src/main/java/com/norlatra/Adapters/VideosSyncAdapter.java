/*
 * Runs one background video sync for an Android account whenever the sync framework calls
 * onPerformSync. After the storage, permission and account checks pass, it fetches the server's
 * video list once and keeps it in base-class state. That list then goes through four ordered
 * steps: download, server-side deletion, deletion on device, and upload. MediaFilesSyncEngine
 * builds each step's list and doSyncStep carries it out. A shared cancel flag is checked between
 * steps and ends the run by throwing InterruptedException. The last-sync marker is written only
 * after every step finishes.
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

public class VideosSyncAdapter extends BaseFileSyncAdapter {
    private static final String TAG = VideosSyncAdapter.class.getSimpleName();

    public VideosSyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
        // Type and status are set at construction so the base class reports this adapter as an
        // idle video sync before its first run.
        setSyncType(BaseSyncAdapter.SyncType.Videos);
        setSyncStatus(SyncStatus.NotStarted);
        Log.i(TAG, "VideosSyncAdapter()");
    }

    @Override
    public void onPerformSync(Account account, Bundle extras, String authority,
                              ContentProviderClient provider, SyncResult syncResult) {
        Log.i(TAG, "VideosSyncAdapter Account name: " + account.name + " Account type: " + account.type);

        // Low space on either storage ends the run before anything changes, so the status and the
        // cancel flag are left as they were.
        if (StorageUtils.isInternalStorageSpaceRunningOut() || StorageUtils.isExternalStorageSpaceRunningOut()) {
            Log.i("SyncProcess", "VideosSyncAdapter LOW STORAGE!");
            return;
        }

        if (!canSync(extras, account, 8)) return;

        // Clears any cancel request left over from an earlier run; otherwise the first check after
        // fetching would abort at once.
        setIsSyncCanceled(false);
        AccountEngine accountEngine = new AccountEngine();
        com.norlatra.Model.Account m2wAccount = accountEngine.getAccountByEmail(account.name);
        Log.d("SyncAdapter", "getSyncStatus " + getSyncStatus());
        // A missing local account, or video sync switched off, ends the run here before the status
        // becomes InProgress.
        if (m2wAccount == null || !m2wAccount.getVideoSynchronizable()) return;
        setSyncStatus(SyncStatus.InProgress);

        try {
            // A return inside the try still runs the finally block, so the status is reset, but no
            // sync marker is written when the quota is full.
            if (accountEngine.getAccountDriveFreeSpace(m2wAccount) <= 0) {
                showNotification(account.name, getContext().getString(R.string.toast_reached_sync_quota));
                return;
            }
            // Get all media files from server
            SyncMediaFilesNetworkWrapper mediaFilesNetworkWrapper = new SyncMediaFilesNetworkWrapper(getContext());
            setListServerFileList(mediaFilesNetworkWrapper.getFileListFromServer(account, m2wAccount.getToken(),
                                                                m2wAccount.getMemberId(), FileType.Video));
            if (isSyncCanceled()) {
                throw new InterruptedException("Sync videos was canceled after fetching all files from server");
            }

            MediaFilesSyncEngine syncEngine = new MediaFilesSyncEngine(getContext());

            // Step 1 - Download step
            setListForDownload(syncEngine.getListForDownload(account, getListServerFileList(), getSyncType()));
            doSyncStep(getListForDownload(), account.name, m2wAccount.getToken(),
                    SyncStepType.Downloading, FileType.Video);

            if (isSyncCanceled()) {
                throw new InterruptedException("Sync videos was canceled after download step");
            }

            // Step 2 - Prepare list for deletion and do deletion
            setListForDeletion(syncEngine.getListForDeletion(account, getListForDownload(), getListServerFileList(), getSyncType()));
            doSyncStep(getListForDeletion(), account.name, m2wAccount.getToken(), SyncStepType.Deletion, FileType.Video);

            if (isSyncCanceled()) {
                throw new InterruptedException("Sync videos was canceled after deletion step");
            }

            // Step 3 - Prepare list for deletion on device and do deletion on device
            setListForDeletionOnDevice(syncEngine.getListForDeleteOnDevice(account, getListServerFileList(), getSyncType()));
            doSyncStep(getListForDeletionOnDevice(), account.name, m2wAccount.getToken(), SyncStepType.DeletionOnDevice, FileType.Video);

            if (isSyncCanceled()) {
                throw new InterruptedException("Sync photos was canceled after deletion on device step");
            }

            // Step 4 - Prepare list for upload and do upload
            setListForUpload(syncEngine.getListForUpload(account, getListServerFileList(), getSyncType()));
            doSyncStep(getListForUpload(), account.name, m2wAccount.getToken(), SyncStepType.Uploading, FileType.Video);

            // Reached only when all four steps ran without an exception or a cancel, so an aborted
            // run leaves the previous marker in place.
            setServerSyncMarker(account, "ACCOUNT_VIDEO_LAST_SYNC", System.currentTimeMillis());

        } catch (InterruptedException ex) {
            Log.e(TAG, "Interrupted exception", ex);
        } catch (IOException ex) {
            Log.e(TAG, "IOException", ex);
            // Counting the error in syncResult lets Android's sync framework see the run as
            // failed; a cancel is only logged and is not counted.
            syncResult.stats.numIoExceptions++;
        } finally {
            Log.i(TAG, "Sync finished!!!");
            setIsSyncCanceled(isSyncCanceled());
            setSyncStatus(BaseSyncAdapter.SyncStatus.NotStarted);
        }
    }
}
