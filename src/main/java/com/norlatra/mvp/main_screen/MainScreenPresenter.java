/*
 * Drives the main message-list screen. It turns view requests (paging, quick-view filters, search
 * by email, delete, spam, read and flag changes, emptying folders, sync) into model Observables
 * and applies their results back to the view. Folder ids, folder name, filter, search email and
 * the number of rows to request are kept in one LoaderValue, which every list load hands to the
 * model. Loads pass through assembleLoadMessagesObservable, which diffs the new list against the
 * view's current one and delivers a MessagesProcessModel on the main thread. The isMessageLoading
 * flag lets only one load start at a time, and isFolderMsgListCompletelyDownloaded records whether
 * paging has reached the end of the folder.
 */
package com.norlatra.mvp.main_screen;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.recyclerview.widget.DiffUtil;

import com.norlatra.Activities.MainActivity;
import com.norlatra.Listeners.undo.UndoDeleteTo;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.MenuData.MenuItem;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.MailboxEngine;
import com.norlatra.Model.AppDataEngine.MessageEngine;
import com.norlatra.Model.Message;
import com.norlatra.Model.transmitingdata.FilterMessagesWithoutSpamFolder;
import com.norlatra.Model.transmitingdata.MessagesProcessModel;
import com.norlatra.Model.transmitingdata.MoveToSpamMessages;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.Badge;
import com.norlatra.ToolsAndConstants.QuickViewFilterInfo;
import com.norlatra.ToolsAndConstants.SyncUtils;
import com.norlatra.ToolsAndConstants.Utils;
import com.norlatra.Wrappers.DBWrappers.MessageDBWrapper;
import com.norlatra.Wrappers.NetworkWrappers.BasicsNetworkWrapper;
import com.norlatra.cancalableoperation.CancelableOperationsService;
import com.norlatra.errors.CannotFetchMessagesBecauseOfResync;
import com.norlatra.mvp.BasePresenter;
import com.norlatra.mvp.main_screen.controller.MessageLoaderFabric;
import com.norlatra.mvp.main_screen.model.LoaderValue;
import com.norlatra.usercase.ChangeFlagOfMessageUseCase;
import com.norlatra.usercase.GetMessagesPositionInList;
import com.norlatra.usercase.SaveEmailThreadToPhoneBook;
import com.norlatra.utils.Log;
import com.norlatra.utils.MainActivityDiffCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Presenter for the message list; most asynchronous results are routed through small static
 * methods that take the presenter and forward to an instance handler.
 */
public class MainScreenPresenter extends BasePresenter implements IMainScreenPresenter {

    public static final String TAG = "com.norlatra.mvp.main_screen.MainScreenPresenter";
    private final IMainScreenView mMainScreenView;
    private final IMainScreenModel mModel;
    /**
     * Shared query state passed to every model load; it is final, so folder, filter and email
     * changes update it in place rather than replacing it.
     */
    private final LoaderValue mLoaderValue = new LoaderValue();
    /**
     * Posts the delayed trash undo view; its pending callbacks are cleared in onDestroy so none
     * fire after the screen is gone.
     */
    protected Handler mHandler;
    /**
     * Last filter given to initToFilterLoader, separate from the filter held in mLoaderValue;
     * performFilter reuses it, and comparing against it decides whether the filter view must be
     * re-initialised.
     */
    private QuickViewFilterInfo mFilterInfo;
    /**
     * Held only between initListAfterRecreateScreen and restoreScreenData, which applies it and
     * sets it back to null.
     */
    private MainActivity.DataStructSave mSavedData;
    /**
     * Subscription of the list load now in flight; cancelLoadingMessages unsubscribes it and also
     * clears isMessageLoading.
     */
    private Subscription mLoadingMessages;
    /**
     * Set by checkIsMessageLoadingAndStartIsItTrue; cleared when a load result is applied, on a
     * resync error, or on cancel.
     */
    private boolean isMessageLoading = false;
    /**
     * True once a load returned less than a page with enough rows on screen; every loader change
     * resets it to false.
     */
    private boolean isFolderMsgListCompletelyDownloaded = false;
    private Subscription mChangeReadStatus;
    private Subscription mLoadingSpamAndTrashFolderIds;
    /**
     * The same list object is returned by getDeletedItems and replaced wholesale by
     * setDeletedItems, so callers share it.
     */
    ArrayList<Message> arrMessagesForDelete = new ArrayList<>();
    /**
     * Messages chosen for a follow-up action such as applyFlag; may be null until
     * setMessagesWhichWaitForOperation is called.
     */
    private Message[] mMessagesWhichWaitForOperation;
    private final GetMessagesPositionInList mGetMessagesPositionInList;
    private ChangeFlagOfMessageUseCase mChangeFlagOfMessageUseCase;


    public MainScreenPresenter(IMainScreenView view, IMainScreenModel mMainScreenModel) {
        mMainScreenView = view;
        // Load and read-status chains subscribe on mIoThread and deliver on mUiThread.
        mUiThread = AndroidSchedulers.mainThread();
        mIoThread = Schedulers.io();
        mGetMessagesPositionInList = new GetMessagesPositionInList();
        this.mModel = mMainScreenModel;
        // A Handler built without a Looper binds to the constructing thread's Looper, so the
        // presenter must be created on a thread that has one, such as the main thread.
        mHandler = new Handler();
    }

    @Override
    public void undoSendAndChangeForwardMsgValue(String msgId) {
        // Clears the in-progress forwarded flag for msgId before the view drops its forwarded
        // marker, hides the undo bar and reports the draft as saved.
        new MessageEngine(Mail2WorldApplication.getAppContext())
                .setMessageInChangeForwardedStatusProcess(Mail2WorldApplication.getAppContext(), false, msgId);
        mMainScreenView.removeForwardedStatusItem(msgId);
        mMainScreenView.hideUndoView();
        mMainScreenView.showToast(R.string.toast_draft_saved, Toast.LENGTH_SHORT);
    }

    @Override
    public void undoSendAndChangeRepliedMsgValue(String msgId) {
        // Same steps as the forward case, but for the replied flag and replied marker.
        new MessageEngine(Mail2WorldApplication.getAppContext())
                .setMessageInChangeRepliedStatusProcess(Mail2WorldApplication.getAppContext(), false, msgId);
        mMainScreenView.removeReplayStatusItem(msgId);
        mMainScreenView.hideUndoView();
        mMainScreenView.showToast(R.string.toast_draft_saved, Toast.LENGTH_SHORT);
    }

