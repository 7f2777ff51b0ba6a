/*
 * Drives a mail composer screen: the view forwards user actions to this presenter, which calls the
 * model, an AttachmentController that holds the attachment lists, and Observables whose results
 * come back through private handlers that update the view. Reply and reply-all first load the
 * replied message from the database. When it is absent and the screen was opened from a
 * notification, they fetch it from the server using the remembered id and member id. Saving a
 * draft runs in stages: the rich-text controller builds the HTML body,
 * PrepareDraftMessageBeforeSaving gathers the fields, and the model's saveDraft receives the
 * account, message, action type and attachment lists zipped together. The static methods at the
 * end forward to the private handlers so code outside the class can call them.
 */
package com.norlatra.mvp.composer_screen;

import static android.app.Activity.RESULT_OK;

import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Activities.ComposerActivity;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.MenuData.MenuItem;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.AppDataEngine.MessageEngine.SendingMessageActionType;
import com.norlatra.Model.Attachment;
import com.norlatra.Model.DisplayModel.FileInM2WDrive;
import com.norlatra.Model.M2WDriveAttachmentDialogModel;
import com.norlatra.Model.Message;
import com.norlatra.Model.Signature;
import com.norlatra.Model.transmitingdata.PrepareDraftMessageData;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.StorageUtils;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;
import com.norlatra.Wrappers.DBWrappers.SignatureDBWrapper;
import com.norlatra.Wrappers.NetworkWrappers.BasicsNetworkWrapper;
import com.norlatra.controller.AttachmentController;
import com.norlatra.controller.rte.IRteController;
import com.norlatra.errors.NoDraftFolderException;
import com.norlatra.errors.attachment.CannotFetchFileException;
import com.norlatra.errors.attachment.DuplicateException;
import com.norlatra.errors.attachment.OutOfAvailableAttachmentSizeException;
import com.norlatra.mvp.BasePresenter;
import com.norlatra.usercase.ChangeReadStatusOfMessages;
import com.norlatra.usercase.GetSignatureForCurrentUserUseCase;
import com.norlatra.usercase.PrepareDraftMessageBeforeSaving;
import com.norlatra.utils.AttachmentUtils;
import com.norlatra.utils.Log;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;

/**
 * Presenter for the composer screen; setRteController must be called before saveDraft, because
 * saveDraft uses the controller without a null check.
 */
public class ComposerScreenPresenter extends BasePresenter implements IComposerScreenPresenter {

    /**
     * Tracks whether a drive file list request is waiting for its callback, so
     * reloadAttachmentIfNeed can start it again.
     */
    public enum State {
        NONE,
        LOAD_ATTACHMENT_FROM_M2W_DRIVE
    }

    private static final String TAG = ComposerScreenPresenter.class.getName();

    /**
     * Starts true, is set through stIsNoShowedLog, and is also set to true when a photo result
     * with request code 222 arrives; read back through isNoShowedLog.
     */
    private boolean m_bIsNoShowedLog = true;
    /**
     * Holds the latest preparation use case so that a new save, or onDestroy, can destroy the
     * previous one before it delivers.
     */
    private PrepareDraftMessageBeforeSaving mPrepareDraftMessageBeforeSaving;
    /**
     * Null until setCurrentMessage; replaced in onDraftDataReady by the message built for each
     * draft save, so later saves start from that message.
     */
    private Message mCurrentMessage = null;

    /**
     * Set to LOAD_ATTACHMENT_FROM_M2W_DRIVE when a drive load starts and back to NONE only in
     * onDriveFilesLoaded.
     */
    private State mState = State.NONE;

    @NonNull
    private final IComposerScreenView mView;
    @NonNull
    private final IComposerScreenModel mModel;
    @NonNull
    private final AttachmentController mAttachmentController;

    /**
     * Changed by setCurrentMessageActionType and overwritten with the prepared data's type in
     * onDraftDataReady; DS changes how original attachments are shown.
     */
    private SendingMessageActionType mCurSendMsgActionType = SendingMessageActionType.NONE;

    /**
     * Flag of the "Contact us" mode of the composer screen
     **/
    private boolean isContactUsMode;

    /**
     * Flag of the receiving of message by notification
     */
    private boolean isOpenFromGcm;

    /**
     * The id of the message, which was replied
     */
    private String mRepliedMessageId;
    /**
     * The member id used to load the replied message from the server
     */
    private long mRepliedMessageMemberId;

    /**
     * Flag show user inserted signature or not
     */
    private boolean isSignatureInsertedByUser;

    /**
     * Original draft message which was opened in Composer
     */
    private Message mOriginalDraftMessage;

    /**
     * Flag shows that the message is being saved as draft
     */
    private boolean isSaveDraft;

    /**
     * Kept outside the composite subscription so a newer save can unsubscribe the pending one in
     * cancelSaveDraftMessage.
     */
    private Subscription mSaveDraft;

    /**
     * Held separately so each searchContacts call can cancel the previous search before starting a
     * new one.
     */
    private Subscription mSearchContacts;

    /**
     * Supplies the HTML body, the plain text, and the invisible-symbol cleanup for draft saving.
     */
    private IRteController mRTEController;

    /**
     * When null, the From account falls back to the current account (or the oldest one in
     * all-account mode) in getCurrentFromAccount, and to the model's current account in
     * getAccount.
     */
    @Nullable
    private Account mSelectedFromEmailAccount;
    private boolean isDraftOpening;
    /**
     * Held separately so a second updateAttachment call cancels the first before its result can
     * reach the view.
     */
    private Subscription mUpdateAttachments;

