/*
 * Lets the user create a mail folder or rename an existing one. initActivity picks the mode from
 * the intent extras: a non-empty folder name means editing, and otherwise a new folder is added
 * under the folder whose id was passed. The action bar's add action checks the typed name, turns
 * away reserved system folder names and consults FolderDBWrapper. It then starts an
 * AddFolderAsyncTask or EditFolderAsyncTask bound to this activity, which reports back through
 * showProgress and folderCreated; a success closes the screen with RESULT_OK. onStop unbinds and
 * cancels any running task, and each field holds at most one task of its kind.
 */
package com.norlatra.Activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import app.account.AppUtils;

import com.norlatra.Adapters.CircleCustomImageView;
import com.norlatra.CustomViews.CustomActionBar;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.MailboxEngine;
import com.norlatra.Model.Folder;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.TypefaceHelper;
import com.norlatra.Wrappers.DBWrappers.FolderDBWrapper;
import com.norlatra.asynctasks.AddFolderAsyncTask;
import com.norlatra.asynctasks.EditFolderAsyncTask;
import com.norlatra.callback.add_folder_activity.IUpdateFolderCallback;
import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;

// This class implements an interface to add a new folder or edit an existing one.
@Instrumented
public class AddEditFolderActivity extends BasicsActivity implements CustomActionBar.OnActionBarEventListener, IUpdateFolderCallback {
	
	private CustomActionBar m_ActionBar = null;
	private EditText m_FolderNameEditText = null;
	private LinearLayout m_FolderLocationLinearLayout = null;
	private CircleCustomImageView m_AvatarBackgroundCRCIV = null;
	private TextView m_AvatarLettersTextView = null;
	private ImageView m_FolderIconImageView = null;
	private TextView m_FolderLocationTextView = null;
	private TextView m_FolderLocationTextLabel = null;

	/**
	 * In edit mode m_strCurrentID is the folder being renamed and m_strCurrentParentID its parent;
	 * in add mode m_strCurrentID is the folder the new one is created under. initActivity turns
	 * null extras for both ids into "" so later isEmpty calls are safe.
	 */
	private String m_strCurrentParentID = "";
	private String m_strCurrentID = ""; 
	private String m_strFolderName = "";
	/**
	 * Taken from EXTRA_ACC_MEMBER_ID, or from the current account when that extra is missing. It
	 * stays -1 if there is no current account, and stays 0 if the intent has no extras at all.
	 */
	long nMemberId;
	
	

