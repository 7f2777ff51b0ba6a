/*
 * Decides which media files a sync must upload, download or delete by comparing three sources: the
 * server list passed in, the device media store for the sync type, and the DB records kept per
 * account. Device and server entries are matched by title, while DB lookups go by file id and
 * account name, with the id upper-cased in some methods. Each list method reads the media store
 * afresh and returns a new list. Matching a device entry by title also copies the other file's id
 * onto it, a side effect the caller's media store list keeps.
 */
package com.norlatra.Model.AppDataEngine.Synchronization;

import android.accounts.Account;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.norlatra.Adapters.BaseSyncAdapter;
import com.norlatra.Model.AppDataEngine.BaseEngine;
import com.norlatra.Model.MediaFile;
import com.norlatra.ToolsAndConstants.Utils;
import com.norlatra.Wrappers.ContentProviderWrapper.DeviceMediaStoreWrapper;
import com.norlatra.Wrappers.DBWrappers.MediaFileDBWrapper;
import com.norlatra.utils.Log;

import java.util.ArrayList;

public class MediaFilesSyncEngine extends BaseEngine {
    private static final String TAG = MediaFilesSyncEngine.class.getSimpleName();

    public MediaFilesSyncEngine(Context context) {
        super(context);
    }

    /**
     * True when the DB holds a record with exactly this id for the account; callers decide whether
     * to upper-case the id first.
     */
    private boolean isDBContain(String fileID, String accountName) {
        MediaFileDBWrapper dbProvider = new MediaFileDBWrapper();
        MediaFile currentFile = dbProvider.getByFileId(fileID, accountName);
        return currentFile != null;
    }

    /**
     * Returns the first device entry whose title equals the other file's title, null-safe through
     * TextUtils.equals, and stamps that entry with the other file's id. A null list gives null.
     */
    private MediaFile isExistOnDevice(ArrayList<MediaFile> deviceList, MediaFile remoteFile) {
        if (deviceList == null) return null;

        for (MediaFile localFile : deviceList) {
            if (TextUtils.equals(localFile.getTitle(), remoteFile.getTitle())) {
                localFile.setFileid(remoteFile.getFileid());
                return localFile;
            }
        }
        return null;
    }

    /**
     * Same title match as isExistOnDevice, but over the given list and without changing any entry.
     */
    private MediaFile isExistOnServer(ArrayList<MediaFile> deviceList, MediaFile localFile) {
        if (deviceList == null) return null;

        for (MediaFile remoteFile : deviceList) {
            if (TextUtils.equals(localFile.getTitle(), remoteFile.getTitle())) {
                return remoteFile;
            }
        }
        return null;
    }

    /**
     * Treats two sizes as equal when they differ by at most 100 bytes: 5000 and 5100 pass, 5000
     * and 5101 do not.
     */
    private boolean checkFileSize(long local, long remote) {
        long delta = Math.abs(local - remote);
        return delta <= 100;
    }

    /**
     * A DB record alone is not enough; its stored path must also resolve to a non-empty URI
     * through Utils.getUriFromPath.
     */
    private boolean isFileExistOnDevice(MediaFile file, String accountName) {
        MediaFileDBWrapper dbWrapper = new MediaFileDBWrapper();
        MediaFile dbMediaFile = dbWrapper.getByFileId(file.getFileid(), accountName);
        if (dbMediaFile == null) return false;
        Uri contentUri = Utils.getUriFromPath(dbMediaFile.getContent());
        return !contentUri.toString().isEmpty();
    }

    /**
     * Picks DB records for the account whose title is missing from the server list but still found
     * on the device, i.e. files to remove locally.
     */
    public ArrayList<MediaFile> getListForDeleteOnDevice(Account account,
                                                         ArrayList<MediaFile> remoteFiles,
                                                         BaseSyncAdapter.SyncType syncType) {
        ArrayList<MediaFile> listForDelete = new ArrayList<>();

        MediaFileDBWrapper mediaDBProvider = new MediaFileDBWrapper();
        ArrayList<MediaFile> mediaFiles = DeviceMediaStoreWrapper.getFilesByType(m_context, syncType);
        ArrayList<MediaFile> dbMediaFiles = mediaDBProvider.getByAccount(account.name);

        for (int d = 0; d < dbMediaFiles.size(); d++) {
            MediaFile remoteFile = isExistOnServer(remoteFiles, dbMediaFiles.get(d));
            if (remoteFile == null) {
                // This lookup also writes the DB record's id onto the matching media store entry.
                MediaFile localFile = isExistOnDevice(mediaFiles, dbMediaFiles.get(d));
                if (localFile != null) {
                    listForDelete.add(dbMediaFiles.get(d));
                }
            }
        }

        return listForDelete;
    }