    /**
     * The controller is built here from the given callback and owned by this presenter; onDestroy
     * destroys it last.
     */
    public ComposerScreenPresenter(@NonNull IComposerScreenView view, @NonNull IComposerScreenModel model, @NonNull AttachmentController.IAttachmentControllerCallback attachmentControllerCallback) {
        mView = view;
        mModel = model;
        isOpenFromGcm = false;
        mAttachmentController = new AttachmentController(attachmentControllerCallback);
    }
    /**
     * The field is not cleared, so the destroyed use case stays referenced until the next save
     * replaces it.
     */
    private void cancelPrepareDraftMessageBeforeSaving() {
        if (mPrepareDraftMessageBeforeSaving != null) {
            mPrepareDraftMessageBeforeSaving.destroy();
        }
    }

    /**
     * Nulling after unsubscribe lets the next call see that no save is pending.
     */
    private void cancelSaveDraftMessage() {
        if (mSaveDraft != null) {
            mSaveDraft.unsubscribe();
            mSaveDraft = null;
        }
    }

    private void cancelSearchContacts() {
        if (mSearchContacts != null) {
            mSearchContacts.unsubscribe();
            mSearchContacts = null;
        }
    }

    private void cancelUpdateAttachment() {
        if (mUpdateAttachments != null) {
            mUpdateAttachments.unsubscribe();
            mUpdateAttachments = null;
        }
    }

    /**
     * The chosen account is checked when the flatMap runs. If none is set, the result is whatever
     * mModel.loadCurrentAccount emits, which may be nothing.
     */
    private Observable<Account> getAccount() {
        return Observable.just(mSelectedFromEmailAccount)
                .flatMap(account -> resolveSelectedAccount(account));
    }

    /**
     * Tests the field rather than the argument, so the answer depends on the selection at the
     * moment the flatMap runs.
     */
    private Observable<Account> resolveSelectedAccount(Account account) {
        // no account was selected explicitly, so the current one is loaded
        if (mSelectedFromEmailAccount == null) {
            return mModel.loadCurrentAccount();
        }
        return Observable.just(account);
    }

    /**
     * Wrapped as an Action1 so a server-loaded message ends in the same view callback as a
     * database hit.
     */
    private Action1<Message> getReceivedReplyAllMessageAction() {
        return this::onReplyAllMessageReceived;
    }

    private Action1<Message> getReceivedReplyMessageAction() {
        return message -> onReplyMessageReceived(message);
    }

    @Override
    public void addAsAttachment(SparseBooleanArray checkedItems, M2WDriveAttachmentDialogModel model) {
        mAttachmentController.addAsAttachment(checkedItems, model);
    }


    /**
     * A null uri makes isAllowToAttachFile return false, so it is filtered out. A size, duplicate
     * or fetch error from the check is shown on the UI thread by showError and then swallowed by
     * the empty fallback, so only an allowed uri reaches mAttachmentController::addAttachment.
     */
    @Override
    public void addAttachment(final Uri uri) {
        Observable<Uri> single = Observable.just(uri)
                .filter(uri1 -> isAttachmentAllowed(uri))
                .observeOn(mUiThread)
                .doOnError(this::showError)
                .onErrorResumeNext(Observable.empty());

        wrapObserverInIOThreadAndAddToCompositeSubscription(single, mAttachmentController::addAttachment);
    }

    private Boolean isAttachmentAllowed(Uri uri) {
        return isAllowToAttachFile(uri);
    }

    /**
     * Only attachment type 2 goes to addAttachmentM2wDrive; every other type is added as fully
     * uploaded.
     */
    @Override
    public void addAttachment(Attachment pAttachment){
        if(pAttachment.getAttachmentType()==2){
            mAttachmentController.addAttachmentM2wDrive(pAttachment);
        }else{
            mAttachmentController.addFulluploadedAttachment(pAttachment);
        }
    }

    @Override
    public void addAttachmentFiles(List<Attachment> pFiles) {
        mAttachmentController.addAttachmentFiles(pFiles);
    }


    @Override
    public void addAttachments(ArrayList<Uri> fileUris) {
        mAttachmentController.addAttachment(fileUris);
    }

    /**
     * Makes the same controller call as addOriginAttachment.
     */
    @Override
    public void addOrigAttachment(final Attachment attachment) {
        mAttachmentController.addOriginAttachment(attachment);
    }


    @Override
    public void addOriginAttachment(Attachment attachment) {
        mAttachmentController.addOriginAttachment(attachment);
    }

    /**
     * Hands the whole list to the controller in one call instead of one call per attachment.
     */
    @Override
    public void addOriginAttachments(final List<Attachment> attachments) {
        mAttachmentController.addOriginAttachments(attachments);
    }

    /**
     * For a server message or an opened draft (DS), the attachment is registered, shown and the
     * title recounted here. Otherwise the bar is enabled, the container and progress are hidden,
     * and, for a non-empty list, the base count becomes the list size and the attachment gets a
     * message id from the current milliseconds before it is registered. For example, a three-item
     * result sets the base count to 3 on each call; the caller then shows the item.
     */
    private void addAttachmentOriginal(Attachment originalAttachment, boolean isMessageFromServer, List<Attachment> originalAttachments) {
        if (isMessageFromServer || mCurSendMsgActionType == SendingMessageActionType.DS) {
            addOriginAttachment(originalAttachment);

            mView.insertAttachments(originalAttachment);

            mView.updateAttachmentsTitle(AttachmentUtils.prepareAttachmentTitle(getTotalAttachmentsSize(), getAttachmentsCount()));
        } else {
            mView.enableAttachmentBar();
            mView.hideAttachmdentContainer();
            mView.hideUpdateAttachmntProgress();

            if (originalAttachments != null && originalAttachments.size() > 0) {
                setBaseOrigAttachmentsSize(originalAttachments.size());
                originalAttachment.setMessageId(Long.toString(System.currentTimeMillis()));
                addOrigAttachment(originalAttachment);
            }
        }
    }

