/*
 * Marks a list of messages read or unread through MessageEngine and emits the Boolean that its
 * background status change returns.
 */
package com.norlatra.usercase;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.AppDataEngine.MessageEngine;
import com.norlatra.Model.Message;

import java.util.List;

public class ChangeReadStatusOfMessages extends AbstractUseCase<Boolean> {

    private final List<Message> mMessages;
    private final boolean mStatus;

    public ChangeReadStatusOfMessages(List<Message> messages, boolean isMark) {

        this.mMessages = messages;
        this.mStatus = isMark;
    }

    @Override
    public Boolean action() {

        MessageEngine messageEngine = new MessageEngine(Mail2WorldApplication.getAppContext());

        // The engine calls take an array, so the list is copied into one of matching size; an
        // empty list yields an empty array.
        Message[] messages = this.mMessages.toArray(new Message[this.mMessages.size()]);

        // Called before the status change, with the same status and messages.
        messageEngine.setSearchMessageChangeReadStatusProcess(Mail2WorldApplication.getAppContext(), this.mStatus, messages);

        return messageEngine.changeMultipleMessageReadStatusInBackground(Mail2WorldApplication.getAppContext(), this.mStatus, messages);
    }
}
