package com.norlatra.callback;

import com.norlatra.Model.Account;
import com.norlatra.Model.Folder;
import com.norlatra.Model.Message;

import java.util.List;

/**
 * Results of the main screen's background tasks (GetFoldersAsyncTask, GetNewMessagesAsyncTask).
 */
public interface IMainActivityCallback {
    void updateFolders(Folder folder, Account account);

    void updateNewMessages(List<Message> listOfMessages, boolean bNeedMakeApiRequest, boolean bNeedUpdateAdapter);
}
