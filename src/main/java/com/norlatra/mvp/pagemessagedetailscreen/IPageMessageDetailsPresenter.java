/*
 * Presenter contract for the message detail page. Setup comes from a Bundle through parseArguments
 * and from init, which takes the search-screen flag and an activity callback. Other calls load the
 * message, its content, contacts and attachments, apply flags or read changes, and expose load
 * outcomes and folder checks as plain booleans.
 */
package com.norlatra.mvp.pagemessagedetailscreen;

import android.os.Bundle;

import com.norlatra.Model.AppDataEngine.MessageEngine;
import com.norlatra.Model.Message;
import com.norlatra.callback.IHeadedMessageDetailActivityCallback;

public interface IPageMessageDetailsPresenter {
    void loadCurrentMessage();
    void loadContentForCurrentMessage();
    void getAttachmentDisplayItemListFromDB();
    void loadContactInfo();
    void loadFromFieldMsg();
    void markAsReadMessage();
    boolean isNotFound();
    boolean isCannotLoadDataNoInternetConnection();
    String getFolderName();
    String getMessageId();
    void init(boolean mIsInSearchScreen, IHeadedMessageDetailActivityCallback headerMessageDetailsActivityCallback);
    void destroyLoadMessageUseCase();
    void applyFlag(MessageEngine.MessageFlagType flag);
    void clearSnoozedTimeshtamp();
    void parseArguments(Bundle args);
    void updateAttachment();
    Message getCurrentMessage();
    void markMessageRequestReceiptMessage(boolean withReceipt);
    void changeReadMessage(boolean status);
    boolean isMessageFromSentFolder();
    boolean isMessageFromSpam();
    boolean isOutboxMode();
}