    @Override
    public void attachAction(MenuItem.MenuItemType item) {
        // The request codes 444, 333 and 222 must match the cases in processReceivingAttachment,
        // or the result of the chooser, video capture or camera is ignored.
        switch (item) {
            case ATTACH_FILE:
                Intent chooseFileIntent = mAttachmentController.onAttachFile();

                mView.startActivityForResult(chooseFileIntent, 444);
                break;

            case ATTACH_CAPTURE_VIDEO:
                mAttachmentController.onAttachCaptureVideo();

                Intent captureVideoIntent = mAttachmentController.onAttachCaptureVideo();

                mView.startActivityForResult(captureVideoIntent, 333);
                break;

            case ATTACH_SNAP_PHOTO:
                Intent cameraIntent = mAttachmentController.onAttachSnapPhoto();
                // A null intent from the controller means no camera activity could be prepared, so
                // a toast replaces the launch.
                if (cameraIntent != null) {
                    mView.startActivityForResult(cameraIntent, 222);
                } else {
                    mView.showToast(R.string.toast_can_not_open_camera);
                }
                break;

            case ATTACH_FROM_DRIVE:
                // The waiting dialog opened here is closed in onDriveFilesLoaded, whatever the
                // outcome of the load.
                mView.showWaitingDialog("");
                loadFilesFromDriveAndShowSelectDialog();
                break;
        }
    }

    /**
     * Casts the view to ComposerActivity, so any other view implementation fails here. The
     * non-short-circuit OR always reads the auto-insert setting. With signatures present but
     * neither flag set, nothing in the signature area changes.
     */
    private void autoCompleteDefaultSign(List<Signature> signatures) {

        if (signatures.size() > 0) {
            if (isSignatureInsertedByUser | M2WUserSettingsWrapper.getSignatureAutoInsert()) {
                ComposerActivity composerActivity = (ComposerActivity) mView;
                composerActivity.insertSignature(signatures.get(0).getText());
                mView.setSignatureContainerVisibility(true);
            }
        }

        // An empty list clears the inserted signature text and hides the container.
        if (signatures.isEmpty()) {
            ComposerActivity composerActivity = (ComposerActivity) mView;
            composerActivity.insertSignature("");
            mView.setSignatureContainerVisibility(false);
        }
    }


    @Override
    public void cancelUploadAttachmentsAndReleaseIfNeeded() {
        mAttachmentController.cancelUploadAttachmentsAndReleaseIfNeeded();
    }

    /**
     * On CloneNotSupportedException, the error is only logged and the previous cached draft is
     * kept, which is null if none was cached before. A null draft throws.
     */
    @Override
    public void cacheFirstOpenedDraftMessage(Message draft) {
        try {
            mOriginalDraftMessage = draft.clone();
        } catch (CloneNotSupportedException e) {
            Log.d(TAG, e.getMessage(), e);
        }
    }

    /**
     * A null intent, or one without the extra, leaves the current mode unchanged instead of
     * resetting it to false.
     */
    @Override
    public void checkIsContactUsMode(Intent intent) {
        if (intent != null) {
            if (intent.hasExtra("EXTRA_KEY_IS_FAQ")) {
                isContactUsMode = intent.getBooleanExtra("EXTRA_KEY_IS_FAQ", false);
            }
        }
    }

    @Override
    public List<Attachment> getAttachedFiles() {
        return mAttachmentController.getAttachedFiles();
    }

    @Override
    public int getAttachmentsCount() {
        return mAttachmentController.getAttachmentsCount();
    }

    /**
     * Runs synchronously on the calling thread with a new AccountEngine each time. An explicit
     * selection wins; otherwise, in all-account mode, the oldest account stands in for the
     * aggregate one. It may return null.
     */
    @Override
    public Account getCurrentFromAccount() {
        if (mSelectedFromEmailAccount == null){
            AccountEngine engine = new AccountEngine();
            Account currentAccount = engine.getCurrentAccount();
            if(currentAccount != null && currentAccount.isAllAccountMode()){
                return engine.getOldestAccount();
            }
            return currentAccount;
        }
        return mSelectedFromEmailAccount;
    }

    @Override
    public Message getCurrentMessage() {
        return mCurrentMessage;
    }

    @Override
    public SendingMessageActionType getCurrentSendActionType() {
        return mCurSendMsgActionType;
    }

    @Override
    public List<Attachment> getM2WDriveAttachments() {
        return mAttachmentController.getM2WDriveAttachments();
    }

    @Override
    public List<Attachment> getOrigAttachments() {
        return mAttachmentController.getOrigAttachments();
    }

    @Override
    public Message getOriginalDraftMessage() {
        return mOriginalDraftMessage;
    }

    @Override
    public void getReplyAllMessage(String repliedMessageId, long repliedMessageMemberId, boolean isOpenFromGcm) {
        // remember Ids of replied message
        mRepliedMessageId = repliedMessageId;
        mRepliedMessageMemberId = repliedMessageMemberId;
        this.isOpenFromGcm = isOpenFromGcm;
        // The database result goes to onReplyAllMessageLoaded, which uses the ids stored above if
        // it must fall back to the server.
        wrapObserverInIOThreadAndAddToCompositeSubscription(mModel.loadMessageFromDb(repliedMessageId), message -> onReplyAllMessageLoaded(message));
    }

