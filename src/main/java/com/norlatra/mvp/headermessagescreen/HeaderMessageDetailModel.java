/*
 * Supplies the message header screen with its overflow menu, its quick reply settings and its
 * delete or trash actions. Each Observable method wraps a static synchronous helper through
 * just/map, fromCallable or combineLatest, so the mail and settings engines run on the
 * subscriber's scheduler. Deletes take one of three paths: from search results, permanent, or a
 * move to the "Deleted Items" folder.
 */
package com.norlatra.mvp.headermessagescreen;

import com.norlatra.Activities.BasicsActivity;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.MenuData.MenuItem;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.MailboxEngine;
import com.norlatra.Model.AppDataEngine.MessageEngine;
import com.norlatra.Model.Folder;
import com.norlatra.Model.Message;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;

import java.util.ArrayList;

import rx.Observable;

public class HeaderMessageDetailModel implements IHeaderMessageDetailModel {

    @Override
    public Observable<ArrayList<MenuItem>> getMenuItems(String folderId, boolean showReplyAll,
                                                        boolean showQuickReply,
                                                        boolean showQuickResponse){
        // Every source emits one value, so combineLatest yields one menu. Folder names are
        // compared ignoring case: "junk mail" gets the spam menu and "Outbox" the outbox menu. Any
        // other folder, or a null one, gets the not-spam menu built from showQuickReply and the
        // quick response flag.
        return Observable.combineLatest(getFolderById(folderId),
                Observable.just(showReplyAll),
                Observable.just(showQuickReply),
                Observable.just(showQuickResponse),
                (folder, replyAll, qReply, qResponse) -> {
                    if(folder != null && folder.getFolderName().equalsIgnoreCase("Junk Mail")) {
                        return BasicsActivity.getMenuMessagePreviewSpamFolder();
                    } else if(folder != null && folder.getFolderName().equalsIgnoreCase("Outbox")) {
                        return BasicsActivity.getMenuMessagePreviewOutboxFolder();
                    } else if(folder != null && (folder.getFolderName().equalsIgnoreCase("Sent Items") ||
                            folder.getFolderName().equalsIgnoreCase("Deleted Items"))) {
                        return BasicsActivity.getMenuMessagePreviewNotSpamFolder(showQuickReply, qResponse);
                    } else {
                        return BasicsActivity.getMenuMessagePreviewNotSpamFolder(showQuickReply, qResponse);
                    }
                });
    }

    @Override
    public Observable<Boolean> deleteFromSearch(ArrayList<Message> messages, Account account){
        return Observable.just(messages).map(msgs -> deleteFromSearchMessages(msgs, account));
    }

    @Override
    public Observable<Boolean> deletePermamently(ArrayList<Message> messages){
        return Observable.just(messages).map(HeaderMessageDetailModel::deleteMessagesPermanently);
    }

    @Override
    public Observable<Boolean> moveToTrash(ArrayList<Message> messages) {
        return Observable.just(messages).map(HeaderMessageDetailModel::moveMessagesToTrash);
    }

    @Override
    public Observable<Boolean> loadQuickResponsesValue(){
        return Observable.fromCallable(HeaderMessageDetailModel::getQuickResponsesValue);
    }

    @Override
    public Observable<Boolean> loadQuickReplyValue(){
        return Observable.fromCallable(HeaderMessageDetailModel::getQuickReplyValue);
    }

    public Observable<Folder> getFolderById(String folderId){
        return Observable.just(folderId).map(HeaderMessageDetailModel::findFolderById);
    }

    /**
     * Needs a non-null account, since its member id locates the Deleted folder. Order matters: the
     * search copies are marked as moving to that folder, then counters are updated, then the
     * background delete runs and its result is returned.
     */
    private static Boolean deleteFromSearchMessages(ArrayList<Message> messages, Account account) {
        MailboxEngine mailboxEngine = new MailboxEngine(Mail2WorldApplication.getAppContext());
        Folder deletedFolder = mailboxEngine.getDeletedFolderByMemberId(Mail2WorldApplication.getAppContext(), account.getMemberId());
        MessageEngine messageEngine = new MessageEngine(Mail2WorldApplication.getAppContext());
        // Each engine call gets its own array built from the list.
        messageEngine.setSearchMessageInMovingProcess(Mail2WorldApplication.getAppContext(), deletedFolder, messages.toArray(new Message[messages.size()]));
        messageEngine.setMovingToSystemFolderAndUpdateCounters(Mail2WorldApplication.getAppContext(), null, messages.toArray(new Message[messages.size()]));
        return messageEngine.deleteMessagesInBackground(Mail2WorldApplication.getAppContext(), messages.toArray(new Message[messages.size()]));
    }

    public static Boolean deleteMessagesPermanently(ArrayList<Message> messages) {
        MessageEngine messageEngine = new MessageEngine(Mail2WorldApplication.getAppContext());
        // Counters are updated with a null target folder name, unlike moveMessagesToTrash, which
        // names "Deleted Items". The result comes from the background delete.
        messageEngine.setMovingToSystemFolderAndUpdateCounters(Mail2WorldApplication.getAppContext(), null,
                messages.toArray(new Message[messages.size()]));
        return messageEngine.deleteMessagesInBackground(Mail2WorldApplication.getAppContext(), messages.toArray(new Message[messages.size()]));
    }

    /**
     * Only marks the messages as moving to "Deleted Items" and updates counters; it returns true
     * without any result from the engine.
     */
    public static Boolean moveMessagesToTrash(ArrayList<Message> messages) {
        new MessageEngine(Mail2WorldApplication.getAppContext()).setMovingToSystemFolderAndUpdateCounters(Mail2WorldApplication.getAppContext(),
                "Deleted Items",
                messages.toArray(new Message[messages.size()]));
        return true;
    }


    /**
     * Declared to throw, so under fromCallable in loadQuickReplyValue a failing settings read
     * becomes an error on that Observable.
     */
    public static Boolean getQuickReplyValue() throws Exception {
        return M2WUserSettingsWrapper.getIsAllowQuickReplyActions(Mail2WorldApplication.getAppContext());
    }

    public static Boolean getQuickResponsesValue() throws Exception {
        return M2WUserSettingsWrapper.getIsAllowQuickReSeponses(Mail2WorldApplication.getAppContext());
    }

    /**
     * Folder lookup used by getFolderById to pick the menu.
     */
    public static Folder findFolderById(String folderId) {
        return new MailboxEngine(Mail2WorldApplication.getAppContext()).getFolderById(folderId);
    }

    /**
     * Overload taking the account first; it delegates to the private version.
     */
    public static Boolean deleteFromSearchMessages(Account account, ArrayList<Message> messages) {
        return deleteFromSearchMessages(messages, account);
    }

}
