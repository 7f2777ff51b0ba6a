/*
 * Shows and edits how often mail syncs, as a list of settings rows in a RecyclerView. onCreate
 * wires the action bar and an empty adapter, and each onResume rebuilds the rows from stored
 * settings and the enabled accounts. Rows are built into two cached lists, one shared by all
 * accounts and one with a section per account, and one of them is handed to the adapter. Tapping a
 * sync-frequency row opens a single-choice dialog whose pick is saved and written back into that
 * row's second line.
 */
package com.norlatra.Activities.Settings;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Adapters.SettingsListAdapter;
import com.norlatra.Adapters.WrapContentLinearLayoutManager;
import com.norlatra.CustomViews.CustomActionBar;
import com.norlatra.Dialogs.ListSingleChoiceDialog;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.DisplayModel.Settings.SettingsItem;
import com.norlatra.Model.DisplayModel.Settings.modelNew.SettingsViewModel;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.SyncUtils;
import com.norlatra.ToolsAndConstants.UserAppSettings;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;

import java.util.ArrayList;
import java.util.List;

public class  SyncFrequencySettingsActivity extends BasicSettingsActivity implements SettingsListAdapter.IOnItemClickListener
{
    /**
     * Set once in initActivity, which onCreate runs before the first onResume, so later callbacks
     * can use it without a null check.
     */
    private SettingsListAdapter m_Adapter = null;

