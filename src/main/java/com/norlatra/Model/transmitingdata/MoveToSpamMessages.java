/*
 * Mutable carrier for a move-to-spam operation: a numeric operation id, the Message objects
 * involved, and a list of strings for messages from the send folder. The lists are stored and
 * returned by reference.
 */
package com.norlatra.Model.transmitingdata;

import com.norlatra.Model.Message;

import java.util.ArrayList;

public class MoveToSpamMessages {

    /**
     * Holds strings rather than Message objects; this class does not link its entries to
     * mMessages.
     */
    private ArrayList<String> mMessagesFromSendFolder;
    private ArrayList<Message> mMessages;
    /**
     * Plain long taken from the constructor or setOperationId, with no uniqueness or range check
     * here.
     */
    private long mOperationId;

    public MoveToSpamMessages(long operationId, ArrayList<String> messagesFromSendFolder, ArrayList<Message> messages) {
        this.mOperationId = operationId;
        this.mMessages = messages;
        this.mMessagesFromSendFolder = messagesFromSendFolder;
    }

    public ArrayList<Message> getMessages() {
        return mMessages;
    }

    public ArrayList<String> getMessagesFromSendFolder() {
        return mMessagesFromSendFolder;
    }

    public long getOperationId() {
        return mOperationId;
    }

    public void setMessages(ArrayList<Message> messages) {
        mMessages = messages;
    }

    public void setMessagesFromSendFolder(ArrayList<String> messagesFromSendFolder) {
        mMessagesFromSendFolder = messagesFromSendFolder;
    }

    public void setOperationId(long operationId) {
        mOperationId = operationId;
    }
}
