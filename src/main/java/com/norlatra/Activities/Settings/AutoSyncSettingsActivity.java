/*
 * Shows and edits an account's automatic-sync settings as a four-row list: a master switch, a sync
 * frequency, and summaries for Wi-Fi and mobile data. Every value is stored as AccountManager user
 * data on an Account built from the current account's email. onCreate sets up the action bar and
 * an empty list. Each onResume rebuilds the rows through initContent, which also sets
 * m_AccountManager and m_Account, so the click handlers rely on it having run first. Toggling the
 * switch or picking a frequency re-registers syncs with ContentResolver for five content
 * authorities. Missing or unreadable stored values are replaced by defaults and written back.
 */
package com.norlatra.Activities.Settings;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Adapters.SettingsListAdapter;
import com.norlatra.Adapters.WrapContentLinearLayoutManager;
import com.norlatra.CustomViews.CustomActionBar;
import com.norlatra.Dialogs.ListDialogFragment;
import com.norlatra.Model.DisplayModel.Settings.SettingsItem;
import com.norlatra.Model.DisplayModel.Settings.modelNew.SettingsViewModel;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.AccountDataKeys;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the list's click listener and as the ListDialogFragment callback, so a frequency picked
 * in the dialog comes back through okClick.
 */
public class AutoSyncSettingsActivity extends BasicSettingsActivity implements SettingsListAdapter.IOnItemClickListener,
        ListDialogFragment.ICallback{

    /**
     * Created once in initActivity; its rows are replaced on every onResume.
     */
    private SettingsListAdapter m_Adapter = null;

    /**
     * Both fields are first assigned in initContent, so they stay null until the first onResume
     * has run.
     */
    private Account m_Account;
    private AccountManager m_AccountManager;

    /**
     * Builds a readable list from the mask by adding a label for each of the flags 1, 2, 4, 8 and
     * 16 that isContains reports, in that order. For example, mask 7 with labels Contacts,
     * Calendars and Photos gives "Contacts, calendars & photos". It throws when no flag matches.
     */
    private String createStringByMaskInfo(int mask) {
        String res = "", tmpString = "";
        List<String> items = new ArrayList<>();
        if (AccountDataKeys.AutoSyncDataMaskManager.isContains(1, mask)) items.add(getString(R.string.sync_settings_contacts));
        if (AccountDataKeys.AutoSyncDataMaskManager.isContains(2, mask)) items.add(getString(R.string.sync_settings_calendars));
        if (AccountDataKeys.AutoSyncDataMaskManager.isContains(4, mask)) items.add(getString(R.string.sync_settings_photos));
        if (AccountDataKeys.AutoSyncDataMaskManager.isContains(8, mask)) items.add(getString(R.string.sync_settings_videos));
        if (AccountDataKeys.AutoSyncDataMaskManager.isContains(16, mask)) items.add(getString(R.string.sync_settings_documents));
        // getSecondLineUsing checks for a mask of 0 before calling here, but any other mask that
        // matches no flag still ends in this exception.
        if (items.size() <= 0) {
            throw new IllegalArgumentException("Mask is empty; mask = " + mask);
        }
        for (int i = 0; i < items.size(); i++){
            // tmpString is always empty, so each concat just returns its argument.
            tmpString = "";
            // Labels after the first are lowercased and preceded by a space.
            if (i != 0) {
                res += tmpString.concat(" "+items.get(i).toLowerCase());
            }
            else {
                res += tmpString.concat(items.get(i));
            }
            // A separator follows every label but the last: " &" before the final label and ","
            // before the others. With three labels, "A," becomes "A, b &" and then "A, b & c".
            if (i != items.size()-1) {
                if (i == items.size()-2) res = tmpString.concat(res+ " &");
                else res = tmpString.concat(res+",");
            }
        }
        return res;
    }

    /**
     * Returns the second line for the Wi-Fi or mobile row from a pair of keys: an enable flag
     * stored as "ON" or anything else, and a numeric mask. When the enable key is absent,
     * defaultValue picks what is seeded and shown: true stores mask 31 with "ON", false stores 0
     * with "OFF".
     */
    private String getSecondLineUsing(boolean defaultValue, String keyEnableObjectSettings, String keyMaskObjectSettings) {
        String res = "";
        String isEnable = m_AccountManager.getUserData(m_Account, keyEnableObjectSettings);
        String itemFrequenceValue = m_AccountManager.getUserData(m_Account, keyMaskObjectSettings);
        if (isEnable != null) {
            if (isEnable.equals("ON")) {
                if (itemFrequenceValue != null) {
                    int tempValue = Integer.parseInt(itemFrequenceValue);
                    // 31 is 1+2+4+8+16, all five flags, and is shown as "everything" rather than
                    // as a list of labels.
                    if (AccountDataKeys.AutoSyncDataMaskManager.isContains(31, tempValue)) {
                        res = getString(R.string.settings_everything);
                    } else if (tempValue == 0) {
                        res = getString(R.string.settings_none);
                    } else {
                        res = createStringByMaskInfo(tempValue);
                    }
                } else {
                    // The row is enabled but has no mask: mask 0 is stored and the row reads as
                    // off.
                    m_AccountManager.setUserData(m_Account, keyMaskObjectSettings, String.valueOf(0));
                    res = getString(R.string.settings_off);
                }
            } else {
                res = getString(R.string.settings_off);
                // A disabled row always reads as off. Mask 0 is seeded only when no mask exists,
                // so a stored mask survives for when the row is enabled again.
                if (itemFrequenceValue == null){
                    m_AccountManager.setUserData(m_Account, keyMaskObjectSettings, String.valueOf(0));
                }
            }
        } else {
            if (defaultValue){
                m_AccountManager.setUserData(m_Account, keyMaskObjectSettings, String.valueOf(31));
                m_AccountManager.setUserData(m_Account, keyEnableObjectSettings, "ON");
                res = getString(R.string.settings_everything);
            }
            else {
                m_AccountManager.setUserData(m_Account, keyMaskObjectSettings, String.valueOf(0));
                m_AccountManager.setUserData(m_Account, keyEnableObjectSettings, "OFF");
                res = getString(R.string.settings_off);
            }
        }
        return res;
    }

    /**
     * Runs once from onCreate. Rows are loaded later, in onResume.
     */
    private void initActivity() {
        CustomActionBar cab = findViewById(R.id.CustomActionBar);
        cab.setActionBarType(CustomActionBar.ActionBarType.SETTINGS, isDarkMode);
        cab.setTitle(R.string.auto_sync_settings_activity_name);
        cab.setOnUpButtonClickListener(v -> navigateBack(v));


        RecyclerView rv = findViewById(R.id.RecyclerViewSettingsList);
        LinearLayoutManager lm = new WrapContentLinearLayoutManager(this, RecyclerView.VERTICAL, false);
        rv.setLayoutManager(lm);
        // Removing the animator lets notifyItemChanged and notifyDataSetChanged redraw rows
        // without change animations.
        rv.setItemAnimator(null);
        m_Adapter = new SettingsListAdapter(this);
        m_Adapter.setOnItemClickListener(this);
        rv.setAdapter(m_Adapter);
    }

    /**
     * Builds the rows in a fixed order: switch, frequency, Wi-Fi, mobile. onClick depends on the
     * switch being at index 0 and the other rows after it. Reading the settings also writes
     * defaults for any values that are missing.
     */
    private ArrayList<SettingsItem> initContent(){
        ArrayList<SettingsItem> res = new ArrayList<>();

        // With no account, the screen finishes and an empty list is returned, so the rest does
        // not run.
        if (getAccount() == null) {
            finish();
            return res;
        }

        String isEnableSync;


        // Assigns the shared fields used by every later read and write in this class.
        m_AccountManager = AccountManager.get(this);
        String TRANSITION_ACCOUNT_PLACEHOLDER_EMAIL = "";
        if (getAccount() != null) TRANSITION_ACCOUNT_PLACEHOLDER_EMAIL = getAccount().getAccountEmail();
        // The account is identified by the current email together with the account type string
        // resource.
        m_Account = new Account(TRANSITION_ACCOUNT_PLACEHOLDER_EMAIL, getString(R.string.account_type));
        // Auto sync counts as on only when the stored value is exactly "ON". An absent value
        // counts as off.
        isEnableSync = m_AccountManager.getUserData(m_Account, "ACCOUNT_AUTO_SYNC_DATA_ENABLED");

        SettingsItem enableAutoSyncItem = new SettingsItem(
                SettingsViewModel.Accounts.Account.Sync.AutoSync.ENABLE_AUTO_SYNC,
                4,
                getResources().getString(R.string.auto_sync_settings_enable),
                "",
                isEnableSync != null && isEnableSync.equals("ON") ? true : false
        );

        // Padding and background resources for the switch row, passed to the adapter through the
        // item's extra data.
        Bundle extraData = new Bundle();
        extraData.putInt("ITEM_ADD_PADDING_TOP", R.dimen.activity_settings_item_first_padding);
        extraData.putInt("ITEM_ADD_PADDING_BOTTOM", R.dimen.activity_settings_item_first_padding);
        extraData.putInt("ITEM_BACKGROUND", R.drawable.settings_item_one_line_with_switch_bg_selector);
        enableAutoSyncItem.setExtraData(extraData);

        // The frequency is stored as an enum constant name. A name that is absent or unknown falls
        // back to EVERY_30_MINUTES, and that fallback is saved.
        String itemFrequenceValue = m_AccountManager.getUserData(m_Account, "ACCOUNT_AUTO_SYNC_DATA_FREQUENCY_VALUE");
        AccountDataKeys.AccountSyncFrequency frequencyTime;
        if (itemFrequenceValue != null) {
            try {
                frequencyTime = AccountDataKeys.AccountSyncFrequency.valueOf(itemFrequenceValue);
            } catch (IllegalArgumentException exc) {
                frequencyTime = AccountDataKeys.AccountSyncFrequency.EVERY_30_MINUTES;
                m_AccountManager.setUserData(
                        m_Account,
                        "ACCOUNT_AUTO_SYNC_DATA_FREQUENCY_VALUE",
                        frequencyTime.name()
                );
            }
        } else {
            frequencyTime = AccountDataKeys.AccountSyncFrequency.EVERY_30_MINUTES;
            m_AccountManager.setUserData(m_Account, "ACCOUNT_AUTO_SYNC_DATA_FREQUENCY_VALUE", frequencyTime.name());
        }
        SettingsItem frequencyItem = new SettingsItem(SettingsViewModel.Accounts.Account.Sync.AutoSync.AUTO_SYNC_FREQUENCY,
                2,
                getResources().getString(R.string.auto_sync_settings_frequency),
                frequencyTime.getName(this),
                false
        );
        // The dependent rows start out disabled whenever the master switch is off. onClick keeps
        // them in step afterwards.
        frequencyItem.setEnabled(enableAutoSyncItem.isChecked());

        // Wi-Fi defaults to true, which seeds "everything" on first use.
        String whenUsingWifiSettingСurrentValue = getSecondLineUsing(
                true,
                "ACCOUNT_AUTO_SYNC_DATA_USING_WIFI_ENABLE",
                "ACCOUNT_AUTO_SYNC_DATA_MASK_WIFI"
        );

        SettingsItem autoSyncWhenUsingWifiItem = new SettingsItem(
                SettingsViewModel.Accounts.Account.Sync.AutoSync.AUTO_SYNC_WHEN_USING_WIFI,
                2,
                getResources().getString(R.string.auto_sync_settings_wifi),
                whenUsingWifiSettingСurrentValue,
                false
        );
        autoSyncWhenUsingWifiItem.setEnabled(enableAutoSyncItem.isChecked());

        // Mobile data defaults to false, which seeds off on first use.
        String whenUsingMobileSettingСurrentValue = getSecondLineUsing(
                false,
                "ACCOUNT_AUTO_SYNC_DATA_USING_MOBILE_ENABLE",
                "ACCOUNT_AUTO_SYNC_DATA_MASK_MOBILE"
        );

        SettingsItem autoSyncWhenUsingMobileDataItem = new SettingsItem(
                SettingsViewModel.Accounts.Account.Sync.AutoSync.AUTO_SYNC_WHEN_USING_MOBILE_DATA,
                2,
                getResources().getString(R.string.auto_sync_settings_mobile),
                whenUsingMobileSettingСurrentValue,
                false
        );
        autoSyncWhenUsingMobileDataItem.setEnabled(enableAutoSyncItem.isChecked());

        res.add(enableAutoSyncItem);
        res.add(frequencyItem);
        res.add(autoSyncWhenUsingWifiItem);
        res.add(autoSyncWhenUsingMobileDataItem);
        return res;
    }

    /**
     * Goes through the back dispatcher so any registered back callbacks run, the same as pressing
     * the back button.
     */
    private void navigateBack(View v) {
        getOnBackPressedDispatcher().onBackPressed();
    }

    /**
     * Updates the frequency row's text, then saves the chosen frequency. The dialog list is built
     * in values() order, and getByPositionInList turns the position back into a frequency.
     * Periodic sync is then reapplied with automatic sync set to true.
     */
    private void saveSyncFrequency(int position, String value){
        m_Adapter.getItemByType(SettingsViewModel.Accounts.Account.Sync.AutoSync.AUTO_SYNC_FREQUENCY).setSecondLine(value);
        m_Adapter.notifyDataSetChanged();
        AccountDataKeys.AccountSyncFrequency choiceFrequency = AccountDataKeys.AccountSyncFrequency.getByPositionInList(position);
        m_AccountManager.setUserData(m_Account, "ACCOUNT_AUTO_SYNC_DATA_FREQUENCY_VALUE", choiceFrequency.name());

        setupPeriodicSync(true, choiceFrequency);
    }

    /**
     * For each of the five authorities, marks the account syncable, sets the automatic-sync flag
     * to isEnable, and adds a periodic sync every getInSecond() seconds. Each call passes an empty
     * extras Bundle, and ContentResolver updates the period of an existing periodic sync with the
     * same account, authority and extras. Repeated calls therefore change the interval instead of
     * adding another schedule. Periodic syncs are added even when isEnable is false.
     */
    private void setupPeriodicSync(boolean isEnable, AccountDataKeys.AccountSyncFrequency choiceFrequency) {
        String CONTACTS_PROVIDER_AUTHORITY = getString(R.string.system_contacts_provider_authority);
        String CALENDAR_PROVIDER_AUTHORITY = getString(R.string.calendar_provider_authority);
        String MEDIA_PHOTO_AUTHORITY = getString(R.string.media_photo_authority);
        String MEDIA_VIDEO_AUTHORITY = getString(R.string.media_video_authority);
        String MEDIA_DOCUMENTS_AUTHORITY = getString(R.string.media_documents_authority);

        ContentResolver.setIsSyncable(m_Account, CONTACTS_PROVIDER_AUTHORITY, 1);
        ContentResolver.setIsSyncable(m_Account, CALENDAR_PROVIDER_AUTHORITY, 1);
        ContentResolver.setIsSyncable(m_Account, MEDIA_PHOTO_AUTHORITY, 1);
        ContentResolver.setIsSyncable(m_Account, MEDIA_VIDEO_AUTHORITY, 1);
        ContentResolver.setIsSyncable(m_Account, MEDIA_DOCUMENTS_AUTHORITY, 1);
        ContentResolver.setSyncAutomatically(m_Account, CONTACTS_PROVIDER_AUTHORITY, isEnable);
        ContentResolver.setSyncAutomatically(m_Account, CALENDAR_PROVIDER_AUTHORITY, isEnable);
        ContentResolver.setSyncAutomatically(m_Account, MEDIA_PHOTO_AUTHORITY, isEnable);
        ContentResolver.setSyncAutomatically(m_Account, MEDIA_VIDEO_AUTHORITY, isEnable);
        ContentResolver.setSyncAutomatically(m_Account, MEDIA_DOCUMENTS_AUTHORITY, isEnable);

        ContentResolver.addPeriodicSync(m_Account, CONTACTS_PROVIDER_AUTHORITY, new Bundle(), choiceFrequency.getInSecond());
        ContentResolver.addPeriodicSync(m_Account, CALENDAR_PROVIDER_AUTHORITY, new Bundle(), choiceFrequency.getInSecond());
        ContentResolver.addPeriodicSync(m_Account, MEDIA_PHOTO_AUTHORITY, new Bundle(), choiceFrequency.getInSecond());
        ContentResolver.addPeriodicSync(m_Account, MEDIA_VIDEO_AUTHORITY, new Bundle(), choiceFrequency.getInSecond());
        ContentResolver.addPeriodicSync(m_Account, MEDIA_DOCUMENTS_AUTHORITY, new Bundle(), choiceFrequency.getInSecond());
    }

    /**
     * Opens the frequency picker with one label per enum constant and the stored frequency
     * preselected. It uses the same EVERY_30_MINUTES fallback as initContent but does not write it
     * back. Type 0 routes the result to saveSyncFrequency through okClick.
     */
    private void showFrequencyDialog() {
        ListDialogFragment dialog = new ListDialogFragment();

        ArrayList<String> frequencyTimeItems = new ArrayList<>();
        for (AccountDataKeys.AccountSyncFrequency frequencyTyme : AccountDataKeys.AccountSyncFrequency.values()) {
            frequencyTimeItems.add(frequencyTyme.getName(this));
        }

        AccountDataKeys.AccountSyncFrequency frequencyTime;
        String itemFrequenceValue = m_AccountManager.getUserData(m_Account, "ACCOUNT_AUTO_SYNC_DATA_FREQUENCY_VALUE");
        if (itemFrequenceValue != null)
            try {
                frequencyTime = AccountDataKeys.AccountSyncFrequency.valueOf(itemFrequenceValue);
            } catch (IllegalArgumentException exc) {
                frequencyTime = AccountDataKeys.AccountSyncFrequency.EVERY_30_MINUTES;
            }
        else frequencyTime = AccountDataKeys.AccountSyncFrequency.EVERY_30_MINUTES;

        // The ordinal serves as the list position because the labels were added in values() order.
        int currentValue = frequencyTime.ordinal();
        Bundle args = new Bundle();
        args.putString("ARGS_ITITLE", getResources().getString(R.string.auto_sync_settings_frequency));
        args.putStringArrayList("ARGS_ITEMS", frequencyTimeItems);
        args.putInt("ARGS_TYPE", 0);
        args.putLong("ARGS_CHOSEN_POSITION", currentValue);

        dialog.setArguments(args);
        dialog.show(getSupportFragmentManager(), ListDialogFragment.TAG);
    }

    @Override
    public void okClick(int position, int type, String value, long currentPosition) {
        switch (type) {
            case 0:
                saveSyncFrequency(position, value);
                break;
        }
    }

    @Override
    public void itemClick(int type, int actType) {

    }

    @Override
    public void onClick(RecyclerView.ViewHolder holder, SettingsItem item) {
        if (item.getItemType() == SettingsViewModel.Accounts.Account.Sync.AutoSync.ENABLE_AUTO_SYNC) {
            // Starts at 1 to skip the switch row itself and enable or disable only the rows that
            // depend on it.
            for (int i = 1; i < m_Adapter.getListOfSettings().size(); i++) {
                m_Adapter.getListOfSettings().get(i).setEnabled(item.isChecked());
                m_Adapter.notifyItemChanged(i);
            }

            // Uses the same "ON"/"OFF" values that initContent reads back.
            String keyValue = item.isChecked() ? "ON" : "OFF";
            m_AccountManager.setUserData(m_Account, "ACCOUNT_AUTO_SYNC_DATA_ENABLED", keyValue);
            String itemFrequencyValue = m_AccountManager.getUserData(m_Account, "ACCOUNT_AUTO_SYNC_DATA_FREQUENCY_VALUE");
            AccountDataKeys.AccountSyncFrequency frequencyTime;

            if (itemFrequencyValue != null) {
                try {
                    frequencyTime = AccountDataKeys.AccountSyncFrequency.valueOf(itemFrequencyValue);
                } catch (IllegalArgumentException exc) {
                    frequencyTime = AccountDataKeys.AccountSyncFrequency.EVERY_30_MINUTES;
                    m_AccountManager.setUserData(m_Account, "ACCOUNT_AUTO_SYNC_DATA_FREQUENCY_VALUE", frequencyTime.name());
                }
            } else {
                frequencyTime = AccountDataKeys.AccountSyncFrequency.EVERY_30_MINUTES;
                m_AccountManager.setUserData(m_Account, "ACCOUNT_AUTO_SYNC_DATA_FREQUENCY_VALUE", frequencyTime.name());
            }
            // Passes the switch state, so turning it off clears the automatic-sync flag for all
            // five authorities.
            setupPeriodicSync(item.isChecked(), frequencyTime);
        }
        else if (item.getItemType() == SettingsViewModel.Accounts.Account.Sync.AutoSync.AUTO_SYNC_FREQUENCY) {
            showFrequencyDialog();
        }
        else if (item.getItemType() == SettingsViewModel.Accounts.Account.Sync.AutoSync.AUTO_SYNC_WHEN_USING_WIFI) {
            Intent gotoAutoSyncWhenUsingSettings = new Intent(this, AutoSyncWhenUsingSettingsActivity.class);
            gotoAutoSyncWhenUsingSettings.putExtra("EXTRA_KEY_ACC_MEMBER_ID", getAccount().getMemberId());
            // 0 selects the Wi-Fi settings in the child screen and 1 selects mobile data.
            gotoAutoSyncWhenUsingSettings.putExtra("EXTRA_KEY_USING_OBJECT", 0);
            startActivity(gotoAutoSyncWhenUsingSettings);
        }
        else if (item.getItemType() == SettingsViewModel.Accounts.Account.Sync.AutoSync.AUTO_SYNC_WHEN_USING_MOBILE_DATA) {
            Intent gotoAutoSyncWhenUsingSettings = new Intent(this, AutoSyncWhenUsingSettingsActivity.class);
            gotoAutoSyncWhenUsingSettings.putExtra("EXTRA_KEY_ACC_MEMBER_ID", getAccount().getMemberId());
            gotoAutoSyncWhenUsingSettings.putExtra("EXTRA_KEY_USING_OBJECT", 1);
            startActivity(gotoAutoSyncWhenUsingSettings);
        }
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
        // Rebuilding on every resume picks up changes made in AutoSyncWhenUsingSettingsActivity.
        // If there is no account, initContent finishes the screen and the adapter gets an empty
        // list.
        m_Adapter.setListOfSettings(initContent());
        m_Adapter.setMode(isDarkMode);
        m_Adapter.notifyDataSetChanged();
    }

    @Override
    public void onLongClick(RecyclerView.ViewHolder holder, SettingsItem item) {
    }

    /**
     * A static entry point that calls navigateBack on the given activity.
     */
    public static void onUpButtonClick(AutoSyncSettingsActivity activity, View view) {
        activity.navigateBack(view);
    }
}