    @Override
    public void applyFlag(MessageEngine.MessageFlagType messageFlagType) {
        // Works on the messages stored earlier by setMessagesWhichWaitForOperation; each call
        // replaces the previous use case, and only the latest one is destroyed in onDestroy.
        mChangeFlagOfMessageUseCase = new ChangeFlagOfMessageUseCase(messageFlagType, mMessagesWhichWaitForOperation);
        mChangeFlagOfMessageUseCase.use();
        mMainScreenView.updateStarStatusOfItems(mMessagesWhichWaitForOperation, messageFlagType);
    }

    @Override
    public void cancelLoadingMessages() {
        if (mLoadingMessages != null) {
            mLoadingMessages.unsubscribe();
            mLoadingMessages = null;
        }
        
        // Clearing the flag here lets the next loadMessages call start straight away.
        isMessageLoading = false;
    }

    @Override
    public void changeMessagesFlaggedStatus(ArrayList<Message> messages, MessageEngine.MessageFlagType messageFlagType) {

        //check is 'Quick View Filter::Starred' enabled at the moment
        boolean isStarredFilterEnabled = isStaredFilter();

        // In the Starred filter an unstar removes the rows at once and unchecks the action bar
        // state, before the model change has even run.
        if (isStarredFilterEnabled && MessageEngine.MessageFlagType.NotFlagged == messageFlagType) {
            //if 'Quick View Filter::Starred' is checked and user unstars - uncheck state
            mMainScreenView.uncheckStateActionBar();
            //after, remove the unstarred messages from the list
            mMainScreenView.removeItems(messages);
        }

        final Observable<Boolean> changeFlagMessageStatus
                = mModel.changeMessagesFlagStatus(messages, messageFlagType);

        // The model result goes to handleFlaggedStatus, which reloads from the start only while
        // the Starred filter is active.
        wrapObserverInIOThreadAndAddToCompositeSubscription(changeFlagMessageStatus,
                flagChangeRes -> onFlaggedStatusChanged(MainScreenPresenter.this, flagChangeRes));
    }

    @Override
    public void changeMessagesReadStatus(boolean status, List<Message> messages) {
        // Any earlier read-status change still running is unsubscribed, so only the latest one
        // reports back.
        cancelReadStatus();
        // The zip waits for both the model change and the search-table update;
        // showBadgeOnReadStatus refreshes the app badge and passes on only the model's result,
        // which handleReadStatusChanged then applies on the main thread.
        mChangeReadStatus = Observable.zip(mModel.changeReadStatusOfMessages(messages, status),
                processReadStatusInSearchTable(status, messages),
                MainScreenPresenter::showBadgeOnReadStatus)
                .subscribeOn(mIoThread)
                .observeOn(mUiThread)
                .subscribe(readStatusChangeRes -> onReadStatusChanged(MainScreenPresenter.this, readStatusChangeRes));
    }

    @Override
    public boolean checkOutbox() {
        // Compares the literal folder name, so a null folder name gives false.
        return "Outbox".equals(mLoaderValue.getFolderName());
    }

    @Override
    public boolean checkSnooze() {
        return "Snooze".equals(mLoaderValue.getFolderName());
    }

    @Override
    public void clearDeletedItems() {
        arrMessagesForDelete.clear();
    }

    @Override
    public void dropIsListCompletelyDownloaded() {
        isFolderMsgListCompletelyDownloaded = false;
    }

    @Override
    public void emptyFolder(String folderName) {
        final Observable<Boolean> handleEmptyEmpty = mModel.emptyFolder(folderName);

        wrapObserverInIOThreadAndAddToCompositeSubscription(handleEmptyEmpty,
                (success) -> onEmptyFolderResult(this, folderName, success));
    }

    @Override
    public List<String> getCurrentFolderId() {
        return mLoaderValue.getFolderIds();
    }

    @Override
    public String getCurrentFolderName() {
        return mLoaderValue.getFolderName();
    }

    @Override
    public QuickViewFilterInfo getCurrentQuickViewFilterInfo() {
        return mLoaderValue.getFilterInfo();
    }

    @Override
    public ArrayList<Message> getDeletedItems() {
        return arrMessagesForDelete;
    }

    @Override
    public String getFilterEmail() {
        return mLoaderValue.getSearchEmail();
    }

    @Override
    public ArrayList<Message> getMessagesWhichWaitForOperation() {
        final ArrayList<Message> messages = new ArrayList<>();

        if (mMessagesWhichWaitForOperation != null) {
            // Copies the stored array into a new list, so callers may change the list without
            // touching the stored array; with nothing stored the list is empty.
            Collections.addAll(messages, mMessagesWhichWaitForOperation);
        }
        return messages;
    }

    @Override
    public void getPositionOfMessageToRemove(List<String> messageId, List<Message> messages) {
        // The field is final and set in the constructor; destroy ends any earlier run before the
        // same instance is refilled and started again.
        if (mGetMessagesPositionInList != null) {
            mGetMessagesPositionInList.destroy();
        }

        mGetMessagesPositionInList.setDeletedMessages(messageId);
        mGetMessagesPositionInList.setMessages(messages);
        // The use case reports list positions, which removeItems hands to the view's deleteItems.
        mGetMessagesPositionInList.use(items -> deleteItemsForRemoval(MainScreenPresenter.this, items));
    }

    @Override
    public void immediatelyPerformCancelableAction() {
        long cancelableOperationId = mMainScreenView.getCancelableOperationId();

        // -1 from the view means no cancelable operation is pending, so nothing is sent.
        if (cancelableOperationId != -1) {
            final Intent intent = new Intent(Mail2WorldApplication.getAppContext(),
                    CancelableOperationsService.class);
            // The service reads the operation id and the action code from these two extras.
            intent.putExtra("KEY_LONG_OPERATION_ID", cancelableOperationId);
            intent.putExtra("KEY_INT_TYPE_ACTION", 7);
            Utils.getServiceForApi(intent);
        }
    }

