package com.norlatra.Activities;
import android.Manifest;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import app.callbacks2.ItemClickRouter;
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
import com.norlatra.Model.AppDataEngine.AttachmentEngine;
import com.norlatra.Model.AppDataEngine.MessageEngine;
import com.norlatra.Model.Attachment;
import com.norlatra.Model.DisplayModel.ContactDisplayItem;
import com.norlatra.Model.EmailAlias;
import com.norlatra.Model.Message;
import com.norlatra.Model.Signature;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.AppLocker;
import com.norlatra.ToolsAndConstants.ComposeUtils;
import com.norlatra.ToolsAndConstants.HTMLUtils;
import com.norlatra.ToolsAndConstants.Utils;
import com.norlatra.Wrappers.DBWrappers.EmailAliasDBWrapper;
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
import java.util.Collections;
import java.util.List;

import jp.wasabeef.richeditor.GetRTLStatus;

@Instrumented
public class ComposerActivity extends BasicsActivity implements
        M2WDriveSelectAttachmentsDialog.IM2WDriveSelectAttachmentsDialogCallback,
        View.OnClickListener, CustomActionBar.OnActionBarEventListener, TokenCompleteTextView.TokenListener<ContactDisplayItem>,
        CompoundButton.OnCheckedChangeListener, GetRTLStatus,
        IComposerActivityCallBack, ITokenCompleteCallback, IComposerScreenView,
        AttachmentController.IAttachmentControllerCallback, EmojiconsPopupController.IChangeIconCallback,
        KeyboardListener.IKeyboardCallback, SelectableAlertEmpty.ICallback, View.OnFocusChangeListener {

    IRteController mRteController;
    IComposerScreenPresenter mComposerScreenPresenter;

    /**
     * The View that presents the action bar of send email
     */
    private CustomActionBar m_ActionBar = null;
    /**
     * The EditText for the message subject
     */
    EditText mSubjectEditText = null;
    /**
     * The field where the To recipients are typed
     */
    ContactsAutocompleteView m_ToEditText = null;
    ContactsAutocompleteView m_CCEditText = null;
    /**
     * The field showing the sender address
     */
    private TextView m_FromEditText = null;
    /**
     * The EditText where user typed main body of message
     */
    ComposerEditText mMainMsgEditText = null;
    /**
     * View is root layout of all attachments view
     */
    private FrameLayout m_ViewAttachmentsListComposerActivityFrameLayout = null;
    /**
     * The String of base Email from
     */
    private String m_strBaseFromEmail = "";
    /**
     * The String of base Email subject
     */
    private String m_strBaseSubject = "";
    /**
     * The String of base Email body text
     */
    private String m_strBaseBodyText = "";
    /**
     * The String of autosave base subject dialog cancelling and exit
     */
    String m_strAutoSaveBaseSubject = "";
    /**
     * The String of autosave base body dialog cancelling and exit
     */
    String m_strAutoSaveBaseBodyText = "";
    /**
     * ProgressBar of attachment loading
     */
    private ProgressWheel m_AttachmentProgressProgressBar = null;
    /**
     * The original message web view in reply forward
     */
    private WebView mOriginMessageView;
    /**
     * The original message layout with header information: from, sent, to, subject
     */
    private RelativeLayout mOriginActionRelativeLayout;
    /**
     * The uri attached to the send intent, kept so the file can be attached once the storage
     * permission is granted.
     */
    private Uri mCurSendToAttachUri;
    private final AccountEngine accountEngine = new AccountEngine();

    /**
     * Id of the draft being edited
     */
    private String m_strDraftsId = null;

    /**
     * Inserts the signature picked from the signatures list
     */
    private void onSignatureSelected(List signatures, int which) {
        this.dismissDialog();
        mComposerScreenPresenter.setIsSignatureInsertedByUser(true);
        insertSignature(((Signature) signatures.get(which)).getText());
        setSignatureContainerVisibility(true);
    }

    private void markAsReadMessage(Message message) {
        mComposerScreenPresenter.markAsReadMessage(message);
    }

    private void onSetEnabledActionBarButtons() {
        if (((validateFields() && mComposerScreenPresenter.isAllAttachedFilesUploaded()
                && mComposerScreenPresenter.isTotalSizeAttached())) || mComposerScreenPresenter.isContactUsMode()) {
            m_ActionBar.setSendButtonEnabled(true);
        } else {
            m_ActionBar.setSendButtonEnabled(false);
        }
        if (m_AttachmentProgressProgressBar.getVisibility() == View.GONE) {
            m_ActionBar.setAttachButtonEnabled(true);
        } else {
            m_ActionBar.setAttachButtonEnabled(false);
        }
    }


    private void onShowAttachOverflowMenu() {

        EditText t = findViewById(R.id.GoneEditText);
        try {
            t.requestFocus();
        } catch (IndexOutOfBoundsException ex) {
            System.out.println(ex.getMessage());
        }
        mComposerScreenPresenter.stIsNoShowedLog(false);
        Utils.hideSoftKeyboard(getCurrentFocus(), this);

        ArrayList<MenuItem> mns = BasicsActivity.getMenuComposeMessageAttachFile();
        if (mComposerScreenPresenter.getCurrentFromAccount() != null && mComposerScreenPresenter.getCurrentFromAccount().getIsIMAPAccount())
            mns = BasicsActivity.getMenuComposeMessageAttachFileForImap();
        m_ActionBar.measure(0, 0);
        int padding = getResources().getDimensionPixelOffset(R.dimen.action_menu_common_padding);
        int x = m_ActionBar.getWidth() - padding;
        int y = -m_ActionBar.getHeight() + padding;
        this.showActionBarMenu(m_ActionBar, x, y, mns, new ItemClickRouter(this, 0));
    }

    private void openOrCloseAttachments() {
        boolean isVisible = m_ViewAttachmentsListComposerActivityFrameLayout.getVisibility() == View.GONE || m_ViewAttachmentsListComposerActivityFrameLayout.getLayoutParams().height == 0;
        showAllAttachments(isVisible, 300);
    }

    private void originalMessageControllers(int state) {
        this.mOriginMessageView.setVisibility(state);
        this.mOriginActionRelativeLayout.setVisibility(state);

    }

    /**
     * Creates and returns intent for ComposerActivity in FAQ creation mode.
     *
     * @param parent context activity from what method was called
     * @return intent intent for ComposerActivity in FAQ creation mode
     */
    public static Intent prepareIntentForFAQ(Context parent) {
        Intent intent = new Intent(parent, ComposerActivity.class);
        intent.putExtra("EXTRA_KEY_IS_FAQ", true);
        return intent;
    }

    public static void callProcessSavedDataHandler(ComposerActivity ctx, SaveData saveResult) {
        ctx.processSavedDataHandler(saveResult);
    }

    public static void callFocusChangeLambda(ComposerActivity ctx, View v) {
        ctx.onFocusChangeHandler(v);
    }

    public static void callActionHandler(ComposerActivity ctx) {
        ctx.onActionHandler();
    }

    public static boolean dispatchViewTouch(ComposerActivity ctx, View v, MotionEvent e) {
        return ctx.onTouchHandler(v, e);
    }

    private void processActionForwardIntent(Intent intent) {
        Account currentAccount = mComposerScreenPresenter.getCurrentFromAccount();
        if (currentAccount != null) {
            setCurrentMessage(new Message());
            mComposerScreenPresenter.getCurrentMessage().setOriginalAccount(currentAccount.getAccountEmail());
            mComposerScreenPresenter.setCurrentMessageActionType(MessageEngine.SendingMessageActionType.FQ);
            String msgId = intent.getStringExtra("EXTRA_KEY_MESSAGE_ID");
            mComposerScreenPresenter.getCurrentMessage().setOriginalMsgId(msgId);
            mComposerScreenPresenter.getCurrentMessage().setIsReplied(false);
            mComposerScreenPresenter.getCurrentMessage().setIsForwarded(true);

            Message msg = (Message) getCurrentDBWrapper().getByID(msgId);
            if (msg != null) {
                setRepliedOrForwardedMessage(msg);

                Account origAccount = accountEngine.getAccountByMemberId(getRepliedOrForwardedMessage().getMemberId());
                mComposerScreenPresenter.setCurrentFromAccount(origAccount);

                m_FromEditText.setText(origAccount.getAccountEmail());
                mComposerScreenPresenter.getCurrentMessage().setMemberId(origAccount.getMemberId());
                mComposerScreenPresenter.getCurrentMessage().setFromEmail(origAccount.getAccountEmail());
                mComposerScreenPresenter.getCurrentMessage().setOriginalAccount(origAccount.getAccountEmail());
                this.setOriginAccountEmail(origAccount.getAccountEmail());
                Message origMsg = getRepliedOrForwardedMessage();
                mComposerScreenPresenter.getCurrentMessage().setOriginalHTML(HTMLUtils.convertToOriginalMsg(origMsg, this, mComposerScreenPresenter.getCurrentMessage().getIsForwarded(), isDarkMode));
                mComposerScreenPresenter.getCurrentMessage().setOriginalText(HTMLUtils.textConvertToOriginalMsg(getRepliedOrForwardedMessage(), this, mComposerScreenPresenter.getCurrentMessage().getIsForwarded()));
                if (getRepliedOrForwardedMessage().getHasAttachment()) {
                    AttachmentEngine ae = new AttachmentEngine(this);
                    List<Attachment> originalAttachments = ae.getAttachmentsForMessage(this, msgId);
                    if (originalAttachments != null && originalAttachments.size() > 0) {
                        mComposerScreenPresenter.setBaseOrigAttachmentsSize(originalAttachments.size());
                        Long timestamp = System.currentTimeMillis();
                        for (Attachment origAtt : originalAttachments) {
                            origAtt.setMessageId(Long.toString(timestamp++));
                            addOrigAttachment(origAtt);
                        }
                    }
                }
                mSubjectEditText.setText(ComposeUtils.prepareSubjectForward(getRepliedOrForwardedMessage()));
                scrollToViewPosition(m_ToEditText, 800, true, true);
                this.m_strBaseSubject = ComposeUtils.prepareSubjectForward(getRepliedOrForwardedMessage());
                this.mRteController.setOriginalMessageHtml(mComposerScreenPresenter.getCurrentMessage().getOriginalHTML());
                originalMessageControllers(View.VISIBLE);
                this.setTranslationToRTE();
                processBccMyselfSetting(null);
            } else {
                Log.e("FwdError", "Can't fetch info about msg by Id: " + msgId);
                this.setResult(RESULT_CANCELED);
                finish();
            }
            mComposerScreenPresenter.loadSignatures(false);

        }
    }

    private void processActionOpenDraftIntent(Intent intent) {
        mComposerScreenPresenter.setCurrentMessageActionType(MessageEngine.SendingMessageActionType.DS);
        String messageId = intent.getStringExtra("EXTRA_KEY_MESSAGE_ID");
        boolean isSearchMessage = intent.getBooleanExtra("EXTRA_KEY_IS_SEARCH_MESSAGE", false);

        MessageEngine messageEngine = new MessageEngine(this);
        Message msg;
        if (isSearchMessage) {
            msg = messageEngine.getSearchCashedMessageById(messageId);
        } else {
            msg = messageEngine.getCashedMessageById(messageId);
        }

        if (msg != null) {
            if (msg.isContentDownloaded()) {

                initDraftMessage(msg);
                Account acc = mComposerScreenPresenter.getCurrentFromAccount();
                if (acc != null) m_strBaseFromEmail = acc.getAccountEmail();
                else m_strBaseFromEmail = "";
                m_strBaseSubject = Utils.EmptyIfNull(msg.getSubject());
                m_strAutoSaveBaseSubject = Utils.EmptyIfNull(msg.getSubject());
                String draftHTML = Utils.EmptyIfNull(msg.getDraftHTML());
                setTranslationToRTE();
                m_strDraftsId = messageId;
                setCurrentMessage(msg);
                if (draftHTML.isEmpty()) {
                    mRteController.setHtml(msg.getBodyHTML());
                    m_strAutoSaveBaseBodyText = m_strBaseBodyText = Utils.EmptyIfNull(msg.getBodyText());
                } else {
                    mRteController.setHtml(draftHTML);
                    m_strAutoSaveBaseBodyText = m_strBaseBodyText = Utils.EmptyIfNull(msg.getDraft());
                }
                String originalHTML = Utils.EmptyIfNull(msg.getOriginalHTML());
                if (!originalHTML.isEmpty()) {
                    mRteController.setOriginalMessageHtml(originalHTML);
                    originalMessageControllers(View.VISIBLE);
                }

                if (msg.getAlias() != -1) {
                    EmailAliasDBWrapper emailAliasDbWrapper = new EmailAliasDBWrapper();
                    EmailAlias editAlias = emailAliasDbWrapper.getAliasById(msg.getAlias());
                    if (editAlias != null) {
                        setCurrentFromAlias(editAlias);
                        m_FromEditText.setText(getCurrentFromAlias().getAliasAddress());
                    }
                }

                MessageEngine.SendingMessageActionType actionType = MessageEngine.SendingMessageActionType.getTypeFromString(msg.getSendActionType());
                mComposerScreenPresenter.setCurrentMessageActionType(actionType);
            } else {
                loadDraft(msg);
            }
            if (msg.getHasAttachment()) {
                updateAttachmentList(this, msg);
            }
            scrollToViewPosition(mMainMsgEditText, 800, true, true);
        } else {
            showToast(getString(R.string.toast_cant_open_draft), Toast.LENGTH_LONG);
            finish();
        }
    }

    private void processActionReplayAllIntent(Intent intent, boolean isNeedLoadReplayMessage) {
        String msgId = intent.getStringExtra("EXTRA_KEY_MESSAGE_ID");

        Message msg = (Message) getCurrentDBWrapper().getByID(msgId);

        if (msg != null) {
            if (isNeedLoadReplayMessage && !msg.isContentDownloaded()) {
                loadReplayMessage(msg);
            } else {
                this.initAccordingToReplyMessage(msg);
                this.udapteUiAccordingToReplyForwardedMessage(msg, assembleListOfAllRecipientsForReplyAllMessage());
            }
        } else {
            closeScreenAndNotifyUserThatMessageCannotBeDownloaded();
        }
    }

    private void processActionReplayIntent(Intent intent, boolean isNeedLoadContentMessage) {
        String msgId = intent.getStringExtra("EXTRA_KEY_MESSAGE_ID");
        Message msg = (Message) getCurrentDBWrapper().getByID(msgId);
        if (msg == null) {
            return;
        }

        if (isNeedLoadContentMessage && !msg.isContentDownloaded()) {
            loadReplayMessage(msg);

        } else {
            initAccordingToReplyMessage(msg);
            udapteUiAccordingToReplyForwardedMessage(msg, assembleListOfAllRecipientsForReplyMessage());
        }
    }

    private void processActionSendIntent(Intent intent) {
        Log.d("processActionSendIntent", "processActionSendIntent ");
        if (getIntent().getIntExtra("EXTRA_REQUEST_CODE", 401) != 400) {
            AppLocker.setWasPaused(this, true);
        }
        Account acc = mComposerScreenPresenter.getCurrentFromAccount();
        if (acc != null) {
            Message newMsg = mComposerScreenPresenter.getCurrentMessage();
            if (newMsg == null) {
                newMsg = new Message();
            }
            newMsg.setFromEmail(acc.getAccountEmail());
            newMsg.setMemberId(acc.getMemberId());
            newMsg.setOriginalAccount(acc.getAccountEmail());

            ArrayList<String> allInputEmails = new ArrayList<>();
            if (intent.hasExtra(Intent.EXTRA_EMAIL)) {
                // Collect TO emails
                String[] intentTos = intent.getStringArrayExtra(Intent.EXTRA_EMAIL);
                if(intentTos!=null){
                    Collections.addAll(allInputEmails, intentTos);
                }
                ArrayList<ContactDisplayItem> submittedFiles = ComposeUtils.prepareToFieldProcessExternalIntent(
                        this, allInputEmails, acc);
                for (ContactDisplayItem item : submittedFiles) {
                    m_ToEditText.addObject(item);
                }
            } else if (intent.getData() != null) {
                String intentDataEmail = intent.getData().getSchemeSpecificPart();
                if (!TextUtils.isEmpty(intentDataEmail)) {
                    allInputEmails.add(intentDataEmail);
                }
                ArrayList<String> intentTos = new ArrayList<>();
                intentTos.add(intentDataEmail);
                ArrayList<ContactDisplayItem> submittedFiles = ComposeUtils.prepareToFieldProcessExternalIntent(
                        this, intentTos, acc);
                for (ContactDisplayItem item : submittedFiles) {
                    m_ToEditText.addObject(item);
                }
            }
            if (intent.hasExtra(Intent.EXTRA_CC)) {
                // Collect CC emails
                String[] intentCCs = intent.getStringArrayExtra(Intent.EXTRA_CC);
                if (intentCCs != null && intentCCs.length > 0) {
                    Collections.addAll(allInputEmails, intentCCs);
                    ArrayList<String> intentTos = new ArrayList<>();
                    Collections.addAll(intentTos, intentCCs);
                    ArrayList<ContactDisplayItem> submittedFiles = ComposeUtils.prepareCcFieldProcessExternalIntent(
                            this, intentTos, acc);
                    for (ContactDisplayItem item : submittedFiles) {
                        m_CCEditText.addObject(item);
                    }
                }
            }

            if (intent.hasExtra(Intent.EXTRA_SUBJECT)) {
                String strSubject = intent.getStringExtra(Intent.EXTRA_SUBJECT);
                newMsg.setSubject(strSubject);
            }

            if (intent.hasExtra(Intent.EXTRA_TEXT)) {
                String fullText = intent.getStringExtra(Intent.EXTRA_TEXT);
                if (fullText == null) {
                    fullText = "";
                }
                newMsg.setBodyText(fullText);
            }
            if (intent.hasExtra(Intent.EXTRA_STREAM) && intent.getExtras().get(Intent.EXTRA_STREAM) instanceof Uri) {
                mCurSendToAttachUri = (Uri) intent.getExtras().get(Intent.EXTRA_STREAM);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    mComposerScreenPresenter.addAttachment(mCurSendToAttachUri);
                } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 7);
                } else {
                    mComposerScreenPresenter.addAttachment(mCurSendToAttachUri);
                }
            }
            if (intent.getClipData() != null) {
                ClipData clipData = intent.getClipData();
                if (clipData.getItemCount() > 0) {
                    ClipData.Item item = clipData.getItemAt(0);
                    if (item.getText() != null) {
                        newMsg.setBodyText(item.getText().toString());
                    }
                }
            }


            boolean isFocusOnMessageBody = false;
            if (intent.hasExtra("EXTRA_SENDER_MENU_SEND_MAIL_CODE")) {
                isFocusOnMessageBody = intent.getBooleanExtra("EXTRA_SENDER_MENU_SEND_MAIL_CODE", false);
            }


            mSubjectEditText.setText(newMsg.getSubject());
            String bodyText = newMsg.getBodyText();
            mRteController.setHtml(bodyText == null ? null : TextUtils.htmlEncode(bodyText));
            setTranslationToRTE();
            scrollToViewPosition((isFocusOnMessageBody) ? mMainMsgEditText : m_ToEditText, 600, true, true);
            setCurrentMessage(newMsg);
            processBccMyselfSetting(allInputEmails);
        } else {
            finish();
        }
    }

}
