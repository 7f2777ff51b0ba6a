/*
 * Shows a settings list with a single Themes row. Tapping it opens a ListDialogFragment that lists
 * every Theme value and preselects the stored one. When the dialog returns through okClick with
 * type 13, the choice is stored and the row is redrawn. The matching style is then applied, and
 * after 100 ms the activity recreates itself and relaunches MainActivity. onResume rebuilds the
 * list each time, so the row always shows the stored theme.
 */
package com.norlatra.Activities.Settings;

import android.view.View;
import android.app.TaskStackBuilder;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Activities.MainActivity;
import com.norlatra.Adapters.SettingsListAdapter;
import com.norlatra.Adapters.WrapContentLinearLayoutManager;
import com.norlatra.CustomViews.CustomActionBar;
import com.norlatra.Dialogs.ListDialogFragment;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.DisplayModel.Settings.SettingsItem;
import com.norlatra.Model.DisplayModel.Settings.modelNew.SettingsViewModel;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.UserAppSettings;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;

import java.util.ArrayList;

/**
 * Receives row taps through IOnItemClickListener and dialog results through okClick from
 * ListDialogFragment.ICallback.
 */
public class AppearanceSettingsActivity extends BasicSettingsActivity implements SettingsListAdapter.IOnItemClickListener, ListDialogFragment.ICallback {

	CustomActionBar     m_ActionBar = null;
	/**
	 * Created in initActivity during onCreate, so it is already set when onResume, onClick and
	 * okClick use it.
	 */
	private SettingsListAdapter m_Adapter = null;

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
		// Rebuilding on every resume makes the Themes row show the theme currently stored, and
		// applies the inherited isDarkMode to the adapter.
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
		m_ActionBar.setTitle(R.string.appearance_settings_activity_name);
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

		// THEMES is the type that onClick, saveTheme and the adapter lookups use to find this row.
		// Its second line is the display name of the stored theme.
		final SettingsItem themes = new SettingsItem(SettingsViewModel.Appearance.THEMES, 2, getString(R.string.appearance_settings_item_themes),
				M2WUserSettingsWrapper.getTheme(this).getName(this), true);
		Bundle extraData = new Bundle();
		// The value is a dimen resource id, not pixels, and only this first row carries it.
		extraData.putInt("ITEM_ADD_PADDING_TOP", R.dimen.activity_settings_item_first_padding);
		themes.setExtraData(extraData);
		settingsList.add(themes);

		return settingsList;
	}

	///////////////////////////////////////////////////////////////////////////
	////// Callbacks
	///////////////////////////////////////////////////////////////////////////
	@Override
	public void onClick(RecyclerView.ViewHolder currentViewHolder, SettingsItem item) {
		// Rows are told apart by item type, not by list position.
		switch (item.getItemType()) {
			case SettingsViewModel.Appearance.THEMES:
				showSetThemeDialog();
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
	////// Themes
	///////////////////////////////////////////////////////////////////////////

	private void saveTheme(int position, String userSelection) {
		// The dialog lists Theme.values() in declaration order, so position is an index into that
		// order and is mapped back to a Theme here.
		M2WUserSettingsWrapper.setTheme(this, UserAppSettings.Theme.getByPositionInList(position));
		// Only the THEMES row changes, so only that position is redrawn.
		SettingsItem item = m_Adapter.getItemByType(SettingsViewModel.Appearance.THEMES);
		item.setSecondLine(userSelection);
		m_Adapter.notifyItemChanged(m_Adapter.getItemPositionByType(SettingsViewModel.Appearance.THEMES));
	}

	// Show chooser dialog
	private void showSetThemeDialog() {

		ArrayList<String> themesList = new ArrayList<>();
		// Index i in the dialog is the constant with ordinal i. For example, the third constant
		// appears at position 2.
		UserAppSettings.Theme[] values = UserAppSettings.Theme.values();
		for (int i = 0; i < values.length; i++) {
			themesList.add(values[i].getName(this));
		}

		// The stored theme's ordinal is passed as the chosen position, so the dialog opens with
		// the current theme selected.
		long chosenPostion = M2WUserSettingsWrapper.getTheme(this).ordinal();

		final DialogFragment dialogBox = new ListDialogFragment();

		final Bundle bundle = new Bundle();
		bundle.putString("ARGS_ITITLE", getResources().getString(R.string.appearance_settings_theme));
		bundle.putStringArrayList("ARGS_ITEMS", themesList);
		// This type comes back unchanged in okClick and must match its case 13.
		bundle.putInt("ARGS_TYPE", 13);
		bundle.putLong("ARGS_CHOSEN_POSITION", chosenPostion);
		dialogBox.setArguments(bundle);

		dialogBox.show(getSupportFragmentManager(), ListDialogFragment.TAG);
	}

	///////////////////////////////////////////////////////////////////////////
	////// Dialog callback
	///////////////////////////////////////////////////////////////////////////
	@Override
	public void okClick(int position, int type, String secondLine, long Id) {
		// type tells which dialog produced the result; this screen only opens the type 13 theme
		// dialog.
		switch (type) {
			case 13:
				saveTheme(position, secondLine);
				// set theme
				UserAppSettings.Theme theme = M2WUserSettingsWrapper.getTheme(Mail2WorldApplication.getAppContext());
				if (theme == UserAppSettings.Theme.LIGHT) {
					setTheme(R.style.LightActivity);
				} else if (theme == UserAppSettings.Theme.DARK) {
					setTheme(R.style.DarkActivity);
				} else if (theme == UserAppSettings.Theme.SYSTEM){

					// For SYSTEM, the night bits of uiMode choose the style. UI_MODE_NIGHT_YES
					// gives DarkActivity, and NO or UNDEFINED give LightActivity.
					int currentNightMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
					switch (currentNightMode) {
						case Configuration.UI_MODE_NIGHT_NO:
						case Configuration.UI_MODE_NIGHT_UNDEFINED:
							setTheme(R.style.LightActivity);
							break;
						case Configuration.UI_MODE_NIGHT_YES:
							setTheme(R.style.DarkActivity);
							break;
					}
				}

				// After 100 ms on the main thread, recreate rebuilds this screen with the new
				// style. TaskStackBuilder then starts MainActivity as the root of a cleared task,
				// replacing the existing back stack.
				new Handler(Looper.getMainLooper()).postDelayed(
						new Runnable() {
							@Override
							public void run() {
								// This code is executed after a delay of 100 ms
								// This will be executed in the Main Thread
								// You can update UI elements here safely
								recreate();
								TaskStackBuilder.create(AppearanceSettingsActivity.this)
										.addNextIntent(new Intent(AppearanceSettingsActivity.this, MainActivity.class))
										.startActivities();
							}
						}, 100);
				break;
			default:
				break;
		}
	}

    /**
     * Runs the same back dispatch as the action bar's Up listener, for a caller that holds the
     * activity.
     */
    public static void forwardUpButtonClick(AppearanceSettingsActivity activity, View view) {
        activity.getOnBackPressedDispatcher().onBackPressed();
    }
}
