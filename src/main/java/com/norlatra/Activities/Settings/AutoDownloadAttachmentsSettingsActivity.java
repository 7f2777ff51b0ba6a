/*
 * The Wi-Fi row's choice is held as an index into WIFI_OPTION_NAMES in m_WiFiChosenPosition. It is
 * reloaded from the default SharedPreferences on every resume, and it picks both the row's label
 * and the dialog's preselected item. okClick with type 0 updates the field, the stored preference
 * and the row text together. The mobile data and roaming rows always show None and are not read
 * from storage.
 */
package com.norlatra.Activities.Settings;

import android.view.View;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Adapters.SettingsListAdapter;
import com.norlatra.Adapters.WrapContentLinearLayoutManager;
import com.norlatra.CustomViews.CustomActionBar;
import com.norlatra.Dialogs.ListDialogFragment;
import com.norlatra.Model.DisplayModel.Settings.SettingsItem;
import com.norlatra.Model.DisplayModel.Settings.modelNew.SettingsViewModel;
import com.norlatra.R;

import java.util.ArrayList;

/**
 * Settings screen with three auto-download rows. Only the Wi-Fi row opens a chooser, and the
 * choice is stored and written into that row's second line.
 */
public class AutoDownloadAttachmentsSettingsActivity extends BasicSettingsActivity implements SettingsListAdapter.IOnItemClickListener, ListDialogFragment.ICallback {

	CustomActionBar     m_ActionBar = null;
	private SettingsListAdapter m_Adapter = null;
	/**
	 * This is an index into WIFI_OPTION_NAMES. The initial 1 is replaced in onResume before any
	 * row is built.
	 */
	private long m_WiFiChosenPosition = 1;
	/**
	 * The Wi-Fi index is stored as a long under this key; onResume reads it and okClick writes it.
	 */
	private static final String PREF_KEY_WIFI_CHOICE = "PREFERENCES_LONG_KEY_AUTO_DOWNLOAD_WIFI";
	// The Wi-Fi chooser's options, which are also the row's second lines. List order fixes the
	// stored indexes: None 0, Everything 1, Photos 2, Documents 3.
	private static final int[] WIFI_OPTION_NAMES = {R.string.settings_none, R.string.settings_everything, R.string.sync_settings_photos, R.string.sync_settings_documents};

