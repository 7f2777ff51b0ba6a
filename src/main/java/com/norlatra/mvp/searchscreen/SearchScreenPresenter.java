/*
 * Holds the search screen's filter state and passes it to the model's observables, then pushes
 * each resulting list to the view. localSearch loads the account and then tips, adding contacts
 * when no search email is set. searchOnServer advances the page and asks the model for server
 * results. Each result handler records how many items arrived and clears the search-state flag.
 * The state is written to a Bundle on save and read back in init under the same keys. The static
 * on* helpers at the end forward to the private handlers.
 */
package com.norlatra.mvp.searchscreen;

import android.os.Bundle;

import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.MessageEngine;
import com.norlatra.Model.DisplayModel.SearchList.SearchListItem;
import com.norlatra.Model.Message;
import com.norlatra.Model.transmitingdata.SearchMessages;
import com.norlatra.Wrappers.NetworkWrappers.BasicsNetworkWrapper;
import com.norlatra.mvp.BasePresenter;
import com.norlatra.usercase.ChangeFlagOfMessageUseCase;
import com.norlatra.utils.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import rx.Observable;
import rx.Subscription;

/**
 * Not thread-confined by itself. Handlers run through
 * wrapObserverInIOThreadAndAddToCompositeSubscription or the explicit io/ui schedulers, so field
 * updates from results happen on the UI scheduler where that is set.
 */
public class SearchScreenPresenter extends BasePresenter implements ISearchScreenPresenter {

    public static final String TAG = SearchScreenPresenter.class.getName();

    private final ISearchScreenModel mModel;
    private final ISearchScreenView mView;
    /**
     * Starts true. changeToServerSearch sets it false only when the network is connected, and
     * applyLocalSearchIfActive drops tip/contact results while it is false.
     */
    private boolean isLocalSearch = true;
    /**
     * Set when a local result has the same size as the previous one, meaning another page added
     * nothing.
     */
    private boolean isSearchFullLoad = false;
    private boolean isAllAccountMode = false;
    /**
     * Filled by setMessagesWhichWaitForOperation and read by applyFlag and
     * getMessagesWhichWaitForOperation. It stays null until first set.
     */
    private Message[] mMessagesWhichWaitForOperation;
    private ChangeFlagOfMessageUseCase mChangeFlagOfMessageUseCase;
    private String mSearchEmail;
    private int mCurrentPage;
    private boolean isRead = false;
    private boolean isStarred = false;
    private boolean isWithAttach = false;
    private SearchCriteria mCriteriaSearch = SearchCriteria.ALL;
    private String mFolderId = "";
    private String mDateFrom = "";
    private String mDateTo = "";
    private String mSize = "";
    private String mSearchString = "";
    private boolean isSearchState = false;
    private boolean isSearchOn = false;
    private int lastSearchMode;
    /**
     * Subscribed directly rather than through the composite helper, so cancelLocalSearch must
     * unsubscribe it before a new local search and in onDestroy.
     */
    private Subscription mLocalSearch;

    /**
     * Each constant carries the string returned by getSearchCriteriaType. The selected constant is
     * passed unchanged to the model's server search.
     */
    public enum SearchCriteria {
        ALL("full"),
        FROM("from"),
        TO("to"),
        SUBJECT("subject");

        private final String text;

        SearchCriteria(final String text) {
            this.text = text;
        }

        public String getSearchCriteriaType() {
            return text;
        }

    }

    @Override
    public void isInSearchState(boolean isSearhState) {
        Log.d("isInSearchState", "isInSearchState " + isSearhState);
        this.isSearchState = isSearhState;
    }

    /**
     * Size of the last list shown. The next local result is compared with it to decide
     * isSearchFullLoad. For example, 12 then 12 sets the flag, while 12 then 15 clears it and
     * stores 15.
     */
    private int mCountLastLoadedMessages = 0;
    private int mFirstVisiblePosition;
    private HashSet<String> mCheckedItems;
    /**
     * False until an account or saved state has been applied. While false, onSaveInstanceState
     * writes nothing.
     */
    private boolean isInited;


    @Override
    public void updateList() {
        // Delegates to searchOnServer, which also advances mCurrentPage, so each call requests the
        // next page.
        searchOnServer(mSearchString);
    }

