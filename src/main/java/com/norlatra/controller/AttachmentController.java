/*
 * Keeps the attachment state of a message being composed in three lists: files picked from the
 * device, the message's original attachments and files chosen from drive storage. It moves each
 * entry through picking, assembling, preprocessing, uploading and removal. Picked URIs are
 * assembled into Attachment objects on the IO scheduler, come back on the main thread, are added
 * to mAttachedFiles and the adapter, and are then preprocessed through AttachmentEngine;
 * handlePreProcessed either drops the entry or starts its upload. Upload and download services
 * report back through uploadAttachmentprocessChanged and downloadAttachmentprocessChanged, which
 * update list entries and the UI through IAttachmentControllerCallback. The three lists together
 * are held to 26214400 bytes, and one CompositeSubscription holds every background stream until
 * onDestroy clears it.
 */
package com.norlatra.controller;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.FunctionAdapter;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.AppDataEngine.AttachmentEngine;
import com.norlatra.Model.AppDataEngine.M2WDriveEngine;
import com.norlatra.Model.Attachment;
import com.norlatra.Model.DisplayModel.FileInM2WDrive;
import com.norlatra.Model.M2WDriveAttachmentDialogModel;
import com.norlatra.Model.PreProcessedAttachment;
import com.norlatra.R;
import com.norlatra.Services.AttachmentDownloaderService;
import com.norlatra.Services.AttachmentUploaderService;
import com.norlatra.ToolsAndConstants.AttachmentHelper;
import com.norlatra.ToolsAndConstants.FileUtils;
import com.norlatra.ToolsAndConstants.ImageUtils;
import com.norlatra.ToolsAndConstants.Utils;
import com.norlatra.Wrappers.DBWrappers.AttachmentsDBWrapper;
import com.norlatra.Wrappers.NetworkWrappers.BasicsNetworkWrapper;
import com.norlatra.errors.attachment.CannotFetchFileException;
import com.norlatra.errors.attachment.DuplicateException;
import com.norlatra.errors.attachment.OutOfAvailableAttachmentSizeException;
import com.norlatra.utils.AttachmentUtils;
import com.norlatra.utils.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.attachments.AttachmentFunctions;
import app.attachments.AttachmentUriCallback;

import rx.Observable;
import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

@SuppressWarnings("WeakerAccess")
public class AttachmentController {

    private static final String TAG = AttachmentController.class.getName();
    /**
     * Main-thread and IO schedulers used by wrapObserverInIOThread for every stream; they are
     * protected and not final, so a subclass can replace them.
     */
    protected Scheduler mUiThread;
    protected Scheduler mIoThread;
    /**
     * Entries assembled from picked URIs (type 3), looked up by local id through indexOf;
     * addAttachmentFiles or reset can replace the whole list.
     */
    private List<Attachment> mAttachedFiles = null;
    /**
     * The message's original attachments (type 1); isAttachmentsChanged compares their count
     * against mBaseOrigAttachmentsSize.
     */
    private List<Attachment> mOrigAttachments = null;
    /**
     * Files chosen from drive storage (type 2), checked for duplicates by server id rather than by
     * name.
     */
    private List<Attachment> mM2WDriveAttachments = null;
    /**
     * Holds each stream subscribed through wrapObserverInIOThread so that onDestroy can cancel
     * them together.
     */
    private final CompositeSubscription mCompositeSubscription;
    private final IAttachmentControllerCallback mAttachmentControllerCallback;
    /**
     * Target file of the last photo capture intent. fillTakePictureIntent sets it and
     * pickSnapPhoto reads it, so the capture intent must be built before the photo is picked.
     */
    private File mAttachedImageFile;
    /**
     * Number of original attachments the message started with; any other size of mOrigAttachments
     * counts as a change in isAttachmentsChanged.
     */
    private int mBaseOrigAttachmentsSize = 0;
    /**
     * Last local id handed out by assembleAttachment.
     */
    private long mLastLocalId = 0;

    /**
     * Starts with three empty lists, so the list methods work before any data is loaded.
     */
    public AttachmentController(IAttachmentControllerCallback iAttachmentControllerCallback) {
        this.mAttachedFiles = new ArrayList<>();
        this.mOrigAttachments = new ArrayList<>();
        this.mM2WDriveAttachments = new ArrayList<>();
        this.mAttachmentControllerCallback = iAttachmentControllerCallback;
        this.mCompositeSubscription = new CompositeSubscription();
        mUiThread = AndroidSchedulers.mainThread();
        mIoThread = Schedulers.io();
    }

    /**
     * Preprocesses one attachment on the IO scheduler and hands the PreProcessedAttachment to
     * AttachmentFunctions on the main thread.
     */
    private void preProcessAttachment(final Attachment attachment, final Uri attachmentUri) {
        wrapObserverInIOThread(
                Observable.just(attachment).map(attachmentItem -> preProcessAttachmentFor(this, attachmentUri, attachmentItem)),
                new AttachmentFunctions(this, 3));
    }


    /**
     * Relies on assembleAttachments having built exactly one attachment per URI in the same order,
     * so index i in both lists refers to the same file. Positions with a null URI are skipped, and
     * that entry stays in the list without preprocessing.
     */
    private void preProcessAttachment(final AttachmentProcess attachmentProcess) {
        final List<Uri> listOfUris = attachmentProcess.mListOfAllowedUris;
        final ArrayList<Attachment> attachmentList = attachmentProcess.mAttachments;
        for (int i = 0; i < attachmentList.size(); i++) {
            if (listOfUris.get(i) != null) {
                preProcessAttachment(attachmentList.get(i), listOfUris.get(i));
            }
        }
    }

    /**
     * The entry goes into the list and the adapter first, so it is visible while preprocessing
     * runs in the background. The later success or error step finds it again by local id.
     */
    private void addAttachedFile(final Uri attachmentUri, final Attachment attachment) {
        mAttachedFiles.add(attachment);
        mAttachmentControllerCallback.insertToAdapter(attachment);
        preProcessAttachment(attachment, attachmentUri);
    }

