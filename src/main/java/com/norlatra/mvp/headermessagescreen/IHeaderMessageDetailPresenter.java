/*
 * Actions of the message detail screen: delete (with a separate path for search results), snooze
 * to a chosen date, unsnooze, the overflow menu and quick reply setup.
 */
package com.norlatra.mvp.headermessagescreen;

import com.norlatra.Model.Message;

import java.util.ArrayList;

public interface IHeaderMessageDetailPresenter {
    void setIsAllowQuickReplyAndSave(boolean isAllow);
    void openShowOverflowMenu(String folderId, boolean showReplyAll, boolean showQuickReply, boolean showQuickResponse);
    void onDeleteFromSearch(ArrayList<Message> messages);
    void onDelete(ArrayList<Message> messages);
    void onSnooze(ArrayList<Message> messages, long selectedDate);
    void onUnSnooze(ArrayList<Message> messages);
    boolean isInQuickReplyMode();
    void initQuickResponse();
}
