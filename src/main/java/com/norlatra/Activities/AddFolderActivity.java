/*
 * Collects a new folder's name and parent location for one account, checks the name, and creates
 * the folder on a background task. The account's member id comes from the current account or, when
 * there is none, from an account chooser shown in onStart. That id goes to
 * ChooseFolderLocationActivity, whose result sets the parent id, and to both the existence check
 * and the creation task. The action bar's add event runs the checks, and the task reports back
 * through showProgress and folderCreated, which on success returns RESULT_OK and closes the
 * activity. A running task is detached and cancelled before a new one starts and in onStop.
 */
package com.norlatra.Activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.norlatra.Adapters.CircleCustomImageView;
import com.norlatra.Adapters.ComposerFromFieldAdapter;
import com.norlatra.CustomViews.CustomActionBar;
import com.norlatra.Dialogs.CommonListSingleChoiceDialog;
import com.norlatra.Listeners.OnAllItemClickListener;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.AppDataEngine.MailboxEngine;
import com.norlatra.Model.DisplayModel.ComposerFromFieldItem;
import com.norlatra.Model.Folder;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.TypefaceHelper;
import com.norlatra.Wrappers.DBWrappers.FolderDBWrapper;
import com.norlatra.asynctasks.AddFolderAsyncTask;
import com.norlatra.callback.add_folder_activity.IAddFolderCallback;

import java.util.ArrayList;
import java.util.List;

