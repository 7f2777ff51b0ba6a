/*
 * Drives the message header screen: view events become model calls, and the results come back as
 * view updates. Each model Observable goes through wrapObserverInIOThread, which subscribes on the
 * IO scheduler, delivers on the Android main thread and keeps the subscription in
 * mCompositeSubscription. Delete and snooze handlers act on the first message of the list, so the
 * lists must not be empty. They hand the view an Intent for CancelableOperationsService rather
 * than starting it. The quick reply flag is written by setIsAllowQuickReplyAndSave and by the
 * result of initQuickResponse, and isInQuickReplyMode reads it.
 */
package com.norlatra.mvp.headermessagescreen;

import android.content.Intent;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.MenuData.MenuItem;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.AppDataEngine.MailboxEngine;
import com.norlatra.Model.Folder;
import com.norlatra.Model.Message;
import com.norlatra.Model.transmitingdata.QuickReplyPermission;
import com.norlatra.R;
import com.norlatra.cancalableoperation.CancelableOperationsService;
import com.norlatra.utils.Log;

import java.util.ArrayList;

import rx.Observable;
import rx.Scheduler;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class HeaderMessageDetailPresenter implements IHeaderMessageDetailPresenter {

    private final IHeaderMessageDetailModel mModel;
    private final IHeaderMessageDetailView mView;
    private final Scheduler mUiThread;
    private final Scheduler mIoThread;
    /**
     * Last known quick reply permission; it stays false until one of its two writers runs.
     */
    private boolean isAllowQuickReply;
    /**
     * Holds every subscription made through wrapObserverInIOThread.
     */
    private final CompositeSubscription mCompositeSubscription;

    public HeaderMessageDetailPresenter(IHeaderMessageDetailModel model, IHeaderMessageDetailView view) {
        mModel = model;
        mView = view;
        mUiThread = AndroidSchedulers.mainThread();
        mIoThread = Schedulers.io();
        mCompositeSubscription = new CompositeSubscription();
    }

    @Override
    public void setIsAllowQuickReplyAndSave(boolean isAllow){
        isAllowQuickReply = isAllow;
    }

    private void addSubscription(Subscription subscription) {
        mCompositeSubscription.add(subscription);
    }

    @Override
    public void openShowOverflowMenu(String folderId,
                                     boolean showReplyAll,
                                     boolean showQuickReply,
                                     boolean showQuickResponse){
        wrapObserverInIOThread(mModel.getMenuItems(folderId, showReplyAll, showQuickReply, showQuickResponse),
                menuItems -> showOverflowMenu(this, menuItems));
    }

    /**
     * Only an onNext action is passed to subscribe, so these subscriptions get no error action.
     */
    private <T> void wrapObserverInIOThread(Observable<T> observable, Action1<T> action) {
        addSubscription(observable.subscribeOn(mIoThread)
                .observeOn(mUiThread)
                .subscribe(action));
    }

    @Override
    public void onDeleteFromSearch(ArrayList<Message> messages) {
        // Captured before the asynchronous call and handed to the handler together with the
        // result.
        final String folderId = messages.get(0).getMsgFolderId();
        Account account = new AccountEngine().getAccountByMemberId(messages.get(0).getMemberId());
        wrapObserverInIOThread(mModel.deleteFromSearch(messages, account), valueStatus -> handleDeleteFromSearch(messages, folderId, valueStatus));
    }
    private void handleDeleteFromSearch(ArrayList<Message> messages, String folderId, Boolean requestStatus){
        if(requestStatus) {
            // The current time in milliseconds is the operation id, shared by the Intent extras
            // and deleteFinished.
            long operationID = System.currentTimeMillis();
            ArrayList<String> list = new ArrayList<>();
            list.add(messages.get(0).getMessageId());
            Intent deleteIntent = new Intent(Mail2WorldApplication.getAppContext(), CancelableOperationsService.class);
            // The Intent carries action type 2, the operation id and a list holding only the first
            // message's id.
            deleteIntent.putExtra("KEY_INT_TYPE_ACTION", 2);
            deleteIntent.putExtra("KEY_LONG_OPERATION_ID", operationID);
            deleteIntent.putStringArrayListExtra("KEY_LIST_OF_MSG_IDS", list);
            mView.deleteFinished(messages.get(0), operationID, deleteIntent, 2, folderId);
        } else {
            mView.showToast(Mail2WorldApplication.getAppContext().getString(R.string.toast_cant_delete_msg));
        }
    }
    @Override
    public void onDelete(ArrayList<Message> messages) {
        MailboxEngine mailboxEngine = new MailboxEngine(Mail2WorldApplication.getAppContext());
        Account account = new AccountEngine().getAccountByMemberId(messages.get(0).getMemberId());
        // When no account matches, the call ends silently, with no toast.
        if(account == null){
            return;
        }
        Folder deleteFolder = mailboxEngine.getDeletedFolderByMemberId(Mail2WorldApplication.getAppContext(),
                account.getMemberId());
        Folder outboxFolder = mailboxEngine.getOutboxFolderByMemberId(Mail2WorldApplication.getAppContext(),
                account.getMemberId());
        final String folderId = messages.get(0).getMsgFolderId();
        // Trash is used only when both system folders were found and the first message is in
        // neither of them, comparing ids without case. For example, a message in Inbox goes to
        // trash. A message already in Deleted or Outbox is deleted permanently, and so is any
        // message when either folder lookup returns null.
        if (deleteFolder != null
                && outboxFolder != null
                && !deleteFolder.getFolderId().equalsIgnoreCase(messages.get(0).getMsgFolderId())
                && !outboxFolder.getFolderId().equalsIgnoreCase(messages.get(0).getMsgFolderId())) {

            wrapObserverInIOThread(mModel.moveToTrash(messages), deleteStatus -> handleDeleteAndNotify(messages, folderId, deleteStatus));
        } else {
            wrapObserverInIOThread(mModel.deletePermamently(messages), deleteStatus -> handlePermanentDelete(messages, folderId, deleteStatus));
        }
    }

    private void handlePermanentDelete(ArrayList<Message> messages, String folderId, Boolean requestStatus) {
        if(requestStatus) {
            Intent deleteIntent = new Intent(Mail2WorldApplication.getAppContext(), CancelableOperationsService.class);
            // Permanent deletes pass -1 as the operation id and an Intent with no extras.
            mView.deleteFinished(messages.get(0), -1, deleteIntent, 2, folderId);
        } else {
            mView.showToast(Mail2WorldApplication.getAppContext().getString(R.string.toast_cant_delete_msg));
        }
    }

    private void handleDeleteAndNotify(ArrayList<Message> messages, String folderId, Boolean requestStatus){
        // The Intent is built before the status is checked, with the same extras as in
        // handleDeleteFromSearch.
        long operationID = System.currentTimeMillis();
        ArrayList<String> list = new ArrayList<>();
        list.add(messages.get(0).getMessageId());
        Intent deleteIntent = new Intent(Mail2WorldApplication.getAppContext(),
                CancelableOperationsService.class);
        deleteIntent.putExtra("KEY_INT_TYPE_ACTION", 2);
        deleteIntent.putExtra("KEY_LONG_OPERATION_ID", operationID);
        deleteIntent.putStringArrayListExtra("KEY_LIST_OF_MSG_IDS", list);
        if(requestStatus) {
            // An exception thrown by the view's deleteFinished is logged and shown with the same
            // toast as a failed request.
            try {
                mView.deleteFinished(messages.get(0), operationID, deleteIntent,
                        2, folderId);
            } catch (Exception e) {
                Log.e("HeaderMessageDetailPresenter", "deleteFinished failed", e);
                mView.showToast(Mail2WorldApplication.getAppContext().getString(R.string.toast_cant_delete_msg));
            }
        } else {
            mView.showToast(Mail2WorldApplication.getAppContext().getString(R.string.toast_cant_delete_msg));
        }
    }

    @Override
    public void onSnooze(ArrayList<Message> messages, long selectedDate) {
        Account account = new AccountEngine().getAccountByMemberId(messages.get(0).getMemberId());
        if(account == null){
            return;
        }
        // Snooze runs synchronously, without the model. The current time becomes the id given both
        // to the Intent builder and to snoozeFinished, and all messages go into the Intent.
        long id = System.currentTimeMillis();
        ArrayList<String> list = new ArrayList<>();
        list.add(messages.get(0).getMessageId());
        Intent deleteIntent = CancelableOperationsService.createCancelableSnoozeOperationIntent(id, selectedDate, messages);
        mView.snoozeFinished(messages.get(0), id, deleteIntent);
    }

    @Override
    public void onUnSnooze(ArrayList<Message> messages) {
        Account account = new AccountEngine().getAccountByMemberId(messages.get(0).getMemberId());
        if(account == null){
            return;
        }
        // Same flow as onSnooze, without a selected date.
        long id = System.currentTimeMillis();
        ArrayList<String> list = new ArrayList<>();
        list.add(messages.get(0).getMessageId());
        Intent deleteIntent = CancelableOperationsService.createCancelableUnSnoozeOperationIntent(id, messages);
        mView.unSnoozeFinished(messages.get(0), id, deleteIntent);
    }

    /**
     * The parameter order follows the zip in initQuickResponse, with the response value first; the
     * constructor receives the two values swapped, reply first.
     */
    public static QuickReplyPermission createQuickReplyPermission(Boolean quickResponse, Boolean quickReply) {
        return new QuickReplyPermission(quickReply, quickResponse);
    }

    /**
     * Stores the reply permission and shows quick reply only when it is allowed, passing whether
     * quick responses are allowed. When reply is not allowed, the view is not called.
     */
    private static void applyQuickReplyPermission(HeaderMessageDetailPresenter presenter, QuickReplyPermission quickReplyPermission){
        presenter.isAllowQuickReply = quickReplyPermission.isQuickReplyAllow();
        if(presenter.isAllowQuickReply){
            presenter.mView.showQuickReply(quickReplyPermission.isQuickResponseAllow());
        }
    }

    private static void showOverflowMenu(HeaderMessageDetailPresenter presenter, ArrayList<MenuItem> menuItems){
        presenter.mView.showOverflowMenu(menuItems);
    }

    @Override
    public boolean isInQuickReplyMode(){
        return isAllowQuickReply;
    }
    @Override
    public void initQuickResponse(){
        // zip emits once both settings reads have completed; applyQuickReplyPermission then runs
        // on the main thread.
        wrapObserverInIOThread(Observable.
                zip(mModel.loadQuickResponsesValue(),
                        mModel.loadQuickReplyValue(),
                        HeaderMessageDetailPresenter::createQuickReplyPermission),
                permission -> applyQuickReplyPermission(this, permission));
    }




}
