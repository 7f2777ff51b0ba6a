package com.norlatra.Activities;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SyncStatusObserver;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.Editable;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;
import app.callbacks2.ComposerRunnable;
import app.callbacks2.ComposerViewRunnable;
import com.norlatra.Adapters.ListOfContactSuggestionsAdapter;
import com.norlatra.CustomViews.ContactsAutocompleteView;
import com.norlatra.CustomViews.CustomActionBar;
import com.norlatra.CustomViews.CustomRTEActionsView;
import com.norlatra.CustomViews.TokenCompleteTextView;
import com.norlatra.Dialogs.M2WDriveSelectAttachmentsDialog;
import com.norlatra.Dialogs.SelectableAlertEmpty;
import com.norlatra.Listeners.KeyboardListener;
import com.norlatra.Listeners.RTEActionsViewListener;
import com.norlatra.Listeners.RTEGoneActionsViewListener;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.MenuData.MenuItem;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.Attachment;
import com.norlatra.Model.DisplayModel.ContactDisplayItem;
import com.norlatra.Model.Message;
import com.norlatra.R;
import com.norlatra.Services.AttachmentDownloaderService;
import com.norlatra.Services.AttachmentUploaderService;
import com.norlatra.Services.BackgroundOperation;
import com.norlatra.ToolsAndConstants.StorageUtils;
import com.norlatra.ToolsAndConstants.Utils;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;
import com.norlatra.Wrappers.NetworkWrappers.BasicsNetworkWrapper;
import com.norlatra.callback.IComposerActivityCallBack;
import com.norlatra.callback.contacts_autocomplete_view.ITokenCompleteCallback;
import com.norlatra.controller.AttachmentController;
import com.norlatra.controller.EmojiconsPopupController;
import com.norlatra.controller.rte.IRteController;
import com.norlatra.mvp.composer_screen.IComposerScreenPresenter;
import com.norlatra.mvp.composer_screen.IComposerScreenView;
import com.norlatra.utils.AttachmentUtils;
import com.norlatra.utils.Log;
import com.norlatra.widget.ComposerEditText;
import com.newrelic.agent.android.instrumentation.Instrumented;
import java.util.Timer;
import java.util.TimerTask;

import jp.wasabeef.richeditor.GetRTLStatus;

