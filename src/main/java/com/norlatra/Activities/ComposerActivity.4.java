package com.norlatra.Activities;
import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.callbacks2.ComposerOptionClickListener;
import app.callbacks2.ComposerRunnable;
import app.callbacks2.SelectionClickListener;
import com.norlatra.CustomViews.ContactsAutocompleteView;
import com.norlatra.CustomViews.CustomActionBar;
import com.norlatra.CustomViews.CustomRTEActionsView;
import com.norlatra.CustomViews.TokenCompleteTextView;
import com.norlatra.Dialogs.M2WDriveSelectAttachmentsDialog;
import com.norlatra.Dialogs.SelectableAlertEmpty;
import com.norlatra.Listeners.DisableRteActionViewListener;
import com.norlatra.Listeners.KeyboardListener;
import com.norlatra.Listeners.RteAppearActionsViewListener;
import com.norlatra.MenuData.MenuItem;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.AppDataEngine.MessageEngine;
import com.norlatra.Model.Message;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.StorageUtils;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WAppSettingWrapper;
import com.norlatra.callback.IComposerActivityCallBack;
import com.norlatra.callback.contacts_autocomplete_view.ITokenCompleteCallback;
import com.norlatra.controller.AttachmentController;
import com.norlatra.controller.EmojiconsPopupController;
import com.norlatra.controller.rte.IRteController;
import com.norlatra.mvp.composer_screen.IComposerScreenPresenter;
import com.norlatra.mvp.composer_screen.IComposerScreenView;
import com.norlatra.utils.Log;
import com.norlatra.widget.ComposerEditText;
import com.newrelic.agent.android.instrumentation.Instrumented;
import java.util.Timer;

import jp.wasabeef.richeditor.GetRTLStatus;

/**
 * The compose screen. It acts as the view for the composer presenter and answers the many dialog,
 * token, keyboard, attachment and action-bar callbacks listed below.
 */
