/*
 * Shows settings for the account returned by getAccount: an action bar titled with the account
 * email, a list rebuilt from the account on each onResume, and a delete button. Deletion is
 * confirmed in a dialog and starts in onDeleteConfirmed, reached through the static
 * invokeDeleteAccountClick, which shows a progress wheel and calls
 * BackgroundOperation.deleteAccount. The result arrives as an ACCOUNT_DELETED broadcast, handled
 * only while registered between onStart and onStop, and restarts the task on MainActivity or
 * SplashScreenActivity. Whenever the account cannot be resolved, the screen finishes or jumps to
 * MainActivity.
 */
package com.norlatra.Activities.Settings;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.ClickDispatcher;
import app.callbacks.MultiCallback;

import com.norlatra.Activities.MainActivity;
import com.norlatra.Activities.SplashScreenActivity;
import com.norlatra.Adapters.SettingsListAdapter;
import com.norlatra.Adapters.WrapContentLinearLayoutManager;
import com.norlatra.CustomViews.CustomActionBar;
import com.norlatra.CustomViews.MultiClickListener;
import com.norlatra.CustomViews.ProgressWheel;
import com.norlatra.Dialogs.CommonDialog;
import com.norlatra.Dialogs.SingleLineTextEditDialog;
import com.norlatra.Model.Account;
import com.norlatra.Model.DisplayModel.Settings.SettingsItem;
import com.norlatra.Model.DisplayModel.Settings.modelNew.SettingsViewModel;
import com.norlatra.R;
import com.norlatra.Services.BackgroundOperation;
import com.norlatra.ToolsAndConstants.StorageUtils;

import java.util.ArrayList;

public class AccountSettingsActivity extends BasicSettingsActivity implements View.OnClickListener, SettingsListAdapter.IOnItemClickListener, CustomActionBar.OnActionBarEventListener {

    private CustomActionBar m_ActionBar = null;
    private RecyclerView m_AccountSettingsListRecyclerView  = null;
    private SettingsListAdapter m_Adapter = null;
    private ProgressWheel m_ProgressBar = null;
    /**
     * Despite its name this holds the btnDeleteAcc delete-account button; showProgress hides it
     * while a deletion runs.
     */
    private Button m_SyncBtn = null;

    /**
     * When no account exists, finish() is called but setup continues, so every field is still
     * bound before onResume uses m_Adapter.
     */
    private void initActivity() {
        m_ActionBar = findViewById(R.id.CustomActionBar);
        m_ActionBar.setOnActionBarEventListener(this);
        m_ActionBar.setActionBarType(CustomActionBar.ActionBarType.SETTINGS, isDarkMode);
        m_SyncBtn = findViewById(R.id.btnDeleteAcc);
        m_SyncBtn.setVisibility(View.VISIBLE);
        m_SyncBtn.setOnClickListener(this);
        Account curAccount = getAccount();
        if (null != curAccount) {
            m_ActionBar.setTitle(curAccount.getAccountEmail());
        } else finish();
        m_ActionBar.setOnUpButtonClickListener(new ClickDispatcher(this, 7));
        m_ProgressBar = findViewById(R.id.login_progress);

        m_AccountSettingsListRecyclerView = findViewById(R.id.RecyclerViewSettingsList);
        RecyclerView.LayoutManager m_LayoutManager = new WrapContentLinearLayoutManager(this, RecyclerView.VERTICAL, false);
        m_AccountSettingsListRecyclerView.setLayoutManager(m_LayoutManager);
        m_Adapter = new SettingsListAdapter(this);
        m_Adapter.setOnItemClickListener(this);
        // The adapter starts empty; onResume supplies the items.
        m_AccountSettingsListRecyclerView.setAdapter(m_Adapter);
    }

