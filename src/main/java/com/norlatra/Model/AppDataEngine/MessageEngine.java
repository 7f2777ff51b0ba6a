/*
 * Keeps the local message cache, a separate table of search results, folder counters and the
 * server in step for the mail app's message actions. Move, delete, read and flag actions are
 * queued as LocalSyncEvent rows and followed by a SyncUtils refresh, while the "...Process" and
 * "...Counters" methods rewrite cached rows and folder counts at once. Draft saves, sends and
 * message fetches go through MessageNetworkWrapper, then replace the local row with the server's
 * copy or fall back to a local save. Those methods leave their result in m_CurrentMessage for
 * getCurrentMessage and a failure text in the error collector. Snoozing stores a snooze date on
 * the message and schedules an AlarmManager broadcast for it.
 */
package com.norlatra.Model.AppDataEngine;

import app.account.AppUtils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.norlatra.Activities.BasicsActivity;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Account;
import com.norlatra.Model.Attachment;
import com.norlatra.Model.DisplayModel.SearchList.MessageSearchItem;
import com.norlatra.Model.DisplayModel.SearchList.SearchListItem;
import com.norlatra.Model.Folder;
import com.norlatra.Model.LocalSyncEvent;
import com.norlatra.Model.Message;
import com.norlatra.ToolsAndConstants.QuickViewFilterInfo;
import com.norlatra.ToolsAndConstants.SyncUtils;
import com.norlatra.ToolsAndConstants.Utils;
import com.norlatra.Wrappers.DBWrappers.AccountDBWrapper;
import com.norlatra.Wrappers.DBWrappers.AttachmentsDBWrapper;
import com.norlatra.Wrappers.DBWrappers.FolderDBWrapper;
import com.norlatra.Wrappers.DBWrappers.LocalSyncEventDBWrapper;
import com.norlatra.Wrappers.DBWrappers.MessageDBWrapper;
import com.norlatra.Wrappers.DBWrappers.SearchMessageDBWrapper;
import com.norlatra.Wrappers.NetworkWrappers.MessageNetworkWrapper;
import com.norlatra.broadcast.SnoozeBroadcastReceiver;
import com.norlatra.db.controller.AllMessagesSaver;
import com.norlatra.db.controller.IMessageSaver;
import com.norlatra.db.controller.OnlyNewMessagesSaver;
import com.norlatra.errors.CannotFetchMessagesBecauseOfResync;
import com.norlatra.mvp.searchscreen.SearchScreenPresenter;
import com.norlatra.utils.Log;
import com.norlatra.utils.MessagesUtils;
import com.norlatra.utils.ResyncUtils;
import com.norlatra.utils.ToastUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The state an instance keeps between calls is the current message, the last list fetched for a
 * folder and isLoneSender; every method builds its own DB and network wrappers.
 */
public class MessageEngine extends BaseEngine {

    /**
     * Constants travel as their name() strings: getActionTypeForSaveDraft returns the FQ, RQ or DS
     * name, and the draft-with-attachments save stores the DS name as the message's send action
     * type.
     */
    public enum SendingMessageActionType {
        R,
        RQ,
        F,
        FQ,
        DS,
        DNT,
        NONE;

        /**
         * Matching is exact and case-sensitive, so "f" or "" yields NONE just as null does.
         */
        public static SendingMessageActionType getTypeFromString(String typeName){
            if(typeName == null) return NONE;
            switch (typeName){
                // The default label sits above the NONE case and falls through to it, so any
                // unlisted string maps to NONE.
                default:
                case "NONE": return NONE;
                case "F" : return F;
                case "R" : return R;
                case "RQ" : return RQ;
                case "FQ" : return FQ;
                case "DS" : return DS;
                case "DNT" : return DNT;
            }


        }
    }

    private static final String TAG = com.norlatra.Model.AppDataEngine.MessageEngine.class.getName();
    /**
     * The numbers indicates message count which will be returned on request to the server.
     */
    public static int REQUEST_MSG_COUNT = 50;
    /**
     * Both counts are static and not final, so a change made through one engine holds for every
     * instance; REQUEST_MSG_COUNT is the count getFolderNewMessagesListFromServer asks the server
     * for.
     */
    public static int REQUEST_SEARCH_MSG_COUNT = 50;

    /**
     * changeMessageFlaggedStatus turns these into server status strings ("1" Blue, "2" Green, "3"
     * Yellow, "4" Red, "0" NotFlagged), and the local flag methods turn them into color names,
     * with NotFlagged giving "" and so an unflagged message.
     */
    public enum MessageFlagType {
        Red,
        Yellow,
        Green,
        Blue,
        NotFlagged
    }

    //Messages block
    private Message m_CurrentMessage;
    /**
     * Set by the first moveToMultipleMessageInBackground overload: true when the moved messages
     * found in the main cache had at most one distinct sender, which includes the case of none
     * found there.
     */
    public boolean isLoneSender;
    /**
     * Cleared at the start of each server folder fetch and set to the fetched list only after it
     * was saved, so it stays null after any failed or cancelled fetch.
     */
    private List<Message> m_arrFolderListOfMessages = null;

    //Attachment block
    private List<Attachment> m_arrMessageListOfAttachments;
    private final Attachment m_CurrentAttachment = null;

    /**
     * Every field starts null; m_CurrentMessage gets a value only from the fetch, save and send
     * methods below.
     */
    public MessageEngine(Context context) {
        super(context);
        m_CurrentMessage = null;
        m_arrFolderListOfMessages = null;
        m_arrMessageListOfAttachments = null;
    }

    /**
     * Builds the queued sync event for a move; folderID is used only by the plain move, while the
     * two spam operations carry a fixed "1" or "0" value instead.
     */
    @NonNull
    private LocalSyncEvent generateEvent(int operationID, long memberID, String messageID, String folderID, long updateDate) {
        LocalSyncEvent event = null;

        // A plain move is queued with code 7 and the destination folder id as its value; both spam
        // operations use code 8, told apart by their value strings.
        switch (operationID) {
            case OPERATION_ID_MOVE_TO:
                event = new LocalSyncEvent(memberID, messageID, 7, folderID, updateDate);
                break;

            case OPERATION_ID_MOVE_TO_SPAM:
                event = new LocalSyncEvent(memberID, messageID, 8, MOVE_TO_SPAM_EVENT_VALUE, updateDate);
                break;

            case OPERATION_ID_MOVE_TO_NOT_SPAM:
                event = new LocalSyncEvent(memberID, messageID, 8, MOVE_TO_NOT_SPAM_EVENT_VALUE, updateDate);
                break;
        }

        // An operation id outside the three constants leaves event null; getCurrentOperation
        // returns only those three, so the shown callers always get an event.
        return event;
    }

    /**
     * Local selectors passed from getCurrentOperation to generateEvent; they are never stored,
     * only the event codes and values built from them are.
     */
    private static final int OPERATION_ID_MOVE_TO = 0;
    private static final int OPERATION_ID_MOVE_TO_SPAM = 1;
    private static final int OPERATION_ID_MOVE_TO_NOT_SPAM = 2;
    private static final String MOVE_TO_SPAM_EVENT_VALUE = "1";
    private static final String MOVE_TO_NOT_SPAM_EVENT_VALUE = "0";

    /**
     * Chooses the sync operation from folder names alone. Cases traced: "Junk Mail" to "Inbox"
     * gives not-spam; "Junk Mail" to "Archive" gives a plain move; "Junk Mail" with a null
     * destination gives not-spam; "Inbox" to "Junk Mail" gives spam; "Inbox" to "Archive" gives a
     * plain move.
     */
    private int getCurrentOperation(String destinationFolderName, String currentFolderName) {
        // The null checks keep equals from being called on a null destination; the current name is
        // compared through the literal, so a null there simply fails the test.
        if ("Junk Mail".equals(currentFolderName) && destinationFolderName != null && destinationFolderName.equals("Inbox")) {
            return OPERATION_ID_MOVE_TO_NOT_SPAM;
        } else if ("Junk Mail".equals(currentFolderName) && destinationFolderName != null && !destinationFolderName.equals("Inbox")) {
            return OPERATION_ID_MOVE_TO;
        } else if ("Junk Mail".equals(currentFolderName)) {
            return OPERATION_ID_MOVE_TO_NOT_SPAM;
        } else if ("Junk Mail".equals(destinationFolderName)) {
            return OPERATION_ID_MOVE_TO_SPAM;
        } else {
            return OPERATION_ID_MOVE_TO;
        }
    }

    /**
     * Queues one move event per message found locally, all stamped with one time, then triggers a
     * sync for the account; it returns true whenever it runs to the end, whatever was found.
     */
    public boolean moveToMultipleMessageInBackground(Account currentAccount, String destinationFolderID, String previousFolderId, ArrayList<String> arrayIds, ArrayList<String> arrayMessageActionTypes) {
        SearchMessageDBWrapper searchWrapper = new SearchMessageDBWrapper();
        MailboxEngine engine = new MailboxEngine(getContext());
        Folder destinationFolder = engine.getFolderById(destinationFolderID);
        Folder currentFolder = new Folder();
        // The source folder comes from previousFolderId when given, otherwise from the folder of
        // the first id, looked up in the main cache and then in the search table.
        if (previousFolderId != null && !previousFolderId.isEmpty()) {
            currentFolder = engine.getFolderById(previousFolderId);
        } else {

            // When the first id is in neither table, currentFolder stays the fresh Folder built
            // above, so the operation is chosen with that object's name.
            Message message = this.getCachedMessageById(arrayIds.get(0));
            if (message != null) {
                currentFolder = engine.getFolderById(message.getMsgFolderId());
            } else {
                message = searchWrapper.getByID(arrayIds.get(0));
                if (message != null) {
                    currentFolder = engine.getFolderById(message.getMsgFolderId());
                }
            }
        }
        // One timestamp for every event keeps the whole batch with the same update date.
        long updateTime = Utils.getCurrentTimeStamp();

        List<LocalSyncEvent> arrLocalEvents = new ArrayList<>();

        Set<String> setSenders = new HashSet<>();


        // Ids found only in the search table still get an event but add no sender, so isLoneSender
        // reflects cached messages alone; ids found nowhere are skipped.
        for (String id : arrayIds) {
            Message message = this.getCachedMessageById(id);
            if (message != null) {
                setSenders.add(message.getFromEmail());
            } else {
                message = searchWrapper.getByID(id);
            }
            if (message == null) {
                continue;
            }

            // The folder names don't change inside the loop, so every message in the batch gets
            // the same operation.
            int operationID = this.getCurrentOperation(destinationFolder.getFolderName(), currentFolder.getFolderName());
            arrLocalEvents.add(generateEvent(operationID, message.getMemberId(), id, destinationFolder.getFolderId(), updateTime));
        }

        // Example: senders {a, a, b} give a set of size 2 and false; a single cached sender or
        // none gives true.
        isLoneSender = setSenders.size() <= 1;

        LocalSyncEventDBWrapper localSyncEventWrapper = new LocalSyncEventDBWrapper();
        // The events are written before the refresh is triggered, so the sync run started next can
        // read them.
        localSyncEventWrapper.insertOrReplaceInTx(arrLocalEvents);

        SyncUtils.triggerRefresh(this.getContext(), currentAccount, previousFolderId);
        SyncUtils.checkInternetConnectionAndSendBroadcastIfItAbsent(this.getContext());
        return true;
    }

    /**
     * Variant without an account: each cached message is grouped by member, one event is queued
     * per message whose folder is known, and a refresh is triggered for each member.
     */
    public boolean moveToMultipleMessageInBackground(String destinationFolderName, String currentFolderName, ArrayList<String> arrayIds, ArrayList<String> arrayMessageActionTypes) {
        new SearchMessageDBWrapper();
        long updateTime = Utils.getCurrentTimeStamp();

        List<LocalSyncEvent> arrLocalEvents = new ArrayList<>();
        List<Long> ids = new ArrayList<>();
        HashMap<String, Folder> folders = new HashMap<>();
        HashMap<Long, ArrayList<String>> messageIdsByMember = new HashMap<>();
        new HashSet<>();

        for (String id : arrayIds) {
            ArrayList<String> memberMessageIds = new ArrayList<>();
            // Messages not in the main cache are skipped here; unlike the other overload this one
            // does not look in the search table.
            Message message = this.getCachedMessageById(id);
            if (message == null) {
                continue;
            }

            if (!messageIdsByMember.containsKey(message.getMemberId())) {
                messageIdsByMember.put(message.getMemberId(), memberMessageIds);
            } else {
                messageIdsByMember.get(message.getMemberId()).addAll(memberMessageIds);
            }

            // Folders are cached under the lower-cased folder id, so ids differing only in letter
            // case share one lookup.
            String folderKey = message.getMsgFolderId().toLowerCase();
            Folder folder;
            if (folders.containsKey(folderKey)) {
                folder = folders.get(folderKey);
            } else {
                folder = new MailboxEngine(m_context).getFolderById(folderKey);
                if (folder != null) {
                    folders.put(folderKey, folder);
                }
            }

            // Collects each member id once so that each account is refreshed once below; for
            // example messages from members 5, 5 and 9 give two refreshes.
            if (!ids.contains(message.getMemberId())) {
                ids.add(message.getMemberId());
            }

            // A message whose folder can't be found gets no event but its member is still
            // refreshed.
            if (folder != null) {
                int operationID = this.getCurrentOperation(destinationFolderName, currentFolderName);
                arrLocalEvents.add(generateEvent(operationID, message.getMemberId(), id, folder.getFolderId(), updateTime));
            }
        }

        LocalSyncEventDBWrapper localSyncEventWrapper = new LocalSyncEventDBWrapper();
        localSyncEventWrapper.insertOrReplaceInTx(arrLocalEvents);

        AccountEngine accountEngine = new AccountEngine();
        // Refreshes pass an empty folder id, and the connection check runs once for every member.
        for (Long memberId : ids) {
            SyncUtils.triggerRefresh(m_context, accountEngine.getAccountByMemberId(memberId), "");
            SyncUtils.checkInternetConnectionAndSendBroadcastIfItAbsent(m_context);
        }
        return true;
    }

    /**
     * Queues read-status events only; unlike the overload below it does not change the cached
     * messages themselves before the refresh.
     */
    public boolean changeMultipleMessageReadStatusInBackground(Context context, Account account, final boolean isRead, final Message... messages) {
        List<LocalSyncEvent> arrLocalEvents = new ArrayList<>();
        long updateDate = Utils.getCurrentTimeStamp();
        // The event value is inverted from the flag: isRead true gives "0" and false gives "1";
        // the same mapping is used by every read-status event in this class.
        String status = (isRead) ? "0" : "1";
        for (Message message : messages) {
            arrLocalEvents.add(new LocalSyncEvent(message.getMemberId(), message.getMessageId(), 5, status, updateDate));
        }

        LocalSyncEventDBWrapper localSyncEventWrapper = new LocalSyncEventDBWrapper();
        localSyncEventWrapper.insertOrReplaceInTx(arrLocalEvents);

        // The trailing true is passed only by the read-status and account-based delete paths, not
        // by the move or flag paths.
        SyncUtils.triggerRefresh(context, account, "", true);
        return true;
    }


    /**
     * Marks the cached messages as read or unread at once, then queues one event per message and
     * refreshes the current account.
     */
    public boolean changeMultipleMessageReadStatusInBackground(Context context, final boolean isRead, final Message... messages) {


        try {
            List<LocalSyncEvent> arrLocalEvents = new ArrayList<>();
            long updateDate = Utils.getCurrentTimeStamp();
            String status = (isRead) ? "0" : "1";


            List<Long> ids = new ArrayList<>();
            MessageDBWrapper wrapper = new MessageDBWrapper();
            // The local change is made first so lists show the new state before the server hears
            // of it; if it throws, nothing is queued and the method returns false.
            wrapper.changeReadStatusOfMessages(messages, isRead);


            for (Message message : messages) {
                if (!ids.contains(message.getMemberId()))
                    ids.add(message.getMemberId());
                arrLocalEvents.add(new LocalSyncEvent(message.getMemberId(), message.getMessageId(), 5, status, updateDate));
            }

            LocalSyncEventDBWrapper localSyncEventWrapper = new LocalSyncEventDBWrapper();
            localSyncEventWrapper.insertOrReplaceInTx(arrLocalEvents);
            AccountEngine accountEngine = new AccountEngine();

            // With no messages there is nothing to refresh; otherwise the folder of the first
            // message is passed, even when the batch spans several folders.
            if(messages.length > 0)
                SyncUtils.triggerRefresh(context, accountEngine.getCurrentAccount(), messages[0].getMsgFolderId());
            return true;
        } catch (RemoteException | OperationApplicationException e) {
            Log.d(TAG, e.getMessage(), e);
            return false;
        }

    }

