/*
 * Backs the message composer: it resolves the sending account, reads a message from a local store,
 * loads attachment lists and saves drafts to the server. When the store has no copy of a message,
 * it fetches the message from the server and caches it. The store is chosen by
 * initMessageDbWrapper, which must run before any message lookup because mMessageDBWrapper stays
 * null until then. The Observable methods wrap synchronous helpers with just/map, fromCallable or
 * zip, so database and network work runs on the subscriber's scheduler.
 */
package com.norlatra.mvp.composer_screen;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountContactsEngine;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.AppDataEngine.AttachmentEngine;
import com.norlatra.Model.AppDataEngine.MessageEngine;
import com.norlatra.Model.Attachment;
import com.norlatra.Model.DisplayModel.ContactDisplayItem;
import com.norlatra.Model.Message;
import com.norlatra.Wrappers.DBWrappers.BaseMessageDBWrapper;
import com.norlatra.Wrappers.DBWrappers.MessageDBWrapper;
import com.norlatra.Wrappers.DBWrappers.SearchMessageDBWrapper;
import com.norlatra.Wrappers.NetworkWrappers.MessageNetworkWrapper;
import com.norlatra.errors.NoAccountException;
import com.norlatra.utils.ListUtils;
import com.norlatra.utils.MessagesUtils;

import java.util.List;

import rx.Observable;

public class ComposerScreenModel implements IComposerScreenModel {

    /**
     * Either the search-results store or the regular one; every message lookup and every cached
     * server result goes through it.
     */
    private BaseMessageDBWrapper<Message> mMessageDBWrapper;

    public static Message fetchMessageFromServer(ComposerScreenModel composerScreenModel, String messageId, Account account) {
        return composerScreenModel.requestMessageFromServer(messageId, account);
    }

    /**
     * Returns the locally stored attachments of a message. It first pulls the attachment list from
     * the server when that list has not been downloaded yet and the message id looks like a GUID.
     */
    public static List loadAttachments(Message message) {
        Account account = new AccountEngine().getAccountByMemberId(message.getMemberId());
        MessageEngine messageEngine = new MessageEngine(Mail2WorldApplication.getAppContext());
        AttachmentEngine attachmentEngine = new AttachmentEngine(Mail2WorldApplication.getAppContext());
        // Needs five word-character groups of 8, 4, 4, 4 and 12, joined by hyphens;
        // "1a2b3c4d-0000-1111-2222-333344445555" passes, while an id of any other shape skips the
        // server request.
        boolean isGuidValid = message.getMessageId()
                .matches("\\w{8}-\\w{4}-\\w{4}-\\w{4}-\\w{12}");

        if (!message.getIsAttachmentInfoDownloaded() && isGuidValid) {
            messageEngine.getMessageAttachmentListFromServer(Mail2WorldApplication.getAppContext(),
                    account, message.getMessageId());
        }
        return attachmentEngine.getAttachmentsForMessage(Mail2WorldApplication.getAppContext(), message.getMessageId());
    }

    public static Account getAccountById(Long memberId) {
        AccountEngine accountEngine = new AccountEngine();
        Account account = accountEngine.getAccountByMemberId(memberId);
        return account;
    }

    // In all-accounts mode the oldest account is used instead of the current one.
    private static Account getCurrentOrOldestAccount() throws Exception {
        AccountEngine accountEngine = new AccountEngine();
        Account currentAccount = accountEngine.getCurrentAccount();
        if (currentAccount != null && currentAccount.isAllAccountMode()) {
            return accountEngine.getOldestAccount();
        }
        return currentAccount;
    }

    /**
     * Same lookup as getCurrentOrOldestAccount, but any exception it throws is swallowed and
     * returned as null.
     */
    public static Account getCurrentAccount() {
        try {
            return getCurrentOrOldestAccount();
        } catch (Exception e) {
            return null;
        }
    }

