/*
 * Shows one member's smart-notification settings, read from the notification settings in the
 * database, and handles taps on the rows. onCreate reads the member id from the launching intent,
 * and initActivity sets up the action bar, adapter and database wrapper. onResume rebuilds all
 * rows each time the screen returns, so values changed in the sub-screens opened from here appear
 * on return. The master switch row stays first, and its checked state enables or disables every
 * other row. This happens both when the list is built and when the switch is toggled in onClick,
 * which also writes the new value back through the wrapper.
 */
package com.norlatra.Activities.Settings;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Adapters.SettingsListAdapter;
import com.norlatra.Adapters.WrapContentLinearLayoutManager;
import com.norlatra.CustomViews.CustomActionBar;
import com.norlatra.Model.DisplayModel.Settings.SettingsItem;
import com.norlatra.Model.DisplayModel.Settings.modelNew.SettingsViewModel;
import com.norlatra.Model.Notification;
import com.norlatra.R;
import com.norlatra.Wrappers.DBWrappers.NotificationSettingsDBWrapper;

import java.util.ArrayList;

public class SmartNotificationSettingsActivity extends BasicSettingsActivity implements SettingsListAdapter.IOnItemClickListener
{
	private SettingsListAdapter m_Adapter = null;
	/**
	 * Reloaded on every list rebuild. onClick changes and saves this same object, so onResume must
	 * have loaded it before any tap is handled.
	 */
	private Notification notificationSettings = null;
	private NotificationSettingsDBWrapper dbWrapper;
	/**
	 * Read once in onCreate. It is 0 when the intent has no extras or no id, and it is passed
	 * unchanged to the sub-screens.
	 */
	private long mMemberId;

