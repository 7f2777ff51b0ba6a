package com.norlatra.Activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.callbacks2.ComposerDialogClickListener;
import app.callbacks2.DialogCancelListener;
import app.callbacks2.MultiCallback;
import app.callbacks2.MultiplexedCallback;

import com.norlatra.Adapters.ListOfAttachmentsInComposerAdapter;
import com.norlatra.Adapters.ListOfContactSuggestionsAdapter;
import com.norlatra.CustomViews.ContactsAutocompleteView;
import com.norlatra.CustomViews.CustomActionBar;
import com.norlatra.CustomViews.TokenCompleteTextView;
import com.norlatra.Dialogs.ListSingleChoiceDialog;
import com.norlatra.Dialogs.M2WDriveSelectAttachmentsDialog;
import com.norlatra.Dialogs.MoveToDialog;
import com.norlatra.Dialogs.SelectableAlertEmpty;
import com.norlatra.Listeners.KeyboardListener;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Account;
import com.norlatra.Model.Attachment;
import com.norlatra.Model.DisplayModel.ContactDisplayItem;
import com.norlatra.Model.EmailAlias;
import com.norlatra.Model.M2WDriveAttachmentDialogModel;
import com.norlatra.Model.Message;
import com.norlatra.Model.PreProcessedAttachment;
import com.norlatra.Model.Signature;
import com.norlatra.R;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;
import com.norlatra.Wrappers.NetworkWrappers.BasicsNetworkWrapper;
import com.norlatra.callback.IComposerActivityCallBack;
import com.norlatra.callback.contacts_autocomplete_view.ITokenCompleteCallback;
import com.norlatra.controller.AttachmentController;
import com.norlatra.controller.EmojiconsPopupController;
import com.norlatra.controller.rte.IRteController;
import com.norlatra.errors.MessageDoesNotExistsException;
import com.norlatra.errors.NoAccountException;
import com.norlatra.errors.NoInternetException;
import com.norlatra.errors.NotEnoughStorageException;
import com.norlatra.errors.NotFoundMessageException;
import com.norlatra.mvp.composer_screen.IComposerScreenPresenter;
import com.norlatra.mvp.composer_screen.IComposerScreenView;
import com.norlatra.utils.KeyboardUtils;
import com.norlatra.utils.ToastUtils;
import com.norlatra.widget.ComposerEditText;
import com.newrelic.agent.android.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import jp.wasabeef.richeditor.GetRTLStatus;

