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
import com.newrelic.agent.android.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import jp.wasabeef.richeditor.GetRTLStatus;

@Instrumented
public class ComposerActivity extends BasicsActivity implements M2WDriveSelectAttachmentsDialog.IM2WDriveSelectAttachmentsDialogCallback, View.OnClickListener, CustomActionBar.OnActionBarEventListener, TokenCompleteTextView.TokenListener, CompoundButton.OnCheckedChangeListener, GetRTLStatus, IComposerActivityCallBack, ITokenCompleteCallback, IComposerScreenView, AttachmentController.IAttachmentControllerCallback, EmojiconsPopupController.IChangeIconCallback, KeyboardListener.IKeyboardCallback, SelectableAlertEmpty.ICallback, View.OnFocusChangeListener {

    private static final String TAG = "ComposerActivity";
    private String[] ARRAY_LIST_WORDS_ATTACHED_WARNING;
    private String[] ARRAY_LIST_WORDS_HIGH_URGENCY;
    private Editable currentEditableTextFromComposer;
    private Intent incomeIntent;
    private Uri mCurSendToAttachUri;
    private TextView mDeleteOrigin;
    private TextView mEditOrigin;
    private EmojiconsPopupController mEmojiconsPopupController;
    private WebView mOriginMessageView;
    IRteController mRteController;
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
	private ComposerEditText mSoldaVanText = null;		        //Signature body EditText
    private ComposerEditText mOriginalMsgEditText = null; //Message original source EditText
	private CustomRTEActionsView m_CustomRTEActionsView = null;             //Custom RTE actions view
	private LinearLayout m_MainContainerLinearLayout = null;                //Main container inside the scroll view
	private LinearLayout m_FromInputContainerLinearLayout = null;            //Header input containers
	private LinearLayout m_ToInputContainerLinearLayout = null;
	private LinearLayout m_CcInputContainerLinearLayout = null;
	private LinearLayout m_BccInputContainerLinearLayout = null;
	private LinearLayout m_SubjectInputContainerLinearLayout = null;
	private ImageButton m_ShowHideHeaderButton = null;                      //Show/hide header button
    private RelativeLayout mOriginActionRelativeLayout;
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
	private Timer m_MessageSaveTimer = null;                                        //Timer for message saving
	private final BroadcastReceiver m_receiverMsg = null;
	/**
	 * Starting priority value, which m_SwitchPriorityButton cycles from.
	 */
	private long m_nCurrentPriorityStatus = 1;
	/**
	 * Draft message id used for database lookups. It stays null until a draft exists.
	 */
	private String m_strCurrentMessageIdForDb = null;                               //The message id of the current edit (message draft)
	private boolean m_bIsSavedDraft = false;
	/**
	 * Stays RESULT_CANCELED unless changed. removeOldDraft() passes this value to setResult().
	 */
	private int m_nResultCode = RESULT_CANCELED;                                    //The result code of compose activity
	private int m_CountHidenSpansTo = 0;                                              //Hidden spans TO EditText
	private int m_CountHidenSpansCC = 0;                                              //Hidden spans CC EditText
	private int m_CountHidenSpansBCC = 0;                                             //Hidden spans BCC EditText
	private Intent m_ResultIntent = new Intent();                                   //Result intent returned by the composer
	private Intent m_LoginBeforeActionIntent = null;                                //Intent to continue with after logging in before composing
	private int m_nTargetHeight = -1;
	private boolean m_bIsInSearchMessage = false;
	private final Thread m_LoadAttachments = null;



