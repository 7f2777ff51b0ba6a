package com.norlatra.callback.add_folder_activity;

/**
 * Callback for deleting a folder: showProgress while the request runs, folderDeleted when it
 * completes, with false when the folder could not be deleted.
 */
public interface IDeleteFolderCallback {
    void folderDeleted(boolean success);

    void showProgress();
}