    /**
     * Builds a new list on every call and returns it empty when there is no account. The sync item
     * carries a Bundle whose ITEM_ADD_PADDING_TOP entry is a dimension resource ID, not a pixel
     * value.
     */
    private ArrayList<SettingsItem> initContent(){
        ArrayList<SettingsItem> listItems = new ArrayList<>();
        Account curAccount = getAccount();
        if (null != curAccount) {
            SettingsItem item;
            Bundle extra = new Bundle();
            extra.putInt("ITEM_ADD_PADDING_TOP",R.dimen.activity_settings_item_first_padding);
            String syncContacts = getString(R.string.sync_settings_contacts);
            String syncCalendar = getString(R.string.sync_settings_calendar);
            String syncFile = getString(R.string.sync_settings_files);
            String description = syncContacts + " & " + syncCalendar;
            item = new SettingsItem(SettingsViewModel.Accounts.Account.SYNC, 2, getString(R.string.accounts_settings_account_item_sync), "" + description, false);
            // Because the sync item is added only for non-IMAP accounts, any sync item that
            // reaches the list is enabled.
            item.setEnabled(!curAccount.getIsIMAPAccount());
            item.setExtraData(extra);
            new SettingsItem(SettingsViewModel.Accounts.Account.AVATAR, 2, getString(R.string.accounts_settings_account_item_avatar), getString(R.string.avatar_settings_photo), false);
            SettingsItem nameItem = new SettingsItem(SettingsViewModel.Accounts.Account.NAME, 2, getString(R.string.accounts_settings_account_item_name), curAccount.getUsername(),false);
            SettingsItem aliasItem = new SettingsItem(SettingsViewModel.Accounts.Account.ALIAS, 2, getString(R.string.accounts_settings_account_item_alias), curAccount.getUsername(), false);
            if (!curAccount.getIsIMAPAccount()) {
                listItems.add(item);
            }
            nameItem.setEnabled(false);
            aliasItem.setEnabled(false);

            // The password links are added only when the telmex_build string resource equals the
            // package-style literal compared here; with no match, an IMAP account ends up with an
            // empty list.
            if("com.claro".equals(getString(R.string.telmex_build))) {
                listItems.add(new SettingsItem(SettingsViewModel.Accounts.Account.FORGOT, 2, getString(R.string.forgot_password), "", false));
                listItems.add(new SettingsItem(SettingsViewModel.Accounts.Account.CHANGE, 2, getString(R.string.change_password), "", false));
            }
        }
        return listItems;
    }

    /* Handlers */
    private void onUpButtonPressed(View view) {
        onBackPressed();
    }

    /**
     * Updates the item in place and redraws the whole list, since the item's position is not
     * tracked.
     */
    private void applySecondLine(SettingsItem item, String secondLine){
        item.setSecondLine(secondLine);
        m_Adapter.notifyDataSetChanged();
    }

    /**
     * True restarts on MainActivity, false on SplashScreenActivity; the new activity starts with a
     * cleared task and this one finishes too.
     */
    private void finishDeleteAccount(boolean isShowMainScreen) {
        Class<?> targetActivity;
        if (isShowMainScreen) targetActivity = MainActivity.class;
        else targetActivity = SplashScreenActivity.class;
        startActivityAndClearTask(targetActivity);
        finish();
    }

    private void onDeleteConfirmed(Account account, View v) {
        // With an account, the progress wheel replaces the screen and stays until the
        // ACCOUNT_DELETED broadcast arrives; without one the screen simply closes.
        if (account != null) {
            Long accountId = account.getMemberId();
            showProgress(true);
            BackgroundOperation.deleteAccount(accountId);
        } else finish();
    }

