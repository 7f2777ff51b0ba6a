/*
 * Drives the quick-reply panel under an open message: it toggles the canned-response list, routes
 * attachment picking and progress to an AttachmentController, and sends the typed reply.
 * quickReplyAction checks uploads, text and the sender address, then quickReply stores the
 * original message id and plain text. sendQuickReply turns the Editable into HTML, and the private
 * quickReply joins it with the sending account on the IO scheduler. sendQuickReplyWithAccount
 * builds a reply Message and queues it with an undo delay, then resetAfterQuickReplySent clears
 * attachments and hides the panel on the main thread. Every background subscription goes into one
 * CompositeSubscription that onDestroy releases.
 */
package com.norlatra.mvp.quickreply;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.MenuData.MenuItem;
import com.norlatra.Model.Account;
import com.norlatra.Model.Attachment;
import com.norlatra.Model.DisplayModel.FileInM2WDrive;
import com.norlatra.Model.M2WDriveAttachmentDialogModel;
import com.norlatra.Model.Message;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.ComposeUtils;
import com.norlatra.ToolsAndConstants.UserAppSettings;
import com.norlatra.ToolsAndConstants.Utils;
import com.norlatra.ToolsAndConstants.Validators;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;
import com.norlatra.Wrappers.DBWrappers.MessageDBWrapper;
import com.norlatra.Wrappers.DBWrappers.SearchMessageDBWrapper;
import com.norlatra.Wrappers.NetworkWrappers.BasicsNetworkWrapper;
import com.norlatra.controller.AttachmentController;
import com.norlatra.errors.attachment.CannotFetchFileException;
import com.norlatra.errors.attachment.DuplicateException;
import com.norlatra.errors.attachment.OutOfAvailableAttachmentSizeException;
import com.norlatra.retrofitHelper.netModel.quickResponse.QuickResponse;
import com.norlatra.sendmessage.CancelableSendOperation;
import com.norlatra.sendmessage.SendMessageQueue;
import com.norlatra.usercase.BuildHtmlUserCase;
import com.norlatra.utils.Log;
import com.norlatra.utils.MessagesUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class QuickReplyPresenter implements IQuickReplyPresenter {


    private static final String TAG = QuickReplyPresenter.class.getName();

    private final Context mContext;
    private final IQuickReplyModel mHeaderMessageDetailModel;
    private final AttachmentController.IAttachmentControllerCallback mCallback;
    /**
     * Holds every subscription made by wrapObserverInIOThread so onDestroy can cancel them
     * together. Once it is unsubscribed, RxJava unsubscribes anything added later at once, so the
     * presenter is not reusable after onDestroy.
     */
    private final CompositeSubscription mCompositeSubscription;
    private final Scheduler mUiThread;
    private final Scheduler mIoThread;
    private final IQuickReplyView mView;
    /**
     * Starts as QUICK_RESPONSE_CLOSE; quickResponsesAction reads it to decide whether a tap opens
     * or closes the response list.
     */
    private QuickReplyState mQuickReplyState;
    /**
     * Set together with mClearText by quickReply(Editable, String) before the HTML build starts.
     * They are read later on the IO thread by sendQuickReplyWithAccount and assembleMessage.
     */
    private String mOriginalMessageId;
    private String mClearText;
    /**
     * A current-timestamp string, regenerated by initialOpen and onQuickResponsesLoaded and passed
     * to openAttachment.
     */
    private String mQuickReplyMessageId;
    /**
     * Replaced on every send; only the latest instance is destroyed by onDestroy.
     */
    private BuildHtmlUserCase mBuildHtmlUserCase;

    private boolean isAllowQuickResponse;
    private boolean isQuickReplyOpen;
    /**
     * Written on the IO thread during a send and read on the main thread by
     * resetAfterQuickReplySent to decide whether to show a popup for that account's email.
     */
    private boolean isShowPopup;
    private String accountEmailForPopup;

    private final AttachmentController mAttachmentController;

    public QuickReplyPresenter(Context context,
                               IQuickReplyView view,
                               AttachmentController.IAttachmentControllerCallback callback,
                               IQuickReplyModel headerMessageDetailModel) {
        mContext = context;
        mView = view;
        mUiThread = AndroidSchedulers.mainThread();
        mIoThread = Schedulers.io();
        mCallback = callback;
        mQuickReplyState = QuickReplyState.QUICK_RESPONSE_CLOSE;

        mHeaderMessageDetailModel = headerMessageDetailModel;
        mAttachmentController = new AttachmentController(mCallback);
        mCompositeSubscription = new CompositeSubscription();
    }

    /**
     * Runs as the combineLatest combiner inside the IO-scheduled stream, so database and queue
     * work happen off the main thread. It returns null in every case, and that emission still
     * reaches onQuickReplySent. The panel is therefore reset even when a null account or null
     * source message means nothing was queued.
     */
    private static Object sendQuickReplyWithAccount(QuickReplyPresenter presenter, String HTMLtext, Account account, String emittedText) {
        if (account != null) {
            // The popup is shown after the reset when the sending account is not allowed to send.
            presenter.isShowPopup = !account.getIsSendAllowed();
            presenter.accountEmailForPopup = account.getAccountEmail();

            Message message = presenter.assembleMessage(
                    presenter.getMessage(presenter.mOriginalMessageId),
                    HTMLtext,
                    account);

            if (message != null) {
                // With the BCC-myself setting on, the sender's own address is put in BCC.
                if (M2WUserSettingsWrapper.getIsBbcMyself(Mail2WorldApplication.getAppContext())) {
                    message.setBCC(account.getAccountEmail());
                }

                List<Attachment> originLocalFilesAttachments = presenter.mAttachmentController.getAttachedFiles();
                List<Attachment> migratedFilesAttachments = presenter.mAttachmentController.getOrigAttachments();
                List<Attachment> driveAttachments = presenter.mAttachmentController.getM2WDriveAttachments();

                // Maps the undo-timer setting to milliseconds; any other value, including null,
                // falls back to 5,000. The queue gets this plus 750 ms, so SECONDS_3 gives 3,750
                // and SECONDS_10 gives 10,750.
                int delay;
                final UserAppSettings.UndoTimer undoTimer = M2WUserSettingsWrapper.getUndoTimer(Mail2WorldApplication.getAppContext());

                if (undoTimer == UserAppSettings.UndoTimer.SECONDS_3) {
                    delay = 3_000;
                } else if (undoTimer == UserAppSettings.UndoTimer.SECONDS_5) {
                    delay = 5_000;
                } else if (undoTimer == UserAppSettings.UndoTimer.SECONDS_10) {
                    delay = 10_000;
                } else {
                    delay = 5_000;
                }

                SendMessageQueue q = Mail2WorldApplication.getSendMessageQueue();

                q.use(new CancelableSendOperation(message, originLocalFilesAttachments, migratedFilesAttachments, driveAttachments, "RQ"), delay + 750);
            }
        }
        return null;
    }

    /**
     * The result is ignored. The start time is taken before the resets so the view's sendMessage
     * gets the moment the reset began.
     */
    private void resetAfterQuickReplySent(Object result) {
        long beginTime = System.currentTimeMillis();
        mAttachmentController.reset();
        mCallback.updateUIAfterAttachmentWasCanceled();
        mView.clearAttachmentsAdapter();
        mView.hideQuickReplyView();
        if (isShowPopup) {
            mView.showPopup(accountEmailForPopup);
        }
        mView.sendMessage(beginTime);
    }

    @Override
    public void afterTextChanged(int textSize) {
        if (!isAllowQuickResponse()) {
            return;
        }
        if (textSize == 0) {
            moveToQuickResponseState();
        } else {
            initQuickReplyInSendState();
        }
    }

    @Override
    public void applyQuickResponse(QuickResponse response) {
        mView.applyQuickResponse(response.getText());
    }

    @Override
    public void attachAction(MenuItem.MenuItemType type) {
        switch (type) {
            case ATTACH_FILE:
                mView.startActivityForResult(mAttachmentController.onAttachFile(), 444);
                break;
            case ATTACH_SNAP_PHOTO:
                final Intent intent = mAttachmentController.onAttachSnapPhoto();
                if (intent == null) {
                    mView.showToast(R.string.toast_can_not_open_camera);
                } else {
                    mView.startActivityForResult(intent, 222);
                }
                break;
            case ATTACH_CAPTURE_VIDEO:
                mAttachmentController.onAttachCaptureVideo();
                final Intent intentVideo = mAttachmentController.onAttachCaptureVideo();
                mView.startActivityForResult(intentVideo, 333);
                break;
            case ATTACH_FROM_DRIVE:
                // Drive files are fetched asynchronously and handled in onDriveFilesLoaded.
                loadFilesFromDriveAndShowSelectDialog();
                break;
            default:
                break;
        }
    }

    @Override
    public void clearAttachments() {
        mAttachmentController.clear();
    }

    @Override
    public void closeQuickResponses() {
        // Closing only acts from the open state, so repeated calls hide the list once.
        if (QuickReplyState.QUICK_RESPONSE_OPEN == mQuickReplyState) {
            mQuickReplyState = QuickReplyState.QUICK_RESPONSE_CLOSE;
            mView.hideQuickResponses();
        }
    }

    @Override
    public void downloadAttachmentProcessChanged(Intent intent) {
        long id = intent.getLongExtra("LOCAL_ATTACHMENT_ID", -1);
        int percent = intent.getIntExtra("PROGRESS_IN_PERCENTS", 0);
        int status = intent.getIntExtra("ATTACHMENT_STATUS", -1);
        String serverID = intent.getStringExtra("SERVER_ATTACHMENT_ID");
        mAttachmentController.downloadAttachmentprocessChanged(percent, status, serverID, id);
    }

    @Override
    public int getAttachmentsCount() {
        return mAttachmentController.getAttachmentsCount();
    }

    @Override
    public Message getMessage(String messageId) {
        final MessageDBWrapper service = new MessageDBWrapper();
        Message message = service.getByID(messageId);
        if (message == null) {
            final SearchMessageDBWrapper oldService = new SearchMessageDBWrapper();
            message = oldService.getByID(messageId);
        }
        return message;
    }

    @Override
    public String getQuickReplyMessageId() {
        return mQuickReplyMessageId;
    }

    @Override
    public long getTotalAttachmentsSize() {
        return mAttachmentController.getTotalAttachmentsSize();
    }

    @Override
    public void hideQuickReply() {
        isQuickReplyOpen = false;
    }

    @Override
    public void initQuickReplyInSendState() {

    }

    @Override
    public void initialOpen() {
        mView.showQuickResponsesIcon();
        isQuickReplyOpen = true;
        mQuickReplyMessageId = Long.toString(Utils.getCurrentTimeStamp());
        mQuickReplyState = QuickReplyState.QUICK_RESPONSE_CLOSE;
        mView.makeQuickReplyVisible();
        mView.showQuickReply();
    }

    @Override
    public boolean isAllAttachedUploaded() {
        return mAttachmentController.isAllAttachedFilesUploaded();
    }

    @Override
    public boolean isAllowQuickResponse() {
        return isAllowQuickResponse;
    }

    @Override
    public boolean isHasAttachments() {
        return mAttachmentController.isHasAttachments();
    }

    @Override
    public boolean isNeedHideReplayAll() {
        Message message = getMessage(mView.getCurrentMessageId());
        if (message == null) {
            return true;
        }
        if (message.getCC() != null && !message.getCC().isEmpty()) {
            return false;
        }
        if (message.getToEmail() != null && !message.getToEmail().isEmpty()) {
            String[] emailArray = message.getToEmail().split(",");
            return emailArray != null && emailArray.length == 1;
        }
        return true;
    }

    @Override
    public boolean isQuickReplyOpen() {
        return isQuickReplyOpen;
    }

    @Override
    public void loadQuickResponses() {
        wrapObserverInIOThread(mHeaderMessageDetailModel.loadQuickResponses(), this::onQuickResponsesLoaded);
    }

    @Override
    public void moveToQuickResponseState() {
        mView.showQuickResponsesIcon();
    }

    @Override
    public void onCancelLoadingAttachment(Attachment attachment) {
        mAttachmentController.onCancelLoadingAttachment(attachment);
    }

    @Override
    public void onDestroy() {
        if (mBuildHtmlUserCase != null) {
            mBuildHtmlUserCase.destroy();
        }
        mCompositeSubscription.unsubscribe();
        mAttachmentController.onDestroy();
    }

    @Override
    public void onRemoveAttachment(Attachment attachment) {
        mAttachmentController.onRemoveAttachment(attachment);
    }

    @Override
    public void onRetryLoadingAttachment(Attachment attachment) {
        mAttachmentController.onRetryLoadingAttachment(attachment);
    }

    @Override
    public void openAttachment(RecyclerView.ViewHolder holder, Attachment attachment) {
        mAttachmentController.openAttachment(holder, attachment, mQuickReplyMessageId);
    }

    @Override
    public boolean processReceivingAttachment(int requestCode, int resultCode, Intent data) {
        try {
            Log.d("processReceivingAttachment", "resultCode " + resultCode + " requestCode " + requestCode);
            // Cancelled results and unknown request codes fall through
            // to false.
            if (resultCode == Activity.RESULT_OK) {
                mView.hideAttachmentsMenu();
                if (requestCode == 222) {
                    mAttachmentController.pickSnapPhoto();
                    return true;
                } else if (requestCode == 333) {
                    mAttachmentController.pickVideoFromCamera(data);
                    return true;
                } else if (requestCode == 444) {
                    mAttachmentController.pickFiles(data, false);
                    return true;
                }
            }
        } catch (CannotFetchFileException ex) {
            mView.showToast(R.string.activity_composer_toast_error_fetch_file);
        } catch (OutOfAvailableAttachmentSizeException ex) {
            mView.showToast(R.string.activity_composer_alert_error_attach_file_info);
        } catch (DuplicateException ex) {
            mView.showToast(R.string.activity_composer_toast_error_attach_file_duplicate);
        }
        return false;
    }

    @Override
    public void quickReply(Editable editable, String currentMessageId) {
        mOriginalMessageId = currentMessageId;
        mClearText = editable.toString();
        sendQuickReply(editable);
    }

    @Override
    public void quickReplyAction() {
        if (!mAttachmentController.isAllAttachedFilesUploaded()) {
            mView.attachIsNotUploaded();
            return;
        }
        if (mView.getEnteredText().toString().isEmpty() && mAttachmentController.getAttachedFiles().isEmpty()) {
            return;
        }
        final Message message = getMessage(mView.getCurrentMessageId());
        if (message != null && Validators.isEmailCorrect(message.getFromEmail())) {
            quickReply(mView.getEnteredText(), mView.getCurrentMessageId());
        } else {
            mView.showToast(R.string.error_invalid_email);
        }
    }

    @Override
    public void quickResponsesAction() {
        // Toggles the response list; the open branch also starts loading responses.
        if (QuickReplyState.QUICK_RESPONSE_CLOSE == mQuickReplyState) {
            Log.d("openQuickResponses", "openQuickResponses 1");
            openQuickResponses();
        } else if (QuickReplyState.QUICK_RESPONSE_OPEN == mQuickReplyState) {
            Log.d("openQuickResponses", "openQuickResponses 2");
            closeQuickResponses();
        }
    }

    @Override
    public void setAllowQuickResponse(boolean isAllowQuickResponse) {
        this.isAllowQuickResponse = isAllowQuickResponse;
    }

    @Override
    public void uploadAttachmentProcessChanged(Intent intent) {
        long id = intent.getLongExtra("LOCAL_ATTACHMENT_ID", -1);
        int percent = intent.getIntExtra("PROGRESS_IN_PERCENTS", 0);
        int status = intent.getIntExtra("ATTACHMENT_STATUS", -1);
        String serverID = intent.getStringExtra("SERVER_ATTACHMENT_ID");
        mAttachmentController.uploadAttachmentprocessChanged(id, percent, status, serverID);
    }

    private void addSubscription(Subscription subscription) {
        mCompositeSubscription.add(subscription);
    }

    private Message assembleMessage(Message message, String htmlBodyText, Account account) {
        // Returns null when the source message is null, and then nothing is queued. A reply to a
        // message in "Sent Items" goes to that message's original recipients; any other reply goes
        // to the original sender.
        Message retVal = null;
        if (message != null) {
            retVal = new Message();

            retVal.setMemberId(account.getMemberId());
            retVal.setFromEmail(account.getAccountEmail());
            retVal.setOriginalAccount(account.getAccountEmail());
            retVal.setOriginalMsgId(message.getMessageId());
            retVal.setIsReplied(true);
            retVal.setIsForwarded(false);
            retVal.setToEmail(message.getFolderName().equals("Sent Items") ? message.getToEmail() : message.getFromEmail());
            retVal.setSubject(ComposeUtils.prepareSubjectReply(message));
            retVal.setBodyText(mClearText);
            retVal.setBodyHTML(htmlBodyText);

            // A client message id is generated only when the new Message has none.
            if (TextUtils.isEmpty(retVal.getClientMessageId())) {
                retVal.setClientMessageId(MessagesUtils.generateClientMessageId());
            }

            if (mClearText != null) {
                retVal.setPartBodyText(mClearText);
            }

            retVal.setPriority(1L);
            retVal.setIsFlagged(false);
        }

        return retVal;
    }

    private void loadFilesFromDriveAndShowSelectDialog() {
        // The waiting dialog is hidden in onDriveFilesLoaded once the controller calls back.
        mView.showWaitingDialog("");

        mAttachmentController.getListOfFileFromDrive(this::onDriveFilesLoaded);
    }

    private void onDriveFilesLoaded(M2WDriveAttachmentDialogModel model) {
        // An error message wins over everything else. A null or empty file list is reported with
        // the no-connection text, and only a non-empty list opens the selection dialog.
        String errorMsg = model.getErrorMessage();
        mView.hideWaitingDialog();
        ArrayList<FileInM2WDrive> files = model.getFileInM2WDrive();
        if (!errorMsg.isEmpty()) {
            mView.showToast(errorMsg, Toast.LENGTH_LONG);
        } else if (files == null || files.size() == 0) {
            mView.showToast(BasicsNetworkWrapper.getErrorMsg(BasicsNetworkWrapper.ErrorMsgType.NO_INTERNET_CONNECTION_ERROR, Mail2WorldApplication.getAppContext()), Toast.LENGTH_LONG);
        } else {
            mView.showM2WDriveAttachmentsDialog(model);
        }

    }

    /**
     * An empty list leaves the state unchanged, while a non-empty list marks it open and hands the
     * items to the view. Both paths mark the panel open and give it a fresh timestamp id.
     */
    private void onQuickResponsesLoaded(List<QuickResponse> quickResponses) {
        if (quickResponses.isEmpty()) {
            initQuickReplyInSendState();
        } else {
            mQuickReplyState = QuickReplyState.QUICK_RESPONSE_OPEN;
            mView.initQuickResponseWithQuickResponses(quickResponses);
        }
        isQuickReplyOpen = true;
        mQuickReplyMessageId = Long.toString(Utils.getCurrentTimeStamp());
    }

    private void openQuickResponses() {
        // The state is set to open before the asynchronous load, so a second tap closes the list
        // even if loading has not finished.
        mQuickReplyState = QuickReplyState.QUICK_RESPONSE_OPEN;
        loadQuickResponses();
        mView.hideAttachmentContainer();
        mView.hideAttachmentContainerInLetter();
        mView.hideAttachmentsMenu();
    }

    // HTML + send

    private void quickReply(String htmlText) {
        // The account stream and Observable.just each emit once, so the combiner, and with it the
        // send, runs once per call. Subscribing on the IO scheduler makes the account lookup and
        // the combiner run there.
        Observable<Object> o = Observable.combineLatest(
                mHeaderMessageDetailModel.getCurrentFromAccount(),
                Observable.just(htmlText),
                (account, text) -> sendQuickReplyWithAccount(this, htmlText, account, text)
        );

        wrapObserverInIOThread(o, this::onQuickReplySent);
    }

    private void onQuickReplySent(Object result) {
        resetAfterQuickReplySent(result);
    }

    private void sendQuickReply(Editable editable) {

        mBuildHtmlUserCase = new BuildHtmlUserCase();
        mBuildHtmlUserCase.setEditable(editable);

        mBuildHtmlUserCase.use(new Subscriber<String>() {
            @Override
            public void onNext(String HTMLtext) {
                quickReply(HTMLtext);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Log.e(TAG, e.getMessage(), e);
            }
        });
    }

    // Utility Methods

    private <T> void wrapObserverInIOThread(Observable<T> observable, Action1<T> action1) {
        // Work runs on the IO scheduler and results arrive on the main thread. The subscription is
        // kept so onDestroy can cancel it.
        addSubscription(observable
                .subscribeOn(mIoThread)
                .observeOn(mUiThread)
                .subscribe(action1));
    }

    @Override
    public void addAsAttachment(SparseBooleanArray checkedPositions, M2WDriveAttachmentDialogModel model) {
        mAttachmentController.addAsAttachment(checkedPositions, model);
    }

    public enum QuickReplyState {
        QUICK_RESPONSE_OPEN,
        QUICK_RESPONSE_CLOSE
    }

    /**
     * Forwards to onDriveFilesLoaded, so it runs the same error, empty-list and dialog handling.
     */
    public static void onDriveAttachmentSelected(QuickReplyPresenter presenter, M2WDriveAttachmentDialogModel model) {
        presenter.onDriveFilesLoaded(model);
    }

    /**
     * The raw List is passed to onQuickResponsesLoaded unchecked.
     */
    public static void onListReceived(QuickReplyPresenter presenter, List quickResponses) {
        presenter.onQuickResponsesLoaded(quickResponses);
    }

    public static void onResult(QuickReplyPresenter presenter, Object result) {
        presenter.onQuickReplySent(result);
    }

    /**
     * Calls sendQuickReplyWithAccount directly on the calling thread, so the message is built and
     * queued there.
     */
    public static Object combineAccountText(QuickReplyPresenter presenter, String HTMLtext, Account account, String emittedText) {
        return sendQuickReplyWithAccount(presenter, HTMLtext, account, emittedText);
    }
}