    /**
     * Builds candidates from the given DB records and then filters them against the server list by
     * id.
     */
    public ArrayList<MediaFile> getListForDeletion(Account account, ArrayList<MediaFile> remoteFiles,
                                                   ArrayList<MediaFile> dbMediaFiles, BaseSyncAdapter.SyncType syncType) {
        ArrayList<MediaFile> listForDelete = new ArrayList<MediaFile>();
        ArrayList<MediaFile> mediaFiles = DeviceMediaStoreWrapper.getFilesByType(m_context, syncType);

        for (MediaFile dbFile : dbMediaFiles) {
            // A record is kept only if the DB still holds it under the upper-cased id for this
            // account.
            if (isDBContain(dbFile.getFileid().toUpperCase(), account.name)) {
                // Titles containing ".mov" in any letter case, such as "clip.MOV" or "clip.mov",
                // are never selected.
                if (!dbFile.getTitle().toUpperCase().contains(".MOV")) {
                    // Kept only when no device entry has the same title and the stored path does
                    // not resolve to a URI.
                    if ((isExistOnDevice(mediaFiles, dbFile) == null) && !isFileExistOnDevice(dbFile, account.name)) {
                        listForDelete.add(dbFile);
                    }
                }
            }
        }

        // Drops candidates whose id still appears in the server list, compared ignoring case; the
        // break stops after the first removal for each server file, so iteration does not continue
        // over the shortened list.
        for (MediaFile remoteFile : remoteFiles) {
            for (int i = 0; i < listForDelete.size(); i++) {
                MediaFile dbFile = listForDelete.get(i);
                if (remoteFile.getFileid().equalsIgnoreCase(dbFile.getFileid())) {
                    listForDelete.remove(dbFile);
                    break;
                }
            }
        }
        return listForDelete;
    }

    public ArrayList<MediaFile> getListForDownload(Account account, ArrayList<MediaFile> remoteFiles,
                                                   BaseSyncAdapter.SyncType syncType) {
        ArrayList<MediaFile> mediaFiles = DeviceMediaStoreWrapper.getFilesByType(m_context, syncType);
        // A null or empty server list gives an empty result, though the media store has already
        // been queried.
        if (remoteFiles == null || remoteFiles.isEmpty()) {
            return new ArrayList<MediaFile>();
        }

        ArrayList<MediaFile> listForDownload = new ArrayList<MediaFile>(remoteFiles.size());
        MediaFileDBWrapper mediaDBProvider = new MediaFileDBWrapper();

        for (MediaFile remoteFile : remoteFiles) {
            // A server file already recorded in the DB under its upper-cased id counts as handled.
            if (isDBContain(remoteFile.getFileid().toUpperCase(), account.name)) {
                continue;
            }
            // A device file with the same title counts as present and is not downloaded; the
            // lookup also copies the server id onto that device entry.
            MediaFile localFile = isExistOnDevice(mediaFiles, remoteFile);
            if (localFile == null) {
                Log.i(TAG, "getListForDownload() download : " + remoteFile.getTitle());
                listForDownload.add(remoteFile);
            } else {
                Log.i(TAG, "getListForDownload() exist : " + localFile.getTitle());
            }
        }

        return listForDownload;
    }

    public ArrayList<MediaFile> getListForUpload(Account account, ArrayList<MediaFile> remoteFiles,
                                                 BaseSyncAdapter.SyncType syncType) {
        ArrayList<MediaFile> listForUpload = new ArrayList<MediaFile>();

        ArrayList<MediaFile> mediaFiles = DeviceMediaStoreWrapper.getFilesByType(m_context, syncType);

        for (int i = 0; i < mediaFiles.size(); i++) {
            MediaFile remoteFile = isExistOnServer(remoteFiles, mediaFiles.get(i));
            // Selects device files with no same-titled server file and whose own id, not
            // upper-cased, has no DB record. The size limit below is 100 × 1024 × 1024 bytes and
            // inclusive, so a file of exactly 104857600 bytes is still uploaded.
            if ((remoteFile == null) && !isDBContain(mediaFiles.get(i).getFileid(), account.name)) {
                // files larger than 100 MB are not uploaded
                if (mediaFiles.get(i).getSize() <= 104857600L) {
                    listForUpload.add(mediaFiles.get(i));
                }
            }
        }
        return listForUpload;
    }

    public void removeAllMediaFilesFromDBByAccount(Account account) {
        try {
            MediaFileDBWrapper mediaFileDBWrapper = new MediaFileDBWrapper();
            mediaFileDBWrapper.removeByAccount(account.name);
        } catch (SecurityException e) {
            // The SecurityException is logged under the DB wrapper's tag and swallowed, so the
            // caller cannot tell whether records were removed.
            Log.d(MediaFileDBWrapper.class.getSimpleName(), "SecurityException");
        }
    }

}