    @Override
    public void initListAfterRecreateScreen(MainActivity.DataStructSave savedData) {
        // Kept until the reload finishes, when restoreScreenData uses it to restore scroll,
        // selection and waiting messages.
        mSavedData = savedData;
        updateTitleAndCount();
        // Number of rows shown before the screen was recreated; zero is raised to one page below
        // so at least one page is requested.
        int needToLoadMessages = savedData.mCountOfLoadedData;
        isFolderMsgListCompletelyDownloaded = false;
        setCurrentQuickViewFilterInfo(savedData.mQuickViewFilterInfo);
        setSearchEmailState(savedData.mFilterEmail);

        if (needToLoadMessages == 0) {
            needToLoadMessages += MessageDBWrapper.REQUEST_MSG_COUNT_FROM_DB;
        }

        mLoaderValue.setNeedToLoadMessages(needToLoadMessages);

        // Three restore paths: an active email search reloads from cache, a filter other than
        // FILTER_ALL reloads through the filter loader, and otherwise the regular loader is used;
        // every path delivers to restoreScreenData.
        if (!TextUtils.isEmpty(savedData.mFilterEmail)) {

            isFolderMsgListCompletelyDownloaded = false;
            mMainScreenView.initSearchByEmail();
            mModel.changeLoader(MessageLoaderFabric.LoaderType.BY_EMAIL);

            // The email branch reads cached messages through loadCachedMessages instead of loading
            // the folder, and it does not set isMessageLoading.
            mLoadingMessages = reloadDataFromCacheAfterRecreatingScreen();

        } else if (savedData.mQuickViewFilterInfo.getFilterType() != MenuItem.MenuItemType.FILTER_ALL) {

            isFolderMsgListCompletelyDownloaded = false;
            mMainScreenView.initFilterView();
            mLoaderValue.setSearchEmail(null);

            mModel.changeLoader(MessageLoaderFabric.LoaderType.FILTER);

            mLoadingMessages = updateDataAfterRecreatingScreenAndScrollToPosition(
                    assembleLoadMessagesObservable(mModel.loadMessagesForFolder(mLoaderValue)));

        } else {
            // Resets the filter to FILTER_ALL and the search email to null before the plain folder
            // reload.
            initRegularLoader();

            //check is message loaded before or not
            if (!isMessageLoading && mLoaderValue.getFolderIds().size() != 0) {
                checkIsMessageLoadingAndStartIsItTrue();
                mLoadingMessages = updateDataAfterRecreatingScreenAndScrollToPosition(
                        assembleLoadMessagesObservable(mModel.loadMessagesForFolder(mLoaderValue)));
            }
        }
    }

    /**
     * Decides whether paging hit the folder end; the argument is the number of rows the last load
     * returned beyond the count passed to loadMessages, e.g. loadMessages(0) returning 7 rows
     * gives 7, and any value under one page counts as the end.
     */
    private void checkIsListCompletlyDownloadAndNotifyUser(int positionIntoDatabase) {
        //Think that it's the last element of the list - List is completly loaded
        if (positionIntoDatabase < MessageDBWrapper.REQUEST_MSG_COUNT_FROM_DB) {
            // check whether Internet connection is active or not
            if (!BasicsNetworkWrapper.isInternetConnected()) {
                // check whether the user sees the last item at the moment
                if (mMainScreenView.doesUserSeeLastItem()) {
                    // Offline with the last row visible: explain that more rows need a connection
                    // and leave the list marked as not finished, so paging can retry; offline
                    // without the last row visible changes nothing.
                    mMainScreenView.showMessageNoNetworkConnectionToDownloadMoreMessages();
                    isFolderMsgListCompletelyDownloaded = false;
                    return;
                }
            } else if (mModel.isFacedWithProblemWhileLoading()) {
                // A model loading problem is reported as a server outage, and the list stays
                // marked as not finished.
                mMainScreenView.showServerTemporaryUnavailable();
                isFolderMsgListCompletelyDownloaded = false;
                return;

            }else if (mMainScreenView.getItemsCount() != 0 && mMainScreenView.getItemsCount() > 10) {
                // Only lists with more than 10 rows are marked finished; with 10 or fewer the flag
                // is left as it was.
                if (mMainScreenView.doesUserSeeLastItem()) {
                    mMainScreenView.showNoMoreMessageToast();
                    isFolderMsgListCompletelyDownloaded = true;
                    return;
                }

                // When the last row is off screen the view stores the no-more-messages notice
                // instead of showing a toast.
                isFolderMsgListCompletelyDownloaded = true;
                // the last element into list - we completely download folder
                mMainScreenView.saveMessageNoMoreMessage();
            }
        }
    }

    @Override
    public void initLoaderAccordingToFilter(QuickViewFilterInfo filterInfo) {
        // FILTER_ALL returns to the regular loader and reloads from the first row; any other
        // filter goes through initToFilterLoader.
        if (filterInfo.getFilterType() == MenuItem.MenuItemType.FILTER_ALL) {
            initRegularLoader();
            cancelLoadingMessages();
            loadMessages(0);

        } else {
            initToFilterLoader(filterInfo);
        }
    }

    @Override
    public void initRegularLoader() {

        // Regular mode means filter FILTER_ALL, no search email and the NONE loader type, all set
        // together.
        isFolderMsgListCompletelyDownloaded = false;
        setCurrentQuickViewFilterInfo(new QuickViewFilterInfo(MenuItem.MenuItemType.FILTER_ALL));
        mLoaderValue.setSearchEmail(null);
        mModel.changeLoader(MessageLoaderFabric.LoaderType.NONE);
    }

    @Override
    public void initSearchByEmail(String email) {
        isFolderMsgListCompletelyDownloaded = false;

        // Progress is inserted here because loadMessages(0) adds a progress row only for non-all
        // filters.
        mMainScreenView.initSearchByEmail();
        setSearchEmailState(email);
        // The email search starts with exactly one page; loadMessages then sets the request again
        // from its own argument.
        mLoaderValue.setNeedToLoadMessages(MessageDBWrapper.REQUEST_MSG_COUNT_FROM_DB);
        mModel.changeLoader(MessageLoaderFabric.LoaderType.BY_EMAIL);

        cancelLoadingMessages();
        mMainScreenView.insertProgress();
        loadMessages(0);
    }

    @Override
    public void initToFilterLoader(QuickViewFilterInfo filterInfo) {

        // The filter view is re-initialised only when the new filter differs from the one stored
        // by the previous call.
        if (!filterInfo.equals(this.mFilterInfo)) {
            mMainScreenView.initFilterView();
        }

        // Stored for performFilter, which reapplies it later.
        this.mFilterInfo = filterInfo;
        isFolderMsgListCompletelyDownloaded = false;

        setCurrentQuickViewFilterInfo(filterInfo);
        mLoaderValue.setSearchEmail(null);

        mModel.changeLoader(MessageLoaderFabric.LoaderType.FILTER);

        cancelLoadingMessages();
        loadMessages(0);
    }

    @Override
    public boolean isFolderMsgListCompletelyDownloaded() {
        return isFolderMsgListCompletelyDownloaded;
    }

    @Override
    public boolean isInAnyFilterMode() {
        // True in an email search or under any filter other than FILTER_ALL.
        return isInSearchAllMode() || mLoaderValue.getFilterInfo().getFilterType() != MenuItem.MenuItemType.FILTER_ALL;
    }

    @Override
    public boolean isInSearchAllMode() {
        return !TextUtils.isEmpty(mLoaderValue.getSearchEmail());
    }

    @Override
    public boolean isStaredFilter() {
        return getCurrentQuickViewFilterInfo().getFilterType() == MenuItem.MenuItemType.FILTER_STARRED;
    }