    public static Message fetchMessageFromDb(ComposerScreenModel composerScreenModel, String messageId) {
        return composerScreenModel.fetchMessageFromDb(messageId);
    }
    private Message fetchMessageFromDb(String messageId) {
        return mMessageDBWrapper.getByID(messageId);
    }
    /**
     * The local copy wins, and the server is asked only when the store has no message with this
     * id. Returns null when the thread was interrupted or the request failed.
     */
    private Message requestMessageFromServer(String messageId, Account account) {
        // A missing account throws NoAccountException rather than returning null; inside the zip
        // of loadMessageFromServerAndSaveToDb this reaches the subscriber as an error.
        if (account == null) {
            throw new NoAccountException();
        }
        Message message = mMessageDBWrapper.getByID(messageId);
        if (message == null) {
            MessagesUtils messagesUtils = new MessagesUtils();
            MessageNetworkWrapper messageNetworkWrapper = new MessageNetworkWrapper();
            // Thread.interrupted also clears the interrupt flag; the network request is skipped
            // when the thread was interrupted before it started.
            boolean isInterrupted = Thread.interrupted();
            if(isInterrupted){
                return null;
            }
            boolean isMessageReceived = messageNetworkWrapper.sendMessageDetailsRequest(
                    Mail2WorldApplication.getAppContext(), messageId, account.getAccountEmail(),
                    account.getToken(), account.getMemberId(), false, false);

            if (isMessageReceived) {
                message = messageNetworkWrapper.getRequestedMessage();
                messagesUtils.initMessage(message);
                message.setIsContentLoaded(1);
                mMessageDBWrapper.insertOrReplace(message);
            } else {
                // On failure, message stays null and is returned after the code and response text
                // go to the shared handler.
                MessagesUtils.handleErrorCode(messageNetworkWrapper.getResponseCode(),
                        messageNetworkWrapper.getResponseStr());
            }
        }
        return message;
    }

    private Observable<Account> loadAccountById(long id){
        return Observable.just(id).map(ComposerScreenModel::getAccountById);
    }

    @Override
    public Observable<Account> loadCurrentAccount(){
        return Observable.fromCallable(ComposerScreenModel::getCurrentOrOldestAccount);
    }

    @Override
    public Observable<Message> loadMessageFromDb(String messageId){
        return Observable.just(messageId)
                .map(this::fetchMessageFromDb);
    }

    @Override
    public Observable<Message> loadMessageFromServerAndSaveToDb(String messageId, long id){
        // zip pairs the single id with the single looked-up account, so each subscription makes
        // exactly one call to requestMessageFromServer.
        return Observable.zip(Observable.just(messageId), loadAccountById(id), this::requestMessageFromServer);
    }

    /**
     * Saves the draft on the server. If the flag is set and any of the attachment lists is not empty,
     * the draft is saved together with its attachments.
     * @return True if message saved on server, false if not
     */
    @Override
    public boolean saveDraft(Account account, Message message, String isReplyAll, Boolean isNotNull,
                             List<Attachment> inline, List<Attachment> attachment, List<Attachment> ics) {
        MessageEngine messageEngine = new MessageEngine(Mail2WorldApplication.getAppContext());
        // Attachments are sent only when isNotNull is true and at least one list is non-empty;
        // with the flag false, even a draft with attachments takes the plain save.
        if (isNotNull && isHasAttachments(inline, attachment, ics)) {
            return messageEngine.saveDraftWithAttachmentsToServer(Mail2WorldApplication.getAppContext(),
                    account, message, isReplyAll, inline, attachment, ics);
        } else {
            return messageEngine.saveDraftToServer(Mail2WorldApplication.getAppContext(),
                    account, message, isReplyAll);
        }
    }

    /**
     * Returns true on the first list that ListUtils does not report as empty; it returns false
     * when no lists are passed or all of them are empty.
     */
    @SafeVarargs
    public final boolean isHasAttachments(List<Attachment>... attachmentsList) {
        for (List<Attachment> attachments : attachmentsList) {
            if (!ListUtils.isListEmpty(attachments)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public List<ContactDisplayItem> searchContacts(Long memberId) {
        return new AccountContactsEngine(Mail2WorldApplication.getAppContext()).searchContacts(Mail2WorldApplication.getAppContext(), memberId);
    }

    /**
     * Must precede any message lookup. True selects the search-results store and false the regular
     * one, and a later call replaces the choice.
     */
    @Override
    public void initMessageDbWrapper(boolean isComposeFromSearch) {
        if(isComposeFromSearch) {
            mMessageDBWrapper = new SearchMessageDBWrapper();
        } else {
            mMessageDBWrapper = new MessageDBWrapper();
        }
    }

    @Override
    public Observable<List<Attachment>> updateAttachment(Message message){
        return Observable.just(message).map(ComposerScreenModel::loadAttachments);
    }
}
