/*
 * Saves a batch of fetched messages whatever their local state, merging each into its stored copy
 * when one exists and writing the results as active messages. It plugs into
 * BaseMessageSaver.saveMessagesToDB, which filters the batch, calls initMessage on each message,
 * then calls saveMessageToDB once.
 */
package com.norlatra.db.controller;

import com.norlatra.Model.Message;

import java.util.List;

public class AllMessagesSaver extends BaseMessageSaver {
    public AllMessagesSaver(String strFolderId) {
        super(strFolderId);
    }

    /**
     * Returns the stored message with server-side fields copied from the fetched one, so fields
     * not copied here keep their stored values. Returns null when nothing is stored under that id.
     */
    private Message assembleMessageFromDbIdItExist(Message curMsg) {
        Message msgCachedInDB = mMessageDBWrapper.getByID(curMsg.getMessageId());
        if (msgCachedInDB != null) {
            msgCachedInDB.setMemberId(curMsg.getMemberId());
            msgCachedInDB.setMsgFolderId(curMsg.getMsgFolderId());
            msgCachedInDB.setToEmail(curMsg.getToEmail());
            msgCachedInDB.setCC(curMsg.getCC());
            msgCachedInDB.setBCC(curMsg.getBCC());
            msgCachedInDB.setIsRead(curMsg.getIsRead());
            msgCachedInDB.setDateReceived(curMsg.getDateReceived());
            // Compares the stored snooze date with the just-copied received date. Example: snooze
            // 1000 with received 1005 differs by 5, so it becomes 1005, while snooze 5000 with
            // received 1000 is kept.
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

    @Override
    public Message initMessage(Message curMsg, long currentTimeStamp) {
        Message cachedMessage = assembleMessageFromDbIdItExist(curMsg);
        if (cachedMessage != null) curMsg = cachedMessage;
        mMessagesUtils.initMessageIfItNotInDB(curMsg);
        curMsg.setDateUpdated(currentTimeStamp);
        return curMsg;
    }

    @Override
    public void saveMessageToDB(List<Message> messagesToSave) {
        mMessageDBWrapper.insertOrReplaceAsActiveMessages(messagesToSave, 25);
    }
}