    /**
     * Deletes for one account: cached counters move from the source folder to the account's
     * deleted folder, delete events are queued, messages already marked as moving are removed
     * locally, and the account is refreshed.
     */
    public boolean deleteMessagesInBackground(Context context, Account account, Message... messages) {
        long updateTime = Utils.getCurrentTimeStamp();
        List<LocalSyncEvent> arrLocalEvents = new ArrayList<>();

        MessageDBWrapper messageWrapper = new MessageDBWrapper();

        MailboxEngine accountEngine = new MailboxEngine(context);
        FolderDBWrapper folderWrapper = new FolderDBWrapper();


        // The null check comes before any message is touched, so a null account changes nothing
        // and returns false.
        if (account == null) {
            return false;
        }
        Folder deletedFolder = accountEngine.getDeletedFolderByMemberId(context, account.getMemberId());
        Folder currentFolder = null;
        for (Message message : messages) {
            if (message == null)
                continue;

            // The source folder is read from the first non-null message only, and every later
            // message is counted against that folder.
            if (currentFolder == null) {
                currentFolder = folderWrapper.getByID(message.getMsgFolderId());
            }
            // Unsnoozing writes the message and cancels its alarm before the delete, so a deleted
            // message leaves no pending snooze broadcast.
            unSnoozeMessage(message);

            if (currentFolder != null) {
                // Example: three messages from one folder, one unread: the source's new count
                // drops by 1 and its total by 3, while the deleted folder gains 1 new and 3 total.
                if(!message.getIsRead()) {
                    currentFolder.setNewMessageCount(currentFolder.getNewMessageCount() - 1);
                    currentFolder.setMessageCount(currentFolder.getMessageCount() - 1);
                    if (deletedFolder != null) {
                        deletedFolder.setNewMessageCount(deletedFolder.getNewMessageCount() + 1);
                        deletedFolder.setMessageCount(deletedFolder.getMessageCount() + 1);
                    }
                } else {
                    // A read message leaving "Drafts" keeps the Drafts total unchanged, while the
                    // deleted folder's total still grows by one.
                    if(!currentFolder.getFolderName().equals("Drafts")) {
                        currentFolder.setMessageCount(currentFolder.getMessageCount() - 1);
                    }
                    if (deletedFolder != null) {
                        deletedFolder.setMessageCount(deletedFolder.getMessageCount() + 1);
                    }
                }

            }


            boolean isMsgMoving = message.getIsMsgMoving();
            // The event value says whether the message was already moving: "1" if so, "0"
            // otherwise.
            String isMsgMovingFlag = (isMsgMoving) ? "1" : "0";
            // Only ids of the 8-4-4-4-12 word-character shape get an event; ids made locally from
            // a timestamp have no hyphens, so such drafts are deleted from the cache without
            // telling the server.
            if(message.getMessageId().matches("\\w{8}-\\w{4}-\\w{4}-\\w{4}-\\w{12}"))
                arrLocalEvents.add(new LocalSyncEvent(message.getMemberId(), message.getMessageId(), 2, isMsgMovingFlag, updateTime));
            // Messages already moving are removed from the cache at once; the others stay until
            // the sync handles the event.
            if (isMsgMoving)
                messageWrapper.remove(message);


        }

        // Each folder is written once after the loop, so all counter changes of the batch land
        // together.
        if (currentFolder != null)
            folderWrapper.update(currentFolder);

        if (deletedFolder != null) {
            folderWrapper.update(deletedFolder);
        }


        LocalSyncEventDBWrapper localSyncEventWrapper = new LocalSyncEventDBWrapper();

        localSyncEventWrapper.insertOrReplaceInTx(arrLocalEvents);

        SyncUtils.triggerRefresh(context, account, "", true);

        return true;
    }

    /**
     * Deletes messages from any number of accounts: queues delete events and refreshes each member
     * once, but changes no folder counters.
     */
    public boolean deleteMessagesInBackground(Context context, Message... messages) {
        long updateTime = Utils.getCurrentTimeStamp();
        List<LocalSyncEvent> arrLocalEvents = new ArrayList<>();
        List<Long> ids = new ArrayList<>();

        MessageDBWrapper messageWrapper = new MessageDBWrapper();

        // Each message is unsnoozed before anything else, which also writes it back to the cache
        // and cancels its alarm.
        for (Message message : messages) {
            unSnoozeMessage(message);

            boolean isMsgMoving = message.getIsMsgMoving();
            String isMsgMovingFlag = (isMsgMoving) ? "1" : "0";
            if (!ids.contains(message.getMemberId())) {
                ids.add(message.getMemberId());
            }
            // Like the account-based overload, only ids of the 8-4-4-4-12 shape are queued; other
            // messages only get unsnoozed and, when moving, removed.
            if (message.getMessageId().matches("\\w{8}-\\w{4}-\\w{4}-\\w{4}-\\w{12}")) {
                Log.d("delete_last", "msg id put LocEvent : " + message.getMessageId());
                arrLocalEvents.add(new LocalSyncEvent(message.getMemberId(), message.getMessageId(), 2, isMsgMovingFlag, updateTime));
            }
            if (isMsgMoving) {
                messageWrapper.remove(message);
            }
        }

        LocalSyncEventDBWrapper localSyncEventWrapper = new LocalSyncEventDBWrapper();
        Log.d("delete_last", "before insertOrReplace locEvent");
        localSyncEventWrapper.insertOrReplaceInTx(arrLocalEvents);

        AccountEngine accountEngine = new AccountEngine();
        // One refresh per distinct member with an empty folder id, followed by a single
        // connectivity check.
        for (Long memberId : ids) {
            SyncUtils.triggerRefresh(context, accountEngine.getAccountByMemberId(memberId), "");
        }
        SyncUtils.checkInternetConnectionAndSendBroadcastIfItAbsent(context);
        return true;
    }

    /**
     * Deletes by id: each id is looked up in the main cache and then in the search table, and ids
     * found in neither are skipped; an empty or null array returns false before anything is done.
     */
    public boolean deleteMessagesInBackground(String... arrMessageIds) {
        if (arrMessageIds == null || arrMessageIds.length == 0) {
            return false;
        }

        Log.i("LOG", "before deleteMessagesInBackground() 1");

        MessageDBWrapper wrapper = new MessageDBWrapper();
        List<LocalSyncEvent> arrLocalEvents = new ArrayList<>();
        String folderId = null;
        List<Long> ids = new ArrayList<>();
        for (String messageId : arrMessageIds) {
            // The main cache wins when an id is in both tables, so its copy's member, folder and
            // moving flag are used.
            Message message = this.getCachedMessageById(messageId);

            if (message == null) {
                message = this.getSearchCachedMessageById(messageId);
            }
            if (message == null) {
                continue;
            }

            unSnoozeMessage(message);

            // Overwritten for each found message, so after the loop it holds the folder of the
            // last one found.
            folderId = message.getMsgFolderId();
            boolean isMsgMoving = message.getIsMsgMoving();
            String isMsgMovingFlag = (isMsgMoving) ? "1" : "0";

            long updateTime = Utils.getCurrentTimeStamp();
            if (!ids.contains(message.getMemberId())) {
                ids.add(message.getMemberId());
            }
            // Unlike the Message overloads, this path queues an event for every found id without
            // checking its shape.
            arrLocalEvents.add(new LocalSyncEvent(message.getMemberId(), messageId, 2, isMsgMovingFlag, updateTime));
            if (isMsgMoving) {
                wrapper.removeByIdInTx(Arrays.asList(arrMessageIds));
            }
        }
        LocalSyncEventDBWrapper localSyncEventWrapper = new LocalSyncEventDBWrapper();

        localSyncEventWrapper.insertOrReplaceInTx(arrLocalEvents);
        AccountEngine accountEngine = new AccountEngine();
        // More than one member: one refresh with the account for member id 0 and no folder;
        // exactly one member: a refresh for that account and the last folder seen; no found ids:
        // no refresh.
        if (ids.size() > 1) {
            SyncUtils.triggerRefresh(this.getContext(), accountEngine.getAccountByMemberId(0L), "");
        } else if (!ids.isEmpty()) {
            SyncUtils.triggerRefresh(this.getContext(), accountEngine.getAccountByMemberId(ids.get(0)), folderId);
        }

        SyncUtils.checkInternetConnectionAndSendBroadcastIfItAbsent(this.getContext());
        return true;
    }

    /**
     * Removes messages from the cache only, with no sync event, so the server is not told; folder
     * new-message counts are recalculated from the remaining cache after each removal.
     */
    public boolean deleteMessagesInBackgroundWithoutLocalSyncEvent(Context context, Message... messages) {
        List<Long> ids = new ArrayList<>();
        MessageDBWrapper messageWrapper = new MessageDBWrapper();
        FolderDBWrapper folderWrapper = new FolderDBWrapper();

        for (Message message : messages) {
            unSnoozeMessage(message);
            if (!ids.contains(message.getMemberId())) {
                ids.add(message.getMemberId());
            }
            messageWrapper.remove(message);
            folderWrapper.recalculateNewMessCount(message.getMemberId(), message.getMsgFolderId());
        }
        return true;
    }

    /**
     * Appends the sender email of msg to arrayAccount unless arraySender already holds the message
     * id; the same email can be appended more than once.
     */
    private void addEmailsForBlockUnblock(Message msg, ArrayList<String> arraySender, ArrayList<String> arrayAccount) {

        if (arraySender.contains(msg.getMessageId()))
            return;

        String email = msg.getFromEmail();
        arrayAccount.add(email);

    }

    /**
     * Returns the messages of every folder with this name across accounts; null means either no
     * such folder or a failure, so callers can't tell these apart.
     */
    public List<Message> getMessagesInUnitedFolder(String folderName){
        try {
            MessageDBWrapper wrapper = new MessageDBWrapper();
            MailboxEngine folderEngine = new MailboxEngine(this.m_context);
            List<String> folderIdList = folderEngine.getFolderIdListByFolderName(folderName);

            if(folderIdList.isEmpty()){
                return null;
            }

            Log.d("outbox","before get mess in united folder from DBWrapper");
            return wrapper.getUnitedFolderMessageList(folderIdList, true);


        } catch (Throwable e) {
            Log.d(TAG, e.getMessage(), e);
            return null;
        }

    }



    /**
     * Errors are logged and reported as null rather than an empty list.
     */
    public List<Message> getMessageListWasSnoozed() {
        try {
            MessageDBWrapper wrapper = new MessageDBWrapper();
            return wrapper.getAllMessagesWasSnoozed();
        } catch (Throwable e) {
            Log.d(TAG, e.getMessage(), e);
            return null;
        }
    }

    /**
     * Filtered list across all folders with this name; null is returned when the task is cancelled
     * before or after the query.
     */
    public List<Message> getFiltratedMessagesInUnitedFolder(String folderName, QuickViewFilterInfo quickViewFilterInfo, AsyncTask<Void, Void, List<Message>> task){

        // Checking before the query avoids starting database work for a task that is already
        // cancelled.
        if (task != null && task.isCancelled()) {
            return null;
        }

        MessageDBWrapper messageDBWrapper = new MessageDBWrapper();
        MailboxEngine folderEngine = new MailboxEngine(this.m_context);
        List<String> folderIdList = folderEngine.getFolderIdListByFolderName(folderName);

        String endData = "";
        List<String> listOfFilterStart;
        // Each filter type becomes a list of start values and an end value for the wrapper query;
        // only the time filters set an end value, the rest keep "".
        switch (quickViewFilterInfo.getFilterType()){
            case FILTER_UNREAD:
                listOfFilterStart = Collections.singletonList(Long.toString(0));
                // 0 - UNREAD
                break;
            // Both "to me" filters use the all-account start values, whatever mode the current
            // account is in.
            case FILTER_TO_ME:
            case FILTER_MYSELF_INCLUDED:
                listOfFilterStart = quickViewFilterInfo.getAllAccStarValue();
                break;
            case FILTER_STARRED:
                // 1 - starred
                listOfFilterStart = Collections.singletonList(Long.toString(1));
                break;
            case FILTER_WITH_ATTACHMENTS:
                listOfFilterStart = Collections.singletonList(Long.toString(1));
                break;
            // Time filters need a Long start and end value, since the cast from the object value
            // unboxes through Long; a start of 1000 and an end of 2000 become ["1000"] and "2000".
            case FILTER_YESTERDAY :
            case FILTER_LAST_WEEK :
            case FILTER_LAST_MONTH :
            case FILTER_ANYTIME :
                listOfFilterStart = Collections.singletonList(Long.toString((long)quickViewFilterInfo.getFilterStartValue()));
                endData = Long.toString((long)quickViewFilterInfo.getFilterEndValue());
                break;
            // Any filter type not listed passes a null start list to the query.
            default:
                listOfFilterStart = null;
                break;
        }


        List<Message> filteredMessages = messageDBWrapper.getFiltratedFolderActiveMessageList(folderIdList, quickViewFilterInfo.getFilterType(), listOfFilterStart, endData);


        // A task cancelled while the query ran still gets null, so a stale result is not handed to
        // it.
        if (task != null && task.isCancelled()) {
            return null;
        }

        return filteredMessages;
    }

    /**
     * Same filter mapping for a given folder id list and with no cancellation checks; here the "to
     * me" filters depend on the current account's mode.
     */
    public List<Message> getFiltratedActiveMessagesInUnitedFolder(List<String> folderIdList, QuickViewFilterInfo quickViewFilterInfo){

        MessageDBWrapper messageDBWrapper = new MessageDBWrapper();

        String endData = "";

        List<String> listOfFilterStart;
        AccountEngine accountEngine = new AccountEngine();
        switch (quickViewFilterInfo.getFilterType()){
            case FILTER_UNREAD:
                listOfFilterStart = Collections.singletonList(Long.toString(0));
                // 0 - UNREAD
                break;
            case FILTER_TO_ME:
            case FILTER_MYSELF_INCLUDED:
                // In all-account mode every account's values are used; otherwise the single start
                // value is wrapped in a new list.
                if (accountEngine.getCurrentAccount().isAllAccountMode()) {
                    listOfFilterStart = quickViewFilterInfo.getAllAccStarValue();
                } else {
                    // In single-account mode the start value must be a String, or this cast throws
                    // ClassCastException.
                    String strToMe = (String)quickViewFilterInfo.getFilterStartValue();
                    listOfFilterStart = new ArrayList<>();
                    listOfFilterStart.add(strToMe);
                }
                break;
            case FILTER_STARRED:
                // 1 - starred
                listOfFilterStart = Collections.singletonList(Long.toString(1));
                break;
            case FILTER_WITH_ATTACHMENTS:
                listOfFilterStart = Collections.singletonList(Long.toString(1));
                break;
            case FILTER_YESTERDAY :
            case FILTER_TODAY :
            case FILTER_LAST_WEEK :
            case FILTER_LAST_MONTH :
            case FILTER_ANYTIME :
                listOfFilterStart = Collections.singletonList(Long.toString((long)quickViewFilterInfo.getFilterStartValue()));
                endData = Long.toString((long)quickViewFilterInfo.getFilterEndValue());
                break;
            default:
                listOfFilterStart = null;
                break;
        }


        return messageDBWrapper.getFiltratedFolderActiveMessageList(folderIdList, quickViewFilterInfo.getFilterType(), listOfFilterStart, endData);
    }


