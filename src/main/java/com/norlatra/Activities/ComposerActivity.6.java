package com.norlatra.Activities;
import android.Manifest;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.MailTo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import com.norlatra.Adapters.ListOfAttachmentsInComposerAdapter;
import com.norlatra.CustomViews.ContactsAutocompleteView;
import com.norlatra.CustomViews.CustomActionBar;
import com.norlatra.CustomViews.TokenCompleteTextView;
import com.norlatra.Dialogs.M2WDriveSelectAttachmentsDialog;
import com.norlatra.Dialogs.SelectableAlertEmpty;
import com.norlatra.Listeners.KeyboardListener;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.AppDataEngine.AttachmentEngine;
import com.norlatra.Model.Attachment;
import com.norlatra.Model.DisplayModel.ContactDisplayItem;
import com.norlatra.Model.Message;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.AppLocker;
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

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import jp.wasabeef.richeditor.GetRTLStatus;

/**
 * Composer screen. It fills a message from intents or saved state and acts as the callback target
 * for its views, dialogs and presenter.
 */
@Instrumented
public class ComposerActivity extends BasicsActivity implements M2WDriveSelectAttachmentsDialog.IM2WDriveSelectAttachmentsDialogCallback, View.OnClickListener,
        CustomActionBar.OnActionBarEventListener, TokenCompleteTextView.TokenListener, CompoundButton.OnCheckedChangeListener,
        GetRTLStatus, IComposerActivityCallBack, ITokenCompleteCallback, IComposerScreenView, AttachmentController.IAttachmentControllerCallback, EmojiconsPopupController.IChangeIconCallback, KeyboardListener.IKeyboardCallback, SelectableAlertEmpty.ICallback, View.OnFocusChangeListener {


    IComposerScreenPresenter mComposerScreenPresenter;
    IRteController mRteController;
    private CustomActionBar m_ActionBar = null;
    EditText mSubjectEditText = null;
    ContactsAutocompleteView m_ToEditText = null;
    ContactsAutocompleteView m_CCEditText = null;
    ContactsAutocompleteView m_BCCEditText = null;
    private TextView m_FromEditText = null;
    ComposerEditText mMainMsgEditText = null;

    private ImageButton m_SwitchPriorityButton = null;

    private ListOfAttachmentsInComposerAdapter m_ListOfAttachmentsInComposerAdapter = null;

    private String m_strCurrentMessageIdForDb = null;//current etc draft id in db

    private Intent incomeIntent;
    private Account curAccount;

    private Intent m_LoginBeforeActionIntent = null;

    private final AccountEngine accountEngine = new AccountEngine();

    private String m_strAction = "";

    @RequiresApi(api = Build.VERSION_CODES.TIRAMISU)
    private void processActionSendMultipleIntent(Intent intentParam) {
        final int PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE_FOR_INTENT_SEND = 6;

        // A missing extra defaults to 401, so only an explicit 400 skips marking the app locker as
        // paused.
        if (getIntent().getIntExtra("EXTRA_REQUEST_CODE", 401) != 400) {
            AppLocker.setWasPaused(this, true);
        }
        Account account = mComposerScreenPresenter.getCurrentFromAccount();
        // Composing needs a From account; without one the screen closes.
        if (null == account) {
            this.finish();
            return;
        }

        Message msg = mComposerScreenPresenter.getCurrentMessage();
        if (null == msg)
            msg = new Message();
        // A reused presenter message always gets its sender fields overwritten with the current
        // account.
        msg.setFromEmail(account.getAccountEmail());
        msg.setMemberId(account.getMemberId());
        msg.setOriginalAccount(account.getAccountEmail());

        // Collects every To and CC address so that processBccMyselfSetting does not BCC the sender
        // when they are already a recipient.
        ArrayList<String> stringsList = new ArrayList<>();
        if (intentParam.hasExtra(Intent.EXTRA_EMAIL)) {
            String sEmails[] = intentParam.getStringArrayExtra(Intent.EXTRA_EMAIL);
            if (sEmails != null) {
                Collections.addAll(stringsList, sEmails);
            }

            ArrayList<ContactDisplayItem> contactsList = ComposeUtils.prepareToFieldProcessExternalIntent(this, stringsList, account);
            for (ContactDisplayItem contactDisplayItem : contactsList) {
                m_ToEditText.addObject(contactDisplayItem);
            }
        } else {
            if (intentParam.getData() != null) {
                String phone = intentParam.getData().getSchemeSpecificPart();
                if (!TextUtils.isEmpty(phone)) {
                    stringsList.add(phone);
                }
                ArrayList<String> contains = new ArrayList<>();
                contains.add(phone);
                ArrayList<ContactDisplayItem> contactsList = ComposeUtils.prepareToFieldProcessExternalIntent(this, contains, account);
                for (ContactDisplayItem contactDisplayItem : contactsList) {
                    m_ToEditText.addObject(contactDisplayItem);
                }
            }
        }

        if (intentParam.hasExtra(Intent.EXTRA_CC)) {
            String sEmails[] = intentParam.getStringArrayExtra(Intent.EXTRA_CC);
            // An empty CC array adds nothing.
            if (sEmails != null && sEmails.length > 0) {
                Collections.addAll(stringsList, sEmails);

                ArrayList<String> strings = new ArrayList<>();
                Collections.addAll(strings, sEmails);
                ArrayList<ContactDisplayItem> contactsList = ComposeUtils.prepareCcFieldProcessExternalIntent(this, strings, account);

                for (ContactDisplayItem contactDisplayItem : contactsList) {
                    m_CCEditText.addObject(contactDisplayItem);
                }
            }
        }

        if (intentParam.hasExtra(Intent.EXTRA_SUBJECT)) {
            msg.setSubject(intentParam.getStringExtra(Intent.EXTRA_SUBJECT));
        }

        if (intentParam.hasExtra(Intent.EXTRA_TEXT)) {
            msg.setBodyText(intentParam.getStringExtra(Intent.EXTRA_TEXT));
        }

        // This runs after EXTRA_TEXT, so the text of the first clip item replaces that body when
        // present.
        if (intentParam.getClipData() != null) {
            ClipData clip = intentParam.getClipData();
            if (clip.getItemCount() > 0) {
                ClipData.Item item = clip.getItemAt(0);
                CharSequence charSequence = item.getText();
                if (charSequence != null)
                    msg.setBodyText(charSequence.toString());
            }
        }

        if (intentParam.hasExtra(Intent.EXTRA_STREAM)) {
            // From API 33 the media-images permission is checked; older releases check
            // read-external-storage.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (ContextCompat.checkSelfPermission(ComposerActivity.this, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                    // If no rationale is due, the permission is requested and no attachments are
                    // added in this pass. The result comes back with request code 6.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_MEDIA_IMAGES)) {
                        requestPermissions(new String[]{Manifest.permission.READ_MEDIA_IMAGES}, PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE_FOR_INTENT_SEND);
                    } else {//denied permission
                        Utils.showToast(this, getResources().getString(R.string.activity_composer_open_attach_file_permission_denied), Toast.LENGTH_LONG);
                        finish();
                    }
                } else {//permission has been granted
                    try {
                        ArrayList<Uri> imageUris = (ArrayList<Uri>) intentParam.getExtras().get(Intent.EXTRA_STREAM);
                        mComposerScreenPresenter.addAttachments(filterSharedUris(imageUris));
                    } catch (Exception e) {
                        // an unreadable stream extra is ignored
                    }
                }
            } else {
                if (ContextCompat.checkSelfPermission(ComposerActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE_FOR_INTENT_SEND);
                    } else {//denied permission
                        Utils.showToast(this, getResources().getString(R.string.activity_composer_open_attach_file_permission_denied), Toast.LENGTH_LONG);
                        finish();
                    }
                } else {//permission has been granted
                    ArrayList<Uri> imageUris = (ArrayList<Uri>) intentParam.getExtras().get(Intent.EXTRA_STREAM);
                    mComposerScreenPresenter.addAttachments(filterSharedUris(imageUris));
                }
            }

        }

        processBccMyselfSetting(stringsList);
        mSubjectEditText.setText(msg.getSubject());
        if (null != msg.getBodyText())
            mRteController.setHtml(msg.getBodyText());

        // Focus moves to the body only when there are no attachments.
        if (!mComposerScreenPresenter.isHasAttachments())
            mMainMsgEditText.requestFocus();

        setTranslationToRTE();
        scrollToViewPosition(m_ToEditText, 800, true, true);
        // The message is stored last, after the subject, body and recipients have been applied to
        // the views.
        setCurrentMessage(msg);
    }

    /**
     * Returns null for a null list. Otherwise it returns a new list in the original order, without
     * the app's own private URIs. Null entries are kept, because isOwnPrivateUri returns false for
     * them.
     */
    private ArrayList<Uri> filterSharedUris(ArrayList<Uri> uris) {
        if (uris == null)
            return null;
        ArrayList<Uri> result = new ArrayList<>();
        for (Uri uri : uris) {
            if (!isOwnPrivateUri(uri))
                result.add(uri);
        }
        return result;
    }

    /**
     * Decides whether a shared URI points into this app's own storage so it can be dropped. A null
     * URI counts as not private. A file URI counts as private when its path resolves inside the
     * app data directory. A content URI counts as private when its provider belongs to this
     * package. Any other scheme counts as not private.
     */
    private boolean isOwnPrivateUri(Uri uri) {
        if (uri == null)
            return false;
        String scheme = uri.getScheme();
        if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            String path = uri.getPath();
            // A file URI without a path cannot be checked, so it is treated as private and
            // excluded.
            if (path == null)
                return true;
            try {
                // Both sides are canonicalised, so ".." segments and symbolic links resolve before
                // comparing. For example, "/x/../data/data/pkg/f" is matched against
                // "/data/data/pkg".
                String canonical = new File(path).getCanonicalPath();
                String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
                // The separator suffix stops a sibling directory from matching as a prefix. With a
                // data directory of "/data/data/pkg", "/data/data/pkg2/f" is not inside it, but
                // "/data/data/pkg/f" is.
                return canonical.equals(dataDir) || canonical.startsWith(dataDir + File.separator);
            } catch (IOException e) {
                // If the path cannot be resolved, the URI is excluded rather than kept.
                return true;
            }
        }
        if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            String authority = uri.getAuthority();
            if (authority == null)
                return true;
            // If no provider is found for the authority, the URI is kept.
            ProviderInfo info = getPackageManager().resolveContentProvider(authority, 0);
            return info != null && getPackageName().equals(info.packageName);
        }
        return false;
    }

    private void processActionViewIntent(Intent intentParam) {

        Account account = mComposerScreenPresenter.getCurrentFromAccount();
        if (null == account) {
            this.finish();
            return;
        }

        Message msg = mComposerScreenPresenter.getCurrentMessage();
        if (null == msg)
            msg = new Message();
        msg.setFromEmail(account.getAccountEmail());
        msg.setMemberId(account.getMemberId());
        msg.setOriginalAccount(account.getAccountEmail());

        ArrayList<String> emailsList = new ArrayList<>();
        Uri uriData = intentParam.getData();
        if (uriData != null) {
            String schemeData = uriData.getSchemeSpecificPart();
            if (schemeData != null) {
                if (schemeData.contains("subject=")) {
                    int index = schemeData.indexOf("subject=") + 8;
                    // Only "&body=" ends the subject; any other parameter after it stays in the
                    // subject text.
                    int andIndex = schemeData.indexOf("&body=", index);
                    String subjectNew = schemeData.substring(index, andIndex == -1 ? schemeData.length() : andIndex);
                    msg.setSubject(subjectNew);
                }

                if (schemeData.contains("&body=")) {
                    int index = schemeData.indexOf("&body=") + 6;
                    // The body is everything after "&body=", up to the end of the string.
                    String bodyNew = schemeData.substring(index);
                    msg.setBodyText(bodyNew);
                }

                if (MailTo.isMailTo(uriData.toString())) {
                    MailTo mailto = MailTo.parse(uriData.toString());
                    if (mailto.getTo() != null) {
                        msg.setToEmail(mailto.getTo());
                    }
                }
                // Recipients come from the message's To field. Mailto parsing above may have just
                // set it, or it may still hold its previous value.
                emailsList = ComposeUtils.convertToArrayOfRecipients(msg.getToEmail());

                ArrayList<ContactDisplayItem> toContacts = ComposeUtils.prepareToFieldOpenDraft(this, account, emailsList);
                fillToFieldFromOpenedDraft(toContacts);

                mSubjectEditText.setText(msg.getSubject());

                mRteController.setHtml(msg.getBodyHTML());
                setTranslationToRTE();

                setCurrentMessage(msg);
            }
        }

        // Runs even when the intent has no data. In that case the list is empty and the message is
        // left untouched.
        processBccMyselfSetting(emailsList);
        scrollToViewPosition(m_ToEditText, 600, true, true);
    }


    /**
     * Puts the From address into BCC when the "BCC myself" setting is on. It is skipped if the
     * address is already in the given list. A null list always adds it. The current From account
     * must be non-null here.
     */
    private void processBccMyselfSetting(ArrayList<String> emailsListParam) {
        if (M2WUserSettingsWrapper.getIsBbcMyself(this)) {
            Account account = mComposerScreenPresenter.getCurrentFromAccount();
            String from = account.getAccountEmail();

            if (emailsListParam == null || (!emailsListParam.contains(from))) {
                ContactDisplayItem contactDisplayItem = new ContactDisplayItem(true);

                contactDisplayItem.setEmail(from);
                // The display name is "first last" unless a non-empty local name is set, which
                // takes precedence.
                String fromPrefix = account.getFirstName() + " " + account.getLastName();
                if (account.getLocalName() != null && !account.getLocalName().isEmpty())
                    fromPrefix = account.getLocalName();
                String firstLetters = Utils.getLettersForAvatar(fromPrefix, "");

                contactDisplayItem.setCompoundName(fromPrefix);
                contactDisplayItem.setAvatarLetters(firstLetters);
                m_BCCEditText.addObject(contactDisplayItem);
            }
        }
    }

    /**
     * Routes the launching intent to the matching setup path. Without an account it starts login
     * and stops.
     */
    private void processIncomeIntent() {
        if (null == curAccount) {
            startLoginBeforeCompose();
            return;
        }

        // After a login, the intent saved before login is replayed in place of the current one.
        if (null != m_LoginBeforeActionIntent) {
            incomeIntent = m_LoginBeforeActionIntent;
        }

        m_strAction = incomeIntent.getAction();

        // In all-accounts mode a concrete sender is needed, so the oldest account is used as From.
        if (curAccount.isAllAccountMode()) {
            if (curAccount.isAllAccountMode()) {
                curAccount = accountEngine.getOldestAccount();
                mComposerScreenPresenter.setCurrentFromAccount(curAccount);
            }
        }

        if (null != curAccount)
            m_FromEditText.setText(curAccount.getAccountEmail());

        // A null action means a blank compose. It must return here, because the switch below would
        // throw on a null string.
        if (null == m_strAction) {
            Log.d("processActionSendIntent", "m_strAction == null ");
            setCurrentMessage(new Message());
            if (M2WUserSettingsWrapper.getIsAlwaysRequestReadReceipt(this))
                mComposerScreenPresenter.getCurrentMessage().setIsRequestReceipt(true);
            if (M2WUserSettingsWrapper.getIsAlwaysRequestDeliveryReceipt(this) == true)
                mComposerScreenPresenter.getCurrentMessage().setIsRequestDeliveryReceipt(true);

            // Contact-us mode skips both the To focus and the BCC-myself token.
            if (!mComposerScreenPresenter.isContactUsMode()) {
                // Focus and keyboard are delayed 250 ms and posted to the To field's queue.
                m_ToEditText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        m_ToEditText.requestFocus();
                        showKeyboard(m_ToEditText);
                    }
                }, 250);
                // A blank message has no recipients yet, so the sender is added to BCC without the
                // duplicate check.
                if (M2WUserSettingsWrapper.getIsBbcMyself(this)) {
                    Account account = mComposerScreenPresenter.getCurrentFromAccount();
                    String from = account.getAccountEmail();

                    ContactDisplayItem contactDisplayItem = new ContactDisplayItem(true);

                    contactDisplayItem.setEmail(from);
                    String fromPrefix = account.getFirstName() + " " + account.getLastName();
                    if (account.getLocalName() != null && !account.getLocalName().isEmpty())
                        fromPrefix = account.getLocalName();
                    String firstLetters = com.norlatra.ToolsAndConstants.Utils.getLettersForAvatar(fromPrefix, from);

                    contactDisplayItem.setCompoundName(fromPrefix);
                    contactDisplayItem.setAvatarLetters(firstLetters);

                    m_BCCEditText.addObject(contactDisplayItem);
                }
            }
            return;
        }

        if (incomeIntent.hasExtra("EXTRA_KEY_TITLE")) {
            String title = incomeIntent.getStringExtra("EXTRA_KEY_TITLE");
            m_ActionBar.setTitle(title);
        }

        if (incomeIntent.hasExtra("EXTRA_KEY_MESSAGE_QR_TEXT")) {
            String messageText = incomeIntent.getStringExtra("EXTRA_KEY_MESSAGE_QR_TEXT");
            mMainMsgEditText.setText(messageText);
        }

        if (incomeIntent.hasExtra("EXTRA_KEY_LIST_ATTACH")) {
            ArrayList<String> ids = incomeIntent.getStringArrayListExtra("EXTRA_KEY_LIST_ATTACH");
            for (String id : ids) {
                // Each id must parse as a long, or Long.valueOf throws. Ids with no stored
                // attachment are skipped.
                Attachment attachment = (new AttachmentEngine(this)).getByLocalId(this, Long.valueOf(id));
                if (attachment != null) {
                    addAttachment(attachment);
                }
            }
        }

        // Must be set before init, which receives this flag.
        setIsSearchMessage(incomeIntent.getBooleanExtra("EXTRA_KEY_IS_SEARCH_MESSAGE", false));

        mComposerScreenPresenter.init(getIsSearchMessage());

        String strOriginalMessageId = incomeIntent.getStringExtra("EXTRA_KEY_MESSAGE_ID");
        // -1 stands for a missing member id.
        long nMemberId = incomeIntent.getLongExtra("EXTRA_KEY_MEMBER_ID", -1L);
        boolean bIsFromGCM = incomeIntent.getBooleanExtra("EXTRA_KEY_FROM_GCM", false);
        switch (m_strAction) {
            case "EXTRA_ACTION_TYPE_FORWARD":
                processActionForwardIntent(incomeIntent);
                // Forward, reply and reply-all apply the read-receipt setting after the message is
                // loaded.
                mComposerScreenPresenter.setRequestReceipt();

                break;
            case Intent.ACTION_SEND:
            case Intent.ACTION_SENDTO:
                processActionSendIntent(incomeIntent);
                break;
            case Intent.ACTION_VIEW:
                processActionViewIntent(incomeIntent);
                break;
            case "EXTRA_ACTION_TYPE_OPEN_DRAFTS":
                processActionOpenDraftIntent(incomeIntent);
                break;
            case "EXTRA_ACTION_TYPE_REPLY_ALL":
                mComposerScreenPresenter.getReplyAllMessage(strOriginalMessageId, nMemberId, bIsFromGCM);
                mComposerScreenPresenter.setRequestReceipt();

                break;
            case Intent.ACTION_SEND_MULTIPLE:
                processActionSendMultipleIntent(incomeIntent);
                break;
            case "EXTRA_ACTION_TYPE_REPLY":
                mComposerScreenPresenter.getReplyMessage(strOriginalMessageId, nMemberId, bIsFromGCM);
                mComposerScreenPresenter.setRequestReceipt();
                break;
            default:
                // An unrecognised action only gets the BCC-myself token, with no duplicate check.
                processBccMyselfSetting(null);
                break;
        }
    }

    /**
     * @param savedData SaveData
     */
    private synchronized void processSavedData(ComposerActivity.SaveData savedData) {
        initActivity();
        if (false == mComposerScreenPresenter.isContactUsMode()) {
            mComposerScreenPresenter.searchContacts();
        }

        setCurrentMessage(savedData.curMsg);
        setRepliedOrForwardedMessage(savedData.origMsg);
        mComposerScreenPresenter.setCurrentFromAccount(savedData.account);
        setCurrentFromAlias(savedData.alias);

        // Original attachments are inserted before newly attached files, so the adapter lists them
        // in that order.
        if (null != savedData.arrOrigAttachIDs) {
            mComposerScreenPresenter.addOriginAttachments(savedData.arrOrigAttachIDs);
            for (Attachment attachment : savedData.arrOrigAttachIDs) {
                m_ListOfAttachmentsInComposerAdapter.insertItem(attachment);
            }
        }
        if (null != savedData.arrAttachedFiles) {
            mComposerScreenPresenter.addAttachmentFiles(savedData.arrAttachedFiles);

            for (Attachment attachment : savedData.arrAttachedFiles) {
                m_ListOfAttachmentsInComposerAdapter.insertItem(attachment);
            }
        }

        if (null != savedData.arrToRecipients) {
            // Fields are cleared at once, but tokens are re-added in posted runnables on the
            // view's message queue. The saved lists are read when those runnables run.
            m_ToEditText.clear();

            m_ToEditText.post(new Runnable() {
                @Override
                public void run() {
                    for (ContactDisplayItem displayItem : savedData.arrToRecipients)
                        m_ToEditText.addObject(displayItem);
                }
            });
        }
        if (null != savedData.arrCcRecipients) {
            m_CCEditText.clear();

            m_CCEditText.post(new Runnable() {
                @Override
                public void run() {
                    for (ContactDisplayItem displayItem : savedData.arrCcRecipients)
                        m_CCEditText.addObject(displayItem);
                }
            });
        }

        if (null != savedData.arrBccRecipients) {
            m_BCCEditText.clear();

            m_BCCEditText.post(new Runnable() {
                @Override
                public void run() {
                    for (ContactDisplayItem displayItem : savedData.arrBccRecipients)
                        m_BCCEditText.addObject(displayItem);
                }
            });
        }

        m_strCurrentMessageIdForDb = savedData.strCurMsgIdForDb;
        mComposerScreenPresenter.stIsNoShowedLog(true);

        setPriorityStatus(savedData.nCurPriorityStatus);
        // A priority of 1 shows the normal mark; every other value shows the high mark.
        if (getPriorityStatus() == 1L) {
            m_SwitchPriorityButton.setImageResource(R.drawable.composer_normal_priority_mark);
        } else {
            m_SwitchPriorityButton.setImageResource(R.drawable.composer_high_priority_mark);
        }
    }
}
