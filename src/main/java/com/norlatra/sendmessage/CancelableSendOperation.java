/*
 * Moves a composed message into the sender's Outbox, saves it locally and hands its id to
 * SendMessagesService. SendMessageQueue posts it with a delay, and the getters let that queue
 * rebuild a draft from the same message and attachment lists when the send is undone. In run, the
 * folder, the action type and a one-line preview text are set before the outbox save. After the
 * save, the message is swapped for the engine's current message, whose id goes to the service.
 */
package com.norlatra.sendmessage;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.AppDataEngine.MailboxEngine;
import com.norlatra.Model.AppDataEngine.MessageEngine;
import com.norlatra.Model.Attachment;
import com.norlatra.Model.Folder;
import com.norlatra.Model.Message;

import java.util.List;

public class CancelableSendOperation implements Runnable {

    private List<Attachment> mArrAttachedFiles, mArrOrigAttachments;
    private List<Attachment> mArrM2WDriveAttachments;
    private Message mMessage;
    private final String mActionType;

    public CancelableSendOperation(Message message, List<Attachment> attachedFiles, List<Attachment> origAttachments, List<Attachment> m2wDriveAttachments, String actionType) {

        mMessage = message;
        mArrAttachedFiles = attachedFiles;
        mArrOrigAttachments = origAttachments;
        mArrM2WDriveAttachments = m2wDriveAttachments;
        mActionType = actionType;
    }

    public List<Attachment> getArrAttachedFiles() {
        return mArrAttachedFiles;
    }

    public List<Attachment> getArrM2WDriveAttachments() {
        return mArrM2WDriveAttachments;
    }

    public List<Attachment> getArrOrigAttachments() {
        return mArrOrigAttachments;
    }

    public Message getMessage() {
        return mMessage;
    }

    @Override
    public void run() {

        AccountEngine accountEngine = new AccountEngine();
        MessageEngine messageEngine = new MessageEngine(Mail2WorldApplication.getAppContext());
        MailboxEngine mailBoxEngine = new MailboxEngine(Mail2WorldApplication.getAppContext());

        // The account is found by the sender's lowercase address. If none matches, the folder id
        // keeps its old value, but the folder name is still set to Outbox.
        Account account = accountEngine.getAccountByEmail(mMessage.getFromEmailLowerCase());
        if (account != null) {
            Folder outboxFolder = mailBoxEngine.getOutboxFolderByMemberId(Mail2WorldApplication.getAppContext(), account.getMemberId());

            mMessage.setMsgFolderId(outboxFolder.getFolderId());
        }
        mMessage.setFolderName("Outbox");
        mMessage.setSendActionType(mActionType);

        String strBodyText = mMessage.getBodyText();
        // For bodies of 200 or more characters, substring(0, 199) keeps indexes 0 to 198, which is
        // 199 characters. The text is trimmed before line breaks are replaced, so "a\r\nb" becomes
        // "a\r b" and then "a b".
        if (strBodyText.length() >= 200) {
            mMessage.setTrimPartBodyText(strBodyText.substring(0, 199).trim().replaceAll("\n", " ").replaceAll("\r", ""));
        } else {
            mMessage.setTrimPartBodyText(strBodyText.trim().replaceAll("\n", " ").replaceAll("\r", ""));
        }

        // save message to outbox
        messageEngine.saveMessageToOutboxBeforeSendToDB(Mail2WorldApplication.getAppContext(), mMessage, mArrAttachedFiles, mArrOrigAttachments, mArrM2WDriveAttachments);

        // The id sent below comes from the message the engine reports as current after the save,
        // not from the object this operation was built with.
        mMessage = messageEngine.getCurrentMessage();

        // add to service thread to send message
        SendMessagesService.sendMessage(mMessage.getMessageId(), true);
    }
}
