package com.norlatra.gcm.action.runnable;

import android.content.ContentValues;
import android.content.Intent;
import android.util.Log;

import com.norlatra.Adapters.MessagesSyncAdapter;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.AppDataEngine.MailboxEngine;
import com.norlatra.Model.AppDataEngine.MessageEngine;
import com.norlatra.Model.Folder;
import com.norlatra.Model.Message;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.Badge;
import com.norlatra.ToolsAndConstants.DBConstants;
import com.norlatra.ToolsAndConstants.Utils;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WAppSettingWrapper;
import com.norlatra.callback.IBackgroundChangeStatusMessageServiceCallback;
import com.norlatra.errors.CannotFetchMessagesBecauseOfResync;

import java.util.ArrayList;

public class DeletingRunnable extends BaseRunnable {

    private String m_strMessageId;
    private long m_nMemberId;

    public DeletingRunnable(
            String messageId,
            long memberId,
            IBackgroundChangeStatusMessageServiceCallback callback) {
        this.mCallback = callback;
        this.m_strMessageId = messageId;
        this.m_nMemberId = memberId;
    }

    private void deleteMessage(String messageId, Account account)
            throws CannotFetchMessagesBecauseOfResync {
        Message message = getMessageById(messageId, account);
        // An unavailable message counts as one failure and leaves the notification count and the
        // database untouched.
        if (message == null) {
            mCallback.cannotLoadSomeMessage(1);
            return;
        }
        ArrayList<String> arrMsgIDs = new ArrayList<>();
        arrMsgIDs.add(messageId);
        M2WAppSettingWrapper.setNotificationCount(Mail2WorldApplication.getAppContext(), 0);
        MessageEngine messageEngine = new MessageEngine(Mail2WorldApplication.getAppContext());

        MailboxEngine mailboxEngine = new MailboxEngine(Mail2WorldApplication.getAppContext());
        // The deleted folder is looked up before the background delete starts; the local move
        // below uses the folder found here.
        Folder deletedFolder =
                mailboxEngine.getDeletedFolderByMemberId(
                        Mail2WorldApplication.getAppContext(), account.getMemberId());

        messageEngine.deleteMessagesInBackground(
                Mail2WorldApplication.getAppContext(), account, message);
        // If the member has no deleted folder, the row keeps its current folder and only the
        // background delete happens.
        if (deletedFolder != null) {
            ContentValues cv = new ContentValues();
            cv.put(DBConstants.MessageFields.MsgFolderId.getColumnName(), deletedFolder.getFolderId());
            cv.put(DBConstants.MessageFields.DateUpdated.getColumnName(), Utils.getCurrentTimeStamp());
            // The update is keyed by message id and changes just the folder and the update
            // timestamp columns.
            mMessageDBWrapper.update(cv, message.getMessageId());
        }
    }

    @Override
    public void run() {
        AccountEngine accountEngine = new AccountEngine();
        Account account = accountEngine.getAccountByMemberId(m_nMemberId);
        if (account != null) {
            try {
                deleteMessage(m_strMessageId, account);
            } catch (CannotFetchMessagesBecauseOfResync e) {
                if (mCallback != null) {
                    mCallback.showToast(R.string.cannot_load_because_resync);
                }
            } catch (Exception e) {
                Log.e("DeletingRunnable", "Message deletion failed", e);
                if (mCallback != null) {
                    mCallback.cannotLoadSomeMessage(1);
                }
            }
            // Reached after success and after either caught failure, so the badge and the sync
            // broadcast follow every attempt.
            Badge.showBadge(Mail2WorldApplication.getAppContext());
            // Synchronize
            Intent sync_intent = new Intent(MessagesSyncAdapter.SYNCHRONIZATION_ACTION);
            Mail2WorldApplication.getAppContext().sendBroadcast(sync_intent);
            if (mCallback != null) {
                // Runs only when the account was found; with no account, the counter is not
                // reduced.
                mCallback.reduceTaskCounter();
            }
        }
    }
}
