/*
 * Data calls for the search screen, each returned as an rx Observable. They load tips and contacts
 * as SearchListItem lists, run a local database search and a server search whose result is a
 * SearchMessages, look up a message by text, change read status and load the current account.
 */
package com.norlatra.mvp.searchscreen;

import com.norlatra.Model.Account;
import com.norlatra.Model.DisplayModel.SearchList.SearchListItem;
import com.norlatra.Model.Message;
import com.norlatra.Model.transmitingdata.SearchMessages;

import java.util.List;

import rx.Observable;

public interface ISearchScreenModel {
    Observable<List<SearchListItem>> loadTips(String tipsText, Account account);
    Observable<List<SearchListItem>> loadContacts(String searchString, Account account);
    /**
     * Both searches take the same filters: page, sender email, read, starred and attachment flags,
     * folder id, dates and size as strings, and a criteria value. Only this local one also takes
     * the Account.
     */
    Observable<List<SearchListItem>> findMessageInLocalDb(String searchString, Account account, int currentPage, String searchEmail, boolean isRead, boolean isStarred, boolean isAttach, String folderId, String dateFrom, String dateTo, String size, SearchScreenPresenter.SearchCriteria criteriaSearch);
    Observable<SearchMessages> loadMessagesFromServer(String searchString, int currentPage, String searchEmail, boolean isRead, boolean isStarred, boolean isAttach, String folderId, String dateFrom, String dateTo, String size, SearchScreenPresenter.SearchCriteria criteriaSearch);
    Observable<List<SearchListItem>> loadMessage(String messageText);
    Observable<Message> changeReadStatusOfMessage(Message message, boolean readUnreadStatus);
    Observable<Account> loadAccount();
}