	@Override public void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_settings_list);

		mMemberId = getMemberId();

		// Must run before onResume, because formListOfSettingsItems uses dbWrapper and m_Adapter,
		// which are created here.
		initActivity();
	}

	@Override public void onLongClick(RecyclerView.ViewHolder currentViewHolder, SettingsItem itemClicked)
	{
	}

	@Override public void onResume()
	{
		super.onResume();

		// Rebuilding here, not in onCreate, refreshes the on/off summaries after the user comes
		// back from a sub-screen.
		formListOfSettingsItems();
	}

	private void formListOfSettingsItems()
	{
		// A fresh read each time, so any flag a sub-screen saved is reflected in the summaries
		// below.
		notificationSettings = dbWrapper.getNotificationSettingsByMemberId(mMemberId);

		ArrayList<SettingsItem> listSettingsItems = new ArrayList<>();

		//SMART NOTIFICATION
		{
			// Master switch row, checked from the stored flag. It must stay at index 0, because
			// later code treats listSettingsItems.get(0) as the master.
			SettingsItem settingsItem = new SettingsItem(
                    SettingsViewModel.Mail.Notifications.SmartNotifications.SMART_NOTIFICATIONS,
                    4,
                    getString(R.string.smart_notification_settings_smart_notifications),
                    getString(R.string.settings_on), notificationSettings.getIsSmartNotification());
			Bundle extraBundle = new Bundle();

			extraBundle.putInt("ITEM_ADD_PADDING_TOP", R.dimen.activity_settings_item_first_padding);
			extraBundle.putInt("ITEM_ADD_PADDING_BOTTOM", R.dimen.activity_settings_item_first_padding);
			extraBundle.putInt("ITEM_BACKGROUND", R.drawable.settings_item_one_line_with_switch_bg_selector);
			settingsItem.setExtraData(extraBundle);

			listSettingsItems.add(settingsItem);
		}

		//IMPORTANT EMAILS
		{
			SettingsItem settingsItem = new SettingsItem(
                    SettingsViewModel.Mail.Notifications.SmartNotifications.IMPORTANT_EMAILS,
                    2,
                    getString(R.string.smart_notification_settings_important_emails),
                    getString(R.string.settings_off), false);
            Bundle extraBundle = new Bundle();

			extraBundle.putInt("ITEM_ADD_PADDING_TOP", R.dimen.activity_settings_item_first_padding);
			settingsItem.setExtraData(extraBundle);
			settingsItem.setEnabled(listSettingsItems.get(0).isChecked());

			// Built but not added to the list, so it is not shown
		}

		// The stored flag only picks the summary text, on or off. The row's own checked argument
		// is false.
		boolean specificSenders = notificationSettings.getIsSpecificSenders();

		//SPECIFIC_SENDER
		{
			SettingsItem settingsItem = new SettingsItem(
                    SettingsViewModel.Mail.Notifications.SmartNotifications.SPECIFIC_SENDER,
                    2,
                    getString(R.string.smart_notification_settings_specific_senders),
                    (specificSenders ? getString(R.string.settings_on) : getString(R.string.settings_off)), false);
			listSettingsItems.add(settingsItem);
		}

		boolean SpecificFolders = notificationSettings.getIsSpecificFolders();

		//SPECIFIC_FOLDER
		{
			SettingsItem settingsItem = new SettingsItem(
                    SettingsViewModel.Mail.Notifications.SmartNotifications.SPECIFIC_FOLDERS,
                    2,
                    getString(R.string.smart_notification_settings_specific_folders),
                    (SpecificFolders ? getString(R.string.settings_on) : getString(R.string.settings_off)), false);
			listSettingsItems.add(settingsItem);
		}

		boolean DoNotDisturbMode = notificationSettings.getIsDoNotDistrubMode();

		//DO_NOT_DISTURB
		{
			SettingsItem settingsItem = new SettingsItem(
                    SettingsViewModel.Mail.Notifications.SmartNotifications.DO_NOT_DISTURB,
                    2,
                    getString(R.string.smart_notification_settings_do_not_disturb),
                    (DoNotDisturbMode ? getString(R.string.settings_on) : getString(R.string.settings_off)), false);
			listSettingsItems.add(settingsItem);
		}

		// The identity comparison skips only the master row itself. Example: with the stored smart
		// flag false, the specific senders, specific folders and do-not-disturb rows all end up
		// disabled.
		SettingsItem smartNotificationSettingsItem = listSettingsItems.get(0);
		for(SettingsItem settingsItem : listSettingsItems)
		{
            // Ignore if it's the first element (smart notification)
            if(settingsItem != smartNotificationSettingsItem)
            {
                settingsItem.setEnabled(smartNotificationSettingsItem.isChecked());
            }
		}

		// The new list replaces whatever the previous onResume built.
		m_Adapter.setListOfSettings(listSettingsItems);
	}

	private void initActivity()
	{
		CustomActionBar cabSettings = findViewById(R.id.CustomActionBar);
		cabSettings.setActionBarType(CustomActionBar.ActionBarType.SETTINGS, isDarkMode);
		cabSettings.setTitle(R.string.smart_notification_settings_activity_name);
		cabSettings.setOnUpButtonClickListener(_Sender ->
                getOnBackPressedDispatcher().onBackPressed());

		RecyclerView rvSettingsList = findViewById(R.id.RecyclerViewSettingsList);

		rvSettingsList.setLayoutManager(new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

		m_Adapter = new SettingsListAdapter(this);
		m_Adapter.setMode(isDarkMode);

		m_Adapter.setOnItemClickListener(this);

		rvSettingsList.setAdapter(m_Adapter);

		dbWrapper = new NotificationSettingsDBWrapper();
	}

	private long getMemberId()
	{
		Bundle bundle = getIntent().getExtras();
		if (bundle == null)
		{
			return 0;
		}

		return bundle.getLong("member_id_key", 0);
	}

	@Override public void onClick(RecyclerView.ViewHolder currentViewHolder, SettingsItem itemClicked)
	{
		// itemClicked.isChecked() is used as the new master value, both for the dependent rows and
		// for the stored flag.
		if (itemClicked.getItemType() == SettingsViewModel.Mail.Notifications.SmartNotifications.SMART_NOTIFICATIONS)
		{

			ArrayList<SettingsItem> listSettingsItems = m_Adapter.getListOfSettings();

			for (SettingsItem settingsItem : listSettingsItems)
			{
				if (settingsItem.getItemType() != SettingsViewModel.Mail.Notifications.SmartNotifications.SMART_NOTIFICATIONS)
				{
					// Each dependent row follows the master. The flag is set and saved inside this
					// loop, so it is written only when the list holds at least one row besides the
					// master.
					settingsItem.setEnabled(itemClicked.isChecked());

					// Update value in the Database
					notificationSettings.setIsSmartNotification(itemClicked.isChecked());
					dbWrapper.Update(notificationSettings);
				}
			}

			// A full refresh, since the enabled state of every row may have changed.
			m_Adapter.notifyDataSetChanged();
		}
		else if (itemClicked.getItemType() == SettingsViewModel.Mail.Notifications.SmartNotifications.IMPORTANT_EMAILS)
		{
			// Unlike the other sub-screens, no member id is passed here.
			Intent startImportantEmailsActivityIntent = new Intent(this, ImportantEmailsSettingsActivity.class);
			startActivity(startImportantEmailsActivityIntent);
		}
		else if (itemClicked.getItemType() == SettingsViewModel.Mail.Notifications.SmartNotifications.SPECIFIC_SENDER)
		{
			Intent startSpecificEmailsActivityIntent = new Intent(this, SpecificSendersSettingsActivity.class);
			// The member id goes under the same key that these settings screens read back with
			// getLong.
			startSpecificEmailsActivityIntent.putExtra("member_id_key", mMemberId);
			startActivity(startSpecificEmailsActivityIntent);
		}
		else if (itemClicked.getItemType() == SettingsViewModel.Mail.Notifications.SmartNotifications.SPECIFIC_FOLDERS)
		{
			Intent startSpecificFolderActivityIntent = new Intent(this, SpecificFolderSettingsActivity.class);
			startSpecificFolderActivityIntent.putExtra("member_id_key", mMemberId);
			startActivity(startSpecificFolderActivityIntent);
		}
		else if (itemClicked.getItemType() == SettingsViewModel.Mail.Notifications.SmartNotifications.DO_NOT_DISTURB)
		{
			Intent startDoNotDisturbSettingsActivityIntent = new Intent(this, DoNotDisturbSettingsActivity.class);
			startDoNotDisturbSettingsActivityIntent.putExtra("member_id_key", mMemberId);
			startActivity(startDoNotDisturbSettingsActivityIntent);
		}
	}
}
