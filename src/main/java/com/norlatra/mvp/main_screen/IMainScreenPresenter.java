/*
 * Holds the list's state behind getter and setter pairs: current folder ids and name, the
 * quick-view filter, deleted items, and messages awaiting an operation. It also exposes the user
 * actions: read, flag, snooze, delete, spam, emptying a folder, syncing and undoing a send.
 */
package com.norlatra.mvp.main_screen;

import com.norlatra.Activities.MainActivity;
import com.norlatra.Model.AppDataEngine.MessageEngine;
import com.norlatra.Model.Message;
import com.norlatra.ToolsAndConstants.QuickViewFilterInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter of the main message list, as MainActivity and the undo listeners use it.
 */
public interface IMainScreenPresenter {
    void undoSendAndChangeForwardMsgValue(String msgId);
    void undoSendAndChangeRepliedMsgValue(String msgId);
    void applyFlag(MessageEngine.MessageFlagType messageFlagType);
    void cancelLoadingMessages();
    void changeMessagesFlaggedStatus(ArrayList<Message> messages, MessageEngine.MessageFlagType messageFlagType);
    void changeMessagesReadStatus(boolean status, List<Message> messages);
    boolean checkOutbox();
    boolean checkSnooze();
    void clearDeletedItems();
    void dropIsListCompletelyDownloaded();
    void emptyFolder(String folderName);
    List<String> getCurrentFolderId();
    String getCurrentFolderName();
    QuickViewFilterInfo getCurrentQuickViewFilterInfo();
    ArrayList<Message> getDeletedItems();
    String getFilterEmail();
    ArrayList<Message> getMessagesWhichWaitForOperation();
    /**
     * Takes message ids and the list to search for them, and returns nothing.
     */
    void getPositionOfMessageToRemove(List<String> messageId, List<Message> messages);
    void immediatelyPerformCancelableAction();
    /**
     * Takes the same DataStructSave type that saveData fills, for use after the screen is
     * recreated.
     */
    void initListAfterRecreateScreen(MainActivity.DataStructSave savedData);
    /**
     * Four ways to pick the loader: by filter info, regular, search by email, and straight to a
     * filter.
     */
    void initLoaderAccordingToFilter(QuickViewFilterInfo filterInfo);
    void initRegularLoader();
    void initSearchByEmail(String email);
    void initToFilterLoader(QuickViewFilterInfo filterInfo);
    boolean isFolderMsgListCompletelyDownloaded();
    /**
     * Filter queries: any filter, search-all, starred, unread and updated.
     */
    boolean isInAnyFilterMode();
    boolean isInSearchAllMode();
    boolean isStaredFilter();
    boolean isUnreadFilter();
    boolean isUpdatedFilter();
    /**
     * Takes how many messages are already loaded.
     */
    void loadMessages(int countMessagesLoaded);
    void moveToSpam(ArrayList<Message> messages);
    void onDelete(ArrayList<Message> messages);
    void onRemoveChecked();
    /**
     * The snooze time is a long, as in the detail presenter's onSnooze.
     */
    void onSnooze(ArrayList<Message> messageIds, long snoozeTime);
    void onUnSnooze(ArrayList<Message> messageIds);
    void performFilter();
    void refreshList();
    void reloadDataAfterSync();
    void reloadItems();
    void reloadItemsInDraftFolderIfTheresSomeNew(Long lastMessageID);
    void resetFolderTrashAndSpamIdsAndReloadMessages();
    void resync();
    void saveData(MainActivity.DataStructSave savedData);
    void saveNewEmails(ArrayList<String> mails, String name);
    void schedule(String messageInfo, boolean isItSnooze);
    void sessionNoLongerActiveAccept();
    /**
     * Folder ids can be set as a list or as one id, and getCurrentFolderId hands back a list.
     */
    void setCurrentFolderId(List<String> currentFolderId);
    void setCurrentFolderId(String folderId);
    void setCurrentFolderName(String currentFolderName);
    void setCurrentQuickViewFilterInfo(QuickViewFilterInfo currentFilterInfo);
    void setDeletedItems(ArrayList<Message> messages);
    void setFolderMsgListCompletelyDownloaded(boolean isFolderMsgListCompletelyDownloaded);
    /**
     * Varargs, so one message, several or none can be passed.
     */
    void setMessagesWhichWaitForOperation(Message... waitedMessages);
    void setSearchEmailState(String email);
    void syncList();
    void updateAllTitleAndCount();
    void updateFilter();
    void updateTitleAndCount();
    void onDestroy();
}