    @Override
    public boolean isUnreadFilter() {
        // A null filter counts as not Unread.
        return mLoaderValue.getFilterInfo() != null && mLoaderValue.getFilterInfo().getFilterType() == MenuItem.MenuItemType.FILTER_UNREAD;
    }

    @Override
    public boolean isUpdatedFilter() {
        // True for six filter types (Unread, To Me, Myself Included, Starred, With Attachments,
        // Today); a null filter gives false.
        return mLoaderValue.getFilterInfo() != null && (mLoaderValue.getFilterInfo().getFilterType() == MenuItem.MenuItemType.FILTER_UNREAD
                || mLoaderValue.getFilterInfo().getFilterType() == MenuItem.MenuItemType.FILTER_TO_ME
                || mLoaderValue.getFilterInfo().getFilterType() == MenuItem.MenuItemType.FILTER_MYSELF_INCLUDED
                || mLoaderValue.getFilterInfo().getFilterType() == MenuItem.MenuItemType.FILTER_STARRED
                || mLoaderValue.getFilterInfo().getFilterType() == MenuItem.MenuItemType.FILTER_WITH_ATTACHMENTS
                || mLoaderValue.getFilterInfo().getFilterType() == MenuItem.MenuItemType.FILTER_TODAY);
    }

    @Override
    public void loadMessages(int countMessagesLoaded) {

        // check whether the message is loading now
        if (!isMessageLoading && (mLoaderValue.getFolderIds().size() != 0)) {

            // The return value is ignored; isMessageLoading was false at the check above, so this
            // claims the flag.
            checkIsMessageLoadingAndStartIsItTrue();

            //insert progress item into list only when  'load messages' was called for filter or all messages
            if (countMessagesLoaded != 0 || mLoaderValue.getFilterInfo() != null && !isFilterAll()) {
                mMainScreenView.insertProgress();
            }


            // countMessagesLoaded is the number of rows already loaded, so the request is one page
            // more; for example 30 loaded asks for 30 plus a page.
            final int needToLoadMessages = MessageDBWrapper.REQUEST_MSG_COUNT_FROM_DB + countMessagesLoaded;
            mLoaderValue.setNeedToLoadMessages(needToLoadMessages);
            // Results go to messagesLoaded with the same count, so it can tell how many new rows
            // came back; errors go to errorWhileLoadingMessages.
            mLoadingMessages = assembleLoadMessagesObservable(mModel.loadMessagesForFolder(mLoaderValue))
                    .subscribe(data -> handleLoadedMessages(MainScreenPresenter.this, countMessagesLoaded, data),
                            e -> errorWhileLoadingMessages(e));

        }
    }

    @Override
    public void moveToSpam(ArrayList<Message> messages) {
        final Observable<FilterMessagesWithoutSpamFolder> filterMessagesWithoutSpamFolderObservable =
                mModel.filterMessagesWithoutSpamFolder(messages);

        wrapObserverInIOThreadAndAddToCompositeSubscription(filterMessagesWithoutSpamFolderObservable,
                spamMessages -> handleMoveToSpam(spamMessages));
    }

    @Override
    public void onDelete(ArrayList<Message> messages) {
        // Outbox messages are deleted from the outbox, any other named folder except Deleted Items
        // moves them to trash, and Deleted Items or a null folder name deletes them permanently.
        String currentFolder = getCurrentFolderName();

        if (currentFolder != null && currentFolder.equals("Outbox")) {
            deleteMessageFromOutBox(messages);
        } else if (currentFolder != null && !currentFolder.equals("Deleted Items")) {
            moveToTrash(messages);
        } else {
            deletePermanent(messages);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pending delayed undo views are dropped first, so none try to show after destroy.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }

        cancelReadStatus();
        cancelLoadingSpamOrTrashFolderIds();
        cancelLoadingMessages();

        if (mGetMessagesPositionInList != null) {
            mGetMessagesPositionInList.destroy();
        }

        if (mChangeFlagOfMessageUseCase != null) {
            mChangeFlagOfMessageUseCase.destroy();
        }
    }

    @Override
    public void onRemoveChecked() {
        mMainScreenView.removeCheckedItems();
    }

    @Override
    public void onSnooze(ArrayList<Message> messageIds, final long snoozeTime) {
    }

    @Override
    public void onUnSnooze(ArrayList<Message> messageIds) {
        // Unsnoozing is left to MessageEngine's background method; the presenter neither waits for
        // it nor reloads.
        new MessageEngine(Mail2WorldApplication.getAppContext()).unSnoozeMessagesInBackground(messageIds);
    }

    @Override
    public void performFilter() {
        // Reads the filter held in mLoaderValue, not mFilterInfo.
        final boolean isFilterAll = MenuItem.MenuItemType.FILTER_ALL == getCurrentQuickViewFilterInfo().getFilterType();

        cancelLoadingMessages();

        if (isFilterAll) {
            // With FILTER_ALL the first page reloads, the end-of-list flag is reset and a sync is
            // started.
            loadMessages(0);
            setFolderMsgListCompletelyDownloaded(false);
            syncList();
        } else {
            // With another filter the last stored filter is reapplied; if none was ever stored,
            // nothing is reloaded after the cancel.
            if (mFilterInfo != null) {
                initToFilterLoader(mFilterInfo);
            }
        }
    }

    @Override
    public void refreshList() {
        // Asks the model whether a resync is running; handleRefreshResult then either reports it
        // or starts a sync.
        wrapObserverInIOThreadAndAddToCompositeSubscription(mModel.isResyncActive(),
                isActiveReSync -> onRefreshListResult(MainScreenPresenter.this, isActiveReSync));
    }

    @Override
    public void reloadDataAfterSync() {
        // For Deleted Items and Junk Mail the folder ids are fetched again first, and the reload
        // happens after they arrive.
        if (isSpamOrTrash(mLoaderValue.getFolderName())) {
            resetFolderTrashAndSpamIdsAndReloadMessages();
            return;
        }

        reloadItems();

    }

    @Override
    public void reloadItems() {
        // check current adapter items. Load previous items count as current.
        Log.d("TAG", "initListAfterRecreateScreen filter isFirstStart");
        // Reloads as many rows as are now shown: passing rows minus one page lets loadMessages add
        // the page back; e.g. a page plus 30 rows passes 30, and a page or less passes 0 and gets
        // one page.
        final int currentItemCount = mMainScreenView.getItemsCount();
        final int loadDataCount = mMainScreenView.getItemsCount() > MessageDBWrapper.REQUEST_MSG_COUNT_FROM_DB ? (currentItemCount - MessageDBWrapper.REQUEST_MSG_COUNT_FROM_DB) : 0;

        loadMessages(loadDataCount);
    }