@Instrumented
public class ComposerActivity extends BasicsActivity implements
        M2WDriveSelectAttachmentsDialog.IM2WDriveSelectAttachmentsDialogCallback,
        View.OnClickListener,
        CustomActionBar.OnActionBarEventListener,
        TokenCompleteTextView.TokenListener,
        CompoundButton.OnCheckedChangeListener,
        GetRTLStatus,
        IComposerActivityCallBack,
        ITokenCompleteCallback,
        IComposerScreenView,
        AttachmentController.IAttachmentControllerCallback,
        EmojiconsPopupController.IChangeIconCallback,
        KeyboardListener.IKeyboardCallback,
        SelectableAlertEmpty.ICallback, View.OnFocusChangeListener {

    // Message subject text view
    EditText mSubjectEditText = null;

    // Email text view to add the text to which the message should be send
    ContactsAutocompleteView m_ToEditText = null;

    // Email text view to add the text to which the message should be CCd
    ContactsAutocompleteView m_CCEditText = null;

    // Email text view to add the text to which the message should be BCCd
    ContactsAutocompleteView m_BCCEditText = null;

    // EditText of the message main text
    ComposerEditText mMainMsgEditText = null;

    // Show or hide the header button (To, Cc, Bcc)
    private ImageButton m_ShowHideHeaderButton = null;

    private CustomRTEActionsView m_CustomRTEActionsView = null;

    IComposerScreenPresenter mComposerScreenPresenter;

    private Editable currentEditableTextFromComposer;
    private Timer m_MessageSaveTimer = null;

    private int m_nResultCode = 0;
    private Intent m_ResultIntent = new Intent();
    IRteController mRteController;
    private Account curAccount;
    private final AccountEngine accountEngine = new AccountEngine();

    /**
     * Stores the checkbox state under the same key that REQUEST_DELIVERY_RECEIPT reads. Later
     * requests skip the dialog only if the box was ticked. The receipt is enabled on the current
     * message either way.
     */
    private void onDeliveryReceiptConfirm(SharedPreferences pref, CheckBox checkbox, DialogInterface dialog, int which) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("DeliveryRequestNotification", checkbox.isChecked());
        editor.apply();
        dialog.dismiss();
        mComposerScreenPresenter.getCurrentMessage().setIsRequestDeliveryReceipt(true);
        showToast(getString(R.string.toast_delivery_receipt_enabled), Toast.LENGTH_LONG);
    }

    // -----------------------------------------------------------------------------------------
    private void onActionItemClick(Account account, AdapterView<?> parent, View view, int pos, long id) {
        // The adapter item at pos must be a MenuItem; any other type throws ClassCastException
        // here.
        MenuItem item = (MenuItem) parent.getAdapter().getItem(pos);

        switch (item.getMenuItemType()) {
            case SHOW_CC_BCC: {

                m_ShowHideHeaderButton.setImageResource(R.drawable.dropdown_arrow_up_icon);
                showFullHeader(true);
                break;
            }

            case HIDE_CC_BCC: {

                m_ShowHideHeaderButton.setImageResource(R.drawable.dropdown_arrow_icon);
                showFullHeader(false);
                break;
            }

            case ENABLE_RICH_TEXT: {

                // show the rich text box and enable editing the
                // actions of the selected text
                m_CustomRTEActionsView.setIsRTEEnabled(true);
                mMainMsgEditText.requestFocus();
                // requestFocus can fail, so the appear animation runs only when the body actually
                // holds focus.
                if (mMainMsgEditText.hasFocus() && m_CustomRTEActionsView.isRTEEnabled()) {
                    // Starts collapsed and transparent so that animating to 1 grows it into view.
                    m_CustomRTEActionsView.setAlpha(0f);//initial state of rte
                    m_CustomRTEActionsView.setScaleY(0f);
                    m_CustomRTEActionsView.setScaleX(0f);
                    animateRTEActionsView(1, 1, 1, 1, new RteAppearActionsViewListener());
                }

                break;
            }

            case DISABLE_RICH_TEXT: {

                // hide the rich text box and reset the
                // styles of the current text
                m_CustomRTEActionsView.setIsRTEEnabled(false);
                m_CustomRTEActionsView.hideActionsList();
                animateRTEActionsView(0, 0, 0, 0, new DisableRteActionViewListener());
                mRteController.resetCurrentTextStyles();
                // The follow-up runnable is posted 200 ms later, and only when the body still has
                // focus.
                if (mMainMsgEditText.hasFocus()) {
                    mMainMsgEditText.postDelayed(new ComposerRunnable(this, 1), 200);
                }

                break;
            }

            case CLEAN_FORMATTING: {
                mRteController.removeFormat();
                animateRTEActionsView(0, 0, 0, 0, new DisableRteActionViewListener());
                m_CustomRTEActionsView.cleanFormating();
                break;
            }

            case REQUEST_DELIVERY_RECEIPT: {
                final SharedPreferences pref = ComposerActivity.this.getSharedPreferences("alert_notifications", Context.MODE_PRIVATE);
                // The flag defaults to false, so the explanation dialog is shown until the user
                // confirms it with the checkbox ticked. After that the receipt is enabled
                // directly.
                boolean dialog_notification = pref.getBoolean("DeliveryRequestNotification", false);

                if (dialog_notification) {
                    mComposerScreenPresenter.getCurrentMessage().setIsRequestDeliveryReceipt(true);
                    showToast(getString(R.string.toast_delivery_receipt_enabled), Toast.LENGTH_LONG);
                } else {
                    final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(ComposerActivity.this, R.style.AppTheme_AlertDialogStyle);
                    LayoutInflater li = LayoutInflater.from(this);
                    final View promptsView = li.inflate(R.layout.checkbox, null);
                    final CheckBox checkbox = promptsView.findViewById(R.id.skip);

                    dialogBuilder.setView(promptsView);
                    dialogBuilder.setCancelable(true);
                    dialogBuilder.setTitle("");
                    dialogBuilder.setMessage(R.string.delivery_request_notification_msg).setPositiveButton(R.string.ok, new ComposerOptionClickListener(ComposerActivity.this, pref, checkbox, 2));
                    AlertDialog dial = dialogBuilder.create();
                    dial.show();

                }

                break;
            }

            case REMOVE_DELIVERY_RECEIPT: {
                showToast(getString(R.string.toast_delivery_receipt_removed), Toast.LENGTH_LONG);
                mComposerScreenPresenter.getCurrentMessage().setIsRequestDeliveryReceipt(false);
                break;
            }

            case REQUEST_READ_RECEIPT: {
                mComposerScreenPresenter.getCurrentMessage().setIsRequestReceipt(true);
                showToast(getString(R.string.toast_read_receipt_enabled), Toast.LENGTH_LONG);
                break;
            }

            case REMOVE_READ_RECEIPT: {
                showToast(getString(R.string.toast_read_receipt_removed), Toast.LENGTH_LONG);
                mComposerScreenPresenter.getCurrentMessage().setIsRequestReceipt(false);
                break;
            }

            case INSERT_SIGNATURE: {
                mComposerScreenPresenter.loadSignatures(true);
                break;
            }

            case SEND_LATER: {

                // Simple De-styling for selection
                mRteController.setDefaultSpans();
                // Captured after the spans are reset and before the storage check, so it reflects
                // the de-styled text even when the save is abandoned.
                currentEditableTextFromComposer = generateCurrentEditableText(false);

                //Check if we have low storage and do not send the messages
                if (StorageUtils.isInternalStorageSpaceRunningOut()) {
                    showLowStorageAlert();
                    return;
                } else if (mComposerScreenPresenter.isTotalSizeAttached()) {
                    mComposerScreenPresenter.stIsNoShowedLog(false);
                    Message curMsg = mComposerScreenPresenter.getCurrentMessage();
                    // The periodic save timer is cancelled before the explicit save, so it cannot
                    // fire again once this save has happened.
                    if (m_MessageSaveTimer != null) {
                        m_MessageSaveTimer.cancel();
                        m_MessageSaveTimer = null;
                    }
                    // Only a session opened from an existing draft has an original draft session.
                    // When that stored original is not yet flagged as sent, it is flagged, and the
                    // presenter's current message is saved under the original's account. The saved
                    // result then replaces the current message.
                    if (curMsg.getOriginalDraftSession() != null && !curMsg.getOriginalDraftSession().isEmpty()) {
                        MessageEngine messageEngine = new MessageEngine(ComposerActivity.this);
                        Message message = messageEngine.getMessageByDraftSession(this, curMsg.getOriginalDraftSession());
                        if (message != null && !message.getIsMsgSent()) {
                            // The empty loop keeps this thread spinning until the shared DB-lock
                            // setting is clear. The flag is then set before the write and cleared
                            // only after setCurrentMessage, so any other writer using this setting
                            // has to follow the same set-then-clear order.
                            while (M2WAppSettingWrapper.getIsLockedDB(ComposerActivity.this)) {

                            }

                            M2WAppSettingWrapper.setIsLockedDB(ComposerActivity.this, true);
                            message.setIsMsgSent(true);
                            Account account1 = accountEngine.getAccountByMemberId(message.getMemberId());
                            Message messageNormal = messageEngine.saveMsgToDb(this, mComposerScreenPresenter.getCurrentMessage(), account1);
                            setCurrentMessage(messageNormal);

                            M2WAppSettingWrapper.setIsLockedDB(ComposerActivity.this, false);
                        }
                    }
                    // New attachments that are still uploading lead to a prompt instead of a save.
                    // In every other case the draft is saved, with a flag telling whether any
                    // attachments exist.
                    if (mComposerScreenPresenter.isHasNewAttachments()) {
                        if (!mComposerScreenPresenter.isAllAttachedFilesUploaded()) {
                            showSaveDraftAlertUnprocessedAttachments();
                        } else {
                            if (mComposerScreenPresenter.isHasAttachments()) {
                                saveDraft(true);
                            } else {
                                saveDraft(false);
                            }
                        }
                    } else {
                        if (mComposerScreenPresenter.isHasAttachments()) {
                            saveDraft(true);
                        } else {
                            saveDraft(false);
                        }
                    }
                } else {
                    showBigAttachmentSize();
                }
                break;
            }

            case DISCARD: {
                mComposerScreenPresenter.stIsNoShowedLog(false);
                if (m_MessageSaveTimer != null) {
                    m_MessageSaveTimer.cancel();
                    m_MessageSaveTimer = null;
                }
                MessageEngine messageEngine = new MessageEngine(this);
                // Only a message with an id goes through the delete path. Pending uploads are
                // cancelled and the screen closes either way.
                if (mComposerScreenPresenter.getCurrentMessage() != null && mComposerScreenPresenter.getCurrentMessage().getMessageId() != null) {
                    messageEngine.setMessageInMovingProcessAndUpdateCounters(this, true, null, new Message[]{mComposerScreenPresenter.getCurrentMessage()});
                    Log.d("UpdateRecyclerViewAfter", "delete 1");
                    messageEngine.deleteMessagesInBackground(this, account, mComposerScreenPresenter.getCurrentMessage());
                }
                mComposerScreenPresenter.cancelUploadAttachmentsAndReleaseIfNeeded();
                showToast(getString(R.string.toast_draft_discarded), Toast.LENGTH_LONG);
                removeOldDraft();
                finish();
                break;
            }
        }

        // Reached for every item except the low-storage return in SEND_LATER. It also runs after
        // DISCARD has called finish.
        dismissPopupWindow();
    }

    /**
     * Only the positive button sends. Any other button reopens the attach overflow menu instead.
     */
    private void onSendConfirmClick(DialogInterface dialog, int buttonID) {
        dialog.dismiss();
        if (buttonID == DialogInterface.BUTTON_POSITIVE) {
            mRteController.setDefaultSpans();
            sendMessage(false, false);
        } else {
            onShowAttachOverflowMenu();
        }
    }

    private void keyboardAfterBack() {
        showKeyboard(mMainMsgEditText);
    }

    /**
     * Handles the save-or-discard dialog shown on back: neutral just closes the dialog, positive
     * saves a draft, negative deletes the draft and closes the screen.
     */
    private void onBackSaveOrDiscardClick(MessageEngine messageEngine, Account account, DialogInterface dialog, int buttonID) {
        switch (buttonID) {
            case DialogInterface.BUTTON_NEUTRAL: {
                dialog.cancel();
                break;
            }

            case DialogInterface.BUTTON_POSITIVE: {
                if (m_MessageSaveTimer != null) {
                    m_MessageSaveTimer.cancel();
                    m_MessageSaveTimer = null;
                }
                Message discMessage = mComposerScreenPresenter.getCurrentMessage();
                // The original draft itself is flagged as sent and re-saved under its own account,
                // and the saved copy becomes the current message. An empty or null session skips
                // this step.
                if (discMessage.getOriginalDraftSession() != null && !discMessage.getOriginalDraftSession().isEmpty()) {
                    Message originalDraft = messageEngine.getMessageByDraftSession(this, discMessage.getOriginalDraftSession());
                    if (originalDraft != null && !originalDraft.getIsMsgSent()) {
                        // Same spin-then-lock pattern as in SEND_LATER. The flag must be cleared
                        // on every path that set it, or the next writer spins forever.
                        while (M2WAppSettingWrapper.getIsLockedDB(this)) {

                        }
                        M2WAppSettingWrapper.setIsLockedDB(this, true);
                        originalDraft.setIsMsgSent(true);
                        Account account1 = accountEngine.getAccountByMemberId(originalDraft.getMemberId());
                        Message saveMsgToDb = messageEngine.saveMsgToDb(this, originalDraft, account1);
                        setCurrentMessage(saveMsgToDb);
                        M2WAppSettingWrapper.setIsLockedDB(this, false);
                    }
                }
                if (mComposerScreenPresenter.isHasNewAttachments()) {
                    // Unfinished uploads stop the positive action here: the prompt is shown and no
                    // draft is saved.
                    if (!mComposerScreenPresenter.isAllAttachedFilesUploaded()) {
                        showSaveDraftAlertUnprocessedAttachments();
                        break;
                    }
                }
                // If the attachments are too large, the dialog is closed and the size alert is
                // shown instead of saving.
                if (mComposerScreenPresenter.isTotalSizeAttached()) {
                    if (mComposerScreenPresenter.isHasAttachments()) {
                        saveDraft(true);
                    } else {
                        saveDraft(false);
                    }
                } else {
                    dialog.cancel();
                    showBigAttachmentSize();
                }
                break;
            }
            case DialogInterface.BUTTON_NEGATIVE: {

                if (m_MessageSaveTimer != null) {
                    m_MessageSaveTimer.cancel();
                    m_MessageSaveTimer = null;
                }
                // Discard deletes the original draft this session was opened from, looked up by
                // its draft session, and then discards the current draft.
                Message disRemoveMsg = mComposerScreenPresenter.getCurrentMessage();
                Message originalDraft = null;
                if (disRemoveMsg.getOriginalDraftSession() != null && !disRemoveMsg.getOriginalDraftSession().isEmpty()) {
                    originalDraft = messageEngine.getMessageByDraftSession(this, disRemoveMsg.getOriginalDraftSession());
                    messageEngine.setMessageInMovingProcessAndUpdateCounters(this, true, null, new Message[]{originalDraft});
                    messageEngine.deleteMessagesInBackground(this, account, originalDraft);
                }
                discardDraft();
                if (mComposerScreenPresenter.isHasNewAttachments()) {
                    mComposerScreenPresenter.cancelUploadAttachmentsAndReleaseIfNeeded();
                }
                if (m_ResultIntent == null) {
                    m_ResultIntent = new Intent();
                }
                // Tells the caller that the draft was deleted. m_nResultCode starts at 0, which
                // equals Activity.RESULT_CANCELED.
                m_ResultIntent.putExtra("EXTRA_KEY_NEW_DRAFT_IS_DEL", true);
                setResult(m_nResultCode, m_ResultIntent);
                dialog.cancel();
                finish();
                break;
            }
        }
    }

    /**
     * This variant saves the same way, but also tolerates a null current message. On discard it
     * deletes the current message, only when it has a non-empty id, rather than the original
     * draft, and it shows a toast instead of setting a result.
     */
    private void onBackSaveOrDiscardClickAlt(MessageEngine messageEngine, Account account, DialogInterface dialog, int buttonID) {
        switch (buttonID) {
            case DialogInterface.BUTTON_NEUTRAL: {
                dialog.cancel();
                break;
            }

            case DialogInterface.BUTTON_POSITIVE: {
                if (m_MessageSaveTimer != null) {
                    m_MessageSaveTimer.cancel();
                    m_MessageSaveTimer = null;
                }
                Message curMessage = mComposerScreenPresenter.getCurrentMessage();
                if (curMessage != null && curMessage.getOriginalDraftSession() != null && !curMessage.getOriginalDraftSession().isEmpty()) {
                    Message originalDraft = messageEngine.getMessageByDraftSession(this, curMessage.getOriginalDraftSession());
                    if (originalDraft != null && !originalDraft.getIsMsgSent()) {
                        // Same spin-then-lock pattern as the other save paths. The flag stays set
                        // for the whole lookup-save-replace sequence.
                        while (M2WAppSettingWrapper.getIsLockedDB(this)) {

                        }
                        M2WAppSettingWrapper.setIsLockedDB(this, true);
                        originalDraft.setIsMsgSent(true);
                        Account account1 = accountEngine.getAccountByMemberId(originalDraft.getMemberId());
                        Message saveMsgToDb = messageEngine.saveMsgToDb(this, originalDraft, account1);
                        setCurrentMessage(saveMsgToDb);
                        M2WAppSettingWrapper.setIsLockedDB(this, false);
                    }
                }
                if (mComposerScreenPresenter.isHasNewAttachments()) {
                    if (!mComposerScreenPresenter.isAllAttachedFilesUploaded()) {
                        showSaveDraftAlertUnprocessedAttachments();
                        break;
                    }
                }
                if (mComposerScreenPresenter.isTotalSizeAttached()) {
                    if (mComposerScreenPresenter.isHasAttachments()) {
                        saveDraft(true);
                    } else {
                        saveDraft(false);
                    }
                } else {
                    dialog.cancel();
                    showBigAttachmentSize();
                }
                break;
            }
            case DialogInterface.BUTTON_NEGATIVE: {

                if (m_MessageSaveTimer != null) {
                    m_MessageSaveTimer.cancel();
                    m_MessageSaveTimer = null;
                }
                Message curMessage = mComposerScreenPresenter.getCurrentMessage();
                if (curMessage != null && curMessage.getMessageId() != null && !curMessage.getMessageId().isEmpty()) {
                    messageEngine.setMessageInMovingProcessAndUpdateCounters(this, true, null, new Message[]{mComposerScreenPresenter.getCurrentMessage()});
                    messageEngine.deleteMessagesInBackground(this, account, mComposerScreenPresenter.getCurrentMessage());
                }

                if (mComposerScreenPresenter.isHasNewAttachments()) {
                    mComposerScreenPresenter.cancelUploadAttachmentsAndReleaseIfNeeded();
                }
                showToast(getString(R.string.toast_draft_discarded), Toast.LENGTH_LONG);
                dialog.cancel();
                finish();
                break;
            }
        }
    }

    private void showKeyboardForFocusedView(View focusedView) {
        showKeyboard(focusedView);
    }

    private void restoreSubjectSingleLine() {
        // Despite the name, this turns single-line mode off and then moves the cursor to the end
        // of the subject.
        mSubjectEditText.setSingleLine(false);
        mSubjectEditText.setSelection(mSubjectEditText.getText().toString().length());
    }

    private void showKeyboardForFocusedView2(View focusedView) {
        showKeyboard(focusedView);
    }

    private void onAttachMenuItemClick(AdapterView<?> parent, View view, int position, long id) {
        final MenuItem item = (MenuItem) parent.getAdapter().getItem(position);
        MenuItem.MenuItemType menuItemType = item.getMenuItemType();
        // From API 33 the storage permission is not requested, and the attach action runs
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mComposerScreenPresenter.attachAction(menuItemType);
        } else {
            final int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                // The request code records which attach item was picked: 2 for snap photo, 3 for
                // capture video, 4 for drive, 1 for the rest. The permission result handling has
                // to map these same codes back, because the attach action is not run here while
                // the permission is missing.
                int requestCode = 1;
                switch (menuItemType) {
                    case ATTACH_CAPTURE_VIDEO: requestCode = 3;break;
                    case ATTACH_FROM_DRIVE: requestCode = 4; break;
                    case ATTACH_SNAP_PHOTO: requestCode = 2;break;
                    default: requestCode = 1;
                }
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
            } else {
                mComposerScreenPresenter.attachAction(menuItemType);
            }
        }
        dismissPopupWindow();
    }

    /**
     * Each recipient object is added as a token in order. A null list would throw here.
     */
    private void addToRecipients(final SaveData toAdd) {
        for (Object object : toAdd.arrToRecipients) {
            m_ToEditText.addObject(object);
        }
    }

    private void addCcRecipients(final SaveData toAdd) {
        for (Object object : toAdd.arrCcRecipients) {
            m_CCEditText.addObject(object);
        }
    }

    private void addBccRecipients(final SaveData toAdd) {
        for (Object object : toAdd.arrBccRecipients) {
            m_BCCEditText.addObject(object);
        }
    }

    /**
     * Only the positive button sends; other buttons do nothing.
     */
    private void onSendConfirmDialog(String from, DialogInterface dialog, int which) {
        switch (which){
            case DialogInterface.BUTTON_POSITIVE:
                assembleMessageAndSend(from);
        }
    }

    /**
     * Sending goes ahead when there is no from account or when it allows sending. Otherwise an
     * alert is shown, and its listener is given from.
     */
    private void sendMessageIfAccountAllowed(String from) {
        if (mComposerScreenPresenter.getCurrentFromAccount() != null && !mComposerScreenPresenter.getCurrentFromAccount().getIsSendAllowed()) {
            showAlert(getResources().getString(R.string.popup_account_disabled_for_message_sending_title),
                    getResources().getString(R.string.popup_account_disabled_for_message_sending, curAccount.getAccountEmail()),
                    new SelectionClickListener(this, from, 0), false);
        } else {
            assembleMessageAndSend(from);
        }
    }

    /**
     * Always returns false, so the subject field still handles the touch itself. The keyboard is
     * requested for every action except MOVE.
     */
    private boolean onSubjectTouch(View v, MotionEvent event) {
        boolean result = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                result = false;
                break;
            default:
                showKeyboard(mSubjectEditText);
                result = false;
        }

        return result;
    }

    /**
     * Both the click and the cancel of the low-storage alert close the composer without saving.
     */
    private void onLowStorageDialogClick(DialogInterface dialog, int buttonID) {
        dialog.dismiss();
        finish();
    }

    private void onLowStorageDialogCancel(DialogInterface dialog) {
        finish();
    }
}
