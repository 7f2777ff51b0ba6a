/*
 * Folder-choice presenter: checks a row by position, holds the feature's on/off flag and stores
 * the chosen folders.
 */
package com.norlatra.mvp.smart_notifications.specific_folder;

public interface ISpecificFolderPresenter {

    void init();

    void check(int position, boolean isChecked);

    boolean isEnableFromSpecificFolders();

    void setIsEnableFromSpecificFolders(boolean value);

    void updateFoldersInDB();
}
