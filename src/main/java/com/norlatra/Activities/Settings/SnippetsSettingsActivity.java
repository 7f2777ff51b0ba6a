/*
 * Shows the snippet settings: one row whose summary is the current snippet size from the user
 * settings. Tapping the row opens a list dialog of all sizes and saves the choice. initActivity
 * builds the rows once and attaches the adapter, and a tap on the row calls showSnippetsDialog.
 * The dialog answers through okClick, and saveSnippetsSettings then stores the size, updates the
 * row's second line and sends an update broadcast. The show-snippets switch item is built only as
 * the source of the snippet row's enabled state.
 */
package com.norlatra.Activities.Settings;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Adapters.SettingsListAdapter;
import com.norlatra.Adapters.WrapContentLinearLayoutManager;
import com.norlatra.CustomViews.CustomActionBar;
import com.norlatra.Dialogs.ListDialogFragment;
import com.norlatra.Model.DisplayModel.Settings.SettingsItem;
import com.norlatra.Model.DisplayModel.Settings.modelNew.SettingsViewModel;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.UserAppSettings;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;

import java.util.ArrayList;

public class SnippetsSettingsActivity extends BasicSettingsActivity implements SettingsListAdapter.IOnItemClickListener, ListDialogFragment.ICallback
{
	private SettingsListAdapter m_Adapter = null;

	@Override public void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_settings_list);

		initActivity();
	}

	@Override public void itemClick(int itemPosition, int listId)
	{
	}

	@Override public void onClick(RecyclerView.ViewHolder currentViewHolder, SettingsItem itemClicked)
	{
		// Every row after index 0 follows the switch's checked state and is redrawn on its own
		// with notifyItemChanged.
		if (itemClicked.getItemType() == SettingsViewModel.Mail.Snippets.SHOW_SNIPPETS)
		{
			for (int i = 1; i < m_Adapter.getListOfSettings().size(); i++)
			{
				m_Adapter.getListOfSettings().get(i).setEnabled(itemClicked.isChecked());
				m_Adapter.notifyItemChanged(i);
			}
		}
		else if (itemClicked.getItemType() == SettingsViewModel.Mail.Snippets.SNIPPETS)
		{
			showSnippetsDialog();
		}
	}

	@Override public void onLongClick(RecyclerView.ViewHolder currentViewHolder, SettingsItem itemClicked)
	{
	}

	@Override public void okClick(int position, int type, String value, long id)
	{
		// Type 0 is the ARGS_TYPE that showSnippetsDialog sets, so only answers from that dialog
		// save a size.
		if (type == 0)
		{
			saveSnippetsSettings(position);
		}
	}

	private void initActivity()
	{
		CustomActionBar cabSettings = findViewById(R.id.CustomActionBar);
		cabSettings.setActionBarType(CustomActionBar.ActionBarType.SETTINGS, isDarkMode);
		cabSettings.setTitle(R.string.snippets_settings_activity_name);
		cabSettings.setOnUpButtonClickListener(_Sender ->
				getOnBackPressedDispatcher().onBackPressed());

		RecyclerView rvSettingsList = findViewById(R.id.RecyclerViewSettingsList);

		rvSettingsList.setLayoutManager(new WrapContentLinearLayoutManager(this, RecyclerView.VERTICAL, false));

		m_Adapter = new SettingsListAdapter(this);
		m_Adapter.setMode(isDarkMode);

		m_Adapter.setOnItemClickListener(this);

		ArrayList<SettingsItem> listSettingsItems = new ArrayList<>();

		// SHOW SNIPPETS (built but not added to the list)
		SettingsItem showSnippetsItem;
		{
			// Used only for its checked state, which the snippet row below copies into its enabled
			// state.
			showSnippetsItem = new SettingsItem(SettingsViewModel.Mail.Snippets.SHOW_SNIPPETS, 4,
					getString(R.string.snippets_settings_item_on_off), "", true);
			showSnippetsItem.setEnabled(false);

			Bundle extraBundle = new Bundle();
			extraBundle.putInt("ITEM_ADD_PADDING_TOP", R.dimen.activity_settings_item_first_padding);
			extraBundle.putInt("ITEM_ADD_PADDING_BOTTOM", R.dimen.activity_settings_item_first_padding);
			extraBundle.putInt("ITEM_BACKGROUND", R.drawable.settings_item_one_line_with_switch_bg_selector);
			showSnippetsItem.setExtraData(extraBundle);
		}

		// SNIPPETS
		{
			// The stored size supplies the row summary through its localized name.
			UserAppSettings.Snippets userSnippetsSize = M2WUserSettingsWrapper.getUserSnippetsSize(this);
			String pushplayStatus =  userSnippetsSize.getName(this);

			SettingsItem settingsItem = new SettingsItem(SettingsViewModel.Mail.Snippets.SNIPPETS, 2, getString(R.string.snippets_settings_snippets),
					pushplayStatus, false);

			Bundle extraBundle = new Bundle();
			extraBundle.putInt("ITEM_ADD_PADDING_TOP", R.dimen.activity_settings_item_first_padding);
			settingsItem.setExtraData(extraBundle);
			// Copies the switch item's checked state into this row's enabled state.
			settingsItem.setEnabled(showSnippetsItem.isChecked());

			listSettingsItems.add(settingsItem);
		}

		m_Adapter.setListOfSettings(listSettingsItems);

		// The adapter is attached only after its list has been set.
		rvSettingsList.setAdapter(m_Adapter);
	}

	private void saveSnippetsSettings(int index)
	{
		// Converts the dialog position back into a size, stores it, and reflects it on the row.
		UserAppSettings.Snippets userSnippetsSize = UserAppSettings.Snippets.getByPositionInList(index);
		M2WUserSettingsWrapper.setUserSnippetsSize(this,userSnippetsSize);
		// Updates the in-memory row so the new name shows without rebuilding the list. The row is
		// found by type, not by a fixed position.
		m_Adapter.getItemByType(SettingsViewModel.Mail.Snippets.SNIPPETS).setSecondLine(userSnippetsSize.getName(this));

		m_Adapter.notifyItemChanged(m_Adapter.getItemPositionByType(SettingsViewModel.Mail.Snippets.SNIPPETS));
		sendUpdateBroadcast();
	}

	private void showSnippetsDialog()
	{
		ArrayList<String> items = new ArrayList<>();
		// The dialog entries follow values() order, so entry n is the nth constant. The
		// preselected position below is the stored size's ordinal in that same order.
		for (UserAppSettings.Snippets p : UserAppSettings.Snippets.values())
		{
			items.add(p.getName(this));
		}

		long chosenPosition = M2WUserSettingsWrapper.getUserSnippetsSize(this).ordinal();

		ListDialogFragment dialog = new ListDialogFragment();

		Bundle args = new Bundle();
		args.putString("ARGS_ITITLE", this.getResources().getString(R.string.notifications_settings_dialog_title_snippets));
		args.putStringArrayList("ARGS_ITEMS", items);
		// okClick acts only when its type is 0, the value set here.
		args.putInt("ARGS_TYPE", 0);
		args.putLong("ARGS_CHOSEN_POSITION", chosenPosition);
		dialog.setArguments(args);

		dialog.show(getSupportFragmentManager(), ListDialogFragment.TAG);
	}
}
