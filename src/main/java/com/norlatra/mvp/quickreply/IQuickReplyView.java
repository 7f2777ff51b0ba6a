/*
 * Screen calls for the quick reply panel. They show and hide the panel, its quick responses and
 * icon, the attachment container and menu, and a waiting dialog. Toasts come either from a
 * resource id or from text with a duration. The view also gives the presenter the entered text and
 * current message id, and starts activities for a result with a request code.
 */
package com.norlatra.mvp.quickreply;

import android.content.Intent;
import android.text.Editable;

import com.norlatra.Model.M2WDriveAttachmentDialogModel;
import com.norlatra.retrofitHelper.netModel.quickResponse.QuickResponse;

import java.util.List;

public interface IQuickReplyView {
    void applyQuickResponse(String text);
    void attachIsNotUploaded();
    void clearAttachmentsAdapter();
    String getCurrentMessageId();
    Editable getEnteredText();
    void hideAttachmentContainer();
    void hideAttachmentContainerInLetter();
    void hideAttachmentsMenu();
    void hideQuickReplyView();
    void hideQuickResponses();
    void hideWaitingDialog();
    void initQuickResponseWithQuickResponses(List<QuickResponse> quickResponses);
    void makeQuickReplyVisible();
    void sendMessage(long beginTime);
    void showPopup(String accountEmail);
    void showQuickReply();
    void showQuickResponsesIcon();
    void showToast(int resId);
    void showToast(String msg, int duration);
    void showWaitingDialog(String msg);
    void showM2WDriveAttachmentsDialog(M2WDriveAttachmentDialogModel model);
    void startActivityForResult(Intent intent, int requestCode);
}
