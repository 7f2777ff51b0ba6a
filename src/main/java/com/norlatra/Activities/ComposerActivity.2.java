package com.norlatra.Activities;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import com.norlatra.Adapters.ListOfAttachmentsInComposerAdapter;
import com.norlatra.CustomViews.ContactsAutocompleteView;
import com.norlatra.CustomViews.CustomActionBar;
import com.norlatra.CustomViews.CustomRTEActionsView;
import com.norlatra.CustomViews.TokenCompleteTextView;
import com.norlatra.Dialogs.M2WDriveSelectAttachmentsDialog;
import com.norlatra.Dialogs.SelectableAlertEmpty;
import com.norlatra.Listeners.BaseViewPropertyAnimatorListener;
import com.norlatra.Listeners.KeyboardListener;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AttachmentEngine;
import com.norlatra.Model.AppDataEngine.MailboxEngine;
import com.norlatra.Model.AppDataEngine.MessageEngine;
import com.norlatra.Model.Attachment;
import com.norlatra.Model.DisplayModel.ContactDisplayItem;
import com.norlatra.Model.Folder;
import com.norlatra.Model.Message;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.ComposeUtils;
import com.norlatra.ToolsAndConstants.UserAppSettings;
import com.norlatra.ToolsAndConstants.Utils;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;
import com.norlatra.Wrappers.NetworkWrappers.BasicsNetworkWrapper;
import com.norlatra.asynctasks.LoadDraftAsyncTask;
import com.norlatra.callback.IComposerActivityCallBack;
import com.norlatra.callback.contacts_autocomplete_view.ITokenCompleteCallback;
import com.norlatra.controller.AttachmentController;
import com.norlatra.controller.EmojiconsPopupController;
import com.norlatra.controller.rte.IRteController;
import com.norlatra.mvp.composer_screen.IComposerScreenPresenter;
import com.norlatra.mvp.composer_screen.IComposerScreenView;
import com.norlatra.sendmessage.CancelableSendOperation;
import com.norlatra.usercase.LoadMessageUseCase;
import com.norlatra.utils.Log;
import com.norlatra.utils.MessagesUtils;
import com.newrelic.agent.android.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.richeditor.GetRTLStatus;

