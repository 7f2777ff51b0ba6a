package com.norlatra.Activities;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import com.norlatra.Adapters.ListOfAttachmentsInComposerAdapter;
import com.norlatra.CustomViews.ContactsAutocompleteView;
import com.norlatra.CustomViews.CustomActionBar;
import com.norlatra.CustomViews.CustomScrollView;
import com.norlatra.CustomViews.ProgressWheel;
import com.norlatra.CustomViews.TokenCompleteTextView;
import com.norlatra.Dialogs.M2WDriveSelectAttachmentsDialog;
import com.norlatra.Dialogs.SelectableAlertEmpty;
import com.norlatra.Listeners.KeyboardListener;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.AppDataEngine.MessageEngine;
import com.norlatra.Model.Attachment;
import com.norlatra.Model.EmailAlias;
import com.norlatra.Model.Message;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.HTMLUtils;
import com.norlatra.ToolsAndConstants.TypefaceHelper;
import com.norlatra.ToolsAndConstants.Utils;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;
import com.norlatra.Wrappers.DBWrappers.BaseMessageDBWrapper;
import com.norlatra.Wrappers.DBWrappers.EmailAliasDBWrapper;
import com.norlatra.Wrappers.DBWrappers.MessageDBWrapper;
import com.norlatra.Wrappers.DBWrappers.SearchMessageDBWrapper;
import com.norlatra.asynctasks.LoadDraftAsyncTask;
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
import java.util.List;

import jp.wasabeef.richeditor.GetRTLStatus;
import app.callbacks2.ComposerTouchListener;

/**
 * Composer screen: it collects recipients, subject, body, signature and the quoted original
 * message, and loads drafts. It also hosts the attachment list and the emoji popup, and answers
 * callbacks from the presenter, the draft loader, dialogs and the keyboard listener.
 */
