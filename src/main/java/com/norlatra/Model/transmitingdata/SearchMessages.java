/*
 * Mutable holder for a search result: a list of SearchListItem plus a count of messages uploaded
 * from the server. Both are stored as given, with the list kept by reference.
 */
package com.norlatra.Model.transmitingdata;

import com.norlatra.Model.DisplayModel.SearchList.SearchListItem;

import java.util.List;

public class SearchMessages {
    private List<SearchListItem> mSearchListItems;
    /**
     * Kept apart from the list and not checked against its size or for being negative, so it can
     * differ from getSearchListItems().size().
     */
    private int mCountUploadedMessagesFromServer;

    public SearchMessages(List<SearchListItem> searchListItems, int uploadedMessagesFromServer) {
        this.mSearchListItems = searchListItems;
        this.mCountUploadedMessagesFromServer = uploadedMessagesFromServer;
    }

    public int getCountUploadedMessagesFromServer() {
        return mCountUploadedMessagesFromServer;
    }

    public List<SearchListItem> getSearchListItems() {
        return mSearchListItems;
    }

    public void setCountUploadedMessagesFromServer(int countUploadedMessagesFromServer) {
        mCountUploadedMessagesFromServer = countUploadedMessagesFromServer;
    }

    public void setSearchListItems(List<SearchListItem> searchListItems) {
        mSearchListItems = searchListItems;
    }
}
