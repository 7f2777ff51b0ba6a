package com.norlatra.callback.add_folder_activity;

/**
 * Callback for saving a folder: showProgress while the request runs, folderCreated when it
 * completes.
 */
public interface IUpdateFolderCallback {
    void folderCreated();

    void showProgress();
}
