/*
 * Loads filtered message lists for the main screen into the search-message table and reads them
 * back sorted by date. When offline, or when the filter is snooze or to-me, a subclass copies
 * matching rows from the message table locally. Otherwise the search table is cleared on the first
 * online load only. The subclass then builds one download task for the first folder id, the task
 * runs to completion on the pool, and any task's cannot-load flag is lifted into the shared error
 * flag. loadMessages must set mLoaderValue before loadMessageFromDb runs.
 */
package com.norlatra.mvp.main_screen.controller;

import com.norlatra.MenuData.MenuItem;
import com.norlatra.Model.Message;
import com.norlatra.Wrappers.DBWrappers.SearchMessageDBWrapper;
import com.norlatra.Wrappers.NetworkWrappers.BasicsNetworkWrapper;
import com.norlatra.runnable.main_activity.BaseDownloadFilterMessageRunnable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Executors;

abstract class BaseFilterMessagesLoader extends BaseMessageLoader {
    SearchMessageDBWrapper mSearchMessageDBWrapper;
    /**
     * Cleared after the first online load, so later loads keep rows already downloaded into the
     * search table; offline and local-filter loads leave it set.
     */
    private boolean isFirstStart = true;

    public BaseFilterMessagesLoader(){
        mSearchMessageDBWrapper = new SearchMessageDBWrapper();
        // Sized to the processor count, though each loadMessageFromDb call submits at most one
        // task.
        mExecutorService = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());
    }

    public abstract BaseDownloadFilterMessageRunnable getLoadMessageRunnable(String serverID);
    public abstract void copyMessageFromMessageTableToSearchMessageTable();

    /**
     * Stops at the first runnable reporting the error; this only ever sets the flag to true, and
     * loadMessageFromDb resets it before each load.
     */
    private void analyzeResultOnError(Collection<BaseDownloadFilterMessageRunnable> collection) {
        for(BaseDownloadFilterMessageRunnable runnable : collection){
            if (runnable.isFacedWithCannotLoadDataError()){
                isFacedWithCannotLoadDataError = true;
                break;
            }
        }
    }

    @Override
    public List<Message> loadMessageFromDb() throws InterruptedException {
        // Reset per load so a previous load's error does not leak into this result.
        isFacedWithCannotLoadDataError = false;
        if (!BasicsNetworkWrapper.isInternetConnected() ||
                mLoaderValue.getFilterInfo().getFilterType() == MenuItem.MenuItemType.FILTER_SNOOZE ||
                mLoaderValue.getFilterInfo().getFilterType() == MenuItem.MenuItemType.FILTER_TO_ME){

            copyMessageFromMessageTableToSearchMessageTable();
            return mSearchMessageDBWrapper.getAllSortedByDateAndWithoutBigFileds(mLoaderValue.getFilterInfo());
        }

        if (isFirstStart){
            mSearchMessageDBWrapper.removeAll();
            isFirstStart = false;
        }
        List<String> serverIdsOfFolders = mLoaderValue.getFolderIds();

        ArrayList<BaseDownloadFilterMessageRunnable> arrRunnables = new ArrayList<>();
        // Only the first folder id gets a task; with null or empty ids the list stays empty and
        // the result is whatever the search table already holds.
        if (serverIdsOfFolders != null && serverIdsOfFolders.size() > 0) {
            arrRunnables.add(getLoadMessageRunnable(serverIdsOfFolders.get(0)));
        }

        // invokeAll blocks until every task completes, so the table read below sees the downloaded
        // rows; an interrupt while waiting propagates as InterruptedException.
        mExecutorService.invokeAll(arrRunnables);
        analyzeResultOnError(arrRunnables);

        return mSearchMessageDBWrapper.getAllSortedByDateAndWithoutBigFileds(mLoaderValue.getFilterInfo());
    }
}
