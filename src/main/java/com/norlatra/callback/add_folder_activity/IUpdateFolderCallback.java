package com.norlatra.callback.add_folder_activity;

/**
 * Callback for saving a folder: showProgress while the request runs, folderCreated when it
 * completes, with false when the folder could not be saved.
 */
public interface IUpdateFolderCallback {
    void folderCreated(boolean success);

    void showProgress();
}
