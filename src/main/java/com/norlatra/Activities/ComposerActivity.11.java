package com.norlatra.Activities;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.callbacks2.ComposerOptionClickListener;
import app.callbacks2.AccountItemClickListener;
import app.callbacks2.ComposerDialogClickListener;
import app.callbacks2.ComposerRunnable;
import com.norlatra.Adapters.ListOfAttachmentsInComposerAdapter;
import com.norlatra.CustomViews.ContactsAutocompleteView;
import com.norlatra.CustomViews.CustomActionBar;
import com.norlatra.CustomViews.CustomRTEActionsView;
import com.norlatra.CustomViews.TokenCompleteTextView;
import com.norlatra.Dialogs.M2WDriveSelectAttachmentsDialog;
import com.norlatra.Dialogs.SelectableAlertEmpty;
import com.norlatra.Listeners.KeyboardListener;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.MenuData.MenuItem;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.MessageEngine;
import com.norlatra.Model.Message;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.StorageUtils;
import com.norlatra.ToolsAndConstants.Utils;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;
import com.norlatra.callback.IComposerActivityCallBack;
import com.norlatra.callback.contacts_autocomplete_view.ITokenCompleteCallback;
import com.norlatra.controller.AttachmentController;
import com.norlatra.controller.EmojiconsPopupController;
import com.norlatra.controller.rte.IRteController;
import com.norlatra.errors.MessageDoesNotExistsException;
import com.norlatra.errors.NoAccountException;
import com.norlatra.errors.NoInternetException;
import com.norlatra.errors.NotFoundMessageException;
import com.norlatra.mvp.composer_screen.IComposerScreenPresenter;
import com.norlatra.mvp.composer_screen.IComposerScreenView;
import com.norlatra.usercase.LoadMessageUseCase;
import com.norlatra.utils.Log;
import com.norlatra.widget.ComposerEditText;
import com.newrelic.agent.android.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.Timer;

import jp.wasabeef.richeditor.GetRTLStatus;

import rx.Subscriber;

/**
 * Composer screen. Message state, attachments and uploads go through mComposerScreenPresenter,
 * while this class handles the views, the action bar and the rules for leaving the screen.
 */
