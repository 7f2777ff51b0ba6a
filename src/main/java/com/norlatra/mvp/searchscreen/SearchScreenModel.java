/*
 * Builds the RxJava observables the search screen subscribes to, each doing its database, server
 * or account work inside a lambda that runs when the observable is subscribed. Tips and contacts
 * come from their engines. Message searches first run a local or server search through
 * MessageEngine and then read the search table, lowercasing the query in both calls.
 * Account-dependent queries either take the account as an argument or get it from loadAccount,
 * which wraps AppUtils.currentAccount() in fromCallable.
 */
package com.norlatra.mvp.searchscreen;

import app.account.AppUtils;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountContactsEngine;
import com.norlatra.Model.AppDataEngine.MessageEngine;
import com.norlatra.Model.AppDataEngine.SearchTipsEngine;
import com.norlatra.Model.DisplayModel.SearchList.ContactSearchItem;
import com.norlatra.Model.DisplayModel.SearchList.SearchListItem;
import com.norlatra.Model.DisplayModel.SearchList.TipsSearchItem;
import com.norlatra.Model.Message;
import com.norlatra.Model.transmitingdata.SearchMessages;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import rx.Observable;
import rx.functions.Func4;

public class SearchScreenModel implements ISearchScreenModel {
    @Override
    public Observable<List<SearchListItem>> loadTips(String tipsText, Account account) {

        // combineLatest over two just() sources emits exactly once and then completes. The work in
        // queryTips therefore runs once per subscription.
        return Observable.combineLatest(Observable.just(tipsText),
                Observable.just(account),
                (emittedText, emittedAccount) -> queryTips(emittedText, emittedAccount));
    }

    private List<SearchListItem> queryTips(String text, Account account) {
        List<SearchListItem> tipsSearchList = new ArrayList<>();
        // A null account gives an empty list, not an error. This lets the screen subscribe before
        // an account is known.
        if (account != null) {
            ArrayList<TipsSearchItem> tipSearchListItem = searchTips(text, account.getMemberId());
            if (tipSearchListItem.size() > 0) {
                tipsSearchList.addAll(tipSearchListItem);
            }
        }
        return tipsSearchList;
    }

    private ArrayList<TipsSearchItem> searchTips(String searchText, long memberId) {
        SearchTipsEngine searchTipsEngine = new SearchTipsEngine(Mail2WorldApplication.getAppContext());
        ArrayList<TipsSearchItem> result;
        // An empty query asks for the start tips for this member. Any other text searches tips by
        // text alone, and memberId is not used. searchText must be non-null, because isEmpty() is
        // called on it.
        if (searchText.isEmpty()) {
            result = searchTipsEngine.getStartTips(Mail2WorldApplication.getAppContext(), memberId);
        } else {
            result = searchTipsEngine.getTips(Mail2WorldApplication.getAppContext(), searchText);
        }
        return result;
    }

    @Override
    public Observable<List<SearchListItem>> loadContacts(String searchString, Account account) {
        return Observable.combineLatest(Observable.just(searchString),
                Observable.just(account),
                (emittedString, emittedAccount) -> loadContactsForAccount(searchString, emittedString, emittedAccount));
    }

    private static List<SearchListItem> loadContactsForAccount(final String searchContactText, final String emittedString, final Account account) {
        List<SearchListItem> tipsSearchList = new ArrayList<>();
        // An empty query or a null account skips the engine call and returns an empty list. Typing
        // nothing therefore shows no contacts.
        if (!searchContactText.isEmpty() && account != null) {
            List<ContactSearchItem> result = (new AccountContactsEngine(Mail2WorldApplication.getAppContext())).searchContacts(Mail2WorldApplication.getAppContext(), searchContactText, account.getMemberId(), -1);
            if (!result.isEmpty()) {
                // Inserting at index size() appends. The list is still empty here, so this copies
                // the engine results in their order.
                tipsSearchList.addAll(tipsSearchList.size(), result);
            }
        }

        return tipsSearchList;
    }

    @Override
    public Observable<List<SearchListItem>> findMessageInLocalDb(String searchString, Account account, int currentPage, String searchEmail, boolean isRead, boolean isStarred, boolean isAttach, String folderId, String dateFrom, String dateTo, String size, SearchScreenPresenter.SearchCriteria criteriaSearch) {
        // map defers the local search and table read until subscription, so the caller decides
        // which thread they run on.
        return Observable.just(searchString).map(emittedString -> loadMessagesInSearchTable(searchString, currentPage, account, searchEmail, isRead, isStarred, isAttach, folderId, dateFrom, dateTo, size, criteriaSearch, emittedString));
    }

