/*
 * Builds and drives a badge-counter settings screen as a RecyclerView of switch rows: a master
 * show-badge switch, an all-accounts switch, optionally one row per enabled account, and a
 * new-emails-only row that initContent places last. onResume rebuilds the whole list from stored
 * settings and account data. onClick writes each toggle back and patches the visible rows in
 * place. The per-account rows are kept in a field, so showAccounts can remove and reinsert them
 * without rereading the accounts.
 */
package com.norlatra.Activities.Settings;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Adapters.SettingsListAdapter;
import com.norlatra.Adapters.WrapContentLinearLayoutManager;
import com.norlatra.CustomViews.CustomActionBar;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.DisplayModel.Settings.SettingsItem;
import com.norlatra.Model.DisplayModel.Settings.modelNew.SettingsViewModel;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.Badge;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;
import com.norlatra.utils.Log;

import java.util.ArrayList;
import java.util.List;

public class BadgeCounterSettingsActivity extends BasicSettingsActivity implements SettingsListAdapter.IOnItemClickListener {

	private SettingsListAdapter m_Adapter = null;
	/**
	 * Holds one row per enabled account. It is rebuilt on every initContent even when those rows
	 * are hidden, so turning the all-accounts switch off can insert them again.
	 */
	private final ArrayList<SettingsItem> settingsItemsByAccounts = new ArrayList<>();

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings_list);

		initActivity();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Rebuilding on every resume reloads the stored values each time the screen returns and
		// replaces whatever the adapter held.
		ArrayList<SettingsItem> listOfItems = initContent();
		m_Adapter.setListOfSettings(listOfItems);
		m_Adapter.setMode(isDarkMode);
		m_Adapter.notifyDataSetChanged();
	}

	private void initActivity() {

		CustomActionBar customActionBar = findViewById(R.id.CustomActionBar);
		customActionBar.setActionBarType(CustomActionBar.ActionBarType.SETTINGS, isDarkMode);
		customActionBar.setTitle(R.string.badge_counter_settings_activity_name);
		customActionBar.setOnUpButtonClickListener(this::navigateBack);

		RecyclerView recyclerViewSettingsList = findViewById(R.id.RecyclerViewSettingsList);
		WrapContentLinearLayoutManager wrapContentLinearLayoutManager = new WrapContentLinearLayoutManager(this, RecyclerView.VERTICAL, false);
		recyclerViewSettingsList.setLayoutManager(wrapContentLinearLayoutManager);

		m_Adapter = new SettingsListAdapter(this);
		m_Adapter.setOnItemClickListener(this);
		recyclerViewSettingsList.setAdapter(m_Adapter);
	}

	/**
	 * Row order is fixed: the master switch at 0, all-accounts at 1, account rows from 2 when
	 * shown, and new-emails-only last. onClick, disableElements and showAccounts rely on this
	 * layout. Example: two enabled accounts with all-accounts off give five rows, with the
	 * accounts at 2 and 3 and new-emails-only at 4.
	 */
	private ArrayList<SettingsItem> initContent() {
		settingsItemsByAccounts.clear();

		ArrayList<SettingsItem> listOfSettings = new ArrayList<>();

		SettingsItem settingsItemShowBadgeCounter = new SettingsItem(SettingsViewModel.Mail.BadgeCounter.SHOW_BADGE_COUNTER, 4,
				getString(R.string.badge_counter_settings_show_badge_counter),
				"",
				M2WUserSettingsWrapper.getIsShowBadgeCounter(this));

		// The first two rows share this single Bundle instance as their extra data.
		Bundle extraDataBackgroundDrawable = new Bundle();
		extraDataBackgroundDrawable.putInt("ITEM_BACKGROUND", R.drawable.settings_item_one_line_with_switch_bg_selector);

		settingsItemShowBadgeCounter.setExtraData(extraDataBackgroundDrawable);

		listOfSettings.add(settingsItemShowBadgeCounter);

		SettingsItem settingsItemForAllAccount = new SettingsItem(SettingsViewModel.Mail.BadgeCounter.ALL_ACCOUNTS, 4,
				getString(R.string.badge_counter_settings_all_account),
				"",
				M2WUserSettingsWrapper.getIsAllAccountBadgeCounter(this));

		settingsItemForAllAccount.setExtraData(extraDataBackgroundDrawable);

		listOfSettings.add(settingsItemForAllAccount);

		AccountEngine accountEngine = new AccountEngine();

		List<Account> accounts = accountEngine.getAllEnabledAccounts();
		for (int i = 0; i < accounts.size(); i++) {
			createEntityOfSettings(settingsItemsByAccounts, accounts.get(i));
		}

		// Account rows are listed only while badges are not counted for all accounts together.
		if (!settingsItemForAllAccount.isChecked())
			listOfSettings.addAll(settingsItemsByAccounts);


		SettingsItem settingsItemForNewEmailsOnly = new SettingsItem(SettingsViewModel.Mail.BadgeCounter.NEW_EMAILS_ONLY, 7,
				getString(R.string.badge_counter_settings_new_emails_only),
				getString(R.string.badge_counter_settings_count_for_emails_you_have_not_seen),
				M2WUserSettingsWrapper.getIsShowNewEmailOnlyBadgeCounter(this));

		listOfSettings.add(settingsItemForNewEmailsOnly);

		// after initializing of list with items disabled some of them if showBadgeCounter isn't checked
		for (int i = 1; i < listOfSettings.size(); i++) {
			// Index 0 is skipped, so the master switch itself stays usable.
			listOfSettings.get(i)
					.setEnabled(settingsItemShowBadgeCounter.isChecked());
		}

		return listOfSettings;
	}

	/**
	 * Null accounts are skipped. Each row shows the account email and its stored per-account flag,
	 * and carries the member id under EXTRA_KEY_ACC_MEMBER_ID.
	 */
	private void createEntityOfSettings(ArrayList<SettingsItem> listOfSettings, Account accountInfo) {
		if (accountInfo == null) {
			return;
		}

		SettingsItem settingsItem = new SettingsItem(SettingsViewModel.Mail.BadgeCounter.ACCOUNT, 3,
				accountInfo.getAccountEmail(),
				"",
				accountInfo.isShowBadgeCounter());

		addAccountDataToSettingsItem(settingsItem, accountInfo);

		listOfSettings.add(settingsItem);
	}

	private void addAccountDataToSettingsItem(SettingsItem settingsItem, Account accountInfo) {
		if (accountInfo != null) {
			Bundle extraData = new Bundle();
			extraData.putLong("EXTRA_KEY_ACC_MEMBER_ID", accountInfo.getMemberId());
			settingsItem.setExtraData(extraData);
		}
	}

	private void navigateBack(View view) {
		getOnBackPressedDispatcher().onBackPressed();
	}

	/**
	 * The item's checked state is taken as the value to persist, and each branch returns after
	 * handling its type.
	 */
	@Override
	public void onClick(RecyclerView.ViewHolder viewHolder, SettingsItem item) {

		if (item.getItemType() == SettingsViewModel.Mail.BadgeCounter.ALL_ACCOUNTS) {
			// Account rows are shown only when all-accounts is now unchecked.
			showAccounts(!item.isChecked());
			M2WUserSettingsWrapper.setIsAllAccountBageCounter(this, item.isChecked());
			return;
		}

		if (item.getItemType() == SettingsViewModel.Mail.BadgeCounter.SHOW_BADGE_COUNTER) {
			disableElements(!item.isChecked());

			if (!item.isChecked()){
				// Turning the counter off sets the badge to zero at once.
				Badge.setBadge(this, 0L);
			}

			M2WUserSettingsWrapper.setIsShowBageCounter(this, item.isChecked());

			if (item.isChecked()) {
				AccountEngine accountEngine = new AccountEngine();
				// disableElements(false) has just enabled every row, so the last row is narrowed
				// again: new-emails-only stays usable only when all accounts count or at least one
				// account shows badges.
				boolean isEnabled = M2WUserSettingsWrapper.getIsAllAccountBadgeCounter(this) || accountEngine.getAccountsForShowingBadges().size() > 0;

				ArrayList<SettingsItem> listOfSettings = m_Adapter.getListOfSettings();
				// Relies on new-emails-only being the last row.
				int indexOfNewEmails = listOfSettings.size()-1;

				m_Adapter.getListOfSettings().get(indexOfNewEmails).setEnabled(isEnabled);
				m_Adapter.notifyItemChanged(indexOfNewEmails);
			}

			return;
		}

		if (item.getItemType() == SettingsViewModel.Mail.BadgeCounter.ACCOUNT){
			// The account is identified by the email shown as the row's first line.
			String emailAddress = item.getFirstLine();
			boolean isShowBadgeCount = item.isChecked();

			AccountEngine accountEngine = new AccountEngine();
			accountEngine.setIsShowBadgeCountForAccount(emailAddress, isShowBadgeCount);

			// Counted after the write, so the change just made is included.
			boolean isEnabled = accountEngine.getAccountsForShowingBadges().size() > 0;
			ArrayList<SettingsItem> listOfSettings = m_Adapter.getListOfSettings();

			int indexOfNewEmails = listOfSettings.size()-1;

			m_Adapter.getListOfSettings().get(indexOfNewEmails).setEnabled(isEnabled);
			m_Adapter.notifyItemChanged(indexOfNewEmails);

			Log.d("accountEngine","accountEngine.getAccountsForShowingBadges().size()>0 ->"+isEnabled+"<<>>"+indexOfNewEmails);

			return;
		}

		if (item.getItemType() == SettingsViewModel.Mail.BadgeCounter.NEW_EMAILS_ONLY){
			M2WUserSettingsWrapper.setIsShowNewEmailOnlyBageCounter(this, item.isChecked());
		}

	}

	private void disableElements(boolean disabled) {
		// Starts at 1 so the master switch is never disabled, and each row is notified separately.
		for (int i = 1; i < m_Adapter.getListOfSettings().size(); i++) {
			m_Adapter.getListOfSettings().get(i).setEnabled(!disabled);
			m_Adapter.notifyItemChanged(i);
		}
	}

	private void showAccounts(boolean show) {

		// keep only the two switches on top and the "new emails only" item at the end
		while (m_Adapter.getListOfSettings().size() != 3) {
			m_Adapter.getListOfSettings().remove(2);
			m_Adapter.notifyItemRemoved(2);
		}

		if (show) {

			m_Adapter.getListOfSettings().addAll(2,settingsItemsByAccounts);
			m_Adapter.notifyItemRangeInserted(2, settingsItemsByAccounts.size());

			AccountEngine accountEngine = new AccountEngine();
			boolean isEnabled = accountEngine.getAccountsForShowingBadges().size() > 0;

			// This row is found by type rather than by last index, and is enabled only when some
			// account shows badges.
			m_Adapter.getItemByType(SettingsViewModel.Mail.BadgeCounter.NEW_EMAILS_ONLY).setEnabled(isEnabled);
			m_Adapter.notifyItemChanged(m_Adapter.getItemPositionByType(SettingsViewModel.Mail.BadgeCounter.NEW_EMAILS_ONLY));

		} else {
			int indexOfNewEmails = m_Adapter.getListOfSettings().size()-1;
			// With all accounts counted together, new-emails-only is enabled without further
			// checks.
			m_Adapter.getListOfSettings().get(indexOfNewEmails).setEnabled(true);
			m_Adapter.notifyItemChanged(indexOfNewEmails);
		}
	}

	@Override
	public void onLongClick(RecyclerView.ViewHolder viewHolder, SettingsItem settingsItem) {

	}

    /**
     * Static entry point that delegates to navigateBack on the given activity.
     */
    public static void onUpButtonClick(BadgeCounterSettingsActivity activity, View view) {
        activity.navigateBack(view);
    }
}
