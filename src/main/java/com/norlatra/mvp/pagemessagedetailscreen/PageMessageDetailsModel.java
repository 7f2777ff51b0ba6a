/*
 * Data side of the message detail page: Rx Observables that load a message, its account and
 * attachments, build the From, To, Cc and Bcc display lists, and mark a message read.
 * initMessageDbWrapper must run first to choose whether message lookups and fetched messages use
 * the search-message table or the message table. A message lookup zips the id with the account,
 * tries the database, and falls back to a details request over the network whose result is stored.
 * The work inside each Observable runs when subscribed, on the subscriber's scheduler.
 */
package com.norlatra.mvp.pagemessagedetailscreen;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.AppDataEngine.AttachmentEngine;
import com.norlatra.Model.AppDataEngine.MessageEngine;
import com.norlatra.Model.Attachment;
import com.norlatra.Model.DisplayModel.ContactDisplayItem;
import com.norlatra.Model.Message;
import com.norlatra.ToolsAndConstants.ComposeUtils;
import com.norlatra.ToolsAndConstants.StorageUtils;
import com.norlatra.Wrappers.DBWrappers.BaseMessageDBWrapper;
import com.norlatra.Wrappers.DBWrappers.MessageDBWrapper;
import com.norlatra.Wrappers.DBWrappers.SearchMessageDBWrapper;
import com.norlatra.Wrappers.NetworkWrappers.MessageNetworkWrapper;
import com.norlatra.errors.NoAccountException;
import com.norlatra.errors.NotEnoughStorageException;
import com.norlatra.utils.MessagesUtils;
import com.norlatra.utils.ResyncUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

class PageMessageDetailsModel implements IPageMessageDetailsModel
{
    /**
     * Null until initMessageDbWrapper runs; every lookup and insert through it needs that call
     * first.
     */
    private BaseMessageDBWrapper<Message> mMessageDBWrapper;

    @Override
    public void initMessageDbWrapper(boolean isSearchWrapper)
    {
        if (isSearchWrapper)
            mMessageDBWrapper = new SearchMessageDBWrapper();
        else
            mMessageDBWrapper =  new MessageDBWrapper();
    }

    static ArrayList openDraftBccField(Account account, List recipients)
    {
        return ComposeUtils.prepareBccFieldOpenDraft(Mail2WorldApplication.getAppContext(), account, recipients);
    }

    static ArrayList openDraftCcField(Account account, List recipients)
    {
        return ComposeUtils.prepareCcFieldOpenDraft(Mail2WorldApplication.getAppContext(), account, recipients);
    }

    static ArrayList openDraftToField(Account account, List recipients)
    {
        return ComposeUtils.prepareToFieldOpenDraft(Mail2WorldApplication.getAppContext(), account, recipients);
    }

    static List convertToArrayOfRecipients(String recepients, String type)
    {
        return ComposeUtils.convertToArrayOfRecipients(recepients);
    }

    static ContactDisplayItem prepareFromPreviewField(Message message)
    {
        return ComposeUtils.prepareFromFieldMsgPreview(Mail2WorldApplication.getAppContext(), message);
    }

    static Account getAccountByMemberId(Long memberId)
    {
        AccountEngine engine = new AccountEngine();
        return engine.getAccountByMemberId(memberId);
    }

    /**
     * Wraps the string in a one-item Observable so it can be zipped with the account; the
     * conversion happens only on subscription.
     */
    private Observable<List<String>> toArrayOfRecipients(String recepients)
    {
        return Observable.just(recepients)
                .map(value -> convertToArrayOfRecipients(recepients, value));
    }

    @Override
    public Observable<ArrayList<ContactDisplayItem>> prepareBccField(Message message, Account account)
    {
        // Each source emits one item, so zip calls the draft helper once per subscription with the
        // account and the recipient list.
        return Observable.zip(
                Observable.just(account),
                toArrayOfRecipients(message.getBCCLowerCase()),
                PageMessageDetailsModel::openDraftBccField);
    }

    @Override
    public Observable<ArrayList<ContactDisplayItem>> prepareCcField(Message message, Account account)
    {
        return Observable.zip(
                Observable.just(account),
                toArrayOfRecipients(message.getCCLowerCase()),
                PageMessageDetailsModel::openDraftCcField);
    }

    @Override
    public Observable<ContactDisplayItem> prepareFromField(Message message)
    {
        return Observable.just(message)
                .map(PageMessageDetailsModel::prepareFromPreviewField);
    }

    @Override
    public Observable<ArrayList<ContactDisplayItem>> prepareToField(Message message, Account account)
    {
        return Observable.zip(
                Observable.just(account),
                toArrayOfRecipients(message.getToEmail()),
                PageMessageDetailsModel::openDraftToField);
    }

    @Override
    public Observable<Account> loadAccountById(long memberId)
    {
        return Observable.just(memberId)
                .map(PageMessageDetailsModel::getAccountByMemberId);
    }

    @Override
    public synchronized Observable<Message> loadMessageFromDbOrServer(String id, long memberId)
    {
        // The synchronized keyword only guards building the Observable; the database and network
        // work runs later on subscription, outside the lock. A null account reaching
        // getMessageFromDbOrServer raises NoAccountException.
        return Observable.zip(Observable.just(id), loadAccountById(memberId), this::getMessageFromDbOrServer);
    }