	/**
	 * The up button goes through onBackPressed(), so it follows the same exit path as the back
	 * key.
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
	private String m_strBaseFromEmail = "";
	private String m_strBaseSubject = "";
	private String m_strBaseBodyText = "";


	String m_strAutoSaveBaseSubject = "";
	String m_strAutoSaveBaseBodyText = "";


	private ProgressWheel m_AttachmentProgressProgressBar = null;              //The attachment progressbar to show the progress bar
	private EmailAlias m_SelectedFromEmailAlias = null;                         //Selected sender alias
	private String m_strDraftsId = null;
	private String mOldText="";

	private boolean m_bIsManualChangeStatus = false;
	private boolean bHeaderState = false;
	private boolean booleanbIsSendWithoutSubject = false;
	private Object currentRecepient = null;
	private String m_strAction = "";
	private String sView = "";

	@Override
	public void insertToAdapter(ArrayList<Attachment> attachments) {
		if(mComposerScreenPresenter.isHasAttachments()){
			m_AttachmentsContainerLinearLayout.setVisibility(View.VISIBLE);
		}
		m_ListOfAttachmentsInComposerAdapter.insertItem(attachments);
		m_AttachmentsListRecyclerView.smoothScrollToPosition(m_ListOfAttachmentsInComposerAdapter.getItemCount());
		updateAttachmentsTitle();
	}
	private final AccountEngine accountEngine = new AccountEngine();
	private Account curAccount;
	IComposerScreenPresenter mComposerScreenPresenter;
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            setContentView(R.layout.activity_composer);
        } catch (Exception e) {

        }
        getDataFromIntent();
        mComposerScreenPresenter = new ComposerScreenPresenter(this, new ComposerScreenModel(),this);
        // Built from string resources, so the detection words follow the device language. Both
        // lists are filled before the account check and are set even on the early return.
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
		// Without a current account, the screen is left with no init, listeners or intent
		// processing. The private onCreate() is not reached from here in that case.
		if(curAccount == null){
			return;
		}

        ColorPickerDialog.resetColors(ComposerActivity.this);

        // Runs before initActivity() and the private onCreate(), which reads isContactUsMode() to
        // decide whether to search contacts.
        mComposerScreenPresenter.checkIsContactUsMode(getIntent());
        initActivity();

        // The check is made against WRITE_CONTACTS, while the rationale is checked for
        // READ_CONTACTS. Both are requested together with request code 0.
        int hasReadContactsPermission =
                ContextCompat.checkSelfPermission(ComposerActivity.this, Manifest.permission.WRITE_CONTACTS);
        if (hasReadContactsPermission != PackageManager.PERMISSION_GRANTED) {
            String permissionRationale = Manifest.permission.READ_CONTACTS;
            if (!ActivityCompat.shouldShowRequestPermissionRationale(ComposerActivity.this, permissionRationale)) {
                String [] permissions = new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS};

                // On this path neither onCreate() nor setListeners() runs here, so the screen
                // stays without intent processing and listeners until something else calls them.
                requestPermissions(permissions, 0);
            }
            else {
                // When a rationale should be shown, no permission is requested, and the screen is
                // set up without contact permissions.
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
	 * Marks in the result that the old draft was deleted. It keeps whatever result code is
	 * current, which is RESULT_CANCELED unless it was changed.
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
	 * cancelRemoveOldDraft() is called before a new task is created, so the field only ever refers
	 * to the latest removal task.
	 */
	public void removeOldDraft(String old_draft_id) {
		cancelRemoveOldDraft();

		mRemoveOldDraftAsyncTask = new RemoveOldDraftAsyncTask(old_draft_id, mComposerScreenPresenter.getCurrentMessage());

		// Bound before execute() so the task can report back to this activity.
		mRemoveOldDraftAsyncTask .bind(this);
		mRemoveOldDraftAsyncTask.execute();
	}

	private LoadMessageUseCase mLoadMessageUseCase;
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
	 * Recomputes the title from the presenter's totals rather than from the adapter, so it stays
	 * correct after any insert or removal.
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
	public void showToast(String str) {
		showToast(str, Toast.LENGTH_SHORT);
	}

	@Override
	public void showToast(int stringIdRes, int length) {
		String msg = getString(stringIdRes);
		showToast(msg, Toast.LENGTH_LONG);
	}

