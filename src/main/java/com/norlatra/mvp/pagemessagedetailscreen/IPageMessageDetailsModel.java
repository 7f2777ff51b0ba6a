/*
 * Data calls for the message detail page. Each returns an rx Observable, so the caller gets its
 * result by subscribing. The calls load the account, the message and its attachments, and build
 * the contact items for the From, To, Cc and Bcc fields.
 */
package com.norlatra.mvp.pagemessagedetailscreen;

import com.norlatra.Model.Account;
import com.norlatra.Model.Attachment;
import com.norlatra.Model.DisplayModel.ContactDisplayItem;
import com.norlatra.Model.Message;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public interface IPageMessageDetailsModel {
    void initMessageDbWrapper(boolean isSearchWrapper);
    Observable<ArrayList<ContactDisplayItem>> prepareBccField(Message message, Account account);
    Observable<ArrayList<ContactDisplayItem>> prepareCcField(Message message, Account account);
    Observable<ContactDisplayItem> prepareFromField(Message message);
    Observable<ArrayList<ContactDisplayItem>> prepareToField(Message message, Account account);
    Observable<Account> loadAccountById(long memberId);
    Observable<Message> loadMessageFromDbOrServer(String id, long memberId);
    Observable<Message> loadMessageFromDb(String id);
    Observable<List<Attachment>> loadAttachmentFromDb(String dir);
    /**
     * Read marking comes in two variants, one for the message table and one for the search table,
     * so the caller must choose the table.
     */
    Observable<Boolean> markAsReadMessageInMessageTable(Message message);
    Observable<Boolean> markAsReadMessageInSearchTable(Message message);
}