    /**
     * Static bridge that lets code holding a controller reach the private addAttachedFile.
     */
    public static void addAttachedFileFor(AttachmentController controller, Uri uri, Attachment attachment) {
        controller.addAttachedFile(uri, attachment);
    }

    /**
     * Batch form of addAttachedFile: the whole list goes to mAttachedFiles and to the adapter in
     * one call, and then each entry is preprocessed on its own.
     */
    private void addProcessedAttachments(final AttachmentProcess attachmentProcess) {
        mAttachedFiles.addAll(attachmentProcess.mAttachments);
        mAttachmentControllerCallback.insertToAdapter(attachmentProcess.mAttachments);
        preProcessAttachment(attachmentProcess);
    }

    /**
     * Builds one attachment per URI in order and keeps the URI list alongside, so later steps can
     * pair the two lists by index.
     */
    private AttachmentProcess assembleAttachments(List<Uri> listOfAttachmentUri) {
        final ArrayList<Attachment> listOfAttach = new ArrayList<>();
        for (final Uri attachmentUri : listOfAttachmentUri) {
            listOfAttach.add(assembleAttachment(attachmentUri));
        }
        return new AttachmentProcess(listOfAttachmentUri, listOfAttach);
    }

    private static Boolean isUriNotNull(Uri uri) {
        return uri != null;
    }

    /**
     * Same null check as attachmentFromUri, as a public static method.
     */
    public static Boolean isNonNullUri(Uri uri) {
        return isUriNotNull(uri);
    }

    /**
     * Static bridge to the private assembleAttachments.
     */
    public static AttachmentProcess assembleAttachmentProcess(AttachmentController controller, List<Uri> uris) {
        return controller.assembleAttachments(uris);
    }

    /**
     * Static bridge to the private assembleAttachment.
     */
    public static Attachment assembleAttachmentFor(AttachmentController controller, Uri uri) {
        return controller.assembleAttachment(uri);
    }

    /**
     * Logs only the throwable's toString, at debug level under TAG.
     */
    public static void logAddAttachmentError(Throwable throwable) {
        logError(throwable);
    }

    private static void logError(final Throwable throwable) {
        Log.d(TAG, throwable.toString());
    }

    /**
     * The local id is the current timestamp, raised past the last id handed out so attachments
     * assembled within the same tick get distinct ids. Type 3 puts the entry in mAttachedFiles, as
     * onRemoveAttachment shows.
     */
    private Attachment assembleAttachment(final Uri attachmentUri) {
        final long cAttachTimeStamp = nextLocalId();
        final Attachment cAttachment = new Attachment();
        // New entries start at download state 0 and upload state 9; successAttached later replaces
        // the 9 with 8 or 6.
        cAttachment.setAttachmentDownloadingState(0);
        cAttachment.setAttachmentUploadingState(9);

        cAttachment.setAttachmentType(3);
        cAttachment.setLocalId(cAttachTimeStamp);
        // Size, MIME type and file name are read from the URI through FileUtils, and only the
        // extension of the name is kept on the attachment.
        cAttachment.setSize(FileUtils.getFileSizeFromUri(Mail2WorldApplication.getAppContext(), attachmentUri));
        cAttachment.setMimeType(FileUtils.getFileMimeTypeFromUri(Mail2WorldApplication.getAppContext(), attachmentUri));
        final String cAttachFileName = FileUtils.getFileNameFromUri(Mail2WorldApplication.getAppContext(), attachmentUri);
        cAttachment.setExtension(FileUtils.getFileExtensionFromFileName(cAttachFileName));
        return cAttachment;
    }

    /**
     * Synchronized so that assembles running at the same time on IO threads cannot get the same
     * id. Example: timestamp 1000 with last id 1000 gives 1001; a second call while the clock
     * still reads 1000 gives 1002; once the clock reads 1005 the id is 1005.
     */
    private synchronized long nextLocalId() {
        long cId = Utils.getCurrentTimeStamp();
        if (cId <= mLastLocalId) {
            cId = mLastLocalId + 1;
        }
        mLastLocalId = cId;
        return cId;
    }

    /**
     * The engine gets the sending account from getCurrentFromAccount and the attachment's local
     * id. error and successAttached later match the result's operation id against local ids in
     * mAttachedFiles.
     */
    private PreProcessedAttachment runPreProcessAttachment(Uri attachmentUri, Attachment cAttachment) {
        final AttachmentEngine cAttachmentEngine = new AttachmentEngine(Mail2WorldApplication.getAppContext());
        return cAttachmentEngine.preProcessAttachment(Mail2WorldApplication.getAppContext(), getCurrentFromAccount(), attachmentUri, cAttachment.getLocalId());
    }

    public static PreProcessedAttachment preProcessAttachmentFor(AttachmentController controller, Uri uri, Attachment attachment) {
        return controller.runPreProcessAttachment(uri, attachment);
    }

    /**
     * Hands the attachment to the upload service; this controller learns of progress only through
     * uploadAttachmentprocessChanged.
     */
    private void uploadFile(Attachment attach) {
        AttachmentUploaderService.uploadFile(attach);
    }

    /**
     * Failure path of preprocessing: tells the UI, drops the entry whose local id equals the
     * operation id, then refreshes. If no entry matches, only the UI calls happen.
     */
    private void error(long pAttachOperationID) {
        Log.d("strOriginalFileName", "strOriginalFileName");
        mAttachmentControllerCallback.errorPreProcessedAttach(pAttachOperationID);
        removeAttachFromListOfAttachedFiles(pAttachOperationID);
        mAttachmentControllerCallback.updateUIAfterAttachmentWasCanceled();
    }

    /**
     * Replaces the entry instead of changing it, so from then on the list holds the preprocessed
     * Attachment object. Returns false when no entry has that local id or the list is null.
     */
    private boolean updateAttachInListOfAttachedFiles(long pAttachOperationID, Attachment pAttach) {
        if (mAttachedFiles != null) {
            int cPositionInListOfAttachedFiles = getPositionInListOfAttachedFilesByLocalId(pAttachOperationID);
            if (cPositionInListOfAttachedFiles != -1) {
                mAttachedFiles.set(cPositionInListOfAttachedFiles, pAttach);
                return true;
            }
        }
        return false;
    }