    /**
     * Filtered list for one folder name, with each filter reduced to a single start string.
     */
    public List<Message> getFiltratedCachedOutboxMessages(String folderName, QuickViewFilterInfo quickViewFilterInfo){
        MessageDBWrapper messageDBWrapper = new MessageDBWrapper();

        String filterStart;
        String endData = "";
        switch (quickViewFilterInfo.getFilterType()){
            case FILTER_UNREAD:
                filterStart = Long.toString(0);
                // 0 - UNREAD
                break;
            case FILTER_TO_ME:
            case FILTER_MYSELF_INCLUDED:
                // The "to me" filters take the start value as a String, the same cast as in the
                // united-folder variant.
                filterStart = (String)quickViewFilterInfo.getFilterStartValue();
                break;
            case FILTER_STARRED:
                // 1 - starred
                filterStart = Long.toString(1);
                break;
            case FILTER_WITH_ATTACHMENTS:
                filterStart = Long.toString(1);
                break;
            case FILTER_YESTERDAY :
            case FILTER_LAST_WEEK :
            case FILTER_LAST_MONTH :
            case FILTER_ANYTIME :
                filterStart = Long.toString((long)quickViewFilterInfo.getFilterStartValue());
                endData = Long.toString((long)quickViewFilterInfo.getFilterEndValue());
                break;
            // Unlisted filter types pass a one-element list holding "" rather than null.
            default:
                filterStart = "";
                break;
        }

        Log.d("trololo", "quick info : "+quickViewFilterInfo.getFilterType());

        // The folder name is wrapped as the only element of the list given to the same query the
        // united-folder variants use.
        List<String> folderNames = new ArrayList<>();
        folderNames.add(folderName);

        List<String> filterValues = new ArrayList<>();
        filterValues.add(filterStart);

        return messageDBWrapper.getFiltratedFolderActiveMessageList(folderNames, quickViewFilterInfo.getFilterType(), filterValues, endData);
    }

    /**
     * Runs a search in the local cache and stores the hits in the search table with the search
     * text attached; returns the hit count, or 0 when nothing was searched.
     */
    public int getMessagesOnLocalSearch(Context context, String searchText, int page, Account account,
                                        final String sortType, final boolean search_in_subjects, final boolean search_in_body,
                                        final boolean search_in_attachments, String mailBoxName, String frimWho, String toWho, String containText, SearchScreenPresenter.SearchCriteria searchAtr) {

        long memberId = account.getMemberId();

        MessageDBWrapper messageWrapper = new MessageDBWrapper();
        SearchMessageDBWrapper searchMessageWrapper = new SearchMessageDBWrapper();
        MailboxEngine accountEngine = new MailboxEngine(context);
        AccountDBWrapper accountWrapper = new AccountDBWrapper();
        FolderDBWrapper wrapper = new FolderDBWrapper();

        ArrayList<String> searchFolderIdList = new ArrayList<>();
        List<Message> arrMessagesList = null;
        String strSearchText;

        // For member 0 no query is run: a blank search text clears the search table and the method
        // returns 0.
        if (memberId == 0) {

            accountEngine.getFolderIdListByFolderName("Deleted Items");
            accountEngine.getFolderIdListByFolderName("Junk Mail");

            strSearchText = searchText.trim();
            if (strSearchText.length() <= 0) {
                searchMessageWrapper.removeAll();
            }
        } else {

            Folder deleteFolder = accountEngine.getDeletedFolderByMemberId(context, memberId);
            // When the account has no deleted or spam folder, "!!" is passed as that folder's id
            // to the query.
            String deleteFolderId = (deleteFolder != null) ? deleteFolder.getFolderId() : "!!";

            Folder spamFolder = accountEngine.getSpamFolderByMemberId(context, memberId);
            String spamFolderId = (spamFolder != null) ? spamFolder.getFolderId() : "!!";

            // In all-account mode mailBoxName is used as a folder name and resolved to one folder
            // id per stored account; accounts without such a folder add nothing.
            if (account.isAllAccountMode()) {
                for(Account account1: accountWrapper.getAll()){
                    Folder folder = wrapper.getFolderByFolderName(mailBoxName, account1.getMemberId());
                    if (folder != null) {
                        searchFolderIdList.add(folder.getFolderId());
                    }
                }

            } else {
                // Outside all-account mode mailBoxName is taken as the folder id itself.
                searchFolderIdList.add(mailBoxName);
            }


            strSearchText = searchText.trim();
            // Search text is trimmed first; a blank search clears the table instead of querying.
            if (strSearchText.length() > 0) {
                arrMessagesList = messageWrapper.getMessagesOnSearch(strSearchText, spamFolderId, deleteFolderId, memberId, page, sortType, search_in_subjects, search_in_body, search_in_attachments, searchFolderIdList, frimWho, toWho, containText, searchAtr);
            } else {
                searchMessageWrapper.removeAll();
            }
        }

        // Each hit remembers the trimmed text so that the search table rows can be matched to this
        // search later.
        if (arrMessagesList != null) {
            for (Message message:arrMessagesList){
                message.setSearchString(strSearchText);
            }
            searchMessageWrapper.insertOrReplaceInTx(arrMessagesList);
            return arrMessagesList.size();
        }

        return 0;
    }

    /**
     * Asks the server for a page of search results and falls back to the local cache when the
     * request fails; returns the server hit count, or -1 for a local fallback so callers can tell
     * the two apart.
     */
    public int getMessagesOnServerSearch(Context context, String searchText, int page, Account account,
                                         final String sortType, final boolean search_in_subjects, final boolean search_in_body,
                                         final boolean search_in_attachments, String mailBoxName, String fromWho, String toWho, String containText, SearchScreenPresenter.SearchCriteria searchAtr) {

        MessageDBWrapper messageWrapper = new MessageDBWrapper();
        SearchMessageDBWrapper searchMessageWrapper = new SearchMessageDBWrapper();
        MessageNetworkWrapper messageNetworkWrapper = new MessageNetworkWrapper();
        AccountDBWrapper accountWrapper = new AccountDBWrapper();
        FolderDBWrapper folderWrapper = new FolderDBWrapper();
        ArrayList<String> searchFolderIdList = new ArrayList<>();

        // A null account returns 0 before any request is sent.
        if (account == null) {
            return 0;
        }

        long memberId = account.getMemberId();
        String accountEmail = account.getAccountEmail();
        String token = account.getToken();

        Log.d("getMessagesOnSearch", "mFolderId " + mailBoxName);

        // The result flag alone decides the path below; the found messages are read from the
        // wrapper only on success.
        boolean isServerResult = messageNetworkWrapper.sendSearchMessagesListRequest(context, account,
                accountEmail, token, searchText, page, sortType, search_in_subjects, search_in_body, search_in_attachments,
                mailBoxName, fromWho, toWho, containText, searchAtr);

        List<Message> arrMessagesList;
        int foundCount;
        // Page 1 starts a new search, so the search table is cleared before storing it; later
        // pages are added with insert-or-replace.
        if (isServerResult) {
            if (page == 1) {
                searchMessageWrapper.removeAll();
            }
            arrMessagesList = messageNetworkWrapper.getListOfMessages();
            foundCount = arrMessagesList.size();
        } else {
            // the server search failed, search in the local cache instead
            if (page == 1) {
                searchMessageWrapper.removeAll();
            }
            // The fallback asks the same local queries as the local search, with an empty sort
            // type.
            MailboxEngine mailboxEngine = new MailboxEngine(context);
            Folder deleteFolder = mailboxEngine.getDeletedFolderByMemberId(context, memberId);
            Folder spamFolder = mailboxEngine.getSpamFolderByMemberId(context, memberId);
            String deleteFolderId = "";
            String spamFolderId = (spamFolder != null) ? spamFolder.getFolderId() : "";
            if (deleteFolder != null) {
                deleteFolderId = deleteFolder.getFolderId();
            }

            // In all-account mode the spam and deleted folders of every account, found by name,
            // are excluded.
            if (account.isAllAccountMode()) {
                for (Account account1 : accountWrapper.getAll()) {
                    Folder folder = folderWrapper.getFolderByFolderName(mailBoxName, account1.getMemberId());
                    if (folder != null) {
                        searchFolderIdList.add(folder.getFolderId());
                    }
                }
                ArrayList<String> deletedFolderIdList = mailboxEngine.getFolderIdListByFolderName("Deleted Items");
                arrMessagesList = messageWrapper.getMessagesOnSearchAllAccountMode(searchText,
                        mailboxEngine.getFolderIdListByFolderName("Junk Mail"), deletedFolderIdList, page, "",
                        search_in_subjects, search_in_body, search_in_attachments, searchFolderIdList, fromWho, toWho,
                        containText, searchAtr);
            } else {
                // An empty mailBoxName leaves the folder list empty rather than adding an empty
                // id.
                if (!mailBoxName.isEmpty()) {
                    searchFolderIdList.add(mailBoxName);
                }
                arrMessagesList = messageWrapper.getMessagesOnSearch(searchText, spamFolderId, deleteFolderId,
                        account.getMemberId(), page, "", search_in_subjects, search_in_body, search_in_attachments,
                        searchFolderIdList, fromWho, toWho, containText, searchAtr);
            }
            // -1 marks a local fallback result.
            foundCount = -1;
        }

        MessagesUtils msgUtils = new MessagesUtils();
        // Each result gets the search text; server results also take content from a cached copy of
        // the same id, so a body already downloaded is kept.
        for (Message message : arrMessagesList) {
            message.setSearchString(searchText);
            if (isServerResult) {
                // Only the attachment-info flag, content-loaded flag and the two bodies are
                // copied; all other fields come from the server result.
                Message cachedMessage = messageWrapper.getByID(message.getMessageId());
                if (cachedMessage != null) {
                    message.setIsAttachmentInfoDownloaded(cachedMessage.getIsAttachmentInfoDownloaded());
                    message.setIsContentLoaded(cachedMessage.getIsContentLoaded());
                    message.setBodyHTML(cachedMessage.getBodyHTML());
                    message.setBodyText(cachedMessage.getBodyText());
                }
            }
            msgUtils.initMessageIfItNotInDB(message);
        }

        // Nothing is written for an empty page, but page 1 has already cleared the table.
        if (arrMessagesList.size() > 0) {
            searchMessageWrapper.insertOrReplaceInTx(arrMessagesList);
        }
        return foundCount;
    }

    /**
     * The cast needs the wrapper to return an ArrayList; any other List type would throw
     * ClassCastException here.
     */
    public ArrayList<Message> getMessagesUpdatingAfter(Long updatedAfter) {
        MessageDBWrapper messageWrapper = new MessageDBWrapper();
        return (ArrayList<Message>) messageWrapper.getMessagesUpdatedAfter(updatedAfter);
    }

    public List<Message> getNotSentDraftMessagesList(Context context, String folderId) {
        MessageDBWrapper messageWrapper = new MessageDBWrapper();
        return messageWrapper.getNotSentDraftMessagesList(folderId);
    }

    /**
     * Returns the received date of the message the wrapper reports as the folder's last active
     * received one, or -1 when the folder has none.
     */
    public long getOldestMessageReceiveDateForFolderById(String folderID) {
        MessageDBWrapper messageWrapper = new MessageDBWrapper();
        Message lastActiveMessage = messageWrapper.getLastActiveReceivedMessageFor(folderID);
        if(lastActiveMessage == null){
            return -1;
        } else {
            return lastActiveMessage.getDateReceived();
        }
    }

    public long getLastUpdateTimeForFolderById(String folderID) {
        MessageDBWrapper messageWrapper = new MessageDBWrapper();
        return messageWrapper.getLastUpdateTimeForFolder(folderID);
    }

    /**
     * Sends one block request for all given emails per account: every enabled account in
     * all-account mode, otherwise just the current one.
     */
    public boolean blockMultipleSender(Context context,final Account currentAccount, String... emails) {

        MessageNetworkWrapper messageNetworkWrapper = new MessageNetworkWrapper();

        ArrayList<Account> accounts = new ArrayList<>();

        if(currentAccount.isAllAccountMode()){
            AccountEngine accountEngine = new AccountEngine();
            accounts = accountEngine.getAllEnabledAccounts();
        } else {
            accounts.add(currentAccount);
        }
        // True when at least one account's request succeeded; no accounts at all gives false.
        boolean result = false;
        for(Account account: accounts) {
            String accountEmail = account.getAccountEmail();
            String token = account.getToken();
            long memberId = account.getMemberId();

            if (messageNetworkWrapper.sendBlockMultipleSenderRequest(context, accountEmail,token,memberId,emails))
                result = true;
        }
        return result;
    }

    /**
     * Same fan-out and result rule as blockMultipleSender, with the unblock request.
     */
    public boolean unblockMultipleSender(Context context, final Account currentAccount, String... emails) {

        MessageNetworkWrapper messageNetworkWrapper = new MessageNetworkWrapper();

        ArrayList<Account> accounts = new ArrayList<>();

        if(currentAccount.isAllAccountMode()){
            AccountEngine accountEngine = new AccountEngine();
            accounts = accountEngine.getAllEnabledAccounts();
        } else {
            accounts.add(currentAccount);
        }
        boolean result = false;
        for(Account account: accounts) {
            String accountEmail = account.getAccountEmail();
            String token = account.getToken();
            long memberId = account.getMemberId();

            if (messageNetworkWrapper.sendUnblockMultipleSenderRequest(context, accountEmail,token,memberId,emails))
                result = true;
        }
        return result;

    }

    /**
     * Queues a flag change (event code 6) for each message and refreshes; no cached row is changed
     * here, and an empty or null array returns false.
     */
    public boolean changeMessageFlaggedStatus(Context context, final MessageFlagType messageFlagType, final Message... messages) {

        if (messages == null || messages.length == 0) {
            return false;
        }

        MessageNetworkWrapper messageNetworkWrapper = new MessageNetworkWrapper();


        String status = "";

        // The default label above NotFlagged falls through to it, so any other value is sent as
        // "0".
        switch (messageFlagType){

            case Blue:
                status = "1";
                break;
            default:
            case NotFlagged:
                status = "0";
                break;
            case Green:
                status = "2";
                break;

            case Yellow:
                status = "3";
                break;

            case Red:
                status = "4";
                break;

        }


        List<LocalSyncEvent> arrLocalEvents = new ArrayList<>();

        List<Long> ids = new ArrayList<>();

        long updateDate = Utils.getCurrentTimeStamp();

        // Member ids are collected once each but the refresh below uses only the current account.
        for (Message message: messages) {
            if (!ids.contains(message.getMemberId()))
                ids.add(message.getMemberId());

            arrLocalEvents.add(new LocalSyncEvent(message.getMemberId(), message.getMessageId(), 6, status, updateDate));
        }

        LocalSyncEventDBWrapper localSyncEventWrapper = new LocalSyncEventDBWrapper();
        localSyncEventWrapper.insertOrReplaceInTx(arrLocalEvents);



        AccountEngine accountEngine = new AccountEngine();


        Log.d("REST_API","Sync/AllEvents -> changeMessageFlaggedStatus" );



        // The refresh gets the first message's folder; the array is known to be non-empty from the
        // check at the top.
        SyncUtils.triggerRefresh(context, accountEngine.getCurrentAccount(), messages[0].getMsgFolderId());
        SyncUtils.checkInternetConnectionAndSendBroadcastIfItAbsent(context);
        return true;
    }

    /**
     * Only sends the empty-folder request for the current account; no cached message or counter is
     * changed here.
     */
    public boolean emptyFolder(Context context, String folderid) {
        MessageNetworkWrapper messageNetworkWrapper = new MessageNetworkWrapper();


        Account account = AppUtils.currentAccount();
        String accountEmail = account.getAccountEmail();
        long memberId = account.getMemberId();

        return messageNetworkWrapper.sendEmptyFolderRequest(context, accountEmail, memberId, folderid);
    }