@Instrumented
public class ComposerActivity extends BasicsActivity
implements M2WDriveSelectAttachmentsDialog.IM2WDriveSelectAttachmentsDialogCallback, View.OnClickListener, CustomActionBar.OnActionBarEventListener, TokenCompleteTextView.TokenListener, CompoundButton.OnCheckedChangeListener, GetRTLStatus, IComposerActivityCallBack, ITokenCompleteCallback, IComposerScreenView, AttachmentController.IAttachmentControllerCallback, EmojiconsPopupController.IChangeIconCallback, KeyboardListener.IKeyboardCallback, SelectableAlertEmpty.ICallback, View.OnFocusChangeListener {
	private static final String TAG;
	private CustomActionBar m_ActionBar = null;
	IRteController mRteController;
	IComposerScreenPresenter mComposerScreenPresenter;
	EditText mSubjectEditText = null;
	ContactsAutocompleteView m_ToEditText = null;
	private TextView m_CounterToEditText = null;
	ContactsAutocompleteView m_CCEditText = null;
	private TextView m_CounterCCEditText = null;
	ContactsAutocompleteView m_BCCEditText = null;
	private TextView m_CounterBCCEditText = null;
	ComposerEditText mMainMsgEditText = null;
	private ComposerEditText mSoldaVanText = null;
	private DialogFragment mShowedDialogFragment;
	private ImageButton m_SwitchPriorityButton = null;
	private FrameLayout m_FrameLayoutProgressContainer = null;
	private ListOfContactSuggestionsAdapter m_AdapterTO = null;
	private ListOfContactSuggestionsAdapter m_AdapterCC = null;
	private ListOfContactSuggestionsAdapter m_AdapterBCC = null;
	private LinearLayout m_AttachmentsContainerLinearLayout = null;
	private ListOfAttachmentsInComposerAdapter m_ListOfAttachmentsInComposerAdapter = null;
	private Message m_RepliedOrForwardedMessage = null;
	/**
	 * Null when no save is scheduled, and reset to null once sending starts.
	 */
	private Timer m_MessageSaveTimer = null;
	/**
	 * Starts at 1, the value setPriorityStatus treats as normal priority.
	 */
	private long m_nCurrentPriorityStatus = 1L;
	private String m_strCurrentMessageIdForDb = null;
	/**
	 * Last hidden-token counts reported per recipient field. The To badge combines these when
	 * bHeaderState is false.
	 */
	private int m_CountHidenSpansTo = 0;
	private int m_CountHidenSpansCC = 0;
	private int m_CountHidenSpansBCC = 0;
	private boolean m_bIsInSearchMessage = false; 
	private boolean bHeaderState = false;
	
	/**
	 * Gatekeeper for sending, run up to three times: an empty subject asks first, then the
	 * confirm-before-send setting asks, and only when both are cleared is the HTML built and sent.
	 * Each positive answer calls back in with that flag set to true, keeping the other flag as it
	 * was.
	 */
	public void sendMessage(boolean bIsSendWithoutSubject, boolean bIsConfirmSending) {
		View focused = getCurrentFocus();
		if (focused != null) {
			KeyboardUtils.hideKeyboard(focused);
		}
		booleanbIsSendWithoutSubject = bIsSendWithoutSubject;
		// A true flag skips this prompt, so the re-entry from the dialog cannot loop back here.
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
			// Any dialog fragment already on screen is dismissed first, so only one confirmation
			// is shown at a time.
			dismissShowedDialogFragment();
			mShowedDialogFragment = new SelectableAlertEmpty();
			Bundle bundle = new Bundle();
			bundle.putString("title", getString(R.string.mail_settings_confirmation));
			bundle.putString("info", getString(R.string.dialog_send_this_email));
			mShowedDialogFragment.setArguments(bundle);
			// Showing a fragment while the activity is finishing would fail, so the dialog is
			// skipped then.
			if (!isFinishing()) {
				mShowedDialogFragment.show(getSupportFragmentManager(), MoveToDialog.TAG);
			}
		} else {
			mComposerScreenPresenter.stIsNoShowedLog(false);
			// Cancelling the timer drops its scheduled save tasks, so none runs once sending has
			// started. Nulling it marks that no save is pending.
			if (m_MessageSaveTimer != null) {
				m_MessageSaveTimer.cancel();
				m_MessageSaveTimer = null;
			}
			// The body editor is made the focused one before the invisible symbol is removed and
			// the full HTML is built.
			this.mRteController.setFocusedEditText(mMainMsgEditText);
			this.mRteController.removeInvisibleSymbol();
			this.mRteController.getFullMailHtml(generateCurrentEditableText(true), new MultiplexedCallback(this, 0));
		}
	}

	private boolean booleanbIsSendWithoutSubject = false;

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
	 * 2 shows the high-priority mark with a toast and 1 the normal mark. Any other value is stored
	 * but leaves the icon unchanged.
	 */
	public void setPriorityStatus(long priorityStatus) {
		m_nCurrentPriorityStatus = priorityStatus;
		if (priorityStatus == 2L) {
			m_SwitchPriorityButton.setImageResource(R.drawable.composer_high_priority_mark);
			showToast(getString(R.string.toast_marked_high_priority), 0);
		} else if (priorityStatus == 1L) {
			m_SwitchPriorityButton.setImageResource(R.drawable.composer_normal_priority_mark);
		}
	}

	public void setRepliedOrForwardedMessage(Message msg) {
		m_RepliedOrForwardedMessage = msg;
	}

	@Override
	public void setSignatureContainerVisibility(boolean isVisible) {
		mSoldaVanText.setVisibility(isVisible ? View.VISIBLE : View.GONE);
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

	@Override
	public void showLowStorageAlert() {
		// OK and cancel are routed to separate callbacks, so both ways of leaving the dialog are
		// handled.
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
		// The dialog theme follows isDarkMode.
		M2WDriveSelectAttachmentsDialog attachmentDialog = new M2WDriveSelectAttachmentsDialog(driveAttachmentDialogModel, this, isDarkMode ? R.style.AppTheme_UIelements_Compose_DriveAlertDialogThemeDark : R.style.AppTheme_UIelements_Compose_DriveAlertDialogTheme);
		attachmentDialog.show(this);
	}

	@Override
	public void showSignaturesDialog(List<Signature> signatures) {
		// Names are added in the same order as signatures, so a clicked position maps back to the
		// same Signature in the callback.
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
		// The progress overlay covers the form while the draft loads, and the settings item is
		// disabled until loading ends.
		m_FrameLayoutProgressContainer.setVisibility(View.VISIBLE);
		m_ActionBar.setSettingsItemEnable(false);
	}

	@Override
	public void successPreProcessedAttach(PreProcessedAttachment successPreProcessedAttachment) {
		int position = m_ListOfAttachmentsInComposerAdapter.getItemPositionByLocalId(successPreProcessedAttachment.getOperationId());
		// -1 means no list item has this operation id, so the update is skipped.
		if (position != -1) {
			m_ListOfAttachmentsInComposerAdapter.updateItem(position, successPreProcessedAttachment.getAttachment());
		}
	}

	@Override
	public void updateCountHiddenSpans(View token, int countHiddenSpans) {
		if (token.getId() == R.id.ContactsAutocompleteViewToComposerActivity) {
			m_CountHidenSpansTo = countHiddenSpans;
			if(!bHeaderState) {
				countHiddenSpans = m_CCEditText.getObjects().size() + m_BCCEditText.getObjects().size() + m_CountHidenSpansTo;
			}
			// The badge is hidden while the To field has focus. INVISIBLE keeps its layout space,
			// whereas the CC and BCC badges use GONE and collapse.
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

	@Override
	public void updateUIAccordingToError(Throwable error) {
		// A missing account is reported with the connection-trouble message.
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

	@Override
	public void updateUIAfterAttachmentWasCanceled() {
		// The container is hidden only once no attachments remain. Title, buttons and list refresh
		// in every case.
		if (!mComposerScreenPresenter.isHasAttachments()) {
			hideAttachmentsContainer();
		}
		updateAttachmentsTitle();
		onSetEnabledActionBarButtons();
		m_ListOfAttachmentsInComposerAdapter.notifyDataSetChanged();
	}

	/**
	 * Snapshot of the composer state passed along for saving. The constructor stores every
	 * reference as given and copies no lists.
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
}