    /**
     * Adds an entry already in upload state 5 with download state 0, with no preprocessing or
     * upload. The list is created if a null one was set earlier.
     */
    public void addAttachmentForUploading(Attachment pAttach) {
        if (mAttachedFiles == null) {
            mAttachedFiles = new ArrayList<>();
        }
        pAttach.setAttachmentDownloadingState(0);
        pAttach.setAttachmentUploadingState(5);
        mAttachedFiles.add(pAttach);
    }

    /**
     * Uses indexOf with a probe Attachment that carries only the local id, so it finds an entry
     * only as far as Attachment.equals matches on local id. Returns -1 when nothing matches or the
     * list is null.
     */
    private int getPositionInListOfAttachedFilesByLocalId(long pAttachOperationID) {
        Attachment cAttach = new Attachment();
        cAttach.setLocalId(pAttachOperationID);
        if (mAttachedFiles != null) {
            return mAttachedFiles.indexOf(cAttach);
        }
        return -1;
    }

    /**
     * Removes the first entry with that local id; the adapter, the database row and the local file
     * are left to the caller.
     */
    public boolean removeAttachFromListOfAttachedFiles(long pAttachOperationID) {
        if (mAttachedFiles != null) {
            int cPositionInListOfAttachedFiles = getPositionInListOfAttachedFilesByLocalId(pAttachOperationID);
            if (cPositionInListOfAttachedFiles != -1) {
                mAttachedFiles.remove(cPositionInListOfAttachedFiles);
                return true;
            }
        }
        return false;
    }

    /**
     * A preprocessed result that carries no attachment counts as a failure.
     */
    private void handlePreProcessed(final PreProcessedAttachment pPreProcessedAttachment) {
        if (pPreProcessedAttachment.getAttachment() == null) {
            error(pPreProcessedAttachment.getOperationId());
        } else {
            successAttached(pPreProcessedAttachment);
        }
    }

    public static void handlePreProcessedAttachment(AttachmentController controller, PreProcessedAttachment attachment) {
        controller.handlePreProcessed(attachment);
    }

    private void successAttached(final PreProcessedAttachment pPreProcessedAttachment) {

        // The connection is checked once and used both for the state and for the upload decision,
        // so state 8 always comes with a started upload and state 6 with none.
        final boolean cFlagIsPostepNetwork = BasicsNetworkWrapper.isInternetConnected();
        if (cFlagIsPostepNetwork) {
            pPreProcessedAttachment.getAttachment().setAttachmentUploadingState(8);
        } else {
            pPreProcessedAttachment.getAttachment().setAttachmentUploadingState(6);
        }


        // The callback sees the new state before the list entry is replaced below.
        mAttachmentControllerCallback.successPreProcessedAttach(pPreProcessedAttachment);
        updateAttachInListOfAttachedFiles(pPreProcessedAttachment.getOperationId(), pPreProcessedAttachment.getAttachment());
        if (cFlagIsPostepNetwork) {
            uploadFile(pPreProcessedAttachment.getAttachment());
        }
    }

    /**
     * Keeps the caller's list itself, not a copy; later adds, removals and clear() act on that
     * same list.
     */
    public void addAttachmentFiles(List<Attachment> attachments) {
        mAttachedFiles = attachments;
    }

    public List<Attachment> getAttachedFiles() {
        return mAttachedFiles;
    }


    /**
     * Opens a file only when a local copy exists, either as a stored file or as an openable URI;
     * otherwise it starts a download. An existing copy is not opened while download state is 1. A
     * null attachment or a view holder with no adapter position (-1) does nothing.
     */
    public void openAttachment(RecyclerView.ViewHolder pViewHolder, Attachment pOpenFile, String pAccountEmail) {
        int pos = pViewHolder.getAdapterPosition();
        if (pOpenFile == null || pos == -1) {
            return;
        }
        boolean attachmentFileExists = AttachmentHelper.isAttachedFileExists(Mail2WorldApplication.getAppContext(), pAccountEmail, pOpenFile.getLocalFileName());
        boolean attachmentURIExists = !TextUtils.isEmpty(pOpenFile.getLocalURIPath()) && FileUtils.isURIOpenable(Mail2WorldApplication.getAppContext(), pOpenFile.getLocalURIPath());

        boolean cFlagIsExistTempAttachmentFile = attachmentFileExists || attachmentURIExists;

        if (!cFlagIsExistTempAttachmentFile) {
            AttachmentDownloaderService.downloadAttach(pOpenFile);
        } else {
            if (pOpenFile.getAttachmentDownloadingState() != 1) {
                mAttachmentControllerCallback.openFile(pOpenFile);
            }
        }
    }

    public void onCancelLoadingAttachment(Attachment attachItem) {
        if (attachItem != null) {
            // While downloading (state 1 or 8), only the download is cancelled and the entry stays
            // in the list, the database and on disk.
            if (attachItem.getAttachmentDownloadingState() == 1 || attachItem.getAttachmentDownloadingState() == 8) {
                AttachmentDownloaderService.cancelDownloadAttach(attachItem);
                return;
            }
            // Otherwise a running upload (state 4 or 8) is cancelled, and the entry is removed
            // from mAttachedFiles, from the database unless it is type 1, and from local storage.
            if (attachItem.getAttachmentUploadingState() == 4 || attachItem.getAttachmentUploadingState() == 8) {
                AttachmentUploaderService.cancelUpload(attachItem);
            }
            removeAttachFromListOfAttachedFiles(attachItem.getLocalId());
            if (attachItem.getAttachmentType() != 1) {
                AttachmentsDBWrapper attachmentsDBWrapper = new AttachmentsDBWrapper();
                attachmentsDBWrapper.remove(attachItem);
            }
            Mail2WorldApplication.getAppContext().deleteFile(attachItem.getLocalFileName());
            // The freed size may let waiting entries start through the queue check.
            checkAttachmentsQueueUploadIfNeeded();
            mAttachmentControllerCallback.updateUIAfterAttachmentWasCanceled();
        }
    }