public class AddFolderActivity extends BasicsActivity implements View.OnClickListener,
        CustomActionBar.OnActionBarEventListener, IAddFolderCallback {
    public static final String EXTRA_ACC_MEMBER_ID = "EXTRA_ACC_MEMBER_ID";
    /**
     * Member id of the account the folder is made for. It stays 0 when no current account exists,
     * which makes onStart show the account chooser. A picked account whose extra data lacks the id
     * leaves it at -1.
     */
    long nMemberId;

    private CustomActionBar m_ActionBar = null;
    private EditText m_FolderNameEditText = null;
    private LinearLayout m_FolderLocationLinearLayout = null;

    private CircleCustomImageView m_AvatarBackgroundCRCIV = null;
    private TextView m_AvatarLettersTextView = null;
    private ImageView m_FolderIconImageView = null;
    private TextView m_FolderLocationTextView = null;

    /**
     * Id of the chosen parent folder. The empty string stands for the main (top) level; it is the
     * starting choice and also what a null or empty result from the location screen maps back to.
     */
    private String m_strCurrentParentID = "";

    /**
     * The single in-flight creation task, or null; addFolder and onStop detach and cancel it
     * before dropping the reference.
     */
    private AddFolderAsyncTask m_CreateFolderTask = null;

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_add_folder);
        // In dark mode the window draws its own system bar background so the dark gray status bar
        // color can be applied.
        if(isDarkMode) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(ContextCompat.getColor(this,R.color.custom_statusbar_gray_bg_color_dark));
        }

        initActivity();
    }

    private void initActivity() {
        m_ActionBar = findViewById(R.id.CustomActionBarAddFolderActivity);
        m_ActionBar.setActionBarType(CustomActionBar.ActionBarType.ADD_FOLDER, isDarkMode);
        m_ActionBar.setOnUpButtonClickListener(m_OnUpButtonClickListener);
        m_ActionBar.setOnActionBarEventListener(this);

        m_FolderNameEditText = findViewById(R.id.EditTextFolderNameAddFolderActivity);
        m_FolderNameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The add button is enabled only while the field holds at least one character. A
                // name made only of spaces still enables it, which is why onAction checks the
                // trimmed name again.
                m_ActionBar.setAddFolderButtonEnabled(s.length() > 0);
            }
        });

        m_FolderLocationLinearLayout = findViewById(R.id.LinearLayoutFolderLocationAddFolderActivity);
        m_FolderLocationLinearLayout.setOnClickListener(this);

        m_AvatarBackgroundCRCIV = findViewById(R.id.RootUserAvatarCustomRoundedCornersImageView);
        m_AvatarLettersTextView = findViewById(R.id.TextViewAvatarLettersAddFolderActivity);
        m_FolderIconImageView = findViewById(R.id.FolderIconAddFolderActivity);
        m_FolderLocationTextView = findViewById(R.id.TextViewFolderLocationAddFolderActivity);


        TypefaceHelper.applyTypefaceForViews(getWindow().getDecorView(),
                "fonts/roboto-medium.ttf",
                new int[]{
                        R.id.EditTextFolderNameAddFolderActivity,
                        R.id.TextViewFolderLocationLabelAddFolderActivity,
                        R.id.TextViewFolderLocationAddFolderActivity
                });

        TypefaceHelper.applyTypefaceForViews(getWindow().getDecorView(),
                "fonts/roboto-bold.ttf",
                new int[]{R.id.TextViewAvatarLettersAddFolderActivity});


        AccountEngine accountEngine = new AccountEngine();
        Account currentAccount = accountEngine.getCurrentAccount();
        // Without a current account the method returns early and nMemberId keeps its default 0,
        // which onStart treats as the signal to ask for an account.
        if (currentAccount == null) {
            return;
        }
        nMemberId = currentAccount.getMemberId();

    }


    @Override
    protected void onStart() {
        super.onStart();
        // onStart also runs when returning from the location screen, so the chooser reappears each
        // time until a non-zero member id is set; once an account is picked it is not asked again.
        if (nMemberId == 0) {
            showAccountChooser();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent dataIntent) {
        super.onActivityResult(requestCode, resultCode, dataIntent);
        switch (requestCode) {
            case 700:  //Choose Parent Folder Request Code
                // Only an OK result that carries the parent id extra changes the selection; any
                // other outcome keeps the previous parent along with its label and icon.
                if (resultCode == RESULT_OK) {
                    if (dataIntent == null) {
                        return;
                    }

                    if (dataIntent.hasExtra(ChooseFolderLocationActivity.EXTRA_KEY_PARENT_ID)) {
                        m_strCurrentParentID = dataIntent.getStringExtra(ChooseFolderLocationActivity.EXTRA_KEY_PARENT_ID);
                        // A null extra is turned into the empty string, so the check below treats
                        // it as the main folder instead of failing.
                        if (m_strCurrentParentID == null) {
                            m_strCurrentParentID = "";
                        }
                        if (m_strCurrentParentID.isEmpty()) {
                          //here if "main folder" was chosen
                            m_FolderIconImageView.setImageResource(R.drawable.side_menu_folder_icon);
                            m_FolderLocationTextView.setText(R.string.choose_folder_activity_main_folder);
                        } else {
                          //here if a folder was chosen
                            MailboxEngine mEngine = new MailboxEngine(this);
                            // The id is looked up in the mailbox to get the folder's localized
                            // display name and an icon that matches the theme.
                            Folder folder = mEngine.getFolderById(m_strCurrentParentID);
                            String displayName = MailboxEngine.getDisplayNameForFolder(folder, this);
                            m_FolderLocationTextView.setText(displayName);
                            int resIconID = MailboxEngine.getResIdForFolderIcon(folder, null, isDarkMode);
                            m_FolderIconImageView.setImageResource(resIconID);
                        }
                    }

                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.LinearLayoutFolderLocationAddFolderActivity) {
            // The listener is removed while the location screen launches and restored 500 ms
            // later, so a quick second tap cannot start that screen twice.
            m_FolderLocationLinearLayout.setOnClickListener(null);
            Intent folderIntent = new Intent(this, ChooseFolderLocationActivity.class);
            // The member id is handed over so the location screen lists folders of the same
            // account; 700 is the request code matched in onActivityResult.
            folderIntent.putExtra(EXTRA_ACC_MEMBER_ID, nMemberId);
            startActivityForResult(folderIntent, 700);

            m_FolderLocationLinearLayout.postDelayed(() -> m_FolderLocationLinearLayout.setOnClickListener(AddFolderActivity.this), 500);
        }
    }


    @Override
    public void onAction(CustomActionBar.ActionEventType actionEventType) {

        // Action bar events are ignored until the listener is reattached 500 ms after handling,
        // which blocks duplicate add requests from repeated taps.
        m_ActionBar.setOnActionBarEventListener(null);

        switch (actionEventType) {
            case ADD_FOLDER:
                if (validateNewFolderName(m_FolderNameEditText.getText().toString())) {
                    String strFolderName = m_FolderNameEditText.getText().toString();
                    FolderDBWrapper folderDBWrapper = new FolderDBWrapper();

                    // The comparison uses the trimmed, lower-cased name, so " INBOX " becomes
                    // "inbox" and matches a reserved name. The folder itself is created with the
                    // trimmed name in the case the user typed.
                    String nameLower = strFolderName.trim().toLowerCase();

                    // Names equal to a fixed English system folder name, or to the localized
                    // display name of some of those folders and of Snooze, are refused with the
                    // same message as an existing folder.
                    if (nameLower.equals("Inbox".toLowerCase()) ||
                        nameLower.equals("Drafts".toLowerCase())||
                        nameLower.equals("Sent Items".toLowerCase())||
                        nameLower.equals("Deleted Items".toLowerCase())||
                        nameLower.equals("Outbox".toLowerCase())||
                        nameLower.equals("Junk Mail".toLowerCase())||
                        nameLower.equals(MailboxEngine.getDisplayNameForFolder("Sent Items",this).toLowerCase())||
                        nameLower.equals(MailboxEngine.getDisplayNameForFolder("Deleted Items",this).toLowerCase())||
                        nameLower.equals(MailboxEngine.getDisplayNameForFolder("Junk Mail",this).toLowerCase())||
                        nameLower.equals(MailboxEngine.getDisplayNameForFolder("Snooze",this).toLowerCase()) )
                    {
                        Toast.makeText(this,getString(R.string.toast_folder_exists,nameLower), Toast.LENGTH_LONG).show();
                    } else {
                        //check if folder exist!
                        boolean isNewFolder = folderDBWrapper.ifFolderExist(nameLower, m_strCurrentParentID, nMemberId);
                        if (isNewFolder) {
                            addFolder(strFolderName.trim(), m_strCurrentParentID);
                        } else {
                            Toast.makeText(this,getString(R.string.toast_folder_exists,nameLower), Toast.LENGTH_LONG).show();
                        }
                    }
                } else {
                    // A blank or whitespace-only name is cleared before the error alert appears,
                    // and clearing it also disables the add button through the text watcher.
                    m_FolderNameEditText.setText("");
                    showAlert(getString(R.string.error),
                            getString(R.string.alert_add_folder_empty_name),
                            null,
                            true);
                }
                m_ActionBar.postDelayed(() -> m_ActionBar.setOnActionBarEventListener(AddFolderActivity.this), 500);
                break;
        }
    }

    /**
     * Returns true when the name has at least one non-whitespace character; for example "  " gives
     * false.
     */
    private boolean validateNewFolderName(String strNewFolderName) {
        return !strNewFolderName.trim().isEmpty();
    }

    private void addFolder(String strFolderName, String strParentId) {

        // An earlier task is detached before it is cancelled, so its result cannot reach this
        // activity after a newer request has started.
        if (m_CreateFolderTask != null) {
            m_CreateFolderTask.unbind();
            m_CreateFolderTask.cancel(true);
            m_CreateFolderTask = null;
        }

        m_CreateFolderTask = new AddFolderAsyncTask(strFolderName, strParentId, nMemberId);
        m_CreateFolderTask.bind(this);
        m_CreateFolderTask.execute();

    }

    @Override
    public void showProgress() {
        showWaitingDialog(getString(R.string.activity_composer_progress_sync_contacts_info));
    }

    /**
     * Called by the task when creation ends. It closes the waiting dialog and, on success, returns
     * RESULT_OK to the caller.
     */
    @Override
    public void folderCreated(boolean success) {
        dismissWaitingDialog();
        // On failure the activity stays open with the typed name still in place, so the user can
        // try again.
        if (!success) {
            Toast.makeText(this, R.string.toast_folder_not_saved, Toast.LENGTH_LONG).show();
            return;
        }
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onStop() {
        // Leaving the screen detaches and cancels any creation still running and clears the
        // reference, so a later add starts a fresh task.
        if (m_CreateFolderTask != null) {
            m_CreateFolderTask.unbind();
            m_CreateFolderTask.cancel(true);
            m_CreateFolderTask = null;
        }

        super.onStop();
    }

    /**
     * The up button goes through the back dispatcher so it acts the same as a system back press.
     */
    private final View.OnClickListener m_OnUpButtonClickListener = v -> getOnBackPressedDispatcher().onBackPressed();

    private void showAccountChooser() {
        AccountEngine accountEngine = new AccountEngine();
        ArrayList<ComposerFromFieldItem> accountItems = new ArrayList<>(accountEngine.getAccountsDisplayItems());
        // With no accounts to list, the dialog is not shown and the member id stays 0.
        if (accountItems.size() > 0) {
            final ComposerFromFieldAdapter adapter = new ComposerFromFieldAdapter();
            // The dialog cannot be cancelled and closes after a pick, and the pick stores that
            // account's member id.
            CommonListSingleChoiceDialog accountsDialog = new CommonListSingleChoiceDialog.Builder<ComposerFromFieldItem, ComposerFromFieldAdapter>()
                    .withItems(accountItems)
                    .cancelable(false)
                    .withTitle(getString(R.string.alert_choose_account_title))
                    .withAdapter(adapter)
                    .addOnItemClickListener(new OnAllItemClickListener() {
                        @Override
                        public void onAllItemClick(View view, int position) {
                            ComposerFromFieldItem item = (ComposerFromFieldItem) adapter.getItem(position);
                            Bundle data = item.getExtraData();
                            nMemberId = data.getLong("EXTRA_KEY_ACCOUNT_MEMBER_ID", -1);
                        }

                    })
                    .dismissDialogAfterItemClick(true)
                    .build(this);
            accountsDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Releasing the back key finishes the whole activity, since no folder can be
                    // added without an account; returning false lets the dialog still process the
                    // key.
                    if (keyCode == KeyEvent.KEYCODE_BACK && (event.getAction() == KeyEvent.ACTION_UP)) {
                        finish();
                    }
                    return false;
                }
            });
            accountsDialog.show();
        }
    }
}
