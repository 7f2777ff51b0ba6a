/*
 * Loads a page of cached messages for the selected folders and tops it up from the server when the
 * cache holds too few. loadMessageFromDb reads up to the requested count from the database and,
 * when several folders are selected, derives the oldest last-received date across them. If the
 * folder is neither Outbox nor Snooze, the count falls short and the network is up, it runs one
 * DownloadOldMessagesRunnable for the first folder on a single-thread pool and blocks on its
 * latch. It then checks that runnable for resync or unreachable-server flags and re-reads the
 * cache.
 */
package com.norlatra.mvp.main_screen.controller;

import app.account.AppUtils;

import com.norlatra.Model.Message;
import com.norlatra.Wrappers.DBWrappers.FolderDBWrapper;
import com.norlatra.Wrappers.NetworkWrappers.BasicsNetworkWrapper;
import com.norlatra.errors.CannotFetchMessagesBecauseOfResync;
import com.norlatra.runnable.main_activity.DownloadOldMessagesRunnable;
import com.norlatra.utils.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

class MessageLoaderFromDbOrServer extends BaseMessageLoader {
    private List<DownloadOldMessagesRunnable> mMessagesDownloadRunnables;
    private static final String TAG = MessageLoaderFromDbOrServer.class.getName();

    public MessageLoaderFromDbOrServer() {}

    /**
     * Only the first folder's name decides the query: a folder named Snooze uses the
     * snoozed-messages query, anything else the active-messages query over all ids. Requires a
     * non-empty list whose first id resolves to a folder, since the name is read without a null
     * check.
     */
    private List<Message> getMessagesFromCache(List<String> folderIds, int needToLoadMessages) {
        FolderDBWrapper folderDbWrapper = new FolderDBWrapper();

        List<Message> messagesFromBb;

        if (folderDbWrapper.getFolderById(folderIds.get(0)).getFolderName().equals("Snooze")) {
            messagesFromBb = mMessageDBWrapper.getActiveMessagesSnoozedFolder(needToLoadMessages);
        } else {
            messagesFromBb = mMessageDBWrapper.getActiveMessagesFrom(folderIds, needToLoadMessages);
        }
        return messagesFromBb;
    }

    /**
     * Returns the earliest last-received date among the folders when it is earlier than
     * receiveMessage, else null. A folder with no active received message counts as -1, which
     * beats any positive date. Example: receiveMessage 500 with folder dates 700 and 300 gives
     * 300; dates 700 and 600 give null. With one folder or none it returns null at once.
     */
    private Long initDataAccordingToLastRecevideMessage(long receiveMessage){
        List<String> folderIds = mLoaderValue.getFolderIds();
        if (folderIds.size() <= 1)
            return null;


        long dateReceived = receiveMessage;

        for (String ids : folderIds){
            Message message = mMessageDBWrapper.getLastActiveReceivedMessageFor(ids);
            long test = (message == null) ? -1 : message.getDateReceived();
            if (test < dateReceived){
                dateReceived = test;
            }
        }

        if (dateReceived == receiveMessage)
            return null;

        return dateReceived;
    }

    @Override
    public List<Message> loadMessageFromDb() throws InterruptedException {
        isFacedWithCannotLoadDataError = false;
        int needToLoadMessages = mLoaderValue.getNeedToLoadMessages();

        List<String> folderIds = mLoaderValue.getFolderIds();
        List<Message> resultMessages = new ArrayList<>();

        // Null or empty folder ids yield an empty list without touching the database or network.
        if (folderIds == null || folderIds.isEmpty())
            return resultMessages;

        resultMessages = getMessagesFromCache(folderIds,needToLoadMessages);

        Long dateReceived = null;
        // The date of the message AppUtils.getFromEnd takes from the end of the cached list seeds
        // the comparison; with an empty cache dateReceived stays null and is passed to the
        // download as null.
        if (resultMessages.size() > 0)
            dateReceived = initDataAccordingToLastRecevideMessage(((Message) AppUtils.getFromEnd(resultMessages,1)).getDateReceived());

        // load from network if needed
        if(!"Outbox".equals(mLoaderValue.getFolderName()) &&
                !"Snooze".equals(mLoaderValue.getFolderName()) &&
                resultMessages.size() < needToLoadMessages && BasicsNetworkWrapper.isInternetConnected()) {
                // Only the first folder is downloaded even when several are selected; a non-null
                // dateReceived is the earliest last-received date across them.
                downloadOldMessagesFromServer(folderIds.get(0), mLoaderValue.getFolderName(),dateReceived);
                // Must follow the download because it reads the runnable list built there; if it
                // throws CannotFetchMessagesBecauseOfResync, the cache re-read is skipped.
                analiseIsAnyOfLoadedFolderReceivedErrorBecauseOfResend();
                // Re-reads with the same limit so the messages just stored are included.
                resultMessages = getMessagesFromCache(folderIds, needToLoadMessages);
        }

        return resultMessages;
    }

    // if resyncing with one or more folders occurred while old messages downloading
    // exception will be thrown
    private void analiseIsAnyOfLoadedFolderReceivedErrorBecauseOfResend() {
        // A resync flag throws at once, even before a later runnable's error flag is checked; an
        // unreachable-server flag only marks the load and lets the cached result return.
        for(DownloadOldMessagesRunnable runnable : mMessagesDownloadRunnables){
            if(runnable.isResyncErrorWasCalled()){
                throw new CannotFetchMessagesBecauseOfResync();
            }

            if (runnable.isFacedWithCannotReachServerError()){
                isFacedWithCannotLoadDataError = true;
            }
        }
    }

    /**
     * Download tasks for getting old messages from server
     */
    private void downloadOldMessagesFromServer(String folderServerId, String anyFolderName, Long dateReceived) throws InterruptedException {
        // A fresh single-thread pool is created for every download and also published to the
        // shared field.
        ExecutorService executorService = Executors.newFixedThreadPool(1);
        mExecutorService = executorService;
        try {
            // Count of one: the runnable must count it down when it finishes, or latch.await
            // blocks until the thread is interrupted.
            CountDownLatch latch = new CountDownLatch(1);

            mMessagesDownloadRunnables = new ArrayList<>();
            DownloadOldMessagesRunnable messagesDownloadRun = new DownloadOldMessagesRunnable(folderServerId, latch, anyFolderName, dateReceived);
            mMessagesDownloadRunnables.add(messagesDownloadRun);
            executorService.execute(messagesDownloadRun);

            latch.await();
        } catch (InterruptedException e) {
            // An interrupt while waiting is logged and rethrown; shutdown lets a running task
            // finish rather than stopping it.
            Log.d(TAG, e.getMessage(), e);
            throw e;
        } finally {
            // Shuts down this call's pool, not the field, which a newer load may have replaced.
            executorService.shutdown();
        }
    }
}
