package com.norlatra.gcm.action.runnable;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Account;
import com.norlatra.Model.Message;
import com.norlatra.ToolsAndConstants.StorageUtils;
import com.norlatra.Wrappers.DBWrappers.MessageDBWrapper;
import com.norlatra.Wrappers.NetworkWrappers.MessageNetworkWrapper;
import com.norlatra.callback.IBackgroundChangeStatusMessageServiceCallback;
import com.norlatra.errors.CannotFetchMessagesBecauseOfResync;
import com.norlatra.utils.MessagesUtils;
import com.norlatra.utils.ResyncUtils;

/**
 * Base for message actions. Subclasses set mCallback themselves; this constructor only creates the
 * DB wrapper.
 */
public abstract class BaseRunnable implements Runnable {

    protected MessageDBWrapper mMessageDBWrapper;
    protected IBackgroundChangeStatusMessageServiceCallback mCallback;

    public BaseRunnable() {
        mMessageDBWrapper = new MessageDBWrapper();
    }

    private Message loadMessageFromServer(final String messageId, final Account account)
            throws CannotFetchMessagesBecauseOfResync {
        // 1. check on Resync
        // 2. call networkWrapper to load Requested message
        // 3. init message
        // 4. set message loaded
        // 5. try to insert or replace to DB
        // 6. return result
        ResyncUtils.checkAccountOnResync(account.getMemberId());
        MessagesUtils messagesUtils = new MessagesUtils();
        MessageNetworkWrapper networkWrapper = new MessageNetworkWrapper();
        if (networkWrapper.sendMessageDetailsRequest(
                Mail2WorldApplication.getAppContext(),
                messageId,
                account.getAccountEmail(),
                account.getToken(),
                account.getMemberId(),
                false,
                false)) {
            // Resync is checked again after the request returns, so a message fetched while a
            // resync began is not written to the DB.
            ResyncUtils.checkAccountOnResync(account.getMemberId());
            Message message = networkWrapper.getRequestedMessage();
            messagesUtils.initMessage(message);
            // The message is marked loaded before it is stored, so the saved row records that its
            // content is present.
            message.setIsContentLoaded(1);
            mMessageDBWrapper.insertOrReplace(message);
            return message;
        }
        // null means the request failed. Callers handle it the same way as a message that is not
        // found.
        return null;
    }

    public Message getMessageById(final String messageId, final Account account)
            throws CannotFetchMessagesBecauseOfResync {
        // 1. try to find message in DB
        // 2. if message found - return message
        // 3. if there is not enough space free on device - return null;
        // 4. load message from server - return
        Message message = mMessageDBWrapper.getByID(messageId);
        if (message != null) {
            return message;
        } else if (StorageUtils.isInternalStorageSpaceRunningOut()) {
            return null;
        }
        return loadMessageFromServer(messageId, account);
    }
}