    @Override
    public void setSerchOn(boolean searchOn) {
        isSearchOn = searchOn;
    }

    /**
     * Records the count and shows the list, but does not touch isSearchFullLoad or the page
     * number.
     */
    private void updateList(List searchListItems) {
        mCountLastLoadedMessages = searchListItems.size();
        mView.show(searchListItems);
        isInSearchState(false);
    }

    public SearchScreenPresenter(final ISearchScreenModel model, final ISearchScreenView view) {
        mModel = model;
        mView = view;
        isInited = false;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        // The "search_string" key is used as the marker of a saved state. Each key read here
        // matches one written in onSaveInstanceState. mCriteriaSearch is not among them, so after
        // recreation it keeps its ALL default.
        if (savedInstanceState != null && savedInstanceState.containsKey("search_string")) {
            isLocalSearch = savedInstanceState.getBoolean("is_local_search");
            isAllAccountMode = savedInstanceState.getBoolean("is_all_account_mode");
            mCurrentPage = savedInstanceState.getInt("current_page");
            mSearchEmail = savedInstanceState.getString("search_email");
            mSearchString = savedInstanceState.getString("search_string");
            mFirstVisiblePosition = savedInstanceState.getInt("first_visible_position");
            mCheckedItems = (HashSet<String>) savedInstanceState.getSerializable("checked_items");
            isRead = savedInstanceState.getBoolean("is_unread");
            isStarred = savedInstanceState.getBoolean("is_stared");
            isWithAttach = savedInstanceState.getBoolean("is_attach");
            mDateTo = savedInstanceState.getString("date_to");
            mDateFrom = savedInstanceState.getString("date_from");
            mSize = savedInstanceState.getString("size");
            mFolderId = savedInstanceState.getString("folder");
            lastSearchMode = savedInstanceState.getInt("last_search_mode");
            isInited = true;
            loadDataAfterRecreatingScreen();
        } else {
            // Fresh start: the account is loaded off the UI thread. isInited becomes true only if
            // a non-null account arrives.
            wrapObserverInIOThreadAndAddToCompositeSubscription(mModel.loadAccount(),
                    account -> applyInitAccount(account));
        }
    }

    private void applyInitAccount(Account account) {
        if (account != null) {
            isAllAccountMode = account.isAllAccountMode();
            isInited = true;
        }
    }

