/*
 * Saves a message to the server as a draft, after pointing it at the member's Drafts folder. The
 * account and the Drafts folder are both looked up by the message's member id. The
 * attachment-aware save is used when any of the three attachment lists has items; otherwise the
 * plain draft save runs.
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

public class SaveMessageToDraft implements Runnable {
    private final Message mMessage;
    private List<Attachment> mArrAttachedFiles;
    private List<Attachment> mArrOrigAttachments;
    private List<Attachment> mArrM2WDriveAttachments;

    public SaveMessageToDraft(Message message, List<Attachment> attachedFiles, List<Attachment> origAttachments, List<Attachment> m2wDriveAttachments) {
        mMessage = message;
        mArrAttachedFiles = attachedFiles;
        mArrOrigAttachments = origAttachments;
        mArrM2WDriveAttachments = m2wDriveAttachments;
    }

    @Override
    public void run() {
        MessageEngine messageEngine = new MessageEngine(Mail2WorldApplication.getAppContext());
        MailboxEngine mailBoxEngine = new MailboxEngine(Mail2WorldApplication.getAppContext());
        AccountEngine accountEngine = new AccountEngine();
        // This account is passed to both save calls below.
        Account account = accountEngine.getAccountByMemberId(mMessage.getMemberId());


        Folder draftFolder = mailBoxEngine.getDraftsFolderByMemberId(Mail2WorldApplication.getAppContext(), mMessage.getMemberId());
        mMessage.setMsgFolderId(draftFolder.getFolderId());

        // && binds tighter than ||, so each list is tested as non-null and non-empty on its own.
        // For example, an empty attached list, a null drive list and one original attachment still
        // choose the attachment save.
        if (mArrAttachedFiles != null && !mArrAttachedFiles.isEmpty() || mArrM2WDriveAttachments != null && !mArrM2WDriveAttachments.isEmpty()
                || mArrOrigAttachments != null && !mArrOrigAttachments.isEmpty()) {
            messageEngine.saveDraftWithAttachmentsToServer(Mail2WorldApplication.getAppContext(), account, mMessage, "", mArrAttachedFiles, mArrOrigAttachments, mArrM2WDriveAttachments);

        } else {
            messageEngine.saveDraftToServer(Mail2WorldApplication.getAppContext(), account, mMessage, "");
        }
    }
}