	private AddFolderAsyncTask m_CreateFolderTask = null;
	/**
	 * Any earlier create task is unbound before it is cancelled, so only the newest task stays
	 * bound to this activity.
	 */
	private void addFolder(String folderName, String parentFolderID){
		
		if(m_CreateFolderTask!=null) {
			
			m_CreateFolderTask.unbind();
			m_CreateFolderTask.cancel(true);
			m_CreateFolderTask = null;
		} // end if

		m_CreateFolderTask = new AddFolderAsyncTask(folderName, parentFolderID, nMemberId);
		m_CreateFolderTask.bind(this);
		AsyncTaskInstrumentation.execute(m_CreateFolderTask, new Void[0]);
		
	} // end private void addFolder(String folderName, String parentFolderID)
	private EditFolderAsyncTask m_EditFolderTask = null;
	/**
	 * Follows the same replace-then-start pattern as addFolder, but passes the folder id and its
	 * unchanged parent id so the existing folder is renamed in place.
	 */
	private void editFolder(String folderName, String id, String parentID){
		if(m_EditFolderTask!=null) {
			
			m_EditFolderTask.unbind();
			m_EditFolderTask.cancel(true);
			m_EditFolderTask = null;
		} // end if

		m_EditFolderTask = new EditFolderAsyncTask(id, folderName, parentID, nMemberId);
		m_EditFolderTask.bind(this);
		AsyncTaskInstrumentation.execute(m_EditFolderTask, new Void[0]);
		
	} // end private void editFolder(String folderName, String id, String parentID)

	
	private final View.OnClickListener m_OnUpButtonClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {

			navigateBack(v);
		} // end onClick(View v)
	}; 
	
	/**
	 * The views must be looked up before the intent is read, because both mode branches below
	 * write into them.
	 */
	private void initActivity(){
		
		m_ActionBar = findViewById(R.id.CustomActionBarAddFolderActivity);
		
		m_ActionBar.setActionBarType(CustomActionBar.ActionBarType.ADD_FOLDER, isDarkMode);
		m_ActionBar.setOnUpButtonClickListener(m_OnUpButtonClickListener);
		m_ActionBar.setOnActionBarEventListener(this);
		
		m_FolderNameEditText = findViewById(R.id.EditTextFolderNameAddFolderActivity);
		m_FolderNameEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void afterTextChanged(Editable s) {
				// A name of only spaces still enables the button; validateNewFolderName rejects it
				// later.
				m_ActionBar.setAddFolderButtonEnabled(s.length() > 0);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});
		m_FolderLocationLinearLayout = findViewById(R.id.LinearLayoutFolderLocationAddFolderActivity);
		m_AvatarBackgroundCRCIV = findViewById(R.id.RootUserAvatarCustomRoundedCornersImageView);
		m_AvatarLettersTextView = findViewById(R.id.TextViewAvatarLettersAddFolderActivity);
		m_FolderIconImageView = findViewById(R.id.FolderIconAddFolderActivity);
		m_FolderLocationTextView = findViewById(R.id.TextViewFolderLocationAddFolderActivity);
		m_FolderLocationTextLabel = findViewById(R.id.TextViewFolderLocationLabelAddFolderActivity);
		
		
		TypefaceHelper.applyTypefaceForViews(this.getWindow().getDecorView(), "fonts/roboto-medium.ttf", new int[] {
		R.id.EditTextFolderNameAddFolderActivity, R.id.TextViewFolderLocationLabelAddFolderActivity, R.id.TextViewFolderLocationAddFolderActivity });
		
		TypefaceHelper.applyTypefaceForViews(this.getWindow().getDecorView(), "fonts/roboto-bold.ttf", new int[] {
		R.id.TextViewAvatarLettersAddFolderActivity });
		
		if(getIntent()!=null) {
			
			Bundle mBundle = getIntent().getExtras();
			if(mBundle!=null) {
				
				m_strCurrentID       = mBundle.getString("EXTRA_FOLDER_ID");
				m_strCurrentParentID = mBundle.getString("EXTRA_PARENT_FOLDER_ID");
				m_strFolderName = mBundle.getString("EXTRA_FOLDER_NAME");
				if (m_strCurrentID==null) m_strCurrentID="";
				
				// -1 marks a missing extra and is replaced by the member id of the current
				// account.
				nMemberId = mBundle.getLong("EXTRA_ACC_MEMBER_ID", -1);
				// Current member
				if (nMemberId == -1)
				{
					Account acc = AppUtils.currentAccount();
					if (acc != null)
						nMemberId = acc.getMemberId();
				}
				if (m_strCurrentParentID==null) m_strCurrentParentID="";
				// A passed folder name selects edit mode: the name is pre-filled and the location
				// row is hidden, though its text and icon are still set from the parent folder.
				if (m_strFolderName!=null && !m_strFolderName.isEmpty()) {
					m_FolderNameEditText.setText(m_strFolderName);
					m_FolderLocationLinearLayout.setVisibility(View.GONE);
					m_FolderLocationTextLabel.setVisibility(View.GONE);
					
					m_ActionBar.setActionBarType(CustomActionBar.ActionBarType.EDIT_FOLDER, isDarkMode);
					
					if (m_strCurrentParentID.isEmpty())
					{
						m_FolderIconImageView.setImageResource(R.drawable.side_menu_folder_icon);
						m_FolderLocationTextView.setText(R.string.choose_folder_activity_main_folder);
					}
					else
					{
						MailboxEngine engine = new MailboxEngine(AddEditFolderActivity.this);
						Folder folder = engine.getFolderById(m_strCurrentParentID);
						String folderName = MailboxEngine.getDisplayNameForFolder(folder, AddEditFolderActivity.this);
						m_FolderLocationTextView.setText(folderName);
						m_FolderIconImageView.setImageResource(MailboxEngine.getResIdForFolderIcon(folder, null, isDarkMode));
					}
				} else {

					// In add mode the location shows where the new folder will go: the main folder
					// label when no id was passed, otherwise the passed folder's display name and
					// icon.
					if (m_strCurrentID.isEmpty())
					{
						m_FolderIconImageView.setImageResource(R.drawable.side_menu_folder_icon);
						m_FolderLocationTextView.setText(R.string.choose_folder_activity_main_folder);
					}
					else
					{
						MailboxEngine engine = new MailboxEngine(AddEditFolderActivity.this);
						Folder folder = engine.getFolderById(m_strCurrentID);
						String folderName = MailboxEngine.getDisplayNameForFolder(folder, AddEditFolderActivity.this);
						m_FolderLocationTextView.setText(folderName);
						m_FolderIconImageView.setImageResource(MailboxEngine.getResIdForFolderIcon(folder, null, isDarkMode));
					}
				}
			} // end if(mBundle!=null)
		} // end if(getIntent()!=null)		
	} // end private void initActivity()
	
	private void navigateBack(View v){
		getOnBackPressedDispatcher().onBackPressed();
	}
	
	public static void onUpButtonClicked(AddEditFolderActivity activity, View v) {
		activity.navigateBack(v);
	}

	/**
	 * Re-attaches the listener that onAction detaches at its start.
	 */
	private void restoreListener() {
		m_ActionBar.setOnActionBarEventListener(this);
	}
	
	/**
	 * Trims before checking, so "   " gives false and " a " gives true.
	 */
	private boolean validateNewFolderName(String strFolderName){
		if(strFolderName.trim().isEmpty())
			return false;
		
		return true;
	} // end private boolean validateNewFolderName(String strFolderName)
	
	/*
	 * (non-Javadoc)
	 * @see com.norlatra.CustomViews.CustomActionBar.OnActionBarEventListener#onAction(com.norlatra.CustomViews.CustomActionBar.ActionEventType)
	 */
	@SuppressLint("StringFormatInvalid")
	@Override
	public void onAction(CustomActionBar.ActionEventType action) {
		
		// Detaching the listener makes repeated taps do nothing until restoreListener runs 500 ms
		// later.
		m_ActionBar.setOnActionBarEventListener(null);
		
		switch (action) {
		case ADD_FOLDER:
			
			if(validateNewFolderName(m_FolderNameEditText.getText().toString())){
				FolderDBWrapper dbMng = new FolderDBWrapper();
				// The name is normalized before comparison, so "  INBOX " becomes "inbox". It
				// matches a reserved name, checked both as an English literal and as the localized
				// display name. The toast then shows the normalized text.
				String strFolderName = m_FolderNameEditText.getText().toString().trim().toLowerCase();
				if (strFolderName.equals("Inbox".toLowerCase())||
					strFolderName.equals("Drafts".toLowerCase())||
					strFolderName.equals("Sent Items".toLowerCase())||
					strFolderName.equals("Deleted Items".toLowerCase())||
					strFolderName.equals("Outbox".toLowerCase())||
					strFolderName.equals("Junk Mail".toLowerCase())||
					strFolderName.equals(MailboxEngine.getDisplayNameForFolder("Sent Items", this).toLowerCase())||
					strFolderName.equals(MailboxEngine.getDisplayNameForFolder("Deleted Items", this).toLowerCase())||
					strFolderName.equals(MailboxEngine.getDisplayNameForFolder("Junk Mail", this).toLowerCase())||
					strFolderName.equals(MailboxEngine.getDisplayNameForFolder("Snooze", this).toLowerCase()))
				{
					Toast.makeText(this, getString(R.string.toast_folder_exists, strFolderName), Toast.LENGTH_LONG).show();
				}
				else {
					// The existence check uses the lowercased, trimmed name under the location the
					// folder is placed in, but the task receives the text exactly as typed.
					if(dbMng.ifFolderExist(strFolderName, (m_strFolderName!=null && !m_strFolderName.isEmpty()) ? m_strCurrentParentID : m_strCurrentID, nMemberId)){
						if(m_strFolderName!=null && !m_strFolderName.isEmpty())
							editFolder(m_FolderNameEditText.getText().toString(), m_strCurrentID, m_strCurrentParentID);
						else
							addFolder(m_FolderNameEditText.getText().toString(), m_strCurrentID);
					} else
						Toast.makeText(this, getString(R.string.toast_folder_exists, strFolderName), Toast.LENGTH_LONG).show();
				}
			} else {
				
				// Clearing the field also disables the add button through the text watcher.
				m_FolderNameEditText.setText("");
				showAlert(getString(R.string.error), getString(R.string.alert_add_folder_empty_name), null, true);
			} // end if(validateNewFolderName(m_FolderNameEditText.getText().toString())) ... else
			
			// Posted on the action bar so it runs on the UI thread, and reached in every branch of
			// the ADD_FOLDER case.
			m_ActionBar.postDelayed(this::restoreListener, 500);
						
			
			break;

		default:
			break;
		}		
	} // end public void onAction(ActionEventType action)

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_folder);
		// Only the dark theme sets a status bar colour here. initActivity must come after
		// setContentView because it uses findViewById.
		if(isDarkMode) {
			Window w = getWindow();
			w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			w.setStatusBarColor(ContextCompat.getColor(this, R.color.custom_statusbar_gray_bg_color_dark));
		}
		initActivity();
	} // end public void onCreate(Bundle savedInstanceState)
	
	/*
	 * (non-Javadoc)
	 * @see com.norlatra.callback.add_folder_activity.IUpdateFolderCallback#folderCreated(boolean)
	 */
	@Override
	public void folderCreated(boolean success) {
		
		// A folder that could not be saved closes the waiting dialog and keeps the screen open.
		if (!success) {
			dismissWaitingDialog();
			Toast.makeText(this, R.string.toast_folder_not_saved, Toast.LENGTH_LONG).show();
			return;
		}
		// On success the waiting dialog stays up 2 s before it is dismissed, the result is set to
		// RESULT_OK and the activity finishes. A main-looper handler is used so these calls run on
		// the UI thread.
		Handler mainHandler = new Handler(Looper.getMainLooper());
		mainHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() 
			{
				dismissWaitingDialog();
				AddEditFolderActivity.this.setResult(RESULT_OK);
				AddEditFolderActivity.this.finish();
			}
		}, 2000);
		
	} // end public void folderCreated(boolean success)

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onStop()
	 */
	@Override
	public void onStop() {
		
		// Each task is unbound from this activity before it is cancelled.
		if(m_CreateFolderTask!=null) {
			
			m_CreateFolderTask.unbind();
			m_CreateFolderTask.cancel(true);
			m_CreateFolderTask = null;
		} // end if
		if(m_EditFolderTask!=null) {
			
			m_EditFolderTask.unbind();
			m_EditFolderTask.cancel(true);
			m_EditFolderTask = null;
		} // end if

		super.onStop();
	} // end public void onStop()

	/*
	 * (non-Javadoc)
	 * @see com.norlatra.callback.add_folder_activity.IUpdateFolderCallback#showProgress()
	 */
	@Override
	public void showProgress() {
		// Called by the bound task; the dialog it opens is dismissed in folderCreated.
		showWaitingDialog(getString(R.string.activity_composer_progress_sync_contacts_info));
	}
} // end public class AddEditFolderActivity extends BasicsActivity implements OnActionBarEventListener, IUpdateFolderCallback
