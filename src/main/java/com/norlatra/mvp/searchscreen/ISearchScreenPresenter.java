/*
 * Presenter contract for the search screen. Most members are setter and getter pairs for filter
 * state: page, sender email, read, starred, attachment, folder id, date range, size, search string
 * and last search mode. Their types mirror the filter arguments of the two searches in
 * ISearchScreenModel. Searches start with localSearch or searchOnServer. State is saved to a
 * Bundle along with the first visible position and the checked ids.
 */
package com.norlatra.mvp.searchscreen;

import android.os.Bundle;

import com.norlatra.Model.AppDataEngine.MessageEngine;
import com.norlatra.Model.Message;

import java.util.ArrayList;
import java.util.HashSet;

public interface ISearchScreenPresenter {
    /**
     * Despite its is prefix, this takes a value and returns nothing, so it is a setter.
     */
    void isInSearchState(boolean isSearhState);
    void updateList();
    void setSerchOn(boolean searchOn);
    void init(Bundle savedInstanceState);
    void onSaveInstanceState(Bundle mSavedInstanceState, int firstVisiblePosition, HashSet<String> checkedItems);
    void onDestroy();
    void setLocalSearch(boolean isLocalSearch);
    boolean isLocalSearch();
    void setCurrentPage(int currentPage);
    void findAllEmail(String searchEmail);
    void setRead(boolean isRead);
    void setStarred(boolean isStarred);
    void setWithAttach(boolean isWithAttach);
    void setCriteriaSearch(SearchScreenPresenter.SearchCriteria criteriaSearch);
    void setFolderId(String folderId);
    void setmDateFrom(String dateFrom);
    void setmDateTo(String dateTo);
    void setSize(String size);
    ArrayList<Message> getMessagesWhichWaitForOperation();
    /**
     * Varargs, so one or several messages can be passed, while the getter returns them as an
     * ArrayList.
     */
    void setMessagesWhichWaitForOperation(Message... message);
    int getCurrentPage();
    String getSearchEmail();
    boolean isRead();
    boolean isStarred();
    boolean isWithAttach();
    String getFolderId();
    String getmDateFrom();
    String getmDateTo();
    String getSearchString();
    String getSize();
    void setLastSearchMode(int lastSearchMode);
    int getLastSearchMode();
    void setSearchEmail(String searchEmail);
    void setSeachString(String searchString);
    void localSearch(String searchString);
    void changeToServerSearch();
    boolean isSearchStringEmpty();
    boolean isSearchFullLoad();
    boolean isSearchOn();
    boolean isSearchState();
    void searchOnServer(String searchString);
    void changeReadStatusOfMessage(Message message, boolean readUnreadStatus);
    void applyFlag(MessageEngine.MessageFlagType messageFlagType);
    void updateListAfterOperation();
}
