/*
 * Marks a batch of messages as read for one member. run looks up the account, resets the stored
 * notification count and walks the ids. Each message comes from the local database or, failing
 * that, from the server; it is flagged read, saved, and sent to MessageEngine for the background
 * status change. Two fields carry results out of the loop: the folder of the last message loaded,
 * which goes into the final broadcast, and a flag that is cleared when any message can't be
 * loaded. The badge refresh, the broadcast and the task-counter decrement follow.
 */
package com.norlatra.gcm.action.runnable;

import android.content.Intent;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.AppDataEngine.MessageEngine;
import com.norlatra.Model.Message;
import com.norlatra.Services.GcmService;
import com.norlatra.ToolsAndConstants.Badge;
import com.norlatra.ToolsAndConstants.Utils;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WAppSettingWrapper;
import com.norlatra.Wrappers.DBWrappers.MessageDBWrapper;
import com.norlatra.callback.IBackgroundChangeStatusMessageServiceCallback;
import com.norlatra.errors.CannotFetchMessagesBecauseOfResync;
import com.norlatra.utils.MessagesUtils;

import java.util.ArrayList;

public class ChangeReadStatusRunnable extends BaseRunnable {

    private ArrayList<String> arrMessagesId;
    private long m_nMemberId;
    /**
     * Overwritten by each message that loads, so it ends as the folder of the last one; it stays
     * empty if none loaded.
     */
    private String mMessageFolderId = "";
    /**
     * Only ever set to false; once a message fails, it stays false for the rest of the run.
     */
    private boolean isProcessAllMessages = true;

    public ChangeReadStatusRunnable(
            final ArrayList<String> arrMessagesId,
            long nMemberId,
            IBackgroundChangeStatusMessageServiceCallback callback) {
        this.arrMessagesId = arrMessagesId;
        m_nMemberId = nMemberId;
        this.mCallback = callback;
    }

    private void changeMultipleMessageReadStatus(
            ArrayList<String> messagesId, Account account) {
        MessageDBWrapper messageDBWrapper = new MessageDBWrapper();
        MessagesUtils messagesUtils = new MessagesUtils();
        for (String messageId : messagesId) {
            try {
                loadMessageAndChangeReadStatus(
                        messageId, account, messagesUtils, messageDBWrapper);
            } catch (CannotFetchMessagesBecauseOfResync e) {
                MessageEngine messageEngine =
                        new MessageEngine(Mail2WorldApplication.getAppContext());
                messageEngine.createLocalEventOfChangeReadStatusOfMessage(
                        account, true, messageId);
            }
        }
    }

    private void loadMessageAndChangeReadStatus(
            String messageId,
            Account account,
            MessagesUtils messagesUtils,
            MessageDBWrapper messageDBWrapper)
            throws CannotFetchMessagesBecauseOfResync {

        // Returns null when the message is not stored and free storage is low, or when the server
        // request fails.
        Message message = getMessageById(messageId, account);
        if (message != null) {
            mMessageFolderId = message.getMsgFolderId();
            message.setIsRead(true);
            // The read flag is set before initMessage, and the update timestamp is set after it,
            // before the row is replaced.
            messagesUtils.initMessage(message);
            message.setDateUpdated(Utils.getCurrentTimeStamp());
            messageDBWrapper.insertOrReplace(message);

            MessageEngine messageEngine =
                    new MessageEngine(Mail2WorldApplication.getAppContext());
            // Each message is sent on its own as a one-element array, inside the loop.
            messageEngine.changeMultipleMessageReadStatusInBackground(
                    Mail2WorldApplication.getAppContext(), account, true, new Message[]{message});
        } else {
            isProcessAllMessages = false;
        }
    }

    @Override
    public void run() {
        AccountEngine accountEngine = new AccountEngine();
        Account account = accountEngine.getAccountByMemberId(m_nMemberId);
        // With no account for the member id, nothing runs, including the task-counter decrement.
        if (account != null) {
            M2WAppSettingWrapper.setNotificationCount(Mail2WorldApplication.getAppContext(), 0);
            changeMultipleMessageReadStatus(arrMessagesId, account);
            if (!isProcessAllMessages) {
                // Reports the size of the whole batch, not the number that failed: with 5 ids and
                // 1 missing, it reports 5.
                mCallback.cannotLoadSomeMessage(arrMessagesId.size());
            }
            Badge.showBadge(Mail2WorldApplication.getAppContext());
            Intent intent = new Intent(GcmService.GCM_ACTION);
            intent.putExtra(
                    "BROADCAST_KEY_TYPE", "BROADCAST_TYPE_COMMAND_NEW");
            // Folder of the last message loaded, or "" when none loaded.
            intent.putExtra("BROADCAST_KEY_FOLDER_ID", mMessageFolderId);
            Mail2WorldApplication.getAppContext().sendBroadcast(intent);
            if (mCallback != null) {
                mCallback.reduceTaskCounter();
            }
        }
    }
}
