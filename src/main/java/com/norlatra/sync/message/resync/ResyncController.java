/*
 * Rebuilds one account's local mailbox from the server. startResyncForCurrentUser is the only
 * public entry and runs these steps in order: it stops initial sync through a service intent,
 * flags the account in the database, pauses, and clears the sync time window. It then loads the
 * last sync ids and replaces the folder set with the server's list. Next it downloads and stores
 * the first page of messages with pending local changes applied, refreshes quota, restarts initial
 * sync and broadcasts an update. Every step works on the account held in mAccount.
 */
package com.norlatra.sync.message.resync;

import android.content.Intent;
import android.content.OperationApplicationException;
import android.os.RemoteException;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.MailboxEngine;
import com.norlatra.Model.AppDataEngine.Synchronization.MessagesSyncEngine;
import com.norlatra.Model.Folder;
import com.norlatra.Model.LocalSyncEvent;
import com.norlatra.Model.Message;
import com.norlatra.Services.InitialSynchronizationService;
import com.norlatra.ToolsAndConstants.Utils;
import com.norlatra.Wrappers.DBWrappers.AccountDBWrapper;
import com.norlatra.Wrappers.DBWrappers.FolderDBWrapper;
import com.norlatra.Wrappers.DBWrappers.LocalSyncEventDBWrapper;
import com.norlatra.Wrappers.DBWrappers.MessageDBWrapper;
import com.norlatra.Wrappers.NetworkWrappers.AccountNetworkWrapper;
import com.norlatra.Wrappers.NetworkWrappers.FolderNetworkWrapper;
import com.norlatra.Wrappers.NetworkWrappers.SynchronizationNetworkWrapper;
import com.norlatra.errors.CannotGetFolders;
import com.norlatra.utils.Log;
import com.norlatra.utils.MessageFlagUtils;
import com.norlatra.utils.MessagesUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ResyncController {
    public static final String TAG = ResyncController.class.getName();
    private final Account mAccount;

    public ResyncController(Account account) {
        mAccount = account;
    }

    /**
     * Overlays pending local sync events on freshly downloaded messages so unsent user actions are
     * not lost when rows are replaced. Events are looked up by lower-cased message id, and later
     * events for the same message overwrite earlier ones.
     */
    private void applyLocalEventsOnMessages(ArrayList<Message> messages) {
        LocalSyncEventDBWrapper localSyncEventWrapper = new LocalSyncEventDBWrapper();
        // The deleted folder id is looked up once and reused for every later message in the batch.
        String deletedFolderId = null;
        for (Message message : messages) {
            ArrayList<LocalSyncEvent> messageEvents = localSyncEventWrapper.getAllByMessageId(message.getMessageId().toLowerCase());

            for (LocalSyncEvent event : messageEvents) {
                switch (event.getEventId()) {
                    // Event id 2 moves the message into the member's deleted folder.
                    case 2: {

                        if (deletedFolderId == null) {
                            MailboxEngine mailboxEngine = new MailboxEngine(Mail2WorldApplication.getAppContext());
                            Folder deletedFolder = mailboxEngine.getDeletedFolderByMemberId(Mail2WorldApplication.getAppContext(),message.getMemberId());

                            // If no deleted folder is found, the message keeps its folder, and the
                            // lookup is tried again for the next such event.
                            if (deletedFolder != null) {
                                deletedFolderId = deletedFolder.getFolderId();
                                message.setMsgFolderId(deletedFolderId);
                            }
                        } else {
                            message.setMsgFolderId(deletedFolderId);
                        }
                    }
                    break;
                    case 5: {
                        // The message is marked read only when the event value is exactly "0"; any
                        // other value marks it unread.
                        message.setIsRead(event.getEventValue().equals("0"));
                    }
                    break;
                    case 6: {
                        String flagColor = MessageFlagUtils.getFlagColor(event.getEventValue());
                        // The message counts as flagged only when getFlagColor returns a non-empty
                        // color.
                        boolean flagged = !"".equals(flagColor);
                        message.setColorFlag(flagColor);
                        message.setIsFlagged(flagged);

                    }
                    break;
                    case 7: {
                        // Event id 7 moves the message to the folder id carried in the event
                        // value.
                        message.setMsgFolderId(event.getEventValue());

                    }
                    break;
                }
            }
        }
    }

    /**
     * Both the request result and an HTTP 200 status are needed. Any other outcome throws
     * CannotGetFolders, which ends the resync before folders are touched.
     */
    private List<Folder> fetchAllFoldersFromServer(Account account) throws CannotGetFolders {
        FolderNetworkWrapper folderNetworkWrapper = new FolderNetworkWrapper();
        String accountEmail = account.getUsername() + "@" + account.getDomainname();
        boolean isFoldersRequestOk = folderNetworkWrapper.sendMailboxFoldersRequest(Mail2WorldApplication.getAppContext(),Long.valueOf(account.getMemberId()),accountEmail, account.getToken());

        if (isFoldersRequestOk && folderNetworkWrapper.getResponseCode() == 200) {
            return folderNetworkWrapper.getListOfFolders();
        } else {
            throw new CannotGetFolders();
        }
    }

    private void fetchAndSaveFirstPageOfMessages(Account account) {
        //fetch first page
        SynchronizationNetworkWrapper syncNetWrapper = new SynchronizationNetworkWrapper ();

        // The after date of 0 puts no lower bound on the window. The before date comes from the
        // account, which startResyncForCurrentUser has just set to -1.
        boolean isFirstPageLoaded = syncNetWrapper.sendInitialSyncRequest(Mail2WorldApplication.getAppContext(),
                account.getAccountEmail(),
                account.getToken(),
                account.getMemberId(),//members ids
                account.getTimeBeforeInitialSync(), //goodBeforeDate,
                0L);// goodAfterDate

        if (isFirstPageLoaded) {
            ArrayList<Message> messages = syncNetWrapper.getMessages();
            // Messages are initialized before local events are applied so that local changes win
            // over server state, and both happen before the batch insert.
            initNewMessages(messages);
            applyLocalEventsOnMessages(messages);
            MessageDBWrapper messageWrapper = new MessageDBWrapper();
            messageWrapper.insertOrReplaceInTx(messages, 25);

            FolderDBWrapper folderDBWrapper = new FolderDBWrapper();
            // This runs after the insert, so folders holding the new active messages can be found.
            folderDBWrapper.markFoldersAsFirstTimeOpenedIfTheyHaveActiveMessages(account.getMemberId());
        }
    }

    private void initNewMessages(ArrayList<Message> messages) {
        MessagesUtils helper = new MessagesUtils();
        for (Message newMessage : messages) {
            helper.initMessageIfItNotInDB(newMessage);
        }
    }

    /**
     * Both ids are requested before the && is evaluated, so a failed folder id fetch does not skip
     * the message id fetch.
     */
    private boolean loadAndSaveLastSyncFolderAndMessageIds() {
        MessagesSyncEngine msgEngine = new MessagesSyncEngine(Mail2WorldApplication.getAppContext());
        boolean isFolderSyncIdLoaded = msgEngine.getIdLastSynchronizationFolder(Mail2WorldApplication.getAppContext(),mAccount.getAccountEmail(), mAccount.getToken(), mAccount.getMemberId());
        boolean isMessageSyncIdLoaded = msgEngine.getIdLastSynchronization(Mail2WorldApplication.getAppContext(),mAccount.getAccountEmail(), mAccount.getToken(), mAccount.getMemberId());

        return isMessageSyncIdLoaded && isFolderSyncIdLoaded;
    }

    /**
     * Refreshes quota for this account alone. An IOException is only logged, so a quota failure
     * never stops the rest of the resync.
     */
    private void saveFilledMemoryOnServer(Account account) {
        try {
            AccountNetworkWrapper accountNetworkWrapper = new AccountNetworkWrapper();
            ArrayList<Account> accounts = new ArrayList<>();
            accounts.add(account);

            accountNetworkWrapper.getUserQuota(Mail2WorldApplication.getAppContext(),accounts);
        } catch (IOException e) {
            Log.e(TAG, "IOException", e);
        }
    }

    /**
     * Uses mark-and-sweep: all folders and messages are marked inactive, the server's folders are
     * written back as active, and then anything still inactive is deleted. A folder missing from
     * newFolders is therefore removed together with its messages.
     */
    private void saveNewFoldersMarkAllFoldersAndMessagesAndNotActiveAndDeleteFoldersWhichWasNotIn(List<Folder> newFolders) throws RemoteException, OperationApplicationException {
        FolderDBWrapper folderWrapper = new FolderDBWrapper();
        folderWrapper.markAllFoldersAndMessagesAsInactiveForUser(mAccount.getMemberId());

        folderWrapper.insertOrReplaceAsActive(newFolders);
        folderWrapper.deleteAllInActiveFolderAndTheirMessagesAndSetAllMessageAsNotActive(mAccount.getMemberId());
    }

    private void sendNotifyAboutUpdateScreen() {
        Intent intent = new Intent();
        // Receivers listening for the "resync_start" action are told the screen should reload.
        intent.setAction("resync_start");
        Mail2WorldApplication.getAppContext().sendBroadcast(intent);
    }

    private void startInitialSync() {
        Intent intent = new Intent(Mail2WorldApplication.getAppContext(), InitialSynchronizationService.class);
        // Command 1 here versus 0 in stopInitialSync is the only difference between the two
        // intents.
        intent.putExtra("KEY_COMMAND", 1);
        intent.putExtra("EXTRA_KEY_USER_MEMBER_ID", mAccount.getMemberId());

        Utils.getServiceForApi(intent);

    }

    private void stopInitialSync() {
        Intent intent = new Intent(Mail2WorldApplication.getAppContext(), InitialSynchronizationService.class);
        intent.putExtra("KEY_COMMAND", 0);
        intent.putExtra("EXTRA_KEY_USER_MEMBER_ID", mAccount.getMemberId());

        Utils.getServiceForApi(intent);

    }

    private void waitWhileAllThreadWillOver() {
        //wait some time while all thread with same client id will complete all messages
        synchronized (this) {
            try {
                // Blocks for up to 2 seconds on this object's monitor. An interrupt only prints
                // the trace and lets the resync go on early.
                wait(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public void startResyncForCurrentUser() {

        try {
            // With no account nothing is changed.
            if (mAccount == null) {
                return;
            }
            //stop current initial sync process

            stopInitialSync();
            AccountDBWrapper accountDBWrapper = new AccountDBWrapper();

            //mark account as needing resync
            accountDBWrapper.markAccountAsNeedResync(mAccount.getMemberId());

            //wait while all thread with same id
            waitWhileAllThreadWillOver();

            //drop time before after resync
            accountDBWrapper.dropBeforeAfterTimeForInitialSync(mAccount.getMemberId());
            // The in-memory account is reset along with the database so the first-page request
            // sees the cleared window.
            mAccount.setTimeAfterInitialSync(-1);
            mAccount.setTimeBeforeInitialSync(-1);

            boolean areSyncIdsLoaded = loadAndSaveLastSyncFolderAndMessageIds();
            // If either sync id fails to load, the method returns with the account still marked as
            // needing resync.
            if (areSyncIdsLoaded) {
                List<Folder> allFolders = fetchAllFoldersFromServer(mAccount);

                saveNewFoldersMarkAllFoldersAndMessagesAndNotActiveAndDeleteFoldersWhichWasNotIn(allFolders);

                //unmark needResync
                accountDBWrapper.markAccountAsResynced(mAccount.getMemberId());

                fetchAndSaveFirstPageOfMessages(mAccount);

                saveFilledMemoryOnServer(mAccount);
                startInitialSync();
                sendNotifyAboutUpdateScreen();
            }
        } catch (RemoteException | OperationApplicationException | CannotGetFolders e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }
}