    /**
     * Queues read-status events for ids without loading the messages, all under currentAccount's
     * member id.
     */
    public boolean createLocalEventOfChangeReadStatusOfMessage(Account currentAccount, final boolean isRead, String... messageIDList) {

        List<LocalSyncEvent> arrLocalEvents = new ArrayList<>();
        long updateTime = Utils.getCurrentTimeStamp();



        String isReadStr = (isRead) ? "0" : "1";

        for (String messageId : messageIDList) {

            // Each id gets the same inverted status string and the same timestamp.
            arrLocalEvents.add(new LocalSyncEvent(currentAccount.getMemberId(), messageId, 5, isReadStr, updateTime));
        }


        LocalSyncEventDBWrapper localSyncEventWrapper = new LocalSyncEventDBWrapper();
        localSyncEventWrapper.insertOrReplaceInTx(arrLocalEvents);

        // Uses the application context, since this method receives none.
        SyncUtils.triggerRefresh(Mail2WorldApplication.getAppContext(), currentAccount, "", true);

        return true;
    }

    /**
     * Reads from the search result table, which is separate from the main cache read by
     * getCachedMessageById.
     */
    public Message getSearchCachedMessageById(String messageId) {
        SearchMessageDBWrapper searchMessageDBWrapper = new SearchMessageDBWrapper();
        return searchMessageDBWrapper.getByID(messageId);
    }

    public Message getCachedMessageById(String messageId) {
        MessageDBWrapper wrapper = new MessageDBWrapper();
        return wrapper.getByID(messageId);
    }



    public Message getMessageByDraftSession(Context context, String draftSession) {

        MessageDBWrapper wrapper = new MessageDBWrapper();


        return wrapper.getByDraftSession(draftSession);
    }

    /**
     * Fetches one message's metadata; on success it is stamped with the current update time and
     * upserted into the cache, on failure nothing is written and false is returned.
     */
    public boolean getMetadataOfMessage(Context context, String accountEmail,String token,long memberId, String messageId) {

        MessageNetworkWrapper messageNetworkWrapper = new MessageNetworkWrapper();

        if (messageNetworkWrapper.sendMetadataOfMessage(context,accountEmail,token,memberId, messageId)) {
            Message message = messageNetworkWrapper.getRequestedMessage();
            message.setDateUpdated(Utils.getCurrentTimeStamp());

            MessageDBWrapper wrapper = new MessageDBWrapper();
            wrapper.insertOrReplace(message);

            return true;
        }

        return false;
    }

    /**
     * These setters keep the result fields private; the public side only offers getCurrentMessage.
     */
    private void setCurrentMessage(Message m_CurrentMessage) {
        this.m_CurrentMessage = m_CurrentMessage;
    }

    private void setFolderMessagesList(List<Message> m_arrFolderListOfMessages) {
        this.m_arrFolderListOfMessages = m_arrFolderListOfMessages;
    }

    private void setMessageAttachmentsList(List<Attachment> m_arrMessageListOfAttachments) {
        this.m_arrMessageListOfAttachments = m_arrMessageListOfAttachments;
    }

    /**
     * Shared fetch for both directions: checks the folder, the current account and its resync
     * state, requests a page, saves it through the given saver and returns it; every failure
     * returns null.
     */
    private List<Message> getFolderMessagesListFromServer(Context context, String folderName, String displayFolderName, long firstMessageDateReceived,  long lastMessageDateReceived,
                                                          long count, final AsyncTask<Void, Void, List<Message>> refreshTask, final int lookDirection, IMessageSaver messageSaver) throws CannotFetchMessagesBecauseOfResync, IOException {
        // Cleared first so that an early return leaves no list from an earlier call.
        setFolderMessagesList(null);

        MailboxEngine mailboxEngine = new MailboxEngine(context);
        Folder folder = mailboxEngine.getFolderById(folderName);

        if (folder == null) {
            return null;
        }

        Account account = AppUtils.currentAccount();
        MessageNetworkWrapper messageNetworkWrapper = new MessageNetworkWrapper();

        if(account == null){
            return null;
        }
        // Runs before the request so an account in resync is not fetched.
        ResyncUtils.checkAccountOnResync(account.getMemberId());


        boolean res = messageNetworkWrapper.sendFolderMessagesListRequest(context, account,
                folderName, displayFolderName,firstMessageDateReceived,  lastMessageDateReceived, lookDirection, count, refreshTask);
        if (res) {
            // A transport success with any status other than 200 returns null without setting an
            // error reason.
            if (messageNetworkWrapper.getResponseCode() == 200) {

                // A cancelled task gets null before saving, so nothing from the cancelled fetch
                // reaches the cache.
                if (refreshTask != null && refreshTask.isCancelled()) {
                    return null;
                }

                // The saver decides which of the fetched messages are written; the full list is
                // still returned.
                messageSaver.saveMessagesToDB(messageNetworkWrapper.getListOfMessages());

                setFolderMessagesList(messageNetworkWrapper.getListOfMessages());

                return messageNetworkWrapper.getListOfMessages();
            } else {
                return null;
            }
        } else {
            // Only a failed request records an error reason.
            getErrorCollector().setErrorReason(messageNetworkWrapper.getErrorString());
            return null;
        }
    }

    /**
     * Older pages pass -1 as the last-date bound and save only messages not yet cached. The shared
     * fetch declares CannotFetchMessagesBecauseOfResync but this method does not, which compiles
     * only because that exception is unchecked, so callers can still receive it.
     */
    public List<Message> getFolderOlderMessagesListFromServer(Context context, final String folderName, String displayFolderName, long firstMessageDateReceived, long count, final AsyncTask<Void, Void, List<Message>> refreshTask, final int lookDirection) throws IOException {

        return getFolderMessagesListFromServer(context, folderName, displayFolderName, firstMessageDateReceived, -1, count, refreshTask, lookDirection, new OnlyNewMessagesSaver(folderName));
    }

    /**
     * Newer pages pass -1 as the first-date bound, REQUEST_MSG_COUNT as the count and direction 1,
     * and save every fetched message.
     */
    public List<Message> getFolderNewMessagesListFromServer(Context context, final String folderName, String displayFolderName, long lastMessageDateReceived, final AsyncTask<Void, Void, List<Message>> refreshTask) throws IOException {

        return getFolderMessagesListFromServer(context, folderName, displayFolderName, -1, lastMessageDateReceived, REQUEST_MSG_COUNT, refreshTask, 1, new AllMessagesSaver(folderName));
    }



    /**
     * Loads a message's attachment list from the server, stores the attachments not yet in the
     * cache and marks the cached message as having its attachment info.
     */
    public boolean getMessageAttachmentListFromServer(Context context, Account account, String messageId) {
        setMessageAttachmentsList(null);

        MessageNetworkWrapper messageNetworkWrapper = new MessageNetworkWrapper();

        // The mailbox address is built as username@domainname rather than taken from
        // getAccountEmail.
        String accountEmail = account.getUsername() + "@" + account.getDomainname();
        boolean res = messageNetworkWrapper.sendMessageAttachmentsListRequest(context, account.getMemberId(), messageId, accountEmail,account.getToken());
        if (res) {
            List<Attachment> arrAttachments = messageNetworkWrapper.getListOfAttachments();

            MessageDBWrapper messageDBWrapper = new MessageDBWrapper();
            Message message = messageDBWrapper.getByID(messageId);

            AttachmentsDBWrapper attachmentsDBWrapper = new AttachmentsDBWrapper();
            // Stepping i back after a removal rechecks the element that shifted into slot i.
            // Example: [a, b, c] with a and b stored: a is removed, i goes back to 0, b is
            // removed, then c is kept and inserted.
            for (int i=0;i<arrAttachments.size();i++) {
                if (attachmentsDBWrapper.isAttachExistInDB(messageId, arrAttachments.get(i).getServerId())!=null) {
                    arrAttachments.remove(i);
                    i--;
                }
            }
            attachmentsDBWrapper.insertInTx(arrAttachments);

            // The flag is set only when the message is cached; the attachments are stored either
            // way.
            if (message != null) {
                message.setIsAttachmentInfoDownloaded(true);
                messageDBWrapper.update(message);
            }

            return true;
        } else {
            getErrorCollector().setErrorReason(messageNetworkWrapper.getErrorString());
            return false;
        }
    }

    /**
     * Fetches full message details, merges them into the cached row or inserts a new one, sets it
     * as current message and updates the folder's new count when it is unread.
     */
    public boolean getMessageFromServer(Context context, Account account, String folderId, String strMessageId) {
        setCurrentMessage(null);
        MessageNetworkWrapper messageNetworkWrapper = new MessageNetworkWrapper();

        String boxUserEmail = account.getUsername() + "@" + account.getDomainname();

        MailboxEngine engine = new MailboxEngine(context);
        Folder folder = engine.getFolderById(folderId);
        if(folder == null){
            return false;
        }
        // The last argument tells the request whether the folder is named "Drafts".
        if (messageNetworkWrapper.sendMessageDetailsRequest(context, strMessageId,
                boxUserEmail, account.getToken(), account.getMemberId(), true, folder.getFolderName().equals("Drafts"))) {
            Message message = messageNetworkWrapper.getRequestedMessage();

            MessageDBWrapper messageDBWrapper = new MessageDBWrapper();
            Message oldMessage = messageDBWrapper.getByID(message.getMessageId());
            // An existing row is updated field by field, so fields not copied here keep their
            // cached values.
            if(oldMessage != null) {
                oldMessage.setMemberId(message.getMemberId());
                oldMessage.setToEmail(message.getToEmail());
                oldMessage.setCC(message.getCC());
                oldMessage.setBCC(message.getBCC());
                oldMessage.setIsRead(message.getIsRead());
                oldMessage.setHasAttachment(message.getHasAttachment());
                oldMessage.setIsForwarded(message.getIsForwarded());
                oldMessage.setIsReplied(message.getIsReplied());
                oldMessage.setIsFlagged(message.getIsFlagged());
                oldMessage.setPriority(message.getPriority());
                oldMessage.setBodyText(message.getBodyText());
                oldMessage.setBodyHTML(message.getBodyHTML());
                oldMessage.setEntryId(message.getEntryId());
                oldMessage.setIsContentLoaded(message.getIsContentLoaded());
                // initBodyHtml runs before the original and draft fields are copied.
                oldMessage.initBodyHtml();
                oldMessage.setOriginalHTML(message.getOriginalHTML());
                oldMessage.setOriginalText(message.getOriginalText());
                oldMessage.setDraftHTML(message.getDraftHTML());
                oldMessage.setDraft(message.getDraft());
                MessagesUtils utils = new MessagesUtils();
                utils.initMessageIfItNotInDB(oldMessage);
                messageDBWrapper.update(oldMessage);
                message = oldMessage;
            } else {
                message.initBodyHtml();
                MessagesUtils utils = new MessagesUtils();
                utils.initMessageIfItNotInDB(message);
                messageDBWrapper.insert(message);
            }


            // The read flag is taken from the merged message, which for a cached row is the
            // server's value.
            boolean isMessageWasRead = message.getIsRead();
            setCurrentMessage(message);

            // An unread fetched message calls changeNewMessageCount with false for its folder.
            if (!isMessageWasRead) {
                MailboxEngine mailboxEngine = new MailboxEngine(context);
                mailboxEngine.changeNewMessageCount(folderId, false);
            }

            return true;
        } else {
            getErrorCollector().setErrorReason(messageNetworkWrapper.getErrorString());
            return false;
        }
    }

    /**
     * Uploads a draft without attachments, then replaces the cached draft with the server's copy;
     * a rejected upload saves it locally and returns false, while later failures save locally and
     * still return true.
     */
    public boolean saveDraftToServer(Context context, Account account, Message msg, String actionType) {

        // Cleared so the current message reflects only this call's outcome.
        setCurrentMessage(null);

        try {
            MessageNetworkWrapper messageNetworkWrapper = new MessageNetworkWrapper();

            String accountEmail = account.getAccountEmail();
            Boolean isForwarded = Utils.FalseIfNull(msg.getIsForwarded());
            Boolean isReplied = Utils.FalseIfNull(msg.getIsReplied());
            String originalDraftSession = msg.getOriginalDraftSession();
            // FQ, RQ or DS name as chosen by getActionTypeForSaveDraft, or null; a non-empty
            // actionType argument replaces it below.
            String draftActionType = getActionTypeForSaveDraft(msg);




            // The draft's own id before upload; after a successful upload the cached row under
            // this id is replaced by the server's copy.
            String strDeleteMsgId = Utils.EmptyIfNull(msg.getMessageId());

            String draftMessageId = getMessageIdForSaveDraft(msg);


            if (actionType != null && !actionType.isEmpty() ) {
                draftActionType = actionType;
            }

            // On Android the default charset is UTF-8, so each encode-and-decode returns an equal
            // string; naming the charset is what makes UnsupportedEncodingException need catching.
            String UTF8FromName = new String(Utils.EmptyIfNull(msg.getFromName()).getBytes(),"UTF-8");
            String fromEmail = Utils.EmptyIfNull(msg.getFromEmail());
            String UTF8ToEmail = new String(Utils.EmptyIfNull(msg.getToEmail()).getBytes(),"UTF-8");
            String UTF8cc = new String(Utils.EmptyIfNull(msg.getCC()).getBytes(),"UTF-8");
            String UTF8bcc = new String(Utils.EmptyIfNull(msg.getBCC()).getBytes(),"UTF-8");
            String UTF8Subject = new String(Utils.EmptyIfNull(msg.getSubject()).getBytes(),"UTF-8");
            String UTF8msgBodyText = new String(Utils.EmptyIfNull(msg.getBodyText()).getBytes(),"UTF-8");
            // A body made only of line breaks becomes "", any other body is sent unchanged:
            // "\r\n\n" gives "" while "Hi\n" stays "Hi\n".
            String bodyWithoutLineBreaks = UTF8msgBodyText.replaceAll("\n", "").replaceAll("\r","");
            UTF8msgBodyText = (TextUtils.isEmpty(bodyWithoutLineBreaks)) ? bodyWithoutLineBreaks : UTF8msgBodyText;
            String UTF8msgBodyHTML = new String(Utils.EmptyIfNull(msg.getBodyHTML()).getBytes(),"UTF-8");;
            String strDraft = new String(Utils.EmptyIfNull(msg.getDraft()).getBytes(),"UTF-8");
            Boolean hasAttachment = Utils.FalseIfNull(msg.getHasAttachment());
            Boolean isFlagged = Utils.FalseIfNull(msg.getIsFlagged());
            Long priority = Utils.NilIfNull(msg.getPriority());
            Long entryId = Utils.NilIfNull(msg.getEntryId());
            long alias = msg.getAlias();
            boolean ignoreOriginal = msg.getIsIgnoreOriginal();
            boolean isRequestReceipt = msg.getIsRequestReceipt();
            boolean isRequestDeliveryReceipt = msg.getIsRequestDeliveryReceipt();

            // Check if this message was search result.
            SearchMessageDBWrapper wrapper = new SearchMessageDBWrapper();
            // Read before the upload so a search result row for the old id can be swapped for the
            // new message afterwards.
            Message searchMsg = wrapper.getByID(strDeleteMsgId);

            String clientMessageId = msg.getClientMessageId();

            if(!messageNetworkWrapper.sendSaveMessageToDraftsRequest(
                    context,
                    accountEmail,
                    account.getToken(),
                    msg.getMsgFolderId(),
                    account.getMemberId(),
                    draftMessageId,
                    UTF8FromName,
                    fromEmail,
                    UTF8ToEmail,
                    UTF8cc,
                    UTF8bcc,
                    UTF8Subject,
                    UTF8msgBodyText,
                    UTF8msgBodyHTML,
                    hasAttachment,
                    isForwarded,
                    isReplied,
                    isFlagged,
                    priority,
                    entryId,
                    draftActionType,
                    !strDraft.isEmpty(),
                    alias,
                    ignoreOriginal,
                    isRequestReceipt,
                    isRequestDeliveryReceipt,
                    clientMessageId
            )) {
                // On rejection the draft is saved locally as not sent, and a search row for it is
                // replaced by the local copy carrying the old search text.
                setCurrentMessage(saveDraftAndOutboxMsgToDb(context, msg, false));
                if(searchMsg!=null) {
                    wrapper.removeByID(strDeleteMsgId);
                    msg.setSearchString(searchMsg.getSearchString());
                    wrapper.insertOrReplace(msg);
                }
                getErrorCollector().setErrorReason(messageNetworkWrapper.getErrorString());
                return false;
            }

            // The list broadcast goes out as soon as the server accepted the draft, before the
            // local row is replaced.
            Intent intent = new Intent();
            intent.setAction(BasicsActivity.ACTION_UPDATE_RECYCLER_VIEW_OF_MSG);
            context.sendBroadcast(intent);

            MessageDBWrapper messageDBWrapper = new MessageDBWrapper();

            Log.d(TAG, "MESSAGEID_ strDeleteMsgId " + strDeleteMsgId + " received id = " + messageNetworkWrapper.getRequestedMessage().getMessageId());

            // Cached messages
            if (!strDeleteMsgId.isEmpty()) {
                // The old local row is removed by its previous id because the server copy can come
                // back with a different id.
                messageDBWrapper.removeByID(strDeleteMsgId);
            }


            // The id the server answered with; the details request below uses it in lower case.
            String messageId = messageNetworkWrapper.getRequestedMessage().getMessageId();
            if (messageId != null) {
                if (messageNetworkWrapper.sendMessageDetailsRequest(context, messageId.toLowerCase(),
                        accountEmail, account.getToken(), account.getMemberId(), true, true)) {
                    Message message = messageNetworkWrapper.getRequestedMessage();
                    message.setOriginalDraftSession(originalDraftSession);

                    // With an alias set (any value but -1), the sender name and email typed
                    // locally replace the ones from the server copy.
                    if(alias!=-1) {
                        message.setFromEmail(fromEmail);
                        message.setFromName(UTF8FromName);
                    }
                    message.setAlias(alias);
                    message.setDateUpdated(Utils.getCurrentTimeStamp());
                    message.setIsMsgMoving(false);
                    message.setIsMsgSent(true);
                    // The snooze date is set to the received date, the value the unsnooze methods
                    // also use for a message that is not snoozed.
                    message.setDateSnoozed(message.getDateReceived());
                    MessagesUtils msgUtils = new MessagesUtils();
                    msgUtils.initMessageIfItNotInDB(msg);
                    messageDBWrapper.insertOrReplace(message);
                    // The search row keeps its search text but now holds the server copy under the
                    // new id.
                    if(searchMsg!=null) {
                        wrapper.removeByID(strDeleteMsgId);
                        message.setSearchString(searchMsg.getSearchString());
                        wrapper.insertOrReplace(message);
                    }
                    setCurrentMessage(message);
                    return true;
                }
            } else {
                // No id from the server: the draft is kept locally as not sent, with the error
                // reason recorded, yet true is returned.
                setCurrentMessage(saveDraftAndOutboxMsgToDb(context, msg, false));
                getErrorCollector().setErrorReason(messageNetworkWrapper.getErrorString());
                return true;
            }

            // Reached when the details request fails: same local save and true result.
            setCurrentMessage(saveDraftAndOutboxMsgToDb(context, msg, false));
            getErrorCollector().setErrorReason(messageNetworkWrapper.getErrorString());
            return true;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            getErrorCollector().setErrorReason("Error convert UTF-8");

            return false;
        }
    }