    private void loadDataAfterRecreatingScreen() {
        isInSearchState(true);
        // After recreation, a server-mode screen re-reads the stored search table. A local-mode
        // screen only has its search-state flag set here.
        if (!isLocalSearch) {
            createLoadListOfMessagesAndContactsFromDb();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle mSavedInstanceState, int firstVisiblePosition, HashSet<String> checkedItems) {
        // Before init has finished, nothing is stored. The next init then sees no "search_string"
        // and takes the fresh-start path.
        if (!isInited) {
            return;
        }
        mSavedInstanceState.putBoolean("is_local_search", isLocalSearch);
        mSavedInstanceState.putBoolean("is_all_account_mode", isAllAccountMode);
        mSavedInstanceState.putInt("current_page", mCurrentPage);
        mSavedInstanceState.putString("search_email", mSearchEmail);
        mSavedInstanceState.putString("search_string", mSearchString);
        mSavedInstanceState.putInt("first_visible_position", firstVisiblePosition);
        mSavedInstanceState.putSerializable("checked_items", checkedItems);
        mSavedInstanceState.putBoolean("is_unread", isRead);
        mSavedInstanceState.putBoolean("is_stared", isStarred);
        mSavedInstanceState.putBoolean("is_attach", isWithAttach);
        mSavedInstanceState.putString("date_to", mDateTo);
        mSavedInstanceState.putString("date_from", mDateFrom);
        mSavedInstanceState.putString("size", mSize);
        mSavedInstanceState.putString("folder", mFolderId);
        mSavedInstanceState.putInt("last_search_mode", lastSearchMode);

    }

    @Override
    public void onDestroy() {
        // The use case exists only after applyFlag has run, so it may still be null here.
        if (mChangeFlagOfMessageUseCase != null) {
            mChangeFlagOfMessageUseCase.destroy();
        }
        cancelLocalSearch();
        super.onDestroy();
    }

    @Override
    public void setLocalSearch(boolean isLocalSearch) {
        this.isLocalSearch = isLocalSearch;
    }

    @Override
    public boolean isLocalSearch() {
        return isLocalSearch;
    }

    @Override
    public void setCurrentPage(int currentPage) {
        // A new page sequence resets the full-load flag and the count. Otherwise the first result
        // could match an old count and be reported as fully loaded.
        isSearchFullLoad = false;
        mCountLastLoadedMessages = 0;
        this.mCurrentPage = currentPage;
    }

    @Override
    public void findAllEmail(String searchEmail) {
        // Switching to a search email restarts paging. The next searchOnServer call then requests
        // page 1.
        mCurrentPage = 0;
        this.mSearchEmail = searchEmail;
    }

    @Override
    public void setRead(boolean isRead) {
        this.isRead = isRead;
    }

    @Override
    public void setStarred(boolean isStarred) {
        this.isStarred = isStarred;
    }

    @Override
    public void setWithAttach(boolean isWithAttach) {
        this.isWithAttach = isWithAttach;
    }

    @Override
    public void setCriteriaSearch(SearchScreenPresenter.SearchCriteria criteriaSearch) {
        mCriteriaSearch = criteriaSearch;
    }

    @Override
    public void setFolderId(String folderId) {
        this.mFolderId = folderId;
    }

    @Override
    public void setmDateFrom(String dateFrom) {
        this.mDateFrom = dateFrom;
    }

    @Override
    public void setmDateTo(String dateTo) {
        this.mDateTo = dateTo;
    }

    @Override
    public void setSize(String size) {
        this.mSize = size;
    }

    @Override
    public ArrayList<Message> getMessagesWhichWaitForOperation() {
        // Returns a new list, which is empty when no messages were set. Callers cannot modify the
        // stored array through it.
        ArrayList<Message> messages = new ArrayList<>();
        if (mMessagesWhichWaitForOperation != null) {
            Collections.addAll(messages, mMessagesWhichWaitForOperation);
        }
        return messages;
    }

    @Override
    public void setMessagesWhichWaitForOperation(Message... message) {
        this.mMessagesWhichWaitForOperation = message;
    }

    @Override
    public int getCurrentPage() {
        return mCurrentPage;
    }

    @Override
    public String getSearchEmail() {
        return mSearchEmail;
    }

    @Override
    public boolean isRead() {
        return isRead;
    }

    @Override
    public boolean isStarred() {
        return isStarred;
    }

    @Override
    public boolean isWithAttach() {
        return isWithAttach;
    }

    @Override
    public String getFolderId() {
        return mFolderId;
    }

    @Override
    public String getmDateFrom() {
        return mDateFrom;
    }

    @Override
    public String getmDateTo() {
        return mDateTo;
    }

    @Override
    public String getSearchString() {
        return mSearchString;
    }

    @Override
    public String getSize() {
        return mSize;
    }

    @Override
    public void setLastSearchMode(int lastSearchMode) {
        this.lastSearchMode = lastSearchMode;
    }

    @Override
    public int getLastSearchMode() {
        return this.lastSearchMode;
    }

    @Override
    public void setSearchEmail(String searchEmail) {
        this.mSearchEmail = searchEmail;
    }

    @Override
    public void setSeachString(String searchString) {
        // Only this setter trims. localSearch and searchOnServer store their argument as given.
        this.mSearchString = searchString.trim();
    }

    @Override
    public void localSearch(String searchString) {
        // The previous local search is cancelled first, so a slower earlier result cannot replace
        // a newer one.
        cancelLocalSearch();
        this.mSearchString = searchString;
        Log.d(TAG, "localSearch");
        // With a search email set, only tips are loaded and the result is always applied. Without
        // one, tips and contacts are zipped into one list and applied only while local search is
        // still active.
        if (mSearchEmail != null) {
            mLocalSearch = mModel.loadAccount()
                    .flatMap(account -> loadTipsForSearch(account))
                    .subscribeOn(mIoThread)
                    .observeOn(mUiThread)
                    .subscribe(list -> applyLocalSearchResult(list));
        } else {
            mLocalSearch = mModel.loadAccount().
                    flatMap(account -> loadTipsAndContacts(account))
                    .subscribeOn(mIoThread)
                    .observeOn(mUiThread)
                    .subscribe(list -> applyLocalSearchIfActive(list));
        }
    }

    private void cancelLocalSearch() {
        if (mLocalSearch != null) {
            mLocalSearch.unsubscribe();
            mLocalSearch = null;
        }
    }

    @Override
    public void changeToServerSearch() {
        // With no connection, the search stays local even when server search was requested.
        if (!BasicsNetworkWrapper.isInternetConnected()) {
            isLocalSearch = true;
        } else {
            isLocalSearch = false;
        }
    }

    @Override
    public boolean isSearchStringEmpty() {
        return mSearchString.isEmpty();
    }

    @Override
    public boolean isSearchFullLoad() {
        return isSearchFullLoad;
    }

    @Override
    public boolean isSearchOn() {
        return isSearchOn;
    }

    @Override
    public boolean isSearchState() {
        return isSearchState;
    }

    @Override
    public void searchOnServer(String searchString) {
        isSearchFullLoad = false;
        this.mSearchString = searchString;
        // The page is advanced before the request. After setCurrentPage(0) or findAllEmail, the
        // first call therefore asks for page 1.
        mCurrentPage++;
        String dateFrom = "";
        String dateTo = "";
        if (!mDateFrom.isEmpty()) {
            // Stored dates are millisecond strings, converted here to seconds by integer division:
            // "86400000" becomes "86400" and "1999" becomes "1". Non-numeric text throws
            // NumberFormatException. An empty string is sent as an empty string.
            dateFrom = Long.toString((Long.parseLong(mDateFrom) / 1000L));
        }
        if (!mDateTo.isEmpty()) {
            dateTo = Long.toString((Long.parseLong(mDateTo) / 1000L));
        }

        // Both branches make the same request. With a search email, errors are shown to the user.
        // Without one, errors are only logged. Both success paths end in updateList.
        if (mSearchEmail != null) {
            wrapObserverInIOThreadAndAddToCompositeSubscription(mModel.loadMessagesFromServer(this.mSearchString, mCurrentPage, mSearchEmail, isRead, isStarred, isWithAttach, mFolderId, dateFrom, dateTo, mSize, mCriteriaSearch).
                    doOnError(throwable -> displaySearchError(throwable)), searchMessages -> displayServerListItems(searchMessages));
        } else {
            wrapObserverInIOThreadAndAddToCompositeSubscription(mModel.loadMessagesFromServer(this.mSearchString, mCurrentPage, mSearchEmail, isRead, isStarred, isWithAttach, mFolderId, dateFrom, dateTo, mSize, mCriteriaSearch).
                    doOnError(throwable -> writeSearchError(throwable)), searchMessages -> displayServerMessages(searchMessages));
        }

    }

    @Override
    public void changeReadStatusOfMessage(Message message, boolean readUnreadStatus) {
        // The emitted message is ignored. The view is not refreshed from this result.
        wrapObserverInIOThreadAndAddToCompositeSubscription(mModel.changeReadStatusOfMessage(message, readUnreadStatus), updatedMessage -> ignoreReadStatusChange(updatedMessage));
    }

    @Override
    public void applyFlag(MessageEngine.MessageFlagType messageFlagType) {
        // Works on the messages set earlier by setMessagesWhichWaitForOperation. The view's star
        // state is updated right after use() is called, not from a completion callback.
        mChangeFlagOfMessageUseCase = new ChangeFlagOfMessageUseCase(messageFlagType, mMessagesWhichWaitForOperation);
        mChangeFlagOfMessageUseCase.use();
        mView.updateStarStatusOfItems(mMessagesWhichWaitForOperation, messageFlagType);
    }

    @Override
    public void updateListAfterOperation() {
        // Two loads start here: a re-read of the stored search table, then a request for the next
        // server page. Both end in updateList, and the order in which they arrive is not fixed.
        isInSearchState(true);
        createLoadListOfMessagesAndContactsFromDb();
        searchOnServer(mSearchString);
    }

    private void createLoadListOfMessagesAndContactsFromDb() {
        wrapObserverInIOThreadAndAddToCompositeSubscription(mModel.loadMessage(mSearchString),
                list -> displayDbList(list));
    }

    private List<SearchListItem> mergeSearchLists(List<SearchListItem> messages, List<SearchListItem> searchList) {

        // The result keeps argument order, so tips come before contacts. Duplicates are kept.
        return mergeLists(messages, searchList);
    }

    private Observable<List<SearchListItem>> loadTipsForSearch(Account account) {
        return mModel.loadTips(mSearchString, account);
    }

    private Observable<List<SearchListItem>> loadTipsAndContacts(Account account) {
        // zip waits for both the tips and the contacts list, then emits one merged list.
        return Observable.zip(
                mModel.loadTips(mSearchString, account),
                mModel.loadContacts(mSearchString, account),
                (tipsList, contactsList) -> mergeSearchLists(tipsList, contactsList));
    }

    private void displaySearchError(Throwable throwable) {
        mView.showError(throwable.toString());
    }

    private void displayServerListItems(SearchMessages searchMessages) {

        updateList(searchMessages.getSearchListItems());
    }

    private void applyLocalSearchResult(List searchListItems) {
        // Unlike updateList, this path advances the page and recomputes the full-load flag from
        // the size comparison.
        mCurrentPage++;
        isSearchFullLoad = searchListItems.size() == mCountLastLoadedMessages ? true : false;
        mCountLastLoadedMessages = searchListItems.size();
        mView.show(searchListItems);
        isInSearchState(false);
    }

    // The updated message is not used after the read status change.
    private static void ignoreReadStatusChange(Message message) {}
    private void applyLocalSearchIfActive(List listItems) {
        // If the user switched to server search while this was loading, the result is dropped and
        // no state changes.
        if (isLocalSearch) {
            mCurrentPage++;
            isSearchFullLoad = listItems.size() == mCountLastLoadedMessages ? true : false;
            mCountLastLoadedMessages = listItems.size();
            mView.show(listItems);
            isInSearchState(false);
        }
    }

    private void displayServerMessages(SearchMessages searchMessages) {
        updateList(searchMessages.getSearchListItems());
    }

    private void displayDbList(List searchListItems) {
        updateList(searchListItems);
    }

    private static void writeSearchError(Throwable throwable) {
        // Only logs, so without a search email a failed server search shows nothing to the user.
        Log.d(TAG, throwable.toString());
    }

    private List<SearchListItem> mergeLists(List<SearchListItem>... values) {
        List<SearchListItem> mergedList = new ArrayList<>();
        // Each list is copied in argument order into a new list. The inputs are not modified.
        for (List<SearchListItem> value : values) {
            mergedList.addAll(value);
        }

        return mergedList;
    }

    /**
     * The static helpers below give code outside this class access to the private handlers, each
     * forwarding to one of them unchanged.
     */
    public static void onAccountSelected(SearchScreenPresenter presenter, Account account) {
        presenter.applyInitAccount(account);
    }

    public static void onListLoaded(SearchScreenPresenter presenter, List list) {
        presenter.applyLocalSearchResult(list);
    }

    public static void onError(SearchScreenPresenter presenter, Throwable throwable) {
        presenter.displaySearchError(throwable);
    }

    public static void onSearchMessages(SearchScreenPresenter presenter, SearchMessages searchMessages) {
        presenter.displayServerListItems(searchMessages);
    }

    public static void onSearchMessagesUpdated(SearchScreenPresenter presenter, SearchMessages searchMessages) {
        presenter.displayServerMessages(searchMessages);
    }

    public static void onListUpdated(SearchScreenPresenter presenter, List list) {
        presenter.applyLocalSearchIfActive(list);
    }

    public static void onListReceived(SearchScreenPresenter presenter, List list) {
        presenter.displayDbList(list);
    }

    public static List<SearchListItem> mergeLists(SearchScreenPresenter presenter, List messages, List searchList) {
        return presenter.mergeSearchLists(messages, searchList);
    }

    public static Observable<List<SearchListItem>> observeAccount(SearchScreenPresenter presenter, Account account) {
        // Despite its name, this returns the tips-only observable for the given account.
        return presenter.loadTipsForSearch(account);
    }

    public static Observable<List<SearchListItem>> resolveAccount(SearchScreenPresenter presenter, Account account) {
        // Returns the zipped tips-and-contacts observable for the given account.
        return presenter.loadTipsAndContacts(account);
    }
}