@Instrumented
public class ComposerActivity extends BasicsActivity
        implements
        M2WDriveSelectAttachmentsDialog.IM2WDriveSelectAttachmentsDialogCallback,
        View.OnClickListener,
        CustomActionBar.OnActionBarEventListener,
        TokenCompleteTextView.TokenListener,
        CompoundButton.OnCheckedChangeListener, GetRTLStatus,
        IComposerActivityCallBack,
        ITokenCompleteCallback,
        IComposerScreenView,
        AttachmentController.IAttachmentControllerCallback,
        EmojiconsPopupController.IChangeIconCallback,
        KeyboardListener.IKeyboardCallback,
        SelectableAlertEmpty.ICallback,
        View.OnFocusChangeListener {

    private static final String TAG;

    private CustomActionBar           m_ActionBar                   = null;

    EditText mSubjectEditText = null;
    ContactsAutocompleteView   m_ToEditText                  = null;
    ContactsAutocompleteView   m_CCEditText                  = null;
    ContactsAutocompleteView   m_BCCEditText                 = null;

    IComposerScreenPresenter mComposerScreenPresenter;

    private CustomRTEActionsView      m_CustomRTEActionsView        = null;

    private LinearLayout              m_CcInputContainerLinearLayout  = null;
    private LinearLayout              m_BccInputContainerLinearLayout = null;
    private ImageButton               m_ShowHideHeaderButton          = null;

    private ListOfContactSuggestionsAdapter m_AdapterTO = null;
    private ListOfContactSuggestionsAdapter m_AdapterCC = null;
    private ListOfContactSuggestionsAdapter m_AdapterBCC = null;

    private Thread m_SyncContactsAsync = null;
    // timer that periodically saves the draft
    private Timer m_MessageSaveTimer = null;

    private final BroadcastReceiver m_receiverMsg = null;

    private String m_strCurrentMessageIdForDb = null;

    private boolean m_bIsSavedDraft = false;
    private final AccountEngine accountEngine = new AccountEngine();

    /*
     * currently active Uploading attachments process receiver
     * */
    private final BroadcastReceiver m_UploadingAttachmentsProcessReceiver =
            new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Null intents are dropped before they reach the presenter.
                    if (intent == null) {
                        return;
                    }

                    mComposerScreenPresenter.uploadAttachmentProcessChanged(intent);
                }
            };

    /**
     * Every sync status change is forwarded to the presenter; the "which" mask is ignored.
     */
    private final SyncStatusObserver mSyncStatusObserver = new SyncStatusObserver() {
        @Override
        public void onStatusChanged(final int which) {
            mComposerScreenPresenter.syncStatusChanged();
        }
    };

    private Object mHandleSyncState = null;

    private Editable currentEditableTextFromComposer;


    private Uri mCurSendToAttachUri;
    private EmojiconsPopupController mEmojiconsPopupController;
    IRteController mRteController;

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        int viewId = v.getId();
        if (viewId == R.id.TextViewFromComposerActivity
                || viewId == R.id.ContactsAutocompleteViewToComposerActivity
                || viewId == R.id.ContactsAutocompleteViewCCComposerActivity
                || viewId == R.id.ContactsAutocompleteViewBCCComposerActivity) {
            // All three recipient cursors are hidden first, then only the focused field's cursor
            // is shown again below.
            m_ToEditText.setCursorVisible(false);
            m_CCEditText.setCursorVisible(false);
            m_BCCEditText.setCursorVisible(false);
            if (hasFocus) {
                mEmojiconsPopupController.hideIfShowed();
                m_ActionBar.setComposerKeyboardPaneSwitcherDrawable(0);

                m_CustomRTEActionsView.setVisibility(View.INVISIBLE);

                if (viewId == R.id.ContactsAutocompleteViewToComposerActivity) {
                    // In contact-us mode the To field never shows a cursor.
                    if (!mComposerScreenPresenter.isContactUsMode()) {
                        m_ToEditText.setCursorVisible(true);
                    }
                } else if (viewId == R.id.ContactsAutocompleteViewCCComposerActivity) {
                    m_CCEditText.setCursorVisible(true);
                } else if (viewId == R.id.ContactsAutocompleteViewBCCComposerActivity) {
                    m_BCCEditText.setCursorVisible(true);
                }

            }

            // The header collapses only when To gains focus, both Cc and Bcc rows are showing, and
            // the user setting does not ask to keep Cc/Bcc visible.
            if (viewId == R.id.ContactsAutocompleteViewToComposerActivity && hasFocus
                    && m_CcInputContainerLinearLayout.getVisibility() != View.GONE
                    && m_BccInputContainerLinearLayout.getVisibility() != View.GONE
                    && !M2WUserSettingsWrapper.getIsShowCcBcc(this)) {
                m_ShowHideHeaderButton.setImageResource(R.drawable.dropdown_arrow_icon);
                showFullHeader(false);
            }

            if (hasFocus) {
                closeAttachments(300);
                scrollToViewPosition(v, 150, false, true);
            }
        } else if (viewId == R.id.cet_main_message
                || viewId == R.id.cet_signature
                || viewId == R.id.cet_original_message) {
            if (hasFocus) {
                if (mEmojiconsPopupController != null) {
                    mEmojiconsPopupController.hideIfShowed();
                }
                mRteController.setFocusedEditText((ComposerEditText) v);
                // process scrolling in another moment
                v.postDelayed(new ComposerViewRunnable(this, v, 0), 200L);
                if (m_ActionBar != null) {
                    m_ActionBar.setComposerKeyboardPaneSwitcherDrawable(R.drawable.svg_ic_face);
                }

                if (m_CustomRTEActionsView.isRTEEnabled()) {
                    m_CustomRTEActionsView.setVisibility(View.VISIBLE);
                    // The actions view starts fully transparent and at zero scale so the 300 ms
                    // animation can grow it in from nothing.
                    m_CustomRTEActionsView.setAlpha(0.f);
                    m_CustomRTEActionsView.setScaleY(0.f);
                    m_CustomRTEActionsView.setScaleX(0.f);

                    animateRTEActionsView(1, 1, 1, 300,
                            new RTEActionsViewListener());
                }
            } else if (viewId != R.id.cet_main_message
                    && viewId != R.id.cet_signature
                    && viewId != R.id.cet_original_message) {
                m_ActionBar.setComposerKeyboardPaneSwitcherDrawable(0);
                mEmojiconsPopupController.hideIfShowed();
                m_CustomRTEActionsView.hideActionsList();

                animateRTEActionsView(0, 0, 0, 300,
                        new RTEGoneActionsViewListener());
            }
        } else if (viewId == R.id.EditTextSubjectComposerActivity) {
            if (hasFocus) {
                mEmojiconsPopupController.hideIfShowed();
                m_CustomRTEActionsView.setVisibility(View.INVISIBLE);
                // Same collapse rule as for the To field, applied when the subject gains focus.
                if (m_CcInputContainerLinearLayout.getVisibility() != View.GONE
                        && m_BccInputContainerLinearLayout.getVisibility() != View.GONE
                        && !M2WUserSettingsWrapper.getIsShowCcBcc(this)) {
                    m_ShowHideHeaderButton.setImageResource(R.drawable.dropdown_arrow_icon);
                    showFullHeader(false);
                }

                closeAttachments(300);

                mSubjectEditText.postDelayed(new ComposerRunnable(this, 2), 1L);

                v.postDelayed(new ComposerViewRunnable(this, v, 1), 200L);
            } else {
                // The subject is single-line whenever it does not have focus.
                mSubjectEditText.setSingleLine(true);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[],
                                           int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Request codes 0 to 7 each map to one action, and only the first result is checked. An
        // empty results array does not count as a denial, so the grant branch runs.
        switch (requestCode) {
            // Code 0 re-runs the screen's setup and listener wiring after the permission answer.
            case 0: {
                onCreate();
                setListeners();
                break;
            }

            case 1: {
                if (grantResults.length > 0 &&
                        grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    showToast(getResources()
                            .getString(R.string.activity_composer_attach_file_permission_denied),
                            Toast.LENGTH_LONG);
                } else {
                    mComposerScreenPresenter.attachAction(MenuItem.MenuItemType.ATTACH_FILE);
                }
                break;
            }

            case 2: {
                if (grantResults.length > 0 &&
                        grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    showToast(getResources().getString(
                            R.string.activity_composer_attach_snap_photo_permission_denied),
                            Toast.LENGTH_LONG);
                } else {
                    mComposerScreenPresenter.attachAction(MenuItem.MenuItemType.ATTACH_SNAP_PHOTO);
                }
                break;
            }

            case 3: {
                if (grantResults.length > 0 &&
                        grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    showToast(getResources().getString(
                            R.string.activity_composer_attach_capture_video_permission_denied),
                            Toast.LENGTH_LONG);
                } else {
                    mComposerScreenPresenter
                            .attachAction(MenuItem.MenuItemType.ATTACH_CAPTURE_VIDEO);
                }
                break;
            }

            case 4: {
                if (grantResults.length > 0 &&
                        grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    showToast(getResources().getString(
                            R.string.activity_composer_attach_m2w_drive_file_permission_denied),
                            Toast.LENGTH_LONG);
                } else {
                    mComposerScreenPresenter.attachAction(MenuItem.MenuItemType.ATTACH_FROM_DRIVE);
                }
                break;
            }

            // Code 5 only reports a denial; a grant triggers nothing here.
            case 5: {
                if (grantResults.length > 0 &&
                        grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    showToast(getResources().getString(
                            R.string.activity_composer_open_attach_file_permission_denied),
                            Toast.LENGTH_LONG);
                }
                break;
            }

            // Code 6 finishes the screen on denial; on grant it handles the ACTION_SEND_MULTIPLE
            // intent.
            case 6: {
                if (grantResults.length > 0 &&
                        grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Utils.showToast(this, this.getResources().getString(
                            R.string.activity_composer_open_attach_file_permission_denied),
                            Toast.LENGTH_LONG);
                    finish();
                } else {
                    Intent intent = getIntent();
                    if (intent == null) {
                        finish();
                    }

                    processActionSendMultipleIntent(intent);
                }
            }
            // falls through

            case 7: {
                // Reached directly for code 7 and also after code 6, with the same grantResults,
                // so a code 6 grant also passes mCurSendToAttachUri to addAttachment.
                if (grantResults.length > 0 &&
                        grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    showToast(getResources().getString(
                            R.string.activity_composer_open_attach_file_permission_denied),
                            Toast.LENGTH_LONG);
                } else {
                    mComposerScreenPresenter.addAttachment(mCurSendToAttachUri);
                }
                break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Account account = mComposerScreenPresenter.getCurrentFromAccount();

        if (account != null) {
            //create save timer
            if (this.m_MessageSaveTimer == null) {
                // check free space
                if (StorageUtils.isInternalStorageSpaceRunningOut()) {
                    showLowStorageAlert();
                    return;
                } else {
                    this.m_MessageSaveTimer = new Timer();
                    TimerTask timerRunSaveDraft = new TimerTask() {
                        @Override
                        public void run() {
                            // TimerTask runs on the Timer's own thread, so reading the editors and
                            // saving is moved to the UI thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    currentEditableTextFromComposer = generateCurrentEditableText(false);
                                    saveDraftToDB(true, currentEditableTextFromComposer);
                                }
                            });
                        }
                    };
                    // The first draft save runs 30 seconds after resume and then every 30 seconds
                    // until the timer is cancelled in onStart or onStop.
                    this.m_MessageSaveTimer.schedule(timerRunSaveDraft, 30000, 30000);
                }
            }

            BackgroundOperation
                    .updateAccountAliases(account.getMemberId());

            syncContacts(account);

            if (m_bIsSavedDraft) {
                if (mComposerScreenPresenter.isHasAttachments()) {
                    saveDraft(true);
                } else {
                    saveDraft(false);
                }
            }
        }
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        // State is retained only when all three recipient fields exist; otherwise nothing is kept
        // across the configuration change.
        if ((this.m_ToEditText != null) && (this.m_CCEditText != null) &&
            (this.m_BCCEditText != null)) {
            SaveData data = new SaveData(mComposerScreenPresenter.getCurrentMessage(), getRepliedOrForwardedMessage(),
                    mComposerScreenPresenter.getAttachedFiles(),
                    mComposerScreenPresenter.getOrigAttachments(), getPriorityStatus(),
                    m_strCurrentMessageIdForDb, mComposerScreenPresenter.isNoShowedLog(),
                    mComposerScreenPresenter.getCurrentFromAccount(), getCurrentFromAlias(), m_ToEditText.getObjects(),
                    m_CCEditText.getObjects(), m_BCCEditText.getObjects());
            // The flag is reset only after SaveData has copied its current value, so the retained
            // copy keeps the old value.
            mComposerScreenPresenter.stIsNoShowedLog(false);
            dismissDialog();
            return data;
        }
        return null;
    }

    @Override
    public void onStart() {
        // Cancels whatever timer is left, including the one-shot save scheduled by onStop if the
        // screen comes back within 500 ms; onResume then starts a fresh periodic timer.
        if (this.m_MessageSaveTimer != null) {
            this.m_MessageSaveTimer.cancel();
            this.m_MessageSaveTimer = null;
        }

        // The returned handle is kept so this listener can be removed later; it fires for both
        // pending and active sync state changes.
        this.mHandleSyncState = ContentResolver
                .addStatusChangeListener(ContentResolver.SYNC_OBSERVER_TYPE_PENDING
                                | ContentResolver.SYNC_OBSERVER_TYPE_ACTIVE,
                        this.mSyncStatusObserver);

        // RECEIVER_NOT_EXPORTED exists from API 33, so only there are the receivers limited to
        // this app's broadcasts; older versions use the plain overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(m_UploadingAttachmentsProcessReceiver,
                    new IntentFilter(AttachmentUploaderService.INTENT_ACTION_UPLOAD),
                    Context.RECEIVER_NOT_EXPORTED);

            registerReceiver(m_DownloadingAttachmentsProcessReceiver,
                    new IntentFilter(AttachmentDownloaderService.INTENT_ACTION_DOWNLOAD),
                    Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(m_UploadingAttachmentsProcessReceiver,
                    new IntentFilter(AttachmentUploaderService.INTENT_ACTION_UPLOAD));

            registerReceiver(m_DownloadingAttachmentsProcessReceiver,
                    new IntentFilter(AttachmentDownloaderService.INTENT_ACTION_DOWNLOAD));
        }

        mComposerScreenPresenter.reloadAttachmentIfNeed();

        super.onStart();
    }

    @Override
    public void onStop() {
        mComposerScreenPresenter.onDestroy();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; it is swallowed so the rest of the teardown still runs.
        try {
            unregisterReceiver(m_receiverMsg);
        } catch (IllegalArgumentException ignore) {
        }

        destroyLoadMessageUseCase();

        if (this.m_SyncContactsAsync != null) {
            this.m_SyncContactsAsync.interrupt();
            this.m_SyncContactsAsync = null;
        }

        if (this.m_MessageSaveTimer != null) {
            this.m_MessageSaveTimer.cancel();
            this.m_MessageSaveTimer = null;
        }

        cancelDiscardDraftAsyncTask();
        cancelRemoveOldDraft();
        cancelLoadDraftAsyncTask();

        // The account here comes from accountEngine, while onResume uses the presenter's current
        // "from" account.
        Account account = accountEngine.getCurrentAccount();
        if (account != null) {

            // The text is captured here on the UI thread, because the task below runs on the timer
            // thread and must not read the editors there.
            final Editable currentEditableText = generateCurrentEditableText(false);

            this.m_MessageSaveTimer = new Timer();

            TimerTask timerRunSaveDraft = new TimerTask() {
                @Override
                public void run() {
                    // The delayed save runs once, 500 ms after stop, and only if the presenter
                    // still reports isNoShowedLog and has a current message.
                    if (mComposerScreenPresenter.isNoShowedLog()
                            && mComposerScreenPresenter.getCurrentMessage() != null) {
                        saveDraftToDB(true, currentEditableText);
                    }
                }
            };
            this.m_MessageSaveTimer.schedule(timerRunSaveDraft, 500);
        }
        super.onStop();
    }

    @Override
    public void onTokenAdded(View token, Object obj) {
        onSetEnabledActionBarButtons();

        // obj must be a ContactDisplayItem; any other type throws ClassCastException.
        ContactDisplayItem contactDisplayItem = (ContactDisplayItem) obj;
        m_AdapterTO.addEmailInList(contactDisplayItem.getEmail());
        m_AdapterCC.addEmailInList(contactDisplayItem.getEmail());
        m_AdapterBCC.addEmailInList(contactDisplayItem.getEmail());

        this.m_ToEditText.addEmailInList(contactDisplayItem.getEmail());
        this.m_CCEditText.addEmailInList(contactDisplayItem.getEmail());
        this.m_BCCEditText.addEmailInList(contactDisplayItem.getEmail());
    }

    @Override
    public void onTokenRemoved(View token, Object obj) {
        onSetEnabledActionBarButtons();

        // Mirror of onTokenAdded: the address leaves all six lists whichever field lost it.
        ContactDisplayItem contactDisplayItem = (ContactDisplayItem) obj;
        m_AdapterTO.removeEmailFromList(contactDisplayItem.getEmail());
        m_AdapterCC.removeEmailFromList(contactDisplayItem.getEmail());
        m_AdapterBCC.removeEmailFromList(contactDisplayItem.getEmail());

        this.m_ToEditText.removeEmailFromList(contactDisplayItem.getEmail());
        this.m_CCEditText.removeEmailFromList(contactDisplayItem.getEmail());
        this.m_BCCEditText.removeEmailFromList(contactDisplayItem.getEmail());
    }

    @Override
    public void openFile(Attachment attachment) {
        try {
            // The presenter must have a current message here; only ActivityNotFoundException is
            // caught.
            startActivity(AttachmentUtils.openFile(attachment,
                    mComposerScreenPresenter.getCurrentMessage().getMessageId()));
        } catch (ActivityNotFoundException exp) {
            showAlert(getString(R.string.info), getString(R.string.dialog_can_not_open_for_view));
        }
    }



    /**
     * Every URL counts as handled here, since the method always returns true.
     */
    public boolean overrideUrlLoading(String aUrl) {

        String strScheme = "mailto:";

        int nIndexOfMailto = aUrl.indexOf(strScheme);

        if (nIndexOfMailto >= 0) {

            String strEmailTo = aUrl.substring(nIndexOfMailto + strScheme.length());

            Intent composeMailIntent = new Intent(ComposerActivity.this, ComposerActivity.class);
            composeMailIntent.setAction(Intent.ACTION_SEND);
            // The new composer is opened as ACTION_SEND with request code 400 and the address as
            // EXTRA_EMAIL.
            composeMailIntent.putExtra("EXTRA_REQUEST_CODE", 400);
            String[] receivers = new String[]{strEmailTo};
            composeMailIntent.putExtra(Intent.EXTRA_EMAIL, receivers);

            startActivity(composeMailIntent);
        } else if (aUrl.equals("auto-scale-off://")) {
             Log.d("long_mess", "CALLBACK_SCHEME");
         } else {
             // Any other URL goes to an external viewer; failure to start one is only logged.
             try {
                 startActivity(
                         new Intent(Intent.ACTION_VIEW, Uri.parse(aUrl)));
             } catch (Exception aE) {
                 Log.d(TAG, "ActivityNotFoundException");
             }
         }

        return true;
    }

    @Override
    public void replyMessageIsLoaded(Message message) {
        // A reply whose content is not downloaded yet is loaded first; the UI is built only once
        // the content is present.
        if (!message.isContentDownloaded()) {
            this.loadReplayMessage(message);
        } else {
            initAccordingToReplyMessage(message);

            this.udapteUiAccordingToReplyForwardedMessage(message,
                    this.assembleListOfAllRecipientsForReplyMessage());

            mComposerScreenPresenter.loadSignatures(false);
        }
    }

    @Override
    public void replyAllMessageIsLoaded(Message message) {
        if (!message.isContentDownloaded()) {
            this.loadReplayMessage(message);
        } else {
            initAccordingToReplyMessage(message);

            // Differs from the reply case only in the recipient list, which here covers all
            // original recipients.
            this.udapteUiAccordingToReplyForwardedMessage(message,
                    this.assembleListOfAllRecipientsForReplyAllMessage());

            mComposerScreenPresenter.loadSignatures(false);
        }
    }

    @Override
    public void replyMessageIsAbsent() {
        // With no message to reply to, the error is shown and the screen closes.
        showToast(BasicsNetworkWrapper.
                getErrorMsg(BasicsNetworkWrapper.ErrorMsgType.NOT_FOUND_MESSAGE,
                Mail2WorldApplication.getAppContext()));
        finish();
    }
}