    /**
     * Restarts the upload without changing the entry's state here.
     */
    public void onRetryLoadingAttachment(Attachment attachItem) {
        AttachmentUploaderService.uploadFile(attachItem);
    }

    /**
     * For each entry in mAttachedFiles, of any type: cancels an upload in state 4 or 8, then
     * deletes its database row and local file. The list itself is not emptied.
     */
    public void cancelUploadAttachmentsAndReleaseIfNeeded() {
        if (mAttachedFiles != null && !mAttachedFiles.isEmpty()) {
            final Context cAppContext = Mail2WorldApplication.getAppContext();
            AttachmentsDBWrapper attachmentsDBWrapper = new AttachmentsDBWrapper();
            for (Attachment attachItem : mAttachedFiles) {
                if (attachItem.getAttachmentUploadingState() == 4 || attachItem.getAttachmentUploadingState() == 8) {
                    AttachmentUploaderService.cancelUpload(attachItem);
                }
                attachmentsDBWrapper.remove(attachItem);
                cAppContext.deleteFile(attachItem.getLocalFileName());
            }
        }
    }

    /**
     * Keeps the caller's list by reference.
     */
    public void addOriginAttachments(final List<Attachment> originAttachments) {
        mOrigAttachments = originAttachments;
    }

    public List<Attachment> getOrigAttachments() {
        return mOrigAttachments;
    }

    /**
     * Adds without changing any state and without a duplicate check.
     */
    public void addOriginAttachment(final Attachment originAttachment) {
        mOrigAttachments.add(originAttachment);
    }

    /**
     * Adds as given; addAsAttachment sets the states before calling this.
     */
    public void addM2WAttachment(final Attachment m2WAttachment) {
        mM2WDriveAttachments.add(m2WAttachment);
    }

    /**
     * Adds as given, with no state change and no preprocessing.
     */
    public void addFulluploadedAttachment(final Attachment fullUploadedAttachment) {
        mAttachedFiles.add(fullUploadedAttachment);
    }

    /**
     * Unlike addM2WAttachment, this sets download state 0 and upload state 5 first, and creates
     * the list when it is null.
     */
    public void addAttachmentM2wDrive(final Attachment m2WAttachment) {
        if (mM2WDriveAttachments == null) {
            mM2WDriveAttachments = new ArrayList<>();
        }
        m2WAttachment.setAttachmentDownloadingState(0);
        m2WAttachment.setAttachmentUploadingState(5);
        mM2WDriveAttachments.add(m2WAttachment);
    }

    /**
     * For each checked position, builds a drive attachment from the file at that key and skips
     * server ids already in the drive list. The temporary local id is the timestamp plus the loop
     * index, which keeps ids apart within one call.
     */
    public void addAsAttachment(SparseBooleanArray checked, M2WDriveAttachmentDialogModel fileAttach) {
        long cMemberId = fileAttach.getMemberId();
        String cEmail = fileAttach.getEmail();
        ArrayList<FileInM2WDrive> cListOfFilesWM2WDrive = fileAttach.getFileInM2WDrive();

        for (int i = 0; i < checked.size(); i++) {
            final int key = checked.keyAt(i);
            final boolean value = checked.get(key);
            if (value) {
                final Attachment attachitem = new Attachment(Mail2WorldApplication.getAppContext(), cMemberId, cEmail, cListOfFilesWM2WDrive.get(key));
                if (isDuplicateM2WDriveFile(attachitem.getServerId())) {
                    continue;
                }
                attachitem.setLocalId(Utils.getCurrentTimeStamp() + i);

                attachitem.setAttachmentDownloadingState(0);
                attachitem.setAttachmentUploadingState(5);
                attachitem.setAttachmentType(2);

                // The total is taken again for each file and already includes files added earlier
                // in this loop. Example: with 20,000,000 bytes counted, a 7,000,000-byte file
                // gives 27,000,000 > 26,214,400 and gets state 3.
                long cTotalAttachmentsSize = getTotalAttachmentsSize();

                // Over the total size limit: the file waits until there is room
                if (cTotalAttachmentsSize + attachitem.getSize() > 26214400L) {
                    attachitem.setAttachmentUploadingState(3);
                }

                // Each file is saved on its own; the database id replaces the timestamp id only
                // when saveAttachment returns anything other than -1.
                final AttachmentEngine attachmentEngine = new AttachmentEngine(Mail2WorldApplication.getAppContext());
                long cAttachId = attachmentEngine.saveAttachment(Mail2WorldApplication.getAppContext(), attachitem);
                if (cAttachId != -1) {
                    attachitem.setLocalId(cAttachId);
                }

                addM2WAttachment(attachitem);
                mAttachmentControllerCallback.insertToAdapter(attachitem);
            }
        }
    }


