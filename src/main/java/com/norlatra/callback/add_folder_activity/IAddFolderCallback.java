package com.norlatra.callback.add_folder_activity;

/**
 * Callback for creating a folder; the same calls as saving one.
 */
public interface IAddFolderCallback extends IUpdateFolderCallback {
}
