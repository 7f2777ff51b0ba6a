/*
 * Keeps the local mail store in step with the server: it fetches and stores sync start points,
 * pulls event pages, and applies folder and message events to the local database.
 * getIdLastSynchronization and getIdLastSynchronizationFolder send start-point requests and save
 * the returned id and time through AccountEngine. getAllSynchronization requests event pages until
 * the server reports nothing left. handleFolders and handleMessages turn lists of
 * LocalSyncFolderEvent and LocalSyncEvent into FolderDBWrapper writes, message inserts and batched
 * ContentProviderOperation updates. initialSync bulk-loads messages while the account's
 * before-initial-sync time is later than its after-initial-sync time. The static timing counters
 * are shared by every instance.
 */
package com.norlatra.Model.AppDataEngine.Synchronization;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;

import com.norlatra.Adapters.MessagesSyncAdapter;
import com.norlatra.ContentProviders.DataBaseContentProvider;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.AppDataEngine.BaseEngine;
import com.norlatra.Model.AppDataEngine.MailboxEngine;
import com.norlatra.Model.AppDataEngine.MessageEngine;
import com.norlatra.Model.Folder;
import com.norlatra.Model.LocalSyncEvent;
import com.norlatra.Model.LocalSyncFolderEvent;
import com.norlatra.Model.Message;
import com.norlatra.ToolsAndConstants.Badge;
import com.norlatra.ToolsAndConstants.DBConstants;
import com.norlatra.ToolsAndConstants.Utils;
import com.norlatra.Wrappers.DBWrappers.FolderDBWrapper;
import com.norlatra.Wrappers.DBWrappers.LocalSyncEventDBWrapper;
import com.norlatra.Wrappers.DBWrappers.LocalSyncFolderEventDBWrapper;
import com.norlatra.Wrappers.DBWrappers.MessageDBWrapper;
import com.norlatra.Wrappers.NetworkWrappers.SynchronizationNetworkWrapper;
import com.norlatra.errors.CannotFetchMessagesBecauseOfResync;
import com.norlatra.errors.SyncTimeIsExpired;
import com.norlatra.gcm.CancelNotificationService;
import com.norlatra.utils.Log;
import com.norlatra.utils.MessageFlagUtils;
import com.norlatra.utils.MessagesUtils;
import com.norlatra.utils.ResyncUtils;

import java.util.ArrayList;

/**
 * Builds a new wrapper or DB helper inside each method, so an engine instance holds no sync state
 * of its own apart from what BaseEngine provides.
 */
public class MessagesSyncEngine extends BaseEngine
{
    /**
     * Message event codes compared with LocalSyncEvent.getEventId() in handleMessages and
     * applyLocalEventOnMessage.
     */
    public static final int EVENT_TYPE_NEW_MESSAGE = 1;
    public static final int EVENT_TYPE_REMOVE_MESSAGE = 2;
    public static final int EVENT_TYPE_REPLIED_MESSAGE = 3;
    public static final int EVENT_TYPE_FORWARDED_MESSAGE = 4;
    public static final int EVENT_TYPE_READ_MESSAGE = 5;
    public static final int EVENT_TYPE_FLAGGED_MESSAGE = 6;
    public static final int EVENT_TYPE_MOVE_MESSAGE = 7;
    public static final int EVENT_TYPE_MESSAGE_SPAM_NOT_SPAM = 8;
    /**
     * Folder event codes that handleFolders dispatches on, alongside the negative ids -2 and -3
     * used for counter-only updates.
     */
    public static final int FOLDER_EVENT_TYPE_NEW_FOLDER = 1;
    public static final int FOLDER_EVENT_TYPE_REMOVE_FOLDER = 2;
    public static final int FOLDER_EVENT_TYPE_RENAME_FOLDER = 3;
    public static final int FOLDER_EVENT_TYPE_UPDATE_FOLDER = 4;
    /**
     * Prefix of the broadcast action sent when a folder is removed; handleFolders appends the
     * folder id, so folder "17" gives the action prefix + "17", and a receiver must register for
     * that full string.
     */
    public static final String REMOVE_FOLDER_ACTION = Mail2WorldApplication.PACKAGE_NAME + ".SYNC_FOLDER_ACTION";
    public static final String TAG = "devcppSyncAdapter";
    /**
     * Event values arrive as strings: "1" sets the replied and forwarded flags to true, while for
     * read events "0" is the value that marks a message as read.
     */
    public static final String EVENT_VALUE_NEGATIVE = "0";
    public static final String EVENT_VALUE_POSITIVE = "1";

    public static final String EVENT_VALUE_FLAG_NONE = "0";
    public static final String EVENT_VALUE_FLAG_BLUE = "1";
    public static final String EVENT_VALUE_FLAG_GREEN = "2";
    public static final String EVENT_VALUE_FLAG_YELLOW = "3";
    public static final String EVENT_VALUE_FLAG_RED = "4";

    /**
     * Static, so every engine instance shares them. A successful initialSynchronization resets
     * both and then adds one count and the elapsed milliseconds of initMessageIfItNotInDB for each
     * message.
     */
    private static int nCount = 0;
    private static long nTimeSum = 0;

