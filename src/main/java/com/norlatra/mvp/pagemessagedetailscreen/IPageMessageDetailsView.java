/*
 * Calls the detail page presenter makes on its screen. They set up the UI from a Message, show or
 * update the attachment list and its progress, fill From with one contact item and To, Cc and Bcc
 * with lists, show toasts from a String, and close the screen when the message is not found.
 */
package com.norlatra.mvp.pagemessagedetailscreen;

import com.norlatra.Model.AppDataEngine.MessageEngine;
import com.norlatra.Model.Attachment;
import com.norlatra.Model.DisplayModel.ContactDisplayItem;
import com.norlatra.Model.Message;

import java.util.ArrayList;
import java.util.List;

public interface IPageMessageDetailsView {
    void hideAttachmentProgress();
    void showAttachmentProgress();
    void initUi(Message message);
    void initWebViewContent();
    void notifyUserThatUserDoesntHaveThisMessageAndCloseScreen();
    void showIfNeedReceiptConfirmation();
    void showLowStorageAlert();
    void showToast(String msg);
    void showAttachments(List<Attachment> attachments);
    void updateAttachments(List<Attachment> attachments);
    void updateFromFieldMsg(ContactDisplayItem fromField);
    void updateToFieldMsg(ArrayList<ContactDisplayItem> recipients);
    void updateCcFieldMsg(ArrayList<ContactDisplayItem> recipients);
    void updateBccFieldMsg(ArrayList<ContactDisplayItem> recipients);
    void updateStarStatusOfItems(MessageEngine.MessageFlagType flag);
}
