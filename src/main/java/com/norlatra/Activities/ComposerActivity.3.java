package com.norlatra.Activities;

import android.accounts.AccountManager;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Editable;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.norlatra.Adapters.ListOfAttachmentsInComposerAdapter;
import com.norlatra.Adapters.WrapContentLinearLayoutManager;
import com.norlatra.CustomViews.AttachmentsListDividerItemDecoration;
import com.norlatra.CustomViews.ContactsAutocompleteView;
import com.norlatra.CustomViews.CustomActionBar;
import com.norlatra.CustomViews.ProgressWheel;
import com.norlatra.CustomViews.TokenCompleteTextView;
import com.norlatra.Dialogs.M2WDriveSelectAttachmentsDialog;
import com.norlatra.Dialogs.SelectableAlertEmpty;
import com.norlatra.ItemAnimation.WithoutItemChangesAnimator;
import com.norlatra.Listeners.KeyboardListener;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.AppDataEngine.MessageEngine;
import com.norlatra.Model.DisplayModel.ContactDisplayItem;
import com.norlatra.Model.Message;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.ComposeUtils;
import com.norlatra.ToolsAndConstants.Utils;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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
        SelectableAlertEmpty.ICallback, View.OnFocusChangeListener {

    EditText mSubjectEditText = null;

    IComposerScreenPresenter mComposerScreenPresenter;

    ContactsAutocompleteView m_ToEditText = null;

    ContactsAutocompleteView m_CCEditText = null;

    ContactsAutocompleteView m_BCCEditText = null;

    private TextView m_FromEditText = null;

    ComposerEditText mMainMsgEditText = null;

    private ComposerEditText mSoldaVanText = null;

    private ComposerEditText mOriginalMsgEditText = null;

    private LinearLayout m_AttachmentsContainerLinearLayout = null;

    private LinearLayout m_AttachmentsTitleContainerLinearLayout = null;

    private ImageButton m_ShowAllAttachmentsButton = null;

    private TextView m_AttachmentsTitleTextView = null;

    private RecyclerView m_AttachmentsListRecyclerView = null;

    private FrameLayout m_ViewAttachmentsListComposerActivityFrameLayout = null;

    private ListOfAttachmentsInComposerAdapter m_ListOfAttachmentsInComposerAdapter = null;

    private ProgressWheel m_UpdateAttachmentsProgress = null;

    private ProgressWheel m_AttachmentProgressProgressBar = null;

    private final AccountEngine accountEngine = new AccountEngine();

    IRteController mRteController;

    private WebView mOriginMessageView;

    private Intent incomeIntent;

    private Account curAccount;

    private String m_strAction = "";

    /**
     * The header is expanded only when the draft has CC recipients, following the user's CC/BCC
     * display setting.
     */
    private void fillCcFieldFromOpenedDraft(ArrayList<ContactDisplayItem> arrOfCCReceipients) {
        if (!arrOfCCReceipients.isEmpty()) {
            showFullHeader( M2WUserSettingsWrapper.getIsShowCcBcc(this));
            for (ContactDisplayItem receipient : arrOfCCReceipients) {
                m_CCEditText.addObject(receipient);
            }
        }
    }

    private void fillToFieldFromOpenedDraft(ArrayList<ContactDisplayItem> arrOfReceipients) {
        if (!arrOfReceipients.isEmpty()) {
            for (ContactDisplayItem receipient : arrOfReceipients) {
                m_ToEditText.addObject(receipient);
            }
        }
    }

    private void fillToFieldFromRepliedMsg(ContactDisplayItem eMail) {
        m_ToEditText.addObject(eMail);
    }

    /**
     * Builds body, signature and quoted original in that order. For example, "Hi", signature "Bob"
     * and original "X" give "Hi\n\n\n\nBob\nX".
     */
    private Editable generateCurrentEditableText(boolean isAddSignature) {
        Editable resultText = new Editable.Factory().newEditable("");
        try {
            if (mMainMsgEditText != null && mMainMsgEditText.getText() != null && !mMainMsgEditText.getText().toString().isEmpty()) {
                resultText.append(mMainMsgEditText.getText());
            }
            // The signature, with its four-newline gap, is added only when requested and
            // non-empty.
            if (isAddSignature) {
                if (mSoldaVanText != null && !mSoldaVanText.getText().toString().isEmpty()) {
                    resultText.append("\n\n\n\n");
                    resultText.append(mSoldaVanText.getText());
                }
            }
            if (mOriginalMsgEditText != null && mOriginalMsgEditText.getText() != null && !mOriginalMsgEditText.getText().toString().isEmpty()) {
                resultText.append("\n");
                resultText.append(mOriginalMsgEditText.getText());
            }
        } catch (IllegalArgumentException e) {
            Log.d("ComposerActivity", e.getLocalizedMessage());
        }
        return resultText;
    }

    /**
     * Collects addresses from To, then CC, then BCC. Null or empty addresses are skipped, and
     * duplicates across fields are kept.
     */
    private ArrayList<String> getAllTypedRecipientsEmails() {
        ArrayList<String> arrayList = new ArrayList<>();
        List<ContactsAutocompleteView> recipientsAutocompleteView = Arrays.asList(m_ToEditText, m_CCEditText, m_BCCEditText);
        for (int i = 0; i < recipientsAutocompleteView.size(); i++) {
            List<Object> recipients = recipientsAutocompleteView.get(i).getObjects();
            // Every token is assumed to be a ContactDisplayItem. A token of any other type fails
            // on iteration.
            for (ContactDisplayItem contactDisplayItem : (List<ContactDisplayItem>) (List<?>) recipients) {
                if ((contactDisplayItem.getEmail() != null) && !contactDisplayItem.getEmail().isEmpty())
                    arrayList.add(contactDisplayItem.getEmail());
            }
        }
        return arrayList;
    }

    /**
     * Checks run in a fixed priority order. When nothing is focused, the main message field is
     * returned, which may itself be null.
     */
    private EditText getCurrentFocusedView() {
        if (mMainMsgEditText != null && mMainMsgEditText.isFocused()) {
            return mMainMsgEditText;
        } else if (mSoldaVanText != null && mSoldaVanText.isFocused()) {
            return mSoldaVanText;
        } else if (mOriginalMsgEditText != null && mOriginalMsgEditText.isFocused()) {
            return mOriginalMsgEditText;
        } else if (mSubjectEditText != null && mSubjectEditText.isFocused()) {
            return mSubjectEditText;
        } else if (m_ToEditText != null && m_ToEditText.isFocused()) {
            return m_ToEditText;
        } else if (m_CCEditText != null && m_CCEditText.isFocused()) {
            return m_CCEditText;
        } else if (m_BCCEditText != null && m_BCCEditText.isFocused()) {
            return m_BCCEditText;
        } else {
            return mMainMsgEditText;
        }
    }

    private void getDataFromIntent() {
        // In all-accounts mode no single sender is selected, so the oldest account is used
        // instead.
        curAccount = accountEngine.getCurrentAccount();
        if (curAccount != null) {
            if (curAccount.isAllAccountMode()) {
                curAccount = accountEngine.getOldestAccount();
            }
            incomeIntent = getIntent();
            // The intent action is read only when a current account exists. Otherwise m_strAction
            // stays "". Intent.getAction may return null.
            if (incomeIntent != null) {
                m_strAction = incomeIntent.getAction();
            }
        }
    }

    final String getFormattedStringCCBCCInput(List<Object> listOfRecipients) {
        StringBuilder outputBuilder = new StringBuilder();
        for (int i = 0; i < listOfRecipients.size(); i++) {
            outputBuilder.append(((ContactDisplayItem) listOfRecipients.get(i)).getEmail());
            if (i != listOfRecipients.size() - 1) {
                outputBuilder.append(",");
            }
        }
        return outputBuilder.toString();
    }

    /**
     * Output is identical to the CC/BCC formatter.
     */
    final String getFormattedStringToInput(List<Object> listOfRecipients) {
        StringBuilder outputBuilder = new StringBuilder();
        for (int i = 0; i < listOfRecipients.size(); i++) {
            outputBuilder.append(((ContactDisplayItem) listOfRecipients.get(i)).getEmail());
            if (i != listOfRecipients.size() - 1) {
                outputBuilder.append(",");
            }
        }
        return outputBuilder.toString();
    }

    private String getSendActionString(final MessageEngine.SendingMessageActionType sendAction, final String repliedOrForwardedMessageId) {
        // Null is returned when no action code applies.
        String returningValue = null;
        switch (sendAction) {
            case R:
                returningValue = "R";
                break;
            case RQ:
                returningValue = "RQ";
                break;
            case F:
                returningValue = "F";
                break;
            case FQ:
                returningValue = "FQ";
                break;
            case DS:
                returningValue = "DS";
                break;
            case NONE:
                // A draft session id has the form of a UUID
                if (repliedOrForwardedMessageId.matches("\\w{8}-\\w{4}-\\w{4}-\\w{4}-\\w{12}")) {
                    returningValue = "DS";
                }
                break;
            default:
                break;
        }
        return returningValue;
    }

    /**
     * Matches the sending account's email against system accounts of this app's type, ignoring
     * case. Returns null when none match.
     */
    private android.accounts.Account getSystemCurrentFromAccount() {
        Account currentFromAccount = mComposerScreenPresenter.getCurrentFromAccount();
        AccountManager accManager = AccountManager.get(this);
        for (android.accounts.Account account : accManager.getAccountsByType(getString(R.string.account_type))) {
            if (account.name.equalsIgnoreCase(currentFromAccount.getAccountEmail())) {
                return account;
            }
        }
        return null;
    }

    private void handleAutocompleteContacts() {
        // Removes the last U+2063 invisible separator from the focused field and keeps the cursor
        // where it was. A separator at index 0 is left in place.
        mRteController.removeInvisibleSymbol();
        EditText currentFocusedView = getCurrentFocusedView();
        String currentText = currentFocusedView.getText().toString();
        if (currentText.contains("\u2063")) {
            int indexSpecialCahracter = currentText.lastIndexOf("\u2063");
            if (indexSpecialCahracter > 0) {
                // Editable.replace edits the focused field's own text and returns that same
                // Editable.
                Editable textAfterRemovedCharacter = currentFocusedView.getText().replace(indexSpecialCahracter, indexSpecialCahracter + 1, "");
                if (textAfterRemovedCharacter != null) {
                    currentFocusedView.setText(textAfterRemovedCharacter);
                    // The cursor goes to the removed character's position, which is still within
                    // the shortened text.
                    currentFocusedView.setSelection(indexSpecialCahracter);
                }
            }
        }
    }

    private void hideAttachmentsContainer() {
        m_AttachmentsContainerLinearLayout.setVisibility(View.GONE);
    }

    private void initAccordingToReplyMessage(Message repliedMsg) {
        // The new message must be set before getCurrentMessage is used below.
        setRepliedOrForwardedMessage(repliedMsg);
        setCurrentMessage(new Message());
        mComposerScreenPresenter.setCurrentMessageActionType(MessageEngine.SendingMessageActionType.RQ);
        // Messages opened from search are not marked as read.
        if (!getIsSearchMessage()) {
            markAsReadMessage(repliedMsg);
        }
        Account selectedAccount = accountEngine.getAccountByMemberId(repliedMsg.getMemberId());
        // If no account matches the replied message's member id, the From field and sender data
        // stay unchanged.
        if (selectedAccount != null) {
            mComposerScreenPresenter.setCurrentFromAccount(selectedAccount);
            m_FromEditText.setText(selectedAccount.getAccountEmail());
            mComposerScreenPresenter.getCurrentMessage().setMemberId(selectedAccount.getMemberId());
            mComposerScreenPresenter.getCurrentMessage().setFromEmail(selectedAccount.getAccountEmail());
            mComposerScreenPresenter.getCurrentMessage().setOriginalAccount(selectedAccount.getAccountEmail());
            setOriginAccountEmail(selectedAccount.getAccountEmail());
        }
        mComposerScreenPresenter.getCurrentMessage().setOriginalMsgId(repliedMsg.getMessageId());
        mComposerScreenPresenter.getCurrentMessage().setIsReplied(true);
        mComposerScreenPresenter.getCurrentMessage().setIsForwarded(false);
    }

    private void initAttachmentContainer() {
        m_AttachmentsContainerLinearLayout = (LinearLayout) findViewById(R.id.LinearLayoutAttachmentsContainerComposerActivity);
        m_AttachmentProgressProgressBar = (ProgressWheel) findViewById(R.id.ProgressBarAttachmentProgressComposerActivity);
        m_AttachmentsTitleContainerLinearLayout = (LinearLayout) findViewById(R.id.LinearLayoutAttachmentsTitleContainerComposerActivity);
        m_AttachmentsTitleContainerLinearLayout.setOnClickListener(this);
        m_ShowAllAttachmentsButton = (ImageButton) findViewById(R.id.ImageButtonAttachmentsShowAllActionComposerActivity);
        m_ShowAllAttachmentsButton.setOnClickListener(this);
        m_UpdateAttachmentsProgress = (ProgressWheel) findViewById(R.id.ProgressBarAttachmentProgressComposerActivity);
        m_AttachmentsTitleTextView = (TextView) findViewById(R.id.TextViewAttachmentsTitleInfoActionComposerActivity);
        m_AttachmentsListRecyclerView = (RecyclerView) findViewById(R.id.RecyclerViewAttachmentsListComposerActivity);
        // The title row and the show-all button both route clicks to this activity's onClick.
        m_AttachmentsListRecyclerView.setItemAnimator(new WithoutItemChangesAnimator());
        m_ViewAttachmentsListComposerActivityFrameLayout = (FrameLayout) findViewById(R.id.FrameLayoutViewAttachmentsListComposerActivity);
        LinearLayoutManager attachmentsListLayoutManager = new WrapContentLinearLayoutManager(this);
        attachmentsListLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        m_AttachmentsListRecyclerView.setLayoutManager(attachmentsListLayoutManager);
        m_AttachmentsListRecyclerView.setItemAnimator(null);
        Drawable dividerDrawable = ContextCompat.getDrawable(this, R.drawable.attachments_list_item_divider);
        RecyclerView.ItemDecoration attachmentsListDividerItemDecoration = new AttachmentsListDividerItemDecoration(dividerDrawable);
        m_AttachmentsListRecyclerView.addItemDecoration(attachmentsListDividerItemDecoration);
        m_ListOfAttachmentsInComposerAdapter = new ListOfAttachmentsInComposerAdapter(this, mHandler);
        m_ListOfAttachmentsInComposerAdapter.setAttachmentItemListener(m_AttachmentItemListener);
        m_AttachmentsListRecyclerView.setAdapter(m_ListOfAttachmentsInComposerAdapter);
    }

    /**
     * The first-opened draft is cached before any field is filled.
     */
    private void initDraftMessage(Message currentMessage) {
        mComposerScreenPresenter.cashFirstOpenedDraftMessage(currentMessage);
        setPriorityStatus(currentMessage.getPriority());
        String strOriginFromEmail = currentMessage.getFromEmailLowerCase();
        // The lookup uses the lowercased From email and may yield null.
        Account originAccountFromDraft = accountEngine.getAccountByEmail(strOriginFromEmail);
        mComposerScreenPresenter.setCurrentFromAccount(originAccountFromDraft);
        setOriginAccountEmail(strOriginFromEmail);
        m_FromEditText.setText(strOriginFromEmail);
        Account currentFromAccount = mComposerScreenPresenter.getCurrentFromAccount();
        // Every To, CC and BCC address of the draft goes into this list before the BCC-myself
        // setting is applied.
        ArrayList<String> listOfExclusion = new ArrayList<>();
        ArrayList<String> arrDraftToReceipients = ComposeUtils.convertToArrayOfRecipients(currentMessage.getToEmail());
        listOfExclusion.addAll(arrDraftToReceipients);
        fillToFieldFromOpenedDraft(ComposeUtils.prepareToFieldOpenDraft(this, currentFromAccount, arrDraftToReceipients));
        ArrayList<String> arrDraftCCReceipients = ComposeUtils.convertToArrayOfRecipients(currentMessage.getCCLowerCase());
        listOfExclusion.addAll(arrDraftCCReceipients);
        fillCcFieldFromOpenedDraft(ComposeUtils.prepareCcFieldOpenDraft(this, currentFromAccount, arrDraftCCReceipients));
        ArrayList<String> arrDraftBCCReceipients = ComposeUtils.convertToArrayOfRecipients(currentMessage.getBCCLowerCase());
        listOfExclusion.addAll(arrDraftBCCReceipients);
        fillBccFieldFromOpenedDraft(ComposeUtils.prepareBccFieldOpenDraft(this, currentFromAccount, arrDraftBCCReceipients));
        processBccMyselfSetting(listOfExclusion);
        // A missing subject becomes an empty string.
        String strOpenedSubject = Utils.EmptyIfNull(currentMessage.getSubject());
        mSubjectEditText.setText(strOpenedSubject);
        onSetEnabledActionBarButtons();
    }

    private void initMessageByDraftSesion(MessageEngine messageEngine, Message currentMessageToSend) {
        Message draftMessage = messageEngine.getMessageByDraftSession(this, currentMessageToSend.getOriginalDraftSession());
        // A stored draft counts as a match only if its message id has the same 8-4-4-4-12 shape
        // that getSendActionString treats as a draft session.
        if ((draftMessage != null) && (draftMessage.getMessageId().matches("\\w{8}-\\w{4}-\\w{4}-\\w{4}-\\w{12}"))) {
            currentMessageToSend.setMessageId(draftMessage.getMessageId());
            // This must run before the flags are cleared below, because it reads them.
            if (currentMessageToSend.getIsReplied() || currentMessageToSend.getIsForwarded()) {
                currentMessageToSend.setDraft(this.getString(R.string.draft));
            }
            currentMessageToSend.setOriginalMsgId(draftMessage.getOriginalMsgId());
            currentMessageToSend.setIsReplied(false);
            currentMessageToSend.setIsForwarded(false);
            // The reused draft is resent as a draft session (DS), not as a reply or forward.
            mComposerScreenPresenter.setCurrentMessageActionType(MessageEngine.SendingMessageActionType.DS);
        } else {
            // When no matching draft exists, a new draft session id is started from the current
            // timestamp.
            currentMessageToSend.setOriginalDraftSession(Long.toString(Utils.getCurrentTimeStamp()));
        }
    }

    private void initWebView() {
        mOriginMessageView.setWebChromeClient(new WebChromeClient());
        mOriginMessageView.getSettings().setDomStorageEnabled(true);
        mOriginMessageView.getSettings().setJavaScriptEnabled(true);
        mOriginMessageView.requestFocus();
        mOriginMessageView.setVerticalScrollBarEnabled(false);
        mOriginMessageView.setHorizontalScrollBarEnabled(false);
        mOriginMessageView.setBackgroundColor(Color.TRANSPARENT);
        mOriginMessageView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                return overrideUrlLoading(url);
            }

            // The request-based overload exists from API 24. It forwards to the String overload,
            // so both paths reach overrideUrlLoading.
            @TargetApi(Build.VERSION_CODES.N)
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
                return shouldOverrideUrlLoading(webView, request.getUrl().toString());
            }
        });
    }

    /**
     * Returns true when a recipient field holds at least one token, and also for a null view or
     * any non-recipient view.
     */
    private boolean isFieldEmpty(View view) {
        if (view != null && (view.getId() == R.id.ContactsAutocompleteViewToComposerActivity || view.getId() == R.id.ContactsAutocompleteViewCCComposerActivity
                || view.getId() == R.id.ContactsAutocompleteViewBCCComposerActivity)) {
            ((TokenCompleteTextView) view).performCompletion();
            return ((TokenCompleteTextView) view).getObjects().size() != 0;
        }
        return true;
    }

    /**
     * Checks if entered recipients are correct.
     */
    private boolean isFieldValid(View view, boolean isEditTextOwnEmailInclude) {
        if (view != null && (view.getId() == R.id.ContactsAutocompleteViewToComposerActivity || view.getId() == R.id.ContactsAutocompleteViewCCComposerActivity
                || view.getId() == R.id.ContactsAutocompleteViewBCCComposerActivity)) {
            ((TokenCompleteTextView) (view)).performCompletion();
            return checkValidityOfEmails(((TokenCompleteTextView) view).getObjects(), isEditTextOwnEmailInclude);
        }
        return true;
    }

    /**
     * Checks if:
     * - current field is recipient field;
     * - there are more than 3 words in current field;
     * - last word is not ",,".
     */
    private boolean isUncompletedEmailContained() {
        EditText currentFocusedView = getCurrentFocusedView();
        if ((currentFocusedView != null) && (currentFocusedView.equals(m_ToEditText) || currentFocusedView.equals(m_CCEditText)
                || currentFocusedView.equals(m_BCCEditText))) {
            // Splits on single spaces. "a b c d" gives 4 pieces and returns true, unless the last
            // piece is exactly ",,".
            String[] arrOfWords = currentFocusedView.getText().toString().split(" ");
            return (arrOfWords.length > 3) && !arrOfWords[arrOfWords.length - 1].equals(",,");
        }
        return false;
    }

    private boolean handleCcFieldTouch(View _v, MotionEvent _ev) {
        // Move events do not open the keyboard. Returning false in every case lets the field's own
        // touch handling still run.
        if (_ev.getAction() == MotionEvent.ACTION_MOVE) {
            return false;
        }
        showKeyboard(m_CCEditText);
        return false;
    }

    private boolean handleBccFieldTouch(View _v, MotionEvent _ev) {
        if (_ev.getAction() == MotionEvent.ACTION_MOVE) {
            return false;
        }
        showKeyboard(m_BCCEditText);
        return false;
    }

    private void showMainMsgKeyboard() {
        showKeyboard(mMainMsgEditText);
    }
}