    /**
     * Saves a draft or outbox message and its attachments locally, all stamped with one timestamp;
     * a message without an id, or in the "Outbox" folder, gets a new timestamp id and adds one to
     * its folder's count.
     */
    public Message saveDraftOutboxWithAttachmentsToDB(Context context, Message msg,
                                                      List<Attachment> attachments,
                                                      List<Attachment> inlineAttachments,
                                                      List<Attachment> attachedMessageAttachments, boolean sent){

        // True when any of the three lists is non-null and non-empty.
        boolean hasAttachment = (inlineAttachments != null && !inlineAttachments.isEmpty() ||
                attachments != null && !attachments.isEmpty()) ||
                (attachedMessageAttachments != null && !attachedMessageAttachments.isEmpty());

        // One timestamp for the issued, received, snoozed and update dates, and for a new id.
        long dateReceived = Utils.getCurrentTimeStamp();


        msg.setIsMsgSent(sent);
        msg.setHasAttachment(hasAttachment);
        msg.setDateIssued(dateReceived);
        msg.setDateReceived(dateReceived);
        msg.setDateSnoozed(dateReceived);
        msg.setDateUpdated(dateReceived);
        if (msg.getFromName() == null) {
            msg.setFromName("");
        }
        msg.setIsContentLoaded(1);

        msg.setIsRead(true);
        msg.setIsMsgMoving(false);

        MessageDBWrapper messageDBWrapper = new MessageDBWrapper();
        // Because an "Outbox" message always gets a new id here, each such save adds a row under
        // another id and raises the folder count again.
        if(msg.getMessageId() == null || msg.getMessageId().isEmpty() || "Outbox".equals(msg.getFolderName())){
            msg.setMessageId(String.valueOf(dateReceived));
            MailboxEngine engine = new MailboxEngine(context);
            engine.changeFolderMessageCount(context, msg.getMsgFolderId(), true);
        }

        MessagesUtils msgUtils = new MessagesUtils();
        msgUtils.initMessageIfItNotInDB(msg);
        messageDBWrapper.insertOrReplace(msg);

        AttachmentsDBWrapper attachmentsDBWrapper = new AttachmentsDBWrapper();
        // Attachments are pointed at the final message id after it may have changed, so they
        // follow the saved row.
        if(inlineAttachments != null && !inlineAttachments.isEmpty()){
            for (Attachment att : inlineAttachments) {
                att.setMessageId(msg.getMessageId());
                attachmentsDBWrapper.update(att);
            }
        }
        if (attachments != null && !attachments.isEmpty()){
            for (Attachment att : attachments) {
                att.setMessageId(msg.getMessageId());
                attachmentsDBWrapper.update(att);
            }
        }

        if (attachedMessageAttachments != null && !attachedMessageAttachments.isEmpty()) {
            for (Attachment att : attachedMessageAttachments) {
                att.setMessageId(msg.getMessageId());
                attachmentsDBWrapper.update(att);
            }
        }



        // The saved message is also returned, for callers that don't read getCurrentMessage.
        setCurrentMessage(msg);

        return msg;
    }

    /* Stores a draft or outbox message locally with the given sent status.
    A message without an id gets the current timestamp as its id and is counted in its folder.
    */
    public Message saveDraftAndOutboxMsgToDb(Context context, Message msg, boolean sent) {

        // A single timestamp drives every date and, for a new message, its id.
        long dateReceived = Utils.getCurrentTimeStamp();
        msg.setIsMsgSent(sent);

        msg.setDateIssued(dateReceived);
        msg.setDateReceived(dateReceived);
        msg.setDateUpdated(dateReceived);
        msg.setDateSnoozed(dateReceived);
        if (msg.getFromName() == null) {
            msg.setFromName("");
        }
        msg.setIsContentLoaded(1);

        msg.setIsRead(true);
        msg.setIsMsgMoving(false);

        MessageDBWrapper messageDBWrapper = new MessageDBWrapper();
        // Only a message without an id raises the folder's total and new counts; an existing id is
        // just overwritten.
        if(msg.getMessageId() == null || msg.getMessageId().isEmpty()){
            msg.setMessageId(String.valueOf(dateReceived));
            MailboxEngine engine = new MailboxEngine(context);
            engine.changeFolderMessageCount(context, msg.getMsgFolderId(), true);
            engine.changeNewMessageCount(msg.getMsgFolderId(), true);
        }

        MessagesUtils msgUtils = new MessagesUtils();
        msgUtils.initMessageIfItNotInDB(msg);
        messageDBWrapper.insertOrReplace(msg);


        setCurrentMessage(msg);
        return msg;
    }


    /**
     * Like the draft save, but keeps the message's read, sent and content flags as given and
     * raises only the folder's total count for a new id.
     */
    public Message saveMsgToDb(Context context, Message msg, Account account) {

        long dateReceived = Utils.getCurrentTimeStamp();

        msg.setDateIssued(dateReceived);
        msg.setDateReceived(dateReceived);
        msg.setDateUpdated(dateReceived);
        msg.setDateSnoozed(dateReceived);
        msg.setIsMsgMoving(false);

        MessageDBWrapper messageDBWrapper = new MessageDBWrapper();
        if(msg.getMessageId() == null || msg.getMessageId().isEmpty()){
            msg.setMessageId(String.valueOf(dateReceived));
            MailboxEngine engine = new MailboxEngine(context);
            engine.changeFolderMessageCount(context, msg.getMsgFolderId(), true);
        }

        MessagesUtils msgUtils = new MessagesUtils();
        msgUtils.initMessageIfItNotInDB(msg);
        messageDBWrapper.insertOrReplace(msg);

        setCurrentMessage(msg);
        return msg;
    }

    /**
     * Forwarded wins over replied when both are set. Example: a plain draft whose id is "12345"
     * gets null, while one with an 8-4-4-4-12 id gets the DS name.
     */
    private String getActionTypeForSaveDraft(Message msg) {
        Boolean isForwarded = Utils.FalseIfNull(msg.getIsForwarded());
        Boolean isReplied = Utils.FalseIfNull(msg.getIsReplied());
        String draftActionType = null;

        String messageId = Utils.EmptyIfNull(msg.getMessageId());

        if (isForwarded) {
            draftActionType = SendingMessageActionType.FQ.name();
        } else if (isReplied) {
            draftActionType = SendingMessageActionType.RQ.name();
        } else {

            // Only server-shaped ids count as existing drafts; a locally made timestamp id has no
            // hyphens and gives null.
            if (messageId.matches("\\w{8}-\\w{4}-\\w{4}-\\w{4}-\\w{12}")){
                draftActionType = SendingMessageActionType.DS.name();
            } else {
                draftActionType = null;
            }
        }
        return draftActionType;
    }

    /**
     * Chooses the id the server should update: the original message for a reply or forward,
     * otherwise the draft base id, otherwise the draft's own id if it has the server shape, else
     * "".
     */
    private String getMessageIdForSaveDraft(Message msg) {
        Boolean isForwarded = Utils.FalseIfNull(msg.getIsForwarded());
        Boolean isReplied = Utils.FalseIfNull(msg.getIsReplied());
        // A reply or forward without an original id sends "".
        if (isForwarded || isReplied) {

            return Utils.EmptyIfNull(msg.getOriginalMsgId());
        } else {
            // A non-empty draft base id takes priority over the message's own id.
            if(!TextUtils.isEmpty(msg.getDraftMessageBaseId())){
                return msg.getDraftMessageBaseId();
            }
            String messageId = Utils.EmptyIfNull(msg.getMessageId());
            if (messageId.matches("\\w{8}-\\w{4}-\\w{4}-\\w{4}-\\w{12}")){
                return messageId;
            } else {
                return "";
            }


        }

    }

    /**
     * Stores a message in the outbox before sending: sets flags and dates, re-points the given
     * attachments to it and removes stored attachments of that message no longer in any list.
     */
    public Message saveMessageToOutboxBeforeSendToDB(Context context, Message msg,
                                                     List<Attachment> attachments,
                                                     List<Attachment> inlineAttachments, List<Attachment> attachedMessageAttachments){


        boolean hasAttachment = (inlineAttachments != null && !inlineAttachments.isEmpty() ||
                attachments != null && !attachments.isEmpty() ||
                attachedMessageAttachments != null && !attachedMessageAttachments.isEmpty() );

        long dateReceived = Utils.getCurrentTimeStamp();


        msg.setIsMsgSent(false);
        msg.setHasAttachment(hasAttachment);
        msg.setDateIssued(dateReceived);
        msg.setDateReceived(dateReceived);
        msg.setDateSnoozed(dateReceived);
        msg.setDateUpdated(dateReceived);
        if (msg.getFromName() == null) {
            msg.setFromName("");
        }
        msg.setIsContentLoaded(1);

        msg.setIsRead(true);
        msg.setIsMsgMoving(false);

        MessageDBWrapper messageDBWrapper = new MessageDBWrapper();

        if(msg.getMessageId() == null || msg.getMessageId().isEmpty()){
            msg.setMessageId(String.valueOf(dateReceived));
        }

        // Unlike the draft saves, the folder count goes up on every call, whether the id is new or
        // not.
        MailboxEngine engine = new MailboxEngine(context);
        engine.changeFolderMessageCount(context, msg.getMsgFolderId(), true);

        MessagesUtils msgUtils = new MessagesUtils();
        msgUtils.initMessageIfItNotInDB(msg);
        messageDBWrapper.insertOrReplace(msg);

        AttachmentsDBWrapper attachmentWrapper = new AttachmentsDBWrapper();
        List<Attachment> resultAttachments = new ArrayList<Attachment>();
        // Read before the attachment updates, so it holds what was stored for this id before this
        // call.
        List<Attachment> oldEntities = attachmentWrapper.getByMessageId(msg.getMessageId());


        if (inlineAttachments != null && !inlineAttachments.isEmpty()){
            for (Attachment att : inlineAttachments) {
                resultAttachments.add(att);
                att.setMessageId(msg.getMessageId());
                attachmentWrapper.update(att);
            }
        }
        if (attachments != null && !attachments.isEmpty()){
            for (Attachment att : attachments) {
                resultAttachments.add(att);
                att.setMessageId(msg.getMessageId());
                attachmentWrapper.update(att);
            }
        }

        if (attachedMessageAttachments != null && !attachedMessageAttachments.isEmpty()) {
            for (Attachment att : attachedMessageAttachments) {
                resultAttachments.add(att);
                att.setMessageId(msg.getMessageId());
                attachmentWrapper.update(att);
            }
        }

        // Membership uses List.contains and so Attachment.equals; a stored attachment equal to one
        // passed in is kept, any other is removed.
        if(oldEntities!=null) {
            for (Attachment oldAtt : oldEntities) { //Deleting stored attachments that are no longer attached
                if (!resultAttachments.contains(oldAtt)) {
                    attachmentWrapper.remove(oldAtt);
                }
            }
        }

        setCurrentMessage(msg);

        return msg;
    }


