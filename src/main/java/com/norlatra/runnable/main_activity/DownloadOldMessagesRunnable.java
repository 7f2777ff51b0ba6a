/*
 * Pages older messages of one folder down from the server and signals a CountDownLatch when done.
 * run finds the folder's owning member and seeds the before-date from the newest active received
 * message in the local table. It then loops: request a page through MessageEngine, stop on a short
 * page, otherwise move the before-date or page number, and stop once the local count has grown by
 * REQUEST_MSG_COUNT_FROM_DB. Resync and I/O failures end the loop and set flags that a caller can
 * read once countDown has run.
 */
package com.norlatra.runnable.main_activity;

import app.account.AppUtils;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.MessageEngine;
import com.norlatra.Model.Folder;
import com.norlatra.Model.Message;
import com.norlatra.ToolsAndConstants.Utils;
import com.norlatra.Wrappers.DBWrappers.FolderDBWrapper;
import com.norlatra.Wrappers.DBWrappers.MessageDBWrapper;
import com.norlatra.errors.CannotFetchMessagesBecauseOfResync;
import com.norlatra.sync.message.regular.ReCheckMessageDataService;
import com.norlatra.utils.Log;
import com.norlatra.utils.ResyncUtils;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Class for downloading messages from server (if server has any)
 */
public class DownloadOldMessagesRunnable implements Runnable {
    public static final String TAG =
            DownloadOldMessagesRunnable.class.getName();
    private int mPageNumber;
    private CountDownLatch m_doneSignal;
    private String mFolderId;
    private String mFolderName;
    /**
     * Stays -1 unless the constructor receives a non-null value; run may still overwrite it from
     * the database, as the check there explains.
     */
    private long mBeforeTimeList = -1;
    private Message mMessage;
    private int mInitialCountOfMessagesFromLastMessageDate;
    private long mMemberId;
    /**
     * Set only when CannotFetchMessagesBecauseOfResync is caught. It is never cleared, so it stays
     * true if this instance runs again.
     */
    private boolean mIsResyncErrorWasCalled = false;
    /**
     * Reset at the start of each run and set when an IOException escapes the loop.
     */
    private boolean mIsFacedWithCannotReachServerError = false;
    private final MessageEngine mMessageEngine;
    private final MessageDBWrapper mMessageDBWrapper;

    public DownloadOldMessagesRunnable(String origFolderId, CountDownLatch doneSign, String folderName, Long lastBeforeTimeList) {
        m_doneSignal = doneSign;
        mFolderId = origFolderId;
        mFolderName = folderName;
        mPageNumber = 1;
        mMessageEngine = new MessageEngine(Mail2WorldApplication.getAppContext());
        mMessageDBWrapper = new MessageDBWrapper();
        if (lastBeforeTimeList != null) {
            mBeforeTimeList = lastBeforeTimeList;
        }
    }

    private Message getLastActiveReceivedMessage() {
        return mMessageDBWrapper.getLastActiveReceivedMessageFor(mFolderId);
    }

    private long getLastReceivedMessageDateForUser() {
        Message lastReceivedMessageForUser = getLastActiveReceivedMessage();
        long lastDate = -1L;
        if (null != lastReceivedMessageForUser) {
            lastDate = lastReceivedMessageForUser.getDateReceived();
        }
        return lastDate;
    }

    /**
     * Get the id of owner account of current folder.
     *
     * @return The id, or -1 if there is no such folder.
     */
    private long getMemberIdForCurrentFolder() {
        if (mFolderId == null) {
            return -1L;
        }

        final FolderDBWrapper folderDBWrapper = new FolderDBWrapper();
        final Folder folder = folderDBWrapper.getFolderById(mFolderId);

        if (folder != null) {
            return folder.getMemberId();
        } else {
            return -1L;
        }
    }

    /**
     * Init before time value if he should be changed.
     *
     * @param beforeTimeList The current before time value.
     * @return The new before time value.
     */
    private long getNewBeforeTimeAndResetPageNumberIfItChange(final long beforeTimeList) {
        // If the date read from the table differs from the current anchor, the page number drops
        // to 0, and run's increment right after makes it 1, so a new anchor restarts at page 1.
        // For example, with an anchor of 1000 that now reads 900, the next request uses 900 and
        // page 1; if it still reads 1000, the next request uses page 2 of the same anchor.
        long newMessageBeforeTime = getLastReceivedMessageDateForUser();

        boolean hasBeforeTimeValueWasChanged = newMessageBeforeTime != beforeTimeList;

        if (hasBeforeTimeValueWasChanged) {
            mPageNumber = 0;
            return newMessageBeforeTime;
        } else {
            return beforeTimeList;
        }
    }