    @Override
    public void getReplyMessage(String repliedMessageId, long repliedMessageMemberId, boolean isOpenFromGcm) {
        // remember Ids of replied message
        mRepliedMessageId = repliedMessageId;
        mRepliedMessageMemberId = repliedMessageMemberId;
        this.isOpenFromGcm = isOpenFromGcm;
        // Same flow as getReplyMessage's sibling above, but the result is handled by
        // onReplyMessageLoaded, which also checks free storage before a server load.
        wrapObserverInIOThreadAndAddToCompositeSubscription(mModel.loadMessageFromDb(repliedMessageId), message -> onReplyMessageLoaded(message));
    }

    @Override
    public long getTotalAttachmentsSize() {
        return mAttachmentController.getTotalAttachmentsSize();
    }

    /**
     * With the per-account signature setting off, member id -1 is queried instead of the
     * account's, and currentAccount is not touched. With it on, currentAccount must be non-null.
     */
    @Override
    public boolean haveActiveSignatures(final Account currentAccount) {
        long memberId = -1;

        if (M2WUserSettingsWrapper.getSignatureSetting()) {
            memberId = currentAccount.getMemberId();
        }

        return new SignatureDBWrapper().getAllSignaturesForCurrentUser(memberId).size() != 0;
    }

    @Override
    public void init(boolean pIsContactUs) {
        mModel.initMessageDbWrapper(pIsContactUs);
    }

    @Override
    public boolean isAllAttachedFilesUploaded() {
        return mAttachmentController.isAllAttachedFilesUploaded();
    }

    /**
     * A null uri returns false without asking the controller. For other uris, the controller's
     * exceptions pass to the caller.
     */
    @Override
    public boolean isAllowToAttachFile(Uri uri) throws CannotFetchFileException, OutOfAvailableAttachmentSizeException, DuplicateException {
        if (uri != null) {
            return mAttachmentController.isAllowToAttachFile(uri);
        }
        return false;
    }

    @Override
    public boolean isAttachmentsChanged() {
        return mAttachmentController.isAttachmentsChanged();
    }

    @Override
    public boolean isContactUsMode() {
        return isContactUsMode;
    }

    @Override
    public boolean isHasAttachments() {
        return mAttachmentController.isHasAttachments();
    }

    @Override
    public boolean isHasNewAttachments() {
        return mAttachmentController.isHasNewAttachments();
    }

    @Override
    public boolean isNoShowedLog() {
        return m_bIsNoShowedLog;
    }

    @Override
    public boolean isSaveDraft() {
        return isSaveDraft;
    }

    @Override
    public boolean isTotalSizeAttached() {
        return mAttachmentController.isTotalSizeAttached();
    }

    /**
     * When no From account can be resolved, no signature load starts and neither signature handler
     * runs.
     */
    @Override
    public void loadSignatures(final boolean isShow) {
        Account account = getCurrentFromAccount();
        if (account != null) {
            loadWithMemberId(isShow, account.getMemberId());
        }
    }

    @Override
    public void markAsReadMessage(Message currentMessage) {
        ArrayList<Message> currentMessages = new ArrayList<>();
        currentMessages.add(currentMessage);
        // Wraps the single message in a list because the use case works on message lists; the
        // subscription goes to addSubscription so it follows the presenter's lifetime.
        addSubscription(new ChangeReadStatusOfMessages(currentMessages, true).use());
    }

    @Override
    public void onCancelLoadingAttachment(Attachment attachment) {
        mAttachmentController.onCancelLoadingAttachment(attachment);
    }