	/**
	 * Unlike the list overload, this one warns when the presenter reports the total size as not
	 * attachable.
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
	 * A retained SaveData instance (from a configuration change) is restored on its own. In that
	 * case the intent is not processed again, and no contact search or sync is started.
	 */
	private void onCreate() {
		SaveData savedData = (SaveData) getLastCustomNonConfigurationInstance();
		if (savedData != null) {
			processSavedData(savedData);
			return;
		}
		if (curAccount != null) {
			processIncomeIntent();
			// In contact-us mode, no contact search is run, but the contacts sync check still
			// happens.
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
	 * A null intent is ignored, and every other broadcast is handed to the presenter unchanged.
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
	 * Missing extras fall back to -1. A missing status therefore lands in the default branch and
	 * changes nothing.
	 */
	private final BroadcastReceiver m_DownloadingAttachmentsProcessReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			long localId = intent.getLongExtra(
					"LOCAL_ATTACHMENT_ID", -1);
			int attachmentStatus = intent.getIntExtra(
					"ATTACHMENT_STATUS", -1);
			String idLocal = intent
					.getStringExtra("SERVER_ATTACHMENT_ID");

			// Each status maps to a fixed adapter state. 222 sets state 1 with the percent, 333
			// sets 7, 111 sets 8, 555 sets 0 and 444 sets 2.
			switch (attachmentStatus) {
				case 222:
					// If the percent extra is missing, it defaults to 0.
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

				case 333:
					String fileName = intent
							.getStringExtra("PROCESS_ATTACHMENT_FILE_NAME");
					m_ListOfAttachmentsInComposerAdapter
							.changeItemDownloadingState(
									localId,
									7);

					String errMsg;

					// With no file name, the generic no-connection message is shown. Otherwise the
					// toast names the file.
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

				case 111:
					if (m_ListOfAttachmentsInComposerAdapter == null) {
						break;
					}
					m_ListOfAttachmentsInComposerAdapter
							.changeItemDownloadingState(
									localId,
									8);
					break;

				case 555:
					if (m_ListOfAttachmentsInComposerAdapter == null) {
						break;
					}
					m_ListOfAttachmentsInComposerAdapter
							.changeItemDownloadingState(
									localId,
									0);
					break;

				case 444:
					if (m_ListOfAttachmentsInComposerAdapter != null) {
						m_ListOfAttachmentsInComposerAdapter
								.changeItemDownloadingState(
										localId,
										2);
						// The state change uses the local id, but the item to open is looked up by
						// the server id. If no item matches, -1 is returned, and nothing is
						// opened.
						int position = m_ListOfAttachmentsInComposerAdapter
								.getItemPositionByServerId(idLocal);
						if (position == -1) {
							break;
						}
						Attachment currentAttachment = m_ListOfAttachmentsInComposerAdapter
								.getItem(position);
						if (currentAttachment == null) {
							break;
						}
						// Only reached after the item was found by server id and is non-null.
						openFile(currentAttachment);
					}
					break;
				default:
					break;
			}
		}
	};

	private final SyncStatusObserver mSyncStatusObserver = new SyncStatusObserver() {
		/** Callback invoked with the sync adapter status changes. */
		@Override
		public void onStatusChanged(int which) {
			mComposerScreenPresenter.syncStatusChanged();
		}
	};
	/**
	 * Holds the handle for the sync status listener. It stays null until the observer is
	 * registered.
	 */
	private Object mHandleSyncState = null;



	/**
	 * Every action is passed to the presenter with the attachment. The adapter and view holder are
	 * ignored except in onOpen.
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

		@Override
		public void onOpen(
				final RecyclerView.Adapter adapter,
				final RecyclerView.ViewHolder viewholder,
				final Attachment attachment) {
            // From API 33 onward, no storage permission is requested before opening.
            if(Build.VERSION.SDK_INT >= 33){
                // Opening needs the current message id. If there is no current message, the tap
                // does nothing.
                if(mComposerScreenPresenter.getCurrentMessage() != null){
                    mComposerScreenPresenter.openAttachment(viewholder, attachment, mComposerScreenPresenter.getCurrentMessage().getMessageId());
                }
            }
            else {
                 if (ContextCompat.checkSelfPermission(ComposerActivity.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    // Request code 5. This tap returns without opening the attachment, even after
                    // the permission is granted.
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
	 * Static entry point that lets a caller holding only the activity reference route a signature
	 * choice to the instance handler.
	 */
	public static void forwardSignaturesDialogChoice(ComposerActivity composerActivity, List breakdown, int which) {
		composerActivity.onSignaturesDialogItemSelected(breakdown, which);
	}
}
