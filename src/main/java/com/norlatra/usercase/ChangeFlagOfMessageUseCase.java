/*
 * Applies one flag type to a set of messages through MessageEngine, as a use case whose single
 * emitted value is always null.
 */
package com.norlatra.usercase;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.AppDataEngine.MessageEngine;
import com.norlatra.Model.Message;

public class ChangeFlagOfMessageUseCase extends AbstractUseCase {

    private final Message[] mMessages;
    private final MessageEngine.MessageFlagType mMessageFlagType;

    public ChangeFlagOfMessageUseCase(MessageEngine.MessageFlagType type, Message... msg) {

        this.mMessages = msg;
        this.mMessageFlagType = type;
    }

    @Override
    public Object action() {

        MessageEngine messageEngine = new MessageEngine(Mail2WorldApplication.getAppContext());

        // Runs before the flag change itself, and both calls get the same type and messages.
        messageEngine.setSearchMessageInChangeFlaggedStatusProcess(Mail2WorldApplication.getAppContext(), mMessageFlagType, mMessages);
        messageEngine.changeMessageFlaggedStatus(Mail2WorldApplication.getAppContext(), mMessageFlagType, mMessages);

        return null;
    }
}
