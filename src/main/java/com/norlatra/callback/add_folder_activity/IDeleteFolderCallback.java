package com.norlatra.callback.add_folder_activity;

/**
 * Callback for deleting a folder: showProgress while the request runs, folderDeleted when it
 * completes.
 */
public interface IDeleteFolderCallback {
    void folderDeleted();

    void showProgress();
}
