/*
 * Saves only messages that are not yet stored as active. A message is kept when it has no local
 * sync event and either has no stored copy or has one whose active flag is not above zero. Kept
 * messages are merged into any stored copy, stamped with the batch timestamp and written through
 * the database wrapper's resync-checking insert.
 */
package com.norlatra.db.controller;

import com.norlatra.Model.Message;

import java.util.List;

public class OnlyNewMessagesSaver extends BaseMessageSaver {
    public OnlyNewMessagesSaver(String strFolderId) {
        super(strFolderId);
    }

    /**
     * Within saveMessagesToDB only an inactive stored copy can reach here. That copy is returned
     * with the fetched message's fields copied over, or null is returned when none is stored.
     */
    private Message assembleMessageFromDbIfExist(Message curMsg) {
        Message msgCachedInDB = mMessageDBWrapper.getByID(curMsg.getMessageId());
        if (msgCachedInDB != null) {
            msgCachedInDB.setMemberId(curMsg.getMemberId());
            msgCachedInDB.setMsgFolderId(curMsg.getMsgFolderId());
            msgCachedInDB.setToEmail(curMsg.getToEmail());
            msgCachedInDB.setCC(curMsg.getCC());
            msgCachedInDB.setBCC(curMsg.getBCC());
            msgCachedInDB.setIsRead(curMsg.getIsRead());
            msgCachedInDB.setDateReceived(curMsg.getDateReceived());
            // Uses the same rule as the full saver: an unset snooze (-1), or one within 10 of the
            // new received date, moves to that date.
            if (msgCachedInDB.getDateSnoozed() == -1 || Math.abs(msgCachedInDB.getDateReceived() - msgCachedInDB.getDateSnoozed()) < 10) {
                msgCachedInDB.setDateSnoozed(curMsg.getDateReceived());
            }
            msgCachedInDB.setHasAttachment(curMsg.getHasAttachment());
            msgCachedInDB.setIsForwarded(curMsg.getIsForwarded());
            msgCachedInDB.setIsReplied(curMsg.getIsReplied());
            msgCachedInDB.setIsFlagged(curMsg.getIsFlagged());
            msgCachedInDB.setColorFlag(curMsg.getColorFlag());
            msgCachedInDB.setPriority(curMsg.getPriority());
            msgCachedInDB.setPartBodyText(curMsg.getPartBodyText());
            msgCachedInDB.setIsRequestReceipt(curMsg.getIsRequestReceipt());
            msgCachedInDB.setIsRequestDeliveryReceipt(curMsg.getIsRequestDeliveryReceipt());
            curMsg = msgCachedInDB;
        } else {
            curMsg = null;
        }
        return curMsg;
    }

    private boolean isMessageAlreadyInDB(Message message) {
        Message existingMessage = mMessageDBWrapper.getByID(message.getMessageId());

        return existingMessage != null && existingMessage.getIsMsgActive() > 0;
    }

    @Override
    public Message initMessage(Message curMsg, long currentTimeStamp) {
        Message cachedMessage = assembleMessageFromDbIfExist(curMsg);
        if (cachedMessage != null) curMsg = cachedMessage;
        mMessagesUtils.initMessageIfItNotInDB(curMsg);
        curMsg.setDateUpdated(currentTimeStamp);
        return curMsg;
    }

    @Override
    public boolean isMessageCanBeUpdated(Message curMsg) {
        // Example: a message stored with active flag 1 is skipped, while one stored with 0, or not
        // stored at all, is kept if it has no local sync event.
        return super.isMessageCanBeUpdated(curMsg) && !isMessageAlreadyInDB(curMsg);
    }

    @Override
    public void saveMessageToDB(List<Message> messagesToSave) {
        mMessageDBWrapper.insertOrReplaceAsActiveWithResyncChecking(messagesToSave, 25);
    }
}