    /**
     * The four individually held subscriptions are cancelled before super.onDestroy, and the
     * attachment controller is destroyed last, after the presenter's own subscriptions.
     */
    @Override
    public void onDestroy() {
        cancelSaveDraftMessage();
        cancelPrepareDraftMessageBeforeSaving();
        cancelSearchContacts();
        cancelUpdateAttachment();
        super.onDestroy();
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
    public void openAttachment(RecyclerView.ViewHolder holder, Attachment attachment, String messageServerId) {
        mAttachmentController.openAttachment(holder, attachment, messageServerId);
    }

    /**
     * The state is set before the request so that reloadAttachmentIfNeed can see a load in flight.
     * The files are listed for the current From account.
     */
    private void loadFilesFromDriveAndShowSelectDialog() {
        mState = State.LOAD_ATTACHMENT_FROM_M2W_DRIVE;
        mAttachmentController.getListOfFileFromDriveComposer(this::onDriveFilesLoaded, getCurrentFromAccount());
    }

    private void loadWithMemberId(boolean isShow, long memberId) {
        // isShow decides the handler: true means an explicit user request (showOrAddSignatures),
        // false means silent auto-insert (autoCompleteDefaultSign).
        new GetSignatureForCurrentUserUseCase(memberId).use(signatures -> onSignaturesLoaded(isShow, signatures));
    }

    private void onSignaturesLoaded(boolean isShow, List<Signature> result) {
        if (isShow) {
            showOrAddSignatures(result);
        } else {
            autoCompleteDefaultSign(result);
        }
    }

    @Override
    public boolean processReceivingAttachment(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled; a cancelled picker returns false.
        if (resultCode == RESULT_OK) {
            try {
                switch (requestCode) {
                    case 444:
                        Message currentMessage = getCurrentMessage();
                        // A null current message skips picking but still returns true, because the
                        // request code was recognised.
                        if (currentMessage != null) {
                            // The second argument is whether the current message id has the
                            // 8-4-4-4-12 word-character form. The same test appears in
                            // onAttachmentsUpdated and saveMessageToDraft, so a change to the
                            // pattern must be made in all of them.
                            mAttachmentController.pickFiles(data, currentMessage.getMessageId().matches("\\w{8}-\\w{4}-\\w{4}-\\w{4}-\\w{12}"));
                        }
                        return true;
                    case 222:
                        // Sets the flag before the photo is picked, which the view can read
                        // through isNoShowedLog.
                        stIsNoShowedLog(true);
                        mAttachmentController.pickSnapPhoto();
                        return true;
                    case 333:
                        mAttachmentController.pickVideoFromCamera(data);
                        return true;
                }
            } catch (CannotFetchFileException e) {
                // Unlike the other two errors, this one falls through to the final return false
                // after the toast.
                mView.showToast(R.string.activity_composer_toast_error_fetch_file);
            } catch (OutOfAvailableAttachmentSizeException e) {
                mView.showBigAttachmentSize();
                return false;
            } catch (DuplicateException e) {
                mView.showToast(R.string.activity_composer_toast_error_attach_file_duplicate);
                return false;
            }
        }

        return false;
    }

    /**
     * getErrorMessage must not be null, because isEmpty is called on it. A non-empty error text
     * wins; otherwise a null or empty file list is reported with the no-connection message, and
     * only a non-empty list opens the selection dialog.
     */
    private void onDriveFilesLoaded(M2WDriveAttachmentDialogModel model) {
        mState = State.NONE;
        mView.hideWaitingDialog();

        String errorMessage = model.getErrorMessage();
        ArrayList<FileInM2WDrive> filesInM2wDrive = model.getFileInM2WDrive();

        if (!errorMessage.isEmpty()) {
            mView.showToast(errorMessage, Toast.LENGTH_LONG);
        } else if (filesInM2wDrive == null || filesInM2wDrive.size() == 0) {
            mView.showToast(BasicsNetworkWrapper.getErrorMsg(BasicsNetworkWrapper.ErrorMsgType.NO_INTERNET_CONNECTION_ERROR, Mail2WorldApplication.getAppContext()), Toast.LENGTH_LONG);
        } else {
            mView.showM2WDriveAttachmentsDialog(model);
        }
    }

    @Override
    public void reloadAttachmentIfNeed() {
        // The state is set when a drive load starts and cleared only in onDriveFilesLoaded. So
        // a call while a load is still pending starts it again.
        if (mState == State.LOAD_ATTACHMENT_FROM_M2W_DRIVE) {
            // Starts a fresh request, and its result goes to onDriveFilesLoaded like the first
            // one.
            loadFilesFromDriveAndShowSelectDialog();
        }
    }

    @Override
    public void saveDraft(Editable editable, boolean pAutoSaving) {
        // The invisible symbol is removed before the HTML is built, so it never reaches the saved
        // body.
        mRTEController.removeInvisibleSymbol();
        mRTEController.getFullMailHtml(editable, pEncodedHtmlBody -> onDraftHtmlReady(pAutoSaving, pEncodedHtmlBody));
    }

    /**
     * Destroys any earlier preparation so only the newest one reports. The view fields, attachment
     * lists and account are read when the HTML callback runs, not when saveDraft was called.
     */
    private void onDraftHtmlReady(boolean pAutoSaving, String pEncodedHtmlBody) {
        cancelPrepareDraftMessageBeforeSaving();
        mPrepareDraftMessageBeforeSaving = new PrepareDraftMessageBeforeSaving(getCurrentFromAccount(),
                getCurrentMessage(), getOrigAttachments(), getM2WDriveAttachments(), getAttachedFiles(),
                getCurrentSendActionType(), mView.getSendTo(), mView.getCC(), mView.getBCC(), pEncodedHtmlBody,
                mRTEController.getTextWithoutHtml(), mView.getSubject(), mView.getPriorityStatus(),
                mView.getCurrentFromAlias(), mView.getOriginAccountEmail(), pAutoSaving, isContactUsMode(),
                getOriginalDraftMessage());
        mPrepareDraftMessageBeforeSaving.use(this::onDraftDataReady, this::onDraftSaveError);
    }

    @Override
    public void searchContacts() {
        // A search already in flight is cancelled, so only the newest result reaches setContacts.
        cancelSearchContacts();
        // A null account is filtered out and emits nothing. An error is logged and then replaced
        // by an empty stream, so setContacts is only called with a successful result.
        Observable<List> single = getAccount().
                filter(ComposerScreenPresenter::hasAccount)
                .map(Account::getMemberId)
                .doOnError(ComposerScreenPresenter::logSearchContactsError)
                .map(memberId -> loadContactsForMember(memberId))
                .onErrorResumeNext(Observable.empty())
                .doOnError(ComposerScreenPresenter::logSearchContactsError);

        mSearchContacts = wrapObserverInIOThread(single, mView::setContacts);
    }

    @Override
    public void setAttachmentUploadingState(long pUploadingState, int pProgressInPercent) {
        mAttachmentController.setAttachmentUploadingState(pUploadingState, pProgressInPercent);
    }

    @Override
    public void setBaseOrigAttachmentsSize(int origAttachmentsCount) {
        mAttachmentController.setBaseOrigAttachmentsSize(origAttachmentsCount);
    }

    @Override
    public void setContactUsMode(boolean contactUsMode) {
        isContactUsMode = contactUsMode;
    }

    /**
     * getCurrentFromAccount is used instead of the argument, so passing null turns the check onto
     * the fallback account. For an IMAP account, both receipt requests on the current message are
     * switched off.
     */
    @Override
    public void setCurrentFromAccount(Account currentAccount) {
        mSelectedFromEmailAccount = currentAccount;
        if (getCurrentFromAccount() != null &&
                getCurrentFromAccount().getIsIMAPAccount() &&
                getCurrentMessage() != null) {
            getCurrentMessage().setIsRequestReceipt(false);
            getCurrentMessage().setIsRequestDeliveryReceipt(false);
        }
    }

    @Override
    public void setCurrentMessage(Message currentMessage) {
        mCurrentMessage = currentMessage;
    }

    @Override
    public void setCurrentMessageActionType(SendingMessageActionType pType) {
        // Only DS changes isDraftOpening; any other type leaves it as it was.
        mCurSendMsgActionType = pType;
        if (pType == SendingMessageActionType.DS) {
            isDraftOpening = true;
        }
    }

    @Override
    public void setIsSaveDraft(boolean saveDraft) {
        isSaveDraft = saveDraft;
    }

    @Override
    public void setIsSignatureInsertedByUser(boolean pIsInserted) {
        isSignatureInsertedByUser = pIsInserted;
    }

    /**
     * Only sets the receipt flags to true, never back to false. Without a current message, neither
     * setting has an effect.
     */
    @Override
    public void setRequestReceipt() {
        if (M2WUserSettingsWrapper.getIsAlwaysRequestReadReceipt(Mail2WorldApplication.getAppContext()) && getCurrentMessage() != null) {
            getCurrentMessage().setIsRequestReceipt(true);
        }
        if (M2WUserSettingsWrapper.getIsAlwaysRequestDeliveryReceipt(Mail2WorldApplication.getAppContext()) && getCurrentMessage() != null) {
            getCurrentMessage().setIsRequestDeliveryReceipt(true);
        }
    }

    @Override
    public void setRteController(IRteController rteController) {
        mRTEController = rteController;
    }

    @Override
    public void stIsNoShowedLog(boolean noShowedLog) {
        m_bIsNoShowedLog = noShowedLog;
    }

    @Override
    public void syncStatusChanged() {
        // The account is looked up inside fromCallable, so the AccountEngine access runs when the
        // observable is subscribed, not on the calling thread.
        Observable<Account> single = Observable.fromCallable(com.norlatra.mvp.composer_screen.ComposerScreenPresenter.this::getCurrentFromAccount);

        wrapObserverInIOThreadAndAddToCompositeSubscription(single, account -> onSyncStatusChanged(account));
    }

    @Override
    public void updateAttachment(Message currentMessage) {
        // The previous update is cancelled first so results from an older message cannot be mixed
        // into the list.
        cancelUpdateAttachment();
        mView.beforeUpdateAttachmentsList();
        mUpdateAttachments = wrapObserverInIOThread(mModel.updateAttachment(currentMessage), attachments -> {
            onAttachmentsUpdated(currentMessage, attachments);
        });
    }

    @Override
    public void uploadAttachmentProcessChanged(Intent pData) {
        // Missing extras default to id -1, 0 percent, status -1 and a null server id; these are
        // passed to the controller unchanged.
        long localAttachmentId = pData.getLongExtra("LOCAL_ATTACHMENT_ID", -1);
        int progressInPercent = pData.getIntExtra("PROGRESS_IN_PERCENTS", 0);
        int attachmentStatus = pData.getIntExtra("ATTACHMENT_STATUS", -1);
        String serverId = pData.getStringExtra("SERVER_ATTACHMENT_ID");
        mAttachmentController.uploadAttachmentprocessChanged(localAttachmentId, progressInPercent, attachmentStatus, serverId);
    }

    /**
     * A null or empty result only re-enables the attachment bar; the progress indicator and
     * container are left as they are.
     */
    private void onAttachmentsUpdated(Message updatedMsg, List<Attachment> result) {
        mView.enableAttachmentBar();

        if (result != null && result.size() > 0) {
            mView.hideUpdateAttachmntProgress();
            mView.showAttachmdentContainer();

            for (Attachment attach : result) {
                switch (attach.getAttachmentType()) {
                    case 1:
                        // The second argument is true when the message id has the 8-4-4-4-12 form.
                        // addAttachmentOriginal then registers and shows the attachment itself.
                        // Otherwise, unless this is an opened draft (DS), it is shown just below.
                        addAttachmentOriginal(attach, updatedMsg.getMessageId().matches("\\w{8}-\\w{4}-\\w{4}-\\w{4}-\\w{12}"), result);

                        if (!updatedMsg.getMessageId().matches("\\w{8}-\\w{4}-\\w{4}-\\w{4}-\\w{12}") && mCurSendMsgActionType != SendingMessageActionType.DS) {
                            mView.insertAttachments(attach);
                            mView.updateAttachmentsTitle(AttachmentUtils.prepareAttachmentTitle(getTotalAttachmentsSize(), getAttachmentsCount()));
                        }
                        break;
                    case 2:
                        // Registered as a drive attachment. It is shown unless the message id has
                        // the 8-4-4-4-12 form and the original list already holds it. For example,
                        // an id "12345" always shows it, while a matching id shows it only when it
                        // is not an original.
                        mAttachmentController.addAttachmentM2wDrive(attach);

                        if (!(updatedMsg.getMessageId().matches("\\w{8}-\\w{4}-\\w{4}-\\w{4}-\\w{12}") && mAttachmentController.getOrigAttachments().contains(attach))) {
                            mView.insertAttachments(attach);
                            mView.updateAttachmentsTitle(AttachmentUtils.prepareAttachmentTitle(getTotalAttachmentsSize(), getAttachmentsCount()));
                        }
                        break;
                    case 3:
                        // Queued for uploading, and shown under the same rule as the type 2 case.
                        // Types other than 1, 2 and 3 are ignored.
                        mAttachmentController.addAttachmentForUploading(attach);

                        if (!(updatedMsg.getMessageId().matches("\\w{8}-\\w{4}-\\w{4}-\\w{4}-\\w{12}") && mAttachmentController.getOrigAttachments().contains(attach))) {
                            mView.insertAttachments(attach);
                            mView.updateAttachmentsTitle(AttachmentUtils.prepareAttachmentTitle(getTotalAttachmentsSize(), getAttachmentsCount()));
                        }
                        break;
                }
            }

            // Runs after the loop, so it replaces any base count set inside addAttachmentOriginal
            // with the final size of the original list.
            setBaseOrigAttachmentsSize(getOrigAttachments().size());
        }
    }

    private void onDraftDataReady(PrepareDraftMessageData dataForSaving) {
        // The action type and current message are replaced before the save starts, so the next
        // save builds on the prepared message.
        mCurSendMsgActionType = dataForSaving.getSendMsgActionType();
        setCurrentMessage(dataForSaving.getMessage());

        saveMessageToDraft(dataForSaving.getMessage(), dataForSaving.isSaveWithAttachment());
    }

    private void processMessageLoadingError(Throwable error) {
        mView.updateUIAccordingToError(error);
    }

    /**
     * A null message from the server means it could not be found there either, so the view is told
     * it is absent.
     */
    private void onReplyMessageReceived(Message message) {
        if (message == null) {
            mView.replyMessageIsAbsent();
            return;
        }
        mView.replyMessageIsLoaded(message);
    }

    private void onReplyAllMessageReceived(Message message) {
        if (message == null) {
            mView.replyMessageIsAbsent();
            return;
        }
        mView.replyAllMessageIsLoaded(message);
    }

    private void onReplyMessageLoaded(Message replyMessage) {
        // Only when the screen was opened from a notification is a missing local message fetched
        // from the server. Low internal storage closes the screen instead of downloading.
        if (replyMessage == null && isOpenFromGcm) {
            if (StorageUtils.isInternalStorageSpaceRunningOut()) {
                mView.showToastNotEnoughtMemoryAndCloseScreen();
                return;
            }
            tryToloadMessageFromServer(getReceivedReplyMessageAction(), mRepliedMessageId, mRepliedMessageMemberId);
            return;
        }
        if (replyMessage == null) { // return null if wasn't fined message by id in DB
            mView.replyMessageIsAbsent();
            return;
        }
        mView.replyMessageIsLoaded(replyMessage);
    }

    private void onReplyAllMessageLoaded(Message replyMessage) {
        // Same fallback as onReplyMessageLoaded, but without the storage check before the server
        // load.
        if (replyMessage == null && isOpenFromGcm) {
            tryToloadMessageFromServer(getReceivedReplyAllMessageAction(), mRepliedMessageId, mRepliedMessageMemberId);
            return;
        }
        if (replyMessage == null) { // return null if wasn't fined message by id in DB
            mView.replyMessageIsAbsent();
            return;
        }
        mView.replyAllMessageIsLoaded(replyMessage);
    }
    private void saveMessageToDraft(final Message message, final boolean isSaveWithAttachment) {
        cancelSaveDraftMessage();

        final String sendMsgActionType;
        // "DS" is sent when the id has the 8-4-4-4-12 form or a draft base id exists. For example,
        // id "12345" with an empty base id gives null.
        if ((!TextUtils.isEmpty(message.getMessageId()) && message.getMessageId().matches("\\w{8}-\\w{4}-\\w{4}-\\w{4}-\\w{12}"))
                || !TextUtils.isEmpty(message.getDraftMessageBaseId())) {
            sendMsgActionType = "DS";
        } else {
            sendMsgActionType = null;
        }

        // isSaveDraft stays true until onDraftSaved runs. If the save errors or is cancelled
        // by a newer one, it is not reset here.
        isSaveDraft = true;
        Observable<Account> accountSource = getAccount();
        Observable<Message> messageSource = Observable.just(message);
        Observable<String> actionTypeSource = Observable.just(sendMsgActionType);
        Observable<Boolean> withAttachmentSource = Observable.just(isSaveWithAttachment);
        // The three attachment lists are read now, on the calling thread, not when the zip runs.
        Observable<List<Attachment>> attachedFilesSource = Observable.just(getAttachedFiles());
        Observable<List<Attachment>> origAttachmentsSource = Observable.just(getOrigAttachments());
        Observable<List<Attachment>> driveAttachmentsSource = Observable.just(getM2WDriveAttachments());
        // Each source emits one item, so mModel.saveDraft is called once. If the account source
        // emits nothing, zip emits nothing, so onDraftSaved never runs and isSaveDraft stays true.
        Observable<Boolean> single = Observable.zip(accountSource, messageSource, actionTypeSource, withAttachmentSource, attachedFilesSource, origAttachmentsSource, driveAttachmentsSource, mModel::saveDraft);

        mSaveDraft = wrapObserverInIOThread(single, doesDraftSaved -> onDraftSaved(doesDraftSaved));
    }

    /**
     * Throwables of other types are dropped without any message.
     */
    private void showError(Throwable throwable) {
        if (throwable instanceof CannotFetchFileException) {
            mView.showToast(R.string.activity_composer_toast_error_fetch_file);
        } else if (throwable instanceof OutOfAvailableAttachmentSizeException) {
            mView.showBigAttachmentSize();
        } else if (throwable instanceof DuplicateException) {
            mView.showToast(R.string.activity_composer_toast_error_attach_file_duplicate);
        }
    }

    /**
     * Zero signatures gives a toast and a hidden container. Exactly one is inserted directly and
     * marks the signature as user-inserted, so later auto-completion inserts even when auto-insert
     * is off. More than one opens a chooser dialog.
     */
    private void showOrAddSignatures(List<Signature> signatures) {
        if (signatures.size() == 0) {
            mView.showToast(R.string.you_dont_have_signatures);
            mView.setSignatureContainerVisibility(false);
        } else if (signatures.size() == 1) {
            ((ComposerActivity) mView).insertSignature(signatures.get(0).getText());
            mView.setSignatureContainerVisibility(true);
            isSignatureInsertedByUser = true;
        } else {
            mView.showSignaturesDialog(signatures);
        }
    }

    private void tryToloadMessageFromServer(Action1<Message> receivedMessageAction, String repliedMessageId, long repliedMessageMemberId) {
        // Success goes through the given action into the matching view callback; a load error is
        // handed to the view via processMessageLoadingError.
        wrapObserverInIOThreadAndAddToCompositeSubscription(mModel.loadMessageFromServerAndSaveToDb(repliedMessageId, repliedMessageMemberId), message -> receivedMessageAction.call(message), throwable -> processMessageLoadingError(throwable));
    }

    /**
     * Only a missing draft folder is reported; other save-preparation errors produce no feedback.
     */
    private void onDraftSaveError(Throwable throwable) {
        if (throwable instanceof NoDraftFolderException) {
            mView.noDraftFolder();
        }
    }

    /**
     * The Boolean result is not checked, so a false result still clears isSaveDraft and tells the
     * view the draft was saved.
     */
    private void onDraftSaved(Boolean isDraftSaved) {
        isSaveDraft = false;
        mView.draftSaved();
    }

    /**
     * Used as the searchContacts filter so a missing account ends the chain without calling
     * setContacts.
     */
    public static Boolean hasAccount(Account account) {
        return account != null;
    }

    public static void logSearchContactsError(Throwable throwable) {
        Log.d(TAG, throwable.toString());
    }

    /**
     * Calls the model's searchContacts synchronously on whatever thread the searchContacts map
     * step runs.
     */
    @NonNull
    private List loadContactsForMember(Long memberId) {
        return mModel.searchContacts(memberId);
    }

    /**
     * The account argument is not read; in contact-us mode a sync change does not refresh
     * contacts.
     */
    private void onSyncStatusChanged(Account account) {
        if (isContactUsMode) {
            return;
        }
        searchContacts();
    }

    /**
     * Logs only the throwable's toString at debug level under TAG, without the stack trace.
     */
    public static void logSaveDraftError(Throwable throwable) {
        Log.d(TAG, throwable.toString());
    }

    // Static entry points for the callback classes that stand for this presenter's lambdas.
    public static Observable<Account> resolveAccount(ComposerScreenPresenter presenter, Account account) {
        return presenter.resolveSelectedAccount(account);
    }

    public static List searchContactsForMember(ComposerScreenPresenter presenter, Long memberId) {
        return presenter.loadContactsForMember(memberId);
    }

    public static void handleReplyMessage(ComposerScreenPresenter presenter, Message message) {
        presenter.onReplyMessageLoaded(message);
    }

    public static void handleDriveFilesLoaded(ComposerScreenPresenter presenter, M2WDriveAttachmentDialogModel model) {
        presenter.onDriveFilesLoaded(model);
    }

    public static void handleSyncStatusChanged(ComposerScreenPresenter presenter, Account account) {
        presenter.onSyncStatusChanged(account);
    }

    public static void handleReplyAllMessage(ComposerScreenPresenter presenter, Message message) {
        presenter.onReplyAllMessageLoaded(message);
    }

    public static void handleReplyAllMessageReceived(ComposerScreenPresenter presenter, Message message) {
        presenter.onReplyAllMessageReceived(message);
    }

    public static void handleDraftDataReady(ComposerScreenPresenter presenter, PrepareDraftMessageData data) {
        presenter.onDraftDataReady(data);
    }

    public static void handleDraftSaveError(ComposerScreenPresenter presenter, Throwable throwable) {
        presenter.onDraftSaveError(throwable);
    }

    public static void handleMessageLoadingError(ComposerScreenPresenter presenter, Throwable throwable) {
        presenter.processMessageLoadingError(throwable);
    }

    public static void handleReplyMessageReceived(ComposerScreenPresenter presenter, Message message) {
        presenter.onReplyMessageReceived(message);
    }

    public static void handleDraftSaved(ComposerScreenPresenter presenter, Boolean isDraftSaved) {
        presenter.onDraftSaved(isDraftSaved);
    }

    public static void forwardError(ComposerScreenPresenter presenter, Throwable throwable) {
        presenter.showError(throwable);
    }

    /**
     * The raw List is passed on as signatures, so its elements must be Signature objects or the
     * handlers fail when reading their text.
     */
    public static void handleSignaturesLoaded(ComposerScreenPresenter presenter, boolean isShow, List signatures) {
        presenter.onSignaturesLoaded(isShow, signatures);
    }

    public static void prepareDraftForSaving(ComposerScreenPresenter presenter, boolean autoSaving, String html) {
        presenter.onDraftHtmlReady(autoSaving, html);
    }

    /**
     * Passes the attachment list on to onAttachmentsUpdated, which uses both the message id and
     * the list.
     */
    public static void onMessageListResult(ComposerScreenPresenter presenter, Message message, List attachments) {
        presenter.onAttachmentsUpdated(message, attachments);
    }

    /**
     * Returns isAttachmentAllowed for uri, so a null uri yields false and the controller's errors
     * pass to the caller.
     */
    public static Boolean mapUri(ComposerScreenPresenter presenter, Uri uri, Uri filteredUri) {
        return presenter.isAttachmentAllowed(uri);
    }
}
