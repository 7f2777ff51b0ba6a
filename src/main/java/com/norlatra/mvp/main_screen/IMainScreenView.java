/*
 * Declares the calls that reach the message list screen. These cover list edits by integer id, by
 * Message object or by message id string; undo display through UndoDeleteTo and ShowUndoDelegate;
 * toasts from an int id and a duration; and title and counter refreshes from an Account. A few
 * queries, such as the item count, the current messages, whether the last item is visible and
 * whether undo is showing, let a caller read list state before it acts.
 */
package com.norlatra.mvp.main_screen;

import com.norlatra.Activities.MainActivity;
import com.norlatra.Listeners.undo.UndoDeleteTo;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.MessageEngine;
import com.norlatra.Model.Message;
import com.norlatra.Model.transmitingdata.DataAboutDisableAccounts;
import com.norlatra.Model.transmitingdata.MessagesProcessModel;
import com.norlatra.ShowUndoDelegate;

import java.util.List;

/**
 * The main message list screen (MainActivity) as its presenter and listeners drive it.
 */
public interface IMainScreenView {
    void beforeMoveToSpam();
    void cannotSyncRightNowBecauseOfResync();
    /**
     * Three removal calls differ only in their input: integer ids here, Message objects in
     * removeItems, and no argument at all in removeCheckedItems.
     */
    void deleteItems(List<Integer> itemsIds);
    boolean doesUserSeeLastItem();
    void folderSpamDoesNotExist();
    long getCancelableOperationId();
    List<Message> getCurrentMessages();
    int getItemsCount();
    ShowUndoDelegate getUndoDelegat();
    void hidePullToRefreshView();
    void hideUndoView();
    void initFilterView();
    void initSearchByEmail();
    void insertProgress();
    boolean isUndoShowing();
    void messagesChangedReadStatus();
    /**
     * Takes DataStructSave, a type nested in MainActivity, so every implementation and caller of
     * this interface depends on that activity class.
     */
    void moveIntoSelectionModeAccordingToSavedData(MainActivity.DataStructSave save);
    void removeCheckedItems();
    void removeForwardedStatusItem(String messageID);
    void removeItems(List<Message> listOfMessages);
    void removeProgressItem();
    void removeReplayStatusItem(String messageID);
    void saveMessageNoMoreMessage();
    void scrollToPosition(int position);
    void showMessageNoNetworkConnectionToDownloadMoreMessages();
    void showNoMoreMessageToast();
    void showServerTemporaryUnavailable();
    void showSwipeRefreshAfterMoveToTrash();
    void showToast(int iStrId, int duration);
    void showUndoView(String label, long timeToHide, UndoDeleteTo undoDelete);
    void uncheckStateActionBar();
    void updateAllCounters(Account account);
    void updateList(MessagesProcessModel messagesProcessModel);
    /**
     * One flag value goes with the whole array of checked messages, not one value per message.
     */
    void updateStarStatusOfItems(Message[] checkedMessages, MessageEngine.MessageFlagType starState);
    void updateTitleAndCounters(Account account);
    void updateUIAfterEmptyFolder(String folderID);
    void showCannotSyncBecauseOfLowStorage();
    void showLowStorageAlert();
    void startLoginActivityBecauseAccountIsDisable(DataAboutDisableAccounts dataAboutDisableAccount);
    void applyReadStatusToCheckedItems(boolean isRead);
    void cleanAdapter();
    void resetCounters();
}
