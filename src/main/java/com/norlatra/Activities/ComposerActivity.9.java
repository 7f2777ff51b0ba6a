package com.norlatra.Activities;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import com.norlatra.Adapters.DialogRecipientAdapter;
import com.norlatra.Adapters.ListOfAttachmentsInComposerAdapter;
import com.norlatra.CustomViews.ContactsAutocompleteView;
import com.norlatra.CustomViews.CustomActionBar;
import com.norlatra.CustomViews.ProgressWheel;
import com.norlatra.CustomViews.TokenCompleteTextView;
import com.norlatra.Dialogs.M2WDriveSelectAttachmentsDialog;
import com.norlatra.Dialogs.SelectableAlertEmpty;
import com.norlatra.Listeners.KeyboardListener;
import com.norlatra.MenuData.MenuItem;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.DisplayModel.ContactDisplayItem;
import com.norlatra.Model.M2WDriveAttachmentDialogModel;
import com.norlatra.Model.Message;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.ComposeUtils;
import com.norlatra.ToolsAndConstants.HTMLUtils;
import com.norlatra.ToolsAndConstants.StorageUtils;
import com.norlatra.ToolsAndConstants.Utils;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;
import com.norlatra.asynctasks.DiscardDraftAsyncTask;
import com.norlatra.asynctasks.RemoveOldDraftAsyncTask;
import com.norlatra.callback.IComposerActivityCallBack;
import com.norlatra.callback.contacts_autocomplete_view.ITokenCompleteCallback;
import com.norlatra.controller.AttachmentController;
import com.norlatra.controller.EmojiconsPopupController;
import com.norlatra.controller.rte.IRteController;
import com.norlatra.mvp.composer_screen.IComposerScreenPresenter;
import com.norlatra.mvp.composer_screen.IComposerScreenView;
import com.norlatra.widget.ComposerEditText;
import com.newrelic.agent.android.instrumentation.Instrumented;

import java.util.ArrayList;

import jp.wasabeef.richeditor.GetRTLStatus;

