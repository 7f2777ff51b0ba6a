/*
 * Contract the header message presenter uses. Each method returns an Observable of a menu, a
 * settings flag or a delete or trash result, and the presenter picks the schedulers when it
 * subscribes.
 */
package com.norlatra.mvp.headermessagescreen;

import com.norlatra.MenuData.MenuItem;
import com.norlatra.Model.Account;
import com.norlatra.Model.Message;

import java.util.ArrayList;

import rx.Observable;

public interface IHeaderMessageDetailModel {
    Observable<ArrayList<MenuItem>> getMenuItems(String folderId, boolean showReplyAll,
                                                 boolean showQuickReply,
                                                 boolean showQuickResponse);
    Observable<Boolean> loadQuickReplyValue();
    Observable<Boolean> loadQuickResponsesValue();
    Observable<Boolean> moveToTrash(ArrayList<Message> messages);
    Observable<Boolean> deleteFromSearch(ArrayList<Message> messages, Account account);
    Observable<Boolean> deletePermamently(ArrayList<Message> messages);
}
