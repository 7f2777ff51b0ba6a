package com.norlatra.runnable.main_activity;

import app.account.AppUtils;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.AppDataEngine.MailboxEngine;
import com.norlatra.Model.AppDataEngine.MessageEngine;
import com.norlatra.Model.Folder;
import com.norlatra.Model.Message;
import com.norlatra.Wrappers.DBWrappers.FolderDBWrapper;
import com.norlatra.Wrappers.DBWrappers.MessageDBWrapper;
import com.norlatra.Wrappers.DBWrappers.SearchMessageDBWrapper;
import com.norlatra.Wrappers.NetworkWrappers.MessageNetworkWrapper;
import com.norlatra.utils.Log;
import com.norlatra.utils.MessagesUtils;
import com.norlatra.utils.ResyncUtils;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Class for loading filter messages.
 */
public abstract class BaseDownloadFilterMessageRunnable implements Callable<Boolean> {

    private static final String TAG = BaseDownloadFilterMessageRunnable.class.getName();

    /**
     * Page within the current before value. It restarts at 1 whenever getBeforeValue returns
     * something new.
     */
    private int mPageNumber;
    private long mBeforeValue;
    private long mMemberId;
    /**
     * Stored messages counted from the last message's date before loading starts. Later counts
     * subtract it, so only rows added by this load count toward a page.
     */
    private int mInitialCountOfMessagesFromLastMessageDate;

    private final String mFolderId;

    private Message mLastMessage;

    private final MailboxEngine mMailboxEngine;

    protected SearchMessageDBWrapper mSearchMessageDBWrapper;

    /**
     * Called before every request. A result different from the previous one restarts paging at
     * page 1.
     */
    public abstract long getBeforeValue(final String folderId);

    public abstract long getStartValue();

    public abstract String getEmail();

    public abstract int getQuickViewId();

    private boolean isFacedWithCannotLoadDataError;

    /**
     * Always returns true. An IOException is logged and reported through
     * isFacedWithCannotLoadDataError(), while any other exception reaches the caller.
     */
    @Override
    public Boolean call() throws Exception {
        // Reset so a reused instance does not report an earlier run's failure.
        isFacedWithCannotLoadDataError = false;
        try {
            loadMessages();
        } catch (IOException e) {
            Log.e(TAG, e.getMessage(), e);
            isFacedWithCannotLoadDataError = true;
        }

        return true;
    }

    public BaseDownloadFilterMessageRunnable(final String folderId) {
        mFolderId = folderId;
        mSearchMessageDBWrapper = new SearchMessageDBWrapper();
        mMailboxEngine = new MailboxEngine(Mail2WorldApplication.getAppContext());
    }

    /**
     * Get before value for next request.
     *
     * @param lastBeforeValue The before value from last request.
     * @return The before value.
     */
    private long getBeforeValueAndIncreasePageNumberIfNeed(final long lastBeforeValue) {
        final long currentBeforeValue = getBeforeValue(mFolderId);

        // Same value as last time means the next page of that anchor is wanted. Example: values
        // 500, 500, 700 give pages 1, 2, 1.
        if (currentBeforeValue != lastBeforeValue) {
            mPageNumber = 1;
        } else {
            mPageNumber++;
        }

        return currentBeforeValue;
    }

    /**
     * Get member id for current folder.
     *
     * @return The member id, or -1 if there is no such folder.
     */
    private long getMemberIdForCurrentFolder() {
        if (mFolderId == null) {
            return -1L;
        }

        final Folder folder = new FolderDBWrapper().getFolderById(mFolderId);

        if (folder != null) {
            return folder.getMemberId();
        } else {
            return -1L;
        }
    }

    /**
     * Init values.
     */
    private void initValues() {
        mLastMessage = mSearchMessageDBWrapper.getLastActiveReceivedMessageFor(mFolderId);
        mPageNumber = 1;
        // -2 differs from the -1 "no message" value the subclasses return, so the first comparison
        // normally counts as a change and keeps page 1.
        mBeforeValue = -2L;

        if (mLastMessage == null) {
            mInitialCountOfMessagesFromLastMessageDate = 0;
        } else {
            mInitialCountOfMessagesFromLastMessageDate =
                    mSearchMessageDBWrapper.getCountOfMessageFrom(mLastMessage, mFolderId);
        }
    }