    /**
     * Uploads a draft with its attachments and replaces the cached draft with the server copy;
     * every failure saves the draft and its attachments locally and returns false.
     */
    public boolean saveDraftWithAttachmentsToServer(Context context, Account account, Message msg,
                                                    String strSendActionType,
                                                    List<Attachment> attachments,
                                                    List<Attachment> inlineAttachments,
                                                    List<Attachment> attachedMessageAttachments){
        try {
            MessageNetworkWrapper messageNetworkWrapper = new MessageNetworkWrapper();
            String accountEmail = account.getAccountEmail();
            Boolean isForwarded = Utils.FalseIfNull(msg.getIsForwarded());
            Boolean isReplied = Utils.FalseIfNull(msg.getIsReplied());
            String originalDraftSession = msg.getOriginalDraftSession();

            // Same action type and draft id rules as saveDraftToServer, with a non-empty
            // strSendActionType replacing the action type.
            String draftActionType = getActionTypeForSaveDraft(msg);
            String strDeleteMsgId = Utils.EmptyIfNull(msg.getMessageId());
            String draftMessageId = getMessageIdForSaveDraft(msg);

            if (strSendActionType != null && !strSendActionType.isEmpty()) {
                draftActionType = strSendActionType;
            }

            String UTF8FromName = new String(Utils.EmptyIfNull(msg.getFromName()).getBytes(), "UTF-8");
            String fromEmail = Utils.EmptyIfNull(msg.getFromEmail());
            String UTF8ToEmail = new String(Utils.EmptyIfNull(msg.getToEmail()).getBytes(), "UTF-8");
            String UTF8cc = new String(Utils.EmptyIfNull(msg.getCC()).getBytes(),"UTF-8");
            String UTF8bcc = new String(Utils.EmptyIfNull(msg.getBCC()).getBytes(),"UTF-8");
            String UTF8Subject = new String(Utils.EmptyIfNull(msg.getSubject()).getBytes(),"UTF-8");
            String UTF8msgBodyText = new String(Utils.EmptyIfNull(msg.getBodyText()).getBytes(),"UTF-8");
            String bodyWithoutLineBreaks = UTF8msgBodyText.replaceAll("\n", "").replaceAll("\r","");
            UTF8msgBodyText = (TextUtils.isEmpty(bodyWithoutLineBreaks)) ? bodyWithoutLineBreaks : UTF8msgBodyText;
            String UTF8msgBodyHTML = new String(Utils.EmptyIfNull(msg.getBodyHTML()).getBytes(),"UTF-8");
            String strDraft = new String(Utils.EmptyIfNull(msg.getDraft()).getBytes(), "UTF-8");

            String strBoxUserName = accountEmail;
            String strToken = account.getToken();
            long memberId = account.getMemberId();

            String strFromName = UTF8FromName;
            String strSenderEmail = fromEmail;
            String strToEmail = UTF8ToEmail;
            String strCCEmail = UTF8cc;
            String strBCCEmail = UTF8bcc;
            String strSubject = UTF8Subject;
            String strBodyText = UTF8msgBodyText;
            String strBodyHTML = UTF8msgBodyHTML;
            Boolean isFlagged = Utils.FalseIfNull(msg.getIsFlagged());
            Long priority = Utils.NilIfNull(msg.getPriority());
            Long entryId = Utils.NilIfNull(msg.getEntryId());
            long alias = msg.getAlias();
            boolean ignoreOriginal = msg.getIsIgnoreOriginal();
            String originAccount = msg.getOriginalAccount();
            boolean isRequestReceipt = msg.getIsRequestReceipt();
            boolean isRequestDeliveryReceipt = msg.getIsRequestDeliveryReceipt();

            // Check if this message was search result.
            SearchMessageDBWrapper wrapper = new SearchMessageDBWrapper();
            Message searchMsg = wrapper.getByID(strDeleteMsgId);
            String strOriginAccountToken ="";
            // A draft tied to another account sends that account's token; an unknown account is
            // logged and sends "".
            if(!TextUtils.isEmpty(originAccount)) {
                AccountEngine accountEngine = new AccountEngine();
                Account originAccountEntity = accountEngine.getAccountByEmail(originAccount);
                if(originAccountEntity!=null) {
                    strOriginAccountToken = Utils.EmptyIfNull(originAccountEntity.getToken());
                }
                else Log.e("saveDraft","Can't find origin account [originAccount:"+originAccount+"]");
            }

            String clientMessageId = msg.getClientMessageId();

            // The attachment flag is always sent as true here. A rejected upload is saved locally
            // as not sent, so the draft is not lost.
            if (!messageNetworkWrapper.sendSaveMessageWithAttachmentsToDraftsRequest(
                    context,
                    strBoxUserName,
                    strToken,
                    msg.getMsgFolderId(),
                    memberId,
                    draftMessageId,
                    strFromName,
                    strSenderEmail,
                    strToEmail,
                    strCCEmail,
                    strBCCEmail,
                    strSubject,
                    strBodyText,
                    strBodyHTML,
                    true,
                    isForwarded,
                    isReplied,
                    isFlagged,
                    priority,
                    entryId,
                    draftActionType,
                    attachments, inlineAttachments, attachedMessageAttachments,
                    !strDraft.isEmpty(),
                    alias,
                    ignoreOriginal,
                    originAccount,
                    strOriginAccountToken,
                    isRequestReceipt,
                    isRequestDeliveryReceipt,
                    clientMessageId )) {
                // the case when the draft was not updated actually:

                saveDraftOutboxWithAttachmentsToDB(context, msg, attachments, inlineAttachments, attachedMessageAttachments,false);

                getErrorCollector().setErrorReason(messageNetworkWrapper.getErrorString());
                return false;
            }

            MessageDBWrapper messageDBWrapper = new MessageDBWrapper();

            // Cached messages
            if (!strDeleteMsgId.isEmpty()) {
                // As in saveDraftToServer, the old local row goes first because the server copy
                // may bring a new id.
                messageDBWrapper.removeByID(strDeleteMsgId);
            }

            String messageId = messageNetworkWrapper.getRequestedMessage().getMessageId();
            if (messageId != null) {
                if (messageNetworkWrapper.sendMessageDetailsRequest(context, messageId.toLowerCase(),
                        accountEmail, account.getToken(), account.getMemberId(), true, true)) {
                    Message message = messageNetworkWrapper.getRequestedMessage();

                    if(alias!=-1) {
                        message.setFromEmail(fromEmail);
                        message.setFromName(UTF8FromName);
                    }
                    message.setAlias(alias);
                    // The stored copy is marked with the DS name, so a later save treats it as an
                    // existing draft.
                    message.setSendActionType(SendingMessageActionType.DS.name());
                    message.setDateUpdated(Utils.getCurrentTimeStamp());
                    message.setIsMsgMoving(false);
                    message.setIsMsgSent(true);
                    message.setDateSnoozed(message.getDateReceived());
                    message.setOriginalDraftSession(originalDraftSession);
                    MessagesUtils msgUtils = new MessagesUtils();
                    msgUtils.initMessageIfItNotInDB(msg);
                    // The client message id of the local draft is carried over to the server copy.
                    message.setClientMessageId(clientMessageId);
                    messageDBWrapper.insertOrReplace(message);
                    if(searchMsg!=null) {
                        wrapper.removeByID(strDeleteMsgId);
                        message.setSearchString(searchMsg.getSearchString());
                        wrapper.insertOrReplace(message);
                    }
                    // A successful save raises the count of the draft's original folder.
                    MailboxEngine engine = new MailboxEngine(context);
                    engine.changeFolderMessageCount(context, msg.getMsgFolderId(), true);

                    setCurrentMessage(message);
                    return true;
                }

                // A failed details request after an accepted upload also ends in a local save and
                // false, unlike saveDraftToServer, which returns true there.
                saveDraftOutboxWithAttachmentsToDB(context, msg, attachments, inlineAttachments, attachedMessageAttachments,false);
                getErrorCollector().setErrorReason(messageNetworkWrapper.getErrorString());
                return false;
            } else {
                saveDraftOutboxWithAttachmentsToDB(context, msg, attachments, inlineAttachments, attachedMessageAttachments,false);
                getErrorCollector().setErrorReason(messageNetworkWrapper.getErrorString());
                return false;
            }
        } catch (UnsupportedEncodingException e) {
            // Encoding failure records the reason and falls through to the final false.
            e.printStackTrace();
            getErrorCollector().setErrorReason("Error convert UTF-8");
        }
        return false;
    }

    /**
     * Uploads each draft in turn, with or without attachments; the result is only the outcome of
     * the last upload made, and a null account gives false.
     */
    public boolean saveDraftsMessages(List<Message> messages, Account account) {
        new AccountEngine();
        boolean result = false;
        if (account != null) {
            AttachmentEngine attachmentEngine = new AttachmentEngine(this.m_context);
            for (Message message : messages) {
                // A message flagged as having attachments but with none stored is skipped and
                // leaves the result as it was.
                if (message.getHasAttachment()) {
                    List<Attachment> attachmentsForMessage = attachmentEngine.getAttachmentsForMessage(this.m_context, message.getMessageId());
                    if (attachmentsForMessage != null && !attachmentsForMessage.isEmpty()) {
                        ArrayList<Attachment> attachments = new ArrayList<>();
                        ArrayList<Attachment> inlineAttachments = new ArrayList<>();
                        ArrayList<Attachment> attachedMessageAttachments = new ArrayList<>();
                        for (Attachment attachment : attachmentsForMessage) {
                            int attachmentType = attachment.getAttachmentType();
                            // Stored type 1 goes to the inline list, 2 to the attached-message
                            // list and 3 to the regular list; other types are left out of the
                            // upload.
                            if (attachmentType == 1) {
                                inlineAttachments.add(attachment);
                            } else if (attachmentType == 2) {
                                attachedMessageAttachments.add(attachment);
                            } else if (attachmentType == 3) {
                                attachments.add(attachment);
                            }
                        }
                        // The message's own send action type is passed, so a draft stored earlier
                        // with the DS name is saved again as DS.
                        result = saveDraftWithAttachmentsToServer(this.m_context, account, message, message.getSendActionType(),
                                attachments, inlineAttachments, attachedMessageAttachments);
                    }
                } else {
                    // A null action type keeps the one chosen by getActionTypeForSaveDraft.
                    result = saveDraftToServer(this.m_context, account, message, null);
                }
            }
        }
        return result;
    }