    @Override
    public void reloadItemsInDraftFolderIfTheresSomeNew(Long lastMessageID) {

        // If the folder has anything newer than lastMessageID the list reloads; otherwise only
        // title and counters refresh.
        wrapObserverInIOThreadAndAddToCompositeSubscription(
                mModel.isTheresSomeNewMessageForFolder(lastMessageID, getCurrentFolderId()),
                isTheresSomeNewMessageForFolderRes ->
                        onDraftNewCount(this, isTheresSomeNewMessageForFolderRes));
    }

    @Override
    public void resetFolderTrashAndSpamIdsAndReloadMessages() {
        // An earlier id request still running is cancelled, so only the latest id list is applied.
        cancelLoadingSpamOrTrashFolderIds();
        // The reset ids replace the current folder ids, then handleTrashSpamIds cancels any load
        // and reloads the same number of rows.
        mLoadingSpamAndTrashFolderIds = mModel.resetFolderIdsForTrashAndSpamFolders(mLoaderValue.getFolderName())
                .subscribeOn(mIoThread)
                .observeOn(mUiThread)
                .subscribe(ids -> onTrashSpamIdsReloaded(MainScreenPresenter.this, ids));
    }

    @Override
    public void resync() {
        // Loads the current account, then asks SyncUtils to start a resync for it.
        wrapObserverInIOThreadAndAddToCompositeSubscription(mModel.getCurrentAccount(),
                account -> MainScreenPresenter.startResyncForAccount(account));
    }

    @Override
    public void saveData(MainActivity.DataStructSave savedData) {
        // Only filter, folder ids and search email are written here; initListAfterRecreateScreen
        // also reads the row count, scroll position, selection state and waiting messages from the
        // same object.
        savedData.mQuickViewFilterInfo = getCurrentQuickViewFilterInfo();
        savedData.mCurrentFolderIds = getCurrentFolderId();
        savedData.mFilterEmail = getFilterEmail();
    }

    @Override
    public void saveNewEmails(ArrayList<String> mails, String name) {
        new SaveEmailThreadToPhoneBook(name, mails).use();
    }

    @Override
    public void schedule(String messageInfo, boolean isItSnooze) {

        // The result goes to onScheduleDone, which does nothing with it, so no UI change follows.
        final Observable<Boolean> schedule = mModel.changeMessagesSnozeStatus(messageInfo, isItSnooze);

        wrapObserverInIOThreadAndAddToCompositeSubscription(schedule
                , result -> MainScreenPresenter.onScheduleDone(result));
    }

    @Override
    public void sessionNoLongerActiveAccept() {

        // Data on disabled accounts goes straight to the view, which opens the login screen with
        // it.
        wrapObserverInIOThreadAndAddToCompositeSubscription(
                mModel.getDataAboutDisableAccounts(), mMainScreenView::startLoginActivityBecauseAccountIsDisable);

    }

    @Override
    public void setCurrentFolderId(List<String> currentFolderId) {
        mLoaderValue.setFolderIds(currentFolderId);
    }

    @Override
    public void setCurrentFolderId(String folderId) {
        // Single-id form; getFolderForSync syncs by id only when exactly one id is set.
        mLoaderValue.setFolderIds(folderId);
    }

    @Override
    public void setCurrentFolderName(String currentFolderName) {
        mLoaderValue.setFolderName(currentFolderName);
    }

    @Override
    public void setCurrentQuickViewFilterInfo(QuickViewFilterInfo currentFilterInfo) {
        mLoaderValue.setFilterInfo(currentFilterInfo);
    }

    @Override
    public void setDeletedItems(ArrayList<Message> messages) {
        // Keeps the caller's list itself, not a copy.
        arrMessagesForDelete = messages;
    }

    @Override
    public void setFolderMsgListCompletelyDownloaded(boolean isFolderMsgListCompletelyDownloaded) {
        this.isFolderMsgListCompletelyDownloaded = isFolderMsgListCompletelyDownloaded;
    }

    @Override
    public void setMessagesWhichWaitForOperation(Message... waitedMessages) {
        mMessagesWhichWaitForOperation = waitedMessages;
    }

    @Override
    public void setSearchEmailState(String email) {
        mLoaderValue.setSearchEmail(email);
    }

    @Override
    public void syncList() {
        // The log line works out the sync target a second time, separately from syncAccountList.
        Log.d("getFolderForSync", "getFolderForSync " + getFolderForSync());
        // Sync runs for the current account only, on the folder chosen by getFolderForSync.
        wrapObserverInIOThreadAndAddToCompositeSubscription(mModel.getCurrentAccount(), account -> syncAccountList(account));
    }

    @Override
    public void updateAllTitleAndCount() {

        // Counters refresh for each enabled account, one view call per account.
        wrapObserverInIOThreadAndAddToCompositeSubscription(mModel.getAllEnabledAccounts(),
                accountsList -> updateAllCountersForAccounts(MainScreenPresenter.this, accountsList));
    }

    @Override
    public void updateFilter() {
        isFolderMsgListCompletelyDownloaded = false;
        mModel.changeLoader(MessageLoaderFabric.LoaderType.FILTER);
        cancelLoadingMessages();
        // At least one page is passed, and loadMessages adds one more; fewer rows than a page
        // requests two pages, otherwise the row count plus one page.
        final int loadedMessagesCount = mMainScreenView.getItemsCount() < MessageDBWrapper.REQUEST_MSG_COUNT_FROM_DB ? MessageDBWrapper.REQUEST_MSG_COUNT_FROM_DB : mMainScreenView.getItemsCount();
        loadMessages(loadedMessagesCount);
    }

    @Override
    public void updateTitleAndCount() {
        //get current account
        wrapObserverInIOThreadAndAddToCompositeSubscription(
                mModel.getCurrentAccount().doOnError(MainScreenPresenter::logTitleAndCountError),
                account -> updateAccountTitleAndCounters(account),
                MainScreenPresenter::logTitleAndCountWarning);
    }

    /**
     * Test-and-set under the presenter's monitor: returns false after claiming the flag, true if a
     * load was already running.
     */
    private boolean checkIsMessageLoadingAndStartIsItTrue() {
        synchronized (this) {
            if (!isMessageLoading) {
                isMessageLoading = true;
                return false;
            }

            return true;
        }
    }

    private void applyAllCounters(ArrayList<Account> accountArrayList) {
        for (Account accountItem : accountArrayList) {
            mMainScreenView.updateAllCounters(accountItem);
        }
    }

    private void applyEmptyFolderResult(String folderName, ArrayList<String> ids) {
        setCurrentFolderId(ids);
        mMainScreenView.updateUIAfterEmptyFolder(folderName);
        setFolderMsgListCompletelyDownloaded(false);
        cancelLoadingMessages();
        loadMessages(0);
    }

