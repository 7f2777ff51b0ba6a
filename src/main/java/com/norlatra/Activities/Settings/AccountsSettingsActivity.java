/*
 * Lists the user's mail accounts on a settings screen and sends taps to the screen for adding an
 * account or for editing one. onCreate inflates the layout and initActivity wires the action bar
 * and a RecyclerView adapter. onResume rebuilds every row from AccountEngine, so changes made in
 * child screens appear on return. Each row carries a type from SettingsViewModel.Accounts, and
 * onClick dispatches on that type, reading an account row's member id from its extra Bundle.
 */
package com.norlatra.Activities.Settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Adapters.SettingsListAdapter;
import com.norlatra.Adapters.WrapContentLinearLayoutManager;
import com.norlatra.CustomViews.CustomActionBar;
import com.norlatra.Dialogs.ListDialogFragment;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.DisplayModel.Settings.SettingsItem;
import com.norlatra.Model.DisplayModel.Settings.modelNew.SettingsViewModel;
import com.norlatra.R;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;

import java.util.ArrayList;

public class AccountsSettingsActivity extends BasicSettingsActivity implements SettingsListAdapter.IOnItemClickListener
{
    /**
     * Created in initActivity, which onCreate calls; onResume depends on it being set, and
     * onCreate always runs before onResume.
     */
    private SettingsListAdapter       m_Adapter         = null;
    CustomActionBar                   m_ActionBar       = null;

    /**
     * private function
     */
    private void initActivity()
    {
        m_ActionBar = findViewById(R.id.CustomActionBar);
        m_ActionBar.setActionBarType(CustomActionBar.ActionBarType.SETTINGS, isDarkMode);
        m_ActionBar.setTitle(R.string.accounts_settings_activity_name);
        // The up button goes through the static handleUpButtonClick, which forwards to
        // onUpButtonClicked and ends in onBackPressed.
        m_ActionBar.setOnUpButtonClickListener(view -> handleUpButtonClick(this, view));

        RecyclerView listView = findViewById(R.id.RecyclerViewSettingsList);
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(this, RecyclerView.VERTICAL, false);
        listView.setLayoutManager(layoutManager);

        m_Adapter = new SettingsListAdapter(this);
        m_Adapter.setOnItemClickListener(this);

        listView.setAdapter(m_Adapter);
    }

    /**
     * Builds rows in a fixed order: the add-account row, a disabled section header, then one row
     * per account in the order getAllAccounts returns. With no accounts, only the first two rows
     * remain. The style values put in the extra Bundles are resource ids, such as a dimen or color
     * id, which the adapter resolves.
     */
    private ArrayList<SettingsItem> initContent()
    {
        ArrayList<SettingsItem> settings = new ArrayList<>();
        SettingsItem settingsItem = new SettingsItem(SettingsViewModel.Accounts.ADD_ACCOUNT, 1, getString(R.string.accounts_settings_add_account), "", false);

        Bundle bundleExtraData = new Bundle();
        bundleExtraData.putInt("ITEM_ADD_PADDING_TOP", R.dimen.activity_settings_item_first_padding);
        settingsItem.setExtraData(bundleExtraData);

        settings.add(settingsItem);

        //Add item on top title
        settingsItem = new SettingsItem(-1, 1, getString(R.string.accounts_settings_accounts_item_title), "", false);
        settingsItem.setEnabled(false);

        Bundle bundleAddExtraData = new Bundle();
        bundleAddExtraData.putInt("ITEM_TEXT_COLOR", R.color.custom_actionbar_bg_color);
        bundleAddExtraData.putInt("ITEM_TEXT_SIZE", R.dimen.activity_settings_item_second_line_text_size);
        bundleAddExtraData.putInt("ITEM_HEIGHT", R.dimen.activity_settings_item_one_lines_height);
        bundleAddExtraData.putString("ITEM_TEXT_TYPEFACE", "fonts/roboto-medium.ttf");
        settingsItem.setExtraData(bundleAddExtraData);

        settings.add(settingsItem);

        for(Account account : new AccountEngine().getAllAccounts())
        {
            settingsItem = new SettingsItem(SettingsViewModel.Accounts.ACCOUNT, 1, account.getAccountEmail(), "", false);

            Bundle accountExtraData = new Bundle();
            // The member id travels with the row so that onClick can open that account's screen
            // without searching by email.
            accountExtraData.putLong("EXTRA_KEY_ACC_MEMBER_ID", account.getMemberId());
            settingsItem.setExtraData(accountExtraData);

            settings.add(settingsItem);
        }

        return settings;
    }