@Instrumented
public class ComposerActivity extends BasicsActivity
        implements M2WDriveSelectAttachmentsDialog.IM2WDriveSelectAttachmentsDialogCallback,
        View.OnClickListener, CustomActionBar.OnActionBarEventListener, TokenCompleteTextView.TokenListener,
        CompoundButton.OnCheckedChangeListener, GetRTLStatus, IComposerActivityCallBack,
        ITokenCompleteCallback, IComposerScreenView, AttachmentController.IAttachmentControllerCallback,
        EmojiconsPopupController.IChangeIconCallback, KeyboardListener.IKeyboardCallback,
        SelectableAlertEmpty.ICallback, View.OnFocusChangeListener {

    /**************************
     * MVP Components
     ***************************/
    IComposerScreenPresenter mComposerScreenPresenter;

    //view
    EditText mSubjectEditText = null;
    ContactsAutocompleteView m_ToEditText = null;
    ContactsAutocompleteView m_CCEditText = null;
    ContactsAutocompleteView m_BCCEditText = null;


    private CustomRTEActionsView m_CustomRTEActionsView = null;
    private LinearLayout m_AttachmentsContainerLinearLayout = null;

    private RecyclerView m_AttachmentsListRecyclerView = null;
    private ListOfAttachmentsInComposerAdapter m_ListOfAttachmentsInComposerAdapter = null;


    /**
     * Default result when the screen closes without sending. createResultIntentAndFinishActivity
     * switches it to RESULT_OK only for a reply or forward.
     */
    private int m_nResultCode = Activity.RESULT_CANCELED;
    private Intent m_ResultIntent = new Intent();

    IRteController mRteController;

    private DialogFragment mShowedDialogFragment;

    /*****************************************
     * Async Tasks
     * ******************************************/

    private LoadDraftAsyncTask mLoadDraftAsyncTask;
    private LoadMessageUseCase mLoadMessageUseCase;

    /**
     * The container is made visible on the first add. An attachment in uploading state 3 is
     * re-added through the presenter by its local URI and is not inserted into the list here.
     * Every other attachment is set to state 5, registered and appended.
     */
    private void addAttachment(Attachment attachmentInfoObject) {
        if (m_AttachmentsContainerLinearLayout.getVisibility() != View.VISIBLE) {
            m_AttachmentsContainerLinearLayout.setVisibility(View.VISIBLE);
        }

        if (attachmentInfoObject.getAttachmentUploadingState() == 3) {
            mComposerScreenPresenter.addAttachment(Uri.parse(attachmentInfoObject.getLocalURIPath()));
        } else {
            attachmentInfoObject.setAttachmentUploadingState(5);
            mComposerScreenPresenter.addAttachment(attachmentInfoObject);
            m_ListOfAttachmentsInComposerAdapter.insertItem(attachmentInfoObject);

            m_AttachmentsListRecyclerView.smoothScrollToPosition(m_ListOfAttachmentsInComposerAdapter.getItemCount());
            updateAttachmentsTitle();
        }
    }

    /**
     * State fields are reset and the local id set to -1 before saving. The id returned by
     * saveAttachment then replaces it, so the presenter and adapter both receive the stored id.
     */
    private void addOrigAttachment(Attachment attachmentInfoObject) {
        Log.d("devcppAttach", "addOrigAttachment -> ");
        if (m_AttachmentsContainerLinearLayout.getVisibility() != View.VISIBLE) {
            m_AttachmentsContainerLinearLayout.setVisibility(View.VISIBLE);
        }

        attachmentInfoObject.setAttachmentType(1);
        attachmentInfoObject.setAttachmentDownloadingState(0);
        attachmentInfoObject.setAttachmentUploadingState(5);
        attachmentInfoObject.setLocalId(-1L);

        long localId = new AttachmentEngine(this).saveAttachment(this, attachmentInfoObject);
        attachmentInfoObject.setLocalId(localId);
        mComposerScreenPresenter.addOrigAttachment(attachmentInfoObject);
        Log.d("devcppAttach", "insertItem -> 1");
        m_ListOfAttachmentsInComposerAdapter.insertItem(attachmentInfoObject);

        m_AttachmentsListRecyclerView.smoothScrollToPosition(m_ListOfAttachmentsInComposerAdapter.getItemCount());
        updateAttachmentsTitle();
    }

    /**
     * Scale and alpha arrive as ints, so only whole values such as 0 or 1 are reachable. The
     * duration is fixed at 100 ms.
     */
    private void animateRTEActionsView(int nToScaleY, int nToScaleX, int nToAlpha, int nStartDelay, BaseViewPropertyAnimatorListener baseViewPropertyAnimatorListener) {

        ViewCompat.animate(m_CustomRTEActionsView)
                .scaleY(nToScaleY)
                .scaleX(nToScaleX)
                .alpha(nToAlpha)
                .setDuration(100)
                .setStartDelay(nStartDelay)
                .setListener(baseViewPropertyAnimatorListener)
                .start();
    }

    /**
     * The task is unbound, then cancelled with interruption, then cleared so repeated calls do
     * nothing.
     */
    private void cancelLoadDraftAsyncTask() {
        if (mLoadDraftAsyncTask != null) {
            mLoadDraftAsyncTask.unbind();
            mLoadDraftAsyncTask.cancel(true);
            mLoadDraftAsyncTask = null;
        }
    }

    /**
     * The field is cleared after destroy so repeated calls do nothing.
     */
    private void destroyLoadMessageUseCase() {
        if (mLoadMessageUseCase != null) {
            mLoadMessageUseCase.destroy();
            mLoadMessageUseCase = null;
        }
    }


    /**
     * If the source folder is not found, the activity finishes with RESULT_CANCELED and an empty
     * list is still returned.
     */
    private ArrayList<String> assembleListOfAllRecipientsForReplyMessage() {
        ArrayList<String> l_nAllRecipientsEmails = new ArrayList<>();
        MailboxEngine mailboxEngine = new MailboxEngine(this);
        Folder sourceFolder = mailboxEngine.getFolderById(getRepliedOrForwardedMessage().getMsgFolderId());
        Account currentAcc;

        if (sourceFolder == null) {
            setResult(Activity.RESULT_CANCELED);
            finish();
            return l_nAllRecipientsEmails;
        } else {
            // Replying from "Sent Items" repeats the original To recipients. Replying from any
            // other folder addresses the original sender.
            if (sourceFolder.getFolderName().equals("Sent Items")) {
                currentAcc = mComposerScreenPresenter.getCurrentFromAccount();
                ArrayList<String> arr_Received_ToRecipients = ComposeUtils.convertToArrayOfRecipients(getRepliedOrForwardedMessage().getToEmail());
                //fill TO autocomplete
                l_nAllRecipientsEmails.addAll(arr_Received_ToRecipients);
                ArrayList<ContactDisplayItem> displayItems_To = ComposeUtils.prepareToFieldOpenDraft(this, currentAcc, arr_Received_ToRecipients);
                fillToFieldFromOpenedDraft(displayItems_To);

            } else {
                currentAcc = mComposerScreenPresenter.getCurrentFromAccount();
                l_nAllRecipientsEmails.add(getRepliedOrForwardedMessage().getFromEmail());
                //fill TO autocomplete
                ContactDisplayItem displayItem_To = ComposeUtils.prepareTOFieldReplyAll(this, currentAcc, getRepliedOrForwardedMessage());
                fillToFieldFromRepliedMsg(displayItem_To);
            }
        }

        return l_nAllRecipientsEmails;
    }

    /**
     * Reply-all from "Sent Items" copies To, CC and BCC. From other folders, To is the original
     * sender and CC comes from the original CC.
     */
    private ArrayList<String> assembleListOfAllRecipientsForReplyAllMessage() {
        ArrayList<String> l_nAllRecipientsEmails = new ArrayList<>();
        MailboxEngine mailboxEngine = new MailboxEngine(this);
        Folder sourceFolder = mailboxEngine.getFolderById(getRepliedOrForwardedMessage().getMsgFolderId());
        Account currentAcc = mComposerScreenPresenter.getCurrentFromAccount();
        // The literal is compared first, so a null folder name counts as not sent.
        if ("Sent Items".equals(sourceFolder.getFolderName())) {

            // fill TO
            ArrayList<String> arrReceived_ToRecipients = ComposeUtils.convertToArrayOfRecipients(getRepliedOrForwardedMessage().getToEmail());
            l_nAllRecipientsEmails.addAll(arrReceived_ToRecipients);
            ArrayList<ContactDisplayItem> displayItems_To = ComposeUtils.prepareToFieldOpenDraft(this, currentAcc, arrReceived_ToRecipients);
            fillToFieldFromOpenedDraft(displayItems_To);

            // fill CC
            ArrayList<String> arrReceived_CCRecipients = ComposeUtils.convertToArrayOfRecipients(getRepliedOrForwardedMessage().getCCLowerCase());
            l_nAllRecipientsEmails.addAll(arrReceived_CCRecipients);
            ArrayList<ContactDisplayItem> displayItems_CC = ComposeUtils.prepareCcFieldOpenDraft(this, currentAcc, arrReceived_CCRecipients);
            fillCcFieldFromOpenedDraft(displayItems_CC);

            // fill BCC
            ArrayList<String> arrReceived_BCCRecipients = ComposeUtils.convertToArrayOfRecipients(getRepliedOrForwardedMessage().getBCCLowerCase());
            l_nAllRecipientsEmails.addAll(arrReceived_BCCRecipients);
            ArrayList<ContactDisplayItem> displayItems_BCC = ComposeUtils.prepareBccFieldOpenDraft(this, currentAcc, arrReceived_BCCRecipients);
            fillBccFieldFromOpenedDraft(displayItems_BCC);
        } else {
            // fill TO
            l_nAllRecipientsEmails.add(getRepliedOrForwardedMessage().getFromEmail());
            ContactDisplayItem displayItem_To = ComposeUtils.prepareTOFieldReplyAll(this, currentAcc, getRepliedOrForwardedMessage());
            fillToFieldFromRepliedMsg(displayItem_To);

            // fill CC
            ArrayList<String> arrReceived_CCRecipients = ComposeUtils.convertToArrayOfRecipients(getRepliedOrForwardedMessage().getCCLowerCase());
            // Only the first exact, case-sensitive match of the account email is removed, and only
            // from the returned list. The CC field itself is built separately by
            // prepareCCFieldReplyAll.
            if (arrReceived_CCRecipients.contains(currentAcc.getAccountEmail()))
                arrReceived_CCRecipients.remove(currentAcc.getAccountEmail());
            l_nAllRecipientsEmails.addAll(arrReceived_CCRecipients);

            ArrayList<ContactDisplayItem> displayItems_CC = ComposeUtils.prepareCCFieldReplyAll(this, currentAcc, getRepliedOrForwardedMessage());
            fillCCFieldFromRepliedMsg(displayItems_CC);
        }

        return l_nAllRecipientsEmails;
    }


    /**
     * Fills the presenter's current message in place, so the caller must ensure it is non-null. A
     * non-empty draft session means the message is re-initialised from that session. Otherwise a
     * new session is stamped with the current time.
     */
    private Message assembleMessage(MessageEngine messageEngine, String sBodyHtml, Account accFrom) {
        Message messageToBeRetval = mComposerScreenPresenter.getCurrentMessage();
        if (
                messageToBeRetval.getOriginalDraftSession() != null
                        &&
                        !messageToBeRetval.getOriginalDraftSession().isEmpty()
        ) {
            initMessageByDraftSesion(messageEngine, messageToBeRetval);
        } else {
            messageToBeRetval.setOriginalDraftSession(Long.toString(Utils.getCurrentTimeStamp()));
        }

        // Sender fields change only when an account is given. Otherwise earlier values stay.
        if (accFrom != null) {
            messageToBeRetval.setMemberId(accFrom.getMemberId());
            messageToBeRetval.setFromEmail(accFrom.getAccountEmail());
        }

        // In contact-us mode the To field is ignored in favour of a fixed address, but CC and BCC
        // are still read from their fields.
        if (mComposerScreenPresenter.isContactUsMode()) {
            messageToBeRetval.setToEmail("support@company.example");
        } else {
            messageToBeRetval.setToEmail(getFormattedStringToInput(m_ToEditText.getObjects()));
        }
        messageToBeRetval.setCC(getFormattedStringCCBCCInput(m_CCEditText.getObjects()));
        messageToBeRetval.setBCC(getFormattedStringCCBCCInput(m_BCCEditText.getObjects()));

        messageToBeRetval.setSubject(mSubjectEditText.getText().toString());
        messageToBeRetval.setBodyText(mRteController.getTextWithoutHtml());
        // Part body text is set only for more than one character of plain text. With 0 or 1
        // characters any earlier value is kept.
        if (mRteController.getTextWithoutHtml() != null && mRteController.getTextWithoutHtml().length() > 1) {
            messageToBeRetval.setPartBodyText(mRteController.getTextWithoutHtml());
        }
        messageToBeRetval.setBodyHTML(sBodyHtml);

        messageToBeRetval.setPriority(getPriorityStatus());
        messageToBeRetval.setIsFlagged(false);
        messageToBeRetval.setOriginalAccount(getOriginAccountEmail());

        // Generated only once, so re-assembling the same message keeps its client id.
        if (TextUtils.isEmpty(messageToBeRetval.getClientMessageId()))
            messageToBeRetval.setClientMessageId(MessagesUtils.generateClientMessageId());
        // The alias is applied only when present and its id is not -1.
        if (getCurrentFromAlias() != null && getCurrentFromAlias().getAliasId() != -1) {
            messageToBeRetval.setAlias(getCurrentFromAlias().getAliasId());
        }

        return messageToBeRetval;
    }

    private void assembleMessageAndSend(String sBodyHtml) {
        MessageEngine messageEngine = new MessageEngine(this);
        MessageEngine.SendingMessageActionType sendingMessageActionType = mComposerScreenPresenter.getCurrentSendActionType();

        if (mComposerScreenPresenter.getCurrentMessage() == null) {
            setCurrentMessage(new Message());
        }

        Account accFrom = mComposerScreenPresenter.getCurrentFromAccount();
        Message messageToBeRetval = assembleMessage(messageEngine, sBodyHtml, accFrom);

        String sendActionString = getSendActionString(sendingMessageActionType, messageToBeRetval.getMessageId());

        // Java binds && before ||, so this is (non-empty id matching the 8-4-4-4-12 pattern) or
        // (non-empty draft base id). Either case forces "DS" whatever the send action type is. For
        // example, "123e4567-e89b-12d3-a456-426614174000" matches, but a millisecond timestamp id
        // does not.
        if (!TextUtils.isEmpty(messageToBeRetval.getMessageId())
                && messageToBeRetval.getMessageId().matches("\\w{8}-\\w{4}-\\w{4}-\\w{4}-\\w{12}")
                || !TextUtils.isEmpty(messageToBeRetval.getDraftMessageBaseId())) {
            sendActionString = "DS";
        }
        // This runs after sendActionString is fixed. A new id or draft base id set here reaches
        // the queued message but not the action string chosen above.
        changeMessageidAndSaveToDbIfinMessageWasChangedFromEmail(messageToBeRetval.getFromEmail(), messageToBeRetval, mComposerScreenPresenter.getAttachedFiles(), mComposerScreenPresenter.getOrigAttachments(), mComposerScreenPresenter.getM2WDriveAttachments());


        // Undo timer in milliseconds. Any value other than the three listed, null included, falls
        // back to 5000.
        int delayToWork = 0;

        UserAppSettings.UndoTimer undoTimer = M2WUserSettingsWrapper.getUndoTimer(Mail2WorldApplication.getAppContext());
        if (undoTimer == UserAppSettings.UndoTimer.SECONDS_3) {
            delayToWork = 3000;
        } else if (undoTimer == UserAppSettings.UndoTimer.SECONDS_5) {
            delayToWork = 5000;
        } else if (undoTimer == UserAppSettings.UndoTimer.SECONDS_10) {
            delayToWork = 10000;
        } else {
            delayToWork = 5000;
        }

        // This id is handed back to the caller as EXTRA_KEY_CANCELABLE_OPERATION_ID in the result
        // intent.
        long operationId = System.currentTimeMillis();
        // The queue delay is the undo delay plus 750 ms. For example, SECONDS_3 gives 3750 ms and
        // the default gives 5750 ms.
        Mail2WorldApplication.getSendMessageQueue().use(
                new CancelableSendOperation(
                        messageToBeRetval,
                        mComposerScreenPresenter.getAttachedFiles(),
                        mComposerScreenPresenter.getOrigAttachments(),
                        mComposerScreenPresenter.getM2WDriveAttachments(),
                        sendActionString)
                , delayToWork + 750);

        removeCashedMessage(messageEngine, messageToBeRetval);

        createResultIntentAndFinishActivity(operationId,accFrom);
    }

    /**
     * Acts only when an opened draft exists and its sender differs from sFromEmail. sFromEmail
     * must then be non-null because equals is called on it. Both the new message and the original
     * draft are written.
     */
    private void changeMessageidAndSaveToDbIfinMessageWasChangedFromEmail(String sFromEmail, Message messageToBeSaved, List<Attachment> attachedFiles, List<Attachment> origAttachments, List<Attachment> m2wDriveAttachments) {
        MessageEngine messageEngine = new MessageEngine(this);
        Message originalDraftMessage = mComposerScreenPresenter.getOriginalDraftMessage();

        // the sender of an opened draft was changed: save the message under a new id, based on the original draft
        if (originalDraftMessage != null && !sFromEmail.equals(originalDraftMessage.getFromEmail())) {
            // The new id is a millisecond timestamp string. The original draft's session is
            // cleared, and the new message's base id points back at the original draft id.
            messageToBeSaved.setMessageId("" + System.currentTimeMillis());
            originalDraftMessage.setOriginalDraftSession("");
            messageToBeSaved.setDraftMessageBaseId(originalDraftMessage.getMessageId());

            // With attachments, both messages are saved with the same three lists and the method
            // returns. The no-attachment path below is skipped.
            if (mComposerScreenPresenter.isHasAttachments()) {
                messageEngine.saveDraftOutboxWithAttachmentsToDB(Mail2WorldApplication.getAppContext(), messageToBeSaved, attachedFiles, origAttachments, m2wDriveAttachments, true);
                messageEngine.saveDraftOutboxWithAttachmentsToDB(Mail2WorldApplication.getAppContext(), originalDraftMessage, attachedFiles, origAttachments, m2wDriveAttachments, true);
                return;
            }

            messageToBeSaved.setHasAttachment(false);
            messageEngine.saveDraftAndOutboxMsgToDb(Mail2WorldApplication.getAppContext(), messageToBeSaved, true);
            messageEngine.saveDraftAndOutboxMsgToDb(Mail2WorldApplication.getAppContext(), originalDraftMessage, true);
        }
    }

    /**
     * Builds the result for the caller and finishes. The result code becomes RESULT_OK only for a
     * reply or forward. Otherwise m_nResultCode keeps its value, which starts as RESULT_CANCELED.
     */
    private void createResultIntentAndFinishActivity(long operationId,Account accFrom){
        ArrayList<String> allTypedRecipientsEmails = getAllTypedRecipientsEmails();
        if (m_ResultIntent == null) {
            m_ResultIntent = new Intent();
        }

        m_ResultIntent.putExtra("EXTRA_KEY_CANCELABLE_OPERATION_ID", operationId);
        if (accFrom != null)
            m_ResultIntent.putExtra("EXTRA_KEY_EMAIL_FROM", accFrom.getAccountEmail());
        m_ResultIntent.putExtra("EXTRA_KEY_NEW_DRAFT_IS_DEL", true);
        if (allTypedRecipientsEmails != null && allTypedRecipientsEmails.size() > 0) {
            // Drops only the first occurrence of the sender's own email. The loop breaks right
            // after remove, so the index shift never matters.
            for (int i = 0; i < allTypedRecipientsEmails.size(); i++) {
                if (accFrom != null && accFrom.getAccountEmail().equals(allTypedRecipientsEmails.get(i))) {
                    allTypedRecipientsEmails.remove(i);
                    break;
                }
            }

            m_ResultIntent.putStringArrayListExtra("EXTRA_KEY_NEW_RECIPIENTS_EMAILS", allTypedRecipientsEmails);
        }

        if (getRepliedOrForwardedMessage() != null) {
            m_nResultCode = Activity.RESULT_OK;
        }

        setResult(m_nResultCode, m_ResultIntent);
        finish();
    }



    /**
     * Group entries are skipped. The first entry with an empty or invalid email returns false, so
     * the toast shows at most once. Every object must be a ContactDisplayItem.
     */
    private boolean checkValidityOfEmails(List<Object> objects, boolean bShowToastMsgFlag) {
        boolean bIsEmailsValid = true;

        for (Object object : objects) {
            ContactDisplayItem displayItem = (ContactDisplayItem) object;
            if (!displayItem.isGroup() && ((displayItem.getEmail().isEmpty() || !displayItem.isEmailValid()))) {
                if (bShowToastMsgFlag) {
                    showToast(getString(R.string.toast_some_emails_invalid), Toast.LENGTH_SHORT);
                }
                return false;
            }
        }


        return bIsEmailsValid;
    }

    private void closeAttachments(int screenActionValue) {
        if (mComposerScreenPresenter.isHasAttachments()) {
            showAllAttachments(false, screenActionValue);
        }
    }

    /**
     * The error text is read through the application context, not this activity, and the toast
     * follows finish().
     */
    private void closeScreenAndNotifyUserThatMessageCannotBeDownloaded() {
        finish();
        showToast(BasicsNetworkWrapper.getErrorMsg(BasicsNetworkWrapper.ErrorMsgType.NOT_FOUND_MESSAGE, Mail2WorldApplication.getAppContext()), Toast.LENGTH_LONG);
    }

    /**
     * The CC/BCC header is shown only when there are entries to add, and its visibility follows
     * the user's show-CC/BCC setting.
     */
    private void fillBccFieldFromOpenedDraft(ArrayList<ContactDisplayItem> displayItems) {
        if (!displayItems.isEmpty()) {
            showFullHeader(M2WUserSettingsWrapper.getIsShowCcBcc(this));
            for (ContactDisplayItem displayItem : displayItems) {
                m_BCCEditText.addObject(displayItem);
            }
        }
    }

    /**
     * Same rule as the BCC fill: an empty list leaves the header and field untouched.
     */
    private void fillCCFieldFromRepliedMsg(ArrayList<ContactDisplayItem> displayItems) {
        if (!displayItems.isEmpty()) {
            showFullHeader(M2WUserSettingsWrapper.getIsShowCcBcc(this));
            for (ContactDisplayItem displayItem : displayItems) {
                m_CCEditText.addObject(displayItem);
            }
        }
    }

    /**********************
     *
     *
     *  Dialogs Section
     *
     *
     * *******************
     */


    private void dismissShowedDialogFragment() {
        if (mShowedDialogFragment != null) {
            // Allowing state loss lets the dismissal succeed even after the activity state has
            // been saved.
            mShowedDialogFragment.dismissAllowingStateLoss();
            mShowedDialogFragment = null;
        }
    }
}