    /**
     * Runs inside the read-status zip: under the Unread filter the messages are removed from the
     * search table whatever the new status is; in any other filter or email search the status is
     * written to it; in a plain folder view it is left alone.
     */
    private Boolean applySearchTableReadStatus(Boolean status, List<Message> messages) {
        if (isUnreadFilter()) {
            mModel.removeMessagesFromSearchTable(messages);
        } else if (isInAnyFilterMode()) {
            mModel.applyReadStatusToSearchTable(messages, status);
        }

        // The result is always TRUE and is discarded by showBadgeOnReadStatus.
        return Boolean.TRUE;
    }

    private static Boolean computeReadStatusBadge(Boolean readStatus, Boolean ignored) {
        // Refreshes the app badge once per read-status change and passes the model's result on
        // unchanged.
        Badge.showBadge(Mail2WorldApplication.getAppContext());
        return readStatus;
    }

    private void cancelLoadingSpamOrTrashFolderIds() {
        if (mLoadingSpamAndTrashFolderIds != null) {
            mLoadingSpamAndTrashFolderIds.unsubscribe();
            mLoadingSpamAndTrashFolderIds = null;
        }
    }

    private void cancelReadStatus() {
        if (mChangeReadStatus != null) {
            mChangeReadStatus.unsubscribe();
            mChangeReadStatus = null;
        }
    }

    private Observable<MessagesProcessModel> assembleLoadMessagesObservable(Observable<List<Message>> messagesObservable) {
        // getCurrentMessages is read when this method is called, not when data arrives, so the
        // diff compares against the rows shown at request time; mergeList runs ahead of observeOn,
        // so only the finished result reaches the main thread.
        return Observable.zip(messagesObservable, Observable.just(mMainScreenView.getCurrentMessages()), this::mergeList)
                .subscribeOn(mIoThread)
                .observeOn(mUiThread);
    }

    private void errorWhileLoadingMessages(Throwable e) {
        // A resync in progress is reported, the progress row removed and the loading flag cleared
        // so a later request can start; other errors are only logged.
        if (e instanceof CannotFetchMessagesBecauseOfResync) {
            mMainScreenView.cannotSyncRightNowBecauseOfResync();
            mMainScreenView.removeProgressItem();
            isMessageLoading = false;
            return;
        }

        Log.e(TAG, e.getMessage(), e);
    }

    private void deleteMessageFromOutBox(ArrayList<Message> messages) {
        final Observable<Boolean> deleteFromOutbox =
                mModel.deleteMessagesFromOutBox(messages);
        wrapObserverInIOThreadAndAddToCompositeSubscription(deleteFromOutbox
                , result -> handleDeleteFromOutboxResult(result));
    }

    private void deletePermanent(ArrayList<Message> messages) {
        final Observable<Boolean> deletePermanent =
                mModel.deletePermanently(messages);
        wrapObserverInIOThreadAndAddToCompositeSubscription(deletePermanent
                , result -> onDeletePermanentResult(MainScreenPresenter.this, result));
    }

    private void endMovingMessageToSpamFolder(MoveToSpamMessages messages) {
        // Text is the count plus a singular or plural string; exactly one message, or none, uses
        // the singular.
        final String count = messages.getMessages().size() + " ";

        final String stringSnackBarMovedToSpam = messages.getMessages().size() > 1 ?
                count + Mail2WorldApplication.getAppContext().getString(R.string.snackbar_moved_to_spam_plural) :
                count + Mail2WorldApplication.getAppContext().getString(R.string.snackbar_moved_to_spam);

        // The undo action gets the operation id, this presenter, the current folder name, the
        // moved messages and the view's undo delegate.
        final UndoDeleteTo undoOperation = new UndoDeleteTo(messages.getOperationId(),
                this,
                getCurrentFolderName(),
                messages.getMessages(),
                mMainScreenView.getUndoDelegat());
        mMainScreenView.showUndoView(stringSnackBarMovedToSpam, messages.getOperationId(), undoOperation);
        updateTitleAndCount();
        // After the undo bar is shown, any running load is dropped and the list reloads from the
        // first row.
        cancelLoadingMessages();

        loadMessages(0);

        if (getCurrentQuickViewFilterInfo().getFilterType() == MenuItem.MenuItemType.FILTER_ALL) {
            mMainScreenView.showSwipeRefreshAfterMoveToTrash();
        }
    }

    private void handleDeletePermanentResult(Boolean isSuccess) {
        updateTitleAndCount();
        // Counters refresh whatever the outcome; only a failure shows the long toast.
        if (!isSuccess) {
            mMainScreenView.showToast(R.string.toast_deletion_failed, Toast.LENGTH_LONG);
        }
    }

    private void handleDeleteFromOutboxResult(Boolean isSuccess) {
        // The outcome is not checked; the list reloads with its current row count either way.
        reloadItems();
    }

    private void handleTrashSpamIds(List<String> emptyFolders) {
        // The new ids replace the current ones before reloading, so the reload queries the reset
        // folders.
        setCurrentFolderId(emptyFolders);
        cancelLoadingMessages();
        reloadItems();
    }

    private void handleReadStatusChanged(Boolean isSuccess) {
        mMainScreenView.messagesChangedReadStatus();

        final int itemsCount = mMainScreenView.getItemsCount();
        // Under the Unread filter with rows shown, the same number of rows is requested again,
        // since loadMessages adds the page back; otherwise only title and counters refresh.
        if (isUnreadFilter() && itemsCount > 0) {
            loadMessages(itemsCount - MessageDBWrapper.REQUEST_MSG_COUNT_FROM_DB);
        }
        else{
            updateTitleAndCount();
        }
    }

    private void handleFlaggedStatus(Boolean flaggedStatunSuccess) {

        // are we inside the 'Starred' filter at the moment?
        boolean isStarredFilter = isStaredFilter();

        // Only the Starred filter reloads, because flag changes decide which rows it shows.
        if (isStarredFilter) {
            //if it's true -> refresh UI
            cancelLoadingMessages();
            loadMessages(0);
        }
    }

    private void handleRefreshResult(Boolean isDone) {
        // True means a resync is running, so no sync or reload happens.
        if (isDone) {
            mMainScreenView.cannotSyncRightNowBecauseOfResync();
            return;
        }

        startSyncIfUndoIsNotShowing();

        // In plain FILTER_ALL view without an email search the sync alone refreshes the list; in
        // filters or searches the list also reloads from the first row.
        if (!isInSearchAllMode() && MenuItem.MenuItemType.FILTER_ALL == getCurrentQuickViewFilterInfo().getFilterType()) {
            return;
        }

        loadMessages(0);
    }

