/*
 * Shows four confirmation switches (sending, moving, deleting, marking as spam) in a RecyclerView
 * and persists each one when its row is clicked. onCreate sets up the action bar and adapter once.
 * onResume rebuilds the row list from the stored flags each time the screen returns. onClick flips
 * the stored value for the clicked row's type. Each row's value comes from the stored settings
 * rather than from the rows, so the next rebuild shows what was saved.
 */
package com.norlatra.Activities.Settings;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Adapters.SettingsListAdapter;
import com.norlatra.Adapters.WrapContentLinearLayoutManager;
import com.norlatra.CustomViews.CustomActionBar;
import com.norlatra.Model.DisplayModel.Settings.SettingsItem;
import com.norlatra.Model.DisplayModel.Settings.modelNew.SettingsViewModel;
import com.norlatra.R;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;

import java.util.ArrayList;

public class ConfirmationSettingsActivity extends BasicSettingsActivity implements SettingsListAdapter.IOnItemClickListener {

	/**
	 * Created in initActivity, which onCreate runs before onResume uses the adapter.
	 */
	private SettingsListAdapter m_Adapter = null;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings_list);

		initActivity();
	}

	@Override
	public void onResume() {
		super.onResume();

		// A new list is built from the stored flags on each resume and replaces the adapter's
		// contents.
		ArrayList<SettingsItem> listOfItems = initContent();
		m_Adapter.setListOfSettings(listOfItems);
		m_Adapter.setMode(isDarkMode);
		m_Adapter.notifyDataSetChanged();
	}

	private void initActivity() {

		CustomActionBar customActionBar = findViewById(R.id.CustomActionBar);
		customActionBar.setActionBarType(CustomActionBar.ActionBarType.SETTINGS, isDarkMode);
		customActionBar.setTitle(R.string.confirmations_settings_activity_name);
		customActionBar.setOnUpButtonClickListener(this::navigateBack);

		RecyclerView recyclerViewSettingsList = findViewById(R.id.RecyclerViewSettingsList);
		WrapContentLinearLayoutManager wrapContentLinearLayoutManager = new WrapContentLinearLayoutManager(this, RecyclerView.VERTICAL, false);
		recyclerViewSettingsList.setLayoutManager(wrapContentLinearLayoutManager);

		m_Adapter = new SettingsListAdapter(this);
		m_Adapter.setOnItemClickListener(this);
		recyclerViewSettingsList.setAdapter(m_Adapter);
	}

	/**
	 * Builds the rows in fixed order, each checked from its stored flag.
	 */
	private ArrayList<SettingsItem> initContent() {

		ArrayList<SettingsItem> listOfSettings = new ArrayList<>();

		SettingsItem settingsItemAskBeforeSending = new SettingsItem(SettingsViewModel.Mail.Confirmation.ASK_BEFORE_SENDING, 3,
				getString(R.string.confirmations_settings_item_before_sending),
				"",
				M2WUserSettingsWrapper.getIsConfBeforeSending(this));
		Bundle extraDataOfAskBeforeSending = new Bundle();
		// Only the first row carries the extra top padding resource.
		extraDataOfAskBeforeSending.putInt("ITEM_ADD_PADDING_TOP", R.dimen.activity_settings_item_first_padding);

		settingsItemAskBeforeSending.setExtraData(extraDataOfAskBeforeSending);

		listOfSettings.add(settingsItemAskBeforeSending);

		SettingsItem settingsItemAskBeforeMoving = new SettingsItem(SettingsViewModel.Mail.Confirmation.ASK_BEFORE_MOVING, 3,
				getString(R.string.confirmations_settings_item_before_moving),
				"",
				M2WUserSettingsWrapper.getIsConfBeforeMoving(this));

		listOfSettings.add(settingsItemAskBeforeMoving);

		SettingsItem settingsItemAskBeforeDeleting = new SettingsItem(SettingsViewModel.Mail.Confirmation.ASK_BEFORE_DELETING, 3,
				getString(R.string.confirmations_settings_item_before_deletion),
				"",
				M2WUserSettingsWrapper.getIsConfBeforeDeleting(this));

		listOfSettings.add(settingsItemAskBeforeDeleting);

		SettingsItem settingsItemAskBeforeMarkingAsSpam = new SettingsItem(SettingsViewModel.Mail.Confirmation.ASK_BEFORE_MARKING_AS_SPAM, 3,
				getString(R.string.confirmations_settings_ask_before_marking_as_spam),
				"",
				M2WUserSettingsWrapper.getIsConfBeforeMarkingSpam(this));

		listOfSettings.add(settingsItemAskBeforeMarkingAsSpam);

		return listOfSettings;
	}

	private void navigateBack(View view) {
		getOnBackPressedDispatcher().onBackPressed();
	}

	@Override
	public void onClick(RecyclerView.ViewHolder viewHolder, SettingsItem item) {

		// Each branch negates the currently stored flag rather than reading the item's checked
		// state, so the saved value is toggled relative to what is stored. Example: a stored true
		// for ask-before-deleting becomes false after one click. Types other than these four have
		// no effect.
		if (item.getItemType() == SettingsViewModel.Mail.Confirmation.ASK_BEFORE_SENDING) {
			M2WUserSettingsWrapper.setIsConfBeforeSending(this, !M2WUserSettingsWrapper.getIsConfBeforeSending(this));
		}else if (item.getItemType() == SettingsViewModel.Mail.Confirmation.ASK_BEFORE_MOVING) {
			M2WUserSettingsWrapper.setIsConfBeforeMoving(this, !M2WUserSettingsWrapper.getIsConfBeforeMoving(this));
		}else if (item.getItemType() == SettingsViewModel.Mail.Confirmation.ASK_BEFORE_DELETING) {
			M2WUserSettingsWrapper.setIsConfBeforeDeleting(this, !M2WUserSettingsWrapper.getIsConfBeforeDeleting(this));
		}else if (item.getItemType() == SettingsViewModel.Mail.Confirmation.ASK_BEFORE_MARKING_AS_SPAM){
			M2WUserSettingsWrapper.setIsConfBeforeMarkingSpam(this, !M2WUserSettingsWrapper.getIsConfBeforeMarkingSpam(this));
		}
	}

	@Override
	public void onLongClick(RecyclerView.ViewHolder viewHolder, SettingsItem item) {

	}

    /**
     * Static entry point that delegates to navigateBack on the given activity.
     */
    public static void onUpButtonClick(ConfirmationSettingsActivity activity, View view) {
        activity.navigateBack(view);
    }
}