    /**
     * Rows for the single shared setting and rows for the per-account sections. initContent clears
     * and refills both on every resume, and onClick reuses them when switching views.
     */
    private final ArrayList<SettingsItem> settingsItemsGeneral = new ArrayList<>();
    private final ArrayList<SettingsItem> settingsItemsByAccounts = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings_list);
        initActivity();
    }

    private void initActivity()
    {
        CustomActionBar actionBar = findViewById(R.id.CustomActionBar);
        actionBar.setActionBarType(CustomActionBar.ActionBarType.SETTINGS, isDarkMode);
        actionBar.setTitle(R.string.sync_frequency_settings_activity_name);
        actionBar.setOnUpButtonClickListener(view -> getOnBackPressedDispatcher().onBackPressed());

        RecyclerView rv = findViewById(R.id.RecyclerViewSettingsList);
        rv.setLayoutManager(new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        m_Adapter = new SettingsListAdapter(this);
        m_Adapter.setOnItemClickListener(this);
        rv.setAdapter(m_Adapter);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Rebuilding here picks up accounts enabled or disabled, and settings changed, while the
        // screen was away.
        m_Adapter.setListOfSettings(initContent());
        m_Adapter.setMode(isDarkMode);
        m_Adapter.notifyDataSetChanged();
    }

    private ArrayList<SettingsItem> initContent()
    {
        settingsItemsByAccounts.clear();
        settingsItemsGeneral.clear();
        ArrayList<SettingsItem> settingsItemsAll = new ArrayList<>();

        // The per-account toggle row is built and styled here, but only its isChecked value is
        // used below, to choose which cached list is returned.
        SettingsItem itemCustomPerAccount = new SettingsItem(SettingsViewModel.Mail.SyncFrequency.CUSTOMIZE_PER_ACCOUNT,
                4, getString(R.string.vacation_responder_settings_customize_per_account), "", false);
        itemCustomPerAccount.setEnabled(false);
        Bundle bu = new Bundle();
        bu.putInt("ITEM_ADD_PADDING_TOP", R.dimen.activity_settings_item_first_padding);
        bu.putInt("ITEM_ADD_PADDING_BOTTOM", R.dimen.activity_settings_item_first_padding);
        bu.putInt("ITEM_BACKGROUND", R.drawable.settings_item_one_line_with_switch_bg_selector);
        itemCustomPerAccount.setExtraData(bu);

        // A null account makes this the shared section, and false leaves it without the switch
        // background.
        createEntityOfSettings(settingsItemsGeneral, null, false);

        final List<Account> listOfAllEnabledAccounts = new AccountEngine().getAllEnabledAccounts();
        for (int i=0; i<listOfAllEnabledAccounts.size(); i++)
        {
            // Every account but the last gets the switch background. With three accounts, indexes
            // 0 and 1 pass true and index 2 passes false.
            createEntityOfSettings(settingsItemsByAccounts, listOfAllEnabledAccounts.get(i),
                    i != listOfAllEnabledAccounts.size() - 1);
        }

        if (itemCustomPerAccount.isChecked())
            settingsItemsAll.addAll(settingsItemsByAccounts);
        else
            settingsItemsAll.addAll(settingsItemsGeneral);

        return settingsItemsAll;
    }



    /**
     * Appends two rows to the given list: a disabled header with the account email, or the
     * all-accounts title when account is null, then a clickable sync-frequency row. containsSwitch
     * only adds a background resource to the second row.
     */
    private void createEntityOfSettings(final ArrayList<SettingsItem> list, final Account account,
                                        final boolean containsSwitch)
    {
        // Per-account rows always show NEVER, because only the shared row reads a stored value, at
        // the null-account check below.
        UserAppSettings.SyncFrequency dataForForSingleAccount = UserAppSettings.SyncFrequency.NEVER;
        if (account != null)
        {
            SettingsItem item = new SettingsItem(-1, 1,
                    account.getAccountEmail(), "", false);
            item.setEnabled(false);

            Bundle headerExtra = new Bundle();
            headerExtra.putInt("ITEM_TEXT_COLOR", R.color.custom_actionbar_bg_color);
            headerExtra.putInt("ITEM_TEXT_SIZE", R.dimen.activity_settings_item_second_line_text_size);
            headerExtra.putInt("ITEM_HEIGHT", R.dimen.activity_settings_item_one_lines_height);
            headerExtra.putInt("ITEM_ADD_PADDING_TOP", R.dimen.activity_settings_item_first_padding);
            headerExtra.putString("ITEM_TEXT_TYPEFACE", "fonts/roboto-medium.ttf");
            item.setExtraData(headerExtra);
            list.add(item);
        }
        else
        {
            SettingsItem item = new SettingsItem(-1, 1,
                    getResources().getString(R.string.sync_frequency_settings_all_account), "", false);
            item.setEnabled(false);

            Bundle headerExtra = new Bundle();
            headerExtra.putInt("ITEM_TEXT_COLOR", R.color.custom_actionbar_bg_color);
            headerExtra.putInt("ITEM_TEXT_SIZE", R.dimen.activity_settings_item_second_line_text_size);
            headerExtra.putInt("ITEM_HEIGHT", R.dimen.activity_settings_item_one_lines_height);
            headerExtra.putInt("ITEM_ADD_PADDING_TOP", R.dimen.activity_settings_item_first_padding);
            headerExtra.putString("ITEM_TEXT_TYPEFACE", "fonts/roboto-medium.ttf");
            item.setExtraData(headerExtra);
            list.add(item);
        }

        if (account==null)
            dataForForSingleAccount = M2WUserSettingsWrapper.getSyncFrequency(this);

        SettingsItem itemSyncFrequency = new SettingsItem(SettingsViewModel.Mail.SyncFrequency.SYNC_FREQUENCY,
                2,
                getResources().getString(R.string.sync_frequency_responder_settings_sync_frequency),
                dataForForSingleAccount.getName(this), false);

        Bundle extra = new Bundle();
        if (containsSwitch)
            extra.putInt("ITEM_BACKGROUND", R.drawable.settings_item_one_line_with_switch_bg_selector);
        extra.putInt("ITEM_ADD_PADDING_BOTTOM", R.dimen.activity_settings_item_first_padding);
        // The member id is stored only for account rows. Its absence is read as -1 by the dialog
        // and save code, which means "the shared setting".
        if (account != null)
            extra.putLong("EXTRA_KEY_ACC_MEMBER_ID", account.getMemberId());
        itemSyncFrequency.setExtraData(extra);

        list.add(itemSyncFrequency);
    }




    @Override
    public void onClick(final RecyclerView.ViewHolder cell, final SettingsItem data)
    {
        if (data.getItemType() == SettingsViewModel.Mail.SyncFrequency.CUSTOMIZE_PER_ACCOUNT)
        {
            // Trims the adapter's list down to its first row and then appends the chosen cached
            // section. An empty list would never reach size 1, so this relies on at least one row
            // being present.
            while (m_Adapter.getListOfSettings().size() != 1)
                m_Adapter.getListOfSettings().remove(1);

            // The cached lists are the ones filled by the last initContent, so the rows shown
            // match that rebuild.
            if (data.isChecked())
                m_Adapter.getListOfSettings().addAll(settingsItemsByAccounts);
            else
                m_Adapter.getListOfSettings().addAll(settingsItemsGeneral);

            m_Adapter.notifyDataSetChanged();
        }
        else if (data.getItemType() == SettingsViewModel.Mail.SyncFrequency.SYNC_FREQUENCY)
            showDialogSyncFrequency(data);
    }

    @Override
    public void onLongClick(RecyclerView.ViewHolder cell, SettingsItem data)
    {
        // not used
    }


    private void showDialogSyncFrequency(final SettingsItem data)
    {
        ArrayList<String> sourceForAdapter = new ArrayList<>();
        // Dialog rows follow the enum's declaration order, so a list position lines up with an
        // ordinal. This is why the stored value's ordinal can preselect a row.
        final UserAppSettings.SyncFrequency[] enumSyncFrequency = UserAppSettings.SyncFrequency.values();
        for (UserAppSettings.SyncFrequency syncFrequency: enumSyncFrequency)
            sourceForAdapter.add(syncFrequency.getName(this));

        int selectedPosition = 0;
        // Only the shared row preselects its stored value. Account rows open with position 0
        // selected.
        if (data.getExtraData().getLong("EXTRA_KEY_ACC_MEMBER_ID", -1) == -1)
        {
            final UserAppSettings.SyncFrequency syncFrequency = M2WUserSettingsWrapper.getSyncFrequency(this);
            selectedPosition = syncFrequency.ordinal();
        }


        final ListSingleChoiceDialog.ListSingleChoiceDialogBuilder dlgBuilder = new ListSingleChoiceDialog.ListSingleChoiceDialogBuilder(
                getResources().getString(R.string.sync_frequency_responder_settings_sync_frequency), sourceForAdapter);

        dlgBuilder.addOnItemClickListener(position -> saveSyncFrequency(position, sourceForAdapter, data));

        // With no OK button and dismiss-on-click, a single tap both closes the dialog and saves
        // through the listener above.
        dlgBuilder.enableOkBtn(false).dismissDialogAfterItemClick(true)
                .chosenPosition(selectedPosition);

        dlgBuilder.build(this).show();
    }

    private void saveSyncFrequency(int newChoice, final ArrayList<String> sourceForAdapter, final SettingsItem data)
    {
        // The position is mapped back to an enum value with getByPositionInList, while the
        // displayed text is taken from the same position in sourceForAdapter. For example, tapping
        // position 2 saves the value at position 2 and shows the name at index 2.
        final UserAppSettings.SyncFrequency userChoice = UserAppSettings.SyncFrequency.getByPositionInList(newChoice);
        // No member id: the item holds the setting shared by all accounts
        if (data.getExtraData().getLong("EXTRA_KEY_ACC_MEMBER_ID", -1) == -1)
        {
            // The shared value is persisted and sync is then rescheduled from it. Account rows
            // skip both steps, so only their visible text changes.
            M2WUserSettingsWrapper.setSyncFrequency(this, userChoice);
            SyncUtils.updateSyncFrequency(this);
        }

        // The row object is changed in place, and the adapter is redrawn to show the new second
        // line.
        data.setSecondLine(sourceForAdapter.get(newChoice));
        m_Adapter.notifyDataSetChanged();
    }

    /**
     * Static entry that runs the private save on the given activity, with the same arguments and
     * effects as a tap in the dialog.
     */
    public static void forwardSyncFrequencyChoice(SyncFrequencySettingsActivity activity, ArrayList<String> sourceForAdapter, SettingsItem data, int position) {
        activity.saveSyncFrequency(position, sourceForAdapter, data);
    }
}
