/*
 * Quick-filter loader: the offline or local-filter path copies message-table rows into the search
 * table for the loader value, and the online path downloads with a task given only the folder id
 * and filter info.
 */
package com.norlatra.mvp.main_screen.controller;

import com.norlatra.runnable.main_activity.BaseDownloadFilterMessageRunnable;
import com.norlatra.runnable.main_activity.DownloadQuickFilterMessageRunnable;

class QuickFilterMessagesLoader extends BaseFilterMessagesLoader {
    public QuickFilterMessagesLoader() {
    }

    @Override
    public void copyMessageFromMessageTableToSearchMessageTable() {
        mSearchMessageDBWrapper.copyMessageFromMessagesToSearchMessageTable(mLoaderValue);
    }

    @Override
    public BaseDownloadFilterMessageRunnable getLoadMessageRunnable(String serverID) {
        return new DownloadQuickFilterMessageRunnable(serverID, mLoaderValue.getFilterInfo());
    }
}