    private void handleMoveToTrashResult(ArrayList<Message> deleteMessages, Boolean isDeleted) {
        if (getCurrentQuickViewFilterInfo().getFilterType() == MenuItem.MenuItemType.FILTER_ALL) {
            mMainScreenView.showSwipeRefreshAfterMoveToTrash();
        }

        if (!checkOutbox()) {
            // The current time in milliseconds serves as the operation id for both the service
            // request and the undo view.
            long lOpId = System.currentTimeMillis();

            Utils.getServiceForApi(CancelableOperationsService.createDeleteOperationForAllAccountModeIntent(lOpId,
                    deleteMessages));

            // show the undo view a bit later
            mHandler.postDelayed(() -> showTrashUndoView(MainScreenPresenter.this, lOpId, deleteMessages), 500);
        }

        // In Drafts the new-message count of the first deleted message's folder is updated; this
        // needs a non-empty list and a view that is a Context.
        if (getCurrentFolderName().equals("Drafts")) {
            MailboxEngine mailboxEngine = new MailboxEngine((Context) mMainScreenView);
            mailboxEngine.changeNewMessageCount(deleteMessages.get(0).getMsgFolderId(), false);
        }
    }

    private void handleMoveToSpam(FilterMessagesWithoutSpamFolder spamMessages) {
        // No message left to move means no spam folder exists for any of them; the view reports
        // that and nothing moves.
        if (spamMessages.getMessages().isEmpty()) {
            mMainScreenView.folderSpamDoesNotExist();
            return;
        }

        // Some accounts lack a spam folder: warn, then still move the rest.
        if (!spamMessages.getAccountsWithoutSpamFolder().isEmpty()) {
            mMainScreenView.showToast(R.string.toast_some_msg_not_moved, Toast.LENGTH_SHORT);
        }

        // The view is told first, then the model moves the messages and
        // endMovingMessageToSpamFolder shows the undo bar.
        mMainScreenView.beforeMoveToSpam();

        wrapObserverInIOThreadAndAddToCompositeSubscription(mModel.moveMessageToSpamFolder(spamMessages.getMessages()),
                movedMessages -> endMovingToSpam(MainScreenPresenter.this, movedMessages));
    }

    private void handleDraftNewCount(Integer draftCount) {
         if (draftCount > 0) {
            reloadItems();
        } else {
            updateTitleAndCount();
        }
    }

    private boolean isFilterAll() {
        return MenuItem.MenuItemType.FILTER_ALL == mLoaderValue.getFilterInfo().getFilterType();
    }

    private boolean isSpamOrTrash(String folderName) {
        // Literal folder names treated as trash and spam; a null name gives false.
        return "Deleted Items".equals(folderName) || "Junk Mail".equals(folderName);
    }

    private MessagesProcessModel mergeList(final List<Message> newData, final List<Message> oldData) {
        // DiffUtil runs with move detection on, comparing the new list against the old one.
        final DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new MainActivityDiffCallback(newData, oldData), true);

