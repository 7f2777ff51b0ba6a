/*
 * Mutable carrier that groups a draft Message, a flag for saving it with attachments, and a
 * MessageEngine.SendingMessageActionType. The constructor and setters store the values as given,
 * so the message and the action type may be null, while the boolean cannot be.
 */
package com.norlatra.Model.transmitingdata;

import com.norlatra.Model.AppDataEngine.MessageEngine;
import com.norlatra.Model.Message;

public class PrepareDraftMessageData {
    private Message mMessage;
    private boolean isSaveWithAttachment;
    /**
     * Type declared inside MessageEngine; this class only stores it and hands it back.
     */
    private MessageEngine.SendingMessageActionType mSendMsgActionType;

    public PrepareDraftMessageData(Message message, boolean isSaveWithAttachment, MessageEngine.SendingMessageActionType sendMsgActionType) {
        mMessage = message;
        this.isSaveWithAttachment = isSaveWithAttachment;
        mSendMsgActionType = sendMsgActionType;
    }

    public Message getMessage() {
        return mMessage;
    }

    public MessageEngine.SendingMessageActionType getSendMsgActionType() {
        return mSendMsgActionType;
    }

    public boolean isSaveWithAttachment() {
        return isSaveWithAttachment;
    }

    public void setMessage(Message message) {
        mMessage = message;
    }

    public void setSaveWithAttachment(boolean saveWithAttachment) {
        isSaveWithAttachment = saveWithAttachment;
    }

    public void setSendMsgActionType(MessageEngine.SendingMessageActionType sendMsgActionType) {
        mSendMsgActionType = sendMsgActionType;
    }
}