@Instrumented
public class ComposerActivity extends BasicsActivity implements M2WDriveSelectAttachmentsDialog.IM2WDriveSelectAttachmentsDialogCallback, View.OnClickListener,CustomActionBar.OnActionBarEventListener, TokenCompleteTextView.TokenListener, CompoundButton.OnCheckedChangeListener, GetRTLStatus,
        IComposerActivityCallBack,ITokenCompleteCallback, IComposerScreenView, AttachmentController.IAttachmentControllerCallback, EmojiconsPopupController.IChangeIconCallback, KeyboardListener.IKeyboardCallback, SelectableAlertEmpty.ICallback, View.OnFocusChangeListener {

    IComposerScreenPresenter mComposerScreenPresenter;

    // Custom action bar.
    private CustomActionBar m_ActionBar = null;

    // Input editTexts.
    EditText mSubjectEditText = null;

    //To Field
	ContactsAutocompleteView m_ToEditText = null;

	// Counter of the contacts in the To field.
	private TextView m_CounterToEditText = null;

    // CC and BCC fields.
    ContactsAutocompleteView m_CCEditText = null;

    ContactsAutocompleteView m_BCCEditText = null;

    // Main message editText.
    ComposerEditText mMainMsgEditText = null;

    // Signature editText.
    private ComposerEditText mSoldaVanText = null;

    // Custom RTE editor.
    private CustomRTEActionsView m_CustomRTEActionsView = null;

    IRteController mRteController;

    // CC and BCC input fields containers.
    private LinearLayout m_CcInputContainerLinearLayout = null;
    private LinearLayout m_BccInputContainerLinearLayout = null;

    // Progress container.
    private FrameLayout m_FrameLayoutProgressContainer = null;

    private ListOfAttachmentsInComposerAdapter m_ListOfAttachmentsInComposerAdapter = null;
    private Timer m_MessageSaveTimer = null;

    private LoadMessageUseCase mLoadMessageUseCase;

    private final Thread m_LoadAttachments = null;

    private EmojiconsPopupController mEmojiconsPopupController;

    /**
     * Words that trigger the missing-attachment warning before sending. They are matched
     * case-insensitively as substrings of the plain body text.
     */
    private String[] ARRAY_LIST_WORDS_ATTACHED_WARNING;

    private Editable currentEditableTextFromComposer;

    /**
     * Baseline values are compared in onBackPressed to decide whether to offer saving a draft.
     */
    private String m_strBaseFromEmail = "";

    private String m_strBaseSubject = "";

    /**
     * The body baseline is compared against trimmed plain text, so leading and trailing whitespace
     * is ignored.
     */
    private String m_strBaseBodyText = "";
    /**
     * Set to true once the user toggles priority by hand.
     */
    private boolean m_bIsManualChangeStatus = false;

    /**
     * Forwards upload progress broadcasts to the presenter. A null intent is ignored.
     */
    private final BroadcastReceiver m_UploadingAttachmentsProcessReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent == null) return;
            mComposerScreenPresenter.uploadAttachmentProcessChanged(intent);
        }
    };

    /**
     * If set, this handle is removed with ContentResolver.removeStatusChangeListener on every back
     * press, even when the screen stays open.
     */
    private Object mHandleSyncState = null;
	private boolean bHeaderState = false;



	public void loadReplayMessage(final Message replayMessage) {
        // Called before mLoadMessageUseCase is reassigned below.
        destroyLoadMessageUseCase();

        // On low storage the screen closes before any loading starts.
        if (StorageUtils.isInternalStorageSpaceRunningOut()) {
            showLowStorageAlert();
            finish();
        } else {
            // Progress stays visible and settings stay disabled until the load ends. Both onError
            // and onNext call updateUIAfterLoadingMessage.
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
                        // Every error type, including unknown ones, falls through to
                        // updateUIAfterLoadingMessage.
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
                            // The toast uses the application context, so it can still show after
                            // finish().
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

    @Override
    public void onAction(CustomActionBar.ActionEventType type) {
        switch (type) {
            case SEND:
                // In contact-us mode, sending goes ahead even when field validation fails.
                if (validateFields() || mComposerScreenPresenter.isContactUsMode()) {
                    // A send with uploads still pending shows the draft alert instead of sending.
                    if (!mComposerScreenPresenter.isAllAttachedFilesUploaded()) {
                        showSaveDraftAlertUnprocessedAttachments();
                    } else {
                        // The scan does not stop at the first hit. For example, the word
                        // "Attached" matches "see attached file".
                        boolean bNeedsAttachWarning = false;
                        if (M2WUserSettingsWrapper.getIsAutoDetectMissingAttachments(this)) {
                            String curText = mRteController.getTextWithoutHtml().toLowerCase();
                            for (String ARRAY_LIST_WORD_ATTACHED_WARNING : ARRAY_LIST_WORDS_ATTACHED_WARNING) {
                                bNeedsAttachWarning = bNeedsAttachWarning || curText.contains(ARRAY_LIST_WORD_ATTACHED_WARNING.toLowerCase());
                            }
                        }
                        // The warning only appears when the message has no attachments at all.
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
                // When isTotalSizeAttached is false, the attach menu is replaced by the size
                // alert.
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
                    // This returns from onAction without showing a menu when there is no From
                    // account.
                    return;
                }

                // A message must exist so the receipt flags below can be read. FalseIfNull treats
                // unset flags as off.
                if (mComposerScreenPresenter.getCurrentMessage() == null) {
                    setCurrentMessage(new Message());
                }

                // CC/BCC counts as enabled if either container is visible.
                boolean isCCOrBCCEnabled = !(m_CcInputContainerLinearLayout.getVisibility() == View.GONE && m_BccInputContainerLinearLayout.getVisibility() == View.GONE);

                boolean isRTEEnabled = m_CustomRTEActionsView.isRTEEnabled();

                boolean isReciept = Utils.FalseIfNull(mComposerScreenPresenter.getCurrentMessage().getIsRequestReceipt());
                boolean isDeliveryReciept = Utils.FalseIfNull(mComposerScreenPresenter.getCurrentMessage().getIsRequestDeliveryReceipt());

                Log.d("OVERFLOW_MENU", "OVERFLOW_MENU " + mComposerScreenPresenter.getCurrentFromAccount().getAccountEmail());
                // Also check whether the current account has active signatures.
                ArrayList<MenuItem> menuItems = this.getMenuComposeMain(mComposerScreenPresenter.isContactUsMode(), isCCOrBCCEnabled, isRTEEnabled, isReciept, isDeliveryReciept, currentAccount.getIsIMAPAccount(), mComposerScreenPresenter.haveActiveSignatures(mComposerScreenPresenter.getCurrentFromAccount()));
                m_ActionBar.measure(0, 0);
                int xpselect = this.getResources().getDimensionPixelOffset(R.dimen.action_menu_common_padding);
                // The menu is anchored near the bar's right edge and shifted up by its height. For
                // example, width 1080, height 168 and padding 16 give xp = 1064 and yp = -152.
                int xp = m_ActionBar.getWidth() - xpselect;
                int yp = -m_ActionBar.getHeight() + xpselect;
                this.showActionBarMenu(m_ActionBar, xp, yp, menuItems, new AccountItemClickListener(this, currentAccount, 0));
                break;
            case CHANGE_KEYBOARD_PANE:
                mEmojiconsPopupController.showHideEmojoes(false);
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This runs for every result before the result code is checked.
        skipLockerScreen(requestCode);
        if (resultCode == Activity.RESULT_OK) {
            // When the presenter consumes the result as an attachment, nothing else is done.
            if (mComposerScreenPresenter.processReceivingAttachment(requestCode, resultCode, data)) {
            } else if (800 == requestCode) {
                initActivity();
                processIncomeIntent();
                syncContactsIfNeeded(mComposerScreenPresenter.getCurrentFromAccount());
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            // Any cancelled result sets this flag, whatever the request code.
            mComposerScreenPresenter.stIsNoShowedLog(true);

            // Request 800 rebuilds the screen in both cases. On cancel the screen then closes, and
            // on OK the incoming intent is processed again.
            if (requestCode == 800) {
                initActivity();
                finish();
            }

        }
    }

    @Override
    public void onBackPressed() {
        if (mHandleSyncState != null) {
            ContentResolver.removeStatusChangeListener(mHandleSyncState);
        }

        Account currentAaccount = mComposerScreenPresenter.getCurrentFromAccount();

        // With low storage or no From account, the screen closes without a draft prompt.
        if (StorageUtils.isInternalStorageSpaceRunningOut() || currentAaccount == null) {
            super.onBackPressed();
        } else if (m_CustomRTEActionsView != null && m_CustomRTEActionsView.isActionsListOpened()) {
            m_CustomRTEActionsView.hideActionsList();

            if (mMainMsgEditText.hasFocus()) {
                // This runs 200 ms later, and only when the body field has focus.
                mMainMsgEditText.postDelayed(new ComposerRunnable(this, 0), 200);
            }
        } else {
			// The snapshot is taken before the soft keyboard is hidden.
			currentEditableTextFromComposer = generateCurrentEditableText(false);

            Utils.hideSoftKeyboard(this.getCurrentFocus(), this);
            mComposerScreenPresenter.stIsNoShowedLog(false);

            // Creating messageEngine.
            MessageEngine messageEngine = new MessageEngine(this);

            m_strBaseFromEmail = currentAaccount.getAccountEmail();

            // For an existing message that is not DS, any text in the signature field counts as a
            // change. A null mRteController makes the body count as unchanged.
            if (mComposerScreenPresenter.getCurrentMessage() != null && mComposerScreenPresenter.getCurrentSendActionType() != MessageEngine.SendingMessageActionType.DS) {
                boolean bIsUnchanged = m_strBaseFromEmail.equals(currentAaccount.getAccountEmail())
                        && mSubjectEditText.getText().toString().equals(m_strBaseSubject)
                        && (mRteController == null || mRteController.getTextWithoutHtml().trim().equals(m_strBaseBodyText))
                        && !mComposerScreenPresenter.isAttachmentsChanged()
                        && TextUtils.isEmpty(mSoldaVanText.getEditableText());

                // Ask about saving only when something changed and no loading is in progress.
                if (!bIsUnchanged && m_FrameLayoutProgressContainer.getVisibility() != View.VISIBLE) {
                    // Spans are reset only when the subject is not empty.
                    if (mRteController != null && !TextUtils.isEmpty(mSubjectEditText.getText())) {
                        mRteController.setDefaultSpans();
                    }
                    // Listener mode 0 is used for the existing-message path, and mode 1 below for
                    // the other path.
                    showThreeButtonsAlert(this.getString(R.string.activity_composer_save_draft_with_attachments_title), getString(R.string.dialog_msg_not_sent_and_discard), this.getString(R.string.settings_save), this.getString(R.string.discard), this.getString(R.string.cancel_lowercase), new ComposerOptionClickListener(this, messageEngine, currentAaccount, 0));
                } else {
                    // Cancelling the timer drops its scheduled saves before the screen closes.
                    if (m_MessageSaveTimer != null) {
                        m_MessageSaveTimer.cancel();
                        m_MessageSaveTimer = null;
                    }
                    super.onBackPressed();
                }
            } else {
                // Here any attachment, changed or not, leads to the prompt. An attachment change
                // while progress is visible still counts as unchanged.
                if (m_strBaseFromEmail.equals(currentAaccount.getAccountEmail())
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
                    // Leaving without a prompt on this path cancels pending uploads first.
                    mComposerScreenPresenter.cancelUploadAttachmentsAndReleaseIfNeeded();
                    super.onBackPressed();
                } else {
                    if (mRteController != null && !TextUtils.isEmpty(mSubjectEditText.getText())) {
                        mRteController.setDefaultSpans();
                    }
                    showThreeButtonsAlert(this.getString(R.string.activity_composer_save_draft_with_attachments_title), getString(R.string.dialog_msg_not_sent_and_discard), this.getString(R.string.settings_save), this.getString(R.string.discard), this.getString(R.string.cancel_lowercase),  new ComposerOptionClickListener(this, messageEngine, currentAaccount, 1));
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

		// Tapping any of these four From views opens the same chooser.
		if (iViewId == R.id.TextViewFromComposerActivity ||
				iViewId == R.id.TextViewFromLabelComposerActivity ||
				iViewId == R.id.LinearLayoutFromInputContainerComposerActivity ||
				iViewId == R.id.ButtonSelectFromMailComposerActivity) {

			this.showFromFiledChooser();

		} else if (iViewId == R.id.ButtonShowHideHeaderComposerActivity) {

			boolean bShowFullHeader;
			// The header expands only when both CC and BCC are hidden. The arrow icon shows the
			// state after the toggle.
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
                // bHeaderState is false. Otherwise it focuses To and hides the counter.
                if (iNumPeopleInField > 0 && !bHeaderState) {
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

			m_bIsManualChangeStatus = true;

			// Priority toggles between 1 and 2, and any other value becomes 1. For example, 3
			// becomes 1.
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
            // Both edit and delete hide the original-message controls afterwards.
            originalMessageControllers(View.GONE);
		} else if (iViewId == R.id.tv_delete) {

            this.deleteOriginalImage();
            originalMessageControllers(View.GONE);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// The popup is dismissed and the cursor moved to the end before
		// super.onConfigurationChanged runs.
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

        this.setupRTE();

        // The focused field is handed to mRteController both before and after reInitialize.
        mRteController.setFocusedEditText(getCurrentFocusedView());
		
		if(m_CustomRTEActionsView != null) {
		    // The last argument is true only when a field has focus and holds text.
		    m_CustomRTEActionsView.reInitialize(this, newConfig.orientation, getCurrentFocusedView() != null && getCurrentFocusedView().length() > 0);
		}
		mRteController.setFocusedEditText(getCurrentFocusedView());

        // Updating autocomplete views
        this.handleAutocompleteContacts();
	}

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
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered. If the first call throws, the second is not attempted.
        try {
            unregisterReceiver(m_UploadingAttachmentsProcessReceiver);
            unregisterReceiver(m_DownloadingAttachmentsProcessReceiver);
        } catch (IllegalArgumentException e){}

	}
}
