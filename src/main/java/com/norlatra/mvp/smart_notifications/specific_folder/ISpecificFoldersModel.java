/*
 * Data access for folder-based notifications per member. Folders load as an Observable, while the
 * enabled flag is read directly.
 */
package com.norlatra.mvp.smart_notifications.specific_folder;

import com.norlatra.Model.Folder;

import java.util.List;

import rx.Observable;

public interface ISpecificFoldersModel {

    Observable<List<Folder>> loadFolders(long memberId);

    boolean isEnabledFromSpecificFolders(long memberId);

    void updateSpecificFolders(List<Folder> folders);
}