@Instrumented
public class ComposerActivity extends BasicsActivity
        implements M2WDriveSelectAttachmentsDialog.IM2WDriveSelectAttachmentsDialogCallback,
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
        SelectableAlertEmpty.ICallback,
        View.OnFocusChangeListener
{
    private String[] ARRAY_LIST_WORDS_HIGH_URGENCY;
    IComposerScreenPresenter mComposerScreenPresenter;
    private DiscardDraftAsyncTask mDiscardDraftAsyncTask;
    private RemoveOldDraftAsyncTask mRemoveOldDraftAsyncTask;
    IRteController mRteController;
    private CustomActionBar m_ActionBar = null;
    EditText mSubjectEditText = null;
    ContactsAutocompleteView m_ToEditText = null;
    ContactsAutocompleteView m_CCEditText = null;
    ContactsAutocompleteView m_BCCEditText = null;
    ComposerEditText mMainMsgEditText = null;
    private FrameLayout m_FrameLayoutProgressContainer = null;
    private LinearLayout m_AttachmentsContainerLinearLayout = null;
    private ListOfAttachmentsInComposerAdapter m_ListOfAttachmentsInComposerAdapter = null;
    private ProgressWheel m_UpdateAttachmentsProgress = null;
    /**
     * Starts at 1, the normal priority that autoDetectHighUrgency falls back to when no urgency
     * word matches.
     */
    private long m_nCurrentPriorityStatus = 1L;
    private String m_strBaseSubject = "";
    String m_strAutoSaveBaseSubject = "";
    private ProgressWheel m_AttachmentProgressProgressBar = null;
    private boolean m_bIsManualChangeStatus = false;
    private boolean booleanbIsSendWithoutSubject = false;
    private final AccountEngine accountEngine = new AccountEngine();
    private Object currentRecepient = null;
    private String m_strAction = "";
    private String sView = "";

    private void startLoginBeforeCompose()
    {
        Intent intentLoginActivity=new Intent(ComposerActivity.this, SplashScreenActivity.class);
        intentLoginActivity.setAction("ACTION_LOGIN_BEFORE_COMPOSE");
        // The login result comes back under request code 800.
        startActivityForResult(intentLoginActivity, 800);
    }


    /**
     * Unlike syncContactsIfNeeded, this does not check free storage and requests no load-only sync
     * when contacts are not synchronizable.
     */
    private void syncContacts(Account a)
    {
        if(!a.getIsIMAPAccount())
        {
            android.accounts.Account systemAccount = getSystemCurrentFromAccount();
            Bundle settingsBundle = new Bundle();
            settingsBundle.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
            settingsBundle.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
            if(a.getContactsSynchronizable())
            {
                accountEngine.setSyncContactPermission(a.getMemberId(), 1); //TURN ON
                ContentResolver.requestSync(systemAccount, getString(R.string.system_contacts_provider_authority), settingsBundle);
            }
        }
    }

    private void syncContactsIfNeeded(Account a)
    {
        if(a==null) return;
        // Contact sync is requested only for non-IMAP accounts with enough free internal storage.
        // A null account is ignored.
        if(!a.getIsIMAPAccount())
        {
            if (!StorageUtils.isInternalStorageSpaceRunningOut())
            {
                android.accounts.Account systemAccount = getSystemCurrentFromAccount();

                Bundle settingsBundle = new Bundle();
                settingsBundle.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
                settingsBundle.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);

                if (a.getContactsSynchronizable())
                {
                    accountEngine.setSyncContactPermission(a.getMemberId(), 1); //TURN ON
                    ContentResolver.requestSync(systemAccount, getString(R.string.system_contacts_provider_authority), settingsBundle);
                }
                else
                {
                    // Even without contact sync permission, a sync is still requested with this
                    // flag set.
                    settingsBundle.putBoolean("sync_contacts_only_load", true);
                    ContentResolver.requestSync(systemAccount, getString(R.string.system_contacts_provider_authority), settingsBundle);
                }
            }
        }
    }




    private void udapteUiAccordingToReplyForwardedMessage(Message m,ArrayList<String> arrBootomStrings){
        mSubjectEditText.setText(ComposeUtils.prepareSubjectReply(getRepliedOrForwardedMessage()));
        // The base subject and the auto-save base subject start equal to the displayed reply
        // subject.
        m_strBaseSubject             = ComposeUtils.prepareSubjectReply(getRepliedOrForwardedMessage());
        m_strAutoSaveBaseSubject     = ComposeUtils.prepareSubjectReply(getRepliedOrForwardedMessage());

        scrollToViewPosition(mMainMsgEditText, 800, true, true);

        // The quoted original is built only when the message content is downloaded. Otherwise its
        // controls keep their current visibility.
        if (m.isContentDownloaded())
        {
            Message repliedMessage = getRepliedOrForwardedMessage();
            // Dark mode affects only the HTML form of the quoted message, not the plain text form.
            mComposerScreenPresenter.getCurrentMessage().setOriginalHTML(HTMLUtils.convertToOriginalMsg(repliedMessage, this, mComposerScreenPresenter.getCurrentMessage().getIsForwarded(), isDarkMode));
            mComposerScreenPresenter.getCurrentMessage().setOriginalText(HTMLUtils.textConvertToOriginalMsg(getRepliedOrForwardedMessage(), this, mComposerScreenPresenter.getCurrentMessage().getIsForwarded()));
            mRteController.setOriginalMessageHtml(mComposerScreenPresenter.getCurrentMessage().getOriginalHTML());
            originalMessageControllers(View.VISIBLE);
        }

        setTranslationToRTE();

        mComposerScreenPresenter.setRequestReceipt();
        processBccMyselfSetting(arrBootomStrings);
    }

    @Override
    public void changeItemUploadingState(long _id, int _state, Object... args) {
        if (m_ListOfAttachmentsInComposerAdapter != null)
            m_ListOfAttachmentsInComposerAdapter.changeItemUploadingState(_id, _state, args);
        // Only state 5 re-enables the action bar buttons. Other states only update the attachment
        // row.
        if (5 == _state) {
            onSetEnabledActionBarButtons();
            mComposerScreenPresenter.stIsNoShowedLog(true);
        }
    }

    @Override
    public void changeItemDownloadindState(long _id, int _state, Object... args) {

    }

    private void updateAttachmentList(Context c, Message newMessage)
    {
        mComposerScreenPresenter.updateAttachment(newMessage);
    }

    private void updateUIAfterLoadingMessage() {

        m_FrameLayoutProgressContainer.setVisibility(View.GONE);
        m_ActionBar.setSettingsItemEnable(true);

        // The reply handling and signature loading run 100 ms after the progress overlay is
        // hidden, not in the same pass.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                Intent intent = getIntent();
                // Only reply and reply-all actions get extra processing here. Any other action
                // only loads signatures.
                switch (m_strAction) {
                    case "EXTRA_ACTION_TYPE_REPLY_ALL":
                        processActionReplayAllIntent(intent, false);
                        break;

                    case "EXTRA_ACTION_TYPE_REPLY":
                        processActionReplayIntent(intent, false);
                        break;


                }


                // Runs after the reply processing so signatures are loaded once the reply content
                // is in place.
                mComposerScreenPresenter.loadSignatures(false);
            }
        }, 100);

    }

    /**
     * Cancel current removeOldDraftAsyncTask method call
     */
    public void cancelRemoveOldDraft() {
        // Nulling the field makes a second call a no-op until a new task is stored.
        if (mRemoveOldDraftAsyncTask != null) {
            mRemoveOldDraftAsyncTask.unbind();
            mRemoveOldDraftAsyncTask.cancel(true);
            mRemoveOldDraftAsyncTask = null;
        }
    }

    /**
     * Cancel current discardDraft method call
     */
    public void cancelDiscardDraftAsyncTask() {
        if (mDiscardDraftAsyncTask != null) {
            mDiscardDraftAsyncTask.unbind();
            mDiscardDraftAsyncTask.cancel(true);
            mDiscardDraftAsyncTask = null;
        }
    }
    private boolean validateEmptyFields(){
        return isFieldEmpty(m_ToEditText) || isFieldEmpty(m_CCEditText) || isFieldEmpty(m_BCCEditText);
    }

    /**
     * Sending is allowed only when no address is half typed, every recipient field passes
     * isFieldValid, and the attachment progress wheel is GONE.
     */
    private boolean validateFields() {
        if(isUncompletedEmailContained()){
            return false;
        }

        boolean validateEmptyFields = validateEmptyFields();
        boolean to = isFieldValid(m_ToEditText, true);
        boolean cc = isFieldValid(m_CCEditText, true);
        boolean bcc = isFieldValid(m_BCCEditText, true);
        boolean isEmptyValid = to && cc && bcc;
        boolean attachmens = m_AttachmentProgressProgressBar.getVisibility() == View.GONE;
        // A pending attachment upload alone keeps this false, even when all recipients are valid.
        return validateEmptyFields && isEmptyValid && attachmens;
    }

    @Override
    public void alertEmptyPositiveButton(String item, int viewId, int position) {
        // Sends using the subject flag stored before the empty-field alert was shown.
        sendMessage(booleanbIsSendWithoutSubject,true);
    }

    @Override
    public void alertEmptyNegativeButton(String item, int viewId, int position) {

    }

    @Override
    public void addHtml(String html) {
        mRteController.addHtml(html);
    }

    /**
     * Marks the original message to be ignored
     */
    public void deleteOriginalImage() {
        if (mComposerScreenPresenter.getCurrentMessage() != null) {
            mComposerScreenPresenter.getCurrentMessage().setIsIgnoreOriginal(true);
        }
    }

    /**
     * Sets high priority when the subject contains an urgency word, normal priority otherwise
     */
    public void autoDetectHighUrgency() {

        // Once the user has set priority by hand, the subject no longer overrides it.
        if (m_bIsManualChangeStatus)
            return;
        boolean isCheckSubject = M2WUserSettingsWrapper.getIsAutoDetectHighUrgency(this);
        if(!isCheckSubject)
            return;

        String subject = mSubjectEditText.getText().toString();
        subject = subject.toLowerCase();


        boolean isContain = false;

        for(String key : ARRAY_LIST_WORDS_HIGH_URGENCY){
            // Each key is spliced into a regular expression unquoted, so regex metacharacters in
            // it act as patterns. The subject is lowercased first, so only lowercase keys can
            // match. Example: key "asap" matches "need this asap!" but not "asapx".
            if(isContain || subject.matches(".*\\b"+key+"\\b.*"))
            isContain=true;
        }


        if(isContain){

            // setPriorityStatus runs only on an actual change between 2 (high) and 1 (normal), so
            // repeated edits of the subject do not reapply the same status.
            if(m_nCurrentPriorityStatus != 2L)
            setPriorityStatus(2L);


        }else if(!isContain){

            if(m_nCurrentPriorityStatus != 1L)
            setPriorityStatus(1L);

        }

    }

    @Override
    public void beforeUpdateAttachmentsList() {
        // The attach button stays disabled until something re-enables it after the list update.
        m_ActionBar.setAttachButtonEnabled(false);
        m_AttachmentsContainerLinearLayout.setVisibility(View.VISIBLE);
        m_UpdateAttachmentsProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void changeEmojiconIcon(int drawableRes) {
        // The face icon is shown as is. The keyboard icon is replaced by the reply keyboard
        // drawable, and any other drawable is ignored.
        if (drawableRes == R.drawable.svg_ic_face) {
            m_ActionBar.setComposerKeyboardPaneSwitcherDrawable(drawableRes);
        } else if (drawableRes == R.drawable.svg_keyboard) {
            m_ActionBar.setComposerKeyboardPaneSwitcherDrawable(R.drawable.ic_reply_keyboard);
        }
    }

    // Shows the context menu for a recipient token of the To, CC or BCC field
    @Override
    public void clicked(View view, Object currentRecepient) {
        Utils.hideSoftKeyboard(getCurrentFocus(), this);
        // Kept in a field because the menu listener runs later, after the dialog item is tapped.
        this.currentRecepient = currentRecepient;
        // If the view id matches none of the three fields, sView keeps its value from the previous
        // click.
        if (view.getId() == R.id.ContactsAutocompleteViewToComposerActivity) {
            sView = "TOComposer";
        } else if (view.getId() == R.id.ContactsAutocompleteViewCCComposerActivity) {
            sView = "CCComposer";
        } else if (view.getId() == R.id.ContactsAutocompleteViewBCCComposerActivity) {
            sView = "BCCComposer";
        }
        final ArrayList<MenuItem> arrRecepientMenuItems = getRecepientMenu(sView);
        showListDialog(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                switch (arrRecepientMenuItems.get(position).getMenuItemType()) {
                    // Only the To field takes focus after removing the token for editing.
                    case RECIPIENT_MENU_EDIT:
                        if (sView.equals("TOComposer")) {
                            m_ToEditText.removeSpan(ComposerActivity.this.currentRecepient);
                            m_ToEditText.requestFocus();
                        }
                        if (sView.equals("CCComposer")) {
                            m_CCEditText.removeSpan(ComposerActivity.this.currentRecepient);
                        }
                        if (sView.equals("BCCComposer")) {
                            m_BCCEditText.removeSpan(ComposerActivity.this.currentRecepient);
                        }
                        break;
                    case RECIPIENT_MENU_REMOVE:
                        if (sView.equals("TOComposer")) {
                            m_ToEditText.removeObject(ComposerActivity.this.currentRecepient);
                        }
                        if (sView.equals("CCComposer")) {
                            m_CCEditText.removeObject(ComposerActivity.this.currentRecepient);
                        }
                        if (sView.equals("BCCComposer")) {
                            m_BCCEditText.removeObject(ComposerActivity.this.currentRecepient);
                        }
                        break;
                    case RECIPIENT_MENU_COPY: {
                        ContactDisplayItem item = (ContactDisplayItem) ComposerActivity.this.currentRecepient;
                        if (item.getEmail() != null) {
                            ((ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE))
                                    .setPrimaryClip(ClipData.newPlainText("Recepient", item.getEmail()));
                        }
                        break;
                    }
                    // The token is removed from its source field before being added to CC, so it
                    // is not left in both fields.
                    case RECIPIENT_MENU_TO_CC:
                        if (sView.equals("TOComposer")) {
                            m_ToEditText.removeObject(ComposerActivity.this.currentRecepient);
                        }
                        if (sView.equals("BCCComposer")) {
                            m_BCCEditText.removeObject(ComposerActivity.this.currentRecepient);
                        }
                        m_CCEditText.addObject(ComposerActivity.this.currentRecepient);
                        // Expands the header so the target CC or BCC field is visible before it
                        // takes focus.
                        showFullHeader(true);
                        m_CCEditText.requestFocus();
                        break;
                    case RECIPIENT_MENU_TO_BCC:
                        if (sView.equals("TOComposer")) {
                            m_ToEditText.removeObject(ComposerActivity.this.currentRecepient);
                        }
                        if (sView.equals("CCComposer")) {
                            m_CCEditText.removeObject(ComposerActivity.this.currentRecepient);
                        }
                        m_BCCEditText.addObject(ComposerActivity.this.currentRecepient);
                        showFullHeader(true);
                        m_BCCEditText.requestFocus();
                        break;
                    case RECIPIENT_MENU_TO_TO:
                        if (sView.equals("CCComposer")) {
                            m_CCEditText.removeObject(ComposerActivity.this.currentRecepient);
                        }
                        if (sView.equals("BCCComposer")) {
                            m_BCCEditText.removeObject(ComposerActivity.this.currentRecepient);
                        }
                        m_ToEditText.addObject(ComposerActivity.this.currentRecepient);
                        m_ToEditText.requestFocus();
                        break;
                    default:
                        break;
                }
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            }
        }, new DialogRecipientAdapter(this, R.layout.item_dialog_list, arrRecepientMenuItems));
    }

    public void discardDraft() {
        // Any running discard task is cancelled first, so only one is bound to this activity at a
        // time.
        cancelDiscardDraftAsyncTask();
        mDiscardDraftAsyncTask = new DiscardDraftAsyncTask(mComposerScreenPresenter.getCurrentMessage());
        mDiscardDraftAsyncTask.bind(this);
        mDiscardDraftAsyncTask.execute();
    }

    //region CALLBACK Attachment
    @Override
    public void addAsAttachment(SparseBooleanArray checkedItemPositions, M2WDriveAttachmentDialogModel attachmentModel) {
        mComposerScreenPresenter.addAsAttachment(checkedItemPositions, attachmentModel);

        mComposerScreenPresenter.stIsNoShowedLog(true);
        onSetEnabledActionBarButtons();
        // The draft is saved right after the attachment list changes.
        saveDraftToDB(false, generateCurrentEditableText(false));
    }

    //endregion CALLBACK Attachment

}