    private void onUpButtonClicked(View view)
    {
        onBackPressed();
    }

    /**
     * Finds the index of the default account within getAllAccounts and opens a list dialog with
     * that index preselected. If no default email is saved, the oldest account's email is used,
     * and if there are no accounts at all this throws. An email that matches no account leaves
     * index 0; if several match, the last one wins. Example: accounts a, b, c with default b give
     * items [a, b, c] and chosen position 1.
     */
    private void showDefaultAccountDialog()
    {
        ArrayList<String> accountsList = new ArrayList<>();
        int itemDefaultCheckNum = 0;
        AccountEngine accountEngine = new AccountEngine();
        String defaultAccountName = M2WUserSettingsWrapper.getDefaultAccountEmail(this);
        if(defaultAccountName.equals(""))
        {
            Account account = accountEngine.getOldestAccount();
            if(account == null)
            {
                throw new IllegalStateException("AccountsSettingsActivity, Account account = new AccountEngine(this).getOldestAccount(); account is null!");
            }

            defaultAccountName = account.getAccountEmail();
        }

        for(int i = 0; i < accountEngine.getAllAccounts().size(); i++)
        {
            Account account = accountEngine.getAllAccounts().get(i);
            accountsList.add(account.getAccountEmail());

            if(account.getAccountEmail().equals(defaultAccountName))
            {
                itemDefaultCheckNum = i;
            }
        }

        ListDialogFragment listDialogFragment = new ListDialogFragment();

        Bundle args = new Bundle();
        args.putString("ARGS_ITITLE", getResources().getString(R.string.accounts_settings_default_account));
        args.putStringArrayList("ARGS_ITEMS", accountsList);
        args.putInt("ARGS_TYPE", 0);
        // The index is widened to a long when it is put into the arguments.
        args.putLong("ARGS_CHOSEN_POSITION", itemDefaultCheckNum);

        listDialogFragment.setArguments(args);
        listDialogFragment.show(getSupportFragmentManager(), ListDialogFragment.TAG);
    }

    /**
     * static functions
     */
    public static void handleUpButtonClick(AccountsSettingsActivity activity, View view)
    {
        activity.onUpButtonClicked(view);
    }

    /**
     * public function
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_list);

        initActivity();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Rebuilt on every resume so that accounts added or removed in AddAccountSettingsActivity
        // or AccountSettingsActivity show up, and the dark-mode flag is applied again.
        m_Adapter.setListOfSettings(initContent());
        m_Adapter.setMode(isDarkMode);
        m_Adapter.notifyDataSetChanged();
    }

    /**
     * interface functions
     */
    @Override
    public void onClick(RecyclerView.ViewHolder holder, SettingsItem item)
    {
        if(item.getItemType() == SettingsViewModel.Accounts.ADD_ACCOUNT)
        {
            Intent intent = new Intent(this, AddAccountSettingsActivity.class);
            // False makes AddAccountSettingsActivity's onBackPressed skip the jump to
            // MainActivity, so back returns to this list.
            intent.putExtra("EXTRA_KEY_MOVE_TO_MAIN_ACTIVITY", false);
            startActivity(intent);
        }
        else if(item.getItemType() == SettingsViewModel.Accounts.ACCOUNT)
        {
            // A row without extras, or without a member id (read with default -1), is ignored
            // rather than opening an account screen with no account.
            if(item.getExtraData() != null)
            {
                long memberId = item.getExtraData().getLong("EXTRA_KEY_ACC_MEMBER_ID", -1);
                if(memberId != -1)
                {
                    Intent intent = new Intent(this, AccountSettingsActivity.class);
                    intent.putExtra("EXTRA_KEY_ACC_MEMBER_ID", memberId);
                    startActivity(intent);
                }
            }
        }
        else if(item.getItemType() == SettingsViewModel.Accounts.DEFAULT_ACCOUNT)
        {
            showDefaultAccountDialog();
        }
    }

    @Override
    public void onLongClick(RecyclerView.ViewHolder holder, SettingsItem item)
    {

    }
}
