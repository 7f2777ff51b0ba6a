/*
 * Email filter loader: the offline path copies message-table rows matching the loader value into
 * the search table, and the online path downloads with a task given the whole loader value.
 */
package com.norlatra.mvp.main_screen.controller;

import com.norlatra.runnable.main_activity.BaseDownloadFilterMessageRunnable;
import com.norlatra.runnable.main_activity.DownloadEmailFilterMessageRunnable;

class MessageEmailFilterLoader extends BaseFilterMessagesLoader
{

    public MessageEmailFilterLoader() {
    }

    @Override
    public void copyMessageFromMessageTableToSearchMessageTable() {
        mSearchMessageDBWrapper.copyMessageFromMessagesToSearchMessageTableFilterByEmail(mLoaderValue);
    }

    @Override
    public BaseDownloadFilterMessageRunnable getLoadMessageRunnable(String serverID){
        return new DownloadEmailFilterMessageRunnable(serverID ,mLoaderValue);
    }
}