    /**
     * Sends a message; once the server accepts it the method returns true even if the follow-up
     * fetch fails, while a rejected send saves the message locally as not sent and returns false.
     */
    public boolean sendMessage(Context context, Account account, Message msg, String strSendActionType, List<Attachment> attachments, List<Attachment> inlineAttachments, List<Attachment> attachedMessageAttachments) {
        setCurrentMessage(null);
        boolean messageSent = false;

        try {
            MessageNetworkWrapper messageNetworkWrapper = new MessageNetworkWrapper();

            String accountEmail = account.getAccountEmail();
            Boolean isForwarded = Utils.FalseIfNull(msg.getIsForwarded());
            Boolean isReplied = Utils.FalseIfNull(msg.getIsReplied());
            String originalDraftSession = msg.getOriginalDraftSession();
            // Chosen as for drafts and replaced below by a non-empty strSendActionType.
            String draftActionType = getActionTypeForSaveDraft(msg);

            String strDeleteMsgId = Utils.EmptyIfNull(msg.getMessageId());

            //fwd: use original message id or "" in case of DS or NT
            String draftMessageId = getMessageIdForSaveDraft(msg);

            if (strSendActionType != null && !strSendActionType.isEmpty()) {
                draftActionType = strSendActionType;
            }

            String UTF8FromName = new String(Utils.EmptyIfNull(msg.getFromName()).getBytes(),"UTF-8");
            String fromEmail = Utils.EmptyIfNull(msg.getFromEmail());
            String UTF8ToEmail = new String(Utils.EmptyIfNull(msg.getToEmail()).getBytes(),"UTF-8");
            String UTF8cc = new String(Utils.EmptyIfNull(msg.getCC()).getBytes(),"UTF-8");
            String UTF8bcc = new String(Utils.EmptyIfNull(msg.getBCC()).getBytes(),"UTF-8");
            String UTF8Subject = new String(Utils.EmptyIfNull(msg.getSubject()).getBytes(),"UTF-8");
            String UTF8msgBodyText = new String(Utils.EmptyIfNull(msg.getBodyText()).getBytes(),"UTF-8");

            String bodyWithoutLineBreaks = UTF8msgBodyText.replaceAll("\n", "").replaceAll("\r","");
            UTF8msgBodyText = (TextUtils.isEmpty(bodyWithoutLineBreaks)) ? bodyWithoutLineBreaks : UTF8msgBodyText;

            String UTF8msgBodyHTML = new String(Utils.EmptyIfNull(msg.getBodyHTML()).getBytes(),"UTF-8");
            String strDraft = new String(Utils.EmptyIfNull(msg.getDraft()).getBytes(), "UTF-8");
            Boolean hasAttachment = Utils.FalseIfNull(msg.getHasAttachment());
            Boolean isFlagged = Utils.FalseIfNull(msg.getIsFlagged());
            Long priority = Utils.NilIfNull(msg.getPriority());
            Long entryId = Utils.NilIfNull(msg.getEntryId());
            long alias = msg.getAlias();
            boolean ignoreOriginal = msg.getIsIgnoreOriginal();
            boolean isRequestReceipt = msg.getIsRequestReceipt();
            boolean isRequestDeliveryReceipt = msg.getIsRequestDeliveryReceipt();
            String originAccount = msg.getOriginalAccount();

            String strBoxUserName = accountEmail;
            String strToken = account.getToken();
            long memberId = account.getMemberId();

            String strFromName = UTF8FromName;
            String strSenderEmail = fromEmail;
            String strToEmail = UTF8ToEmail;
            String strCCEmail = UTF8cc;
            String strBCCEmail = UTF8bcc;
            String strSubject = UTF8Subject;
            String strBodyText = UTF8msgBodyText;
            String strBodyHTML = UTF8msgBodyHTML;


            // getActionTypeForSaveDraft never returns "NT", so this branch is reached only through
            // strSendActionType, and then the original message id is sent.
            if (draftActionType != null) {
                if (draftActionType.equals("NT")) {
                    draftMessageId = msg.getOriginalMsgId();
                }
            }
            // Same origin-account token lookup as the draft upload; an unknown account is logged
            // and sends "".
            String strOriginAccountToken ="";
            if(!TextUtils.isEmpty(originAccount)) {
                AccountEngine accountEngine = new AccountEngine();
                Account originAccountEntity = accountEngine.getAccountByEmail(originAccount);
                if(originAccountEntity!=null) {
                    strOriginAccountToken = Utils.EmptyIfNull(originAccountEntity.getToken());
                }
                else Log.e("saveDraft","Can't find origin account [originAccount:"+originAccount+"]");
            }

            String clientMessageId = msg.getClientMessageId();

            if (messageNetworkWrapper.sendMessageToServer(
                    context,
                    strBoxUserName,
                    strToken,
                    memberId,
                    draftMessageId,
                    strFromName,
                    strSenderEmail,
                    strToEmail,
                    strCCEmail,
                    strBCCEmail,
                    strSubject,
                    strBodyText,
                    strBodyHTML,
                    hasAttachment,
                    isForwarded,
                    isReplied,
                    isFlagged,
                    priority,
                    entryId,
                    draftActionType,
                    attachments, inlineAttachments, attachedMessageAttachments,
                    !ignoreOriginal,
                    alias,
                    ignoreOriginal,
                    originAccount,
                    strOriginAccountToken,
                    isRequestReceipt,
                    isRequestDeliveryReceipt,
                    clientMessageId)) {

                // Set as soon as the server accepts, so the generic catch below still reports a
                // delivered message as sent.
                messageSent = true;
                MessageDBWrapper messageDBWrapper = new MessageDBWrapper();

                Log.d(TAG, "MESSAGEID_ strDeleteMsgId " + strDeleteMsgId + " received id = " + messageNetworkWrapper.getRequestedMessage().getMessageId());

                // The local row under the old id is removed before the sent copy is fetched.
                if (!strDeleteMsgId.isEmpty()) {
                    messageDBWrapper.removeByID(strDeleteMsgId);
                }


                String messageId = messageNetworkWrapper.getRequestedMessage().getMessageId();
                if (messageId != null) {
                    // The sent copy is fetched in lower case as for drafts and stored with the
                    // local alias sender, client id and sent flag.
                    if (messageNetworkWrapper.sendMessageDetailsRequest(context, messageId.toLowerCase(),
                            accountEmail, account.getToken(), account.getMemberId(), true, true)) {
                        Message message = messageNetworkWrapper.getRequestedMessage();
                        message.setOriginalDraftSession(originalDraftSession);

                        if(alias!=-1) {
                            message.setFromEmail(fromEmail);
                            message.setFromName(UTF8FromName);
                        }
                        message.setAlias(alias);
                        message.setDateUpdated(Utils.getCurrentTimeStamp());
                        message.setIsMsgMoving(false);
                        message.setIsMsgSent(true);
                        MessagesUtils msgUtils = new MessagesUtils();
                        msgUtils.initMessageIfItNotInDB(msg);
                        message.setClientMessageId(clientMessageId);
                        messageDBWrapper.insertOrReplace(message);

                        // A successful send raises the count of the message's original folder.
                        MailboxEngine engine = new MailboxEngine(context);
                        engine.changeFolderMessageCount(context, msg.getMsgFolderId(), true);

                        setCurrentMessage(message);
                        return true;
                    }

                } else {
                    // No id from the server: the message was sent, so true is returned after
                    // keeping a local not-sent copy.
                    setCurrentMessage(saveDraftAndOutboxMsgToDb(context, msg, false));
                    getErrorCollector().setErrorReason(messageNetworkWrapper.getErrorString());
                    return true;
                }

                setCurrentMessage(saveDraftAndOutboxMsgToDb(context, msg, false));
                getErrorCollector().setErrorReason(messageNetworkWrapper.getErrorString());
                return true;
            } else {
                // Rejected send: the message is kept locally as not sent and false is returned.
                setCurrentMessage(saveDraftAndOutboxMsgToDb(context, msg, false));
                getErrorCollector().setErrorReason(messageNetworkWrapper.getErrorString());
                return false;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            getErrorCollector().setErrorReason("Error convert UTF-8");
        } catch (Exception e){
            e.printStackTrace();
        }

        return messageSent;
    }

    /**
     * Holds the result of the latest fetch, save or send; null after a failure that ran no local
     * save, such as a rejected attachment upload.
     */
    public Message getCurrentMessage() {
        return m_CurrentMessage;
    }

    /**
     * Changes the flag of the cached copy only; a message that isn't cached returns false and
     * nothing is written.
     */
    public boolean setMessageInChangeFlaggedStatus(Context context, MessageFlagType messageFlagType, Message msg) {
        MessageDBWrapper messageDBWrapper = new MessageDBWrapper();
        Message message = messageDBWrapper.getByID(msg.getMessageId());
        if (message == null) {
            return false;
        }

        String colorFlag;
        // The color name is what is stored; the flagged state follows from it, so NotFlagged gives
        // "" and unflagged.
        switch (messageFlagType) {
            case Red:
                colorFlag = "red";
                break;
            case Yellow:
                colorFlag = "yellow";
                break;
            case Green:
                colorFlag = "green";
                break;
            case Blue:
                colorFlag = "blue";
                break;
            default:
                colorFlag = "";
                break;
        }
        message.setColorFlag(colorFlag);
        message.setIsFlagged(!colorFlag.isEmpty());
        message.setDateUpdated(Utils.getCurrentTimeStamp());
        MessagesUtils msgUtils = new MessagesUtils();
        msgUtils.initMessageIfItNotInDB(msg);
        messageDBWrapper.update(message);
        return true;
    }

    /**
     * Writes the flag change for each non-null message object passed in, without reading the cache
     * first and without its large fields.
     */
    public void setMessageInChangeFlaggedStatusProcess(Context context, MessageFlagType messageFlagType, Message... messages) {
        MessageDBWrapper messageDBWrapper = new MessageDBWrapper();
        for (Message message : messages) {
            if (message == null) {
                continue;
            }
            String colorFlag;
            switch (messageFlagType) {
                case Red:
                    colorFlag = "red";
                    break;
                case Yellow:
                    colorFlag = "yellow";
                    break;
                case Green:
                    colorFlag = "green";
                    break;
                case Blue:
                    colorFlag = "blue";
                    break;
                default:
                    colorFlag = "";
                    break;
            }
            message.setColorFlag(colorFlag);
            message.setIsFlagged(!colorFlag.isEmpty());
            message.setDateUpdated(Utils.getCurrentTimeStamp());
            // Large fields are left out of the write, so a message object without its body keeps
            // the stored body.
            messageDBWrapper.updateWithoutBigFields(message);
        }
    }

    /**
     * Updates the forwarded state of a cached message with a full insert-or-replace; unknown ids
     * do nothing.
     */
    public void setMessageInChangeForwardedStatusProcess(Context context, boolean isForwarded, String messageId) {
        MessageDBWrapper messageDBWrapper = new MessageDBWrapper();
        Message message = messageDBWrapper.getByID(messageId);
        if (message != null) {
            message.setDateUpdated(Utils.getCurrentTimeStamp());
            message.setIsForwarded(isForwarded);
            MessagesUtils msgUtils = new MessagesUtils();
            msgUtils.initMessageIfItNotInDB(message);
            messageDBWrapper.insertOrReplace(message);
        }
    }

    /**
     * Same as the forwarded variant, for the replied state.
     */
    public void setMessageInChangeRepliedStatusProcess(Context context, boolean isReplied, String messageId) {
        MessageDBWrapper messageDBWrapper = new MessageDBWrapper();
        Message message = messageDBWrapper.getByID(messageId);
        if (message != null) {
            message.setDateUpdated(Utils.getCurrentTimeStamp());
            message.setIsReplied(isReplied);
            MessagesUtils msgUtils = new MessagesUtils();
            msgUtils.initMessageIfItNotInDB(message);
            messageDBWrapper.insertOrReplace(message);
        }
    }

    /**
     * Each message is reset to active before the destination check below may deactivate it.
     * Without a destination, the message is only marked as moving and keeps its folder. Folder
     * counters are written after the loop, and a source folder also when the next message is in
     * another folder.
     */
    public void setMessageInMovingProcessAndUpdateCounters(Context context, boolean isMoving, Folder destinationFolder, Message... messages) {
        // Only one source folder is held at a time: it is written when the loop reaches a message
        // of another folder and read again from the cache.
        FolderDBWrapper folderWrapper = new FolderDBWrapper();
        MessageDBWrapper messageWrapper = new MessageDBWrapper();
        Folder currentFolder = null;

        for (Message message : messages) {
            if (message == null) {
                continue;
            }
            message.setIsMsgActive(1);
            // Folder ids are compared ignoring case. Messages in folders A, B, A make A be
            // written, B be read and written, then A be read again with its first change already
            // stored.
            if (currentFolder == null || !currentFolder.getFolderId().equalsIgnoreCase(message.getMsgFolderId())) {
                if (currentFolder != null) {
                    folderWrapper.update(currentFolder);
                }
                currentFolder = folderWrapper.getByID(message.getMsgFolderId());
            }
            // Unread messages move both counts, read ones only the total; with destination Inbox
            // and two unread, one read message from Junk, Junk loses 2 new and 3 total and Inbox
            // gains the same.
            if (currentFolder != null) {
                if (!message.getIsRead()) {
                    currentFolder.setNewMessageCount(currentFolder.getNewMessageCount() - 1);
                    currentFolder.setMessageCount(currentFolder.getMessageCount() - 1);
                    if (destinationFolder != null) {
                        destinationFolder.setNewMessageCount(destinationFolder.getNewMessageCount() + 1);
                        destinationFolder.setMessageCount(destinationFolder.getMessageCount() + 1);
                    }
                } else {
                    // A read message leaving "Drafts" keeps the Drafts total as is, while the
                    // destination still gains one.
                    if (!currentFolder.getFolderName().equals("Drafts")) {
                        currentFolder.setMessageCount(currentFolder.getMessageCount() - 1);
                    }
                    if (destinationFolder != null) {
                        destinationFolder.setMessageCount(destinationFolder.getMessageCount() + 1);
                    }
                }
            }

            if (destinationFolder != null) {
                // messages older than the last active one of the destination folder are not shown there
                Message lastActiveMessage = messageWrapper.getLastActiveReceivedMessageFor(destinationFolder.getFolderId());
                if (lastActiveMessage != null && message.getDateReceived() < lastActiveMessage.getDateReceived()) {
                    message.setIsMsgActive(0);
                }
                message.setMsgFolderId(destinationFolder.getFolderId());
                message.setIsFullLoaded(false);
            } else {
                // Without a destination the message only gets the moving flag, which the delete
                // paths later use to remove it.
                message.setIsMsgMoving(true);
            }
            // The write leaves out large fields and, judging by the wrapper's name, the active
            // flag.
            messageWrapper.updateWithoutBigFieldsAndIsActive(message);
        }

        // The last source folder and the destination are written once after the loop.
        if (currentFolder != null) {
            folderWrapper.update(currentFolder);
        }
        if (destinationFolder != null) {
            folderWrapper.update(destinationFolder);
        }
    }

    /**
     * Moves messages to the folder named folderName in each message's own account, updating both
     * counters and upserting each message; an unknown source folder stops the run with a toast and
     * false.
     */
    public boolean setMovingToSystemFolderAndUpdateCounters(Context context, String folderName, Message... messages) throws CannotFetchMessagesBecauseOfResync {
        FolderDBWrapper folderWrapper = new FolderDBWrapper();
        MessageDBWrapper messageWrapper = new MessageDBWrapper();
        HashMap<String, Folder> currentFolders = new HashMap<>();
        HashMap<Long, Folder> destinationFolders = new HashMap<>();
        Folder destinationFolder = null;

        for (Message message : messages) {
            if (message != null) {
                message.setIsMsgActive(1);
                // Source folders are cached by lower-cased id and destination folders by member
                // id, so each is read once per call.
                String folderKey = message.getMsgFolderId().toLowerCase();
                Folder currentFolder;
                if (currentFolders.containsKey(folderKey)) {
                    currentFolder = currentFolders.get(folderKey);
                } else {
                    currentFolder = folderWrapper.getByID(message.getMsgFolderId());
                    if (currentFolder != null) {
                        currentFolders.put(folderKey, currentFolder);
                    }
                }

                // The toast is posted to the main looper because this method may run on a
                // background thread. Messages handled before this one have already been written,
                // but no folder counters have.
                if (currentFolder == null) {
                    new Handler(Looper.getMainLooper()).post(() -> ToastUtils.showNoCurrentMessageToast(context));
                    return false;
                }

                // destinationFolder keeps its value between messages, so with a null folderName it
                // stays null and every message is only marked as moving.
                if (folderName != null) {
                    if (destinationFolders.containsKey(message.getMemberId())) {
                        destinationFolder = destinationFolders.get(message.getMemberId());
                    } else {
                        destinationFolder = folderWrapper.getByFolderName(message.getMemberId(), folderName);
                        if (destinationFolder != null) {
                            destinationFolders.put(message.getMemberId(), destinationFolder);
                        }
                    }
                    if (destinationFolder != null) {
                        Message lastActiveMessage = messageWrapper.getLastActiveReceivedMessageFor(destinationFolder.getFolderId());
                        // A move to "Deleted Items" keeps the message active whatever its date;
                        // elsewhere a message older than the destination's last active one is
                        // deactivated.
                        if (!destinationFolder.getFolderName().equals("Deleted Items") && lastActiveMessage != null
                                && message.getDateReceived() < lastActiveMessage.getDateReceived()) {
                            message.setIsMsgActive(0);
                        }
                    }
                }

                // Unlike setMessageInMovingProcessAndUpdateCounters, read messages leaving
                // "Drafts" also lower its total here.
                if (!message.getIsRead()) {
                    currentFolder.setNewMessageCount(currentFolder.getNewMessageCount() - 1);
                    currentFolder.setMessageCount(currentFolder.getMessageCount() - 1);
                    if (destinationFolder != null) {
                        destinationFolder.setNewMessageCount(destinationFolder.getNewMessageCount() + 1);
                        destinationFolder.setMessageCount(destinationFolder.getMessageCount() + 1);
                    }
                } else {
                    currentFolder.setMessageCount(currentFolder.getMessageCount() - 1);
                    if (destinationFolder != null) {
                        destinationFolder.setMessageCount(destinationFolder.getMessageCount() + 1);
                    }
                }

                if (destinationFolder != null) {
                    message.setMsgFolderId(destinationFolder.getFolderId());
                    message.setIsFullLoaded(false);
                } else {
                    message.setIsMsgMoving(true);
                }
            }

            if (message == null) {
                continue;
            }
            // A message that isn't cached yet, such as one from search results, is inserted whole
            // instead of updated.
            if (messageWrapper.getByID(message.getMessageId()) != null) {
                messageWrapper.updateWithoutBigFieldsAndIsActive(message);
            } else {
                messageWrapper.insert(message);
            }
        }

        // Both sets of folders are written in transactions after all messages.
        if (!currentFolders.isEmpty()) {
            folderWrapper.updateInTx(new ArrayList<>(currentFolders.values()));
        }
        if (!destinationFolders.isEmpty()) {
            folderWrapper.updateInTx(new ArrayList<>(destinationFolders.values()));
        }
        return true;
    }

    /**
     * Changes the read state of search results, mirrors it into cached copies and adjusts each
     * folder's new count only when the state really changes.
     */
    public void setSearchMessageChangeReadStatusProcess(Context context, boolean isRead, Message... messages) {
        FolderDBWrapper folderWrapper = new FolderDBWrapper();
        SearchMessageDBWrapper searchMessageWrapper = new SearchMessageDBWrapper();
        MessageDBWrapper messageWrapper = new MessageDBWrapper();
        List<Message> cachedMessages = new ArrayList<>();
        HashMap<String, Folder> folders = new HashMap<>();
        long updateDate = Utils.getCurrentTimeStamp();
        Folder folder = null;

        for (Message message : messages) {
            if (message == null) {
                continue;
            }
            String folderKey = message.getMsgFolderId().toLowerCase();
            if (folders.containsKey(folderKey)) {
                folder = folders.get(folderKey);
            } else {
                folder = folderWrapper.getByID(message.getMsgFolderId());
                if (folder != null) {
                    folders.put(folderKey, folder);
                }
            }

            // A message whose folder is unknown is left as it was, but its search row is still
            // written below with its current read state.
            if (folder != null) {
                // Example: marking two unread messages and one read message as read lowers the
                // folder's new count by 2; marking them unread raises it by 1.
                if (isRead) {
                    if (!message.getIsRead()) {
                        folder.setNewMessageCount(folder.getNewMessageCount() - 1);
                    }
                } else if (message.getIsRead()) {
                    folder.setNewMessageCount(folder.getNewMessageCount() + 1);
                }
                message.setIsRead(isRead);
                message.setDateUpdated(updateDate);

                // The cached copy gets the same state and update time so the message list and the
                // search results agree.
                Message cachedMessage = messageWrapper.getByID(message.getMessageId());
                if (cachedMessage != null) {
                    cachedMessage.setIsRead(isRead);
                    cachedMessage.setDateUpdated(updateDate);
                    cachedMessages.add(cachedMessage);
                }
            }
        }

        if (!folders.isEmpty()) {
            folderWrapper.updateInTx(new ArrayList<>(folders.values()));
        }
        for (Message cachedMessage : cachedMessages) {
            messageWrapper.updateWithoutBigFields(cachedMessage);
        }
        // The search table is updated per message using only the read state and update date.
        for (Message message : messages) {
            searchMessageWrapper.updateOnlyReadStatus(message.getIsRead(), message.getDateUpdated(), message.getMessageId());
        }
    }

    /**
     * Sets the flag on search results and their cached copies; a null array returns early and null
     * entries are skipped.
     */
    public void setSearchMessageInChangeFlaggedStatusProcess(Context context, MessageFlagType messageFlagType, Message... messages) {
        SearchMessageDBWrapper searchMessageWrapper = new SearchMessageDBWrapper();
        MessageDBWrapper messageWrapper = new MessageDBWrapper();
        List<Message> cachedMessages = new ArrayList<>();

        if (messages == null) {
            return;
        }

        for (Message message : messages) {
            if (message == null) {
                continue;
            }
            String colorFlag;
            switch (messageFlagType) {
                case Red:
                    colorFlag = "red";
                    break;
                case Yellow:
                    colorFlag = "yellow";
                    break;
                case Green:
                    colorFlag = "green";
                    break;
                case Blue:
                    colorFlag = "blue";
                    break;
                default:
                    colorFlag = "";
                    break;
            }
            message.setColorFlag(colorFlag);
            message.setIsFlagged(!colorFlag.isEmpty());
            message.setDateUpdated(Utils.getCurrentTimeStamp());

            // The cached copy takes the same color and flagged state, written without its large
            // fields.
            Message cachedMessage = messageWrapper.getByID(message.getMessageId());
            if (cachedMessage != null) {
                cachedMessage.setColorFlag(colorFlag);
                cachedMessage.setIsFlagged(message.getIsFlagged());
                cachedMessage.setDateUpdated(Utils.getCurrentTimeStamp());
                cachedMessages.add(cachedMessage);
            }
        }

        for (Message cachedMessage : cachedMessages) {
            messageWrapper.updateWithoutBigFields(cachedMessage);
        }
        // The search table gets only the flag fields of each message.
        for (Message message : messages) {
            searchMessageWrapper.updateOnlyFlag(message);
        }
    }

    /**
     * Only acts when the id is in the search table; the cached copy, if any, is updated too, and
     * both rows get a new update time.
     */
    public void setSearchMessageInChangeForwardedStatusProcess(Context context, boolean isForwarded, String messageId) {
        SearchMessageDBWrapper searchMessageWrapper = new SearchMessageDBWrapper();
        MessageDBWrapper messageWrapper = new MessageDBWrapper();
        Message searchMessage = searchMessageWrapper.getByID(messageId);
        MessagesUtils msgUtils = new MessagesUtils();

        if (searchMessage != null) {
            searchMessage.setDateUpdated(Utils.getCurrentTimeStamp());
            searchMessage.setIsForwarded(isForwarded);
            msgUtils.initMessageIfItNotInDB(searchMessage);

            Message cachedMessage = messageWrapper.getByID(searchMessage.getMessageId());
            if (cachedMessage != null) {
                cachedMessage.setDateUpdated(Utils.getCurrentTimeStamp());
                cachedMessage.setIsForwarded(isForwarded);
                msgUtils.initMessageIfItNotInDB(cachedMessage);
                messageWrapper.updateWithoutBigFields(cachedMessage);
            }
            searchMessageWrapper.updateOnlyForwardInfo(isForwarded, searchMessage.getDateUpdated(), searchMessage.getMessageId());
        }
    }

    /**
     * Same steps as the forwarded variant, for the replied state.
     */
    public void setSearchMessageInChangeRepliedStatusProcess(Context context, boolean isReplied, String messageId) {
        SearchMessageDBWrapper searchMessageWrapper = new SearchMessageDBWrapper();
        MessageDBWrapper messageWrapper = new MessageDBWrapper();
        Message searchMessage = searchMessageWrapper.getByID(messageId);
        MessagesUtils msgUtils = new MessagesUtils();

        if (searchMessage != null) {
            searchMessage.setDateUpdated(Utils.getCurrentTimeStamp());
            searchMessage.setIsReplied(isReplied);
            msgUtils.initMessageIfItNotInDB(searchMessage);

            Message cachedMessage = messageWrapper.getByID(searchMessage.getMessageId());
            if (cachedMessage != null) {
                cachedMessage.setDateUpdated(Utils.getCurrentTimeStamp());
                cachedMessage.setIsReplied(isReplied);
                msgUtils.initMessageIfItNotInDB(cachedMessage);
                messageWrapper.updateWithoutBigFields(cachedMessage);
            }
            searchMessageWrapper.updateOnlyReplyInfo(isReplied, searchMessage.getDateUpdated(), searchMessage.getMessageId());
        }
    }

    /**
     * Moves search results into destinationFolder: adjusts counters of the source and destination
     * folders, changes the folder of each result and of its cached copy, and writes only metadata
     * to the search table.
     */
    public void setSearchMessageInMovingProcess(Context context, Folder destinationFolder, Message... messages) {
        FolderDBWrapper folderWrapper = new FolderDBWrapper();
        MessageDBWrapper messageWrapper = new MessageDBWrapper();
        SearchMessageDBWrapper searchMessageWrapper = new SearchMessageDBWrapper();
        HashMap<String, Folder> currentFolders = new HashMap<>();
        List<Message> cachedMessages = new ArrayList<>();
        MessagesUtils msgUtils = new MessagesUtils();

        for (Message message : messages) {
            if (message != null) {
                String folderKey = message.getMsgFolderId().toLowerCase();
                Folder currentFolder;
                if (currentFolders.containsKey(folderKey)) {
                    currentFolder = currentFolders.get(folderKey);
                } else {
                    currentFolder = folderWrapper.getByID(message.getMsgFolderId());
                    if (currentFolder != null) {
                        currentFolders.put(folderKey, currentFolder);
                    }
                }

                if (currentFolder != null) {
                    if (!message.getIsRead()) {
                        currentFolder.setNewMessageCount(currentFolder.getNewMessageCount() - 1);
                        currentFolder.setMessageCount(currentFolder.getMessageCount() - 1);
                        if (destinationFolder != null) {
                            destinationFolder.setNewMessageCount(destinationFolder.getNewMessageCount() + 1);
                            destinationFolder.setMessageCount(destinationFolder.getMessageCount() + 1);
                        }
                    } else {
                        currentFolder.setMessageCount(currentFolder.getMessageCount() - 1);
                        if (destinationFolder != null) {
                            destinationFolder.setMessageCount(destinationFolder.getMessageCount() + 1);
                        }
                    }
                }

                // The folder is set here and again below, once for each copy of the message.
                if (destinationFolder != null) {
                    message.setMsgFolderId(destinationFolder.getFolderId());
                    message.setIsFullLoaded(false);
                } else {
                    message.setIsMsgMoving(true);
                }
            }

            if (message == null) {
                continue;
            }
            // The cached copy is moved as well so the folder lists agree with the search results.
            Message cachedMessage = messageWrapper.getByID(message.getMessageId());
            if (cachedMessage != null) {
                cachedMessage.setMsgFolderId(destinationFolder.getFolderId());
                msgUtils.initMessageIfItNotInDB(cachedMessage);
                cachedMessages.add(cachedMessage);
            }
            message.setMsgFolderId(destinationFolder.getFolderId());
            msgUtils.initMessageIfItNotInDB(message);
        }

        // Source folders are written in a transaction, the destination once, then the cached
        // copies and the search rows.
        if (!currentFolders.isEmpty()) {
            folderWrapper.updateInTx(new ArrayList<>(currentFolders.values()));
        }
        folderWrapper.update(destinationFolder);
        for (Message cachedMessage : cachedMessages) {
            messageWrapper.updateWithoutBigFields(cachedMessage);
        }
        for (Message message : messages) {
            if (message != null) {
                searchMessageWrapper.updateOnlyMetaData(message);
            }
        }
    }

    /**
     * Search-result version of the move to a named system folder: the destination is looked up per
     * member, counters are adjusted and both the cached copy and the search row get the new
     * folder.
     */
    public void setSearchMessageMovingToSystemFolderAndUpdateCounters(Context context, String folderName, Message... messages) {
        FolderDBWrapper folderWrapper = new FolderDBWrapper();
        MessageDBWrapper messageWrapper = new MessageDBWrapper();
        SearchMessageDBWrapper searchMessageWrapper = new SearchMessageDBWrapper();
        HashMap<String, Folder> currentFolders = new HashMap<>();
        HashMap<Long, Folder> destinationFolders = new HashMap<>();
        List<Message> cachedMessages = new ArrayList<>();
        MessagesUtils msgUtils = new MessagesUtils();
        Folder destinationFolder = null;

        for (Message message : messages) {
            if (message != null) {
                String folderKey = message.getMsgFolderId().toLowerCase();
                Folder currentFolder;
                if (currentFolders.containsKey(folderKey)) {
                    currentFolder = currentFolders.get(folderKey);
                } else {
                    currentFolder = folderWrapper.getByID(message.getMsgFolderId());
                    if (currentFolder != null) {
                        currentFolders.put(folderKey, currentFolder);
                    }
                }

                // As in the cached variant, the destination keeps its last value between messages
                // when folderName is null.
                if (folderName != null) {
                    if (destinationFolders.containsKey(message.getMemberId())) {
                        destinationFolder = destinationFolders.get(message.getMemberId());
                    } else {
                        destinationFolder = folderWrapper.getByFolderName(message.getMemberId(), folderName);
                        if (destinationFolder != null) {
                            destinationFolders.put(message.getMemberId(), destinationFolder);
                        }
                    }
                }

                if (currentFolder == null) {
                    // The source folder is unknown, so no counters are changed.
                } else if (!message.getIsRead()) {
                    currentFolder.setNewMessageCount(currentFolder.getNewMessageCount() - 1);
                    currentFolder.setMessageCount(currentFolder.getMessageCount() - 1);
                    if (destinationFolder != null) {
                        destinationFolder.setNewMessageCount(destinationFolder.getNewMessageCount() + 1);
                        destinationFolder.setMessageCount(destinationFolder.getMessageCount() + 1);
                    }
                } else {
                    currentFolder.setMessageCount(currentFolder.getMessageCount() - 1);
                    if (destinationFolder != null) {
                        destinationFolder.setMessageCount(destinationFolder.getMessageCount() + 1);
                    }
                }

                if (destinationFolder != null) {
                    message.setMsgFolderId(destinationFolder.getFolderId());
                    message.setIsFullLoaded(false);
                } else {
                    message.setIsMsgMoving(true);
                }
            }

            if (message == null) {
                continue;
            }
            // The cached copy gets the destination folder too, so a later cache read matches the
            // search row.
            Message cachedMessage = messageWrapper.getByID(message.getMessageId());
            if (cachedMessage != null) {
                cachedMessage.setMsgFolderId(destinationFolder.getFolderId());
                msgUtils.initMessageIfItNotInDB(cachedMessage);
                cachedMessages.add(cachedMessage);
            }
            message.setMsgFolderId(destinationFolder.getFolderId());
            msgUtils.initMessageIfItNotInDB(message);
        }

        if (!currentFolders.isEmpty()) {
            folderWrapper.updateInTx(new ArrayList<>(currentFolders.values()));
        }
        if (!destinationFolders.isEmpty()) {
            folderWrapper.updateInTx(new ArrayList<>(destinationFolders.values()));
        }
        for (Message cachedMessage : cachedMessages) {
            messageWrapper.updateWithoutBigFields(cachedMessage);
        }
        for (Message message : messages) {
            if (message != null) {
                searchMessageWrapper.updateOnlyMetaData(message);
            }
        }
    }

    /**
     * Removes one message from the cache and lowers its folder's total count through
     * changeFolderMessageCount with false.
     */
    public void deleteMessageFromDb(Context context, Message message, Account account) {
        MessageDBWrapper wrapper = new MessageDBWrapper();
        wrapper.remove(message);

        MailboxEngine mailboxEngine = new MailboxEngine(context);
        mailboxEngine.changeFolderMessageCount(context, message.getMsgFolderId(), false);
    }

    /**
     * Lists search results matching mask, with mask placed between two "%" strings for the query;
     * results without a folder id, in an unknown folder or in "Outbox" are left out, and a null
     * query result gives null.
     */
    public ArrayList<SearchListItem> getMessagesInSearchTable(Context context,String mask, AtomicBoolean withMessagesCondition,String folderId){
        ArrayList<SearchListItem> resultList = new ArrayList<SearchListItem>();



        SearchMessageDBWrapper searchMessageDBWrapper = new SearchMessageDBWrapper();


        ArrayList<Message> messages = (ArrayList<Message>) searchMessageDBWrapper.getMessagesOnSearch(AppUtils.joinThree("%",mask,"%"),withMessagesCondition,true,folderId);

        if(messages==null){
            return null;
        }

        for(Message message : messages){
            // A MailboxEngine is built and the folder looked up again for each message.
            if (!message.getMsgFolderId().equals("")) {
                MailboxEngine engine = new MailboxEngine(context);
                Folder folder = engine.getFolderById(message.getMsgFolderId());
                if (folder != null) {
                    if (!folder.getFolderName().equals("Outbox")) {
                        // The mask without the "%" signs is stored as the message's search string.
                        message.setSearchString(mask);
                        resultList.add(new MessageSearchItem(message));
                    }
                }
            }
        }

        return resultList;
    }

    public void removeByMemberId(long memberId){
        MessageDBWrapper messageDBWrapper = new MessageDBWrapper();
        messageDBWrapper.removeByMemberId(memberId);
    }

    public void removeDraftSesionByMessageId(String messageId) {
        MessageDBWrapper messageDBWrapper = new MessageDBWrapper();
        messageDBWrapper.removeDraftSessionDorMessage(messageId);
    }

    /**
     * Errors are logged and reported as null, as in getMessageListWasSnoozed.
     */
    public List<Message> getSnoozedMessageList() {

        List<Message> msgList;
        try {
            MessageDBWrapper wrapper = new MessageDBWrapper();
            msgList = wrapper.getAllSnoozedMessages();
            return msgList;
        } catch (Throwable e) {
            Log.d(TAG, e.getMessage(), e);
            return null;
        }
    }

    /**
     * Schedules a wake-up broadcast to the snooze receiver at triggerAtMillis, wall-clock
     * milliseconds for RTC_WAKEUP, carrying the message id.
     */
    public void startAlarmBroadcastReceiver(long triggerAtMillis, Message message) {

        Context context = Mail2WorldApplication.getAppContext();
        Intent intent = new Intent(context, SnoozeBroadcastReceiver.class );
        intent.putExtra("EXTRA_KEY_MESSAGE_ID", message.getMessageId());
        // The request code is message.hashCode(); pending intents match on request code and
        // intent, not on extras, so cancelAlarmBroadcastReceiver finds this one only when it gets
        // the same code.
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, message.hashCode(), intent, PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Cancelling first drops any alarm set earlier with the same pending intent, so a new
        // snooze replaces the old one.
        alarmMgr.cancel(alarmIntent);
        alarmMgr.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, alarmIntent);
    }