	///////////////////////////////////////////////////////////////////////////
	////// Inheritance
	///////////////////////////////////////////////////////////////////////////

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_settings_list);

		initActivity();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume rebuilds all rows; the Wi-Fi row and its chooser show the stored choice,
		// Everything until one is made.
		m_WiFiChosenPosition = PreferenceManager.getDefaultSharedPreferences(this).getLong(PREF_KEY_WIFI_CHOICE, 1);
		// This must come after the read above, because initContent indexes WIFI_OPTION_NAMES with
		// the field. The stored value therefore has to be 0 to 3, or the array access throws.
		m_Adapter.setListOfSettings(initContent());
		m_Adapter.setMode(isDarkMode);
		m_Adapter.notifyDataSetChanged();
	}

	///////////////////////////////////////////////////////////////////////////
	////// Init
	///////////////////////////////////////////////////////////////////////////

	private void initActivity() {

		m_ActionBar = findViewById(R.id.CustomActionBar);
		m_ActionBar.setActionBarType(CustomActionBar.ActionBarType.SETTINGS, isDarkMode);
		m_ActionBar.setTitle(R.string.auto_download_attachments_settings_activity_name);
		// Up goes through the back dispatcher, so it behaves like the system back action.
		m_ActionBar.setOnUpButtonClickListener(view -> getOnBackPressedDispatcher().onBackPressed());

		final RecyclerView recyclerView = findViewById(R.id.RecyclerViewSettingsList);

		LinearLayoutManager llmLayoutManager = new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
		recyclerView.setLayoutManager(llmLayoutManager);

		m_Adapter = new SettingsListAdapter(this);
		m_Adapter.setOnItemClickListener(this);
		recyclerView.setAdapter(m_Adapter);
	}

	private ArrayList<SettingsItem> initContent() {
		ArrayList<SettingsItem> settingsList = new ArrayList<>();

		// The row label follows the stored index: an index of 2 shows the Photos string. The
		// WHEN_USING_WIFI type is what onClick and saveWiFiSettings use to find this row.
		final SettingsItem whenUsingWiFi = new SettingsItem(SettingsViewModel.Mail.AutoDownloadAttachments.WHEN_USING_WIFI, 2,
				getString(R.string.auto_download_attachments_settings_when_using_wifi),
				getString(WIFI_OPTION_NAMES[(int) m_WiFiChosenPosition]), true);
		Bundle extraData = new Bundle();
		// The value is a dimen resource id, and only the first row gets the extra top padding.
		extraData.putInt("ITEM_ADD_PADDING_TOP", R.dimen.activity_settings_item_first_padding);
		whenUsingWiFi.setExtraData(extraData);
		settingsList.add(whenUsingWiFi);

		// This row and the roaming row below are fixed at None and are not read from preferences.
		final SettingsItem whenUsingMobileData = new SettingsItem(SettingsViewModel.Mail.AutoDownloadAttachments.WHEN_USING_MOBILE_DATA, 2,
				getString(R.string.auto_download_attachments_settings_when_using_mobile_data),
				getString(R.string.settings_none), true);
		settingsList.add(whenUsingMobileData);

		final SettingsItem whenRoaming = new SettingsItem(SettingsViewModel.Mail.AutoDownloadAttachments.WHEN_ROAMING, 2,
				getString(R.string.auto_download_attachments_settings_when_roaming),
				getString(R.string.settings_none), true);
		settingsList.add(whenRoaming);

		return settingsList;
	}

	///////////////////////////////////////////////////////////////////////////
	////// Callbacks
	///////////////////////////////////////////////////////////////////////////
	@Override
	public void onClick(RecyclerView.ViewHolder currentViewHolder, SettingsItem item) {
		switch (item.getItemType()) {
			case SettingsViewModel.Mail.AutoDownloadAttachments.WHEN_USING_WIFI:
				showDialogWiFiSettings();
				break;
			// Tapping the mobile data or roaming row does nothing.
			case SettingsViewModel.Mail.AutoDownloadAttachments.WHEN_USING_MOBILE_DATA:
			case SettingsViewModel.Mail.AutoDownloadAttachments.WHEN_ROAMING:
				break;
			default:
				break;
		}
	}

	@Override
	public void onLongClick(RecyclerView.ViewHolder currentViewHolder, SettingsItem item) {
	}

	@Override
	public void itemClick(int height, int pos) {
	}

	///////////////////////////////////////////////////////////////////////////
	////// When using WiFi
	///////////////////////////////////////////////////////////////////////////

	private void saveWiFiSettings(String userSelection) {
		// The row is found by type, then the whole list is redrawn rather than a single position.
		SettingsItem item = m_Adapter.getItemByType(SettingsViewModel.Mail.AutoDownloadAttachments.WHEN_USING_WIFI);
		item.setSecondLine(userSelection);
		m_Adapter.notifyDataSetChanged();
	}

	// Show chooser dialog
	private void showDialogWiFiSettings() {

		ArrayList<String> settingsList = new ArrayList<>();
		// The items are built in WIFI_OPTION_NAMES order, so the position the dialog returns is a
		// direct index into that array.
		for (int name : WIFI_OPTION_NAMES) {
			settingsList.add(getString(name));
		}

		// The stored choice; index 1 (Everything, the default second line) until the user picks one.
		long chosenPosition = m_WiFiChosenPosition;

		final DialogFragment dialogBox = new ListDialogFragment();

		final Bundle bundle = new Bundle();
		bundle.putString("ARGS_ITITLE", getResources().getString(R.string.auto_download_attachments_settings_when_using_wifi));
		bundle.putStringArrayList("ARGS_ITEMS", settingsList);
		// This type comes back unchanged in okClick and must match its case 0.
		bundle.putInt("ARGS_TYPE", 0);
		bundle.putLong("ARGS_CHOSEN_POSITION", chosenPosition);
		dialogBox.setArguments(bundle);

		dialogBox.show(getSupportFragmentManager(), ListDialogFragment.TAG);
	}

	///////////////////////////////////////////////////////////////////////////
	////// Dialog callback
	///////////////////////////////////////////////////////////////////////////
	@Override
	public void okClick(int position, int type, String secondLine, long Id) {
		switch (type) {
			case 0:
				// The field is set first, so reopening the chooser before the next resume
				// preselects the new choice. apply writes the preference asynchronously, and the
				// dialog's secondLine becomes the row's text.
				m_WiFiChosenPosition = position;
				PreferenceManager.getDefaultSharedPreferences(this).edit().putLong(PREF_KEY_WIFI_CHOICE, position).apply();
				saveWiFiSettings(secondLine);
				break;
			default:
				break;
		}
	}

    /**
     * Runs the same back dispatch as the action bar's Up listener, for a caller that holds the
     * activity.
     */
    public static void forwardUpButtonClick(AutoDownloadAttachmentsSettingsActivity activity, View view) {
        activity.getOnBackPressedDispatcher().onBackPressed();
    }
}