    public MessagesSyncEngine(Context theAppContext)
    {
        super(theAppContext);
    }

    /**
     * Asks the server for the message-sync start point. On success it stores the returned id and
     * time through setLastSync and returns true. On failure it returns false, leaves the stored
     * values alone and records no error reason.
     */
    public boolean getIdLastSynchronization(Context theContext, String theEmail, String theToken, long theMemberId)
    {
        SynchronizationNetworkWrapper aSyncWrapper = new SynchronizationNetworkWrapper();

        if (aSyncWrapper.sendStartPointSyncRequest(theContext, theEmail, theToken, theMemberId))
        {
            setLastSync(theMemberId, aSyncWrapper.getIdLastSync(), aSyncWrapper.getTimeLastSync());

            return true;
        }

        return false;
    }

    /**
     * Folder counterpart of getIdLastSynchronization. Note that sendStartFolderPointSyncRequest
     * takes the member id before the token. On failure the wrapper's error string is copied into
     * the error collector so the caller can report it.
     */
    public boolean getIdLastSynchronizationFolder(Context theContext, String theEmail, String theToken, long theMemberId)
    {
        SynchronizationNetworkWrapper aSyncWrapper = new SynchronizationNetworkWrapper();

        if (aSyncWrapper.sendStartFolderPointSyncRequest(theContext, theEmail, theMemberId, theToken))
        {
            setLastSyncFolder(theMemberId, aSyncWrapper.getIdLastFolderSync(), aSyncWrapper.getTimeLastFolderSync());

            return true;
        }
        else
        {
            getErrorCollector().setErrorReason(aSyncWrapper.getErrorString());

            return false;
        }
    }


    /**
     * Pulls event pages from the server one request after another through the same wrapper and
     * returns whether the last request succeeded.
     */
    public boolean getAllSynchronization(Context theContext, Account theAccount, String theEmail, String theToken) throws SyncTimeIsExpired
    {
        Log.d("update_counters", "getAllSynchronization");

        SynchronizationNetworkWrapper aSyncWrapper = new SynchronizationNetworkWrapper();

        ArrayList<Folder> aFolders = new ArrayList<>();
        ArrayList<Message> aMessages = new ArrayList<>();

        boolean bAllEventsDownload = true;
        boolean aIsSuccess = false;

        // Loops while the server says events remain. Each successful page refreshes the UI. A
        // failed request ends the loop and makes the method return false, even when earlier pages
        // were applied.
        while (bAllEventsDownload)
        {
            if (aSyncWrapper.sendAllSyncRequest(theContext, theAccount, false, theEmail, theToken))
            {
                // getIsAllEventsDownload is true once the server has nothing more, so the negation
                // stops the loop after the final page.
                bAllEventsDownload = !aSyncWrapper.getIsAllEventsDownload();
                aIsSuccess = true;

                MessagesSyncAdapter.notifyUI(true, false);
            }
            else
            {
                bAllEventsDownload = false;
                aIsSuccess = false;
            }

            // The badge is refreshed after every request, whether it succeeded or failed.
            Badge.showBadge(theContext);
        }

        return aIsSuccess;
    }

    /**
     * Saves the message and folder sync points in one AccountEngine call with caller-chosen
     * first-time flags. setLastSync and setLastSyncFolder instead pass true for that flag.
     */
    public void setLastSyncData(long theMemberId,
                                String theIdLastMessageSync, long theTimeSyncMessage, boolean isFirstTimeSync,
                                String theIdLastFolderSync, long theTimeSyncFolder, boolean isFirstTimeSyncFolder)
    {
        AccountEngine aAccountEngine = new AccountEngine();
        aAccountEngine.updateDataAfterSync(theMemberId, theIdLastMessageSync, theTimeSyncMessage, isFirstTimeSync, theIdLastFolderSync, theTimeSyncFolder, isFirstTimeSyncFolder);
    }

    /**
     * Stores only the message sync point, always with the first-time flag set to true.
     */
    private void setLastSync(long theMemberId, String theIdLastMessageSync, long theTimeSyncMessage)
    {
        AccountEngine aAccountEngine = new AccountEngine();
        aAccountEngine.updateDataAfterSyncMessage(theMemberId, theIdLastMessageSync, theTimeSyncMessage, true);
    }

    /**
     * Stores only the folder sync point, always with the first-time flag set to true.
     */
    private void setLastSyncFolder(long theMemberId, String theIdLastFolderSync, long theTimeSyncFolder)
    {
        AccountEngine aAccountEngine = new AccountEngine();
        aAccountEngine.updateDataAfterSyncFolder(theMemberId, theIdLastFolderSync, theTimeSyncFolder, true);
    }

