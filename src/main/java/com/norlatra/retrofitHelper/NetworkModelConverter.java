/*
 * Static helpers that copy fields from network response models into the app's Message, Attachment,
 * Account and Folder objects. Each method builds a new target object, copies only the fields it
 * maps and returns it, so no state is shared and calls can come in any order. Several server ids
 * are lowercased on the way in, so ids taken through those paths are stored in lower case. Only
 * the ResMessage overload tolerates a null argument; the others dereference their model directly
 * and throw NullPointerException on null.
 */
package com.norlatra.retrofitHelper;

import com.norlatra.Model.Account;
import com.norlatra.Model.Attachment;
import com.norlatra.Model.Folder;
import com.norlatra.Model.Message;
import com.norlatra.retrofitHelper.netModel.allAccountMode.Quotas;
import com.norlatra.retrofitHelper.netModel.attachmentsModel.File;
import com.norlatra.retrofitHelper.netModel.folderModel.FolderDetail;
import com.norlatra.retrofitHelper.netModel.messageModel.InitialAttach;
import com.norlatra.retrofitHelper.netModel.messageModel.ResMessage;
import com.norlatra.retrofitHelper.netModel.synchModel.InitialMessage;

import org.apache.commons.lang3.StringEscapeUtils;

public abstract class NetworkModelConverter {

    /**
     * Copies the sync fields one to one with no lowercasing of the message id, unlike the
     * ResMessage overload, so ids from the two paths may differ in case.
     */
    public static Message toMessage(InitialMessage model){
        Message message = new Message();
        message.setMessageId(model.getId());
        message.setMsgFolderId(model.getMwFolderid());
        message.setSummary(model.getSummary());
        message.setContent(model.getContent());
        message.setFromName(model.getMwFrom());
        message.setFromEmail(model.getMwFromemail());
        message.setToEmail(model.getMwTo());
        message.setCC(model.getCc());
        message.setBCC(model.getBcc());
        message.setSubject(model.getTitle());
        message.setPartBodyText(model.getMwSnippet());
        message.setIsRead(model.getMwRead());
        message.setIsReplied(model.getMwReply());
        message.setIsForwarded(model.getMwForward());
        message.setIsFollowuped(model.getMwFollowup());
        message.setHasAttachment(model.getMwAttachment());
        message.setDateIssued(model.getIssued());
        message.setDateUpdated(model.getUpdated());
        message.setDateReceived(model.getMwReceived());
        message.setPriority(model.getMwPriority());
        message.setColorFlag(model.getMwColorflag());
        message.setColorCode(model.getMwColorcode());
        message.setLength(model.getMwLength());
        message.setClientMessageId(model.getClientMessageId());
        // The snooze date is seeded from the received time, so a freshly synced message starts
        // with its received and snoozed dates equal.
        message.setDateSnoozed(model.getMwReceived());
        return message;
    }

    /**
     * Lowercases the id and HTML-unescapes summary and content into the thumbnail URL and link, so
     * an entity such as "&amp;" in a URL becomes "&".
     */
    public static Attachment toAttachment(InitialAttach model){
        Attachment attachment = new Attachment();
        attachment.setServerId(model.getId().toLowerCase());
        attachment.setThumbnailUrl(StringEscapeUtils.unescapeHtml4(model.getSummary()));
        attachment.setLink(StringEscapeUtils.unescapeHtml4(model.getContent()));
        attachment.setMimeType(model.getMwContenttype());
        attachment.setOriginalFileName(model.getTitle());
        // The reported size is multiplied by 1024, so a value of 3 is stored as 3072.
        attachment.setSize(Long.valueOf(model.getMwSize()) * 1024);
        return attachment;
    }

    /**
     * Sets only id, thumbnail and download URL; the id is kept as sent, and MIME type, file name
     * and size stay unset.
     */
    public static Attachment toAttachment(File model){
        Attachment attachment = new Attachment();
        attachment.setServerId(model.getFileID());
        attachment.setThumbnailUrl(model.getThumbURL());
        attachment.setLink(model.getDownloadURL());
        return attachment;
    }

    /**
     * A null model, or a null id inside it, yields a Message with those ids unset instead of
     * throwing; any id present is lowercased.
     */
    public static Message toMessage(ResMessage model){
        Message message = new Message();
        if(model != null) {
            if (model.getMessageId() != null) {
                message.setMessageId(model.getMessageId().toLowerCase());
            }
            if (model.getClientMessageId() != null) {
                message.setClientMessageId(model.getClientMessageId().toLowerCase());
            }
        }
        return message;
    }

    /**
     * Reads the mail and drive sub-objects; if either is null this throws.
     */
    public static Account toAccount(Quotas quotas){
        Account account = new Account();
        account.setMailboxQuota(quotas.getMail().getQuota());
        account.setMailboxUsed(quotas.getMail().getUsed());
        account.setFileQuota(quotas.getDrive().getQuota());
        account.setFileUsed(quotas.getDrive().getUsed());
        return account;
    }

    public static Folder toFolder(FolderDetail model){
        Folder folderData = new Folder();
        folderData.setFolderName(model.getFolderName());
        // Only the folder id is lowercased; name, creation date and both counts are copied
        // unchanged.
        folderData.setFolderId(model.getFolderID().toLowerCase());
        folderData.setCreateDate(model.getCreateDate());
        folderData.setMessageCount(model.getMessageCount());
        folderData.setNewMessageCount(model.getNewMessageCount());
        return folderData;
    }

}