    private final BroadcastReceiver mDeleteAccount = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without HAVE_ANY_ACCOUNT defaults to false and so leads to the splash
            // screen.
            boolean isShowMainScreen = intent.getBooleanExtra("HAVE_ANY_ACCOUNT", false);
            finishDeleteAccount(isShowMainScreen);
        }
    };

    /**
     * These static entries let outside callback classes reach the private handlers below.
     */
    public static void invokeUpButtonClick(AccountSettingsActivity activity, View v) {
        activity.onUpButtonPressed(v);
    }

    public static void invokeSecondLineChanged(AccountSettingsActivity activity, SettingsItem item, String secondLine) {
        activity.applySecondLine(item, secondLine);
    }

    public static void invokeDeleteAccountClick(AccountSettingsActivity activity, Account account, View v) {
        activity.onDeleteConfirmed(account, v);
    }
    /* Helpers */
    private void showProgress(boolean isShow) {
        // Either the progress wheel alone is visible, or the action bar, list and delete button
        // are, never a mix.
        m_ProgressBar.setVisibility(isShow ? View.VISIBLE : View.GONE);
        m_ActionBar.setVisibility(isShow ? View.GONE : View.VISIBLE);
        m_AccountSettingsListRecyclerView.setVisibility(isShow ? View.GONE : View.VISIBLE );
        m_SyncBtn.setVisibility(isShow ? View.GONE : View.VISIBLE);
    }

    private void showRemoveEmailAccountDialog() {
        CommonDialog.DialogBuilder builder = new CommonDialog.DialogBuilder();
        Account account = getAccount();
        if (account != null) {
            builder.withTitle(getString(R.string.dialog_delete_account_title))
                    .withText(getString(R.string.dialog_delete_account_info_pattern, getAccount().getAccountEmail()))
                    .addButton(getString(R.string.cancel), R.id.cancel_button, null)
                    .addButton(getString(R.string.ok), R.id.ok_button, new MultiClickListener(this, account, 1))
                    .cancelable(true)
                    .dismissAfterBtnClick(true)
                    .build(AccountSettingsActivity.this).show();
        } else finish();
    }

    /* Overrides */
    @Override
    public void onAction(CustomActionBar.ActionEventType actionType) {
        // Other action types are ignored; unlike the delete button, this path does not check
        // storage first.
        if (actionType.equals(CustomActionBar.ActionEventType.DELETE)) {
            showRemoveEmailAccountDialog();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_account);

        // On recreation from saved state the account is checked first: if it no longer resolves,
        // the task restarts on MainActivity instead of building the screen.
        if (savedInstanceState != null) {
            Account acc = getAccount();
            if (acc != null) {
                initActivity();
            } else finishDeleteAccount(true);
        } else initActivity();
    }

    @Override
    public void onClick(RecyclerView.ViewHolder parentViewHolder, SettingsItem item) {
        Intent intent = new Intent();
        if (item.getItemType() == SettingsViewModel.Accounts.Account.SYNC) {
              long memberId = getAccountMemberId();
              if ( memberId != -1) { //if == -1 - its invalid value, do nothing
                  intent.setClass(this, SyncSettingsActivity.class);
                  intent.putExtra("EXTRA_KEY_ACC_MEMBER_ID", memberId);
                  startActivity(intent);
              }
        }
        else if(item.getItemType() == SettingsViewModel.Accounts.Account.AVATAR) {
            intent.setClass(this, AvatarSettingsActivity.class);
            startActivity(intent);
        }
        else if(item.getItemType() == SettingsViewModel.Accounts.Account.NAME || item.getItemType() == SettingsViewModel.Accounts.Account.ALIAS) {
            SingleLineTextEditDialog textDialog = new SingleLineTextEditDialog(this,
                    item.getFirstLine(),
                    item.getSecondLine(),
                    new MultiCallback(this, item, 2));
            textDialog.show();
        }
        else if(item.getItemType() == SettingsViewModel.Accounts.Account.FORGOT) {
            try {
                // Forgot and change password open browser URLs from resources; if nothing handles
                // the view intent, the failure is only logged.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.url_forgot_pass))));
            } catch (ActivityNotFoundException e) {
                Log.d("ActivityNotFound", "ActivityNotFoundException");
            }
        } else if(item.getItemType() == SettingsViewModel.Accounts.Account.CHANGE) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.url_change_pass))));
            } catch (ActivityNotFoundException e) {
                Log.d("ActivityNotFound", "ActivityNotFoundException");
            }
        }
        // Resets the tapped row's background whichever item type was clicked.
        parentViewHolder.itemView.setBackgroundResource(R.drawable.folder_background_colors);
    }

    @Override
    public void onLongClick(RecyclerView.ViewHolder parentViewHolder, SettingsItem item) {

    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.btnDeleteAcc) {
            // With internal storage running low, the alert is shown instead of the confirmation
            // dialog, so deletion cannot start from this button.
            if (StorageUtils.isInternalStorageSpaceRunningOut()) {
                showLowStorageAlert();
            } else {
                showRemoveEmailAccountDialog();
            }
        }
    }

    @Override
    public void onStart () {
        super.onStart();
        Account account = getAccount();
        // A missing account sends the user to MainActivity; the receiver below is still
        // registered, and onStop unregisters it.
        if (null == account) {
            finishDeleteAccount(true);
        }
        // Start Listening to the intent,
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mDeleteAccount, new IntentFilter("ACCOUNT_DELETED"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mDeleteAccount, new IntentFilter("ACCOUNT_DELETED"), Context.RECEIVER_NOT_EXPORTED);
        }
    }

    @Override
    public void onStop() {
        try {
            // unregisterReceiver throws IllegalArgumentException when the receiver is not
            // registered; it is caught and printed so onStop still completes.
            unregisterReceiver(mDeleteAccount);
        } catch (IllegalArgumentException exp) {
            exp.printStackTrace();
        }
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is rebuilt from the current account each time the screen resumes, so account
        // changes show whenever it returns to the foreground.
        m_Adapter.setListOfSettings(initContent());
        m_Adapter.setMode(isDarkMode);
        m_Adapter.notifyDataSetChanged();
    }

}