    /**
     * If value mBeforeTimeList was initializing, get last message in folder and set number
     * of messages with the same date received.
     */
    private void initDataAccordingToLastRecevideMessage() {
        // Records a baseline count before any page is fetched. isDbHasEnoughMessagesForNewPage
        // subtracts it later, so only messages added during this run count toward the threshold.
        mMessage = mMessageDBWrapper.getLastActiveReceivedMessageFor(mFolderId);

        if (mMessage == null) {
            mInitialCountOfMessagesFromLastMessageDate = 0;
            mBeforeTimeList = -1L;
        } else {
            mInitialCountOfMessagesFromLastMessageDate =
                    mMessageDBWrapper.getCountOfMessageFrom(mMessage, mFolderId);
            mBeforeTimeList = mMessage.getDateReceived();
        }
    }

    /**
     * has messages in db after the last loaded message.
     *
     * @param messageList List of messages from server.
     * @return True, if there is no current account or the db has enough messages.
     */
    private boolean isDbHasEnoughMessagesForNewPage(final List<Message> messageList) {
        Account account = AppUtils.currentAccount();

        // With no current account the check reports true, which ends the loop after the current
        // page.
        if (account == null) {
            return true;
        }

        // In single-account mode, growth in the local count is measured. For example, a baseline
        // of 5 and a current count of 5 + REQUEST_MSG_COUNT_FROM_DB meet the threshold and stop
        // loading. In all-account mode, the size of the page just received is compared instead.
        if (!account.isAllAccountMode()) {
            final int countOfMessagesFromDb = mMessageDBWrapper
                    .getCountOfMessageFrom(mMessage, mFolderId) -
                    mInitialCountOfMessagesFromLastMessageDate;

            return MessageDBWrapper.REQUEST_MSG_COUNT_FROM_DB <= countOfMessagesFromDb;
        } else {
            return MessageDBWrapper.REQUEST_MSG_COUNT_FROM_DB <= messageList.size();
        }
    }

    private boolean isServerNotHasMoreMessages(List<Message> messageList) {
        return messageList == null || messageList.size() < MessageEngine.REQUEST_MSG_COUNT;
    }

    public boolean isFacedWithCannotReachServerError() {
        return mIsFacedWithCannotReachServerError;
    }

    public boolean isResyncErrorWasCalled() {
        return mIsResyncErrorWasCalled;
    }

    @Override
    public void run() {
        mIsFacedWithCannotReachServerError = false;
        mMemberId = getMemberIdForCurrentFolder();
        if (mMemberId == -1L) {
            // A null folder id or an unknown folder gives -1. The latch is still counted down so a
            // thread awaiting it is not left blocked.
            m_doneSignal.countDown();
            return;
        }

        try {
            ResyncUtils.checkAccountOnResync(mMemberId);
            // The default of -1, or any passed value of -1 or more, causes re-seeding from the
            // database and overwrites the constructor value; only a value below -1 is kept as
            // given.
            if (mBeforeTimeList >= -1) {
                initDataAccordingToLastRecevideMessage();
            }

            long beforeTimeList = mBeforeTimeList;

            while (true) {
                int messagesCountRequestForGet;

                // -1 means there is no anchor date, so exactly REQUEST_MSG_COUNT messages are
                // requested. With an anchor, one extra is requested, while the short-page test
                // below still compares against REQUEST_MSG_COUNT.
                if (beforeTimeList == -1L) {
                    messagesCountRequestForGet = MessageEngine.REQUEST_MSG_COUNT;
                } else {
                    messagesCountRequestForGet =
                            MessageEngine.REQUEST_MSG_COUNT + 1;
                }

                List<Message> messageList = mMessageEngine.getFolderOlderMessagesListFromServer(
                        Mail2WorldApplication.getAppContext(),
                        mFolderId, mFolderName, beforeTimeList, messagesCountRequestForGet, null,
                        mPageNumber);

                // A null list or one shorter than REQUEST_MSG_COUNT ends the loop before the
                // anchor or page number moves.
                if (isServerNotHasMoreMessages(messageList)) {
                    break;
                }

                // The anchor is re-read from the table after each full page, so the next request
                // starts from whatever the newest stored message is at that point.
                beforeTimeList = getNewBeforeTimeAndResetPageNumberIfItChange(beforeTimeList);
                mPageNumber++;

                if (isDbHasEnoughMessagesForNewPage(messageList)) {
                    break;
                }
            }
        } catch (CannotFetchMessagesBecauseOfResync cannotFetchMessagesBecauseOfResync) {
            mIsResyncErrorWasCalled = true;
            Log.e(TAG, "Cannot fetch messages because of sync!");
        } catch (IOException e) {
            Log.e(TAG, e.getMessage(), e);
            mIsFacedWithCannotReachServerError = true;
        }

        // Reached on every path past the member check, including after a resync or I/O error. It
        // hands an intent for this folder and member to Utils.getServiceForApi before the latch is
        // released.
        Utils.getServiceForApi(ReCheckMessageDataService.getIntent(mFolderId, mMemberId));

        m_doneSignal.countDown();
    }
}
