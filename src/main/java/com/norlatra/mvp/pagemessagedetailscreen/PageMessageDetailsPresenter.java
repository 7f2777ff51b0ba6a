/*
 * Drives one message detail page. It reads a message id, a member id and a source flag from the
 * arguments, then loads the message in the background. After that it loads the content, the
 * attachments and the from, to, cc and bcc fields, and hands each result to the view on the main
 * thread. init must run before any load, because it creates the model and stores the activity
 * callback that error handling and visibility checks call. Database and field loads register in
 * one CompositeSubscription, which destroyLoadMessageUseCase clears together with the running
 * content load. Load failures are mapped by exception type to flags, toasts or closing the
 * activity.
 */
package com.norlatra.mvp.pagemessagedetailscreen;

import android.os.Bundle;
import android.os.Handler;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.MessageEngine;
import com.norlatra.Model.DisplayModel.ContactDisplayItem;
import com.norlatra.Model.Message;
import com.norlatra.R;
import com.norlatra.Wrappers.DBWrappers.MessageDBWrapper;
import com.norlatra.Wrappers.NetworkWrappers.BasicsNetworkWrapper;
import com.norlatra.callback.IHeadedMessageDetailActivityCallback;
import com.norlatra.errors.CannotFetchMessagesBecauseOfResync;
import com.norlatra.errors.MessageDoesNotExistsException;
import com.norlatra.errors.NoAccountException;
import com.norlatra.errors.NoInternetException;
import com.norlatra.errors.NotEnoughStorageException;
import com.norlatra.errors.NotFoundMessageException;
import com.norlatra.usercase.ChangeFlagOfMessageUseCase;
import com.norlatra.usercase.ChangeReadStatusOfMessages;
import com.norlatra.usercase.LoadMessageUseCase;
import com.norlatra.utils.Log;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class PageMessageDetailsPresenter implements IPageMessageDetailsPresenter {
    private static final String TAG = PageMessageDetailsPresenter.class.getCanonicalName();
    private final IPageMessageDetailsView mView;
    /**
     * destroyLoadMessageUseCase calls clear(), which unsubscribes and drops every registered
     * subscription but leaves the composite open for new additions.
     */
    private final CompositeSubscription mCompositeSubscription;
    /**
     * Set from the argument bundle. When true, the message is loaded through the path that also
     * takes the member id; otherwise it is looked up in the database by id alone.
     */
    private boolean isFromGsm = false;
    private String mMessageId;
    private long mMemberId;
    private IPageMessageDetailsModel mModel;
    private LoadMessageUseCase mLoadMessageUseCase;
    /**
     * Only ever set to true, by processMessageLoadingError; the activity reads it back through
     * isNotFound.
     */
    private boolean mIsNotFound = false;
    /**
     * Like mIsNotFound, this flag is only set to true and never reset.
     */
    private boolean mCannotLoadDataNoInternetConnection = false;
    /**
     * Null until a message loads. getFolderName, loadContentForCurrentMessage, the folder checks
     * and loadFromFieldMsg use it directly, so they must only run after it is set.
     */
    private Message mCurrentMessage;
    private IHeadedMessageDetailActivityCallback mHeaderMessageDetailsActivityCallback;
    private boolean mIsInSearchScreen;
    /**
     * False until a message loads; it is derived once, in loadCurrentMessage.
     */
    private boolean isOutboxMode;

    public PageMessageDetailsPresenter(IPageMessageDetailsView view) {
        mView = view;
        mCompositeSubscription = new CompositeSubscription();
    }

    /**
     * Subscribes on a fresh thread and delivers on the Android main thread, so subscriber
     * callbacks may touch the view.
     */
    private <T> Subscription wrapObservableIntoNewThread(Observable<T> obs, Subscriber<T> subscriber) {
        return obs.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Same threading as below, but errors are only logged here and not passed to this subscriber.
     */
    private <T> Subscription wrapObservableIntoIoThread(Observable<T> obs, Action1<T> subscriber) {
        return obs.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber, PageMessageDetailsPresenter::debugLogFieldError);
    }

    /**
     * Here errors go to the subscriber's own onError, unlike the Action1 overload above.
     */
    private <T> Subscription wrapObservableIntoIoThread(Observable<T> obs, Subscriber<T> subscriber) {
        return obs.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    @Override
    public void loadCurrentMessage() {
        Subscriber<Message> subscriber = new Subscriber<Message>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                processMessageLoadingError(e);
            }

            @Override
            public void onNext(Message message) {
                // A null emission means there is no such message for the user, so the screen
                // closes instead of building the UI.
                if (message == null) {
                    mView.notifyUserThatUserDoesntHaveThisMessageAndCloseScreen();
                } else {
                    mCurrentMessage = message;
                    // Exact, case-sensitive match: folder "Outbox" gives true, while "outbox" or a
                    // null folder name gives false.
                    isOutboxMode = "Outbox".equals(mCurrentMessage.getFolderName());
                    mView.initUi(mCurrentMessage);
                }
            }
        };

        addSubscription(wrapObservableIntoIoThread(getLoadMessageObserver(), subscriber));
    }

    private Observable<Message> getLoadMessageObserver() {
        // isFromGsm picks the model load keyed by both message id and member id; otherwise the
        // database-only lookup by message id is used.
        return isFromGsm ? mModel.loadMessageFromDbOrServer(mMessageId, mMemberId) :
                mModel.loadMessageFromDb(mMessageId);
    }

    /**
     * Reacts by exception type, in this order; any other exception type is ignored. A missing
     * account and a resync failure always close the activity. The no-internet, not-found and
     * deleted cases first record a flag and act only when this page's message is the visible one.
     * Low storage only shows an alert and keeps the screen open.
     */
    private void processMessageLoadingError(Throwable e) {
        if (e instanceof NoAccountException) {
            mHeaderMessageDetailsActivityCallback.finishActivityAndShowMessage(BasicsNetworkWrapper.getErrorMsg(BasicsNetworkWrapper.ErrorMsgType.CONNECTION_TROUBLE,
                    Mail2WorldApplication.getAppContext()));
        } else if (e instanceof NoInternetException) {
            mCannotLoadDataNoInternetConnection = true;
            if (isCurrentMessageVisible()) {
                mHeaderMessageDetailsActivityCallback.finishActivityAndShowMessage(BasicsNetworkWrapper.getErrorMsg(BasicsNetworkWrapper.ErrorMsgType.NO_INTERNET_CONNECTION_ERROR,
                        Mail2WorldApplication.getAppContext()));
            }
        } else if (e instanceof NotFoundMessageException) {
            mIsNotFound = true;
            if (isCurrentMessageVisible()) {
                mHeaderMessageDetailsActivityCallback.finishActivityAndShowMessage(Mail2WorldApplication.getAppContext().getResources().getString(R.string.toast_error_opening_msg));
            }
        } else if (e instanceof MessageDoesNotExistsException) {
            mIsNotFound = true;
            if (isCurrentMessageVisible()) {
                // The deleted id is saved before the activity closes and hands it to the message
                // list; the toast comes after.
                mHeaderMessageDetailsActivityCallback.saveFullDeletedMessage(mMessageId);
                mHeaderMessageDetailsActivityCallback.closeActivityAndSendDeletedMessageToMessageList();
                mView.showToast(BasicsNetworkWrapper.getErrorMsg(BasicsNetworkWrapper.ErrorMsgType.NOT_FOUND_MESSAGE,
                        Mail2WorldApplication.getAppContext()));
            }
        } else if (e instanceof NotEnoughStorageException) {
            mView.showLowStorageAlert();
        } else if (e instanceof CannotFetchMessagesBecauseOfResync) {
            mHeaderMessageDetailsActivityCallback.finishActivityAndShowMessage(Mail2WorldApplication.getAppContext().getResources().getString(R.string.toast_error_opening_msg));
        }
    }

    private boolean isCurrentMessageVisible() {
        // Asks the hosting activity whether the stored message id is the one currently shown.
        return mHeaderMessageDetailsActivityCallback.isCurrentMessageVisible(mMessageId);
    }

    @Override
    public void loadContentForCurrentMessage() {
        // Stops any earlier content load and cancels all registered subscriptions first, so
        // results from a previous load cannot land after this one starts.
        destroyLoadMessageUseCase();

        // Both conditions must hold. If the content cannot be downloaded but the page is not
        // visible, the code falls through and still starts the load.
        if (!mCurrentMessage.isContentCanBeDownloaded() && isCurrentMessageVisible()) {
            mHeaderMessageDetailsActivityCallback.finishActivityAndShowMessage(Mail2WorldApplication
                    .getAppContext().getResources().getString(R.string.toast_error_opening_msg));
            // Writes 0 as the downloaded mark for this id, recording that the content was not
            // loaded.
            markMessageAsWasntLoaded();
            return;
        }

        // Kept in a field so destroyLoadMessageUseCase can stop it. Failures go through the same
        // mapping as the first load.
        mLoadMessageUseCase = new LoadMessageUseCase(mCurrentMessage, mIsInSearchScreen);
        mLoadMessageUseCase.use(new Subscriber<Message>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                processMessageLoadingError(e);
            }

            @Override
            public void onNext(Message message) {
                messageLoadedFromServer(message);
            }
        });
    }

    private void markMessageAsWasntLoaded() {
        MessageDBWrapper messageDBWrapper = new MessageDBWrapper();
        messageDBWrapper.markIsMessageContentWasDownloaded(mMessageId, 0);
    }

    private void messageLoadedFromServer(Message message) {
        // Replaces the cached message with the loaded one, so later getters and field loads see
        // the downloaded content.
        mCurrentMessage = message;

        mView.showIfNeedReceiptConfirmation();

        // With attachments, the database query shows progress and then fills the list. Without
        // attachments, the progress indicator is simply hidden.
        if (getCurrentMessage().getHasAttachment()) {
            getAttachmentDisplayItemListFromDB();
        } else {
            mView.hideAttachmentProgress();
        }
        // The no-argument Handler binds to the current thread's Looper, so this must run on a
        // thread that has one. The web view then starts 100 ms later on that thread.
        new Handler().postDelayed(this::initWebView, 100);
    }

    @Override
    public void getAttachmentDisplayItemListFromDB() {
        mView.showAttachmentProgress();
        // Raw Observable: the element type is unchecked here, so showAttachments must accept
        // whatever loadAttachmentFromDb emits.
        Observable obs = mModel.loadAttachmentFromDb(getMessageId());
        addSubscription(wrapObservableIntoIoThread(obs, mView::showAttachments));
    }

    @Override
    public void loadContactInfo() {
        // Loads the account for the stored member id, then fills all four header fields from it.
        addSubscription(wrapObservableIntoIoThread(mModel.loadAccountById(mMemberId), this::loadContactFields));
    }

    /**
     * The from field needs only the message, while to, cc and bcc also take the account. Each
     * field is a separate io subscription, so the fields can arrive in any order.
     */
    private void loadContactFields(Account account) {
        loadFromFieldMsg();
        loadToFieldMsg(account);
        loadCcFieldMsg(account);
        loadBccFieldMsg(account);
    }

    private void loadBccFieldMsg(Account account) {
        // While no message is loaded, this field is skipped and the view keeps its current value.
        if (mCurrentMessage != null) {
            addSubscription(wrapObservableIntoIoThread(mModel.prepareBccField(mCurrentMessage, account),
                    this::showBccField));
        }
    }

    private void loadCcFieldMsg(Account account) {
        if (mCurrentMessage != null) {
            addSubscription(wrapObservableIntoIoThread(mModel.prepareCcField(mCurrentMessage, account),
                    this::showCcField));
        }
    }

    private void loadToFieldMsg(Account account) {
        if (mCurrentMessage != null) {
            // doOnError logs the failure as it passes. The error then still reaches the Action1
            // wrapper's own error logger.
            addSubscription(wrapObservableIntoIoThread(mModel.prepareToField(mCurrentMessage, account).doOnError(PageMessageDetailsPresenter::debugLogFieldError),
                    this::showToField));
        }
    }

    @Override
    public void loadFromFieldMsg() {
        addSubscription(wrapObservableIntoIoThread(mModel.prepareFromField(mCurrentMessage),
                this::showFromField));
    }

    @Override
    public void markAsReadMessage() {
        // Callbacks run on the main thread. After completion, the cached message is flagged read
        // only locally. A false result only shows a toast, while an error closes the activity.
        wrapObservableIntoNewThread(markAsReadObserver(), new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {
                if (mCurrentMessage != null) {
                    mCurrentMessage.setIsRead(true);
                }
            }

            @Override
            public void onError(Throwable e) {
                Log.d(TAG, e.getMessage(), e);
                mHeaderMessageDetailsActivityCallback.finishActivity();
            }

            @Override
            public void onNext(Boolean isReadChanged) {
                if (!isReadChanged) {
                    mView.showToast(Mail2WorldApplication.getAppContext().getString(R.string.toast_cant_mark_as_read));
                }
            }
        });
    }

    private Observable<Boolean> markAsReadObserver() {
        // Observable.just reads the search flag when this is built. flatMap then updates the
        // search table when the flag is true and the message table otherwise.
        return Observable.just(mHeaderMessageDetailsActivityCallback.getIsSearchMessage())
                .flatMap(this::selectReadObserver);
    }

    private Observable<Boolean> selectReadObserver(Boolean isSearch) {
        return (isSearch) ? mModel.markAsReadMessageInSearchTable(mCurrentMessage) :
                mModel.markAsReadMessageInMessageTable(mCurrentMessage);
    }

    @Override
    public boolean isNotFound() {
        return mIsNotFound;
    }

    @Override
    public boolean isCannotLoadDataNoInternetConnection() {
        return mCannotLoadDataNoInternetConnection;
    }

    @Override
    public String getFolderName() {
        return mCurrentMessage.getFolderName();
    }

    @Override
    public String getMessageId() {
        return mMessageId;
    }

    @Override
    public void init(boolean mIsInSearchScreen, IHeadedMessageDetailActivityCallback headerMessageDetailsActivityCallback) {
        // Builds a new model on each call and configures its database wrapper for search or normal
        // mode.
        mModel = new PageMessageDetailsModel();
        this.mIsInSearchScreen = mIsInSearchScreen;
        mModel.initMessageDbWrapper(mIsInSearchScreen);
        mHeaderMessageDetailsActivityCallback = headerMessageDetailsActivityCallback;
    }

    @Override
    public void destroyLoadMessageUseCase() {
        if (mLoadMessageUseCase != null) {
            // Dropping the reference after destroy lets the next loadContentForCurrentMessage
            // start a fresh use case.
            mLoadMessageUseCase.destroy();
            mLoadMessageUseCase = null;
        }
        mCompositeSubscription.clear();
    }

    @Override
    public void applyFlag(MessageEngine.MessageFlagType flag) {
        // The view's star state updates right after the use case starts, without any result from
        // it.
        new ChangeFlagOfMessageUseCase(flag, mCurrentMessage).use();
        mView.updateStarStatusOfItems(flag);
    }

    @Override
    public void clearSnoozedTimeshtamp() {
        // Uses a new MessageEngine on the application context for this single unsnooze.
        new MessageEngine(Mail2WorldApplication.getAppContext()).unSnoozeMessage(mCurrentMessage);
    }

    @Override
    public void parseArguments(Bundle args) {
        // Null args leave the id null, the member id 0 and the flag false. Otherwise, missing keys
        // give an empty id, 0 and false.
        if (args != null) {
            mMessageId = args.getString("EXTRA_KEY_MSG_ID", "");
            mMemberId = args.getLong("EXTRA_KEY_MEMBER_ID");
            isFromGsm = args.getBoolean("EXTRA_KEY_FROM_GCM", false);
        }
    }

    private void addSubscription(Subscription subscription) {
        mCompositeSubscription.add(subscription);
    }

    @Override
    public void updateAttachment() {
        Observable obs = mModel.loadAttachmentFromDb(getMessageId());
        // Same attachment query as getAttachmentDisplayItemListFromDB, but it shows no progress
        // and routes the result to the view's update method.
        addSubscription(wrapObservableIntoIoThread(obs, mView::updateAttachments));
    }

    @Override
    public Message getCurrentMessage() {
        return mCurrentMessage;
    }

    @Override
    public void markMessageRequestReceiptMessage(boolean withReceipt) {
        MessageDBWrapper messageDBWrapper = new MessageDBWrapper();
        // Stores the receipt-request flag against the stored message id.
        messageDBWrapper.setMessageRequestReceiptMessage(mMessageId, withReceipt);
    }

    @Override
    public void changeReadMessage(boolean status) {
        // The use case takes a list, so the single current message is wrapped in one.
        ArrayList<Message> list = new ArrayList<>();
        list.add(mCurrentMessage);
        wrapObservableIntoNewThread(new ChangeReadStatusOfMessages(list, status).createObservable(), new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Log.d(TAG, e.getMessage(), e);
                mHeaderMessageDetailsActivityCallback.finishActivity();
            }

            @Override
            public void onNext(Boolean optStatus) {
                // A false result picks the toast by the requested status: true shows "can't mark
                // as read" and false shows "can't mark as unread".
                if (!optStatus) {
                    if (status) {
                        mView.showToast(Mail2WorldApplication.getAppContext().getString(R.string.toast_cant_mark_as_read));
                    } else {
                        mView.showToast(Mail2WorldApplication.getAppContext().getString(R.string.toast_cant_mark_as_unread));
                    }
                }
            }
        });
    }

    @Override
    public boolean isMessageFromSentFolder() {
        // Exact, case-sensitive folder-name checks, as in isMessageFromSpam below; mCurrentMessage
        // must already be loaded.
        return "Sent Items".equals(mCurrentMessage.getFolderName());
    }

    @Override
    public boolean isMessageFromSpam() {
        return "Junk Mail".equals(mCurrentMessage.getFolderName());
    }

    @Override
    public boolean isOutboxMode() {
        return isOutboxMode;
    }

    private void showFromField(ContactDisplayItem fromField) {
        mView.updateFromFieldMsg(fromField);
    }

    private void showToField(ArrayList<ContactDisplayItem> objects) {
        mView.updateToFieldMsg(objects);
    }

    private void showCcField(ArrayList<ContactDisplayItem> objects) {
        mView.updateCcFieldMsg(objects);
    }

    private void showBccField(ArrayList<ContactDisplayItem> recipientSet) {
        mView.updateBccFieldMsg(recipientSet);
    }

    private void initWebView() {
        mView.initWebViewContent();
    }

    private static void debugLogFieldError(Throwable err) {
        // Logs only the exception's toString, without a stack trace.
        Log.d(TAG, err.toString());
    }

    /**
     * These static methods take the presenter explicitly. Each forwards to one private member of
     * it: the account handler, the from, to, cc and bcc display steps, and the read-table
     * selector.
     */
    public static void onAccountLoaded(PageMessageDetailsPresenter presenter, Account account) {
        presenter.loadContactFields(account);
    }

    public static void onContactLoaded(PageMessageDetailsPresenter presenter, ContactDisplayItem fromField) {
        presenter.showFromField(fromField);
    }

    public static void onListLoaded(PageMessageDetailsPresenter presenter, ArrayList<ContactDisplayItem> objects) {
        presenter.showToField(objects);
    }

    public static void onListReceived(PageMessageDetailsPresenter presenter, ArrayList<ContactDisplayItem> objects) {
        presenter.showCcField(objects);
    }

    public static void onListUpdated(PageMessageDetailsPresenter presenter, ArrayList<ContactDisplayItem> objects) {
        presenter.showBccField(objects);
    }

    public static Observable<Boolean> markAsReadObserver(PageMessageDetailsPresenter presenter, Boolean isSearch) {
        return presenter.selectReadObserver(isSearch);
    }
}
