/*
 * Runs the shared save flow for message batches. saveMessagesToDB drops messages that have a local
 * sync event, lets the subclass prepare each remaining one through initMessage with one shared
 * timestamp, then hands the list to the subclass's saveMessageToDB and returns it. The account's
 * resync state is checked before and after preparing, and CannotFetchMessagesBecauseOfResync is
 * thrown instead of saving when the account needs resync.
 */
package com.norlatra.db.controller;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.LocalSyncEvent;
import com.norlatra.Model.Message;
import com.norlatra.ToolsAndConstants.Utils;
import com.norlatra.Wrappers.DBWrappers.LocalSyncEventDBWrapper;
import com.norlatra.Wrappers.DBWrappers.MessageDBWrapper;
import com.norlatra.errors.CannotFetchMessagesBecauseOfResync;
import com.norlatra.utils.Log;
import com.norlatra.utils.MessagesUtils;

import java.util.ArrayList;
import java.util.List;

abstract public class BaseMessageSaver implements IMessageSaver {
    protected MessageDBWrapper mMessageDBWrapper = new MessageDBWrapper();
    private final LocalSyncEventDBWrapper mLocalSyncEventDBWrapper = new LocalSyncEventDBWrapper();
    protected MessagesUtils mMessagesUtils = new MessagesUtils();

    protected String mStrFolderId;

    public BaseMessageSaver(String strFolderId) {
        this.mStrFolderId = strFolderId;
    }

    abstract public Message initMessage(Message curMsg, long currentTimeStamp);

    /**
     * Returns false when a local sync event with the same message id exists, so such messages are
     * left out of the batch.
     */
    public boolean isMessageCanBeUpdated(Message curMsg) {
        ArrayList<LocalSyncEvent> localSyncEvents = mLocalSyncEventDBWrapper.getAllByMessageId(curMsg.getMessageId());
        if (alreadyExist(localSyncEvents, curMsg)) return false;
        else return true;
    }

    abstract public void saveMessageToDB(List<Message> messagesToSave);

    private boolean alreadyExist(ArrayList<LocalSyncEvent> localSyncEvents, Message curMsg) {
        for (LocalSyncEvent locEvent : localSyncEvents) {
            Log.d("delete_last", "locEvent id : " + locEvent.getMessageId());
            if (curMsg.getMessageId().equals(locEvent.getMessageId())) {
                return true;
            }
        }
        return false;
    }

    private void checkAccountOnResync(long memberId) {
        if (memberId != -1 && (Mail2WorldApplication.getResyncUserManager().isAccountNeedResync(memberId))) {
            throw new CannotFetchMessagesBecauseOfResync();
        }
    }

    /**
     * Only the first message's member id is used for the whole batch. A null or empty list gives
     * -1, which makes checkAccountOnResync skip the check.
     */
    private long getMemberId(List<Message> messages) {
        if (messages != null && messages.size() > 0) {
            return messages.get(0).getMemberId();
        } else {
            return -1;
        }
    }

    @Override
    public List<Message> saveMessagesToDB(List<Message> messages) {
        long memberId = getMemberId(messages);

        checkAccountOnResync(memberId);

        ArrayList<Message> messagesToSave = new ArrayList<>();
        long currentTimeStamp = Utils.getCurrentTimeStamp();
        for (int i = 0; i < messages.size(); i++) {
            Message curMsg = messages.get(i);
            if (isMessageCanBeUpdated(curMsg)) {
                messagesToSave.add(initMessage(curMsg, currentTimeStamp));
            }
        }
        // Checked again because preparing the batch reads the database per message. An account
        // flagged for resync in the meantime throws here, before anything is written.
        checkAccountOnResync(memberId);

        saveMessageToDB(messagesToSave);
        return messagesToSave;
    }
}
