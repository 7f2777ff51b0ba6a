/*
 * Settings screen for the four swipe gestures (left and right, short and long), plus a master
 * on/off switch and a restore-defaults row. initActivity builds six SettingsItem rows from the
 * values stored through M2WUserSettingsWrapper. Taps arrive in onClick: the switch enables or
 * disables every other row, and a gesture row opens a ListDialogFragment tagged with a numeric
 * type. The dialog's confirmation returns through okClick, which maps that type back to its row
 * and gesture and hands off to saveAction. Every change is persisted, shown in the row's second
 * line and followed by sendUpdateBroadcast.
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
import com.norlatra.ToolsAndConstants.ActionSwipe;
import com.norlatra.ToolsAndConstants.UserAppSettings;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;

import java.util.ArrayList;

public class SwipesSettingsActivity extends BasicSettingsActivity implements ListDialogFragment.ICallback, SettingsListAdapter.IOnItemClickListener {

	CustomActionBar m_ActionBar = null;
	RecyclerView m_SecuritySettingsListRecyclerView = null;
	SettingsListAdapter m_Adapter = null;

	/**
	 * Row order matters: the switch must stay at position 0, because onClick toggles every row
	 * from index 1 onward.
	 */
	private void initActivity() {
		m_ActionBar = findViewById(R.id.CustomActionBar);
		m_ActionBar.setActionBarType(CustomActionBar.ActionBarType.SETTINGS, isDarkMode);
		m_ActionBar.setTitle(R.string.swipe_actions_settings_activity_name);

		m_ActionBar.setOnUpButtonClickListener(v -> getOnBackPressedDispatcher().onBackPressed());

		m_SecuritySettingsListRecyclerView = findViewById(R.id.RecyclerViewSettingsList);
		m_SecuritySettingsListRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this, RecyclerView.VERTICAL, false));

		m_Adapter = new SettingsListAdapter(this);
		m_Adapter.setMode(isDarkMode);
		m_Adapter.setOnItemClickListener(this);

		ArrayList<SettingsItem> items = new ArrayList<>();

		// The switch row's checked state is read from the stored swipe-actions flag.
		SettingsItem enableSwipes = new SettingsItem(SettingsViewModel.Mail.Swipes.ENABLE_SWIPES, 4,
				getString(R.string.swipe_actions_settings_item_on_off),
				"",
				M2WUserSettingsWrapper.getIsSwipeActions(this));
		// Extra layout data for the first row: padding and background resource ids are passed in a
		// Bundle.
		Bundle args = new Bundle();
		args.putInt("ITEM_ADD_PADDING_TOP", R.dimen.activity_settings_item_first_padding);
		args.putInt("ITEM_ADD_PADDING_BOTTOM", R.dimen.activity_settings_item_first_padding);
		args.putInt("ITEM_BACKGROUND", R.drawable.settings_item_one_line_with_switch_bg_selector);
		enableSwipes.setExtraData(args);
		SettingsItem leftShortAction = new SettingsItem(SettingsViewModel.Mail.Swipes.LEFT_SHORT, 2,
				getString(R.string.swipe_actions_settings_left_short),
				M2WUserSettingsWrapper.getLSSwipeAction(this).getName(this),
				false);
		// A fresh Bundle is used so the left-short row gets only the top padding, not the switch
		// row's bottom padding or background.
		args = new Bundle();
		args.putInt("ITEM_ADD_PADDING_TOP", R.dimen.activity_settings_item_first_padding);
		leftShortAction.setExtraData(args);
		SettingsItem leftLongAction = new SettingsItem(SettingsViewModel.Mail.Swipes.LEFT_LONG, 2,
				getString(R.string.swipe_actions_settings_left_long),
				M2WUserSettingsWrapper.getLLSwipeAction(this).getName(this),
				false);
		SettingsItem rightShortAction = new SettingsItem(SettingsViewModel.Mail.Swipes.RIGHT_SHORT, 2,
				getString(R.string.swipe_actions_settings_right_short),
				M2WUserSettingsWrapper.getRSSwipeAction(this).getName(this),
				false);
		SettingsItem rightLongAction = new SettingsItem(SettingsViewModel.Mail.Swipes.RIGHT_LONG, 2,
				getString(R.string.swipe_actions_settings_right_long),
				M2WUserSettingsWrapper.getRLSwipeAction(this).getName(this),
				false);

		SettingsItem restoreDefaults = new SettingsItem(SettingsViewModel.Mail.Swipes.RESTORE_DEFAULTS, 1,
				getString(R.string.settings_restore_defaults),
				"",
				false);

		// Rows below the switch start disabled when swipes are off, matching what onClick does
		// when the switch is toggled.
		leftShortAction.setEnabled(enableSwipes.isChecked());
		leftLongAction.setEnabled(enableSwipes.isChecked());
		rightShortAction.setEnabled(enableSwipes.isChecked());
		rightLongAction.setEnabled(enableSwipes.isChecked());
		restoreDefaults.setEnabled(enableSwipes.isChecked());

		items.add(enableSwipes);

		items.add(leftShortAction);
		items.add(leftLongAction);
		items.add(rightShortAction);
		items.add(rightLongAction);

		items.add(restoreDefaults);

		m_Adapter.setListOfSettings(items);
		m_SecuritySettingsListRecyclerView.setAdapter(m_Adapter);
	}

	/**
	 * Writes the four default actions, then reads them back through the same getters so the rows
	 * show what was actually stored. It then refreshes the whole list and broadcasts the change;
	 * the master switch is left as it is.
	 */
	private void restoreDefaults() {
		M2WUserSettingsWrapper.setLSSwipeAction(SwipesSettingsActivity.this, UserAppSettings.DEFAULT_VALUE_LS_SWIPE_ACTION);
		M2WUserSettingsWrapper.setLLSwipeAction(SwipesSettingsActivity.this, UserAppSettings.DEFAULT_VALUE_LL_SWIPE_ACTION);
		M2WUserSettingsWrapper.setRSSwipeAction(SwipesSettingsActivity.this, UserAppSettings.DEFAULT_VALUE_RS_SWIPE_ACTION);
		M2WUserSettingsWrapper.setRLSwipeAction(SwipesSettingsActivity.this, UserAppSettings.DEFAULT_VALUE_RL_SWIPE_ACTION);

		m_Adapter.getItemByType(SettingsViewModel.Mail.Swipes.LEFT_SHORT).setSecondLine(M2WUserSettingsWrapper.getLSSwipeAction(this).getName(this));
		m_Adapter.getItemByType(SettingsViewModel.Mail.Swipes.LEFT_LONG).setSecondLine(M2WUserSettingsWrapper.getLLSwipeAction(this).getName(this));
		m_Adapter.getItemByType(SettingsViewModel.Mail.Swipes.RIGHT_SHORT).setSecondLine(M2WUserSettingsWrapper.getRSSwipeAction(this).getName(this));
		m_Adapter.getItemByType(SettingsViewModel.Mail.Swipes.RIGHT_LONG).setSecondLine(M2WUserSettingsWrapper.getRLSwipeAction(this).getName(this));

		m_Adapter.notifyDataSetChanged();

		sendUpdateBroadcast();
	}

	/**
	 * which indexes both items and ActionName.getByPositionInList, so callers must build items
	 * from ActionName.values() in order, as okClick does. The label at that index becomes the
	 * row's second line, and the enum goes to the setter for the gesture in actionCode.
	 */
	private void saveAction(int which, ArrayList<String> items, SettingsItem item, ActionSwipe.Action actionCode) {
		String selectedAction = items.get(which);

		ActionSwipe.ActionName actionName = ActionSwipe.ActionName.getByPositionInList(which);

		switch (actionCode) {
			case ACTION_LEFT_SHORT:
				M2WUserSettingsWrapper.setLSSwipeAction(SwipesSettingsActivity.this, actionName);
				break;
			case ACTION_LEFT_LONG:
				M2WUserSettingsWrapper.setLLSwipeAction(SwipesSettingsActivity.this, actionName);
				break;
			case ACTION_RIGHT_SHORT:
				M2WUserSettingsWrapper.setRSSwipeAction(SwipesSettingsActivity.this, actionName);
				break;
			case ACTION_RIGHT_LONG:
				M2WUserSettingsWrapper.setRLSwipeAction(SwipesSettingsActivity.this, actionName);
				break;

		}

		// The row shows the chosen label directly; the stored value is not read back here.
		item.setSecondLine(selectedAction);
		m_Adapter.notifyDataSetChanged();

		sendUpdateBroadcast();
	}

	/**
	 * Labels are built in ActionName.values() order, so a list position equals an enum ordinal.
	 * The stored action's ordinal is sent as the chosen position. For example, a left-long gesture
	 * whose stored action has ordinal 3 gives ARGS_CHOSEN_POSITION 3 and ARGS_TYPE 11, and okClick
	 * maps type 11 back to the left-long row.
	 */
	private void showDialogActions(ActionSwipe.Action actionCode, String title) {
		ArrayList<String> actionsList = new ArrayList<>();
		ActionSwipe.ActionName[] actions = ActionSwipe.ActionName.values();

		for (int i = 0; i < actions.length; i++) {
			actionsList.add(actions[i].getName(this));
		}

		ListDialogFragment dlg = new ListDialogFragment();
		Bundle args = new Bundle();

		// Stays 0 when actionCode matches no case.
		int actionPosition = 0;

		switch (actionCode) {
			case ACTION_LEFT_SHORT:
				actionPosition = M2WUserSettingsWrapper.getLSSwipeAction(this).ordinal();
				args.putInt("ARGS_TYPE", 10);
				break;
			case ACTION_LEFT_LONG:
				actionPosition = M2WUserSettingsWrapper.getLLSwipeAction(this).ordinal();
				args.putInt("ARGS_TYPE", 11);
				break;
			case ACTION_RIGHT_SHORT:
				actionPosition = M2WUserSettingsWrapper.getRSSwipeAction(this).ordinal();
				args.putInt("ARGS_TYPE", 8);
				break;
			case ACTION_RIGHT_LONG:
				actionPosition = M2WUserSettingsWrapper.getRLSwipeAction(this).ordinal();
				args.putInt("ARGS_TYPE", 9);
				break;
		}

		args.putString("ARGS_ITITLE", title);
		args.putStringArrayList("ARGS_ITEMS", actionsList);
		args.putLong("ARGS_CHOSEN_POSITION", actionPosition);

		dlg.setArguments(args);
		dlg.show(getSupportFragmentManager(), ListDialogFragment.TAG);
	}

	/**
	 * Single taps in the dialog are not acted on; a choice is applied only through okClick.
	 */
	@Override
	public void itemClick(int itemPosition, int chosenPosition) {

	}

	@Override
	public void okClick(int which, int type, String title, long chosenPosition) {
		// The labels are rebuilt exactly as in showDialogActions, so which points at the same
		// entry the user saw.
		ArrayList<String> actionsList = new ArrayList<>();
		ActionSwipe.ActionName[] actions = ActionSwipe.ActionName.values();

		for (int i = 0; i < actions.length; i++) {
			actionsList.add(actions[i].getName(this));
		}

		SettingsItem item = null;
		ActionSwipe.Action actionCode = null;

		// Dialog types: 8/9 right short/long, 10/11 left short/long
		switch (type) {
			case 10:
				item = m_Adapter.getItemByType(SettingsViewModel.Mail.Swipes.LEFT_SHORT);
				actionCode = ActionSwipe.Action.ACTION_LEFT_SHORT;
				break;
			case 11:
				item = m_Adapter.getItemByType(SettingsViewModel.Mail.Swipes.LEFT_LONG);
				actionCode = ActionSwipe.Action.ACTION_LEFT_LONG;
				break;
			case 8:
				item = m_Adapter.getItemByType(SettingsViewModel.Mail.Swipes.RIGHT_SHORT);
				actionCode = ActionSwipe.Action.ACTION_RIGHT_SHORT;
				break;
			case 9:
				item = m_Adapter.getItemByType(SettingsViewModel.Mail.Swipes.RIGHT_LONG);
				actionCode = ActionSwipe.Action.ACTION_RIGHT_LONG;
				break;
		}

		// The row and gesture chosen above are passed on; a type outside 8 to 11 leaves both null.
		saveAction(which, actionsList, item, actionCode);
	}

	@Override
	public void onClick(RecyclerView.ViewHolder vh, SettingsItem item) {
		// The loop starts at 1 to skip the switch row itself and sets every other row, including
		// restore defaults, to the switch's checked state. Each row is refreshed on its own.
		if(item.getItemType() == SettingsViewModel.Mail.Swipes.ENABLE_SWIPES) {
			for(int i = 1; i < m_Adapter.getListOfSettings().size(); i++) {
				((SettingsItem) m_Adapter.getListOfSettings().get(i)).setEnabled(item.isChecked());
				m_Adapter.notifyItemChanged(i);
			}

			// The new state is persisted and broadcast only after the rows have been updated.
			M2WUserSettingsWrapper.setIsSwipeActions(this, item.isChecked());
			sendUpdateBroadcast();

			return;
		}

		// Each gesture row opens the action picker with its own title; the return statements keep
		// later checks from running.
		if (item.getItemType() == SettingsViewModel.Mail.Swipes.LEFT_SHORT) {
			showDialogActions(ActionSwipe.Action.ACTION_LEFT_SHORT, getString(R.string.swipe_actions_settings_left_short));
			return;
		}
		if (item.getItemType() == SettingsViewModel.Mail.Swipes.LEFT_LONG) {
			showDialogActions(ActionSwipe.Action.ACTION_LEFT_LONG, getString(R.string.swipe_actions_settings_left_long));
			return;
		}
		if (item.getItemType() == SettingsViewModel.Mail.Swipes.RIGHT_SHORT) {
			showDialogActions(ActionSwipe.Action.ACTION_RIGHT_SHORT, getString(R.string.swipe_actions_settings_right_short));
			return;
		}
		if (item.getItemType() == SettingsViewModel.Mail.Swipes.RIGHT_LONG) {
			showDialogActions(ActionSwipe.Action.ACTION_RIGHT_LONG, getString(R.string.swipe_actions_settings_right_long));
			return;
		}

		// Restore defaults runs only from this row, which is disabled while swipes are off.
		if (item.getItemType() == SettingsViewModel.Mail.Swipes.RESTORE_DEFAULTS) {
			restoreDefaults();
		}
	}

	/**
	 * Long presses have no effect on this screen.
	 */
	@Override
	public void onLongClick(RecyclerView.ViewHolder vh, SettingsItem item) {

	}


	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings_list);
		// Rows are rebuilt from stored settings each time the activity is created, so no instance
		// state is saved.
		initActivity();
	}
}