    /**
     * Check that db has enough messages for new page.
     *
     * @param messageList List of messages from server.
     * @return The db has enough messages or not.
     */
    private boolean isDbHasEnoughMessagesForNewPage(final List<Message> messageList) {
        final Account account = new AccountEngine().getCurrentAccount();

        // In single-account mode progress is rows newly present in the db; in all-account mode it
        // is the size of this server batch alone.
        if (!account.isAllAccountMode()) {

            // Example: 40 rows at init and 65 now gives 25, compared against
            // REQUEST_MSG_COUNT_FROM_DB.
            final int countOfMessagesFromServer = mSearchMessageDBWrapper
                    .getCountOfMessageFrom(mLastMessage, mFolderId)
                    - mInitialCountOfMessagesFromLastMessageDate;

            return MessageDBWrapper.REQUEST_MSG_COUNT_FROM_DB <= countOfMessagesFromServer;
        } else {
            return MessageDBWrapper.REQUEST_MSG_COUNT_FROM_DB <= messageList.size();
        }
    }

    /**
     * Check if server not has more messages.
     *
     * @param messageList List of messages.
     * @return True, if server not has more messages, else false.
     */
    private boolean isServerNotHasMoreMessages(final List<Message> messageList) {
        // A null list or a batch shorter than REQUEST_MSG_COUNT is taken as the end of the
        // server's data.
        return messageList == null || messageList.size() < MessageEngine.REQUEST_MSG_COUNT;
    }



    /**
     * @return True, if loading failed with an I/O error.
     */
    public boolean isFacedWithCannotLoadDataError() {
        return isFacedWithCannotLoadDataError;
    }


    /**
     * Load messages from the server.
     */
    public void loadMessages() throws IOException {
        // -1 means no folder id or no stored folder. Nothing is requested and the error flag stays
        // false.
        mMemberId = getMemberIdForCurrentFolder();
        /*
        * Stop if the folder has no owner account
        */
        if (mMemberId == -1L) {
            return;
        } else {
            mPageNumber = 1;
            initValues();
        }
        while (true) {

            // Re-read each pass, so a folder removed during loading ends the loop.
            final Folder folder = mMailboxEngine.getFolderById(mFolderId);

            if (folder == null) {
                return;
            }

            // Checked before the request and again before saving, so a resync that starts during
            // the network call is seen before its results are written.
            ResyncUtils.checkAccountOnResync(mMemberId);

            mBeforeValue = getBeforeValueAndIncreasePageNumberIfNeed(mBeforeValue);

            final List<Message> serverMessageList
                    = loadMessageFromServer(folder, mBeforeValue, mPageNumber);
            new MessagesUtils().initAll(serverMessageList);

            ResyncUtils.checkAccountOnResync(mMemberId);

            saveMessagesToSearchTable(serverMessageList);

            final boolean isServerNotHasMoreMessages =
                    isServerNotHasMoreMessages(serverMessageList);

            // Both end checks run after the save, because the db count must include this batch.
            final boolean dbHasEnoughMessagesForNewPage =
                    !isServerNotHasMoreMessages && isDbHasEnoughMessagesForNewPage(serverMessageList);

            if (isServerNotHasMoreMessages || dbHasEnoughMessagesForNewPage) {
                break;
            }
        }
    }

    /**
     * Load messages from server.
     *
     * @param folder            Folder for that will load messages.
     * @param messageBeforeTime Before time value for next request.
     * @param pageNumber        Number of the page to request.
     * @return The list of messages.
     */
    private List<Message> loadMessageFromServer(final Folder folder, final long messageBeforeTime,
                                                final int pageNumber) throws IOException {
        final Account account = AppUtils.currentAccount();


        final MessageNetworkWrapper messageNetworkWrapper = new MessageNetworkWrapper();

        ResyncUtils.checkAccountOnResync(mMemberId);
        // Start value, quick view id and email come from the subclass. The page size is always
        // REQUEST_MSG_COUNT.
        return messageNetworkWrapper.sendFolderMessagesListQuickFilterRequest(account, folder
                        .getFolderId(),
                folder.getFolderName(), messageBeforeTime, getStartValue(),
                pageNumber, MessageEngine.REQUEST_MSG_COUNT, getQuickViewId(), getEmail());
    }


    /**
     * Save messages to search table.
     *
     * @param list List of messages.
     */
    private void saveMessagesToSearchTable(List<Message> list) {
        mSearchMessageDBWrapper.insertOrReplaceInTx(list);
    }
}
