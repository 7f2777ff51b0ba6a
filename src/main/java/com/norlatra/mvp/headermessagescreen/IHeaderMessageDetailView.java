/*
 * Screen side of message detail. Each finished delete, snooze or unsnooze comes back with the
 * message, an operation id and an intent. It also shows the overflow menu, quick reply and toasts.
 */
package com.norlatra.mvp.headermessagescreen;

import android.content.Intent;

import com.norlatra.MenuData.MenuItem;
import com.norlatra.Model.Message;

import java.util.ArrayList;

public interface IHeaderMessageDetailView {
    void deleteFinished(Message message, long operationId, Intent intent, int actionType, String folderId);
    void snoozeFinished(Message message, long operationId, Intent intent);
    void unSnoozeFinished(Message message, long operationId, Intent intent);
    void showOverflowMenu(ArrayList<MenuItem> menuItems);
    void showQuickReply(boolean isQuickResponseAllow);
    void showToast(String msg);
}