    @Override
    public Observable<SearchMessages> loadMessagesFromServer(final String searchString, final int currentPage, final String searchEmail, final boolean isRead, final boolean isStarred, final boolean isAttach, final String folderId, final String dateFrom, final String dateTo, final String size, final SearchScreenPresenter.SearchCriteria criteriaSearch) {

        // loadAccount() is a fromCallable source, so this emits once, after the current account
        // has been fetched. If fetching throws, the error reaches the subscriber instead of a
        // SearchMessages.
        return Observable.combineLatest(loadAccount(), Observable.just(searchString), Observable.just(currentPage), Observable.just(searchEmail), new Func4<Account, String, Integer, String, SearchMessages>() {
            @Override
            public SearchMessages call(Account account, final String searchString, final Integer nextPage, final String searchEmail) {
                MessageEngine messageEngine = new MessageEngine(Mail2WorldApplication.getAppContext());
                // The same lowercased query goes to the server search and to the table read. The
                // returned int is kept as the server-side count.
                int countMessagesFromServerSearch = messageEngine.getMessagesOnServerSearch(Mail2WorldApplication.getAppContext(), searchString.toLowerCase(), nextPage, account, searchEmail, isRead, isStarred, isAttach, folderId, dateFrom, dateTo, size, criteriaSearch);
                // The search table is read only after the server call returns. The rows from this
                // read and the count from that call are packaged together in SearchMessages.
                ArrayList<SearchListItem> listOfSearchMessagesResultFromDB = messageEngine.getMessagesInSearchTable(Mail2WorldApplication.getAppContext(), searchString.toLowerCase(), new AtomicBoolean(), searchEmail);
                SearchMessages searchMessages = new SearchMessages(listOfSearchMessagesResultFromDB, countMessagesFromServerSearch);

                return searchMessages;
            }
        });
    }

    @Override
    public Observable<List<SearchListItem>> loadMessage(String messageText) {
        return Observable.just(messageText).map(emittedText -> loadMessagesFromSearchTable(emittedText));
    }

    /**
     * Reads the search table with no email filter and no other criteria. This is the plain re-read
     * used after an operation or after screen recreation.
     */
    private static List<SearchListItem> loadMessagesFromSearchTable(final String messageText) {

        MessageEngine messageEngine = new MessageEngine(Mail2WorldApplication.getAppContext());
        return messageEngine.getMessagesInSearchTable(Mail2WorldApplication.getAppContext(), messageText.toLowerCase(), new AtomicBoolean(), null);
    }

    private static List<SearchListItem> loadMessagesInSearchTable(final String searchText, final int nextPage, final Account account, final String searchEmail, final boolean isRead, final boolean isStarred, final boolean isAttach, final String folderId, final String dateFrom, final String dateTo, final String size, final SearchScreenPresenter.SearchCriteria criteriaSearch, final String emittedString) {
        MessageEngine messageEngine = new MessageEngine(Mail2WorldApplication.getAppContext());
        // The return value of the local search is discarded. The method's result comes only from
        // the search table read that follows, so this call must stay first.
        messageEngine.getMessagesOnLocalSearch(Mail2WorldApplication.getAppContext(), searchText.toLowerCase(), nextPage, account, searchEmail, isRead, isStarred, isAttach, folderId, dateFrom, dateTo, size, criteriaSearch);
        return messageEngine.getMessagesInSearchTable(Mail2WorldApplication.getAppContext(), searchText.toLowerCase(), new AtomicBoolean(), searchEmail);
    }

    @Override
    public Observable<Message> changeReadStatusOfMessage(final Message message, final boolean readUnreadStatus) {
        // zip over two just() sources emits once. The work always uses the original message and
        // status, not the emitted copies.
        return Observable.zip(Observable.just(message), Observable.just(readUnreadStatus), (emittedMessage, emittedReadStatus) -> applyReadStatusOfMessage(readUnreadStatus, message, emittedMessage, emittedReadStatus));
    }

    public static Message applyReadStatusOfMessage(boolean readUnreadStatus, Message message, Message emittedMessage, Boolean emittedReadStatus) {
        MessageEngine messageEngine = new MessageEngine(Mail2WorldApplication.getAppContext());
        // Two engine calls run in order: one for the search copy of the message, and one that
        // changes read status in the background for a one-element array. The same Message instance
        // is returned.
        messageEngine.setSearchMessageChangeReadStatusProcess(Mail2WorldApplication.getAppContext(), readUnreadStatus, message);
        messageEngine.changeMultipleMessageReadStatusInBackground(Mail2WorldApplication.getAppContext(), readUnreadStatus, new Message[]{message});
        return message;
    }

    @Override
    public Observable<Account> loadAccount() {
        // fromCallable delays AppUtils.currentAccount() until subscription. An exception it throws
        // becomes an onError signal.
        return Observable.fromCallable(SearchScreenModel::loadCurrentAccount);
    }

    public static Account loadCurrentAccount() throws Exception {
        return AppUtils.currentAccount();

    }

    /**
     * Static entry to the private contact lookup, with the same empty-query and null-account
     * behaviour.
     */
    public static List<SearchListItem> combineQueryWithAccount(String searchContactText, String emittedString, Account account) {
        return loadContactsForAccount(searchContactText, emittedString, account);
    }

    /**
     * Static entry to a given model's private queryTips.
     */
    public static List<SearchListItem> loadTipsForAccount(SearchScreenModel model, String text, Account account) {
        return model.queryTips(text, account);
    }

}