    /**
     * Synchronized on the controller, the same lock the synchronized methods use. TextUtils.equals
     * counts two null ids as equal.
     */
    public boolean isDuplicateM2WDriveFile(final String serverId) {
        synchronized (this) {
            if (mM2WDriveAttachments == null) {
                return false;
            }
            for (Attachment attachment : mM2WDriveAttachments) {
                if (TextUtils.equals(attachment.getServerId(), serverId)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * CompositeSubscription.clear unsubscribes every held stream but leaves the composite usable,
     * so new streams can still be added afterwards.
     */
    public void onDestroy() {
        mCompositeSubscription.clear();
    }

    /**
     * A null list counts as size 0.
     */
    private int getSizeOf(List<? extends Object> list) {
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    /**
     * Counts the entries of all three lists, counting a null list as empty.
     */
    public int getAttachmentsCount() {
        return getSizeOf(mAttachedFiles) + getSizeOf(mOrigAttachments) + getSizeOf(mM2WDriveAttachments);
    }

    /**
     * Both the account lookup and the drive file load run on the IO scheduler; the callback gets
     * the model on the main thread.
     */
    public void getListOfFileFromDrive(final Action1<M2WDriveAttachmentDialogModel> callback) {
        wrapObserverInIOThread(Observable.fromCallable(() -> currentFromAccountOf(this)).map(account -> loadListOfFilesForAccount(this, account)), callback);
    }

    public static M2WDriveAttachmentDialogModel loadListOfFilesForAccount(AttachmentController controller, Account account) {
        return controller.loadListOfFiles(account);
    }

    /**
     * The engine's error is read after getFiles and travels inside the model together with the
     * file list, member id and email.
     */
    private M2WDriveAttachmentDialogModel loadListOfFiles(Account account) {
        final M2WDriveEngine cM2WDriveEngine = new M2WDriveEngine();

        final String cEmail = account.getAccountEmail();
        final String cTokenId = account.getToken();
        final long cMemberId = account.getMemberId();

        final ArrayList<FileInM2WDrive> cListOfFileInM2WDrive = cM2WDriveEngine.getFiles(Mail2WorldApplication.getAppContext(), cEmail, cTokenId,
                cMemberId);
        return new M2WDriveAttachmentDialogModel(cListOfFileInM2WDrive, cMemberId, cEmail, cM2WDriveEngine.getError());
    }

    /**
     * In all-accounts mode the oldest account is used as sender; otherwise the current account is
     * used, which may be null.
     */
    private Account getCurrentFromAccount() {
        AccountEngine engine = new AccountEngine();
        Account currentAccount = engine.getCurrentAccount();
        if (currentAccount != null && currentAccount.isAllAccountMode()) {
            return engine.getOldestAccount();
        }
        return currentAccount;
    }

    public static Account currentFromAccountOf(AttachmentController controller) {
        return controller.getCurrentFromAccount();
    }

    /**
     * Same as getListOfFileFromDrive but for a given account, so no account lookup happens.
     */
    public void getListOfFileFromDriveComposer(final Action1<M2WDriveAttachmentDialogModel> callback, final Account account) {
        wrapObserverInIOThread(Observable.just(account).map(pAccount -> loadListOfFilesForAccount(this, pAccount)), callback);
    }


    public List<Attachment> getM2WDriveAttachments() {
        return mM2WDriveAttachments;
    }

    /**
     * Sums all three lists under the controller's lock. addAsAttachment and isTotalSizeAttached
     * compare the sum against 26214400 bytes, and the attach checks receive it.
     */
    public synchronized long getTotalAttachmentsSize() {
        long cTotalSize = AttachmentUtils.calculateSize(mAttachedFiles) + AttachmentUtils.calculateSize(mOrigAttachments) + AttachmentUtils.calculateSize(mM2WDriveAttachments);
        return cTotalSize;
    }

    /**
     * Each background stream goes through here: the work subscribes on mIoThread, results are
     * delivered on mUiThread, and the subscription stays in the composite until onDestroy.
     */
    private <T> void wrapObserverInIOThread(Observable<T> pPObservable, Action1<T> pAction1) {
        mCompositeSubscription.add(pPObservable.subscribeOn(mIoThread).observeOn(mUiThread).subscribe(pAction1));
    }


    /**
     * True when each entry of mAttachedFiles is in upload state 5; an empty or null list counts as
     * all uploaded. Drive and original lists are not checked.
     */
    public boolean isAllAttachedFilesUploaded() {
        if (mAttachedFiles != null && !mAttachedFiles.isEmpty()) {
            for (Attachment attr : mAttachedFiles) {
                if (attr.getAttachmentUploadingState() != 5) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * False only when there are no new files, no drive files, and the original list is null or
     * still at its starting size. Example: base 2 with two originals gives false; removing one
     * leaves size 1 and gives true.
     */
    public boolean isAttachmentsChanged() {
        if (mAttachedFiles == null || mAttachedFiles.isEmpty()) {
            if (mM2WDriveAttachments == null || mM2WDriveAttachments.isEmpty()) {
                if (mOrigAttachments == null || mOrigAttachments.size() == mBaseOrigAttachmentsSize) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Runs the cancel path for each drive entry, then empties all three lists in place, so lists
     * that were passed in by reference are emptied as well.
     */
    public void clear() {
        Log.d("onCancelLoadingAttachment", "onCancelLoadingAttachment");
        for (Attachment attachItem : mM2WDriveAttachments) {
            onCancelLoadingAttachment(attachItem);
        }

        mAttachedFiles.clear();
        mOrigAttachments.clear();
        mM2WDriveAttachments.clear();
    }

    /**
     * Unlike clear, this swaps in new empty lists and cancels nothing; lists handed out earlier
     * keep their contents.
     */
    public void reset() {
        this.mAttachedFiles = new ArrayList<>();
        this.mOrigAttachments = new ArrayList<>();
        this.mM2WDriveAttachments = new ArrayList<>();
    }

    /**
     * System chooser for any openable content with multiple selection allowed; its result is
     * handled by pickFiles.
     */
    public Intent onAttachFile() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return Intent.createChooser(intent, Mail2WorldApplication.getAppContext().getString(R.string.chooser_select_file));
    }

    /**
     * Returns null when no app can handle the capture or the image file cannot be prepared.
     */
    public Intent onAttachSnapPhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(Mail2WorldApplication.getAppContext().getPackageManager()) != null) {
            return fillTakePictureIntent(intent);
        }
        return null;
    }

    /**
     * The FileProvider authority is the package name plus ".FileContentProviders" and must match a
     * provider declared for the app, or getUriForFile throws and this returns null.
     * mAttachedImageFile is assigned before that call, so it can be set even when null is
     * returned.
     */
    private Intent fillTakePictureIntent(Intent pIntent) {
        try {
            Intent cTakePictureIntent = pIntent;
            // Create the File where the photo should go
            mAttachedImageFile = ImageUtils.createImageFile();
            // Continue only if the File was successfully created
            cTakePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(Mail2WorldApplication.getAppContext(),
                    Mail2WorldApplication.getAppContext().getPackageName() + ".FileContentProviders", mAttachedImageFile));
            cTakePictureIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            return cTakePictureIntent;
        } catch (Exception pE) {
            Log.e(TAG, pE.getMessage(), pE);
            return null;
        }
    }

    /**
     * Carries no output extra, so pickVideoFromCamera takes the video's URI from the data of the
     * result intent.
     */
    public Intent onAttachCaptureVideo() {
        return new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
    }

    /**
     * Cancels an active download (state 1 or 8) and resets download state to 0. It then removes
     * the entry from the list that matches its type (1 original, 2 drive, 3 attached) and from the
     * database. Other types skip both removals but still delete the local file and refresh the UI.
     * Unlike onCancelLoadingAttachment, no upload is cancelled here.
     */
    public void onRemoveAttachment(Attachment pAttachmentCancelLoading) {
        if ((pAttachmentCancelLoading.getAttachmentDownloadingState() == 1)
                || (pAttachmentCancelLoading.getAttachmentDownloadingState() == 8)) {
            AttachmentDownloaderService.cancelDownloadAttach(pAttachmentCancelLoading);
            pAttachmentCancelLoading.setAttachmentDownloadingState(0);
        }
        AttachmentsDBWrapper attachDBWrapper = new AttachmentsDBWrapper();
        switch (pAttachmentCancelLoading.getAttachmentType()) {
            case 1:
                mOrigAttachments.remove(pAttachmentCancelLoading);
                attachDBWrapper.remove(pAttachmentCancelLoading);
                break;
            case 2:
                mM2WDriveAttachments.remove(pAttachmentCancelLoading);
                attachDBWrapper.remove(pAttachmentCancelLoading);
                break;
            case 3:
                mAttachedFiles.remove(pAttachmentCancelLoading);
                attachDBWrapper.remove(pAttachmentCancelLoading);
                break;
            default:
                break;
        }

        Mail2WorldApplication.getAppContext().deleteFile(pAttachmentCancelLoading.getLocalFileName());
        checkAttachmentsQueueUploadIfNeeded();
        mAttachmentControllerCallback.updateUIAfterAttachmentWasCanceled();
    }

    /**
     * Needs an earlier onAttachSnapPhoto so that mAttachedImageFile is set, and does nothing while
     * it is null. The photo is added to the gallery before the attach check, and the check's
     * exceptions reach the caller with nothing added.
     */
    public void pickSnapPhoto() throws CannotFetchFileException, OutOfAvailableAttachmentSizeException, DuplicateException {
        if (mAttachedImageFile != null) {
            ImageUtils.galleryAddPic(Mail2WorldApplication.getAppContext(), mAttachedImageFile);
            Uri cUri = Uri.fromFile(mAttachedImageFile);
            if (cUri != null && AttachmentUtils.isAllowToAttachFile(cUri, mAttachedFiles, getTotalAttachmentsSize())) {
                addAttachment(cUri);
            }
        }
    }

    /**
     * Adds the URI from the result intent only when it is present and passes the attach check.
     */
    public void pickVideoFromCamera(Intent data) {
        final boolean cIsNotNull = data != null && data.getData() != null;
        if (cIsNotNull && isAllowToAttachFile(data.getData())) {
            addAttachment(data.getData());
        }
    }

    public void pickFiles(Intent data, boolean isOrig) {
        if (data != null) {
            // Despite its name, isClip is true when the result has no ClipData, meaning a single
            // pick delivered through getData.
            boolean isClip = data.getClipData() == null;
            Log.d(TAG, (isClip ? "data.getClipData() == null" : "data.getClipData() != null"));
            if (isClip) {
                // The single pick is checked for duplicates against the original or attached list
                // chosen by isOrig, and against the total of all lists. Thread.interrupted also
                // clears the thread's interrupt flag.
                if (!Thread.interrupted() && data.getData() != null
                        && AttachmentUtils.isAllowToAttachFile(data.getData(), (isOrig ? mOrigAttachments : mAttachedFiles), getTotalAttachmentsSize())) {
                    addAttachment(data.getData());
                }
            } else {
                final ClipData clip = data.getClipData();
                final ArrayList<Uri> listOfUriAttach = new ArrayList<>();
                // Collects the non-null URIs of a multiple pick.
                for (int i = 0; i < clip.getItemCount(); i++) {
                    final ClipData.Item clipItem = clip.getItemAt(i);
                    Uri uriAttach = clipItem.getUri();
                    if (uriAttach != null) {
                        listOfUriAttach.add(uriAttach);
                    }
                }
                ArrayList<Uri> listOfAllowedUris = new ArrayList<>();
                for (int i = 0; i < listOfUriAttach.size(); i++) {
                    final Uri cUriAttach = listOfUriAttach.get(i);
                    String cAttachFileName = FileUtils.getFileNameFromUri(Mail2WorldApplication.getAppContext(), cUriAttach);
                    // Keeps only URIs that have a non-empty file name not already present by name
                    // in mAttachedFiles.
                    if (cUriAttach != null && !TextUtils.isEmpty(cAttachFileName) && !AttachmentUtils.isDuplicate(cAttachFileName, mAttachedFiles)) {
                        listOfAllowedUris.add(cUriAttach);
                    }
                }

                // A negative sum is taken as failure to read the sizes and aborts the whole pick
                // with a toast; an empty list skips this check.
                final boolean cFlagIsCorrectFetchFilesSizes = FileUtils.getFileSizeSumFromUriList(Mail2WorldApplication.getAppContext(), listOfAllowedUris) >= 0 || listOfAllowedUris.isEmpty();
                if (!cFlagIsCorrectFetchFilesSizes) {
                    mAttachmentControllerCallback.showToast(R.string.activity_composer_toast_error_fetch_info_about_files, Toast.LENGTH_LONG);
                    return;
                }
                // Any URI that was dropped counts, including ones left out for an empty file name.
                final boolean cFlagSDumplicate = listOfUriAttach.size() > listOfAllowedUris.size();
                if (cFlagSDumplicate) {
                    mAttachmentControllerCallback.showToast(R.string.activity_composer_toast_error_attach_files_duplicate, Toast.LENGTH_LONG);
                }
                // The kept URIs are added even after the duplicate toast; an empty list still goes
                // through the assembling stream.
                addAttachment(listOfAllowedUris);
            }
        }
    }

    /**
     * Runs after each removal: attached files first, then drive files.
     */
    private void checkAttachmentsQueueUploadIfNeeded() {
        checkAttachmentsFileIfNeeded();
        checkAttachmentsM2WDriveQueueUploadIfNeeded();
    }

    /**
     * Runs only while the whole total is within 26214400 bytes. Each attached entry in state 3
     * then moves to 8 and its upload starts, with no further size check per file.
     */
    private void checkAttachmentsFileIfNeeded() {
        List<Attachment> attachments = getAttachedFiles();
        if (attachments != null && isTotalSizeAttached()) {
            for (Attachment attachment : attachments) {
                if (attachment.getAttachmentUploadingState() == 3) {
                    attachment.setAttachmentUploadingState(8);
                    mAttachmentControllerCallback.changeItemUploadingState(attachment.getLocalId(), 8);
                    AttachmentUploaderService.uploadFile(attachment);
                }
            }
        }
    }

    /**
     * Walks the drive list with a running sum over every entry, waiting or not. A state-3 entry
     * moves to 5 only while the sum including it stays below 26214400. Example: 10,000,000 +
     * 10,000,000 + 8,000,000 with the last in state 3 gives 28,000,000, so it keeps waiting.
     * Without the first file the sum is 18,000,000 and it moves to 5. The list change is applied
     * to mAttachedFiles by local id.
     */
    private void checkAttachmentsM2WDriveQueueUploadIfNeeded() {
        List<Attachment> attachments = getM2WDriveAttachments();
        if (attachments != null) {
            AttachmentsDBWrapper attachmentsDBWrapper = new AttachmentsDBWrapper();
            long curTotalSize = 0;
            for (Attachment attachment : attachments) {
                curTotalSize = curTotalSize + attachment.getSize();
                if (attachment.getAttachmentUploadingState() == 3 && curTotalSize < 26214400L) {
                    attachment.setAttachmentUploadingState(5);
                    Attachment cExistsAttachmentInDB = attachmentsDBWrapper.getByServerID(attachment.getServerId());
                    mAttachmentControllerCallback.changeItemUploadingState(attachment.getLocalId(), 5, cExistsAttachmentInDB);
                    changeAttachUploadingStateInListOfAttachedFiles(attachment.getLocalId(), 5, attachment.getServerId());
                }
            }
        }
    }

    /**
     * Maps service codes to adapter download states: 111 to 8, 222 to 1 with progress, 333 to 7,
     * 444 to 2 and then opens the database copy found by server id, 555 to 0. Other codes are
     * ignored, and only the UI is told; no list entry changes here.
     */
    public void downloadAttachmentprocessChanged(int pAttachDownloadingProgress, int pAttachDownloadingState, String pAttachServerId, long pLocalAttachOperationID) {
        switch (pAttachDownloadingState) {
            case 111:
                mAttachmentControllerCallback.changeItemDownloadingState(pLocalAttachOperationID, 8);
                break;
            case 222:
                mAttachmentControllerCallback.changeItemDownloadingState(pLocalAttachOperationID, 1, pAttachDownloadingProgress);
                break;
            case 333:
                mAttachmentControllerCallback.changeItemDownloadingState(pLocalAttachOperationID, 7);
                break;
            case 444:
                mAttachmentControllerCallback.changeItemDownloadingState(pLocalAttachOperationID, 2);
                AttachmentsDBWrapper attachmentsDBWrapper = new AttachmentsDBWrapper();
                Attachment attachItem = attachmentsDBWrapper.getByServerID(pAttachServerId);
                mAttachmentControllerCallback.openFile(attachItem);
                break;
            case 555:
                mAttachmentControllerCallback.changeItemDownloadingState(pLocalAttachOperationID, 0);
                break;
        }
    }

    public void uploadAttachmentprocessChanged(long pAttachOperationID, int pAttachUploadingProgress, int pAttachUploadingState, String pAttachServerId) {
        // The request body posts its progress to the main thread, so a progress report can come in
        // after the finish report; it must not take a finished upload back to uploading.
        int cPosition = getPositionInListOfAttachedFilesByLocalId(pAttachOperationID);
        if (pAttachUploadingState == 4 && cPosition != -1 && mAttachedFiles.get(cPosition).getAttachmentUploadingState() == 5) {
            return;
        }
        // The raw code is stored first. For 111 the switch then overwrites it with 8, so the entry
        // goes from 111 to 8. Codes other than 4, 5, 6 and 111 are stored but not shown.
        setAttachmentUploadingState(pAttachOperationID, pAttachUploadingState);
        switch (pAttachUploadingState) {
            case 4:
                mAttachmentControllerCallback.changeItemUploadingState(pAttachOperationID, 4, pAttachUploadingProgress);
                break;
            case 5:
                AttachmentsDBWrapper attachmentsDBWrapper = new AttachmentsDBWrapper();
                // On completion the UI gets the database copy found by server id, and the list
                // entry records that server id.
                Attachment cExistsAttachmentInDB = attachmentsDBWrapper.getByServerID(pAttachServerId);
                mAttachmentControllerCallback.changeItemUploadingState(pAttachOperationID, 5, cExistsAttachmentInDB);
                changeAttachUploadingStateInListOfAttachedFiles(pAttachOperationID, 5, pAttachServerId);
                break;
            case 6:
                mAttachmentControllerCallback.changeItemUploadingState(pAttachOperationID, 6);
                changeAttachUploadingStateInListOfAttachedFiles(pAttachOperationID, 6);
                break;
            case 111:
                mAttachmentControllerCallback.changeItemUploadingState(pAttachOperationID, 8);
                changeAttachUploadingStateInListOfAttachedFiles(pAttachOperationID, 8);
                break;
        }
    }

    /**
     * When the state is 5, pParams[0] must be the server id as a String, since it is cast and
     * stored; other states ignore pParams. Returns false when no entry has that local id.
     */
    public boolean changeAttachUploadingStateInListOfAttachedFiles(long pAttachOperationID, int pAttachUploadingState, Object... pParams) {
        if (mAttachedFiles != null) {
            Attachment findedAttach = new Attachment();
            findedAttach.setLocalId(pAttachOperationID);
            int cPositionInListOfAttachedFiles = mAttachedFiles.indexOf(findedAttach);
            if (cPositionInListOfAttachedFiles != -1) {
                mAttachedFiles.get(cPositionInListOfAttachedFiles).setAttachmentUploadingState(pAttachUploadingState);
                if (pAttachUploadingState == 5) {
                    mAttachedFiles.get(cPositionInListOfAttachedFiles).setServerId((String) pParams[0]);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Does nothing when no entry has that local id.
     */
    public void setAttachmentUploadingState(long pAttachOperationID, int pAttachUploadingState) {
        int cPositionInListOfAttachedFiles = getPositionInListOfAttachedFilesByLocalId(pAttachOperationID);
        if (cPositionInListOfAttachedFiles != -1) {
            mAttachedFiles.get(cPositionInListOfAttachedFiles).setAttachmentUploadingState(pAttachUploadingState);
        }
    }

    /**
     * isAttachmentsChanged compares the size of the original list against this value.
     */
    public void setBaseOrigAttachmentsSize(int baseOrigAttachmentsSize) {
        this.mBaseOrigAttachmentsSize = baseOrigAttachmentsSize;
    }

    /**
     * True when any of the three lists has entries; null lists count as empty.
     */
    public boolean isHasAttachments() {
        if (mAttachedFiles == null || mAttachedFiles.isEmpty()) {
            return !(mM2WDriveAttachments == null || mM2WDriveAttachments.isEmpty()) || !(mOrigAttachments == null || mOrigAttachments.isEmpty());
        }
        return true;
    }

    /**
     * Like isHasAttachments, but ignores the original attachments.
     */
    public boolean isHasNewAttachments() {
        return !(mAttachedFiles == null || mAttachedFiles.isEmpty()) || !(mM2WDriveAttachments == null || mM2WDriveAttachments.isEmpty());
    }

    /**
     * Single-URI path, where a null URI does nothing. The URI first passes the FunctionAdapter(15)
     * filter; if the filter rejects it, nothing is emitted and AttachmentUriCallback is not
     * called. Assembling runs on the IO scheduler and the callback runs on the main thread.
     */
    public void addAttachment(final Uri attachmentUri) {
        Log.d(TAG, "uri addAttachment" + attachmentUri);
        if (attachmentUri != null) {
            wrapObserverInIOThread(Observable.just(attachmentUri).filter((Func1) new FunctionAdapter(15)::callFunction).
                    map(uri -> assembleAttachmentFor(this, (Uri) uri)), new AttachmentUriCallback(this, attachmentUri));
        }
    }

    /**
     * The lock covers only building and subscribing, not the background work. A failure while
     * assembling is logged and shown as a toast, then resumes with an empty stream, so nothing is
     * added and no error reaches the subscriber.
     */
    public synchronized void addAttachment(List<Uri> listOfAttachmentUri) {
        wrapObserverInIOThread(Observable.just(listOfAttachmentUri).map(uris -> assembleAttachmentProcess(this, uris)).doOnError(new FunctionAdapter(16))
                .observeOn(mUiThread)
                .doOnError(throwable -> mAttachmentControllerCallback.showToast(R.string.activity_composer_toast_error_fetch_info_about_files, Toast.LENGTH_LONG))
                .onErrorResumeNext(Observable.
                empty()), (AttachmentProcess attachmentProcess) -> addProcessedAttachments(attachmentProcess));
    }

    /**
     * Checks against mAttachedFiles and the total of all three lists; the listed exceptions reach
     * the caller.
     */
    public boolean isAllowToAttachFile(Uri fileUri) throws CannotFetchFileException, OutOfAvailableAttachmentSizeException, DuplicateException {
        return AttachmentUtils.isAllowToAttachFile(fileUri, mAttachedFiles, getTotalAttachmentsSize());
    }

    // 25 MB limit for all attachments together
    public boolean isTotalSizeAttached() {
        // A total equal to the limit still counts as within it.
        return getTotalAttachmentsSize() <= 26214400L;
    }

    /**
     * All UI effects pass through this interface; calls that come from the background streams
     * arrive on the main thread.
     */
    public interface IAttachmentControllerCallback {
        void insertToAdapter(Attachment item);

        void openFile(Attachment item);

        void insertToAdapter(ArrayList<Attachment> copyOfItems);

        void errorPreProcessedAttach(long pPreProcessedAttachment);

        void successPreProcessedAttach(PreProcessedAttachment pPreProcessedAttachment);

        void showToast(final int pTextID, final int pDuration);

        /**
         * extras carry the progress for download state 1.
         */
        void changeItemDownloadingState(long pAdapterId, int pAttachmentDownloadingState, Object... extras);

        /**
         * extras carry the progress for upload state 4 and the database copy for state 5.
         */
        void changeItemUploadingState(long pAdapterId, int pAttachmentUploadingState, Object... extras);

        void updateUIAfterAttachmentWasCanceled();
    }

    /**
     * Keeps the URIs and the assembled attachments in matching order so that they can be paired by
     * index.
     */
    public static class AttachmentProcess {
        public List<Uri> mListOfAllowedUris;
        public ArrayList<Attachment> mAttachments;

        public AttachmentProcess(List<Uri> listOfAllowedUris, ArrayList<Attachment> attachment) {
            this.mListOfAllowedUris = listOfAllowedUris;
            this.mAttachments = attachment;
        }
    }

    /**
     * Same as preProcessAttachmentFor, under another name.
     */
    public static PreProcessedAttachment preProcessAttachmentEngine(AttachmentController controller, Uri uri, Attachment attachment) {
        return preProcessAttachmentFor(controller, uri, attachment);
    }

    /**
     * Same as addAttachedFileFor: adds the entry, shows it and starts preprocessing.
     */
    public static void addAttachedFileAndPreProcess(AttachmentController controller, Uri uri, Attachment attachment) {
        addAttachedFileFor(controller, uri, attachment);
    }

    /**
     * Same null check as isNonNullUri.
     */
    public static Boolean attachmentFromUri(Uri uri) {
        return isUriNotNull(uri);
    }
}
