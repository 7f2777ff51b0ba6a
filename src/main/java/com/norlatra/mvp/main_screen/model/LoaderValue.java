/*
 * Mutable request handed from the main screen to the loaders, holding the folder name and ids, the
 * number of messages wanted, the quick-view filter and a search email. The filter defaults to
 * showing all messages. The getters return the stored objects themselves, so callers share the
 * folder list and the filter.
 */
package com.norlatra.mvp.main_screen.model;

import com.norlatra.MenuData.MenuItem;
import com.norlatra.ToolsAndConstants.QuickViewFilterInfo;

import java.util.ArrayList;
import java.util.List;

public class LoaderValue {
    private String mFolderName;
    private List<String> mFolderIds = new ArrayList<>();
    private int mNeedToLoadMessages;
    private QuickViewFilterInfo mFilterInfo = new QuickViewFilterInfo(MenuItem.MenuItemType.FILTER_ALL);
    private String mSearchEmail;

    /**
     * Keeps the caller's list itself; a later setFolderIds(String) clears and refills that same
     * list, and after a null list it throws.
     */
    public void setFolderIds(List<String> folderIds) {
        mFolderIds = folderIds;
    }

    /**
     * Refills the current list in place rather than assigning a new one, so anyone holding the
     * list from getFolderIds sees the change.
     */
    public void setFolderIds(String folderId){
        mFolderIds.clear();
        mFolderIds.add(folderId);
    }

    public QuickViewFilterInfo getFilterInfo() {
        return mFilterInfo;
    }

    public List<String> getFolderIds() {
        return mFolderIds;
    }

    public String getFolderName() {
        return mFolderName;
    }

    public int getNeedToLoadMessages()
    {
        return mNeedToLoadMessages;
    }

    public String getSearchEmail()
    {
        return mSearchEmail;
    }

    public void setFilterInfo(QuickViewFilterInfo mFilterInfo) {
        this.mFilterInfo = mFilterInfo;
    }

    public void setFolderName(String mFolderName)
    {
        this.mFolderName = mFolderName;
    }

    public void setNeedToLoadMessages(int needToLoadMessages)
    {
        mNeedToLoadMessages = needToLoadMessages;
    }

    public void setSearchEmail(String searchEmail)
    {
        mSearchEmail = searchEmail;
    }
}
