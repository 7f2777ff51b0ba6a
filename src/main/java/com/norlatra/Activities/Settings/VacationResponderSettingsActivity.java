/*
 * Builds the vacation responder settings screen as one list: a "customize per account" toggle row,
 * then either one general text-entry row or a heading row plus a text-entry row for each enabled
 * account. onCreate wires the action bar and the RecyclerView adapter. Each onResume rebuilds both
 * candidate lists and gives the adapter a fresh list. A click on the toggle swaps the rows after
 * the toggle for the other list. The two member lists are shared between initContent and onClick,
 * so onClick depends on onResume having filled them.
 */
package com.norlatra.Activities.Settings;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Adapters.SettingsListAdapter;
import com.norlatra.Adapters.WrapContentLinearLayoutManager;
import com.norlatra.CustomViews.CustomActionBar;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.DisplayModel.Settings.SettingsItem;
import com.norlatra.Model.DisplayModel.Settings.modelNew.SettingsViewModel;
import com.norlatra.R;

import java.util.ArrayList;
import java.util.List;

public class VacationResponderSettingsActivity extends BasicSettingsActivity implements SettingsListAdapter.IOnItemClickListener {

    private SettingsListAdapter m_Adapter = null;
    private final ArrayList<SettingsItem> settingsItemsGeneral = new ArrayList<>();
    private final ArrayList<SettingsItem> settingsItemsByAccounts = new ArrayList<>();

    /**
     * Appends rows to settingsItems. With an account, it adds a disabled heading row showing the
     * account email, styled through its extras, then the entry row tagged with the account's
     * member id. With a null account, it adds only the entry row. Despite its name,
     * hasBottomPadding only decides whether ITEM_BACKGROUND is set; bottom padding is added in
     * every case.
     */
    private void createEntityOfSettings(ArrayList<SettingsItem> settingsItems, Account account, boolean hasBottomPadding) {
        Bundle arg = new Bundle();
        if (account != null) {
            SettingsItem settingItemHeading = new SettingsItem(-1, 1, account.getAccountEmail(), "", false);
            settingItemHeading.setEnabled(false);
            Bundle extra = new Bundle();
            extra.putInt("ITEM_TEXT_COLOR", R.color.custom_actionbar_bg_color);
            extra.putInt("ITEM_TEXT_SIZE", R.dimen.activity_settings_item_second_line_text_size);
            extra.putInt("ITEM_HEIGHT", R.dimen.activity_settings_item_one_lines_height);
            extra.putInt("ITEM_ADD_PADDING_TOP", R.dimen.activity_settings_item_first_padding);
            extra.putString("ITEM_TEXT_TYPEFACE", "fonts/roboto-medium.ttf");
            settingItemHeading.setExtraData(extra);
            settingsItems.add(settingItemHeading);
        } else {
            // With no heading row above it, the entry row takes the top padding itself.
            arg.putInt("ITEM_ADD_PADDING_TOP", R.dimen.activity_settings_item_first_padding);
        }
        SettingsItem test = new SettingsItem(SettingsViewModel.Mail.VacationResponder.VACATION_RESPONDER_TEXT, 1, getString(R.string.vacation_responder_settings_enter), "", false);
        if (hasBottomPadding)
            arg.putInt("ITEM_BACKGROUND", R.drawable.settings_item_one_line_with_switch_bg_selector);

        arg.putInt("ITEM_ADD_PADDING_BOTTOM", R.dimen.activity_settings_item_first_padding);

        // Only per-account entry rows carry a member id; the general row has none.
        if (account != null)
            arg.putLong("EXTRA_KEY_ACC_MEMBER_ID", account.getMemberId());
        test.setExtraData(arg);
        settingsItems.add(test);
    }

    private void initActivity() {
        CustomActionBar customActionBar = findViewById(R.id.CustomActionBar);
        customActionBar.setActionBarType(CustomActionBar.ActionBarType.SETTINGS, isDarkMode);
        customActionBar.setTitle(R.string.vacation_responder_settings_activity_name);
        customActionBar.setOnUpButtonClickListener(v -> onUpButtonClicked(v));

        RecyclerView listSettingsPrimary = findViewById(R.id.RecyclerViewSettingsList);
        listSettingsPrimary.setLayoutManager(new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        m_Adapter = new SettingsListAdapter(this);
        m_Adapter.setOnItemClickListener(this);
        listSettingsPrimary.setAdapter(m_Adapter);
    }

    /**
     * Clears both member lists first, so repeated onResume calls rebuild them instead of appending
     * duplicates.
     */
    private ArrayList<SettingsItem> initContent() {
        settingsItemsByAccounts.clear();
        settingsItemsGeneral.clear();

        ArrayList<SettingsItem> settingsItemsList = new ArrayList<>();

        SettingsItem customizeItem = new SettingsItem(SettingsViewModel.Mail.VacationResponder.CUSTOMIZE_PER_ACCOUNT, 4, getString(R.string.vacation_responder_settings_customize_per_account), "", false);

        Bundle extra = new Bundle();
        extra.putInt("ITEM_ADD_PADDING_TOP", R.dimen.activity_settings_item_first_padding);
        extra.putInt("ITEM_ADD_PADDING_BOTTOM", R.dimen.activity_settings_item_first_padding);
        extra.putInt("ITEM_BACKGROUND", R.drawable.settings_item_one_line_with_switch_bg_selector);
        customizeItem.setExtraData(extra);

        settingsItemsList.add(customizeItem);
        createEntityOfSettings(settingsItemsGeneral, null, false);

        List<Account> enabledAccounts = new AccountEngine().getAllEnabledAccounts();
        for (int i = 0; i < enabledAccounts.size(); i++) {
            // Every account except the last gets the background extra. With three accounts, i=0
            // and i=1 pass true and i=2 passes false; with one account the only call passes false.
            createEntityOfSettings(settingsItemsByAccounts, enabledAccounts.get(i), i != enabledAccounts.size() - 1);
        }

        // The toggle's checked state picks the rows that follow it: the per-account rows when
        // checked, the single general row otherwise.
        if (customizeItem.isChecked())
            settingsItemsList.addAll(settingsItemsByAccounts);
        else
            settingsItemsList.addAll(settingsItemsGeneral);

        return settingsItemsList;
    }

    private void onUpButtonClicked(View view) {
        getOnBackPressedDispatcher().onBackPressed();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_list);
        initActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
        m_Adapter.setListOfSettings(initContent());
        m_Adapter.setMode(isDarkMode);
        m_Adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(RecyclerView.ViewHolder viewHolder, SettingsItem settingsItem) {
        if (settingsItem.getItemType() == SettingsViewModel.Mail.VacationResponder.CUSTOMIZE_PER_ACCOUNT) {
            // Removes everything after index 0 and keeps the toggle row, so the toggle must sit
            // first in the adapter's list.
            while (m_Adapter.getListOfSettings().size() != 1) {
                m_Adapter.getListOfSettings().remove(1);
            }

            // The rows are appended after the toggle using its current checked state, the same
            // choice initContent makes.
            if (settingsItem.isChecked())
                m_Adapter.getListOfSettings().addAll(settingsItemsByAccounts);
            else
                m_Adapter.getListOfSettings().addAll(settingsItemsGeneral);

            m_Adapter.notifyDataSetChanged();
        }
    }

    /**
     * Long clicks do nothing on this screen.
     */
    @Override
    public void onLongClick(RecyclerView.ViewHolder viewHolder, SettingsItem settingsItem) {

    }
}
