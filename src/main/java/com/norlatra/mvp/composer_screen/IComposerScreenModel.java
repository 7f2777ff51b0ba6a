/*
 * Data side of the composer. Account, message and attachment loads come as rx Observables, while
 * searchContacts and saveDraft answer directly. initMessageDbWrapper takes whether composing
 * started from search.
 */
package com.norlatra.mvp.composer_screen;

import com.norlatra.Model.Account;
import com.norlatra.Model.Attachment;
import com.norlatra.Model.DisplayModel.ContactDisplayItem;
import com.norlatra.Model.Message;
import java.util.List;
import rx.Observable;

public interface IComposerScreenModel {
    void initMessageDbWrapper(boolean isComposeFromSearch);
    Observable<Account> loadCurrentAccount();
    Observable<Message> loadMessageFromDb(String messageId);
    Observable<Message> loadMessageFromServerAndSaveToDb(String messageId, long id);
    List<ContactDisplayItem> searchContacts(Long memberId);
    Observable<List<Attachment>> updateAttachment(Message message);
    /**
     * isReplyAll arrives as a String, and the inline, attachment and ics lists are passed
     * separately.
     */
    boolean saveDraft(Account account, Message message, String isReplyAll, Boolean isNotNull,
                      List<Attachment> inline, List<Attachment> attachment, List<Attachment> ics);
}
