/*
 * Runs the mail compose screen. It reads the launching intent (blank message, reply, reply-all,
 * forward, opened draft, share, or a mailto view) and fills the From, To, CC, BCC, subject, body
 * and attachment views. The message state lives in an IComposerScreenPresenter that holds the
 * current message, the sender account and the attachment lists. Sending builds a Message from the
 * views, queues a CancelableSendOperation with an undo delay and finishes with a result intent.
 * Back, the overflow menu and two timers save drafts instead, and SaveData carries the form across
 * configuration changes. Views must be found before the intent is processed, and without an
 * account a login screen runs first and setup resumes in onActivityResult.
 */
package com.norlatra.Activities;
import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SyncStatusObserver;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import com.norlatra.Adapters.ListOfAttachmentsInComposerAdapter;
import com.norlatra.Adapters.ListOfContactSuggestionsAdapter;
import com.norlatra.CustomViews.ContactsAutocompleteView;
import com.norlatra.CustomViews.CustomActionBar;
import com.norlatra.CustomViews.CustomRTEActionsView;
import com.norlatra.CustomViews.CustomScrollView;
import com.norlatra.CustomViews.ProgressWheel;
import com.norlatra.CustomViews.TokenCompleteTextView;
import com.norlatra.Dialogs.ColorPickerDialog;
import com.norlatra.Dialogs.M2WDriveSelectAttachmentsDialog;
import com.norlatra.Dialogs.SelectableAlertEmpty;
import com.norlatra.Listeners.IAttachmentItemListener;
import com.norlatra.Listeners.KeyboardListener;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.Attachment;
import com.norlatra.Model.EmailAlias;
import com.norlatra.Model.Message;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.AutoCompleteTextWatcher;
import com.norlatra.Wrappers.NetworkWrappers.BasicsNetworkWrapper;
import com.norlatra.asynctasks.DiscardDraftAsyncTask;
import com.norlatra.asynctasks.LoadDraftAsyncTask;
import com.norlatra.asynctasks.RemoveOldDraftAsyncTask;
import com.norlatra.callback.IComposerActivityCallBack;
import com.norlatra.callback.contacts_autocomplete_view.ITokenCompleteCallback;
import com.norlatra.controller.AttachmentController;
import com.norlatra.controller.EmojiconsPopupController;
import com.norlatra.controller.rte.IRteController;
import com.norlatra.mvp.composer_screen.ComposerScreenModel;
import com.norlatra.mvp.composer_screen.ComposerScreenPresenter;
import com.norlatra.mvp.composer_screen.IComposerScreenPresenter;
import com.norlatra.mvp.composer_screen.IComposerScreenView;
import com.norlatra.usercase.LoadMessageUseCase;
import com.norlatra.utils.AttachmentUtils;
import com.norlatra.widget.ComposerEditText;
import com.syrenex.HTML;
import com.newrelic.agent.android.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import jp.wasabeef.richeditor.GetRTLStatus;
import android.app.Activity;
import android.text.TextUtils;
import androidx.core.view.ViewCompat;
import com.norlatra.Listeners.BaseViewPropertyAnimatorListener;
import com.norlatra.Model.AppDataEngine.AttachmentEngine;
import com.norlatra.Model.AppDataEngine.MailboxEngine;
import com.norlatra.Model.AppDataEngine.MessageEngine;
import com.norlatra.Model.DisplayModel.ContactDisplayItem;
import com.norlatra.Model.Folder;
import com.norlatra.ToolsAndConstants.ComposeUtils;
import com.norlatra.ToolsAndConstants.UserAppSettings;
import com.norlatra.ToolsAndConstants.Utils;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;
import com.norlatra.sendmessage.CancelableSendOperation;
import com.norlatra.utils.Log;
import com.norlatra.utils.MessagesUtils;
import android.accounts.AccountManager;
import android.annotation.TargetApi;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.norlatra.Adapters.WrapContentLinearLayoutManager;
import com.norlatra.CustomViews.AttachmentsListDividerItemDecoration;
import com.norlatra.ItemAnimation.WithoutItemChangesAnimator;
import java.util.Arrays;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.widget.AdapterView;
import android.widget.CheckBox;
import androidx.appcompat.app.AlertDialog;
import app.callbacks.ComposerOptionClickListener;
import app.callbacks.ComposerRunnable;
import app.callbacks.SelectionClickListener;
import com.norlatra.Listeners.DisableRteActionViewListener;
import com.norlatra.Listeners.RteAppearActionsViewListener;
import com.norlatra.MenuData.MenuItem;
import com.norlatra.ToolsAndConstants.StorageUtils;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WAppSettingWrapper;
import android.content.ClipData;
import app.callbacks.ItemClickRouter;
import com.norlatra.Model.Signature;
import com.norlatra.ToolsAndConstants.AppLocker;
import com.norlatra.ToolsAndConstants.HTMLUtils;
import com.norlatra.Wrappers.DBWrappers.EmailAliasDBWrapper;
import java.util.Collections;
import android.content.ContentResolver;
import android.content.pm.ProviderInfo;
import android.net.MailTo;
import androidx.annotation.RequiresApi;
import java.io.File;
import java.io.IOException;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import app.callbacks.ComposerTouchListener;
import com.norlatra.Wrappers.DBWrappers.MessageDBWrapper;
import android.animation.ValueAnimator;
import android.text.util.Linkify;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import com.norlatra.Adapters.ComposerFromFieldAdapter;
import com.norlatra.Dialogs.CommonListSingleChoiceDialog;
import com.norlatra.Listeners.OnAllItemClickListener;
import com.norlatra.Model.DisplayModel.CommonListItem;
import com.norlatra.Model.DisplayModel.ComposerFromFieldItem;
import com.norlatra.controller.rte.EditTextRteController;
import com.norlatra.utils.AnimatorUtils;
import com.norlatra.utils.KeyboardUtils;
import java.util.HashSet;
import android.content.ClipboardManager;
import android.util.SparseBooleanArray;
import com.norlatra.Adapters.DialogRecipientAdapter;
import com.norlatra.Model.M2WDriveAttachmentDialogModel;
import android.view.WindowManager;
import com.norlatra.ToolsAndConstants.TypefaceHelper;
import com.norlatra.Wrappers.DBWrappers.BaseMessageDBWrapper;
import com.norlatra.Wrappers.DBWrappers.SearchMessageDBWrapper;
import android.content.res.Configuration;
import app.callbacks.AccountItemClickListener;
import app.callbacks.ComposerDialogClickListener;
import com.norlatra.errors.MessageDoesNotExistsException;
import com.norlatra.errors.NoAccountException;
import com.norlatra.errors.NoInternetException;
import com.norlatra.errors.NotFoundMessageException;
import rx.Subscriber;
import android.content.ActivityNotFoundException;
import android.content.IntentFilter;
import app.callbacks.ComposerViewRunnable;
import com.norlatra.Listeners.RTEActionsViewListener;
import com.norlatra.Listeners.RTEGoneActionsViewListener;
import com.norlatra.Services.AttachmentDownloaderService;
import com.norlatra.Services.AttachmentUploaderService;
import com.norlatra.Services.BackgroundOperation;
import java.util.TimerTask;
import app.callbacks.DialogCancelListener;
import app.callbacks.MultiCallback;
import app.callbacks.MultiplexedCallback;
import com.norlatra.Dialogs.ListSingleChoiceDialog;
import com.norlatra.Dialogs.MoveToDialog;
import com.norlatra.Model.PreProcessedAttachment;
import com.norlatra.errors.NotEnoughStorageException;
import com.norlatra.utils.ToastUtils;

@Instrumented
public class ComposerActivity extends BasicsActivity implements M2WDriveSelectAttachmentsDialog.IM2WDriveSelectAttachmentsDialogCallback, View.OnClickListener, CustomActionBar.OnActionBarEventListener, TokenCompleteTextView.TokenListener, CompoundButton.OnCheckedChangeListener, GetRTLStatus, IComposerActivityCallBack, ITokenCompleteCallback, IComposerScreenView, AttachmentController.IAttachmentControllerCallback, EmojiconsPopupController.IChangeIconCallback, KeyboardListener.IKeyboardCallback, SelectableAlertEmpty.ICallback, View.OnFocusChangeListener {

    private static final String TAG = "ComposerActivity";
    /**
     * Filled from string resources in onCreate. When the auto-detect setting is on, a send whose
     * lowercased plain text contains any of these words, while the presenter reports no
     * attachments, shows a confirmation alert instead of sending.
     */
    private String[] ARRAY_LIST_WORDS_ATTACHED_WARNING;
    /**
     * Filled from string resources in onCreate. autoDetectHighUrgency looks for each of these as a
     * whole word in the lowercased subject and switches priority to 2 on any match.
     */
    private String[] ARRAY_LIST_WORDS_HIGH_URGENCY;
    /**
     * Snapshot of body, optional signature and original text made by generateCurrentEditableText.
     * saveDraft hands this field to the presenter, so every save path refreshes it just before
     * calling saveDraft.
     */
    private Editable currentEditableTextFromComposer;
    /**
     * Launching intent, read by processIncomeIntent. Without an account it is kept here and moved
     * into m_LoginBeforeActionIntent so the same request can continue after login.
     */
    private Intent incomeIntent;
    /**
     * The uri attached to the send intent, kept so the file can be attached once the storage
     * permission is granted.
     */
    private Uri mCurSendToAttachUri;
    /**
     * Action under the quoted original. A tap marks the original as ignored and hides the quoted
     * block together with its actions.
     */
    private TextView mDeleteOrigin;
    /**
     * Action under the quoted original. A tap copies the quoted text into the editable original
     * field through editOriginalMessage and hides the quoted block.
     */
    private TextView mEditOrigin;
    /**
     * Emoji panel bound to the body, signature, original and subject fields. Focus changes and
     * keyboard callbacks hide it or swap the action-bar switcher icon.
     */
    private EmojiconsPopupController mEmojiconsPopupController;
    /**
     * The original message web view in reply forward
     */
    private WebView mOriginMessageView;
    /**
     * Rich text controller over the body, signature and original fields. setupRTE builds a new
     * one, including on every configuration change, so code must read this field each time instead
     * of keeping its own copy.
     */
    IRteController mRteController;
    /**
     * Confirm-before-send dialog. dismissShowedDialogFragment closes any earlier one before a new
     * one is shown, so at most one of these is open.
     */
    private DialogFragment mShowedDialogFragment;
    private CustomScrollView m_ScrollView = null;                //ScrollView (contains m_MainContainerLinearLayout)
	private CustomActionBar m_ActionBar = null;                //Action bar
    EditText mSubjectEditText = null;                //Subject EditText
    ContactsAutocompleteView m_ToEditText = null;                //TO EditText
    private TextView m_CounterToEditText = null;                //Recipients counter for TO
    ContactsAutocompleteView m_CCEditText = null;                //CC EditText
    private TextView m_CounterCCEditText = null;                //Recipients counter for CC
    ContactsAutocompleteView m_BCCEditText = null;                //BCC EditText
    private TextView m_CounterBCCEditText = null;                //Recipients counter for BCC
	private TextView m_FromEditText = null;                          //FROM EditText
    ComposerEditText mMainMsgEditText = null;                          //Message body EditText
	private ComposerEditText mEditSignatureText = null;		        //Signature body EditText
    private ComposerEditText mOriginalMsgEditText = null; //Message original source EditText
	private CustomRTEActionsView m_CustomRTEActionsView = null;             //Custom RTE actions view
	private LinearLayout m_MainContainerLinearLayout = null;                //Main container inside the scroll view
	private LinearLayout m_FromInputContainerLinearLayout = null;            //Header input containers
	private LinearLayout m_ToInputContainerLinearLayout = null;
	// CC and BCC input fields containers.
	private LinearLayout m_CcInputContainerLinearLayout = null;
	private LinearLayout m_BccInputContainerLinearLayout = null;
	private LinearLayout m_SubjectInputContainerLinearLayout = null;
	// Show or hide the header button (To, Cc, Bcc)
	private ImageButton m_ShowHideHeaderButton = null;                      //Show/hide header button
    private RelativeLayout mOriginActionRelativeLayout;
	/**
	 * Toggles m_nCurrentPriorityStatus between 1 and 2 on tap; its icon is kept in step by
	 * setPriorityStatus.
	 */
	private ImageButton m_SwitchPriorityButton = null;                      //Switch message priority action
	private FrameLayout m_FrameLayoutProgressContainer = null;               //Frame container for the progress
	private LinearLayout m_rootLinearLayout = null;
	private AutoCompleteTextWatcher m_AutoCompleteTextWatcherTO = null;          //AutoCompleteTextWatcher for To
	private AutoCompleteTextWatcher m_AutoCompleteTextWatcherCC = null;          //AutoCompleteTextWatcher for Cc
	private AutoCompleteTextWatcher m_AutoCompleteTextWatcherBCC = null;         //AutoCompleteTextWatcher for Bcc
	private ListOfContactSuggestionsAdapter m_AdapterTO = null;                      //Recipient auto complete adapter
    private ListOfContactSuggestionsAdapter m_AdapterCC = null;
    private ListOfContactSuggestionsAdapter m_AdapterBCC = null;
	private LinearLayout m_AttachmentsContainerLinearLayout = null;                 //Container for list of attachments
    private LinearLayout m_AttachmentsTitleContainerLinearLayout = null;
	private ImageButton m_ShowAllAttachmentsButton = null;                          //Show all attachments button
	private TextView m_AttachmentsTitleTextView = null;                             //Attachments total size title
	private RecyclerView m_AttachmentsListRecyclerView = null;                    //Recyclerview list of attachments attached to this message
	private FrameLayout m_ViewAttachmentsListComposerActivityFrameLayout = null;    //View attachments container
	private ListOfAttachmentsInComposerAdapter m_ListOfAttachmentsInComposerAdapter = null;    //List of attachments recyclerview adapter
	private ProgressWheel m_UpdateAttachmentsProgress = null;                       //Update attachments progress
	private Message m_RepliedOrForwardedMessage = null;                             //Message being replied to or forwarded
    private Thread m_SyncContactsAsync = null;                                      //Thread for syncing contacts
	/**
	 * Draft save timer. onResume schedules a save every 30 s and onStop a single save 500 ms
	 * later. Sending, discarding, saving and leaving through Back cancel it, so no timed save runs
	 * after the message has left the screen.
	 */
	private Timer m_MessageSaveTimer = null;                                        //Timer for message saving
	private final BroadcastReceiver m_receiverMsg = null;
	/**
	 * Priority sent with the message: 1 shows the normal-priority icon, 2 the high-priority icon
	 * (see setPriorityStatus). It starts at 1.
	 */
	private long m_nCurrentPriorityStatus = 1;
	private String m_strCurrentMessageIdForDb = null;                               //The message id of the current edit (message draft)
	/**
	 * Set by saveDraft and cleared by draftSaved. If onResume finds it still set, the save was
	 * interrupted, and saveDraft is called again.
	 */
	private boolean m_bIsSavedDraft = false;
	/**
	 * Result code returned with m_ResultIntent. It stays RESULT_CANCELED unless a send made from a
	 * reply or forward switches it to RESULT_OK.
	 */
	private int m_nResultCode = RESULT_CANCELED;                                    //The result code of compose activity
	/**
	 * Count of To tokens hidden by collapsing, as reported through updateCountHiddenSpans. When CC
	 * and BCC are collapsed, it is added to their token counts for the To badge.
	 */
	private int m_CountHidenSpansTo = 0;                                              //Hidden spans TO EditText
	private int m_CountHidenSpansCC = 0;                                              //Hidden spans CC EditText
	private int m_CountHidenSpansBCC = 0;                                             //Hidden spans BCC EditText
	private Intent m_ResultIntent = new Intent();                                   //Result intent returned by the composer
	private Intent m_LoginBeforeActionIntent = null;                                //Intent to continue with after logging in before composing
	/**
	 * Full height of the attachments list, measured on its first collapse; -1 until then.
	 * Expanding animates from 0 up to this value.
	 */
	private int m_nTargetHeight = -1;
	/**
	 * True when the message comes from search results. It selects SearchMessageDBWrapper in
	 * getCurrentDBWrapper and is passed to the presenter and the reply loader.
	 */
	private boolean m_bIsInSearchMessage = false;
	private final Thread m_LoadAttachments = null;