    /**
     * Builds the same intent without the extra, which still matches because extras play no part in
     * the match.
     */
    public void cancelAlarmBroadcastReceiver(Message message) {

        Context context = Mail2WorldApplication.getAppContext();
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, SnoozeBroadcastReceiver.class );
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, message.hashCode(), intent, PendingIntent.FLAG_IMMUTABLE);
        if (alarmManager != null) {
            alarmManager.cancel(alarmIntent);
        }
    }

    /**
     * Sets only the snoozed flag of a cached message; its snooze date and alarm are not touched,
     * and an unknown id returns false.
     */
    public boolean setMessageSnooze(boolean isSnoozed, String messageId) {

        FolderDBWrapper folderWrapper = new FolderDBWrapper();
        MessageDBWrapper messageWrapper = new MessageDBWrapper();

        Message message = messageWrapper.getByID(messageId);

        if (message != null) {
            message.setSnoozed(isSnoozed);
            messageWrapper.update(message);

            return true;

        } else {
            return false;
        }
    }

    /**
     * Snoozes each cached message at snoozeTime and schedules its alarm; ids that aren't cached
     * are skipped and the method always returns true.
     */
    public boolean snoozeMessagesInBackground(long snoozeTime, ArrayList<String> arrMessageIds) {

        MessageDBWrapper messageDBWrapper = new MessageDBWrapper();

        for (String id: arrMessageIds) {

            // A value above 100000000000 is divided by 1000 for the stored date; for example
            // 200000000000 is stored as 200000000, while 5000000000 is stored unchanged.
            long start_date = (snoozeTime > 100000000000L) ? snoozeTime / 1000 : snoozeTime;

            Message message = getCachedMessageById(id);
            if (message == null) {
                continue;
            }
            message.setSnoozed(true);
            message.setDateSnoozed(start_date);

            messageDBWrapper.update(message);

            // The trigger is scaled the other way, times 1000 when below the same bound. The
            // variable is overwritten, but the next message still gets the same stored date, since
            // the scaled value is divided back: 5000000000 becomes 5000000000000, and that gives
            // 5000000000 again.
            snoozeTime = (snoozeTime < 100000000000L) ? snoozeTime * 1000L : snoozeTime;

            startAlarmBroadcastReceiver(snoozeTime, message);
        }
        return true;
    }

    /**
     * Unsnoozes every given message: clears the flag, resets the snooze date to the received date,
     * writes it and cancels its alarm.
     */
    public boolean unSnoozeMessagesInBackground(ArrayList<Message> arrMessages) {

        MessageDBWrapper messageDBWrapper = new MessageDBWrapper();


        for (Message message: arrMessages) {
            message.setSnoozed(false);
            message.setDateSnoozed(message.getDateReceived());
            messageDBWrapper.update(message);

            cancelAlarmBroadcastReceiver(message);
        }
        return true;
    }

    /**
     * Used by each delete path before a message is removed or marked, so it writes the full
     * message and cancels its alarm first.
     */
    public void unSnoozeMessage(Message msg) {
        MessageDBWrapper messageDBWrapper = new MessageDBWrapper();
        msg.setSnoozed(false);
        msg.setDateSnoozed(msg.getDateReceived());
        messageDBWrapper.update(msg);

        cancelAlarmBroadcastReceiver(msg);
    }
}