    static List getAttachmentsFromDb(String messageId, String dir)
    {
        AttachmentEngine engine = new AttachmentEngine(Mail2WorldApplication.getAppContext());
        return engine.getAttachmentsForMessage(Mail2WorldApplication.getAppContext(), messageId);
    }

    private Message getMessageById(String errorID)
    {
        return mMessageDBWrapper.getByID(errorID);
    }

    @Override
    public synchronized Observable loadMessageFromDb(String id)
    {
        // Reads only the table chosen by initMessageDbWrapper, with no network fallback.
        return Observable.just(id).map(this::getMessageById);
    }

    @Override
    public Observable<List<Attachment>> loadAttachmentFromDb(String dir)
    {
        // Both parameters of getAttachmentsFromDb get the same string, which AttachmentEngine uses
        // as the message id.
        return Observable.just(dir).map(value -> getAttachmentsFromDb(dir, value));
    }

    /**
     * Flags the message for the search read-status process, then returns the result of the
     * background read-status change.
     */
    static Boolean changeReadStatusInMessageTable(Account account, Message message){
        MessageEngine msgEngine = new MessageEngine(Mail2WorldApplication.getAppContext());

        msgEngine.setSearchMessageChangeReadStatusProcess(Mail2WorldApplication.getAppContext(), true, message);
        return  msgEngine.changeMultipleMessageReadStatusInBackground(Mail2WorldApplication.getAppContext(), account, true,
                new Message[]{message});
    }

    @Override
    public Observable<Boolean> markAsReadMessageInMessageTable(Message message)
    {
        // Looks up the account from the message's member id, then zips so the read change gets
        // both.
        return Observable.zip(loadAccountById(message.getMemberId()), Observable.just(message)
                , PageMessageDetailsModel::changeReadStatusInMessageTable);
    }

    /**
     * Same engine calls as changeReadStatusInMessageTable, but returns true whatever the engine
     * reports.
     */
    static Boolean changeReadStatusInSearchTable(Account account, Message message){
        MessageEngine msgEngine = new MessageEngine(Mail2WorldApplication.getAppContext());

        msgEngine.setSearchMessageChangeReadStatusProcess(Mail2WorldApplication.getAppContext(), true, message);
        msgEngine.changeMultipleMessageReadStatusInBackground(Mail2WorldApplication.getAppContext(), account, true,
                new Message[]{message});
        return  true;
    }

    @Override
    public Observable<Boolean> markAsReadMessageInSearchTable(Message message)
    {
        return Observable.zip(loadAccountById(message.getMemberId()), Observable.just(message)
                , PageMessageDetailsModel::changeReadStatusInSearchTable);
    }

    /**
     * Runs the resync check, the storage check and the interrupt check before the request. Returns
     * null when the thread was interrupted, or after a failed request if handleErrorCode returns
     * normally.
     */
    private Message loadMessageFromServer(String id, Account account){
        final long memberId = account.getMemberId();
        ResyncUtils.checkAccountOnResync(memberId);

        if (StorageUtils.isInternalStorageSpaceRunningOut())
            throw new NotEnoughStorageException();

        MessageNetworkWrapper messagesNetworkWrapper = new MessageNetworkWrapper();
        // Thread.interrupted clears the interrupt status as it reads it, so an interrupted thread
        // returns null here with its status cleared.
        if (Thread.interrupted())
            return null;

        if (messagesNetworkWrapper.sendMessageDetailsRequest(Mail2WorldApplication.getAppContext(), id, account.getAccountEmail(),
                account.getToken(), account.getMemberId(), false, false)) {
            // Checked again after the request in both branches, so a resync that began during the
            // network call is also checked.
            ResyncUtils.checkAccountOnResync(memberId);
            Message fetchedMessage = messagesNetworkWrapper.getRequestedMessage();

            // Initialized and marked content-loaded before it is written, so a later database
            // lookup for this id finds it without another request.
            new MessagesUtils().initMessage(fetchedMessage);
            fetchedMessage.setIsContentLoaded(1);
            mMessageDBWrapper.insertOrReplace(fetchedMessage);
            return fetchedMessage;
        } else {
            ResyncUtils.checkAccountOnResync(memberId);
            MessagesUtils
                    .handleErrorCode(messagesNetworkWrapper.getResponseCode(),
                            messagesNetworkWrapper.getResponseStr());
        }
        return null;
    }

    /**
     * Database first: the server is asked only when the chosen table has no row for the id, and
     * the account is checked even when the message is cached.
     */
    private Message getMessageFromDbOrServer(String errorID, Account account){
        if (account == null)
            throw new NoAccountException();

        Message message = mMessageDBWrapper.getByID(errorID);
        if (message == null){
            message = loadMessageFromServer(errorID, account);
        }

        return message;
    }

    /**
     * Static forms that take the model explicitly and forward to its private lookups.
     */
    static Message getMessageById(PageMessageDetailsModel model, String id)
    {
        return model.getMessageById(id);
    }

    static Message getMessageFromDbOrServer(PageMessageDetailsModel model, String id, Account account)
    {
        return model.getMessageFromDbOrServer(id, account);
    }
}