        return new MessagesProcessModel(diffResult, newData);
    }

    private void messagesLoaded(MessagesProcessModel data, int countBeforeAddArrayLoadedData) {
        // The flag is cleared before the view update, so a load triggered from within the update
        // can start.
        isMessageLoading = false;
        mMainScreenView.updateList(data);
        updateTitleAndCount();
        // The end check receives the rows returned beyond the count passed to loadMessages.
        checkIsListCompletlyDownloadAndNotifyUser(data.getMessages().size() - countBeforeAddArrayLoadedData);
        // A load that returned more rows than that count resets the flag after the check, so a
        // true set by the check survives only when no rows beyond the count came back.
        if (countBeforeAddArrayLoadedData < data.getMessages().size()) {
            isFolderMsgListCompletelyDownloaded = false;
        }
    }

    private void moveToTrash(ArrayList<Message> messages) {
        final Observable<Boolean> moveToTrash = mModel.moveToTrash(messages);
        // The result, with the original messages, goes to handleMoveToTrashResult, which starts
        // the cancelable delete and the undo view.
        wrapObserverInIOThreadAndAddToCompositeSubscription(moveToTrash,
                isDeletedRes -> MainScreenPresenter.onMoveToTrashResult(MainScreenPresenter.this, messages, isDeletedRes));
    }

    private Observable<Boolean> processReadStatusInSearchTable(boolean status, List<Message> messages) {

        // Zipping two ready values calls applySearchTableReadStatus once at subscription;
        // changeMessagesReadStatus subscribes on mIoThread, so the search-table work runs off the
        // main thread.
        return Observable
                .zip(Observable.just(status),
                        Observable.just(messages),
                        this::applySearchTableReadStatus);
    }

    private Subscription reloadDataFromCacheAfterRecreatingScreen() {

        // Reads the cache through loadCachedMessages, and the result restores scroll position and
        // selection through restoreScreenData.
        return updateDataAfterRecreatingScreenAndScrollToPosition(
                //load messages from cache
                assembleLoadMessagesObservable(mModel.loadCachedMessages(mLoaderValue)));
    }

    private void removeItems(List<Integer> messages) {
        mMainScreenView.deleteItems(messages);
    }

    private void restoreScreenData(MessagesProcessModel messages) {
        //restore state of the view
        mMainScreenView.updateList(messages);
        // The flag is cleared here because the email and filter restore paths never go through
        // messagesLoaded.
        isMessageLoading = false;
        mMainScreenView.scrollToPosition(mSavedData.mScrollPosition);

        // Selection mode and waiting messages are restored only when the saved data holds them.
        if (mSavedData.isInSelectionMode) {
            mMainScreenView.moveIntoSelectionModeAccordingToSavedData(mSavedData);
        }

        if (mSavedData.mMessageWhichWait != null) {
            setMessagesWhichWaitForOperation(mSavedData.mMessageWhichWait);
        }

        // Dropped once applied, so later loads do not restore state again.
        mSavedData = null;
    }

    private void startSyncIfUndoIsNotShowing() {
        // While an undo bar is visible a refresh commits the pending cancelable operation and
        // hides the bars instead of syncing.
        if (mMainScreenView.isUndoShowing()) {
            immediatelyPerformCancelableAction();
            mMainScreenView.hideUndoView();
            mMainScreenView.hidePullToRefreshView();
        } else {
            syncList();
        }
    }

    private void syncAccountList(Account account) {
        // One folder id syncs by that id; several ids or none use the folder name.
        final String folderForSync = getFolderForSync();

        SyncUtils.triggerRefresh(
                Mail2WorldApplication.getAppContext(),
                account,
                folderForSync);
    }


    private Subscription updateDataAfterRecreatingScreenAndScrollToPosition(Observable<MessagesProcessModel> mObservable) {
        // Success goes to restoreScreenData and errors to errorWhileLoadingMessages; the
        // subscription is returned so the caller can keep it as mLoadingMessages.
        return mObservable
                .subscribe(data -> updateDataAfterRecreatingScreen(MainScreenPresenter.this, data),
                        e -> errorWhileLoadingMessages(e));
    }

    private void updateEmptyFolderTrahsSpam(String operationFolderName, String limitedByslashFolderId) {
        if (operationFolderName != null) {
            // Only Junk Mail and Deleted Items fetch fresh folder ids, using the name of the
            // emptied folder, then reload through applyEmptyFolderResult.
            if (operationFolderName.equals("Junk Mail") || operationFolderName.equals("Deleted Items")) {
                this.wrapObserverInIOThreadAndAddToCompositeSubscription(mModel.getFolderIdListByFolderName(limitedByslashFolderId), folderIds ->
                        applyEmptyFolderResult(operationFolderName, folderIds));
            }
            // The completion toast shows for any non-null current folder, before the id request
            // has returned.
            mMainScreenView.showToast(R.string.toast_empty_completed, Toast.LENGTH_LONG);
        }
    }

    private void updateAccountTitleAndCounters(Account ac) {
        mMainScreenView.updateTitleAndCounters(ac);
    }

    private static void logTitleAndCountError(Throwable e) {
        logTitleAndCountDebug(e);
    }

    private static void logTitleAndCountWarning(Throwable e) {
        Log.d(TAG, "Throwable " + e.getMessage());
    }

    private static void logTitleAndCountDebug(Throwable e) {
        Log.d(TAG, e.toString());
    }

    private static void onScheduleDone(Boolean isScheduleDone) {

    }

    private static void resyncAccount(Account account) {
        SyncUtils.startResyncLoading(Mail2WorldApplication.getAppContext(), account);
    }

    private String getFolderForSync() {
        // Any exception while reading the ids, such as on a null list, is swallowed and the folder
        // name is used.
        try {
            List<String> folderIds = getCurrentFolderId();
            if (folderIds.size() > 0) {
                if (folderIds.size() > 1) {
                    return getCurrentFolderName();
                } else {
                    return folderIds.get(0);
                }
            }
        } catch (Exception e) {

        }
        return getCurrentFolderName();
    }

    private static void updateDataAfterRecreatingScreen(MainScreenPresenter presenter, MessagesProcessModel messagesProcessModel) {
        presenter.restoreScreenData(messagesProcessModel);
    }

    private static void startResyncForAccount(Account account) {
        resyncAccount(account);
    }

    private static void updateAllCountersForAccounts(MainScreenPresenter presenter, ArrayList<Account> accountArrayList) {
        presenter.applyAllCounters(accountArrayList);
    }

    private static void onDeletePermanentResult(MainScreenPresenter presenter, Boolean isSuccess) {
        presenter.handleDeletePermanentResult(isSuccess);
    }

    private static void deleteItemsForRemoval(MainScreenPresenter presenter, List<Integer> messages) {
        presenter.removeItems(messages);
    }

    private static void onFlaggedStatusChanged(MainScreenPresenter presenter, Boolean isSuccess) {
        presenter.handleFlaggedStatus(isSuccess);
    }


    /**
     * Public so other code can report a move-to-trash result to a given presenter.
     */
    public static void onMoveToTrashResult(MainScreenPresenter presenter, ArrayList<Message> messages, Boolean isSuccess) {
        presenter.handleMoveToTrashResult(messages, isSuccess);
    }

    private static void showTrashUndoView(MainScreenPresenter presenter, long cancelableOperationId, ArrayList<Message> messages) {
        presenter.showTrashUndo(cancelableOperationId, messages);
    }

    /**
     * Public entry that shows the trash undo bar for an operation id; the raw list is passed
     * through unchecked.
     */
    public static void processList(MainScreenPresenter presenter, long cancelableOperationId, ArrayList messages) {
        showTrashUndoView(presenter, cancelableOperationId, messages);
    }

    private static void endMovingToSpam(MainScreenPresenter presenter, MoveToSpamMessages movedMessages) {
        presenter.endMovingMessageToSpamFolder(movedMessages);
    }

    private static void onDraftNewCount(MainScreenPresenter presenter, Integer draftCount) {
        presenter.handleDraftNewCount(draftCount);
    }

    private static void onRefreshListResult(MainScreenPresenter presenter, Boolean isActiveReSync) {
        presenter.handleRefreshResult(isActiveReSync);
    }

    private static void onReadStatusChanged(MainScreenPresenter presenter, Boolean isSuccess) {
        presenter.handleReadStatusChanged(isSuccess);
    }

    private static Boolean showBadgeOnReadStatus(Boolean readStatusSuccess, Boolean searchTableResult) {
        return computeReadStatusBadge(readStatusSuccess, searchTableResult);
    }

    private static void onTrashSpamIdsReloaded(MainScreenPresenter presenter, List<String> emptyFolders) {
        presenter.handleTrashSpamIds(emptyFolders);
    }

    private static void onEmptyFolderResult(MainScreenPresenter presenter, String folderName, Boolean isSuccess) {
        presenter.handleEmptyFolder(folderName, isSuccess);
    }

    private void handleEmptyFolder(String folderOperateName, Boolean isSuccess) {
        // On failure the list reloads from the first row, the end flag is reset and an information
        // toast is shown.
        if (!isSuccess) {
            cancelLoadingMessages();
            loadMessages(0);
            setFolderMsgListCompletelyDownloaded(false);
            mMainScreenView.showToast(R.string.toast_empty_folder_info, Toast.LENGTH_LONG);
            return;
        }

        // The current folder decides whether ids are reloaded; the emptied folder's name selects
        // which ids to fetch.
        updateEmptyFolderTrahsSpam(getCurrentFolderName(), folderOperateName);
        updateTitleAndCount();
    }

    //PART of play with trash items
    private void showTrashUndo(long cancelableOperationId, ArrayList<Message> messages) {
        final UndoDeleteTo undoOperation = new UndoDeleteTo(cancelableOperationId,
                this,
                getCurrentFolderName(),
                messages,
                mMainScreenView.getUndoDelegat());
        // Count plus the singular or plural moved-to-trash string, chosen as in the spam case.
        final String undoText = messages.size() + " " +
                (messages.size() > 1 ?
                        Mail2WorldApplication.getAppContext().getString(R.string.snackbar_moved_to_trash_plural) :
                        Mail2WorldApplication.getAppContext().getString(R.string.snackbar_moved_to_trash));
        mMainScreenView.showUndoView(undoText, cancelableOperationId, undoOperation);
    }

    /**
     * Argument order differs from messagesLoaded: the count comes before the data here.
     */
    private static void handleLoadedMessages(MainScreenPresenter presenter, int countOfLoadedItems, MessagesProcessModel data) {
        presenter.messagesLoaded(data, countOfLoadedItems);
    }
}