@Instrumented
public class ComposerActivity
extends BasicsActivity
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
	IComposerScreenPresenter mComposerScreenPresenter;

	private     TextView                                    mDeleteOrigin;
	private     TextView                                    mEditOrigin;
	private     EmojiconsPopupController                    mEmojiconsPopupController;
	private     LoadDraftAsyncTask                          mLoadDraftAsyncTask;
	private     RelativeLayout                              mOriginActionRelativeLayout;
	private     WebView                                     mOriginMessageView;
	IRteController                                          mRteController;
	
	private     CustomScrollView                            m_ScrollView                  = null;
	private     CustomActionBar                             m_ActionBar                   = null;

	EditText                                                mSubjectEditText              = null;

	ContactsAutocompleteView                                m_ToEditText                  = null;

	ContactsAutocompleteView                                m_CCEditText                  = null;

	ContactsAutocompleteView                                m_BCCEditText                 = null;
	
	private     TextView                                    m_FromEditText                = null;
	ComposerEditText                                        mMainMsgEditText              = null;

    private ComposerEditText mSoldaVanText = null;
    private ComposerEditText mOriginalMsgEditText = null;

    private LinearLayout m_MainContainerLinearLayout = null;

    private LinearLayout m_SubjectInputContainerLinearLayout = null;

    private ImageButton m_ShowHideHeaderButton = null;

    private ImageButton m_SwitchPriorityButton = null;

	private     FrameLayout                                 m_FrameLayoutProgressContainer   = null;
    private     LinearLayout                                m_rootLinearLayout               = null;

	private     RecyclerView                                m_AttachmentsListRecyclerView   = null;
	private     ListOfAttachmentsInComposerAdapter          m_ListOfAttachmentsInComposerAdapter = null;
	
	private     ProgressWheel                               m_UpdateAttachmentsProgress     = null;
	
    private     Message                                     m_RepliedOrForwardedMessage     = null;
    /**
     * The priority status starts at 1 and is what getPriorityStatus() reports until changed.
     */
    private     long                                        m_nCurrentPriorityStatus        = 1;

    private boolean m_bIsSavedDraft = false;
    private int m_nResultCode = 0;
    private Intent m_ResultIntent = new Intent();

    private boolean m_bIsInSearchMessage = false;

    /**
     * Empty-string defaults mean these fields are never null before a draft or action sets them.
     */
    private String m_strOriginAccountEmail = "";
    private String m_strBaseFromEmail = "";
    private String m_strBaseSubject = "";
    private String m_strBaseBodyText = "";

    String m_strAutoSaveBaseSubject = "";
    String m_strAutoSaveBaseBodyText = "";

    private EmailAlias m_SelectedFromEmailAlias = null;

    private String m_strAction = "";

	@Override
	public void errorPreProcessedAttach(long attachLocalId) {
		int removeIdx;
		// getItemPositionByLocalId returns -1 when the attachment is no longer listed, so nothing
		// is removed then. The error toast is shown either way.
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

	public void initActivity() {
		m_rootLinearLayout = (LinearLayout) findViewById(R.id.activityRoot);
		if (m_rootLinearLayout != null) {
			// The global layout listener reports keyboard open and close to keyboardOpen().
			// Without a root layout, keyboard changes are never reported.
			m_rootLinearLayout.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardListener(m_rootLinearLayout, this));
		}
		View rootView = findViewById(R.id.rootViewActivity);

		m_ScrollView = findViewById(R.id.ComposerScrollView);
		m_ScrollView.setOnScrollStatusListener(new CustomScrollView.ChangeScrollStatusListener() {
			@Override
			public void onStartScroll() {
				// Any scroll start collapses the attachment area.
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

		// A failure while finding or setting up the WebView is swallowed so the rest of the screen
		// still gets set up. The original message view may then be null or only partly set up.
		try {
		    mOriginMessageView = (WebView)findViewById(R.id.web_view_origin);
		    initWebView();
        } catch (Exception e)/* do nothing*/ {}

		mEditOrigin.setOnClickListener(this);
		mDeleteOrigin.setOnClickListener(this);

        findViewById(R.id.ButtonSelectFromMailComposerActivity).setOnClickListener(this);
        findViewById(R.id.TextViewFromLabelComposerActivity).setOnClickListener(this);

        m_FrameLayoutProgressContainer = (FrameLayout) findViewById(R.id.FrameLayoutProgressBarContainerMessageDetailsActivity);

        // The emoji controller and the listeners below use mMainMsgEditText, mSoldaVanText,
        // mOriginalMsgEditText and the recipient views. None of these are assigned in this method,
        // so these three calls must stay ahead of them.
        setupInputs();
        setupRTE();
        initAttachmentContainer();
        
        /**
         * Emojicon
         */
		mEmojiconsPopupController = new EmojiconsPopupController(this, mMainMsgEditText, mSoldaVanText, mOriginalMsgEditText, mSubjectEditText);
		mEmojiconsPopupController.initEmoticonsView(rootView);

        m_ToEditText.setOnFocusChangeListener(this);
        m_CCEditText.setOnFocusChangeListener(this);
        // Only CC and BCC get a touch listener. To gets none.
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
        // Puts the cursor at the start of the body.
        mMainMsgEditText.setSelection(0);
	}

    @Override
    public void hideAttachmdentContainer() {
        m_UpdateAttachmentsProgress.setVisibility(View.GONE);
    }

    private final View.OnClickListener m_OnUpButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };

    @Override
    public void draftSaved() {
	    // Clears the saved-draft flag before closing.
	    m_bIsSavedDraft = false;

        dismissWaitingDialog();
        if (m_ResultIntent == null) { m_ResultIntent = new Intent(); }
        m_ResultIntent.putExtra("EXTRA_KEY_NEW_DRAFT_IS_DEL", true);
        // The result must be set before finish() for the caller to receive it. finish() only
        // schedules teardown, so the toast after it still shows.
        setResult(m_nResultCode, m_ResultIntent);
        finish();
        showToast(getString(R.string.toast_draft_saved), Toast.LENGTH_LONG);
    }

    /**
     * Moves the quoted original into the editable original field and marks the current message to
     * ignore its stored original. A replied or forwarded message takes precedence over the stored
     * original text. In both cases the message's own original text and HTML are emptied once
     * moved.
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
            // The editor takes HTML, so line breaks become <br>. For example "Hi\nBob" becomes
            // "Hi<br>Bob".
            textOriginal = textOriginal.replace("\n", "<br>");
            mRteController.setOriginalMsgEditText(textOriginal);
            mOriginalMsgEditText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A new wrapper is created on every call. The search variant is used while the message comes
     * from search.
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

    @Override
    public void keyboardOpen(boolean opened) {
        // While the emoji controller waits for a keyboard action, keyboard events are ignored so
        // they don't flip the icon.
        if (mEmojiconsPopupController.isWaitKeyboardAction()) {
            return;
        }
        if (mMainMsgEditText.hasFocus() || mSubjectEditText.hasFocus()) {
            // Keyboard open shows the face icon and closed shows the keyboard icon, but only while
            // the body or subject has focus.
            changeEmojiconIcon(opened ? R.drawable.svg_ic_face : R.drawable.ic_reply_keyboard);
        }
    }

    /**
     * A draft opens only if its member id maps to a known account. Otherwise the screen closes
     * with a toast.
     */
    public void loadDraft(Message message) {
        AccountEngine dbEngine = new AccountEngine();
        Account account = dbEngine.getAccountByMemberId(message.getMemberId());
        if (account != null) {
            // Cancels any earlier loader so only one draft load runs at a time.
            cancelLoadDraftAsyncTask();
            mLoadDraftAsyncTask = new LoadDraftAsyncTask(message);
            mLoadDraftAsyncTask.bind(this);
            mLoadDraftAsyncTask.execute();
        } else {
            showToast(Mail2WorldApplication.getAppContext().getString(R.string.toast_cant_open_draft));
            finish();
        }
    }

    @Override
    public void endLoadingDraft(MessageEngine messageFromDB, Account account) {
        new ArrayList<>();
        m_FrameLayoutProgressContainer.setVisibility(View.GONE);
        m_ActionBar.setSettingsItemEnable(true);
        Message currentMessage = messageFromDB.getCurrentMessage();
        Account currentFromAccount = mComposerScreenPresenter.getCurrentFromAccount();
        // A missing message or From account ends the screen, showing the engine's error string.
        if ((currentMessage == null) || (currentFromAccount == null)) {
            finish();
            showToast(messageFromDB.getErrorString(), Toast.LENGTH_LONG);
            return;
        }

        initDraftMessage(currentMessage);
        m_strBaseFromEmail = currentFromAccount.getAccountEmail();

        // The base and auto-save subjects both start equal to the loaded subject.
        m_strBaseSubject = Utils.EmptyIfNull(currentMessage.getSubject());

        m_strAutoSaveBaseSubject = Utils.EmptyIfNull(currentMessage.getSubject());

        String strHTMLString = Utils.EmptyIfNull(currentMessage.getDraftHTML());
        setTranslationToRTE();
        setCurrentMessage(currentMessage);
        // Stored draft HTML wins over the body HTML. The plain-text baselines follow the same
        // choice: body text when draft HTML is empty, draft text otherwise.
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
        // The original message is only shown when the draft carries original HTML.
        if (!strOriginalHTMLString.isEmpty()) {
            mRteController.setOriginalMessageHtml(strOriginalHTMLString);
            originalMessageControllers(0);
        }

        // An alias id of -1 means none. An id that is not found leaves the From field unchanged.
        if (currentMessage.getAlias() != -1) {
            EmailAlias emailAlias = new EmailAliasDBWrapper().getAliasById(currentMessage.getAlias());
            if (emailAlias != null) {
                setCurrentFromAlias(emailAlias);
                m_FromEditText.setText(getCurrentFromAlias().getAliasAddress());
            }
        }

        // Restores whether this draft was a reply, forward or other send type from the string
        // stored with it.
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

    @Override
    public void insertAttachment(String html) {
        mMainMsgEditText.requestFocus();
        mRteController.setFocusedEditText(mMainMsgEditText);
        // A blank-line separator is added only when the body already has text, so an empty body
        // starts with the attachment.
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

}
