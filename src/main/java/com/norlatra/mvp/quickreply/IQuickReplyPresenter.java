/*
 * Presenter contract for the quick reply panel. It handles typed text length, quick response
 * selection and loading, and attachments. Attachments are chosen through a menu item type,
 * received through processReceivingAttachment with a request code, result code and Intent, or
 * added from checked positions and a dialog model. Upload and download progress arrive as Intents.
 * The reply is sent from an Editable and a message id. Queries report whether the panel is open,
 * whether every attachment is uploaded, the attachment count and their total size.
 */
package com.norlatra.mvp.quickreply;

import android.content.Intent;
import android.text.Editable;
import android.util.SparseBooleanArray;

import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.MenuData.MenuItem;
import com.norlatra.Model.Attachment;
import com.norlatra.Model.M2WDriveAttachmentDialogModel;
import com.norlatra.Model.Message;
import com.norlatra.retrofitHelper.netModel.quickResponse.QuickResponse;

public interface IQuickReplyPresenter {
    void afterTextChanged(int textSize);
    void applyQuickResponse(QuickResponse response);
    void attachAction(MenuItem.MenuItemType type);
    void clearAttachments();
    void closeQuickResponses();
    void downloadAttachmentProcessChanged(Intent intent);
    int getAttachmentsCount();
    Message getMessage(String messageId);
    String getQuickReplyMessageId();
    long getTotalAttachmentsSize();
    void hideQuickReply();
    void initQuickReplyInSendState();
    void initialOpen();
    boolean isAllAttachedUploaded();
    boolean isAllowQuickResponse();
    boolean isHasAttachments();
    boolean isNeedHideReplayAll();
    boolean isQuickReplyOpen();
    void loadQuickResponses();
    void moveToQuickResponseState();
    void onCancelLoadingAttachment(Attachment attachment);
    void onDestroy();
    void onRemoveAttachment(Attachment attachment);
    void onRetryLoadingAttachment(Attachment attachment);
    void openAttachment(RecyclerView.ViewHolder holder, Attachment attachment);
    /**
     * Returns a boolean rather than void, so the caller learns a result from handling the activity
     * result.
     */
    boolean processReceivingAttachment(int requestCode, int resultCode, Intent data);
    void quickReply(Editable editable, String currentMessageId);
    void quickReplyAction();
    void quickResponsesAction();
    void setAllowQuickResponse(boolean isAllowQuickResponse);
    void uploadAttachmentProcessChanged(Intent intent);
    /**
     * The checked positions come as a SparseBooleanArray paired with the dialog model they were
     * picked from.
     */
    void addAsAttachment(SparseBooleanArray checkedPositions, M2WDriveAttachmentDialogModel model);
}