    /**
     * Applies server folder events in list order. A later event for the same folder sees what an
     * earlier one wrote, so a create followed by a rename in one batch ends with the renamed row.
     * The event id is cast to int to choose the branch. Unknown ids fall to default and change
     * nothing.
     */
    public void handleFolders(ArrayList<LocalSyncFolderEvent> theFolderEvents, Account theAccount, long theMemberId, MailboxEngine theMailboxEngine, FolderDBWrapper theFolderDBWrapper)
    {
        for (LocalSyncFolderEvent e : theFolderEvents)
        {
            Log.d("handleFolders", "handleFolders " + e.getEventId());

            switch ((int) e.getEventId())
            {
                // Trash folder counters update
                case -2:
                    // A counter event for a folder that has no local row is dropped.
                    Folder aFolder = theFolderDBWrapper.getByID(e.getFolderId());

                    if (aFolder != null)
                    {
                        Log.d("update_counters", "getAllSynchronization trash");

                        aFolder.setMessageCount(e.getMessageCount());
                        aFolder.setNewMessageCount(e.getNewMessageCount());
                        theFolderDBWrapper.update(aFolder);
                    }
                    break;
                // Spam folder counters update
                case -3:
                    aFolder = theFolderDBWrapper.getByID(e.getFolderId());

                    if (aFolder != null)
                    {
                        Log.d("update_counters", "getAllSynchronization Spam");

                        aFolder.setMessageCount(e.getMessageCount());
                        aFolder.setNewMessageCount(e.getNewMessageCount());
                        theFolderDBWrapper.update(aFolder);
                    }
                    break;
                case FOLDER_EVENT_TYPE_NEW_FOLDER:
                    // The folders named "Deleted Items" and "Junk Mail" go to the else branch and
                    // are matched by name within the event's member, not by id. Any existing local
                    // row for them only takes on the server id and counters there.
                    if (!e.getFolderName().equals("Deleted Items") && !e.getFolderName().equals("Junk Mail"))
                    {
                        // When the event carries a client folder id, the local row stored under
                        // that id is re-keyed to the server folder id through updateByFolderOldId.
                        // If no such row exists, the break leaves the switch and the event is
                        // ignored.
                        if (e.getClientFolderId() != null)
                        {
                            aFolder = theFolderDBWrapper.getByID(e.getClientFolderId());

                            if (aFolder == null)
                            {
                                break;
                            }

                            aFolder.setFolderId(e.getFolderId());
                            aFolder.setMessageCount(e.getMessageCount());
                            Log.d("update_counters", "getAllSynchronization newFolder else if");

                            aFolder.setNewMessageCount(e.getNewMessageCount());
                            theFolderDBWrapper.updateByFolderOldId(aFolder, e.getClientFolderId());
                        }
                        else
                        {
                            // Without a client id, the folder is first looked up through
                            // MailboxEngine. When found, only its member and parent come from the
                            // event.
                            Folder aNewFolder = theMailboxEngine.getFolderById(e.getFolderId());
                            if (aNewFolder != null)
                            {
                                aNewFolder.setMemberId(theMemberId);
                                aNewFolder.setParentID(e.getParentFolderId());
                                theFolderDBWrapper.insertOrReplace(aNewFolder);
                            }
                            else
                            {
                                // No folder is known, so one is built entirely from the event
                                // fields. The system flag and, for system folders only, the sort
                                // order are computed from the built folder.
                                aNewFolder = new Folder();
                                aNewFolder.setMemberId(theAccount.getMemberId());
                                aNewFolder.setFolderId(e.getFolderId());
                                aNewFolder.setFolderName(e.getFolderName());
                                aNewFolder.setParentID(e.getParentFolderId());
                                aNewFolder.setMessageCount(e.getMessageCount());
                                Log.d("update_counters", "getAllSynchronization newFolder else");

                                aNewFolder.setNewMessageCount(e.getNewMessageCount());
                                aNewFolder.setIsSystem(MailboxEngine.isSystemFolder(aNewFolder));
                                if (aNewFolder.getIsSystem())
                                {
                                    aNewFolder.setFolderOrder(MailboxEngine.getOrderFolder(aNewFolder));
                                }
                            }

                            theFolderDBWrapper.insertOrReplace(aNewFolder);
                        }
                    }
                    else
                    {
                        // System folders found by name keep their local row. Otherwise they are
                        // fetched from the server with the application context, and nothing is
                        // stored when that fetch returns null.
                        Folder aMsgFolder = theFolderDBWrapper.getByFolderName(e.getMemberId(), e.getFolderName());

                        if (aMsgFolder == null)
                        {
                            Folder newFolder = theMailboxEngine.getFolderByIdFromServer(Mail2WorldApplication.getAppContext(), e.getFolderId(), theAccount);

                            if (newFolder != null)
                            {
                                newFolder.setMemberId(theMemberId);
                                theFolderDBWrapper.insertOrReplace(newFolder);
                            }

                        }
                        else
                        {
                            // The existing row gets the server folder id and counters and is
                            // written back by name, since its stored id may differ from
                            // e.getFolderId().
                            aMsgFolder.setFolderId(e.getFolderId());
                            Log.d("update_counters", "getAllSynchronization new Folder");

                            aMsgFolder.setNewMessageCount(e.getNewMessageCount());
                            aMsgFolder.setMessageCount(e.getMessageCount());
                            theFolderDBWrapper.updateByFolderName(aMsgFolder);
                        }
                    }
                    break;
                case FOLDER_EVENT_TYPE_REMOVE_FOLDER:
                    aFolder = theFolderDBWrapper.getByID(e.getFolderId());

                    // Removal is skipped for a missing row and for the two named system folders,
                    // so those are never deleted locally by this event.
                    if (aFolder != null && !aFolder.getFolderName().equals("Deleted Items") && !aFolder.getFolderName().equals("Junk Mail"))
                    {
                        // The broadcast goes out before the row is removed, so receivers act while
                        // the folder row still exists.
                        Intent aIntent = new Intent(REMOVE_FOLDER_ACTION + e.getFolderId());
                        Mail2WorldApplication.getAppContext().sendBroadcast(aIntent);
                        theFolderDBWrapper.remove(aFolder);
                    }
                    break;
                // Only the name changes on a rename; counters and parent stay as stored.
                case FOLDER_EVENT_TYPE_RENAME_FOLDER:
                    aFolder = theFolderDBWrapper.getByID(e.getFolderId());

                    if (aFolder != null)
                    {
                        aFolder.setFolderName(e.getFolderName());
                        theFolderDBWrapper.update(aFolder);
                    }
                    break;
                // Overwrites both counters with the server values, the same as the -2 and -3
                // cases.
                case FOLDER_EVENT_TYPE_UPDATE_FOLDER:
                    Log.d("update_counters", "event_update_folder");

                    aFolder = theFolderDBWrapper.getByID(e.getFolderId());

                    if (aFolder != null)
                    {
                        aFolder.setMessageCount(e.getMessageCount());
                        aFolder.setNewMessageCount(e.getNewMessageCount());
                        Log.d("update_counters", "new mess count from server : " + e.getNewMessageCount());
                        theFolderDBWrapper.update(aFolder);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Applies server message events in order. Messages are collected for insert and update
     * operations are queued, and each queue is flushed to the database whenever it holds 50
     * entries. The trash folder id is read once up front, so each event compares against the same
     * value.
     */
    public void handleMessages(ArrayList<LocalSyncEvent> theEvents, ArrayList<Message> theMessages, String theEmail, String theToken, long theMemberId)
    {
        Log.d("handleMessages", "handleMessages");

        LocalSyncEventDBWrapper eventWrapper = new LocalSyncEventDBWrapper();
        MessageDBWrapper messageWrapper = new MessageDBWrapper();

        ArrayList<Message> aInsertMessagesList = new ArrayList<Message>();
        ArrayList<String> aRemoveNotification = new ArrayList<String>();

        String aTrashFolderId = getTrashFolderId(theMemberId);

        ArrayList<ContentProviderOperation> aUpdateMessagesList = new ArrayList<ContentProviderOperation>();

        Message aMsg;
        for (LocalSyncEvent eventMsg : theEvents)
        {
            Log.d("handleMessages", "eventMsg " + eventMsg.getEventId());
            Log.d("handleMessages", "eventMsg!");

            // The pending-insert list is searched before the database, so an event about a message
            // queued earlier in this batch, but not yet flushed, still finds it.
            aMsg = getMessageFromDbOrFromFutureInsertedMessagesList(eventMsg.getMessageId(), aInsertMessagesList, messageWrapper);

            if (eventMsg.getEventId() == EVENT_TYPE_NEW_MESSAGE)
            {
                Log.d("handleMessages", "EVENT_TYPE_NEW_MESSAGE");

                // A message already known with dateSnoozed -1 only gets dateSnoozed set to its
                // receive date. The continue then skips the timestamp stamping and the batch
                // checks below, which is harmless because nothing was queued.
                if (aMsg != null && aMsg.getDateSnoozed() == -1)
                {
                    aMsg.setDateSnoozed(aMsg.getDateReceived());
                    messageWrapper.updateWithoutBigFields(aMsg);
                    continue;
                }

                // A probe carrying only the id and content-not-loaded. indexOf relies on
                // Message.equals treating it as a match for the full message in theMessages.
                Message aLightMessage = new Message();
                aLightMessage.setMessageId(eventMsg.getMessageId());
                aLightMessage.setIsContentLoaded(0);

                int aMessagePosition = theMessages.indexOf(aLightMessage);

                if (aMessagePosition > -1)
                {
                    aMsg = theMessages.get(aMessagePosition);

                    String aRemoveFromFolderId = aMsg.getMsgFolderId();

                    // The trash test uses the folder id sent by the server, before any local
                    // events move the message. A message arriving in trash gets a move-to-trash
                    // update that clears snoozing, and its notification is dropped.
                    if (aRemoveFromFolderId.equals(aTrashFolderId))
                    {
                        aUpdateMessagesList.add(createMoveToTrashContentProviderOperation(aRemoveFromFolderId, aMsg.getMessageId(), aMsg.getDateReceived()));
                        aRemoveNotification.add(aMsg.getMessageId());
                    }

                    // Locally recorded, not yet synced changes are replayed on the incoming copy
                    // so the server version does not undo them.
                    applyLocalEventOnMessage(aMsg, eventWrapper);

                    MessageEngine aMessageEngine = new MessageEngine(Mail2WorldApplication.getAppContext());

                    long aDate = aMessageEngine.getOldestMessageReceiveDateForFolderById(aMsg.getMsgFolderId());
                    Message aCachedMessage = aMessageEngine.getCachedMessageById(aMsg.getMessageId());

                    //If the message is not older than the oldest message in the folder and is not cached, we want to insert it to the DB.
                    if (aMsg.getDateReceived() >= aDate && aCachedMessage == null)
                    {
                        MessagesUtils.initLowCaseValues(aMsg);
                        aInsertMessagesList.add(aMsg);
                    }
                }
                else
                {
                    // The event names a message the server did not include in this batch, so its
                    // metadata is requested separately for the same account.
                    MessageEngine aMessageEngine = new MessageEngine(Mail2WorldApplication.getAppContext());
                    aMessageEngine.getMetadataOfMessage(Mail2WorldApplication.getAppContext(), theEmail, theToken, theMemberId, eventMsg.getMessageId());
                }
            }
            else if (aMsg != null)
            {
                switch (eventMsg.getEventId())
                {
                    case EVENT_TYPE_REMOVE_MESSAGE:
                        // A remove event does not delete the row. It marks the message as moving
                        // and no longer snoozed, and its notification is cancelled.
                        aUpdateMessagesList.add(createRemoveMessageContentProviderOperation(aMsg.getMessageId()));
                        aRemoveNotification.add(aMsg.getMessageId());
                        break;
                    case EVENT_TYPE_REPLIED_MESSAGE:
                        aUpdateMessagesList.add(createChangeReplyFlagContentProviderOperation(eventMsg.getEventValue(), aMsg.getMessageId()));
                        break;
                    case EVENT_TYPE_FORWARDED_MESSAGE:
                        aUpdateMessagesList.add(createForwardedFlagContentProviderOperation(eventMsg.getEventValue(), aMsg.getMessageId()));
                        break;
                    case EVENT_TYPE_READ_MESSAGE:
                        // The read operation adds the id to the notification list itself when the
                        // value is "0", meaning read.
                        aUpdateMessagesList.add(createChangeReadFlagContentProviderOperation(eventMsg.getEventValue(), aMsg.getMessageId(), aRemoveNotification));
                        break;
                    case EVENT_TYPE_FLAGGED_MESSAGE:
                        aUpdateMessagesList.add(createUpdateFlagContentProviderOperation(eventMsg.getEventValue(), aMsg.getMessageId()));
                        break;
                    case EVENT_TYPE_MOVE_MESSAGE:
                        String aMoveToFolderId = eventMsg.getEventValue();

                        // A move to the trash folder also clears snoozing and cancels the
                        // notification. Any other target only changes the folder id.
                        if (aMoveToFolderId.equals(aTrashFolderId))
                        {
                            aUpdateMessagesList.add(createMoveToTrashContentProviderOperation(aMoveToFolderId, aMsg.getMessageId(), aMsg.getDateReceived()));
                            aRemoveNotification.add(aMsg.getMessageId());
                        }
                        else
                        {
                            aUpdateMessagesList.add(createMoveToContentProviderOperation(aMoveToFolderId, aMsg.getMessageId()));
                        }
                        break;
                }
            }

            // These in-memory changes reach the database only for messages that are in
            // aInsertMessagesList. Update operations carry their own DateUpdated value.
            if (aMsg != null)
            {
                aMsg.setDateUpdated(Utils.getCurrentTimeStamp());
                aMsg.setIsFullLoaded(false);
            }

            // Each pass adds at most one entry to each list, so testing for exactly 50 flushes
            // every full batch. For example, the 50th queued insert is written and the list
            // restarts empty.
            if (aInsertMessagesList.size() == 50)
            {
                messageWrapper.insertOrReplaceAsActiveMessages(aInsertMessagesList, 50);
                aInsertMessagesList.clear();
            }

            if (aUpdateMessagesList.size() == 50)
            {
                messageWrapper.updateWithoutBigFields(aUpdateMessagesList);
                aUpdateMessagesList.clear();
            }
        }

        // Sent once for the whole batch and before the final flush. The list may be empty or hold
        // the same id more than once, for example when a message is both read and removed.
        CancelNotificationService.sendCancelNotificationIntent(Mail2WorldApplication.getAppContext(), theMemberId, aRemoveNotification);

        // Writes whatever is left over when the event count is not a multiple of 50.
        if (aInsertMessagesList.size() != 0)
        {
            messageWrapper.insertOrReplaceAsActiveMessages(aInsertMessagesList, 50);
            aInsertMessagesList.clear();
        }

        if (aUpdateMessagesList.size() != 0)
        {
            messageWrapper.updateWithoutBigFields(aUpdateMessagesList);
            aUpdateMessagesList.clear();
        }
    }

    /**
     * Replays the locally stored events for one message in the order getAllByMessageId returns
     * them, so a later event of the same kind overwrites an earlier one. Only read, flag and move
     * events change the message; all others are ignored.
     */
    private void applyLocalEventOnMessage(Message theMessage, LocalSyncEventDBWrapper theEventWrapper)
    {
        ArrayList<LocalSyncEvent> aLocalSyncEvents = theEventWrapper.getAllByMessageId(theMessage.getMessageId());

        for (LocalSyncEvent aEvent : aLocalSyncEvents)
        {
            switch (aEvent.getEventId())
            {
                case EVENT_TYPE_READ_MESSAGE:
                    // Same convention as the server events: a value of "0" sets read to true.
                    boolean aIsRead = aEvent.getEventValue().equals(EVENT_VALUE_NEGATIVE);
                    theMessage.setIsRead(aIsRead);
                    break;
                case EVENT_TYPE_FLAGGED_MESSAGE:
                    String aFlagColor = MessageFlagUtils.getFlagColor(aEvent.getEventValue());
                    // An empty colour from MessageFlagUtils means the message counts as unflagged.
                    boolean isFlagged = !"".equals(aFlagColor);
                    theMessage.setColorFlag(aFlagColor);
                    theMessage.setIsFlagged(isFlagged);
                    break;
                case EVENT_TYPE_MOVE_MESSAGE:
                    theMessage.setMsgFolderId(aEvent.getEventValue());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Finds the member's trash folder by the name "Deleted Items" and returns an empty string when
     * no such folder exists locally.
     */
    private String getTrashFolderId(long theMemberId)
    {
        FolderDBWrapper aFolderDBWrapper = new FolderDBWrapper();
        Folder aFolder = aFolderDBWrapper.getByFolderName(theMemberId, "Deleted Items");

        return aFolder != null
                ? aFolder.getFolderId()
                : "";
    }

    /**
     * Adds the current timestamp under DateUpdated. The builder is changed in place, so callers
     * can ignore the returned reference.
     */
    private ContentProviderOperation.Builder addDateUpdated(ContentProviderOperation.Builder theUpdateBuilder)
    {
        theUpdateBuilder.withValue(DBConstants.MessageFields.DateUpdated.toString(), Utils.getCurrentTimeStamp());

        return theUpdateBuilder;
    }

    /**
     * Builds one update setting IsForwarded, true only for the value "1". The selection matches
     * MessageId against the lower-cased id, like every builder below.
     */
    private ContentProviderOperation createForwardedFlagContentProviderOperation(String theEventValue, String theMessageId)
    {
        boolean aIsForwarded = theEventValue.equals(EVENT_VALUE_POSITIVE);

        ContentProviderOperation.Builder aBuilder = ContentProviderOperation.newUpdate(DataBaseContentProvider.MESSAGE_CONTENT_URI)
                .withSelection(DBConstants.MessageFields.MessageId + "=?", new String[]{theMessageId.toLowerCase()})
                .withValue(DBConstants.MessageFields.IsForwarded.toString(), aIsForwarded);

        addDateUpdated(aBuilder);

        return aBuilder.build();
    }

    /**
     * Builds an update that only changes the message's folder id, plus DateUpdated.
     */
    private ContentProviderOperation createMoveToContentProviderOperation(String theMessageFolderIdEventValue, String theMessageId)
    {
        ContentProviderOperation.Builder aBuilder = ContentProviderOperation.newUpdate(DataBaseContentProvider.MESSAGE_CONTENT_URI)
                .withSelection(DBConstants.MessageFields.MessageId + "=?", new String[]{theMessageId.toLowerCase()})
                .withValue(DBConstants.MessageFields.MsgFolderId.toString(), theMessageFolderIdEventValue);

        addDateUpdated(aBuilder);

        return aBuilder.build();
    }

    /**
     * Besides the folder change, it clears IsSnoozed and sets DateSnoozed to the receive date, so
     * a message moved to trash leaves the snoozed state.
     */
    private ContentProviderOperation createMoveToTrashContentProviderOperation(String theMessageFolderIdEventValue, String theMessageId, long theDateReceived)
    {
        ContentProviderOperation.Builder aBuilder = ContentProviderOperation.newUpdate(DataBaseContentProvider.MESSAGE_CONTENT_URI)
                .withSelection(DBConstants.MessageFields.MessageId + "=?", new String[]{theMessageId.toLowerCase()})
                .withValue(DBConstants.MessageFields.MsgFolderId.toString(), theMessageFolderIdEventValue)
                .withValue(DBConstants.MessageFields.IsSnoozed.toString(), false)
                .withValue(DBConstants.MessageFields.DateSnoozed.toString(), theDateReceived);

        addDateUpdated(aBuilder);

        return aBuilder.build();
    }

    /**
     * Marks the row as moving and unsnoozed instead of deleting it, so the row stays in the table
     * after this update.
     */
    private ContentProviderOperation createRemoveMessageContentProviderOperation(String theMessageId)
    {
        ContentProviderOperation.Builder aBuilder = ContentProviderOperation.newUpdate(DataBaseContentProvider.MESSAGE_CONTENT_URI)
                .withSelection(DBConstants.MessageFields.MessageId + "=?", new String[]{theMessageId.toLowerCase()})
                .withValue(DBConstants.MessageFields.IsMsgMoving.toString(), true)
                .withValue(DBConstants.MessageFields.IsSnoozed.toString(), false);

        addDateUpdated(aBuilder);

        return aBuilder.build();
    }

    /**
     * Builds one update setting IsReplied, true only for the value "1".
     */
    private ContentProviderOperation createChangeReplyFlagContentProviderOperation(String theEventValue, String theMessageId)
    {
        boolean aIsReplied = theEventValue.equals(EVENT_VALUE_POSITIVE);

        ContentProviderOperation.Builder aBuilder = ContentProviderOperation.newUpdate(DataBaseContentProvider.MESSAGE_CONTENT_URI)
                .withSelection(DBConstants.MessageFields.MessageId + "=?", new String[]{theMessageId.toLowerCase()})
                .withValue(DBConstants.MessageFields.IsReplied.toString(), aIsReplied);

        addDateUpdated(aBuilder);

        return aBuilder.build();
    }

    /**
     * Builds one update setting IsRead. The value "0" means read and also appends the id to the
     * caller's notification-cancel list, which this method changes.
     */
    private ContentProviderOperation createChangeReadFlagContentProviderOperation(String theEventValue, String theMessageId, ArrayList<String> theRemoveNotification)
    {
        boolean aIsRead = theEventValue.equals(EVENT_VALUE_NEGATIVE);

        if (aIsRead)
        {
            theRemoveNotification.add(theMessageId);
        }

        ContentProviderOperation.Builder aBuilder = ContentProviderOperation.newUpdate(DataBaseContentProvider.MESSAGE_CONTENT_URI)
                .withSelection(DBConstants.MessageFields.MessageId + "=?", new String[]{theMessageId.toLowerCase()})
                .withValue(DBConstants.MessageFields.IsRead.toString(), aIsRead);

        addDateUpdated(aBuilder);

        return aBuilder.build();
    }

    /**
     * Turns the flag value into a colour through MessageFlagUtils and sets IsFlagged to whether
     * that colour is non-empty. For example, a value mapping to "" stores an empty colour with
     * IsFlagged false.
     */
    private ContentProviderOperation createUpdateFlagContentProviderOperation(String theEventValue, String theMessageId)
    {
        String aFlagColor = MessageFlagUtils.getFlagColor(theEventValue);
        boolean isFlagged = !"".equals(aFlagColor);

        ContentProviderOperation.Builder aBuilder = ContentProviderOperation.newUpdate(DataBaseContentProvider.MESSAGE_CONTENT_URI)
                .withSelection(DBConstants.MessageFields.MessageId + "=?", new String[]{theMessageId.toLowerCase()})
                .withValue(DBConstants.MessageFields.ColorFlag.toString(), aFlagColor)
                .withValue(DBConstants.MessageFields.IsFlagged.toString(), isFlagged);

        addDateUpdated(aBuilder);

        return aBuilder.build();
    }

    /**
     * Returns the queued, not yet flushed copy when one exists, otherwise the database row, and
     * null when neither has the id. The search through the pending list relies on Message.equals
     * matching a Message built from the id alone.
     */
    private Message getMessageFromDbOrFromFutureInsertedMessagesList(String theMessageId,
                                                                     ArrayList<Message> theFutureInsertedMessagesList,
                                                                     MessageDBWrapper theMessageDBWrapper)
    {
        Message aMsg = null;

        int aMessagePosition = theFutureInsertedMessagesList.indexOf(new Message(theMessageId));

        if (aMessagePosition >= 0)
        {
            aMsg = theFutureInsertedMessagesList.get(aMessagePosition);
        }
        else
        {
            aMsg = theMessageDBWrapper.getByID(theMessageId);
        }

        return aMsg;
    }

    /**
     * Builds an update that rewrites the flags, text fields and folder of an existing row, marks
     * it active with IsMsgActive 1, and stamps DateUpdated.
     */
    private ContentProviderOperation updateMessagesBaseValues(Message theMessage)
    {
        ContentProviderOperation.Builder aBuilder = ContentProviderOperation.newUpdate(DataBaseContentProvider.MESSAGE_CONTENT_URI)
                .withSelection(DBConstants.MessageFields.MessageId + "=?", new String[]{theMessage.getMessageId().toLowerCase()})
                .withValue(DBConstants.MessageFields.IsReplied.toString(), theMessage.getIsForwarded())
                .withValue(DBConstants.MessageFields.IsFlagged.toString(), theMessage.getIsFlagged())
                .withValue(DBConstants.MessageFields.ColorFlag.toString(), theMessage.getColorFlag())
                .withValue(DBConstants.MessageFields.IsReplied.toString(), theMessage.getIsReplied())
                .withValue(DBConstants.MessageFields.IsRead.toString(), theMessage.getIsRead())
                .withValue(DBConstants.MessageFields.Summary.toString(), theMessage.getSummary())
                .withValue(DBConstants.MessageFields.Subject.toString(), theMessage.getSubject())
                .withValue(DBConstants.MessageFields.SubjectLowerCase.toString(), theMessage.getSubjectLowerCase())
                .withValue(DBConstants.MessageFields.SubjectDisplayText.toString(), theMessage.getSubjectDisplayText())
                .withValue(DBConstants.MessageFields.PartBodyText.toString(), theMessage.getPartBodyText())
                .withValue(DBConstants.MessageFields.IsMsgActive.toString(), 1)
                .withValue(DBConstants.MessageFields.MsgFolderId.toString(), theMessage.getMsgFolderId());

        addDateUpdated(aBuilder);

        return aBuilder.build();
    }

    /**
     * Runs the initial load only when the account exists and its before-initial-sync time is later
     * than its after-initial-sync time. For example, before 1000 and after 0 runs it. A successful
     * run stores the current timestamp as the after time, so while that timestamp is later than
     * the before time, further calls return false.
     */
    public boolean initialSync(long theMemberId) throws CannotFetchMessagesBecauseOfResync
    {
        AccountEngine aEngine = new AccountEngine();
        Account aAccount = aEngine.getAccountByMemberId(theMemberId);

        if (aAccount != null && aAccount.getTimeBeforeInitialSync() > aAccount.getTimeAfterInitialSync())
        {
            return initialSynchronization(Mail2WorldApplication.getAppContext(), aAccount.getAccountEmail(), aAccount.getToken(), theMemberId, aAccount.getTimeBeforeInitialSync(), 0);
        }
        else
        {
            return false;
        }
    }

    /**
     * Sends the resync check before the network request; the CannotFetchMessagesBecauseOfResync
     * this method declares is passed on to the caller. A failed request returns false and leaves
     * the account's after-initial-sync time unchanged.
     */
    public boolean initialSynchronization(Context theContext, String theEmail, String theToken, long theMemberId, long theTimeBeforeSync, long theTimeAfterSync) throws CannotFetchMessagesBecauseOfResync
    {
        SynchronizationNetworkWrapper aSyncWrapper = new SynchronizationNetworkWrapper();

        ResyncUtils.checkAccountOnResync(theMemberId);

        if (aSyncWrapper.sendInitialSyncRequest(theContext, theEmail, theToken, theMemberId, theTimeBeforeSync, theTimeAfterSync))
        {
            ArrayList<Message> aMessages = aSyncWrapper.getMessages();

            // The shared counters are reset for each successful request, so they reflect only the
            // latest run.
            nTimeSum = 0;
            nCount = 0;

            // Each message goes through initMessageIfItNotInDB before the bulk insert, and the
            // time spent per message is added to nTimeSum.
            for (Message msg : aMessages)
            {
                long aTimeBefor = System.currentTimeMillis();

                MessagesUtils utils = new MessagesUtils();

                utils.initMessageIfItNotInDB(msg);

                long aTimeAfter = System.currentTimeMillis();

                nTimeSum += (aTimeAfter - aTimeBefor);
                nCount++;
            }

            MessageDBWrapper messageDBWrapper = new MessageDBWrapper();

            // Inserts the whole list in batches of 25, using the variant that also checks for a
            // resync.
            messageDBWrapper.insertOrReplaceAsActiveWithResyncChecking(aMessages, 25);

            MailboxEngine aMailBoxEngine = new MailboxEngine(theContext);

            // Marks the folder of every loaded message as no longer first-time. A folder holding
            // several messages is set once per message.
            for (Message aMessage : aMessages)
                aMailBoxEngine.setIsFirstTimeInFolder(aMessage.getMsgFolderId(), false);

            // Written only after the insert and folder updates, which is what makes initialSync
            // skip the account afterwards.
            new AccountEngine().setTimeAfterInitialSync(theMemberId, Utils.getCurrentTimeStamp());

            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Parses the wrapper's message sync id into a Long and returns null when the wrapper has none.
     * A non-numeric id throws NumberFormatException from Long.parseLong.
     */
    private Long getLastMessageSyncId(SynchronizationNetworkWrapper aRequest)
    {
        String idStringLastSync = aRequest.getIdLastSync();

        if (idStringLastSync != null)
        {
            return Long.parseLong(idStringLastSync);
        }
        else
        {
            return null;
        }
    }

    /**
     * Same parsing for the folder sync id, with the same null and NumberFormatException behaviour.
     */
    private Long getLastFolderSyncId(SynchronizationNetworkWrapper aRequest)
    {
        String idStringLastFolderSync = aRequest.getIdLastFolderSync();

        if (idStringLastFolderSync != null)
        {
            return Long.parseLong(idStringLastFolderSync);
        }
        else
        {
            return null;
        }
    }

    /**
     * Clears both the stored message events and the stored folder events for the member, so
     * nothing is left for applyLocalEventOnMessage to replay.
     */
    public void removeByMemberId(long theMemberId)
    {
        LocalSyncEventDBWrapper aEventWrapper = new LocalSyncEventDBWrapper();
        aEventWrapper.removeByMemberId(theMemberId);

        LocalSyncFolderEventDBWrapper aFolderWrapper = new LocalSyncFolderEventDBWrapper();
        aFolderWrapper.removeByMemberId(theMemberId);
    }
}