	/**
	 * The action bar's up arrow behaves exactly like the system Back key, save-or-discard prompt
	 * included.
	 */
	private final View.OnClickListener m_OnUpButtonClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			ComposerActivity.this.onBackPressed();
		}
	};

	private String m_strOriginAccountEmail = "";        //Account email of the origin message
	/**
	 * Sender address when a draft was opened or when the sender was first changed. Back compares
	 * the current sender with it, and fills it with the current sender when it is still empty.
	 */
	private String m_strBaseFromEmail = "";
	/**
	 * The String of base Email subject
	 */
	private String m_strBaseSubject = "";
	/**
	 * Plain body text as it was when the screen opened. Back treats a trimmed body equal to it as
	 * unedited.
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
	private ProgressWheel m_AttachmentProgressProgressBar = null;              //The attachment progressbar to show the progress bar
	private EmailAlias m_SelectedFromEmailAlias = null;                         //Selected sender alias
	/**
	 * Message id of the draft opened from the drafts folder.
	 */
	private String m_strDraftsId = null;
	/**
	 * Subject text just before the latest change. The subject watcher compares with it to tell a
	 * real edit from a no-op update.
	 */
	private String mOldText="";

	/**
	 * Set once the user taps the priority button. From then on autoDetectHighUrgency returns at
	 * once, so manual priority is never overridden.
	 */
	private boolean m_bIsManualChangeStatus = false;
	/**
	 * Whether the CC and BCC rows are expanded. When false, the CC and BCC token counts are folded
	 * into the To badge.
	 */
	private boolean m_bIsFullHeaderShown = false;
	/**
	 * Subject choice of the last sendMessage call, kept so alertEmptyPositiveButton can resume
	 * sending with the same choice.
	 */
	private boolean m_bIsSendWithoutSubject = false;
	/**
	 * Token last tapped in a recipient field; the recipient menu actions act on it.
	 */
	private Object currentRecepient = null;
	/**
	 * Intent action. A null action means a blank new message; replies and forwards also skip the
	 * early signature load in initActivity.
	 */
	private String m_strAction = "";
	/**
	 * Field that owned the last tapped token: "TOComposer", "CCComposer" or "BCCComposer". The
	 * recipient menu uses it to decide which field loses the token.
	 */
	private String mClickedRecipientField = "";

	/**
	 * Shows the container only when the presenter reports attachments, appends the items, scrolls
	 * to the end and refreshes the size title. Unlike the single-item version, this one never
	 * shows the size alert.
	 */
	@Override
	public void insertToAdapter(ArrayList<Attachment> attachments) {
		if(mComposerScreenPresenter.isHasAttachments()){
			m_AttachmentsContainerLinearLayout.setVisibility(View.VISIBLE);
		}
		m_ListOfAttachmentsInComposerAdapter.insertItem(attachments);
		m_AttachmentsListRecyclerView.smoothScrollToPosition(m_ListOfAttachmentsInComposerAdapter.getItemCount());
		updateAttachmentsTitle();
	}
	/**
	 * Account lookups. Its current account decides in onCreate whether a login has to run before
	 * composing.
	 */
	private final AccountEngine accountEngine = new AccountEngine();
	/**
	 * Current account, replaced by the oldest account when the app is in all-accounts mode (see
	 * getDataFromIntent and processIncomeIntent).
	 */
	private Account curAccount;
	/**************************
	 * MVP Components
	 ***************************/
	IComposerScreenPresenter mComposerScreenPresenter;
    /**
     * Order: layout, intent data, presenter, word lists, then the account check. Views are only
     * set up when an account exists. The contacts permission check then decides whether setup
     * finishes here or in onRequestPermissionsResult with request code 0.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // An inflation failure is swallowed here; every later findViewById call depends on this
        // layout.
        try {
            setContentView(R.layout.activity_composer);
        } catch (Exception e) {

        }
        // Must run before the presenter is built, so that m_strAction and incomeIntent are already
        // set when initActivity and processIncomeIntent read them.
        getDataFromIntent();
        mComposerScreenPresenter = new ComposerScreenPresenter(this, new ComposerScreenModel(),this);
        ARRAY_LIST_WORDS_ATTACHED_WARNING = new String[]{
                getString(R.string.detect_attachment_attached),
                getString(R.string.detect_attachment_attaching),
                getString(R.string.detect_attachment_attachment),
                getString(R.string.detect_attachment_enclosed)};


        ARRAY_LIST_WORDS_HIGH_URGENCY = new String[]{
                getString(R.string.detect_high_urgency_urgent),
                getString(R.string.detect_high_urgency_critical),
                getString(R.string.detect_high_urgency_imperative),
                getString(R.string.detect_high_urgency_important),
                getString(R.string.detect_high_urgency_time_sensitive),
                getString(R.string.detect_high_urgency_high_priority),
                getString(R.string.detect_high_urgency_top_priority),
                getString(R.string.detect_high_urgency_crucial),
                getString(R.string.detect_high_urgency_serious),
                getString(R.string.detect_high_urgency_warning),
                getString(R.string.detect_high_urgency_hazardous),
                getString(R.string.detect_high_urgency_emergency),
                getString(R.string.detect_high_urgency_significant)
        };




        curAccount = accountEngine.getCurrentAccount();
		// Without a current account, the private onCreate() starts the login and keeps the
		// intent to continue with; the screen is set up when the login result (800) comes back.
		if(curAccount == null){
			incomeIntent = getIntent();
			onCreate();
			return;
		}

        ColorPickerDialog.resetColors(ComposerActivity.this);

        // Must come before initActivity, which reads the contact-us flag to lay out the To field
        // and the Send button.
        mComposerScreenPresenter.checkIsContactUsMode(getIntent());
        initActivity();

        // With the write permission granted, or a rationale due, setup continues at once.
        // Otherwise both contact permissions are requested, and code 0 in
        // onRequestPermissionsResult calls the private onCreate and setListeners whatever the
        // answer.
        int writeContactsPermission =
                ContextCompat.checkSelfPermission(ComposerActivity.this, Manifest.permission.WRITE_CONTACTS);
        if (writeContactsPermission != PackageManager.PERMISSION_GRANTED) {
            String permissionRationale = Manifest.permission.READ_CONTACTS;
            if (!ActivityCompat.shouldShowRequestPermissionRationale(ComposerActivity.this, permissionRationale)) {
                String [] permissions = new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS};

                requestPermissions(permissions, 0);
            }
            else {
                onCreate();
                setListeners();
            }
        }
        else {
            onCreate();
            setListeners();
        }
    }

	/**
	 * Publishes a result telling the caller that the new draft is gone, without finishing.
	 * m_ResultIntent is recreated if it has been cleared.
	 */
	@Override
	public void removeOldDraft() {
		if (m_ResultIntent == null) {
			m_ResultIntent = new Intent();
		}
		m_ResultIntent.putExtra("EXTRA_KEY_NEW_DRAFT_IS_DEL", true);
		setResult(m_nResultCode, m_ResultIntent);
	}
	private RemoveOldDraftAsyncTask mRemoveOldDraftAsyncTask;

	/**
	 * Cancels any running removal first, so at most one removal task is bound to this activity,
	 * then starts one for the given id and the current message.
	 */
	public void removeOldDraft(String oldDraftId) {
		cancelRemoveOldDraft();

		mRemoveOldDraftAsyncTask = new RemoveOldDraftAsyncTask(oldDraftId, mComposerScreenPresenter.getCurrentMessage());

		mRemoveOldDraftAsyncTask .bind(this);
		mRemoveOldDraftAsyncTask.execute();
	}

	private LoadMessageUseCase mLoadMessageUseCase;
	/*****************************************
	 * Async Tasks
	 * ******************************************/
	private LoadDraftAsyncTask mLoadDraftAsyncTask;
	private DiscardDraftAsyncTask mDiscardDraftAsyncTask;

	@Override
	public void showToast(int stringIdRes) {
		showToast(getResources().getString(stringIdRes), Toast.LENGTH_SHORT);
	}

	@Override
	public void updateAttachmentsTitle(SpannableStringBuilder attachmentsTitle) {
		m_AttachmentsTitleTextView.setText(attachmentsTitle);
	}

	/**
	 * Builds the title from the presenter's total size and attachment count, so it has to run
	 * after the presenter's lists change.
	 */
	private synchronized void updateAttachmentsTitle()
	{
		m_AttachmentsTitleTextView.setText(AttachmentUtils.prepareAttachmentTitle(mComposerScreenPresenter.getTotalAttachmentsSize(), mComposerScreenPresenter.getAttachmentsCount()));
	}

    @Override
    public void showToast(String strDisplayMessage, int length) {
        super.showToast(strDisplayMessage, length);
    }


    @Override
	public void showToast(String text) {
		showToast(text, Toast.LENGTH_SHORT);
	}

	@Override
	public void showToast(int stringIdRes, int length) {
		String msg = getString(stringIdRes);
		showToast(msg, Toast.LENGTH_LONG);
	}

	/**
	 * Same flow as the list version, except that it shows the size alert when isTotalSizeAttached
	 * reports false after the insert.
	 */
	@Override
	public void insertToAdapter(Attachment attachment) {
		if(mComposerScreenPresenter.isHasAttachments()){
			m_AttachmentsContainerLinearLayout.setVisibility(View.VISIBLE);
		}
		m_ListOfAttachmentsInComposerAdapter.insertItem(attachment);
		m_AttachmentsListRecyclerView.smoothScrollToPosition(m_ListOfAttachmentsInComposerAdapter.getItemCount());
		updateAttachmentsTitle();
		if(!mComposerScreenPresenter.isTotalSizeAttached()){
			showBigAttachmentSize();
		}
	}

	/**
	 * Three outcomes. State retained from a configuration change wins. Otherwise, with an account,
	 * the intent is processed, contacts are searched (outside contact-us mode) and synced for the
	 * sender. With neither, the kept intent waits for the login started here.
	 */
	private void onCreate() {
		SaveData savedData = (SaveData) getLastCustomNonConfigurationInstance();
		if (savedData != null) {
			processSavedData(savedData);
			return;
		}
		if (curAccount != null) {
			processIncomeIntent();
			if (!mComposerScreenPresenter.isContactUsMode()) {
				mComposerScreenPresenter.searchContacts();
			}
			syncContactsIfNeeded(mComposerScreenPresenter.getCurrentFromAccount());
			return;
		}
		//No account: log in first and continue with the incoming intent afterwards
		if (incomeIntent != null) {
			m_LoginBeforeActionIntent = incomeIntent;
			startLoginBeforeCompose();
		}
	}

	/**
	 * Upload progress broadcasts go straight to the presenter, which updates its lists and calls
	 * back changeItemUploadingState. The receiver is registered in onStart.
	 */
	private final BroadcastReceiver m_UploadingAttachmentsProcessReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null) {
				return;
			}

			mComposerScreenPresenter.uploadAttachmentProcessChanged(intent);
		}
	};
	/**
	 * Maps download broadcasts to adapter item states by ATTACHMENT_STATUS. A missing status (-1)
	 * or any unlisted code does nothing. Items are matched by LOCAL_ATTACHMENT_ID, except for
	 * opening, which is matched by server id.
	 */
	private final BroadcastReceiver m_DownloadingAttachmentsProcessReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			long localId = intent.getLongExtra(
					"LOCAL_ATTACHMENT_ID", -1);
			int attachmentStatus = intent.getIntExtra(
					"ATTACHMENT_STATUS", -1);
			String serverAttachmentId = intent
					.getStringExtra("SERVER_ATTACHMENT_ID");

			switch (attachmentStatus) {
				// Passes the percentage, 0 when absent, to the adapter with state 1.
				case 222:
					int progressInPercents = intent
							.getIntExtra(
									"PROGRESS_IN_PERCENTS",
									0);
					if (m_ListOfAttachmentsInComposerAdapter == null) {
						break;
					}
					m_ListOfAttachmentsInComposerAdapter
							.changeItemDownloadingState(
									localId,
									1,
									progressInPercents);
					break;

				// Sets state 7 and shows a toast: the generic no-connection text when no file name
				// came with the broadcast, otherwise a message naming the file.
				case 333:
					String fileName = intent
							.getStringExtra("PROCESS_ATTACHMENT_FILE_NAME");
					m_ListOfAttachmentsInComposerAdapter
							.changeItemDownloadingState(
									localId,
									7);

					String errMsg;

					if (fileName == null) {
						errMsg = BasicsNetworkWrapper.getErrorMsg(
								BasicsNetworkWrapper.ErrorMsgType.NO_INTERNET_CONNECTION_ERROR,
								Mail2WorldApplication.getAppContext());
					} else {
						errMsg = getString(R.string.toast_cant_download_file,
								fileName);
					}
					showToast(errMsg, Toast.LENGTH_SHORT);
					break;

				// Sets state 8 for the item.
				case 111:
					if (m_ListOfAttachmentsInComposerAdapter == null) {
						break;
					}
					m_ListOfAttachmentsInComposerAdapter
							.changeItemDownloadingState(
									localId,
									8);
					break;

				// Sets state 0 for the item.
				case 555:
					if (m_ListOfAttachmentsInComposerAdapter == null) {
						break;
					}
					m_ListOfAttachmentsInComposerAdapter
							.changeItemDownloadingState(
									localId,
									0);
					break;

				// Sets state 2, then opens the file if the server id maps to an adapter position
				// with an item; -1 or a null item stops there.
				case 444:
					if (m_ListOfAttachmentsInComposerAdapter != null) {
						m_ListOfAttachmentsInComposerAdapter
								.changeItemDownloadingState(
										localId,
										2);
						int position = m_ListOfAttachmentsInComposerAdapter
								.getItemPositionByServerId(serverAttachmentId);
						if (position == -1) {
							break;
						}
						Attachment currentAttachment = m_ListOfAttachmentsInComposerAdapter
								.getItem(position);
						if (currentAttachment == null) {
							break;
						}
						openFile(currentAttachment);
					}
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Any change in pending or active sync is passed to the presenter. The observer is registered
	 * in onStart and removed in onStop and on Back.
	 */
	private final SyncStatusObserver mSyncStatusObserver = new SyncStatusObserver() {
		/** Callback invoked with the sync adapter status changes. */
		@Override
		public void onStatusChanged(int which) {
			mComposerScreenPresenter.syncStatusChanged();
		}
	};
	/**
	 * Handle from addStatusChangeListener; removing the listener requires it.
	 */
	private Object mHandleSyncState = null;



	/**
	 * Item actions from the attachment list are routed to the presenter, which owns the attachment
	 * lists and reports changes back.
	 */
	private final IAttachmentItemListener m_AttachmentItemListener = new IAttachmentItemListener() {
		@Override
		public void onRemove(final RecyclerView.Adapter adapter,
							 final RecyclerView.ViewHolder viewholder, final Attachment id) {
			mComposerScreenPresenter.onRemoveAttachment(id);
		}

		@Override
		public void onCancel(final RecyclerView.Adapter adapter,
							 final RecyclerView.ViewHolder viewholder, final Attachment id) {
			mComposerScreenPresenter.onCancelLoadingAttachment(id);
		}

		@Override
		public void onRetry(final RecyclerView.Adapter adapter,
							final RecyclerView.ViewHolder viewholder, final Attachment id) {
			mComposerScreenPresenter.onRetryLoadingAttachment(id);
		}

		// From API 33 the file opens directly. Before that, a missing storage write permission is
		// requested with code 5 and the tap ends. Code 5 only reports a denial, so after granting
		// the user has to tap again.
		@Override
		public void onOpen(
				final RecyclerView.Adapter adapter,
				final RecyclerView.ViewHolder viewholder,
				final Attachment attachment) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
                if(mComposerScreenPresenter.getCurrentMessage() != null){
                    mComposerScreenPresenter.openAttachment(viewholder, attachment, mComposerScreenPresenter.getCurrentMessage().getMessageId());
                }
            }
            else {
                 if (ContextCompat.checkSelfPermission(ComposerActivity.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(ComposerActivity.this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            5);
                    return;
                }
                if(mComposerScreenPresenter.getCurrentMessage() != null){
                    mComposerScreenPresenter.openAttachment(viewholder, attachment,
                            mComposerScreenPresenter.getCurrentMessage().getMessageId());
                }
            }
		}
	};

	/**
	 * Static entry through which helper classes outside the activity reach the private
	 * onSignatureSelected.
	 */
	public static void forwardSignaturesDialogChoice(ComposerActivity composerActivity, List signatures, int which) {
		composerActivity.onSignatureSelected(signatures, which);
	}

    /**
     * An attachment with uploading state 3 is re-added from its local URI, so the presenter
     * processes the file again. Any other state is set to 5 and the item is shown directly, with
     * the size title refreshed.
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
     * Copies an original attachment for a forward: type 1, downloading state 0, uploading state 5.
     * The local id is reset to -1 and then replaced by the id that saveAttachment returns, before
     * the presenter and the adapter receive the item.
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
     * Animates the scale and alpha of the RTE actions view over 100 ms after the given delay.
     * Callers pass 1s to show it and 0s to hide it, together with a listener that handles the end
     * of the animation.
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
     * Unbinds, cancels and forgets the draft loader; does nothing when none is running.
     */
    private void cancelLoadDraftAsyncTask() {
        if (mLoadDraftAsyncTask != null) {
            mLoadDraftAsyncTask.unbind();
            mLoadDraftAsyncTask.cancel(true);
            mLoadDraftAsyncTask = null;
        }
    }

    private void destroyLoadMessageUseCase() {
        if (mLoadMessageUseCase != null) {
            mLoadMessageUseCase.destroy();
            mLoadMessageUseCase = null;
        }
    }

    /**
     * Reply recipients. From "Sent Items", To gets every original To address; from any other
     * folder, To gets the original sender only. The returned emails go to processBccMyselfSetting,
     * which skips the BCC-myself token when the sender is already listed. A missing folder
     * finishes with RESULT_CANCELED and returns an empty list.
     */
    private ArrayList<String> assembleListOfAllRecipientsForReplyMessage() {
        ArrayList<String> allRecipientsEmails = new ArrayList<>();
        MailboxEngine mailboxEngine = new MailboxEngine(this);
        Folder sourceFolder = mailboxEngine.getFolderById(getRepliedOrForwardedMessage().getMsgFolderId());
        Account currentAcc;

        if (sourceFolder == null) {
            setResult(Activity.RESULT_CANCELED);
            finish();
            return allRecipientsEmails;
        } else {
            // Exact folder-name match; a sent folder with any other name takes the sender branch.
            if (sourceFolder.getFolderName().equals("Sent Items")) {
                currentAcc = mComposerScreenPresenter.getCurrentFromAccount();
                ArrayList<String> arr_Received_ToRecipients = ComposeUtils.convertToArrayOfRecipients(getRepliedOrForwardedMessage().getToEmail());
                //fill TO autocomplete
                allRecipientsEmails.addAll(arr_Received_ToRecipients);
                ArrayList<ContactDisplayItem> displayItems_To = ComposeUtils.prepareToFieldOpenDraft(this, currentAcc, arr_Received_ToRecipients);
                fillToFieldFromOpenedDraft(displayItems_To);

            } else {
                currentAcc = mComposerScreenPresenter.getCurrentFromAccount();
                allRecipientsEmails.add(getRepliedOrForwardedMessage().getFromEmail());
                //fill TO autocomplete
                ContactDisplayItem displayItem_To = ComposeUtils.prepareTOFieldReplyAll(this, currentAcc, getRepliedOrForwardedMessage());
                fillToFieldFromRepliedMsg(displayItem_To);
            }
        }

        return allRecipientsEmails;
    }

    /**
     * Reply-all from "Sent Items" copies To, CC and BCC. From other folders, To is the original
     * sender and CC comes from the original CC. As for a reply, if the source folder is not found,
     * the activity finishes with RESULT_CANCELED and an empty list is returned.
     */
    private ArrayList<String> assembleListOfAllRecipientsForReplyAllMessage() {
        ArrayList<String> allRecipientsEmails = new ArrayList<>();
        MailboxEngine mailboxEngine = new MailboxEngine(this);
        Folder sourceFolder = mailboxEngine.getFolderById(getRepliedOrForwardedMessage().getMsgFolderId());
        if (sourceFolder == null) {
            setResult(Activity.RESULT_CANCELED);
            finish();
            return allRecipientsEmails;
        }
        Account currentAcc = mComposerScreenPresenter.getCurrentFromAccount();
        if ("Sent Items".equals(sourceFolder.getFolderName())) {

            // fill TO
            ArrayList<String> arrReceived_ToRecipients = ComposeUtils.convertToArrayOfRecipients(getRepliedOrForwardedMessage().getToEmail());
            allRecipientsEmails.addAll(arrReceived_ToRecipients);
            ArrayList<ContactDisplayItem> displayItems_To = ComposeUtils.prepareToFieldOpenDraft(this, currentAcc, arrReceived_ToRecipients);
            fillToFieldFromOpenedDraft(displayItems_To);

            // fill CC
            ArrayList<String> arrReceived_CCRecipients = ComposeUtils.convertToArrayOfRecipients(getRepliedOrForwardedMessage().getCCLowerCase());
            allRecipientsEmails.addAll(arrReceived_CCRecipients);
            ArrayList<ContactDisplayItem> displayItems_CC = ComposeUtils.prepareCcFieldOpenDraft(this, currentAcc, arrReceived_CCRecipients);
            fillCcFieldFromOpenedDraft(displayItems_CC);

            // fill BCC
            ArrayList<String> arrReceived_BCCRecipients = ComposeUtils.convertToArrayOfRecipients(getRepliedOrForwardedMessage().getBCCLowerCase());
            allRecipientsEmails.addAll(arrReceived_BCCRecipients);
            ArrayList<ContactDisplayItem> displayItems_BCC = ComposeUtils.prepareBccFieldOpenDraft(this, currentAcc, arrReceived_BCCRecipients);
            fillBccFieldFromOpenedDraft(displayItems_BCC);
        } else {
            // fill TO
            allRecipientsEmails.add(getRepliedOrForwardedMessage().getFromEmail());
            ContactDisplayItem displayItem_To = ComposeUtils.prepareTOFieldReplyAll(this, currentAcc, getRepliedOrForwardedMessage());
            fillToFieldFromRepliedMsg(displayItem_To);

            // fill CC
            ArrayList<String> arrReceived_CCRecipients = ComposeUtils.convertToArrayOfRecipients(getRepliedOrForwardedMessage().getCCLowerCase());
            // The own address is dropped from the returned emails only. The CC tokens are built
            // separately by prepareCCFieldReplyAll from the original message.
            if (arrReceived_CCRecipients.contains(currentAcc.getAccountEmail()))
                arrReceived_CCRecipients.remove(currentAcc.getAccountEmail());
            allRecipientsEmails.addAll(arrReceived_CCRecipients);

            ArrayList<ContactDisplayItem> displayItems_CC = ComposeUtils.prepareCCFieldReplyAll(this, currentAcc, getRepliedOrForwardedMessage());
            fillCCFieldFromRepliedMsg(displayItems_CC);
        }

        return allRecipientsEmails;
    }

    /**
     * Writes the form into the presenter's current message, which must not be null. A draft
     * session is matched to a stored draft, or else a new session timestamp is set. Recipients are
     * joined with commas, then subject, plain text, part text (only when longer than one
     * character), HTML, priority and sender follow. A client message id is generated once, and an
     * alias other than -1 is recorded.
     */
    private Message assembleMessage(MessageEngine messageEngine, String sBodyHtml, Account accFrom) {
        Message message = mComposerScreenPresenter.getCurrentMessage();
        if (
                message.getOriginalDraftSession() != null
                        &&
                        !message.getOriginalDraftSession().isEmpty()
        ) {
            initMessageByDraftSession(messageEngine, message);
        } else {
            message.setOriginalDraftSession(Long.toString(Utils.getCurrentTimeStamp()));
        }

        if (accFrom != null) {
            message.setMemberId(accFrom.getMemberId());
            message.setFromEmail(accFrom.getAccountEmail());
        }

        // Contact-us mode uses a fixed support address instead of the To tokens.
        if (mComposerScreenPresenter.isContactUsMode()) {
            message.setToEmail("support@company.example");
        } else {
            message.setToEmail(getFormattedStringToInput(m_ToEditText.getObjects()));
        }
        message.setCC(getFormattedStringCCBCCInput(m_CCEditText.getObjects()));
        message.setBCC(getFormattedStringCCBCCInput(m_BCCEditText.getObjects()));

        message.setSubject(mSubjectEditText.getText().toString());
        message.setBodyText(mRteController.getTextWithoutHtml());
        if (mRteController.getTextWithoutHtml() != null && mRteController.getTextWithoutHtml().length() > 1) {
            message.setPartBodyText(mRteController.getTextWithoutHtml());
        }
        message.setBodyHTML(sBodyHtml);

        message.setPriority(getPriorityStatus());
        message.setIsFlagged(false);
        message.setOriginalAccount(getOriginAccountEmail());

        if (TextUtils.isEmpty(message.getClientMessageId()))
            message.setClientMessageId(MessagesUtils.generateClientMessageId());
        if (getCurrentFromAlias() != null && getCurrentFromAlias().getAliasId() != -1) {
            message.setAlias(getCurrentFromAlias().getAliasId());
        }

        return message;
    }

    /**
     * Builds the message, chooses its action code, saves a changed-sender draft copy, queues the
     * send with the undo delay, removes the cached copy and finishes with the result.
     */
    private void assembleMessageAndSend(String sBodyHtml) {
        MessageEngine messageEngine = new MessageEngine(this);
        MessageEngine.SendingMessageActionType sendingMessageActionType = mComposerScreenPresenter.getCurrentSendActionType();

        if (mComposerScreenPresenter.getCurrentMessage() == null) {
            setCurrentMessage(new Message());
        }

        Account accFrom = mComposerScreenPresenter.getCurrentFromAccount();
        Message message = assembleMessage(messageEngine, sBodyHtml, accFrom);

        String sendActionString = getSendActionString(sendingMessageActionType, message.getMessageId());

        // A UUID-shaped message id, or any draft base id, forces the DS code and overrides the
        // reply and forward codes.
        if (!TextUtils.isEmpty(message.getMessageId())
                && message.getMessageId().matches("\\w{8}-\\w{4}-\\w{4}-\\w{4}-\\w{12}")
                || !TextUtils.isEmpty(message.getDraftMessageBaseId())) {
            sendActionString = "DS";
        }
        changeMessageidAndSaveToDbIfinMessageWasChangedFromEmail(message.getFromEmail(), message, mComposerScreenPresenter.getAttachedFiles(), mComposerScreenPresenter.getOrigAttachments(), mComposerScreenPresenter.getM2WDriveAttachments());


        int delayToWork = 0;

        // Undo setting to milliseconds. The queue then gets this plus 750 ms: 3 s gives 3750 ms,
        // 10 s gives 10750 ms, and any other setting 5750 ms.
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

        long operationId = System.currentTimeMillis();
        Mail2WorldApplication.getSendMessageQueue().use(
                new CancelableSendOperation(
                        message,
                        mComposerScreenPresenter.getAttachedFiles(),
                        mComposerScreenPresenter.getOrigAttachments(),
                        mComposerScreenPresenter.getM2WDriveAttachments(),
                        sendActionString)
                , delayToWork + 750);

        // Drops the cached row for this message id; nothing happens when the id is null or empty.
        removeCachedMessage(messageEngine, message);

        createResultIntentAndFinishActivity(operationId,accFrom);
    }

    /**
     * Only acts when a draft was opened and its sender differs from sFromEmail. The new message
     * gets a timestamp id and keeps the draft's id as its base id, the draft's session is cleared,
     * and both messages are saved, with the attachment lists when the presenter has any.
     */
    private void changeMessageidAndSaveToDbIfinMessageWasChangedFromEmail(String sFromEmail, Message messageToBeSaved, List<Attachment> attachedFiles, List<Attachment> origAttachments, List<Attachment> m2wDriveAttachments) {
        MessageEngine messageEngine = new MessageEngine(this);
        Message originalDraftMessage = mComposerScreenPresenter.getOriginalDraftMessage();

        // the sender of an opened draft was changed: save the message under a new id, based on the original draft
        if (originalDraftMessage != null && !sFromEmail.equals(originalDraftMessage.getFromEmail())) {
            messageToBeSaved.setMessageId("" + System.currentTimeMillis());
            originalDraftMessage.setOriginalDraftSession("");
            messageToBeSaved.setDraftMessageBaseId(originalDraftMessage.getMessageId());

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
     * Fills the result: operation id, sender, the draft-deleted flag and the typed recipients
     * minus the first entry equal to the sender. For example [me, a, me] with sender me becomes
     * [a, me]. RESULT_OK is only set for replies and forwards; then the screen finishes.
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
     * Group tokens are skipped. The first non-group token with an empty or invalid email fails the
     * check, with a toast when bShowToastMsgFlag is set. An empty list is valid.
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

    /**
     * Collapses the attachment list only when the presenter reports attachments.
     */
    private void closeAttachments(int screenActionValue) {
        if (mComposerScreenPresenter.isHasAttachments()) {
            showAllAttachments(false, screenActionValue);
        }
    }

    /**
     * Finishes first, then shows the not-found message toast.
     */
    private void closeScreenAndNotifyUserThatMessageCannotBeDownloaded() {
        finish();
        showToast(BasicsNetworkWrapper.getErrorMsg(BasicsNetworkWrapper.ErrorMsgType.NOT_FOUND_MESSAGE, Mail2WorldApplication.getAppContext()), Toast.LENGTH_LONG);
    }

    /**
     * Showing the header follows the saved show-CC/BCC setting. With the setting off, the rows
     * stay collapsed and the tokens are only counted on the To badge.
     */
    private void fillBccFieldFromOpenedDraft(ArrayList<ContactDisplayItem> displayItems) {
        if (!displayItems.isEmpty()) {
            showFullHeader(M2WUserSettingsWrapper.getIsShowCcBcc(this));
            for (ContactDisplayItem displayItem : displayItems) {
                m_BCCEditText.addObject(displayItem);
            }
        }
    }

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
        // dismissAllowingStateLoss does not throw when the activity has already saved its state.
        if (mShowedDialogFragment != null) {
            mShowedDialogFragment.dismissAllowingStateLoss();
            mShowedDialogFragment = null;
        }
    }

    private void fillCcFieldFromOpenedDraft(ArrayList<ContactDisplayItem> arrOfCCReceipients) {
        if (!arrOfCCReceipients.isEmpty()) {
            showFullHeader( M2WUserSettingsWrapper.getIsShowCcBcc(this));
            for (ContactDisplayItem receipient : arrOfCCReceipients) {
                m_CCEditText.addObject(receipient);
            }
        }
    }

    /**
     * Unlike the CC and BCC fillers, filling To never changes the header.
     */
    private void fillToFieldFromOpenedDraft(ArrayList<ContactDisplayItem> arrOfReceipients) {
        if (!arrOfReceipients.isEmpty()) {
            for (ContactDisplayItem receipient : arrOfReceipients) {
                m_ToEditText.addObject(receipient);
            }
        }
    }

    private void fillToFieldFromRepliedMsg(ContactDisplayItem recipient) {
        m_ToEditText.addObject(recipient);
    }

    /**
     * Joins the non-empty body, then the signature after four newlines when asked, then the
     * original after one newline. Body "Hi", signature "S" and original "O" give "Hi\n\n\n\nS\nO".
     * An IllegalArgumentException while appending is logged and the text built so far is returned.
     */
    private Editable generateCurrentEditableText(boolean isAddSignature) {
        Editable resultText = new Editable.Factory().newEditable("");
        try {
            if (mMainMsgEditText != null && mMainMsgEditText.getText() != null && !mMainMsgEditText.getText().toString().isEmpty()) {
                resultText.append(mMainMsgEditText.getText());
            }
            if (isAddSignature) {
                if (mEditSignatureText != null && !mEditSignatureText.getText().toString().isEmpty()) {
                    resultText.append("\n\n\n\n");
                    resultText.append(mEditSignatureText.getText());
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
     * Collects the non-empty emails of To, CC and BCC in that order; the same address in two
     * fields appears twice.
     */
    private ArrayList<String> getAllTypedRecipientsEmails() {
        ArrayList<String> emails = new ArrayList<>();
        List<ContactsAutocompleteView> recipientsAutocompleteView = Arrays.asList(m_ToEditText, m_CCEditText, m_BCCEditText);
        for (int i = 0; i < recipientsAutocompleteView.size(); i++) {
            List<Object> recipients = recipientsAutocompleteView.get(i).getObjects();
            // The double cast needs every token to be a ContactDisplayItem.
            for (ContactDisplayItem contactDisplayItem : (List<ContactDisplayItem>) (List<?>) recipients) {
                if ((contactDisplayItem.getEmail() != null) && !contactDisplayItem.getEmail().isEmpty())
                    emails.add(contactDisplayItem.getEmail());
            }
        }
        return emails;
    }

    /**
     * Checks the fields in a fixed order and falls back to the body, so callers get the body even
     * when nothing has focus.
     */
    private EditText getCurrentFocusedView() {
        if (mMainMsgEditText != null && mMainMsgEditText.isFocused()) {
            return mMainMsgEditText;
        } else if (mEditSignatureText != null && mEditSignatureText.isFocused()) {
            return mEditSignatureText;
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

    /**
     * In all-accounts mode the oldest account becomes the sender. The intent and its action are
     * only read when a current account exists; otherwise m_strAction keeps its value.
     */
    private void getDataFromIntent() {
        curAccount = accountEngine.getCurrentAccount();
        if (curAccount != null) {
            if (curAccount.isAllAccountMode()) {
                curAccount = accountEngine.getOldestAccount();
            }
            incomeIntent = getIntent();
            if (incomeIntent != null) {
                m_strAction = incomeIntent.getAction();
            }
        }
    }

    /**
     * Joins token emails with commas and no spaces: emails A and B give "A,B", and an empty list
     * gives "". Every item must be a ContactDisplayItem.
     */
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
     * Same joining as getFormattedStringCCBCCInput, used for the To field.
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

    /**
     * Maps the presenter's action type to the code queued with the message. NONE yields DS only
     * for a UUID-shaped id and null otherwise; unlisted types also yield null.
     */
    private String getSendActionString(final MessageEngine.SendingMessageActionType sendAction, final String repliedOrForwardedMessageId) {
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
     * Returns the platform account of this app's account type whose name equals the sender email,
     * ignoring case, or null when none matches.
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

    /**
     * Removes the controller's invisible symbol, then the last U+2063 character of the focused
     * field when it is not at index 0, and puts the cursor where that character was. "ab", U+2063,
     * "c" becomes "abc" with the cursor at 2.
     */
    private void handleAutocompleteContacts() {
        mRteController.removeInvisibleSymbol();
        EditText currentFocusedView = getCurrentFocusedView();
        String currentText = currentFocusedView.getText().toString();
        if (currentText.contains("\u2063")) {
            int indexSpecialCahracter = currentText.lastIndexOf("\u2063");
            if (indexSpecialCahracter > 0) {
                Editable textAfterRemovedCharacter = currentFocusedView.getText().replace(indexSpecialCahracter, indexSpecialCahracter + 1, "");
                if (textAfterRemovedCharacter != null) {
                    currentFocusedView.setText(textAfterRemovedCharacter);
                    currentFocusedView.setSelection(indexSpecialCahracter);
                }
            }
        }
    }

    private void hideAttachmentsContainer() {
        m_AttachmentsContainerLinearLayout.setVisibility(View.GONE);
    }

    /**
     * Starts a fresh reply (action RQ) to repliedMsg. The original is marked read unless it comes
     * from search. The original's own account becomes the sender when found, and the original id
     * and reply flag are set. The new message has to be set before the presenter calls that read
     * it.
     */
    private void initAccordingToReplyMessage(Message repliedMsg) {
        setRepliedOrForwardedMessage(repliedMsg);
        setCurrentMessage(new Message());
        mComposerScreenPresenter.setCurrentMessageActionType(MessageEngine.SendingMessageActionType.RQ);
        if (!getIsSearchMessage()) {
            markAsReadMessage(repliedMsg);
        }
        Account selectedAccount = accountEngine.getAccountByMemberId(repliedMsg.getMemberId());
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

    /**
     * Finds the attachment views and builds a horizontal list with dividers. The later
     * setItemAnimator(null) replaces the first animator, so no item animations run.
     */
    private void initAttachmentContainer() {
        m_AttachmentsContainerLinearLayout = findViewById(R.id.LinearLayoutAttachmentsContainerComposerActivity);
        m_AttachmentProgressProgressBar = findViewById(R.id.ProgressBarAttachmentProgressComposerActivity);
        m_AttachmentsTitleContainerLinearLayout = findViewById(R.id.LinearLayoutAttachmentsTitleContainerComposerActivity);
        m_AttachmentsTitleContainerLinearLayout.setOnClickListener(this);
        m_ShowAllAttachmentsButton = findViewById(R.id.ImageButtonAttachmentsShowAllActionComposerActivity);
        m_ShowAllAttachmentsButton.setOnClickListener(this);
        m_UpdateAttachmentsProgress = findViewById(R.id.ProgressBarAttachmentProgressComposerActivity);
        m_AttachmentsTitleTextView = findViewById(R.id.TextViewAttachmentsTitleInfoActionComposerActivity);
        m_AttachmentsListRecyclerView = findViewById(R.id.RecyclerViewAttachmentsListComposerActivity);
        m_AttachmentsListRecyclerView.setItemAnimator(new WithoutItemChangesAnimator());
        m_ViewAttachmentsListComposerActivityFrameLayout = findViewById(R.id.FrameLayoutViewAttachmentsListComposerActivity);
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
     * Loads an opened draft into the header. The draft is cached in the presenter, its priority
     * set, the sender found by its lowercased From address, and To, CC and BCC filled. The own
     * address is added to BCC unless one of those fields already has it, the subject is set and
     * the buttons are rechecked.
     */
    private void initDraftMessage(Message currentMessage) {
        mComposerScreenPresenter.cacheFirstOpenedDraftMessage(currentMessage);
        setPriorityStatus(currentMessage.getPriority());
        String strOriginFromEmail = currentMessage.getFromEmailLowerCase();
        Account originAccountFromDraft = accountEngine.getAccountByEmail(strOriginFromEmail);
        mComposerScreenPresenter.setCurrentFromAccount(originAccountFromDraft);
        setOriginAccountEmail(strOriginFromEmail);
        m_FromEditText.setText(strOriginFromEmail);
        Account currentFromAccount = mComposerScreenPresenter.getCurrentFromAccount();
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
        String strOpenedSubject = Utils.EmptyIfNull(currentMessage.getSubject());
        mSubjectEditText.setText(strOpenedSubject);
        onSetEnabledActionBarButtons();
    }

    /**
     * If a stored draft with this session has a UUID-shaped id, the message takes that id, the
     * draft's original id and action DS, and loses its reply and forward flags (with the draft
     * label when it had one of them). Otherwise a new session timestamp replaces the old one.
     */
    private void initMessageByDraftSession(MessageEngine messageEngine, Message currentMessageToSend) {
        Message draftMessage = messageEngine.getMessageByDraftSession(this, currentMessageToSend.getOriginalDraftSession());
        if ((draftMessage != null) && (draftMessage.getMessageId().matches("\\w{8}-\\w{4}-\\w{4}-\\w{4}-\\w{12}"))) {
            currentMessageToSend.setMessageId(draftMessage.getMessageId());
            if (currentMessageToSend.getIsReplied() || currentMessageToSend.getIsForwarded()) {
                currentMessageToSend.setDraft(this.getString(R.string.draft));
            }
            currentMessageToSend.setOriginalMsgId(draftMessage.getOriginalMsgId());
            currentMessageToSend.setIsReplied(false);
            currentMessageToSend.setIsForwarded(false);
            mComposerScreenPresenter.setCurrentMessageActionType(MessageEngine.SendingMessageActionType.DS);
        } else {
            currentMessageToSend.setOriginalDraftSession(Long.toString(Utils.getCurrentTimeStamp()));
        }
    }

    /**
     * JavaScript and DOM storage are on for the quoted original. Every link goes through
     * overrideUrlLoading, which always returns true, so the WebView itself never navigates.
     */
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

            // The request-based variant for API 24 and up forwards the URL string to the variant
            // above.
            @TargetApi(Build.VERSION_CODES.N)
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
                return shouldOverrideUrlLoading(webView, request.getUrl().toString());
            }
        });
    }

    /**
     * Returns true when a recipient field holds at least one token after its typed text has been
     * completed, and true for any other view.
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
        // Completing first turns typed text into a token, so that text is validated too.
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
        // Example: "a b c d" in To splits into 4 words and gives true; "a b c ,," ends with ",,"
        // and gives false; three words or fewer give false.
        EditText currentFocusedView = getCurrentFocusedView();
        if ((currentFocusedView != null) && (currentFocusedView.equals(m_ToEditText) || currentFocusedView.equals(m_CCEditText)
                || currentFocusedView.equals(m_BCCEditText))) {
            String[] arrOfWords = currentFocusedView.getText().toString().split(" ");
            return (arrOfWords.length > 3) && !arrOfWords[arrOfWords.length - 1].equals(",,");
        }
        return false;
    }

    /**
     * Any touch other than a move opens the keyboard for CC. Returning false lets the view still
     * handle the touch.
     */
    private boolean handleCcFieldTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            return false;
        }
        showKeyboard(m_CCEditText);
        return false;
    }

    private boolean handleBccFieldTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            return false;
        }
        showKeyboard(m_BCCEditText);
        return false;
    }

    private void showMainMsgKeyboard() {
        showKeyboard(mMainMsgEditText);
    }

    /**
     * Stores the skip checkbox so that later requests skip this dialog, then turns the delivery
     * receipt on for the current message.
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
                if (mMainMsgEditText.hasFocus() && m_CustomRTEActionsView.isRTEEnabled()) {
                    m_CustomRTEActionsView.setAlpha(0f);//initial state of rte
                    m_CustomRTEActionsView.setScaleY(0f);
                    m_CustomRTEActionsView.setScaleX(0f);
                    // The view starts invisible and at scale 0, then grows to full size over 100
                    // ms after a 1 ms delay.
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

            // The alert_notifications preference decides whether the explanation dialog is
            // skipped; the dialog's OK goes to ComposerOptionClickListener with code 2.
            case REQUEST_DELIVERY_RECEIPT: {
                final SharedPreferences pref = ComposerActivity.this.getSharedPreferences("alert_notifications", Context.MODE_PRIVATE);
                boolean skipDeliveryNotificationDialog = pref.getBoolean("DeliveryRequestNotification", false);

                if (skipDeliveryNotificationDialog) {
                    mComposerScreenPresenter.getCurrentMessage().setIsRequestDeliveryReceipt(true);
                    showToast(getString(R.string.toast_delivery_receipt_enabled), Toast.LENGTH_LONG);
                } else {
                    final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(ComposerActivity.this, R.style.AppTheme_AlertDialogStyle);
                    LayoutInflater inflater = LayoutInflater.from(this);
                    final View promptsView = inflater.inflate(R.layout.checkbox, null);
                    final CheckBox checkbox = promptsView.findViewById(R.id.skip);

                    dialogBuilder.setView(promptsView);
                    dialogBuilder.setCancelable(true);
                    dialogBuilder.setTitle("");
                    dialogBuilder.setMessage(R.string.delivery_request_notification_msg).setPositiveButton(R.string.ok, new ComposerOptionClickListener(ComposerActivity.this, pref, checkbox, 2));
                    dialogBuilder.create().show();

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

            // Saves the form as a draft. Low storage shows the alert, an over-size total shows the
            // size alert, and unfinished new uploads show the unprocessed alert instead of saving.
            case SEND_LATER: {

                // Simple De-styling for selection
                mRteController.setDefaultSpans();
                // Snapshot without the signature, read later by saveDraft.
                currentEditableTextFromComposer = generateCurrentEditableText(false);

                //Check if we have low storage and do not send the messages
                if (StorageUtils.isInternalStorageSpaceRunningOut()) {
                    showLowStorageAlert();
                    return;
                } else if (mComposerScreenPresenter.isTotalSizeAttached()) {
                    mComposerScreenPresenter.stIsNoShowedLog(false);
                    Message curMsg = mComposerScreenPresenter.getCurrentMessage();
                    if (m_MessageSaveTimer != null) {
                        m_MessageSaveTimer.cancel();
                        m_MessageSaveTimer = null;
                    }
                    // When a stored draft with this session exists and is not yet marked sent, it
                    // is marked sent, the current message is saved under the draft's account, and
                    // the saved copy becomes the current message.
                    if (curMsg.getOriginalDraftSession() != null && !curMsg.getOriginalDraftSession().isEmpty()) {
                        MessageEngine messageEngine = new MessageEngine(ComposerActivity.this);
                        Message message = messageEngine.getMessageByDraftSession(this, curMsg.getOriginalDraftSession());
                        if (message != null && !message.getIsMsgSent()) {
                            while (M2WAppSettingWrapper.getIsLockedDB(ComposerActivity.this)) {

                            }

                            M2WAppSettingWrapper.setIsLockedDB(ComposerActivity.this, true);
                            message.setIsMsgSent(true);
                            Account draftAccount = accountEngine.getAccountByMemberId(message.getMemberId());
                            Message messageNormal = messageEngine.saveMsgToDb(this, mComposerScreenPresenter.getCurrentMessage(), draftAccount);
                            setCurrentMessage(messageNormal);

                            M2WAppSettingWrapper.setIsLockedDB(ComposerActivity.this, false);
                        }
                    }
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

            // Stops the timed save, deletes the current message in the background when it has an
            // id, cancels uploads, then returns the draft-deleted flag and finishes.
            case DISCARD: {
                mComposerScreenPresenter.stIsNoShowedLog(false);
                if (m_MessageSaveTimer != null) {
                    m_MessageSaveTimer.cancel();
                    m_MessageSaveTimer = null;
                }
                MessageEngine messageEngine = new MessageEngine(this);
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

        dismissPopupWindow();
    }

    /**
     * Positive resets the spans and starts sendMessage from the beginning, subject check included;
     * any other button opens the attach menu.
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
     * Save, Discard and Cancel after Back. Neutral cancels. Positive saves a draft after the same
     * upload and size checks as SEND_LATER. Negative deletes the stored draft of this session,
     * discards the current message, cancels new uploads and finishes with the draft-deleted flag.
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
                Message currentMessage = mComposerScreenPresenter.getCurrentMessage();
                if (currentMessage.getOriginalDraftSession() != null && !currentMessage.getOriginalDraftSession().isEmpty()) {
                    Message originalDraft = messageEngine.getMessageByDraftSession(this, currentMessage.getOriginalDraftSession());
                    if (originalDraft != null && !originalDraft.getIsMsgSent()) {
                        while (M2WAppSettingWrapper.getIsLockedDB(this)) {

                        }
                        M2WAppSettingWrapper.setIsLockedDB(this, true);
                        originalDraft.setIsMsgSent(true);
                        Account draftAccount = accountEngine.getAccountByMemberId(originalDraft.getMemberId());
                        Message saveMsgToDb = messageEngine.saveMsgToDb(this, originalDraft, draftAccount);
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
                // The size check comes after the upload check; an over-size total closes the
                // prompt and shows the size alert.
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
                Message currentMessage = mComposerScreenPresenter.getCurrentMessage();
                Message originalDraft = null;
                if (currentMessage.getOriginalDraftSession() != null && !currentMessage.getOriginalDraftSession().isEmpty()) {
                    originalDraft = messageEngine.getMessageByDraftSession(this, currentMessage.getOriginalDraftSession());
                    messageEngine.setMessageInMovingProcessAndUpdateCounters(this, true, null, new Message[]{originalDraft});
                    messageEngine.deleteMessagesInBackground(this, account, originalDraft);
                }
                // discardDraft runs a DiscardDraftAsyncTask for the current message, in addition
                // to the session delete above.
                discardDraft();
                if (mComposerScreenPresenter.isHasNewAttachments()) {
                    mComposerScreenPresenter.cancelUploadAttachmentsAndReleaseIfNeeded();
                }
                if (m_ResultIntent == null) {
                    m_ResultIntent = new Intent();
                }
                m_ResultIntent.putExtra("EXTRA_KEY_NEW_DRAFT_IS_DEL", true);
                setResult(m_nResultCode, m_ResultIntent);
                dialog.cancel();
                finish();
                break;
            }
        }
    }

    /**
     * Variant of the Back prompt. Positive matches onBackSaveOrDiscardClick but also accepts a
     * null current message. Negative deletes the current message by its own id instead of by
     * session, shows the discarded toast and finishes without setting a result.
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
                        while (M2WAppSettingWrapper.getIsLockedDB(this)) {

                        }
                        M2WAppSettingWrapper.setIsLockedDB(this, true);
                        originalDraft.setIsMsgSent(true);
                        Account draftAccount = accountEngine.getAccountByMemberId(originalDraft.getMemberId());
                        Message saveMsgToDb = messageEngine.saveMsgToDb(this, originalDraft, draftAccount);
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

    /**
     * Allows several lines again and moves the cursor to the end of the subject.
     */
    private void restoreSubjectSingleLine() {
        mSubjectEditText.setSingleLine(false);
        mSubjectEditText.setSelection(mSubjectEditText.getText().toString().length());
    }

    private void showKeyboardForPostedView(View focusedView) {
        showKeyboard(focusedView);
    }

    /**
     * From API 33 the attach action runs directly. Before that, a missing storage write permission
     * is requested with a code for the action (2 photo, 3 video, 4 drive, 1 for anything else),
     * and onRequestPermissionsResult repeats the action when granted. Code 1 resumes as a plain
     * file attach.
     */
    private void onAttachMenuItemClick(AdapterView<?> parent, View view, int position, long id) {
        final MenuItem item = (MenuItem) parent.getAdapter().getItem(position);
        MenuItem.MenuItemType menuItemType = item.getMenuItemType();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mComposerScreenPresenter.attachAction(menuItemType);
        } else {
            final int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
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
     * Re-adds the saved To tokens in their saved order.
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
     * Only the positive button sends; other buttons do nothing here.
     */
    private void onSendConfirmDialog(String bodyHtml, DialogInterface dialog, int which) {
        switch (which){
            case DialogInterface.BUTTON_POSITIVE:
                assembleMessageAndSend(bodyHtml);
        }
    }

    /**
     * Sending goes ahead when there is no from account or when it allows sending. Otherwise an
     * alert is shown, and its listener is given bodyHtml.
     */
    private void sendMessageIfAccountAllowed(String bodyHtml) {
        // The alert's text names curAccount's email, which is not always the sender being checked.
        if (mComposerScreenPresenter.getCurrentFromAccount() != null && !mComposerScreenPresenter.getCurrentFromAccount().getIsSendAllowed()) {
            showAlert(getResources().getString(R.string.popup_account_disabled_for_message_sending_title),
                    getResources().getString(R.string.popup_account_disabled_for_message_sending, curAccount.getAccountEmail()),
                    new SelectionClickListener(this, bodyHtml, 0), false);
        } else {
            assembleMessageAndSend(bodyHtml);
        }
    }

    /**
     * Always returns false, so the EditText still handles every event; any event other than a move
     * also opens the keyboard.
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
     * OK and cancel on the low storage alert both close the screen.
     */
    private void onLowStorageDialogClick(DialogInterface dialog, int buttonID) {
        dialog.dismiss();
        finish();
    }

    private void onLowStorageDialogCancel(DialogInterface dialog) {
        finish();
    }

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

    /**
     * Send is enabled in contact-us mode, or when validateFields passes, every upload is done and
     * the total size is allowed. Attach is enabled only while the attachment progress bar is gone.
     */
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

    /**
     * Moves focus to a hidden EditText and hides the keyboard before the menu opens; IMAP senders
     * get their own item list. The anchor is x = width - padding and y = -height + padding, as in
     * the overflow menu.
     */
    private void onShowAttachOverflowMenu() {

        EditText goneEditText = findViewById(R.id.GoneEditText);
        try {
            goneEditText.requestFocus();
        } catch (IndexOutOfBoundsException ex) {
            System.out.println(ex.getMessage());
        }
        mComposerScreenPresenter.stIsNoShowedLog(false);
        Utils.hideSoftKeyboard(getCurrentFocus(), this);

        ArrayList<MenuItem> menuItems = BasicsActivity.getMenuComposeMessageAttachFile();
        if (mComposerScreenPresenter.getCurrentFromAccount() != null && mComposerScreenPresenter.getCurrentFromAccount().getIsIMAPAccount())
            menuItems = BasicsActivity.getMenuComposeMessageAttachFileForImap();
        m_ActionBar.measure(0, 0);
        int padding = getResources().getDimensionPixelOffset(R.dimen.action_menu_common_padding);
        int x = m_ActionBar.getWidth() - padding;
        int y = -m_ActionBar.getHeight() + padding;
        this.showActionBarMenu(m_ActionBar, x, y, menuItems, new ItemClickRouter(this, 0));
    }

    /**
     * Opens when the list is gone or has height 0, otherwise closes it, animating over 300 ms.
     */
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

    /**
     * Static entries like this one let helper classes call private members of the activity.
     */
    public static void callProcessSavedDataHandler(ComposerActivity ctx, SaveData saveResult) {
        ctx.processSavedData(saveResult);
    }

    public static void dispatchShowKeyboardForFocusedView(ComposerActivity ctx, View v) {
        ctx.showKeyboardForFocusedView(v);
    }

    public static void callActionHandler(ComposerActivity ctx) {
        ctx.showMainMsgKeyboard();
    }

    /**
     * Static entry point that passes a touch on the BCC field to handleBccFieldTouch and returns
     * its result.
     */
    public static boolean dispatchBccFieldTouch(ComposerActivity activity, View v, MotionEvent ev) {
        return activity.handleBccFieldTouch(v, ev);
    }

    /**
     * Forward needs a sender. A forwarded message (FQ) is set up and the original loaded by id.
     * When found, the original's account becomes the sender, quoted HTML and text are built, each
     * original attachment is copied, and the subject gets the forward prefix. A missing original
     * finishes with RESULT_CANCELED. Signatures load in both cases.
     */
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

            Message msg = getCurrentDBWrapper().getByID(msgId);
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
                    AttachmentEngine attachmentEngine = new AttachmentEngine(this);
                    List<Attachment> originalAttachments = attachmentEngine.getAttachmentsForMessage(this, msgId);
                    if (originalAttachments != null && originalAttachments.size() > 0) {
                        mComposerScreenPresenter.setBaseOrigAttachmentsSize(originalAttachments.size());
                        // Copies get message ids counting up from the current time, for example
                        // 1000, 1001, 1002, so no two share one.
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

    /**
     * Opens a draft from the cache (search or normal). Downloaded content is shown at once,
     * preferring draft HTML over body HTML and restoring the alias and action type; otherwise
     * loadDraft fetches it. Attachments reload either way, and a missing draft shows a toast and
     * finishes.
     */
    private void processActionOpenDraftIntent(Intent intent) {
        mComposerScreenPresenter.setCurrentMessageActionType(MessageEngine.SendingMessageActionType.DS);
        String messageId = intent.getStringExtra("EXTRA_KEY_MESSAGE_ID");
        boolean isSearchMessage = intent.getBooleanExtra("EXTRA_KEY_IS_SEARCH_MESSAGE", false);

        MessageEngine messageEngine = new MessageEngine(this);
        Message msg;
        if (isSearchMessage) {
            msg = messageEngine.getSearchCachedMessageById(messageId);
        } else {
            msg = messageEngine.getCachedMessageById(messageId);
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
                    // Back's base body is the plain text that matches the HTML just shown.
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

    /**
     * With isNeedLoadReplayMessage, a message without content is downloaded first, and
     * updateUIAfterLoadingMessage calls this again with false. A missing message closes the screen
     * with a toast.
     */
    private void processActionReplayAllIntent(Intent intent, boolean isNeedLoadReplayMessage) {
        String msgId = intent.getStringExtra("EXTRA_KEY_MESSAGE_ID");

        Message msg = getCurrentDBWrapper().getByID(msgId);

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

    /**
     * Same as the reply-all version, except that a missing message returns silently and the screen
     * stays open.
     */
    private void processActionReplayIntent(Intent intent, boolean isNeedLoadContentMessage) {
        String msgId = intent.getStringExtra("EXTRA_KEY_MESSAGE_ID");
        Message msg = getCurrentDBWrapper().getByID(msgId);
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

    /**
     * Share or sendto intent. To is filled from EXTRA_EMAIL, or else from the data URI's
     * scheme-specific part, and CC from EXTRA_CC. Subject and text go to the message, and clip
     * data text replaces EXTRA_TEXT. One stream URI not owned by this app is attached, after
     * storage permission code 7 on older releases, and the body is HTML-encoded before display.
     */
    private void processActionSendIntent(Intent intent) {
        Log.d("processActionSendIntent", "processActionSendIntent ");
        // Request code 400 marks a compose started from a link in this screen; any other launch
        // sets the locker's paused flag.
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
                ArrayList<ContactDisplayItem> recipientItems = ComposeUtils.prepareToFieldProcessExternalIntent(
                        this, allInputEmails, acc);
                for (ContactDisplayItem item : recipientItems) {
                    m_ToEditText.addObject(item);
                }
            } else if (intent.getData() != null) {
                String intentDataEmail = intent.getData().getSchemeSpecificPart();
                if (!TextUtils.isEmpty(intentDataEmail)) {
                    allInputEmails.add(intentDataEmail);
                }
                // The field list gets the data email even when empty, while allInputEmails only
                // gets non-empty ones.
                ArrayList<String> intentTos = new ArrayList<>();
                intentTos.add(intentDataEmail);
                ArrayList<ContactDisplayItem> recipientItems = ComposeUtils.prepareToFieldProcessExternalIntent(
                        this, intentTos, acc);
                for (ContactDisplayItem item : recipientItems) {
                    m_ToEditText.addObject(item);
                }
            }
            if (intent.hasExtra(Intent.EXTRA_CC)) {
                // Collect CC emails
                String[] intentCCs = intent.getStringArrayExtra(Intent.EXTRA_CC);
                if (intentCCs != null && intentCCs.length > 0) {
                    Collections.addAll(allInputEmails, intentCCs);
                    ArrayList<String> ccEmails = new ArrayList<>();
                    Collections.addAll(ccEmails, intentCCs);
                    ArrayList<ContactDisplayItem> recipientItems = ComposeUtils.prepareCcFieldProcessExternalIntent(
                            this, ccEmails, acc);
                    for (ContactDisplayItem item : recipientItems) {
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
            // Only a Uri extra is attached; any other type is ignored.
            if (intent.hasExtra(Intent.EXTRA_STREAM) && intent.getExtras().get(Intent.EXTRA_STREAM) instanceof Uri
                    && !isOwnPrivateUri((Uri) intent.getExtras().get(Intent.EXTRA_STREAM))) {
                mCurSendToAttachUri = (Uri) intent.getExtras().get(Intent.EXTRA_STREAM);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    mComposerScreenPresenter.addAttachment(mCurSendToAttachUri);
                } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 7);
                } else {
                    mComposerScreenPresenter.addAttachment(mCurSendToAttachUri);
                }
            }
            // Clip data text comes after EXTRA_TEXT, so it wins when both are present.
            if (intent.getClipData() != null) {
                ClipData clipData = intent.getClipData();
                if (clipData.getItemCount() > 0) {
                    ClipData.Item item = clipData.getItemAt(0);
                    if (item.getText() != null) {
                        newMsg.setBodyText(item.getText().toString());
                    }
                }
            }


            // When set, the body instead of To gets focus and the keyboard after 600 ms.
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

    /**
     * Same filling as processActionSendIntent, but EXTRA_STREAM holds a list filtered by
     * filterSharedUris. A missing media or storage read permission is requested with code 6, whose
     * grant runs this method again. When a rationale is due, a toast shows and the screen
     * finishes. The body keeps focus unless attachments were added.
     */
    @RequiresApi(api = Build.VERSION_CODES.TIRAMISU)
    private void processActionSendMultipleIntent(Intent intentParam) {
        final int PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE_FOR_INTENT_SEND = 6;

        if (getIntent().getIntExtra("EXTRA_REQUEST_CODE", 401) != 400) {
            AppLocker.setWasPaused(this, true);
        }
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

        ArrayList<String> allInputEmails = new ArrayList<>();
        if (intentParam.hasExtra(Intent.EXTRA_EMAIL)) {
            String sEmails[] = intentParam.getStringArrayExtra(Intent.EXTRA_EMAIL);
            if (sEmails != null) {
                Collections.addAll(allInputEmails, sEmails);
            }

            ArrayList<ContactDisplayItem> contactsList = ComposeUtils.prepareToFieldProcessExternalIntent(this, allInputEmails, account);
            for (ContactDisplayItem contactDisplayItem : contactsList) {
                m_ToEditText.addObject(contactDisplayItem);
            }
        } else {
            if (intentParam.getData() != null) {
                String dataEmail = intentParam.getData().getSchemeSpecificPart();
                if (!TextUtils.isEmpty(dataEmail)) {
                    allInputEmails.add(dataEmail);
                }
                ArrayList<String> dataEmails = new ArrayList<>();
                dataEmails.add(dataEmail);
                ArrayList<ContactDisplayItem> contactsList = ComposeUtils.prepareToFieldProcessExternalIntent(this, dataEmails, account);
                for (ContactDisplayItem contactDisplayItem : contactsList) {
                    m_ToEditText.addObject(contactDisplayItem);
                }
            }
        }

        if (intentParam.hasExtra(Intent.EXTRA_CC)) {
            String sEmails[] = intentParam.getStringArrayExtra(Intent.EXTRA_CC);
            if (sEmails != null && sEmails.length > 0) {
                Collections.addAll(allInputEmails, sEmails);

                ArrayList<String> ccEmails = new ArrayList<>();
                Collections.addAll(ccEmails, sEmails);
                ArrayList<ContactDisplayItem> contactsList = ComposeUtils.prepareCcFieldProcessExternalIntent(this, ccEmails, account);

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
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (ContextCompat.checkSelfPermission(ComposerActivity.this, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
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

        processBccMyselfSetting(allInputEmails);
        mSubjectEditText.setText(msg.getSubject());
        if (null != msg.getBodyText())
            mRteController.setHtml(msg.getBodyText());

        if (!mComposerScreenPresenter.isHasAttachments())
            mMainMsgEditText.requestFocus();

        setTranslationToRTE();
        scrollToViewPosition(m_ToEditText, 800, true, true);
        setCurrentMessage(msg);
    }

    /**
     * Removes URIs owned by this app. A null list gives null and an empty list gives an empty
     * list.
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
     * A file URI counts as own when its canonical path is the app's data directory or lies below
     * it. With data dir /d, both /d/x and /d/../d/y are own, while /dx is not. A content URI
     * counts when its authority resolves to a provider in this package. A missing path or
     * authority, or a path error, counts as own; null and other schemes do not.
     */
    private boolean isOwnPrivateUri(Uri uri) {
        if (uri == null)
            return false;
        String scheme = uri.getScheme();
        if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            String path = uri.getPath();
            if (path == null)
                return true;
            try {
                String canonical = new File(path).getCanonicalPath();
                String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
                return canonical.equals(dataDir) || canonical.startsWith(dataDir + File.separator);
            } catch (IOException e) {
                return true;
            }
        }
        if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            String authority = uri.getAuthority();
            if (authority == null)
                return true;
            ProviderInfo info = getPackageManager().resolveContentProvider(authority, 0);
            return info != null && getPackageName().equals(info.packageName);
        }
        return false;
    }

    /**
     * Parses the URI for subject and body by hand and uses MailTo for the To list. The part
     * "a?subject=Hi&body=Yo" gives subject "Hi" and body "Yo". A body is only found after
     * "&body=", so it has to follow another parameter. Without data the message is not made
     * current, but BCC-myself still runs.
     */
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
                    // 8 is the length of "subject="; the subject ends at "&body=" or at the end of
                    // the string.
                    int index = schemeData.indexOf("subject=") + 8;
                    int andIndex = schemeData.indexOf("&body=", index);
                    String subjectNew = schemeData.substring(index, andIndex == -1 ? schemeData.length() : andIndex);
                    msg.setSubject(subjectNew);
                }

                if (schemeData.contains("&body=")) {
                    // 6 is the length of "&body="; everything after it, later parameters included,
                    // becomes the body.
                    int index = schemeData.indexOf("&body=") + 6;
                    String bodyNew = schemeData.substring(index);
                    msg.setBodyText(bodyNew);
                }

                if (MailTo.isMailTo(uriData.toString())) {
                    MailTo mailto = MailTo.parse(uriData.toString());
                    if (mailto.getTo() != null) {
                        msg.setToEmail(mailto.getTo());
                    }
                }
                emailsList = ComposeUtils.convertToArrayOfRecipients(msg.getToEmail());

                ArrayList<ContactDisplayItem> toContacts = ComposeUtils.prepareToFieldOpenDraft(this, account, emailsList);
                fillToFieldFromOpenedDraft(toContacts);

                mSubjectEditText.setText(msg.getSubject());

                mRteController.setHtml(msg.getBodyText() == null ? null : TextUtils.htmlEncode(msg.getBodyText()));
                setTranslationToRTE();

                setCurrentMessage(msg);
            }
        }

        processBccMyselfSetting(emailsList);
        scrollToViewPosition(m_ToEditText, 600, true, true);
    }

    /**
     * With the BCC-myself setting on, adds a token for the sender to BCC unless the given list
     * already holds its email; a null list always adds it. The token's name is the local name when
     * set, otherwise first and last name.
     */
    private void processBccMyselfSetting(ArrayList<String> emailsListParam) {
        if (M2WUserSettingsWrapper.getIsBbcMyself(this)) {
            Account account = mComposerScreenPresenter.getCurrentFromAccount();
            String from = account.getAccountEmail();

            if (emailsListParam == null || (!emailsListParam.contains(from))) {
                ContactDisplayItem contactDisplayItem = new ContactDisplayItem(true);

                contactDisplayItem.setEmail(from);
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
     * Sets the sender, then dispatches on the action. A null action starts a blank message with
     * the always-request receipt settings and, outside contact-us mode, focuses To after 250 ms
     * and adds BCC-myself. Otherwise title, QR text and listed attachments are applied, the
     * presenter gets the search flag, and the action picks the handler; unknown actions only add
     * BCC-myself.
     */
    private void processIncomeIntent() {
        if (null == curAccount) {
            startLoginBeforeCompose();
            return;
        }

        // After login, the kept intent replaces the current one.
        if (null != m_LoginBeforeActionIntent) {
            incomeIntent = m_LoginBeforeActionIntent;
        }

        m_strAction = incomeIntent.getAction();

        if (curAccount.isAllAccountMode()) {
            if (curAccount.isAllAccountMode()) {
                curAccount = accountEngine.getOldestAccount();
                mComposerScreenPresenter.setCurrentFromAccount(curAccount);
            }
        }

        if (null != curAccount)
            m_FromEditText.setText(curAccount.getAccountEmail());

        if (null == m_strAction) {
            Log.d("processActionSendIntent", "m_strAction == null ");
            setCurrentMessage(new Message());
            if (M2WUserSettingsWrapper.getIsAlwaysRequestReadReceipt(this))
                mComposerScreenPresenter.getCurrentMessage().setIsRequestReceipt(true);
            if (M2WUserSettingsWrapper.getIsAlwaysRequestDeliveryReceipt(this) == true)
                mComposerScreenPresenter.getCurrentMessage().setIsRequestDeliveryReceipt(true);

            if (!mComposerScreenPresenter.isContactUsMode()) {
                m_ToEditText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        m_ToEditText.requestFocus();
                        showKeyboard(m_ToEditText);
                    }
                }, 250);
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
            // Each entry is a local attachment id written as a string; ids with no stored
            // attachment are skipped.
            for (String id : ids) {
                Attachment attachment = (new AttachmentEngine(this)).getByLocalId(this, Long.valueOf(id));
                if (attachment != null) {
                    addAttachment(attachment);
                }
            }
        }

        // Must come before presenter.init and the handlers, which read the search flag to choose
        // the database wrapper.
        setIsSearchMessage(incomeIntent.getBooleanExtra("EXTRA_KEY_IS_SEARCH_MESSAGE", false));

        mComposerScreenPresenter.init(getIsSearchMessage());

        String strOriginalMessageId = incomeIntent.getStringExtra("EXTRA_KEY_MESSAGE_ID");
        long nMemberId = incomeIntent.getLongExtra("EXTRA_KEY_MEMBER_ID", -1L);
        boolean bIsFromGCM = incomeIntent.getBooleanExtra("EXTRA_KEY_FROM_GCM", false);
        switch (m_strAction) {
            case "EXTRA_ACTION_TYPE_FORWARD":
                processActionForwardIntent(incomeIntent);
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
                processBccMyselfSetting(null);
                break;
        }
    }

    /**
     * @param savedData SaveData
     */
    private synchronized void processSavedData(ComposerActivity.SaveData savedData) {
        // The new instance has no views yet, so they are built first; then the message, original,
        // sender and alias go back into the presenter and the attachment list.
        initActivity();
        if (false == mComposerScreenPresenter.isContactUsMode()) {
            mComposerScreenPresenter.searchContacts();
        }

        setCurrentMessage(savedData.curMsg);
        setRepliedOrForwardedMessage(savedData.origMsg);
        mComposerScreenPresenter.setCurrentFromAccount(savedData.account);
        setCurrentFromAlias(savedData.alias);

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

        // Tokens are cleared now and re-added in a runnable posted to the view's queue.
        if (null != savedData.arrToRecipients) {
            m_ToEditText.clear();

            m_ToEditText.post(new Runnable() {
                @Override
                public void run() {
                    for (Object displayItem : savedData.arrToRecipients)
                        m_ToEditText.addObject(displayItem);
                }
            });
        }
        if (null != savedData.arrCcRecipients) {
            m_CCEditText.clear();

            m_CCEditText.post(new Runnable() {
                @Override
                public void run() {
                    for (Object displayItem : savedData.arrCcRecipients)
                        m_CCEditText.addObject(displayItem);
                }
            });
        }

        if (null != savedData.arrBccRecipients) {
            m_BCCEditText.clear();

            m_BCCEditText.post(new Runnable() {
                @Override
                public void run() {
                    for (Object displayItem : savedData.arrBccRecipients)
                        m_BCCEditText.addObject(displayItem);
                }
            });
        }

        m_strCurrentMessageIdForDb = savedData.strCurMsgIdForDb;
        mComposerScreenPresenter.stIsNoShowedLog(true);

        setPriorityStatus(savedData.nCurPriorityStatus);
        // Sets the icon again after setPriorityStatus; a restored high priority also shows the
        // high-priority toast once more.
        if (getPriorityStatus() == 1L) {
            m_SwitchPriorityButton.setImageResource(R.drawable.composer_normal_priority_mark);
        } else {
            m_SwitchPriorityButton.setImageResource(R.drawable.composer_high_priority_mark);
        }
    }

    /**
     * Drops the cached row matching the message id; a null or empty id does nothing.
     */
    private void removeCachedMessage(MessageEngine messageEngine, Message message){

        if (message.getMessageId() == null || message.getMessageId().isEmpty()){
            return;
        }

        Message cachedMessage = messageEngine.getCachedMessageById(message.getMessageId());
        if (cachedMessage != null){
            new MessageDBWrapper().remove(cachedMessage);
        }
    }

    /**
     * Disables the settings item, shows a waiting dialog and asks the presenter to save the
     * snapshot in currentEditableTextFromComposer; draftSaved closes the screen when done. Callers
     * pass whether attachments exist as the presenter's save flag.
     */
    private void saveDraft(boolean autoSaving) {
        mComposerScreenPresenter.setIsSaveDraft(true);
        m_ActionBar.setSettingsItemEnable(false);
        showWaitingDialog(getString(R.string.activity_composer_progress_sync_contacts_info));
        m_bIsSavedDraft = true;
        mRteController.setFocusedEditText(mMainMsgEditText);
        mComposerScreenPresenter.saveDraft(this.currentEditableTextFromComposer, autoSaving);
    }

    /**
     * Builds the draft from the given snapshot, not from currentEditableTextFromComposer.
     */
    private void saveDraftToDB(boolean autoSaving, Editable editable) {
        Log.d("BINDER", "saveDraftToDB");
        // The form is read on the UI thread; each call starts its own thread for the database
        // write, so two quick calls can save at the same time, in no fixed order.
        final Message draft = prepareMessageForm(autoSaving, editable);
        new Thread(new Runnable() {
            @Override
            public void run() {
                new MessageDBWrapper().save(draft);
            }
        }).start();
    }

    /**
     * After the delay, scrolls so the bottom input row of the To, CC or BCC container is visible.
     * Top 400, measured height 300 and row height 120 scroll to 580. Other views are ignored.
     */
    private void scrollToInputViewBottom(final View view, int nTimeDelay) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                View inputContainer = null;
                if (view.getId() == R.id.ContactsAutocompleteViewToComposerActivity)
                    inputContainer = m_ToInputContainerLinearLayout;
                else if (view.getId() == R.id.ContactsAutocompleteViewCCComposerActivity)
                    inputContainer = m_CcInputContainerLinearLayout;
                else if (view.getId() == R.id.ContactsAutocompleteViewBCCComposerActivity)
                    inputContainer = m_BccInputContainerLinearLayout;

                if (inputContainer != null) {
                    int nHeight = getResources().getDimensionPixelSize(R.dimen.activity_compose_input_height);
                    int nTopView = inputContainer.getTop();
                    int nMeasuredHeight = inputContainer.getMeasuredHeight();

                    int scrollToY = (nMeasuredHeight - nHeight) + nTopView;

                    m_ScrollView.smoothScrollTo(0, scrollToY);
                }
            }
        }, nTimeDelay);
    }

    /**
     * After the delay, scrolls to the top of the view's container (the subject row when the view
     * is the body), then optionally focuses it and opens the keyboard. A view without a mapped
     * container gets neither scrolling, focus nor keyboard.
     */
    private void scrollToViewPosition(final View view, final int nTimeDelay, final boolean needRequestFocus, final boolean needShowKeyboard) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                View inputContainer = null;
                if (view.getId() == R.id.ContactsAutocompleteViewToComposerActivity)
                    inputContainer = m_ToInputContainerLinearLayout;
                else if (view.getId() == R.id.ContactsAutocompleteViewCCComposerActivity)
                    inputContainer = m_CcInputContainerLinearLayout;
                else if (view.getId() == R.id.ContactsAutocompleteViewBCCComposerActivity)
                    inputContainer = m_BccInputContainerLinearLayout;
                else if (view.getId() == R.id.cet_main_message) {
                    inputContainer = m_SubjectInputContainerLinearLayout;
                }

                if (inputContainer != null) {

                    int nTopView = inputContainer.getTop();

                    int scrollToY = nTopView;

                    m_ScrollView.smoothScrollTo(0, scrollToY);
                    if (needRequestFocus) {
                        view.requestFocus();
                    }
                    if (needShowKeyboard) {
                        showKeyboard(view);
                    }
                }
            }
        }, nTimeDelay);
    }

    private void setCurrentFromAlias(EmailAlias emailAlias) {
        m_SelectedFromEmailAlias = emailAlias;
    }

    /**
     * Wires the header controls and the subject watcher. It runs once views and an account exist:
     * from onCreate, from permission result 0 or from login result 800.
     */
    private void setListeners() {
        m_ActionBar.setOnActionBarEventListener(this);

        m_FromEditText.setOnClickListener(this);

        m_ShowHideHeaderButton.setOnClickListener(this);
        m_SwitchPriorityButton.setOnClickListener(this);
        m_CounterToEditText.setOnClickListener(this);
        m_CounterCCEditText.setOnClickListener(this);
        m_CounterBCCEditText.setOnClickListener(this);

        mSubjectEditText.addTextChangedListener(new TextWatcher() {
            private String currentText = "";
            private String pasteText = "";
            private boolean isChanged;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                mOldText = s.toString();
                // A replacement of equal length containing a newline moves focus to the body.
                if (after == count && s.toString().contains("\n")) {
                    mMainMsgEditText.requestFocus();
                }
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                currentText = s.toString();
                if (currentText.contains("\n")) {
                    // a line break was typed or pasted: keep the text with spaces instead
                    pasteText = currentText.replaceAll("\\n", " ");
                    isChanged = true;
                } else {
                    isChanged = false;
                }
                // For replies and forwards, urgency is checked only when the subject differs from
                // both generated subjects; for new messages, whenever the text has changed.
                if (getRepliedOrForwardedMessage() != null &&
                        !s.toString().equals(ComposeUtils.prepareSubjectReply(getRepliedOrForwardedMessage())) &&
                        !s.toString().equals(ComposeUtils.prepareSubjectForward(getRepliedOrForwardedMessage())) ||
                        getRepliedOrForwardedMessage() == null && !mOldText.equals(s.toString())) {
                    autoDetectHighUrgency();
                }

                // Case for new message:
                // When first char was entered.
                if (getRepliedOrForwardedMessage() == null && !mOldText.equals(s.toString())) {
                    autoDetectHighUrgency();
                }

            }
            @Override
            public void afterTextChanged(Editable s) {
                // only replace the text when a line break was found
                if (isChanged) {
                    // setText runs this watcher again with newline-free text, so isChanged turns
                    // false there and the replacement does not repeat.
                    mSubjectEditText.setText(pasteText);
                    if(s.length() > 0){
                        mSubjectEditText.setSelection(s.length() - 1);
                    }
                    currentText = "";
                }
            }
        });

        mSubjectEditText.setOnTouchListener(new ComposerTouchListener(this, 1));
    }

    private void setOriginAccountEmail(String strOriginAccountEmail) {
        m_strOriginAccountEmail = strOriginAccountEmail;
    }

    /**
     * Labels for the edit, delete and show/hide quoted text controls inside the rich text view;
     * set again after each HTML load.
     */
    private void setTranslationToRTE(){
        mRteController.setTranslations(
            getString(R.string.edit_uppercase),
            getString(R.string.delete_uppercase),
            getString(R.string.show_quoted_text),
            getString(R.string.hide_quoted_text)
        );
    }

    /**
     * In contact-us mode To is fixed and disabled, and CC and BCC are only found, with no adapters
     * or watchers. Otherwise each recipient field splits on comma or semicolon, collapses, and
     * gets a suggestion adapter plus a watcher that filters it and scrolls again when the line
     * count changes. All fields, subject included, get a 10000-character limit.
     */
    private void setupInputs() {

        m_FromInputContainerLinearLayout = findViewById(R.id.LinearLayoutFromInputContainerComposerActivity);
        m_FromInputContainerLinearLayout.setOnClickListener(this);

        m_ToInputContainerLinearLayout = findViewById(R.id.LinearLayoutToInputContainerComposerActivity);
        m_ToEditText = findViewById(R.id.ContactsAutocompleteViewToComposerActivity);
        m_CounterToEditText = findViewById(R.id.ContactsCounterToComposerActivity);
        m_CounterToEditText.setVisibility(View.INVISIBLE);
        m_CounterCCEditText = findViewById(R.id.ContactsCounterCCComposerActivity);
        m_CounterCCEditText.setVisibility(View.GONE);
        m_CounterBCCEditText = findViewById(R.id.ContactsCounterBCCComposerActivity);
        m_CounterBCCEditText.setVisibility(View.GONE);
        m_ToEditText.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(10000) });
        if (mComposerScreenPresenter.isContactUsMode()){
            // contact-us mode has a fixed recipient
            m_ToEditText.setText("EXAMPLE SUPPORT");
            m_ToEditText.setClickable(false);
            m_ToEditText.setEnabled(false);

            m_ShowHideHeaderButton.setVisibility(View.GONE);
            m_CcInputContainerLinearLayout = findViewById(R.id.LinearLayoutCcInputContainerComposerActivity);
            m_CCEditText = findViewById(R.id.ContactsAutocompleteViewCCComposerActivity);
            m_BccInputContainerLinearLayout = findViewById(R.id.LinearLayoutBccInputContainerComposerActivity);
            m_BCCEditText = findViewById(R.id.ContactsAutocompleteViewBCCComposerActivity);
        } else {
            m_ToEditText.setCursorVisible(false);
            m_ToEditText.setTextIsSelectable(true);
            m_ToEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            m_ToEditText.setSplitChar(new char[]{',', ';'});
            m_ToEditText.allowCollapse(true);
            m_ToEditText.setTokenClickStyle(TokenCompleteTextView.TokenClickStyle.Select);
            m_ToEditText.setDeletionStyle(TokenCompleteTextView.TokenDeleteStyle.Clear);
            m_ToEditText.setTokenListener(this);
            m_ToEditText.setTokenCompleteListener(this);

            m_ToEditText.setThreshold(1);
            m_ToEditText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showKeyboard(m_ToEditText);
                }
            });

            m_AdapterTO = new ListOfContactSuggestionsAdapter(this);
            m_ToEditText.setAdapter(m_AdapterTO);
            m_ToEditText.performBestGuess(false);
            m_AutoCompleteTextWatcherTO = new AutoCompleteTextWatcher(this, new AutoCompleteTextWatcher.OnReceiveContactsListener() {
                @Override
                public void onReceive(String newText) {
                    m_AdapterTO.getFilter().filter(newText);
                }
            }) {

                // Starts at one line; any change in line count, up or down, scrolls again after
                // 150 ms.
                int nLineCount = 1;

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    super.onTextChanged(s, start, before, count);
                    if (m_ToEditText.getLineCount() > nLineCount) {
                        scrollToInputViewBottom(m_ToEditText, 150);
                    } else if (m_ToEditText.getLineCount() < nLineCount) {
                        scrollToInputViewBottom(m_ToEditText, 150);
                    }
                    nLineCount = m_ToEditText.getLineCount();

                }
            };
            m_ToEditText.addTextChangedListener(m_AutoCompleteTextWatcherTO);

            m_CcInputContainerLinearLayout = findViewById(R.id.LinearLayoutCcInputContainerComposerActivity);
            m_CCEditText = findViewById(R.id.ContactsAutocompleteViewCCComposerActivity);
            m_CCEditText.setCursorVisible(false);
            m_CCEditText.setTextIsSelectable(true);
            m_CCEditText.setTokenCompleteListener(this);
            m_CCEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            m_CCEditText.setSplitChar(new char[]{',', ';'});
            m_CCEditText.allowCollapse(true);
            m_CCEditText.performBestGuess(false);
            m_CCEditText.setThreshold(1);
            // CC and BCC tokens use the Delete click style, To uses Select.
            m_CCEditText.setTokenClickStyle(TokenCompleteTextView.TokenClickStyle.Delete);
            m_CCEditText.setDeletionStyle(TokenCompleteTextView.TokenDeleteStyle.Clear);
            m_CCEditText.setTokenListener(this);
            m_AdapterCC = new ListOfContactSuggestionsAdapter(this);
            m_CCEditText.setAdapter(m_AdapterCC);
            m_AutoCompleteTextWatcherCC = new AutoCompleteTextWatcher(this, new AutoCompleteTextWatcher.OnReceiveContactsListener() {
                @Override
                public void onReceive(String newText) {
                    m_AdapterCC.getFilter().filter(newText);
                }
            }) {

                int nLineCount = 1;

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    super.onTextChanged(s, start, before, count);
                    if (m_CCEditText.getLineCount() > nLineCount) {
                        scrollToInputViewBottom(m_CCEditText, 150);
                    } else if (m_CCEditText.getLineCount() < nLineCount) {
                        scrollToInputViewBottom(m_CCEditText, 150);
                    }
                    nLineCount = m_CCEditText.getLineCount();
                }
            };
            m_CCEditText.addTextChangedListener(m_AutoCompleteTextWatcherCC);

            m_BccInputContainerLinearLayout = findViewById(R.id.LinearLayoutBccInputContainerComposerActivity);
            m_BCCEditText = findViewById(R.id.ContactsAutocompleteViewBCCComposerActivity);
            m_BCCEditText.setCursorVisible(false);
            m_BCCEditText.setTextIsSelectable(true);
            m_BCCEditText.setTokenCompleteListener(this);
            m_BCCEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            m_BCCEditText.setSplitChar(new char[]{',', ';'});
            m_BCCEditText.allowCollapse(true);
            m_BCCEditText.performBestGuess(false);
            m_BCCEditText.setThreshold(1);
            m_BCCEditText.setTokenClickStyle(TokenCompleteTextView.TokenClickStyle.Delete);
            m_BCCEditText.setDeletionStyle(TokenCompleteTextView.TokenDeleteStyle.Clear);
            m_BCCEditText.setTokenListener(this);
            m_AdapterBCC = new ListOfContactSuggestionsAdapter(this);
            m_BCCEditText.setAdapter(m_AdapterBCC);
            m_AutoCompleteTextWatcherBCC = new AutoCompleteTextWatcher(this, new AutoCompleteTextWatcher.OnReceiveContactsListener() {
                @Override
                public void onReceive(String newText) {
                    m_AdapterBCC.getFilter().filter(newText);
                }
            }) {

                int nLineCount = 1;

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    super.onTextChanged(s, start, before, count);
                    if (m_BCCEditText.getLineCount() > nLineCount) {
                        scrollToInputViewBottom(m_BCCEditText, 150);
                    } else if (m_BCCEditText.getLineCount() < nLineCount) {
                        scrollToInputViewBottom(m_BCCEditText, 150);
                    }
                    nLineCount = m_BCCEditText.getLineCount();
                }
            };
            m_BCCEditText.addTextChangedListener(m_AutoCompleteTextWatcherBCC);
        }
        m_BCCEditText.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(10000) });
        m_CCEditText.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(10000) });
        mSubjectEditText.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(10000) });
    }

	/**
	 * Builds the body field with web-link detection, creates the rich text controller over the
	 * body, signature and original fields, and registers focus listeners. After 250 ms the
	 * container's minimum height becomes root height minus action bar height plus two input rows.
	 */
	private void setupRTE() {

		m_CustomRTEActionsView = findViewById(R.id.rte_actions_view);
		mMainMsgEditText = findViewById(R.id.cet_main_message);
		mMainMsgEditText.setLinksClickable(true);
		mMainMsgEditText.setAutoLinkMask(Linkify.WEB_URLS);
		{
			if (mMainMsgEditText.getText().toString().isEmpty())
				mMainMsgEditText.setText(" ");
			Linkify.addLinks(mMainMsgEditText, Linkify.WEB_URLS);
			mMainMsgEditText.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable editable) {
					if (editable.length() > 0) {
						// Links are detected again after every edit.
						Linkify.addLinks(editable, Linkify.WEB_URLS);
					}
				}
			});
		}
		mEditSignatureText = findViewById(R.id.cet_signature);
		mOriginalMsgEditText = findViewById(R.id.cet_original_message);

		mRteController = new EditTextRteController(mMainMsgEditText, mEditSignatureText, mOriginalMsgEditText, false,
				m_CustomRTEActionsView, mOriginMessageView);
		m_CustomRTEActionsView.setDarkMode(isDarkMode);
		m_CustomRTEActionsView.init(mRteController);
		mComposerScreenPresenter.setRteController(mRteController);

		mMainMsgEditText.setOnFocusChangeListener(this);
		mEditSignatureText.setOnFocusChangeListener(this);
		mOriginalMsgEditText.setOnFocusChangeListener(this);

		if (mComposerScreenPresenter.isContactUsMode()) {
			mMainMsgEditText.requestFocus();
		}

		mMainMsgEditText.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (m_rootLinearLayout != null && m_ActionBar != null) {

					// Root 1800, action bar 150 and row height 100 give 1800 - 150 + 200 = 1850.
					int nOccupedHeight = getResources().getDimensionPixelSize(R.dimen.activity_compose_input_height) * 2;
					int nMessageHeight = m_rootLinearLayout.getMeasuredHeight() - m_ActionBar.getMeasuredHeight() + nOccupedHeight;

					m_MainContainerLinearLayout.setMinimumHeight(nMessageHeight);
					m_MainContainerLinearLayout.postInvalidate();
				}

			}
		}, 250);
	}

	/**
	 * Lists accounts first, then each account's own address (alias id -1) followed by its aliases,
	 * skipping any address already listed, starting with the one shown in From. Picking an account
	 * (item type 1) deletes the saved copy of the current message, switches the sender, swaps the
	 * BCC-myself token and syncs contacts. Picking an alias only sets the alias and the From text.
	 */
	private void showAccountAndAliasChooser() {
		Account currentAccount = accountEngine.getCurrentAccount();

		if (mComposerScreenPresenter.getCurrentFromAccount() == null)
			mComposerScreenPresenter.setCurrentFromAccount(currentAccount);

		ArrayList<CommonListItem> listAccountAndAlias = new ArrayList<>();
		ArrayList<CommonListItem> listAccounts = new ArrayList<>(accountEngine.getAccountsDisplayItems());
		HashSet<String> shownAddresses = new HashSet<>();
		shownAddresses.add(m_FromEditText.getText().toString());
		for (int i = 0; i < listAccounts.size(); i++) {
			ComposerFromFieldItem item = (ComposerFromFieldItem) listAccounts.get(i);
			long current = mComposerScreenPresenter.getCurrentFromAccount().getMemberId();
			Log.d("showAccountChooser", "getCurrentFromAccount " + mComposerScreenPresenter.getCurrentFromAccount().getAccountEmail());
			long extraFromId = item.getExtraData().getLong("EXTRA_KEY_ACCOUNT_MEMBER_ID");
			String accountEmail = item.getExtraData().getString("EXTRA_KEY_ACCOUNT_EMAIL");
			if (shownAddresses.add(accountEmail))
				listAccountAndAlias.add(item);

		}

		ArrayList<CommonListItem> listFixedAccountAndAlias = new ArrayList<>();

		List<Account> accounts = accountEngine.getAllAccounts();
		for (int i = 0; i < accounts.size(); i++) {
			// get aliases for the account
			ArrayList<CommonListItem> newone = new ArrayList<>();
			Account account = accounts.get(i);

			if (account != null) {
				ArrayList<CommonListItem> aliases = new ArrayList<CommonListItem>(accountEngine.getAccountAliasesDisplayItems(account.getMemberId()));
				ComposerFromFieldItem item = new ComposerFromFieldItem(0);
				Bundle args = new Bundle();
				args.putLong("EXTRA_KEY_ALIAS_ID", -1L);
				args.putString("EXTRA_KEY_ALIAS_NAME", account.getFirstName() + " " + account.getLastName());
				args.putString("EXTRA_KEY_ALIAS_ADDRESS", account.getAccountEmail());
				item.setExtraData(args);
				aliases.add(0, item);
				EmailAlias alias = new EmailAlias();
				alias.setAliasId(-1L);
				alias.setAliasName(account.getFirstName() + " " + account.getLastName());
				alias.setAliasAddress(account.getAccountEmail());
				if (getCurrentFromAlias() == null)
					setCurrentFromAlias(alias);
				for (int j = 0; j < aliases.size(); j++) {
					ComposerFromFieldItem aliasItem = (ComposerFromFieldItem) aliases.get(j);

					long currentFromAliasId = getCurrentFromAlias().getAliasId();
					long extraAliasId = aliasItem.getExtraData().getLong("EXTRA_KEY_ALIAS_ID");
					String extraAdress = aliasItem.getExtraData().getString("EXTRA_KEY_ALIAS_ADDRESS");
					if (shownAddresses.add(extraAdress))
						listFixedAccountAndAlias.add(aliasItem);
				}

			}
		}
		listAccountAndAlias.addAll(listFixedAccountAndAlias);

		final ComposerFromFieldAdapter adapter = new ComposerFromFieldAdapter();
		new CommonListSingleChoiceDialog.Builder()
				.withItems(listAccountAndAlias)
				.withTitle(getString(R.string.alert_choose_account_title))
				.withAdapter(adapter)
				.addOnItemClickListener(new OnAllItemClickListener() {
					@Override
					public void onAllItemClick(View v, int position) {
						ComposerFromFieldItem item = (ComposerFromFieldItem)
								adapter.getItem(position);
						Bundle extraData = item.getExtraData();
						if (item.getItemType() == 1) {
							long id = extraData.getLong("EXTRA_KEY_ACCOUNT_MEMBER_ID", -1L);
							Account currentAccount = mComposerScreenPresenter.getCurrentFromAccount();
							Account account = accountEngine.getAccountByMemberId(id);
							// The sender before the first change is the base that Back compares with.
							if (m_strBaseFromEmail.isEmpty()) {
								m_strBaseFromEmail = currentAccount.getAccountEmail();
							}

							// Delete initially selected draft if changing from account
							if (mComposerScreenPresenter.getCurrentMessage() != null && mComposerScreenPresenter.getCurrentMessage().getMessageId() != null && !mComposerScreenPresenter.getCurrentMessage().getMessageId().isEmpty()) {
								MessageEngine messageEngine = new MessageEngine(ComposerActivity.this);
								Message fullMessage = mComposerScreenPresenter.getCurrentMessage();
								if (fullMessage.getOriginalDraftSession() != null && !fullMessage.getOriginalDraftSession().isEmpty()) {
									fullMessage = messageEngine.getMessageByDraftSession(ComposerActivity.this, fullMessage.getOriginalDraftSession());
								}
								// With a draft session, the stored draft of that session is
								// deleted instead of the message in memory.
								messageEngine.setMessageInMovingProcessAndUpdateCounters(ComposerActivity.this, true, null, fullMessage);

								Account accountForDeleting = mComposerScreenPresenter.getCurrentFromAccount();

								messageEngine.deleteMessagesInBackground(ComposerActivity.this, accountForDeleting, fullMessage);
							}

							mComposerScreenPresenter.setCurrentFromAccount(account);
							SpannableStringBuilder sb = new SpannableStringBuilder();
							String fullEmail = extraData.getString("EXTRA_KEY_ACCOUNT_EMAIL", "");
							sb.append(fullEmail);
							m_FromEditText.setText(sb);
							if (mComposerScreenPresenter.getCurrentMessage() != null && account != null) {
								mComposerScreenPresenter.getCurrentMessage().setFromEmail(account.getAccountEmail());
								mComposerScreenPresenter.getCurrentMessage().setMemberId(account.getMemberId());
							}
							if (M2WUserSettingsWrapper.getIsBbcMyself(ComposerActivity.this)) {
								if (currentAccount != null && account != null) {
									ContactDisplayItem currentAccountFakeContactItem = new ContactDisplayItem(true);
									currentAccountFakeContactItem.setEmail(currentAccount.getAccountEmail());

									String name = currentAccount.getFirstName() + " " + currentAccount.getLastName();
									if (currentAccount.getLocalName() != null && !currentAccount.getLocalName().isEmpty())
										name = currentAccount.getLocalName();
									currentAccountFakeContactItem.setCompoundName(name);
									currentAccountFakeContactItem.setAvatarLetters(Utils.getLettersForAvatar(name, currentAccount.getAccountEmail()));
									m_BCCEditText.removeObject(currentAccountFakeContactItem);

									ContactDisplayItem accountFakeContactItem = new ContactDisplayItem(true);

									accountFakeContactItem.setEmail(account.getAccountEmail());
									String accountName = account.getFirstName() + " " + account.getLastName();
									if (account.getLocalName() != null && !account.getLocalName().isEmpty())
										accountName = account.getLocalName();
									accountFakeContactItem.setCompoundName(accountName);

									accountFakeContactItem.setAvatarLetters(Utils.getLettersForAvatar(accountName, account.getAccountEmail()));
									m_BCCEditText.addObject(accountFakeContactItem);
								}
							}

							syncContactsIfNeeded(mComposerScreenPresenter.getCurrentFromAccount());
							mComposerScreenPresenter.loadSignatures(false);
						} else {
							// Alias id -1 stands for the current account's own address.
							long id = extraData.getLong("EXTRA_KEY_ALIAS_ID", -1L);
							EmailAlias alias;
							if (id != -1)
								alias = accountEngine.getAliasById(id);
							else {

								Account current = accountEngine.getCurrentAccount();

								alias = new EmailAlias();
								alias.setAliasId(-1L);
								alias.setAliasName(current.getFirstName() + " " + current.getLastName());
								alias.setAliasAddress(current.getAccountEmail());
							}
							setCurrentFromAlias(alias);
							mComposerScreenPresenter.getCurrentMessage()
									.setAlias(alias.getAliasId());
							m_FromEditText.setText(alias.getAliasAddress());
						}
					}
				})
				.cancelable(true)
				.dismissDialogAfterItemClick(true)
				.build(ComposerActivity.this)
				.show();
	}

	/**
	 * true expands from 0 to m_nTargetHeight unless the list is already there. false measures the
	 * target once, turns wrap_content into a fixed height, and collapses only from full height, so
	 * a list in mid-animation is left as it is.
	 */
	private void showAllAttachments(boolean state, int duration) {

		if (state) {
			if (m_ViewAttachmentsListComposerActivityFrameLayout.getLayoutParams().height == m_nTargetHeight)
				return;

			m_ViewAttachmentsListComposerActivityFrameLayout.getLayoutParams().height = 0;
			m_ViewAttachmentsListComposerActivityFrameLayout.setVisibility(View.VISIBLE);
			showHideAttachmentsAnimation(0, m_nTargetHeight, duration, true);
		} else {

			if (m_nTargetHeight < 1)
				m_nTargetHeight = m_ViewAttachmentsListComposerActivityFrameLayout.getMeasuredHeight();

			if (m_ViewAttachmentsListComposerActivityFrameLayout.getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT)
				m_ViewAttachmentsListComposerActivityFrameLayout.getLayoutParams().height = m_nTargetHeight;

			if (m_ViewAttachmentsListComposerActivityFrameLayout.getLayoutParams().height < m_nTargetHeight)
				return;

			showHideAttachmentsAnimation(m_nTargetHeight, 0, duration, false);

		}
	}

	private void showFromFiledChooser() {
		showAccountAndAliasChooser();
	}

	/**
	 * Expanding shows CC and BCC, and the To badge counts only To's own hidden tokens. Collapsing
	 * hides them and folds their counts in: 2 hidden To, 1 CC and 3 BCC show "+6". The minimum
	 * container height is then root minus action bar plus 4 or 2 input rows.
	 */
	private void showFullHeader(boolean state) {

		scrollToViewPosition(m_ToEditText, 0, false, true);

		m_bIsFullHeaderShown = state;

		int countHideLines = 2;
		if (state) {
			countHideLines = 4;

			m_ShowHideHeaderButton.setImageResource(R.drawable.dropdown_arrow_up_icon);
			m_BccInputContainerLinearLayout.setVisibility(View.VISIBLE);
			m_CcInputContainerLinearLayout.setVisibility(View.VISIBLE);

			if (m_CountHidenSpansTo > 0) {
				m_CounterToEditText.setVisibility(View.VISIBLE);
				m_CounterToEditText.setText("+" + m_CountHidenSpansTo);

			} else {
				m_CounterToEditText.setVisibility(View.INVISIBLE);
			}
		} else {

			m_ShowHideHeaderButton.setImageResource(R.drawable.dropdown_arrow_icon);
			m_BccInputContainerLinearLayout.setVisibility(View.GONE);
			m_CcInputContainerLinearLayout.setVisibility(View.GONE);

			int countSpanCc = m_CCEditText.getObjects().size();
			int countSpanBcc = m_BCCEditText.getObjects().size();

			int countAll = countSpanCc + countSpanBcc + m_CountHidenSpansTo;
			if (countAll > 0) {
				m_CounterToEditText.setVisibility(View.VISIBLE);
				m_CounterToEditText.setText("+" + countAll);
			}
		}

		int nOccupedHeight = getResources().getDimensionPixelSize(R.dimen.activity_compose_input_height) * countHideLines;
		int nMessageHeight = m_rootLinearLayout.getMeasuredHeight() - m_ActionBar.getMeasuredHeight() + nOccupedHeight;

		m_MainContainerLinearLayout.setMinimumHeight(nMessageHeight);
		m_MainContainerLinearLayout.postInvalidate();
	}

	/**
	 * Animates the list height from the UI thread; at the final value the arrow flips, down after
	 * expanding and up after collapsing.
	 */
	private void showHideAttachmentsAnimation(final int from, final int to, final int duration, final boolean state) {

		mHandler.post(new Runnable() {

			@Override
			public void run() {
				ValueAnimator valueAnimator = AnimatorUtils.getValueAnimator(from, to, duration);
				valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator valueAnimator) {
						m_ViewAttachmentsListComposerActivityFrameLayout.getLayoutParams().height =
								(Integer) valueAnimator.getAnimatedValue();
						m_ViewAttachmentsListComposerActivityFrameLayout.requestLayout();
						if ((Integer) valueAnimator.getAnimatedValue() == to) {
							if (state) {
								m_ShowAllAttachmentsButton.setImageResource(R.drawable.dropdown_arrow_icon);
							} else {
								m_ShowAllAttachmentsButton.setImageResource(R.drawable.dropdown_arrow_up_icon);
							}
						}
					}
				});
				valueAnimator.start();
			}
		});
	}

	/**
	 * Asks for the keyboard only when KeyboardUtils reports that it is not shown.
	 */
	private void showKeyboard(View edit) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (!KeyboardUtils.isKeyboardShown(edit)) {
			imm.showSoftInput(edit, 0);
		}

	}

	private void showSaveDraftAlertUnprocessedAttachments() {

		showAlert(getString(R.string.error), getString(R.string.activity_composer_save_draft_alert_unprocessed_attachments_info), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dismissDialog();
			}
		}, false);
	}

	/**
	 * Request codes 222, 333 and 444 remove this screen from the locker's blocking list; other
	 * codes leave it in place.
	 */
	private void skipLockerScreen(int requestCode) {
		switch (requestCode) {
			case 444:
			case 222:
			case 333:
				AppLocker.removeBlockingClass(this);
		}
	}

    /**
     * The login result returns to onActivityResult with code 800.
     */
    private void startLoginBeforeCompose()
    {
        Intent intentLoginActivity=new Intent(ComposerActivity.this, SplashScreenActivity.class);
        intentLoginActivity.setAction("ACTION_LOGIN_BEFORE_COMPOSE");
        startActivityForResult(intentLoginActivity, 800);
    }

    /**
     * Manual, expedited sync of the contacts provider for a non-IMAP account that allows contact
     * sync. Unlike syncContactsIfNeeded, it ignores storage and requests nothing otherwise.
     */
    private void syncContacts(Account account)
    {
        if(!account.getIsIMAPAccount())
        {
            android.accounts.Account systemAccount = getSystemCurrentFromAccount();
            Bundle settingsBundle = new Bundle();
            settingsBundle.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
            settingsBundle.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
            if(account.getContactsSynchronizable())
            {
                accountEngine.setSyncContactPermission(account.getMemberId(), 1); //TURN ON
                ContentResolver.requestSync(systemAccount, getString(R.string.system_contacts_provider_authority), settingsBundle);
            }
        }
    }

    /**
     * A non-IMAP account with free storage always gets a request: a full sync when it allows
     * contact sync, else one flagged sync_contacts_only_load. A null account or an IMAP account
     * gets nothing.
     */
    private void syncContactsIfNeeded(Account account)
    {
        if(account==null) return;
        if(!account.getIsIMAPAccount())
        {
            if (!StorageUtils.isInternalStorageSpaceRunningOut())
            {
                android.accounts.Account systemAccount = getSystemCurrentFromAccount();

                Bundle settingsBundle = new Bundle();
                settingsBundle.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
                settingsBundle.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);

                if (account.getContactsSynchronizable())
                {
                    accountEngine.setSyncContactPermission(account.getMemberId(), 1); //TURN ON
                    ContentResolver.requestSync(systemAccount, getString(R.string.system_contacts_provider_authority), settingsBundle);
                }
                else
                {
                    settingsBundle.putBoolean("sync_contacts_only_load", true);
                    ContentResolver.requestSync(systemAccount, getString(R.string.system_contacts_provider_authority), settingsBundle);
                }
            }
        }
    }

    /**
     * Sets the reply subject as the shown, base and autosave subjects and focuses the body after
     * 800 ms. The quoted original is built only when content is downloaded. Then the receipt
     * setting and BCC-myself are applied with the given recipients.
     */
    private void udapteUiAccordingToReplyForwardedMessage(Message message,ArrayList<String> recipientsEmails){
        mSubjectEditText.setText(ComposeUtils.prepareSubjectReply(getRepliedOrForwardedMessage()));
        m_strBaseSubject             = ComposeUtils.prepareSubjectReply(getRepliedOrForwardedMessage());
        m_strAutoSaveBaseSubject     = ComposeUtils.prepareSubjectReply(getRepliedOrForwardedMessage());

        scrollToViewPosition(mMainMsgEditText, 800, true, true);

        if (message.isContentDownloaded())
        {
            Message repliedMessage = getRepliedOrForwardedMessage();
            mComposerScreenPresenter.getCurrentMessage().setOriginalHTML(HTMLUtils.convertToOriginalMsg(repliedMessage, this, mComposerScreenPresenter.getCurrentMessage().getIsForwarded(), isDarkMode));
            mComposerScreenPresenter.getCurrentMessage().setOriginalText(HTMLUtils.textConvertToOriginalMsg(getRepliedOrForwardedMessage(), this, mComposerScreenPresenter.getCurrentMessage().getIsForwarded()));
            mRteController.setOriginalMessageHtml(mComposerScreenPresenter.getCurrentMessage().getOriginalHTML());
            originalMessageControllers(View.VISIBLE);
        }

        setTranslationToRTE();

        mComposerScreenPresenter.setRequestReceipt();
        processBccMyselfSetting(recipientsEmails);
    }

    /**
     * State 5 rechecks the action bar buttons and turns on the flag that the stop-time save in
     * onStop checks.
     */
    @Override
    public void changeItemUploadingState(long id, int state, Object... args) {
        if (m_ListOfAttachmentsInComposerAdapter != null)
            m_ListOfAttachmentsInComposerAdapter.changeItemUploadingState(id, state, args);
        if (5 == state) {
            onSetEnabledActionBarButtons();
            mComposerScreenPresenter.stIsNoShowedLog(true);
        }
    }

    /**
     * Download states arrive through the broadcast receiver instead; this callback ignores them.
     */
    @Override
    public void changeItemDownloadingState(long id, int state, Object... args) {

    }

    private void updateAttachmentList(Context context, Message newMessage)
    {
        mComposerScreenPresenter.updateAttachment(newMessage);
    }

    /**
     * Hides the loader, then after 100 ms runs the reply or reply-all setup again with loading off
     * and loads the signatures.
     */
    private void updateUIAfterLoadingMessage() {

        m_FrameLayoutProgressContainer.setVisibility(View.GONE);
        m_ActionBar.setSettingsItemEnable(true);

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                Intent intent = getIntent();
                switch (m_strAction) {
                    case "EXTRA_ACTION_TYPE_REPLY_ALL":
                        processActionReplayAllIntent(intent, false);
                        break;

                    case "EXTRA_ACTION_TYPE_REPLY":
                        processActionReplayIntent(intent, false);
                        break;


                }


                mComposerScreenPresenter.loadSignatures(false);
            }
        }, 100);

    }

    /**
     * Cancel current removeOldDraftAsyncTask method call
     */
    public void cancelRemoveOldDraft() {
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

    /**
     * True when at least one of To, CC and BCC holds a token.
     */
    private boolean validateEmptyFields(){
        return isFieldEmpty(m_ToEditText) || isFieldEmpty(m_CCEditText) || isFieldEmpty(m_BCCEditText);
    }

    /**
     * Passes when no recipient field holds over three unsplit words, at least one recipient
     * exists, every recipient is valid and no attachment progress shows. Each call completes typed
     * text into tokens and shows the invalid-email toast for each field with an invalid token.
     */
    private boolean validateFields() {
        if(isUncompletedEmailContained()){
            return false;
        }

        boolean validateEmptyFields = validateEmptyFields();
        boolean to = isFieldValid(m_ToEditText, true);
        boolean cc = isFieldValid(m_CCEditText, true);
        boolean bcc = isFieldValid(m_BCCEditText, true);
        boolean areRecipientsValid = to && cc && bcc;
        boolean isAttachmentProgressHidden = m_AttachmentProgressProgressBar.getVisibility() == View.GONE;
        return validateEmptyFields && areRecipientsValid && isAttachmentProgressHidden;
    }

    /**
     * Positive answer of the send confirmation; sends with the confirmation marked done and the
     * earlier subject choice.
     */
    @Override
    public void alertEmptyPositiveButton(String item, int viewId, int position) {
        sendMessage(m_bIsSendWithoutSubject,true);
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

        if (m_bIsManualChangeStatus)
            return;
        boolean isCheckSubject = M2WUserSettingsWrapper.getIsAutoDetectHighUrgency(this);
        if(!isCheckSubject)
            return;

        String subject = mSubjectEditText.getText().toString();
        subject = subject.toLowerCase();


        boolean isContain = false;

        // Each key goes into the pattern between word boundaries. With a key "urgent", the subject
        // "urgent: call" matches, while "urgently" does not. After a match, the remaining keys are
        // no longer tested.
        for(String key : ARRAY_LIST_WORDS_HIGH_URGENCY){
            if(isContain || subject.matches(".*\\b"+key+"\\b.*"))
            isContain=true;
        }


        // Only values that differ from the current status reach setPriorityStatus, so the
        // high-priority toast does not repeat on every keystroke.
        if(isContain){

            if(m_nCurrentPriorityStatus != 2L)
            setPriorityStatus(2L);


        }else if(!isContain){

            if(m_nCurrentPriorityStatus != 1L)
            setPriorityStatus(1L);

        }

    }

    /**
     * Disables Attach and shows the container with its progress bar while the presenter refreshes
     * the list.
     */
    @Override
    public void beforeUpdateAttachmentsList() {
        m_ActionBar.setAttachButtonEnabled(false);
        m_AttachmentsContainerLinearLayout.setVisibility(View.VISIBLE);
        m_UpdateAttachmentsProgress.setVisibility(View.VISIBLE);
    }

    /**
     * The face icon passes through, the keyboard icon becomes the reply keyboard drawable, and any
     * other drawable leaves the switcher unchanged.
     */
    @Override
    public void changeEmojiconIcon(int drawableRes) {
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
        this.currentRecepient = currentRecepient;
        // If the view id matches none of the three fields, mClickedRecipientField keeps its value from the previous
        // click.
        if (view.getId() == R.id.ContactsAutocompleteViewToComposerActivity) {
            mClickedRecipientField = "TOComposer";
        } else if (view.getId() == R.id.ContactsAutocompleteViewCCComposerActivity) {
            mClickedRecipientField = "CCComposer";
        } else if (view.getId() == R.id.ContactsAutocompleteViewBCCComposerActivity) {
            mClickedRecipientField = "BCCComposer";
        }
        final ArrayList<MenuItem> arrRecepientMenuItems = getRecepientMenu(mClickedRecipientField);
        showListDialog(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // Edit removes only the token's span (To then takes focus). Remove drops the
                // token. Copy puts its email on the clipboard. The move items take the token out
                // of its field and add it to the target, expanding the header for CC and BCC. The
                // keyboard is forced open after every choice.
                switch (arrRecepientMenuItems.get(position).getMenuItemType()) {
                    case RECIPIENT_MENU_EDIT:
                        if (mClickedRecipientField.equals("TOComposer")) {
                            m_ToEditText.removeSpan(ComposerActivity.this.currentRecepient);
                            m_ToEditText.requestFocus();
                        }
                        if (mClickedRecipientField.equals("CCComposer")) {
                            m_CCEditText.removeSpan(ComposerActivity.this.currentRecepient);
                        }
                        if (mClickedRecipientField.equals("BCCComposer")) {
                            m_BCCEditText.removeSpan(ComposerActivity.this.currentRecepient);
                        }
                        break;
                    case RECIPIENT_MENU_REMOVE:
                        if (mClickedRecipientField.equals("TOComposer")) {
                            m_ToEditText.removeObject(ComposerActivity.this.currentRecepient);
                        }
                        if (mClickedRecipientField.equals("CCComposer")) {
                            m_CCEditText.removeObject(ComposerActivity.this.currentRecepient);
                        }
                        if (mClickedRecipientField.equals("BCCComposer")) {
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
                    case RECIPIENT_MENU_TO_CC:
                        if (mClickedRecipientField.equals("TOComposer")) {
                            m_ToEditText.removeObject(ComposerActivity.this.currentRecepient);
                        }
                        if (mClickedRecipientField.equals("BCCComposer")) {
                            m_BCCEditText.removeObject(ComposerActivity.this.currentRecepient);
                        }
                        m_CCEditText.addObject(ComposerActivity.this.currentRecepient);
                        showFullHeader(true);
                        m_CCEditText.requestFocus();
                        break;
                    case RECIPIENT_MENU_TO_BCC:
                        if (mClickedRecipientField.equals("TOComposer")) {
                            m_ToEditText.removeObject(ComposerActivity.this.currentRecepient);
                        }
                        if (mClickedRecipientField.equals("CCComposer")) {
                            m_CCEditText.removeObject(ComposerActivity.this.currentRecepient);
                        }
                        m_BCCEditText.addObject(ComposerActivity.this.currentRecepient);
                        showFullHeader(true);
                        m_BCCEditText.requestFocus();
                        break;
                    case RECIPIENT_MENU_TO_TO:
                        if (mClickedRecipientField.equals("CCComposer")) {
                            m_CCEditText.removeObject(ComposerActivity.this.currentRecepient);
                        }
                        if (mClickedRecipientField.equals("BCCComposer")) {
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

    /**
     * Replaces any running discard task with a new one for the current message.
     */
    public void discardDraft() {
        cancelDiscardDraftAsyncTask();
        mDiscardDraftAsyncTask = new DiscardDraftAsyncTask(mComposerScreenPresenter.getCurrentMessage());
        mDiscardDraftAsyncTask.bind(this);
        mDiscardDraftAsyncTask.execute();
    }

    //region CALLBACK Attachment
    @Override
    public void addAsAttachment(SparseBooleanArray checkedItemPositions, M2WDriveAttachmentDialogModel attachmentModel) {
        // Adds the drive items checked in the dialog, turns on the stop-time save flag, rechecks
        // the buttons and saves the form at once through saveDraftToDB.
        mComposerScreenPresenter.addAsAttachment(checkedItemPositions, attachmentModel);

        mComposerScreenPresenter.stIsNoShowedLog(true);
        onSetEnabledActionBarButtons();
        saveDraftToDB(false, generateCurrentEditableText(false));
    }

	/**
	 * Drops the failed item when the adapter has it; the error toast shows either way.
	 */
	@Override
	public void errorPreProcessedAttach(long attachLocalId) {
		int removeIdx;
		if ((removeIdx = m_ListOfAttachmentsInComposerAdapter.getItemPositionByLocalId(attachLocalId)) != -1) {
			m_ListOfAttachmentsInComposerAdapter.removeItem(removeIdx);
		}

		Utils.showToast(Mail2WorldApplication.getAppContext(), getString(R.string.activity_composer_alert_error_attach_file_title), Toast.LENGTH_LONG);
	}

	@Override
	public void insertAttachments(Attachment attachment) {
		m_ListOfAttachmentsInComposerAdapter.insertItem(attachment);
		m_AttachmentsListRecyclerView.smoothScrollToPosition(m_ListOfAttachmentsInComposerAdapter.getItemCount());
	}

	/**
	 * Finds and styles the views, then sets up inputs, rich text and attachments, the emoji panel,
	 * focus and touch listeners and fonts. A failure in the WebView setup is swallowed and setup
	 * goes on. Signatures load here unless the action is a reply or a forward.
	 */
	public void initActivity() {
		m_rootLinearLayout = findViewById(R.id.activityRoot);
		if (m_rootLinearLayout != null) {
			// The listener gets this activity as its keyboard callback.
			m_rootLinearLayout.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardListener(m_rootLinearLayout, this));
		}
		View rootView = findViewById(R.id.rootViewActivity);

		m_ScrollView = findViewById(R.id.ComposerScrollView);
		m_ScrollView.setOnScrollStatusListener(new CustomScrollView.ChangeScrollStatusListener() {
			@Override
			public void onStartScroll() {
				// Scrolling starts collapsing the attachments over 300 ms.
				closeAttachments(300);
			}
			@Override
			public void onStopScroll() {

			}
		});


		//style activity
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		getWindow().setStatusBarColor(ContextCompat.getColor(this,isDarkMode?R.color.custom_statusbar_gray_bg_color_dark:R.color.custom_statusbar_gray_bg_color));
		m_ActionBar = findViewById(R.id.CustomActionBarComposerActivity);
		m_ActionBar.setBackgroundColor(ContextCompat.getColor(this, isDarkMode?R.color.custom_actionbar_gray_bg_color_dark:R.color.custom_actionbar_gray_bg_color));
		
		m_ActionBar.setActionBarType(CustomActionBar.ActionBarType.COMPOSER,isDarkMode);
		m_ActionBar.setOnUpButtonClickListener(m_OnUpButtonClickListener);

        m_MainContainerLinearLayout = findViewById(R.id.LinearLayoutMainContainerComposerActivity);

        m_SubjectInputContainerLinearLayout = findViewById(R.id.LinearLayoutSubjectComposerActivity);
		
		mSubjectEditText = findViewById(R.id.EditTextSubjectComposerActivity);
		mSubjectEditText.setOnFocusChangeListener(this);
		
		m_FromEditText = findViewById(R.id.TextViewFromComposerActivity);
		m_FromEditText.setOnFocusChangeListener(this);
		
		m_ShowHideHeaderButton = findViewById(R.id.ButtonShowHideHeaderComposerActivity);
		
		m_SwitchPriorityButton = findViewById(R.id.ImageButtonSwitchPriorityComposerActivity);

		mEditOrigin = findViewById(R.id.tv_edit);
		mDeleteOrigin = findViewById(R.id.tv_delete);
		mOriginActionRelativeLayout = findViewById(R.id.rl_origin_msg_actions);

		try {
		    mOriginMessageView = findViewById(R.id.web_view_origin);
		    initWebView();
        } catch (Exception e)/* do nothing*/ {}

		mEditOrigin.setOnClickListener(this);
		mDeleteOrigin.setOnClickListener(this);

        findViewById(R.id.ButtonSelectFromMailComposerActivity).setOnClickListener(this);
        findViewById(R.id.TextViewFromLabelComposerActivity).setOnClickListener(this);

        m_FrameLayoutProgressContainer = findViewById(R.id.FrameLayoutProgressBarContainerMessageDetailsActivity);

        // The emoji controller and the listeners below use mMainMsgEditText, mEditSignatureText,
        // mOriginalMsgEditText and the recipient views. None of these are assigned in this method,
        // so these three calls must stay ahead of them.
        setupInputs();
        setupRTE();
        initAttachmentContainer();
        
        /**
         * Emojicon
         */
		mEmojiconsPopupController = new EmojiconsPopupController(this, mMainMsgEditText, mEditSignatureText, mOriginalMsgEditText, mSubjectEditText);
		mEmojiconsPopupController.initEmoticonsView(rootView);

        m_ToEditText.setOnFocusChangeListener(this);
        m_CCEditText.setOnFocusChangeListener(this);
        m_CCEditText.setOnTouchListener(new ComposerTouchListener(this, 0));
        m_BCCEditText.setOnFocusChangeListener(this);
        m_BCCEditText.setOnTouchListener(new ComposerTouchListener(this, 2));

        TypefaceHelper.applyTypefaceForViews(getWindow().getDecorView(), "fonts/roboto-bold.ttf", new int[]{
                R.id.EditTextSubjectComposerActivity
        });

        TypefaceHelper.applyTypefaceForViews(getWindow().getDecorView(), "fonts/roboto-medium.ttf", new int[]{
                R.id.TextViewCCLabelComposerActivity,
                R.id.TextViewBCCLabelComposerActivity,
        });

        TypefaceHelper.applyTypefaceForViews(getWindow().getDecorView(), "fonts/roboto-regular.ttf", new int[] {
                R.id.TextViewFromLabelComposerActivity,
                R.id.ContactsAutocompleteViewToComposerActivity,
                R.id.ContactsAutocompleteViewCCComposerActivity,
                R.id.ContactsAutocompleteViewBCCComposerActivity,
                R.id.TextViewToLabelComposerActivity,
                R.id.TextViewFromComposerActivity
        });

        //check Show Cc and Bcc from prefs
        if (M2WUserSettingsWrapper.getIsShowCcBcc(this)) {
            showFullHeader(true);
        }
        if (mComposerScreenPresenter.isContactUsMode()) {
            onSetEnabledActionBarButtons();
        }
        // replies and forwards do not load the signatures here
        if (m_strAction == null) {
            mComposerScreenPresenter.loadSignatures(false);
        } else if (!m_strAction.equals("EXTRA_ACTION_TYPE_REPLY") && !m_strAction.equals("EXTRA_ACTION_TYPE_FORWARD")) {
            mComposerScreenPresenter.loadSignatures(false);
        }
        mMainMsgEditText.setSelection(0);
	}

    @Override
    public void hideAttachmdentContainer() {
        m_UpdateAttachmentsProgress.setVisibility(View.GONE);
    }

    /**
     * Clears the pending-save flag, closes the waiting dialog, returns the draft-deleted flag with
     * the current result code and finishes; the toast is shown after finish.
     */
    @Override
    public void draftSaved() {
	    m_bIsSavedDraft = false;

        dismissWaitingDialog();
        if (m_ResultIntent == null) { m_ResultIntent = new Intent(); }
        m_ResultIntent.putExtra("EXTRA_KEY_NEW_DRAFT_IS_DEL", true);
        setResult(m_nResultCode, m_ResultIntent);
        finish();
        showToast(getString(R.string.toast_draft_saved), Toast.LENGTH_LONG);
    }

    /**
     * Moves quoted text into the editable original field. With a replied or forwarded message, the
     * text is built from it and the stored original text and HTML are cleared; otherwise the
     * message's saved original text is used. Newlines become <br>, so "a\nb" gives "a<br>b". The
     * original is marked ignored either way.
     */
    public void editOriginalMessage() {
        if (mComposerScreenPresenter.getCurrentMessage()!= null) {
            mComposerScreenPresenter.getCurrentMessage().setIsIgnoreOriginal(true);
        }
        String textOriginal = "";
        if (getRepliedOrForwardedMessage() != null) {
            textOriginal = HTMLUtils.textConvertToOriginalMsg(getRepliedOrForwardedMessage(), this,
                    mComposerScreenPresenter.getCurrentMessage().getIsForwarded() );
            mComposerScreenPresenter.getCurrentMessage().setOriginalText("");
            mComposerScreenPresenter.getCurrentMessage().setOriginalHTML("");
        } else if (mComposerScreenPresenter.getCurrentMessage()!= null && !mComposerScreenPresenter.getCurrentMessage().getOriginalText().isEmpty()) {
            textOriginal = mComposerScreenPresenter.getCurrentMessage().getOriginalText();
            mComposerScreenPresenter.getCurrentMessage().setOriginalText("");
            mComposerScreenPresenter.getCurrentMessage().setOriginalHTML("");
        }
        if (!textOriginal.isEmpty()) {
            textOriginal = textOriginal.replace("\n", "<br>");
            mRteController.setOriginalMsgEditText(textOriginal);
            mOriginalMsgEditText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Creates a new wrapper on each call, search or normal by getIsSearchMessage.
     */
    public BaseMessageDBWrapper<Message> getCurrentDBWrapper() {
        if (getIsSearchMessage())
            return new SearchMessageDBWrapper();

        return new MessageDBWrapper();
    }

    @Override
    public EmailAlias getCurrentFromAlias() {
        return m_SelectedFromEmailAlias;
    }

    public boolean getIsSearchMessage() {
        return  m_bIsInSearchMessage;
    }

    @Override
    public void insertSignature(String signature) {
        mRteController.replaceSignature(signature);
    }

    @Override
    public String getOriginAccountEmail() {
        return  m_strOriginAccountEmail;
    }

    @Override
    public long getPriorityStatus() {
        return m_nCurrentPriorityStatus;
    }

    @Override
    public boolean isRTL() {
        return Utils.isRTL(ComposerActivity.this);
    }

    /**
     * While the emoji controller is waiting for a keyboard change, events are ignored. Otherwise,
     * with body or subject focused, an open keyboard shows the face icon and a closed one the
     * keyboard icon.
     */
    @Override
    public void keyboardOpen(boolean opened) {
        if (mEmojiconsPopupController.isWaitKeyboardAction()) {
            return;
        }
        if (mMainMsgEditText.hasFocus() || mSubjectEditText.hasFocus()) {
            changeEmojiconIcon(opened ? R.drawable.svg_ic_face : R.drawable.ic_reply_keyboard);
        }
    }

    /**
     * Loads only when the draft's member id maps to a known account, replacing any running loader;
     * otherwise a toast shows and the screen finishes.
     */
    public void loadDraft(Message message) {
        AccountEngine dbEngine = new AccountEngine();
        Account account = dbEngine.getAccountByMemberId(message.getMemberId());
        if (account != null) {
            cancelLoadDraftAsyncTask();
            mLoadDraftAsyncTask = new LoadDraftAsyncTask(message);
            mLoadDraftAsyncTask.bind(this);
            mLoadDraftAsyncTask.execute();
        } else {
            showToast(Mail2WorldApplication.getAppContext().getString(R.string.toast_cant_open_draft));
            finish();
        }
    }

    /**
     * Fills the screen from the loaded draft as in the downloaded branch of
     * processActionOpenDraftIntent. A missing message or sender finishes with the loader's error
     * text.
     */
    @Override
    public void endLoadingDraft(MessageEngine messageFromDB, Account account) {
        new ArrayList<>();
        m_FrameLayoutProgressContainer.setVisibility(View.GONE);
        m_ActionBar.setSettingsItemEnable(true);
        Message currentMessage = messageFromDB.getCurrentMessage();
        Account currentFromAccount = mComposerScreenPresenter.getCurrentFromAccount();
        if ((currentMessage == null) || (currentFromAccount == null)) {
            finish();
            showToast(messageFromDB.getErrorString(), Toast.LENGTH_LONG);
            return;
        }

        initDraftMessage(currentMessage);
        m_strBaseFromEmail = currentFromAccount.getAccountEmail();

        m_strBaseSubject = Utils.EmptyIfNull(currentMessage.getSubject());

        m_strAutoSaveBaseSubject = Utils.EmptyIfNull(currentMessage.getSubject());

        String strHTMLString = Utils.EmptyIfNull(currentMessage.getDraftHTML());
        setTranslationToRTE();
        setCurrentMessage(currentMessage);
        if (strHTMLString.isEmpty()) {
            mRteController.setHtml(Utils.EmptyIfNull(currentMessage.getBodyHTML()));
            m_strAutoSaveBaseBodyText = Utils.EmptyIfNull(currentMessage.getBodyText());
            m_strBaseBodyText = m_strAutoSaveBaseBodyText;
        } else {
            mRteController.setHtml(strHTMLString);
            m_strAutoSaveBaseBodyText = Utils.EmptyIfNull(currentMessage.getDraft());
            m_strBaseBodyText = m_strAutoSaveBaseBodyText;
        }

        String strOriginalHTMLString = Utils.EmptyIfNull(currentMessage.getOriginalHTML());
        if (!strOriginalHTMLString.isEmpty()) {
            mRteController.setOriginalMessageHtml(strOriginalHTMLString);
            originalMessageControllers(View.VISIBLE);
        }

        if (currentMessage.getAlias() != -1) {
            EmailAlias emailAlias = new EmailAliasDBWrapper().getAliasById(currentMessage.getAlias());
            if (emailAlias != null) {
                setCurrentFromAlias(emailAlias);
                m_FromEditText.setText(getCurrentFromAlias().getAliasAddress());
            }
        }

        mComposerScreenPresenter.setCurrentMessageActionType(MessageEngine.SendingMessageActionType.getTypeFromString(currentMessage.getSendActionType()));
    }

    @Override
    public List<Object> getBCC() {
	    return m_BCCEditText.getObjects();
    }

    @Override
    public List<Object> getCC() {
        return m_CCEditText.getObjects();
    }

    @Override
    public List<Object> getSendTo() {
	    return m_ToEditText.getObjects();
    }

    @Override
    public String getSubject() {
        return mSubjectEditText.getText().toString();
    }

    /**
     * Puts HTML into the body, after a spacer when the body already has text, and turns on the
     * stop-time save flag.
     */
    @Override
    public void insertAttachment(String html) {
        mMainMsgEditText.requestFocus();
        mRteController.setFocusedEditText(mMainMsgEditText);
        if(!mMainMsgEditText.getText().toString().isEmpty()) {
            mRteController.insertHtml("\n \n");
        }
        mRteController.insertHtml(html.toString());
        setTranslationToRTE();
        mComposerScreenPresenter.stIsNoShowedLog(true);

    }

    @Override
    public void hideUpdateAttachmntProgress() {
        m_UpdateAttachmentsProgress.setVisibility(View.GONE);
    }

    public Message getRepliedOrForwardedMessage() {
        return m_RepliedOrForwardedMessage;
    }

    @Override
    public void hideWaitingDialog() {
        dismissWaitingDialog();
    }

    @Override
    public void enableAttachmentBar() {
        m_ActionBar.setAttachButtonEnabled(true);
    }

	/**
	 * Downloads the original's content through the loader while the progress view shows. Low
	 * storage shows the alert and finishes, and a message that cannot be downloaded closes the
	 * screen. Each error and each loaded message ends in updateUIAfterLoadingMessage.
	 */
	public void loadReplayMessage(final Message replayMessage) {
        destroyLoadMessageUseCase();

        if (StorageUtils.isInternalStorageSpaceRunningOut()) {
            showLowStorageAlert();
            finish();
        } else {
            m_FrameLayoutProgressContainer.setVisibility(View.VISIBLE);
            m_ActionBar.setSettingsItemEnable(false);

            if (replayMessage.isContentCanBeDownloaded() == false) {
                closeScreenAndNotifyUserThatMessageCannotBeDownloaded();
            }
            else {
                mLoadMessageUseCase = new LoadMessageUseCase(replayMessage, getIsSearchMessage());
                mLoadMessageUseCase.use(new Subscriber<Message>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // No account: no toast and no finish; only the UI update below runs.
                        if (e instanceof NoAccountException) {
                            // No account: only the UI is refreshed.
                        } else
                        if (e instanceof NoInternetException) {
                            showToast(Mail2WorldApplication.getAppContext().getString(R.string.activity_composer_alert_error_loading_replay_message), Toast.LENGTH_LONG);
                        } else
                        if (e instanceof NotFoundMessageException) {
                            closeScreenAndNotifyUserThatMessageCannotBeDownloaded();
                        } else
                        if (e instanceof MessageDoesNotExistsException) {
                            finish();
                            showToast(Mail2WorldApplication.getAppContext().getString(R.string.toast_msg_not_found), Toast.LENGTH_LONG);
                        }
                        updateUIAfterLoadingMessage();
                    }

                    @Override
                    public void onNext(Message message) {
                        if (message.getIsRead()) {
                            markAsReadMessage(message);
                        }
                        updateUIAfterLoadingMessage();
                    }
                });
            }
        }
    }

    @Override
	public void noDraftFolder() {
		showToast(Mail2WorldApplication.getAppContext().getString(R.string.toast_draft_folder_not_exist));
		hideWaitingDialog();
		
	}

    /**
     * SEND checks the recipients (skipped in contact-us mode), stops on unfinished uploads, may
     * warn about a missing attachment, then calls sendMessage. ATTACH opens the attach menu unless
     * the size limit is reached. OVERFLOW_MENU needs a sender and creates a message if missing.
     * CHANGE_KEYBOARD_PANE toggles the emoji panel.
     */
    @Override
    public void onAction(CustomActionBar.ActionEventType type) {
        switch (type) {
            case SEND:
                if (validateFields() || mComposerScreenPresenter.isContactUsMode()) {
                    if (!mComposerScreenPresenter.isAllAttachedFilesUploaded()) {
                        showSaveDraftAlertUnprocessedAttachments();
                    } else {
                        boolean bNeedsAttachWarning = false;
                        if (M2WUserSettingsWrapper.getIsAutoDetectMissingAttachments(this)) {
                            String curText = mRteController.getTextWithoutHtml().toLowerCase();
                            for (String warningWord : ARRAY_LIST_WORDS_ATTACHED_WARNING) {
                                bNeedsAttachWarning = bNeedsAttachWarning || curText.contains(warningWord.toLowerCase());
                            }
                        }
                        if (bNeedsAttachWarning && !mComposerScreenPresenter.isHasAttachments()) {
                            showSelectableAlert(getString(R.string.activity_composer_alert_send_attach_title), getString(R.string.activity_composer_alert_send_attach_info), getString(R.string.activity_composer_alert_send_attach_positive), getString(R.string.activity_composer_alert_send_attach_negative), new ComposerDialogClickListener(this, 0));
                        } else {
                            mRteController.setDefaultSpans();
                            sendMessage(false, false);
                        }
                    }
                }
                break;
            case ATTACH:
                if (mComposerScreenPresenter.isTotalSizeAttached()) {
                    onShowAttachOverflowMenu();
                } else {
                    showBigAttachmentSize();
                }
                break;
            case OVERFLOW_MENU:

			    Account currentAccount = mComposerScreenPresenter.getCurrentFromAccount();
                if (currentAccount == null)
                {
                    return;
                }

                if (mComposerScreenPresenter.getCurrentMessage() == null) {
                    setCurrentMessage(new Message());
                }

                boolean isCCOrBCCEnabled = !(m_CcInputContainerLinearLayout.getVisibility() == View.GONE && m_BccInputContainerLinearLayout.getVisibility() == View.GONE);

                boolean isRTEEnabled = m_CustomRTEActionsView.isRTEEnabled();

                boolean isReciept = Utils.FalseIfNull(mComposerScreenPresenter.getCurrentMessage().getIsRequestReceipt());
                boolean isDeliveryReciept = Utils.FalseIfNull(mComposerScreenPresenter.getCurrentMessage().getIsRequestDeliveryReceipt());

                Log.d("OVERFLOW_MENU", "OVERFLOW_MENU " + mComposerScreenPresenter.getCurrentFromAccount().getAccountEmail());
                // Also check whether the current account has active signatures.
                ArrayList<MenuItem> menuItems = this.getMenuComposeMain(mComposerScreenPresenter.isContactUsMode(), isCCOrBCCEnabled, isRTEEnabled, isReciept, isDeliveryReciept, currentAccount.getIsIMAPAccount(), mComposerScreenPresenter.haveActiveSignatures(mComposerScreenPresenter.getCurrentFromAccount()));
                m_ActionBar.measure(0, 0);
                int padding = this.getResources().getDimensionPixelOffset(R.dimen.action_menu_common_padding);
                // The menu is anchored near the bar's right edge and shifted up by its height. For
                // example, width 1080, height 168 and padding 16 give x = 1064 and y = -152.
                int x = m_ActionBar.getWidth() - padding;
                int y = -m_ActionBar.getHeight() + padding;
                this.showActionBarMenu(m_ActionBar, x, y, menuItems, new AccountItemClickListener(this, currentAccount, 0));
                break;
            case CHANGE_KEYBOARD_PANE:
                mEmojiconsPopupController.showHideEmojoes(false);
                break;
        }
    }

    /**
     * Every result first goes through skipLockerScreen. On OK, the presenter handles attachment
     * results, and otherwise code 800 resumes setup after login. A cancelled login builds the
     * views and then finishes.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        skipLockerScreen(requestCode);
        if (resultCode == Activity.RESULT_OK) {
            if (mComposerScreenPresenter.processReceivingAttachment(requestCode, resultCode, data)) {
            } else if (800 == requestCode) {
                // The account that has just logged in becomes the sender.
                getDataFromIntent();
                initActivity();
                processIncomeIntent();
                syncContactsIfNeeded(mComposerScreenPresenter.getCurrentFromAccount());
                setListeners();
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            // Any cancelled result turns the stop-time save flag back on.
            mComposerScreenPresenter.stIsNoShowedLog(true);

            if (requestCode == 800) {
                initActivity();
                finish();
            }

        }
    }

    /**
     * Closes at once on low storage or without a sender. An open RTE actions list is closed first.
     * Otherwise the form is compared with its base values: unchanged closes, changed shows Save,
     * Discard and Cancel, and an unchanged close cancels the timed save.
     */
    @Override
    public void onBackPressed() {
        if (mHandleSyncState != null) {
            ContentResolver.removeStatusChangeListener(mHandleSyncState);
        }

        Account currentAccount = mComposerScreenPresenter.getCurrentFromAccount();

        if (StorageUtils.isInternalStorageSpaceRunningOut() || currentAccount == null) {
            super.onBackPressed();
        } else if (m_CustomRTEActionsView != null && m_CustomRTEActionsView.isActionsListOpened()) {
            m_CustomRTEActionsView.hideActionsList();

            if (mMainMsgEditText.hasFocus()) {
                mMainMsgEditText.postDelayed(new ComposerRunnable(this, 0), 200);
            }
        } else {
			currentEditableTextFromComposer = generateCurrentEditableText(false);

            Utils.hideSoftKeyboard(this.getCurrentFocus(), this);
            mComposerScreenPresenter.stIsNoShowedLog(false);

            // Creating messageEngine.
            MessageEngine messageEngine = new MessageEngine(this);

            // Without a base sender (set when a draft opens or the sender is first changed), the
            // sender has not changed.
            if (m_strBaseFromEmail.isEmpty()) {
                m_strBaseFromEmail = currentAccount.getAccountEmail();
            }

            // Not an opened draft: unchanged means same sender, subject and trimmed body, no
            // attachment change and an empty signature field. The prompt is also skipped while the
            // loader is visible.
            if (mComposerScreenPresenter.getCurrentMessage() != null && mComposerScreenPresenter.getCurrentSendActionType() != MessageEngine.SendingMessageActionType.DS) {
                boolean bIsUnchanged = m_strBaseFromEmail.equals(currentAccount.getAccountEmail())
                        && mSubjectEditText.getText().toString().equals(m_strBaseSubject)
                        && (mRteController == null || mRteController.getTextWithoutHtml().trim().equals(m_strBaseBodyText))
                        && !mComposerScreenPresenter.isAttachmentsChanged()
                        && TextUtils.isEmpty(mEditSignatureText.getEditableText());

                // Ask about saving only when something changed and no loading is in progress.
                if (!bIsUnchanged && m_FrameLayoutProgressContainer.getVisibility() != View.VISIBLE) {
                    if (mRteController != null && !TextUtils.isEmpty(mSubjectEditText.getText())) {
                        mRteController.setDefaultSpans();
                    }
                    showThreeButtonsAlert(this.getString(R.string.activity_composer_save_draft_with_attachments_title), getString(R.string.dialog_msg_not_sent_and_discard), this.getString(R.string.settings_save), this.getString(R.string.discard), this.getString(R.string.cancel_lowercase), new ComposerOptionClickListener(this, messageEngine, currentAccount, 0));
                } else {
                    if (m_MessageSaveTimer != null) {
                        m_MessageSaveTimer.cancel();
                        m_MessageSaveTimer = null;
                    }
                    super.onBackPressed();
                }
            } else {
                // Opened draft (DS): unchanged also needs no attachments; an attachment change
                // still counts as unchanged while the loader is visible.
                if (m_strBaseFromEmail.equals(currentAccount.getAccountEmail())
						&& (mSubjectEditText ==null || mSubjectEditText.getText().toString().equals(m_strBaseSubject))
						&& (mRteController == null || mRteController.getTextWithoutHtml().trim().equals(m_strBaseBodyText))
                        && !mComposerScreenPresenter.isHasAttachments()
                        /* Attachments changed, but the first auto-saving has not finished yet */
                        && (!mComposerScreenPresenter.isAttachmentsChanged()
								|| m_FrameLayoutProgressContainer.getVisibility() == View.VISIBLE)) {
                    if (m_MessageSaveTimer != null) {
                        m_MessageSaveTimer.cancel();
                        m_MessageSaveTimer = null;
                    }
                    if(mComposerScreenPresenter.getCurrentMessage() != null && mComposerScreenPresenter.getCurrentMessage().getMessageId() != null) {
                        Log.d("UpdateRecyclerViewAfter", "delete 4");
                    }
                    mComposerScreenPresenter.cancelUploadAttachmentsAndReleaseIfNeeded();
                    super.onBackPressed();
                } else {
                    if (mRteController != null && !TextUtils.isEmpty(mSubjectEditText.getText())) {
                        mRteController.setDefaultSpans();
                    }
                    showThreeButtonsAlert(this.getString(R.string.activity_composer_save_draft_with_attachments_title), getString(R.string.dialog_msg_not_sent_and_discard), this.getString(R.string.settings_save), this.getString(R.string.discard), this.getString(R.string.cancel_lowercase),  new ComposerOptionClickListener(this, messageEngine, currentAccount, 1));
                }
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }

	@Override
	public void onClick(View view) {

		int iViewId = view.getId();

		if (iViewId == R.id.TextViewFromComposerActivity ||
				iViewId == R.id.TextViewFromLabelComposerActivity ||
				iViewId == R.id.LinearLayoutFromInputContainerComposerActivity ||
				iViewId == R.id.ButtonSelectFromMailComposerActivity) {

			this.showFromFiledChooser();

		} else if (iViewId == R.id.ButtonShowHideHeaderComposerActivity) {

			boolean bShowFullHeader;
			if (m_CcInputContainerLinearLayout.getVisibility() == View.GONE && m_BccInputContainerLinearLayout.getVisibility() == View.GONE) {
				((ImageButton)view).setImageResource(R.drawable.dropdown_arrow_up_icon);
				bShowFullHeader = true;
			} else {// CC or BCC is visible, so the header gets collapsed
				((ImageButton)view).setImageResource(R.drawable.dropdown_arrow_icon);
				bShowFullHeader = false;
			}

			this.showFullHeader(bShowFullHeader);

		} else if (iViewId == R.id.ContactsCounterToComposerActivity) {
                // if CC or BCC hold contacts and the header is collapsed, show the full header
                int iNumPeopleInField = m_CCEditText.getObjects().size() + m_BCCEditText.getObjects().size();
                // A tap on the To counter expands the header when CC or BCC holds contacts and
                // m_bIsFullHeaderShown is false. Otherwise it focuses To and hides the counter.
                if (iNumPeopleInField > 0 && !m_bIsFullHeaderShown) {
                        this.showFullHeader(true);
                } else {
                        //make sure that the to field gets focus
                m_ToEditText.requestFocus();
                m_CounterToEditText.setVisibility(View.INVISIBLE);
                }

		} else if (iViewId == R.id.ContactsCounterCCComposerActivity) {

			//make sure that the CC field gets focus
			m_CCEditText.requestFocus();

		} else if (iViewId == R.id.ContactsCounterBCCComposerActivity) {

			//make sure that the BCC filed gets Focus
			m_BCCEditText.requestFocus();

		} else if (iViewId == R.id.ImageButtonSwitchPriorityComposerActivity) {

			// After a manual toggle, auto-detection leaves priority alone for the rest of this
			// screen.
			m_bIsManualChangeStatus = true;

			if (this.getPriorityStatus() == 1L) {
				this.setPriorityStatus(2L);
			} else {
				this.setPriorityStatus(1L);
			}

		} else if( iViewId == R.id.ImageButtonAttachmentsShowAllActionComposerActivity ||
                iViewId == R.id.LinearLayoutAttachmentsTitleContainerComposerActivity){

            this.openOrCloseAttachments();

		} else if (iViewId == R.id.tv_edit) {
			this.editOriginalMessage();
            originalMessageControllers(View.GONE);
		} else if (iViewId == R.id.tv_delete) {

            this.deleteOriginalImage();
            originalMessageControllers(View.GONE);
		}
	}

	/**
	 * Closes popups and moves the cursor to the end of the focused field before the base class
	 * handles the change. Then setupRTE builds a new rich text controller, and the actions view is
	 * set up again for the new orientation.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		dismissPopupWindow();

		if(getCurrentFocusedView() != null) {
            getCurrentFocusedView().setSelection(getCurrentFocusedView().length());
        }

		super.onConfigurationChanged(newConfig);
		if(mEmojiconsPopupController != null){
            mEmojiconsPopupController.hideIfShowed();
        }
        if(m_CustomRTEActionsView != null) {
            m_CustomRTEActionsView.hideActionsList();
        }

        // A new controller replaces mRteController, so the focused field is set on it again below.
        this.setupRTE();

        mRteController.setFocusedEditText(getCurrentFocusedView());
		
		if(m_CustomRTEActionsView != null) {
		    m_CustomRTEActionsView.reInitialize(this, newConfig.orientation, getCurrentFocusedView() != null && getCurrentFocusedView().length() > 0);
		}
		mRteController.setFocusedEditText(getCurrentFocusedView());

        // Updating autocomplete views
        this.handleAutocompleteContacts();
	}

	/**
	 * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered;
	 * that case is ignored.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

        // Stopping all alive loading attachments thread.
        if (m_LoadAttachments != null) {
            m_LoadAttachments.interrupt();
        }

        // Cancelling thumbnail loading tasks.
        if (m_ListOfAttachmentsInComposerAdapter != null) {
            m_ListOfAttachmentsInComposerAdapter.cancelThumbnailTasks();
        }
        try {
            unregisterReceiver(m_UploadingAttachmentsProcessReceiver);
            unregisterReceiver(m_DownloadingAttachmentsProcessReceiver);
        } catch (IllegalArgumentException e){}

	}

    /**
     * From and recipient fields hide the emoji panel and the RTE bar and show a cursor only in the
     * focused recipient field; To focus also collapses CC/BCC when the setting is off. Body fields
     * point the rich text controller at the focused field and animate the RTE bar in when it is
     * enabled. The subject collapses the header the same way and turns single-line again when
     * focus leaves.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        int viewId = v.getId();
        if (viewId == R.id.TextViewFromComposerActivity
                || viewId == R.id.ContactsAutocompleteViewToComposerActivity
                || viewId == R.id.ContactsAutocompleteViewCCComposerActivity
                || viewId == R.id.ContactsAutocompleteViewBCCComposerActivity) {
            m_ToEditText.setCursorVisible(false);
            m_CCEditText.setCursorVisible(false);
            m_BCCEditText.setCursorVisible(false);
            if (hasFocus) {
                mEmojiconsPopupController.hideIfShowed();
                m_ActionBar.setComposerKeyboardPaneSwitcherDrawable(0);

                m_CustomRTEActionsView.setVisibility(View.INVISIBLE);

                if (viewId == R.id.ContactsAutocompleteViewToComposerActivity) {
                    if (!mComposerScreenPresenter.isContactUsMode()) {
                        m_ToEditText.setCursorVisible(true);
                    }
                } else if (viewId == R.id.ContactsAutocompleteViewCCComposerActivity) {
                    m_CCEditText.setCursorVisible(true);
                } else if (viewId == R.id.ContactsAutocompleteViewBCCComposerActivity) {
                    m_BCCEditText.setCursorVisible(true);
                }

            }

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
                mSubjectEditText.setSingleLine(true);
            }
        }
    }

    /**
     * Codes: 0 contacts (finishes setup whatever the answer), 1 to 4 attach actions, 5 opening an
     * attachment, 6 the multiple-share intent, 7 the single shared URI. An empty grant array takes
     * the granted branch.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[],
                                           int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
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

            case 5: {
                if (grantResults.length > 0 &&
                        grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    showToast(getResources().getString(
                            R.string.activity_composer_open_attach_file_permission_denied),
                            Toast.LENGTH_LONG);
                }
                break;
            }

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
                break;
            }

            case 7: {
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

    /**
     * With a sender, low storage shows the alert and stops here. Otherwise a timer saves the form
     * every 30 s after a first 30 s wait. Aliases update, contacts sync, and a save that was
     * interrupted by leaving is started again.
     */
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
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    currentEditableTextFromComposer = generateCurrentEditableText(false);
                                    saveDraftToDB(true, currentEditableTextFromComposer);
                                }
                            });
                        }
                    };
                    // The task runs on the Timer thread and moves to the UI thread, which owns the
                    // views it reads.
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

    /**
     * Runs only when all three recipient fields exist. The stop-time save flag is turned off, so
     * the save scheduled in onStop skips when it runs, and the state goes to the next instance.
     */
    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        if ((this.m_ToEditText != null) && (this.m_CCEditText != null) &&
            (this.m_BCCEditText != null)) {
            SaveData data = new SaveData(mComposerScreenPresenter.getCurrentMessage(), getRepliedOrForwardedMessage(),
                    mComposerScreenPresenter.getAttachedFiles(),
                    mComposerScreenPresenter.getOrigAttachments(), getPriorityStatus(),
                    m_strCurrentMessageIdForDb, mComposerScreenPresenter.isNoShowedLog(),
                    mComposerScreenPresenter.getCurrentFromAccount(), getCurrentFromAlias(), m_ToEditText.getObjects(),
                    m_CCEditText.getObjects(), m_BCCEditText.getObjects());
            mComposerScreenPresenter.stIsNoShowedLog(false);
            dismissDialog();
            return data;
        }
        return null;
    }

    /**
     * Cancels the pending stop-time save, so a return within 500 ms of stopping skips it.
     * Registers the sync observer and both attachment receivers (not exported on API 33 and up),
     * then lets the presenter reload attachments.
     */
    @Override
    public void onStart() {
        if (this.m_MessageSaveTimer != null) {
            this.m_MessageSaveTimer.cancel();
            this.m_MessageSaveTimer = null;
        }

        this.mHandleSyncState = ContentResolver
                .addStatusChangeListener(ContentResolver.SYNC_OBSERVER_TYPE_PENDING
                                | ContentResolver.SYNC_OBSERVER_TYPE_ACTIVE,
                        this.mSyncStatusObserver);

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

    /**
     * Stops the presenter, the sync observer, the loaders and the timers, then schedules one
     * delayed save of the form.
     */
    @Override
    public void onStop() {
        mComposerScreenPresenter.onDestroy();
        // The sync status listener that onStart adds is removed here, however the screen goes.
        ContentResolver.removeStatusChangeListener(mHandleSyncState);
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

        // This save needs a current account in the account engine, not only a sender in the
        // presenter.
        Account account = accountEngine.getCurrentAccount();
        if (account != null) {

            // The text is captured now, while the views still hold it, and saved as it is 500 ms
            // later.
            final Editable currentEditableText = generateCurrentEditableText(false);

            this.m_MessageSaveTimer = new Timer();

            TimerTask timerRunSaveDraft = new TimerTask() {
                @Override
                public void run() {
                    // The delayed save runs once, 500 ms after stop, and only if the presenter
                    // still reports isNoShowedLog and has a current message. It is moved to the
                    // UI thread, which reads the form.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mComposerScreenPresenter.isNoShowedLog()
                                    && mComposerScreenPresenter.getCurrentMessage() != null) {
                                saveDraftToDB(true, currentEditableText);
                            }
                        }
                    });
                }
            };
            this.m_MessageSaveTimer.schedule(timerRunSaveDraft, 500);
        }
        super.onStop();
    }

    @Override
    public void onTokenAdded(View token, Object recipient) {
        // Each token change rechecks Send. Whichever field got the token, its email is added to
        // the lists of all three adapters and all three fields.
        onSetEnabledActionBarButtons();

        // recipient must be a ContactDisplayItem; any other type throws ClassCastException.
        ContactDisplayItem contactDisplayItem = (ContactDisplayItem) recipient;
        m_AdapterTO.addEmailInList(contactDisplayItem.getEmail());
        m_AdapterCC.addEmailInList(contactDisplayItem.getEmail());
        m_AdapterBCC.addEmailInList(contactDisplayItem.getEmail());

        this.m_ToEditText.addEmailInList(contactDisplayItem.getEmail());
        this.m_CCEditText.addEmailInList(contactDisplayItem.getEmail());
        this.m_BCCEditText.addEmailInList(contactDisplayItem.getEmail());
    }

    /**
     * Mirror of onTokenAdded: Send is rechecked and the email leaves all six lists.
     */
    @Override
    public void onTokenRemoved(View token, Object recipient) {
        onSetEnabledActionBarButtons();

        ContactDisplayItem contactDisplayItem = (ContactDisplayItem) recipient;
        m_AdapterTO.removeEmailFromList(contactDisplayItem.getEmail());
        m_AdapterCC.removeEmailFromList(contactDisplayItem.getEmail());
        m_AdapterBCC.removeEmailFromList(contactDisplayItem.getEmail());

        this.m_ToEditText.removeEmailFromList(contactDisplayItem.getEmail());
        this.m_CCEditText.removeEmailFromList(contactDisplayItem.getEmail());
        this.m_BCCEditText.removeEmailFromList(contactDisplayItem.getEmail());
    }

    /**
     * Opens the file with the intent from AttachmentUtils; with no app to handle it, an info alert
     * shows.
     */
    @Override
    public void openFile(Attachment attachment) {
        try {
            startActivity(AttachmentUtils.openFile(attachment,
                    mComposerScreenPresenter.getCurrentMessage().getMessageId()));
        } catch (ActivityNotFoundException exp) {
            showAlert(getString(R.string.info), getString(R.string.dialog_can_not_open_for_view));
        }
    }

    public boolean overrideUrlLoading(String url) {

        String strScheme = "mailto:";

        int nIndexOfMailto = url.indexOf(strScheme);

        if (nIndexOfMailto >= 0) {

            String strEmailTo = url.substring(nIndexOfMailto + strScheme.length());

            Intent composeMailIntent = new Intent(ComposerActivity.this, ComposerActivity.class);
            composeMailIntent.setAction(Intent.ACTION_SEND);
            composeMailIntent.putExtra("EXTRA_REQUEST_CODE", 400);
            String[] receivers = new String[]{strEmailTo};
            composeMailIntent.putExtra(Intent.EXTRA_EMAIL, receivers);

            startActivity(composeMailIntent);
        } else if (url.equals("auto-scale-off://")) {
             Log.d("long_mess", "CALLBACK_SCHEME");
         } else {
             try {
                 startActivity(
                         new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
             } catch (Exception e) {
                 Log.d(TAG, "ActivityNotFoundException");
             }
         }

        return true;
    }

    /**
     * Downloads content first when it is missing. Otherwise sets up the reply, with the sender or
     * the Sent Items recipients, and loads signatures.
     */
    @Override
    public void replyMessageIsLoaded(Message message) {
        if (!message.isContentDownloaded()) {
            this.loadReplayMessage(message);
        } else {
            initAccordingToReplyMessage(message);

            this.udapteUiAccordingToReplyForwardedMessage(message,
                    this.assembleListOfAllRecipientsForReplyMessage());

            mComposerScreenPresenter.loadSignatures(false);
        }
    }

    /**
     * Same as replyMessageIsLoaded, but the recipients come from the reply-all assembly.
     */
    @Override
    public void replyAllMessageIsLoaded(Message message) {
        if (!message.isContentDownloaded()) {
            this.loadReplayMessage(message);
        } else {
            initAccordingToReplyMessage(message);

            this.udapteUiAccordingToReplyForwardedMessage(message,
                    this.assembleListOfAllRecipientsForReplyAllMessage());

            mComposerScreenPresenter.loadSignatures(false);
        }
    }

    @Override
    public void replyMessageIsAbsent() {
        showToast(BasicsNetworkWrapper.
                getErrorMsg(BasicsNetworkWrapper.ErrorMsgType.NOT_FOUND_MESSAGE,
                Mail2WorldApplication.getAppContext()));
        finish();
    }

	/**
	 * Three stages, each entering this method again. An empty subject asks first, and positive
	 * retries with the subject check off. The confirm-before-sending setting shows
	 * SelectableAlertEmpty, whose positive returns through alertEmptyPositiveButton. Last, the
	 * timed save stops and the full HTML with signature is built for the callback.
	 */
	public void sendMessage(boolean bIsSendWithoutSubject, boolean bIsConfirmSending) {
		View focused = getCurrentFocus();
		if (focused != null) {
			KeyboardUtils.hideKeyboard(focused);
		}
		m_bIsSendWithoutSubject = bIsSendWithoutSubject;
		if ((mSubjectEditText.getText().toString().isEmpty()) && (bIsSendWithoutSubject != true)) {
			DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dismissDialog();
					if (which == DialogInterface.BUTTON_POSITIVE) {
						sendMessage(true, bIsConfirmSending);
					}
				}
			};
			showSelectableAlert(getString(R.string.warning), getString(R.string.dialog_send_without_subject), getString(R.string.send), getString(R.string.cancel), dialogClickListener);
		} else if ((M2WUserSettingsWrapper.getIsConfBeforeSending(this)) && (bIsConfirmSending != true)) {
			DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dismissDialog();
					if (which == DialogInterface.BUTTON_POSITIVE) {
						sendMessage(bIsSendWithoutSubject, true);
					}
				}
			};
			dismissShowedDialogFragment();
			mShowedDialogFragment = new SelectableAlertEmpty();
			Bundle bundle = new Bundle();
			bundle.putString("title", getString(R.string.mail_settings_confirmation));
			bundle.putString("info", getString(R.string.dialog_send_this_email));
			mShowedDialogFragment.setArguments(bundle);
			// The fragment is only shown while the activity is not finishing.
			if (!isFinishing()) {
				mShowedDialogFragment.show(getSupportFragmentManager(), MoveToDialog.TAG);
			}
		} else {
			mComposerScreenPresenter.stIsNoShowedLog(false);
			if (m_MessageSaveTimer != null) {
				m_MessageSaveTimer.cancel();
				m_MessageSaveTimer = null;
			}
			this.mRteController.setFocusedEditText(mMainMsgEditText);
			this.mRteController.removeInvisibleSymbol();
			this.mRteController.getFullMailHtml(generateCurrentEditableText(true), new MultiplexedCallback(this, 0));
		}
	}

	/**
	 * All three suggestion adapters get the same list; a null list changes nothing.
	 */
	@Override
	public void setContacts(List<ContactDisplayItem> arrContacts) {
		if ((arrContacts != null) && (m_AdapterTO != null)) {
			m_AdapterTO.setListOfObjects(arrContacts);
			m_AdapterTO.notifyDataSetChanged();
		}
		if ((arrContacts != null) && (m_AdapterCC != null)) {
			m_AdapterCC.setListOfObjects(arrContacts);
			m_AdapterCC.notifyDataSetChanged();
		}
		if ((arrContacts != null) && (m_AdapterBCC != null)) {
			m_AdapterBCC.setListOfObjects(arrContacts);
			m_AdapterBCC.notifyDataSetChanged();
		}
	}

	@Override
	public void setCurrentMessage(Message currentMessage) {
		mComposerScreenPresenter.setCurrentMessage(currentMessage);
	}

	public void setCurrentMessageIdForDb(String strCurrentMessageIdForDb) {
		m_strCurrentMessageIdForDb = strCurrentMessageIdForDb;
	}

	public void setIsSearchMessage(boolean value) {
		m_bIsInSearchMessage = value;
	}

	/**
	 * 2 shows the high icon and a toast, 1 the normal icon; any other value is stored with the
	 * icon unchanged.
	 */
	public void setPriorityStatus(long priorityStatus) {
		m_nCurrentPriorityStatus = priorityStatus;
		if (priorityStatus == 2L) {
			m_SwitchPriorityButton.setImageResource(R.drawable.composer_high_priority_mark);
			showToast(getString(R.string.toast_marked_high_priority), Toast.LENGTH_SHORT);
		} else if (priorityStatus == 1L) {
			m_SwitchPriorityButton.setImageResource(R.drawable.composer_normal_priority_mark);
		}
	}

	public void setRepliedOrForwardedMessage(Message msg) {
		m_RepliedOrForwardedMessage = msg;
	}

	@Override
	public void setSignatureContainerVisibility(boolean isVisible) {
		mEditSignatureText.setVisibility(isVisible ? View.VISIBLE : View.GONE);
	}

	@Override
	public void showAttachmdentContainer() {
		m_AttachmentsContainerLinearLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void showBigAttachmentSize() {
		showAlert(getString(R.string.activity_composer_alert_error_attach_file_title), getString(R.string.activity_composer_alert_error_attach_file_info), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dismissDialog();
			}
		}, true);
	}

	/**
	 * OK goes to ComposerDialogClickListener with code 1 and cancel to DialogCancelListener with
	 * code 0.
	 */
	@Override
	public void showLowStorageAlert() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppTheme_AlertDialogStyle);
		builder.setCancelable(true);
		builder.setTitle(R.string.low_storage_could_not_sync);
		builder.setMessage(R.string.low_storage_could_not_sync_info);

		builder.setPositiveButton(R.string.ok, new ComposerDialogClickListener(this, 1));
		builder.setOnCancelListener(new DialogCancelListener(this, 0));

		builder.create().show();
	}

	@Override
	public void showM2WDriveAttachmentsDialog(M2WDriveAttachmentDialogModel driveAttachmentDialogModel) {
		M2WDriveSelectAttachmentsDialog attachmentDialog = new M2WDriveSelectAttachmentsDialog(driveAttachmentDialogModel, this, isDarkMode ? R.style.AppTheme_UIelements_Compose_DriveAlertDialogThemeDark : R.style.AppTheme_UIelements_Compose_DriveAlertDialogTheme);
		attachmentDialog.show(this);
	}

	/**
	 * Shows the signature names; a pick goes to MultiCallback with the full list and the chosen
	 * index.
	 */
	@Override
	public void showSignaturesDialog(List<Signature> signatures) {
		ArrayList<String> signatureDialogItems = new ArrayList<String>();
		for (Signature signature : signatures) {
			signatureDialogItems.add(signature.getName());
		}
		new ListSingleChoiceDialog
		.ListSingleChoiceDialogBuilder(getString(R.string.insert_signature), signatureDialogItems)
		.addOnItemClickListener(new MultiCallback(this, signatures, 0))
		.enableOkBtn(false).dismissDialogAfterItemClick(true).chosenPosition(-1).build(this).show();
	}

	@Override
	public void showToastNotEnoughtMemoryAndCloseScreen() {
		ToastUtils.show(this, getString(R.string.low_storage_could_not_sync_info));
		finish();
	}

	@Override
	public void startLoadingDraft() {
		m_FrameLayoutProgressContainer.setVisibility(View.VISIBLE);
		m_ActionBar.setSettingsItemEnable(false);
	}

	/**
	 * The operation id is looked up among the adapter's local ids; a match is replaced by the
	 * finished attachment, and no match changes nothing.
	 */
	@Override
	public void successPreProcessedAttach(PreProcessedAttachment successPreProcessedAttachment) {
		int position = m_ListOfAttachmentsInComposerAdapter.getItemPositionByLocalId(successPreProcessedAttachment.getOperationId());
		if (position != -1) {
			m_ListOfAttachmentsInComposerAdapter.updateItem(position, successPreProcessedAttachment.getAttachment());
		}
	}

	/**
	 * To stores its own count and, while collapsed, shows the sum with CC and BCC, for example 2 +
	 * 1 + 1 = "+4"; the badge hides while To has focus. CC and BCC show their own count or hide.
	 */
	@Override
	public void updateCountHiddenSpans(View token, int countHiddenSpans) {
		if (token.getId() == R.id.ContactsAutocompleteViewToComposerActivity) {
			m_CountHidenSpansTo = countHiddenSpans;
			if(!m_bIsFullHeaderShown) {
				countHiddenSpans = m_CCEditText.getObjects().size() + m_BCCEditText.getObjects().size() + m_CountHidenSpansTo;
			}
			if ((countHiddenSpans > 0) && !m_ToEditText.hasFocus()) {
				m_CounterToEditText.setVisibility(View.VISIBLE);
				m_CounterToEditText.setText("+" + countHiddenSpans);
			} else {
				m_CounterToEditText.setVisibility(View.INVISIBLE);
				m_CounterToEditText.setText("");
			}
		} else if (token.getId() == R.id.ContactsAutocompleteViewCCComposerActivity) {
			m_CountHidenSpansCC = countHiddenSpans;
			if (countHiddenSpans > 0) {
				m_CounterCCEditText.setVisibility(View.VISIBLE);
				m_CounterCCEditText.setText("+" + m_CountHidenSpansCC);
			} else {
				m_CounterCCEditText.setVisibility(View.GONE);
				m_CounterCCEditText.setText("");
			}
		} else if (token.getId() == R.id.ContactsAutocompleteViewBCCComposerActivity) {
			m_CountHidenSpansBCC = countHiddenSpans;
			if (countHiddenSpans > 0) {
				m_CounterBCCEditText.setVisibility(View.VISIBLE);
				m_CounterBCCEditText.setText("+" + m_CountHidenSpansBCC);
			} else {
				m_CounterBCCEditText.setVisibility(View.GONE);
				m_CounterBCCEditText.setText("");
			}
		}
	}

	/**
	 * Each listed error shows a toast and finishes, except low storage, which only shows the
	 * alert; other errors are ignored.
	 */
	@Override
	public void updateUIAccordingToError(Throwable error) {
		if (error instanceof NoAccountException) {
			showToast(BasicsNetworkWrapper.getErrorMsg(BasicsNetworkWrapper.ErrorMsgType.CONNECTION_TROUBLE, Mail2WorldApplication.getAppContext()));
			finish();
		} else if (error instanceof NoInternetException) {
			showToast(BasicsNetworkWrapper.getErrorMsg(BasicsNetworkWrapper.ErrorMsgType.NO_INTERNET_CONNECTION_ERROR, Mail2WorldApplication.getAppContext()));
			finish();
		} else if (error instanceof NotFoundMessageException) {
			showToast(Mail2WorldApplication.getAppContext().getResources().getString(R.string.toast_error_opening_msg));
			finish();
		} else if (error instanceof MessageDoesNotExistsException) {
			showToast(BasicsNetworkWrapper.getErrorMsg(BasicsNetworkWrapper.ErrorMsgType.NOT_FOUND_MESSAGE, Mail2WorldApplication.getAppContext()));
			finish();
		} else if (error instanceof NotEnoughStorageException) {
			showLowStorageAlert();
		}
	}

	/**
	 * Hides the container once no attachments remain, then refreshes the title, the buttons and
	 * the list.
	 */
	@Override
	public void updateUIAfterAttachmentWasCanceled() {
		if (!mComposerScreenPresenter.isHasAttachments()) {
			hideAttachmentsContainer();
		}
		updateAttachmentsTitle();
		onSetEnabledActionBarButtons();
		m_ListOfAttachmentsInComposerAdapter.notifyDataSetChanged();
	}

	/**
	 * Form state for a configuration change: built in onRetainCustomNonConfigurationInstance and
	 * read back in processSavedData.
	 */
	public class SaveData {
		public Message curMsg;                            // Current message
		public Message origMsg;                           // Original message
		public List<Attachment> arrAttachedFiles;    // Attached files
		public List<Attachment> arrOrigAttachIDs;    // Attachments of the original message
		public long nCurPriorityStatus;
		public String strCurMsgIdForDb;
		public boolean bIsNoShowedLog;
		public Account account;
		public EmailAlias alias;
		public List<Object> arrToRecipients;
		public List<Object> arrCcRecipients;
		public List<Object> arrBccRecipients;

		public SaveData(Message curMsgP, Message origMsgP, List<Attachment> arrAttachedFilesP, List<Attachment> arrOrigAttachIDsP, 
				long nCurPriorityStatusP, String strCurMsgIdForDbP, boolean bIsNoShowedLogP,
				Account account, EmailAlias alias, List<Object> arrToRecipients, List<Object> arrCcRecipients, List<Object> arrBccRecipients) {
			this.curMsg = curMsgP;
			this.origMsg = origMsgP;
			this.arrAttachedFiles = arrAttachedFilesP;
			this.arrOrigAttachIDs = arrOrigAttachIDsP;
			this.nCurPriorityStatus = nCurPriorityStatusP;
			this.strCurMsgIdForDb = strCurMsgIdForDbP;
			this.bIsNoShowedLog = bIsNoShowedLogP;
			this.account = account;
			this.alias = alias;
			this.arrToRecipients = arrToRecipients;
			this.arrCcRecipients = arrCcRecipients;
			this.arrBccRecipients = arrBccRecipients;
		}
	}


    //endregion CALLBACK Attachment

	// Static entry points for the listener and runnable classes that stand for this screen's lambdas.
	public static boolean dispatchCcFieldTouch(ComposerActivity activity, View v, MotionEvent ev) {
		return activity.handleCcFieldTouch(v, ev);
	}

	public static boolean dispatchSubjectTouch(ComposerActivity activity, View v, MotionEvent ev) {
		return activity.onSubjectTouch(v, ev);
	}

	public static void dispatchSendMessageIfAccountAllowed(ComposerActivity activity, String bodyHtml) {
		activity.sendMessageIfAccountAllowed(bodyHtml);
	}

	public static void handleAttachOverflowItemSelected(ComposerActivity activity, AdapterView<?> parent, View view, int position, long id) {
		activity.onAttachMenuItemClick(parent, view, position, id);
	}

	public static void onListChoiceChecked(ComposerActivity activity, List signatures, int which) {
		activity.onSignatureSelected(signatures, which);
	}

	public static void handleBackPressedDismiss(ComposerActivity activity) {
		activity.keyboardAfterBack();
	}

	public static void dispatchShowMainMsgKeyboard(ComposerActivity activity) {
		activity.showMainMsgKeyboard();
	}

	public static void dispatchRestoreSubjectSingleLine(ComposerActivity activity) {
		activity.restoreSubjectSingleLine();
	}

	public static void dispatchShowKeyboardForPostedView(ComposerActivity activity, View view) {
		activity.showKeyboardForPostedView(view);
	}

	public static void onDialogCanceled(ComposerActivity activity, DialogInterface dialog) {
		activity.onLowStorageDialogCancel(dialog);
	}

	public static void handleActionDialogConfirm(ComposerActivity activity, DialogInterface dialog, int which) {
		activity.onSendConfirmClick(dialog, which);
	}

	public static void handleLowStorageAlertClick(ComposerActivity activity, DialogInterface dialog, int which) {
		activity.onLowStorageDialogClick(dialog, which);
	}

	public static void dispatchSendConfirmDialog(ComposerActivity activity, String bodyHtml, DialogInterface dialog, int which) {
		activity.onSendConfirmDialog(bodyHtml, dialog, which);
	}

	public static void handleAccountItemSelected(ComposerActivity activity, Account account, AdapterView<?> parent, View view, int position, long id) {
		activity.onActionItemClick(account, parent, view, position, id);
	}

	public static void handleBackPressedConfirm(ComposerActivity activity, MessageEngine messageEngine, Account account, DialogInterface dialog, int which) {
		activity.onBackSaveOrDiscardClick(messageEngine, account, dialog, which);
	}

	public static void dispatchBackSaveOrDiscardClickAlt(ComposerActivity activity, MessageEngine messageEngine, Account account, DialogInterface dialog, int which) {
		activity.onBackSaveOrDiscardClickAlt(messageEngine, account, dialog, which);
	}

	public static void dispatchDeliveryReceiptConfirm(ComposerActivity activity, SharedPreferences pref, CheckBox checkbox, DialogInterface dialog, int which) {
		activity.onDeliveryReceiptConfirm(pref, checkbox, dialog, which);
	}

	/**
	 * The form as a draft message for the local database, its body HTML built from the given text.
	 */
	private Message prepareMessageForm(boolean pAutoSaving, Editable editable) {
		if (mComposerScreenPresenter.getCurrentMessage() == null) {
			setCurrentMessage(new Message());
		}
		// Creates the current message when missing. assembleMessage then fills it from the views,
		// with HTML built from the given snapshot, and the same object is returned for saving.
		return assembleMessage(new MessageEngine(this), HTML.toHtml(editable), mComposerScreenPresenter.getCurrentFromAccount());
	}
}
