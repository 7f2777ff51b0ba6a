/*
 * Shows a settings list with three notification action slots and a restore-defaults row. Each slot
 * stores an index into the notification_action_settings_options string array, and its row shows
 * the option text at that index. onCreate builds the action bar and the RecyclerView with its
 * adapter. onResume rebuilds the rows from the stored indexes. Tapping a slot opens a
 * single-choice dialog limited to options the other two slots don't hold, and a pick is mapped
 * back to a full-array index and stored. Restore-defaults writes indexes 1, 2 and 3 and updates
 * the rows in place.
 */
package com.norlatra.Activities.Settings;

import android.view.View;
import static com.norlatra.Model.DisplayModel.Settings.modelNew.SettingsViewModel.Mail.Notifications.NotificationActions.ACTION_1;
import static com.norlatra.Model.DisplayModel.Settings.modelNew.SettingsViewModel.Mail.Notifications.NotificationActions.ACTION_2;
import static com.norlatra.Model.DisplayModel.Settings.modelNew.SettingsViewModel.Mail.Notifications.NotificationActions.ACTION_3;
import static com.norlatra.Model.DisplayModel.Settings.modelNew.SettingsViewModel.Mail.Notifications.NotificationActions.RESTORE_DEFAULT;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Adapters.SettingsListAdapter;
import com.norlatra.Adapters.WrapContentLinearLayoutManager;
import com.norlatra.CustomViews.CustomActionBar;
import com.norlatra.Dialogs.ListSingleChoiceDialog;
import com.norlatra.Model.DisplayModel.Settings.SettingsItem;
import com.norlatra.R;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Activity that handles the notification actions preference screen.
 */
public class NotificationActionsSettingsActivity extends BasicSettingsActivity implements SettingsListAdapter.IOnItemClickListener {

  //-------------------------------------------------------------------------------------------------------------------
  // Variables
  private RecyclerView m_AppearanceSettingsListRecyclerView = null;
  /**
   * Created in initActivity and used by onResume and every click handler, so it must exist before
   * the first resume.
   */
  private SettingsListAdapter m_Adapter = null;

  //-------------------------------------------------------------------------------------------------------------------
  // Overrides


  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_settings_list);
    // Must run here, before onResume, because onResume dereferences m_Adapter.
    initActivity();
  }

  @Override
  public void onResume() {
    super.onResume();
    // The whole list is rebuilt on every resume, so the rows match the stored indexes each time
    // the screen comes back to the foreground.
    m_Adapter.setListOfSettings(initContent());
    m_Adapter.setMode(isDarkMode);
    m_Adapter.notifyDataSetChanged();
  }

  //-------------------------------------------------------------------------------------------------------------------
  // Initialization

  private void initActivity() {
    CustomActionBar _protectListActionBar = findViewById(R.id.CustomActionBar);
    _protectListActionBar.setActionBarType(CustomActionBar.ActionBarType.SETTINGS,isDarkMode);
    _protectListActionBar.setTitle(R.string.notification_actions_settings_activity_name);
    // The up button goes through the back dispatcher, so it behaves like the system back action.
    _protectListActionBar.setOnUpButtonClickListener(view -> getOnBackPressedDispatcher().onBackPressed());

    m_AppearanceSettingsListRecyclerView = findViewById(R.id.RecyclerViewSettingsList);
    // Vertical and not reversed, so rows appear in the order initContent adds them.
    m_AppearanceSettingsListRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    m_Adapter = new SettingsListAdapter(this);
    // Taps on rows are routed to this activity's onClick.
    m_Adapter.setOnItemClickListener(this);
    m_AppearanceSettingsListRecyclerView.setAdapter(m_Adapter);
  }

  /**
   * Builds the rows in display order: three action slots, then restore-defaults. Each slot's
   * second line is the options-array entry at the stored index; a stored index outside the array
   * makes get throw IndexOutOfBoundsException.
   */
  private ArrayList<SettingsItem> initContent() {
    ArrayList<String> _actions = new ArrayList(Arrays.asList(this.getResources().getStringArray(R.array.notification_action_settings_options)));
    ArrayList<SettingsItem> _returnList = new ArrayList<>();

    SettingsItem _firstAction = new SettingsItem(ACTION_1, 2, getString(R.string.notification_actions_settings_first_action), _actions.get(M2WUserSettingsWrapper.getFirstNotificationAction(this)), true);
    // Add top padding to first item
    Bundle _bundle = new Bundle();
    // Only the first row gets this extra bundle, carrying a dimen resource id under the
    // ITEM_ADD_PADDING_TOP key.
    _bundle.putInt("ITEM_ADD_PADDING_TOP", R.dimen.activity_settings_item_first_padding);
    _firstAction.setExtraData(_bundle);
    _returnList.add(_firstAction);

    SettingsItem _secondAction = new SettingsItem(ACTION_2, 2, getString(R.string.notification_actions_settings_second_action), _actions.get(M2WUserSettingsWrapper.getSecondNotificationAction(this)), true);
    _secondAction.setEnabled(true);
    _returnList.add(_secondAction);

    SettingsItem _thirdAction = new SettingsItem(ACTION_3, 2, getString(R.string.notification_actions_settings_third_action), _actions.get(M2WUserSettingsWrapper.getThirdNotificationAction(this)), true);
    _thirdAction.setEnabled(true);
    _returnList.add(_thirdAction);

    // The restore row has an empty second line.
    SettingsItem _restoreDefault = new SettingsItem(RESTORE_DEFAULT, 1, getString(R.string.settings_restore_defaults), "", true);
    _restoreDefault.setEnabled(true);
    _returnList.add(_restoreDefault);

    return _returnList;
  }

  //---------------------------------------------------------------------------------------------------------
  // Events

  @Override
  public void onClick(RecyclerView.ViewHolder holder, SettingsItem item) {
    // All three slot types open the same dialog; showDialogActions branches on the type to pick
    // the title and the values to exclude.
    if (item.getItemType() == ACTION_1) {
      showDialogActions(item);
    } else if (item.getItemType() == ACTION_2) {
      showDialogActions(item);
    } else if (item.getItemType() == ACTION_3) {
      showDialogActions(item);
    } else if (item.getItemType() == RESTORE_DEFAULT) {
      // Index 0 is not used as a default; the defaults take entries 1 to 3, so the options array
      // needs at least four entries. With an array of [N, A, B, C], the slots become A, B and C.
      final ArrayList<String> _managedActionsArray = new ArrayList(Arrays.asList(getResources().getStringArray(R.array.notification_action_settings_options)));
      M2WUserSettingsWrapper.setFirstNotificationAction(this, 1);
      M2WUserSettingsWrapper.setSecondNotificationAction(this, 2);
      M2WUserSettingsWrapper.setThirdNotificationAction(this, 3);
      // The adapter's existing items are updated in place rather than rebuilt, then redrawn once.
      m_Adapter.getItemByType(ACTION_1).setSecondLine(_managedActionsArray.get(1));
      m_Adapter.getItemByType(ACTION_2).setSecondLine(_managedActionsArray.get(2));
      m_Adapter.getItemByType(ACTION_3).setSecondLine(_managedActionsArray.get(3));
      m_Adapter.notifyDataSetChanged();
    }
  }

  @Override
  public void onLongClick(RecyclerView.ViewHolder holder, SettingsItem item) {

  }

  /**
   * position indexes the filtered list shown in the dialog, not the full array, so the chosen text
   * is looked up again in the full array to get the stored index. Example: full [N, A, B, C] with
   * slot 2 on B and slot 3 on C; slot 1's dialog shows [N, A]; picking position 1 gives "A", and
   * indexOf returns 1, which is stored. If the array held duplicate texts, indexOf would return
   * the first match.
   */
  private void saveAction(int position, ArrayList<String> shownActions, SettingsItem item) {
    String _selectedAction = shownActions.get(position);
    ArrayList<String> _managedActionsArray = new ArrayList(Arrays.asList(getResources().getStringArray(R.array.notification_action_settings_options)));
    int _settingPosition = _managedActionsArray.indexOf(_selectedAction);

    if (item.getItemType() == ACTION_1) {
      M2WUserSettingsWrapper.setFirstNotificationAction(this, _settingPosition);
    } else if (item.getItemType() == ACTION_2) {
      M2WUserSettingsWrapper.setSecondNotificationAction(this, _settingPosition);
    } else if (item.getItemType() == ACTION_3) {
      M2WUserSettingsWrapper.setThirdNotificationAction(this, _settingPosition);
    }

    // Updates the in-memory row so the change shows without waiting for the next onResume.
    item.setSecondLine(_selectedAction);
    m_Adapter.notifyDataSetChanged();
  }

  /**
   * Offers the full options list minus the values held by the other two slots, so two slots can't
   * share a value, with one exception for entry 0 below. The current slot's own value stays in the
   * list and is preselected.
   */
  private void showDialogActions(SettingsItem item) {
    ArrayList<String> _managedActionsArray = new ArrayList(Arrays.asList(getResources().getStringArray(R.array.notification_action_settings_options)));
    String _currentAction = "";
    String _dialogTitle = "";
    String _notInUseAction1 = "";
    String _notInUseAction2 = "";

    if (item.getItemType() == ACTION_1) {
      _currentAction = _managedActionsArray.get(M2WUserSettingsWrapper.getFirstNotificationAction(this));
      _dialogTitle = getResources().getString(R.string.notification_actions_settings_first_action);
      _notInUseAction1 = _managedActionsArray.get(M2WUserSettingsWrapper.getSecondNotificationAction(this));
      _notInUseAction2 = _managedActionsArray.get(M2WUserSettingsWrapper.getThirdNotificationAction(this));
    } else if (item.getItemType() == ACTION_2) {
      _currentAction = _managedActionsArray.get(M2WUserSettingsWrapper.getSecondNotificationAction(this));
      _dialogTitle = getResources().getString(R.string.notification_actions_settings_second_action);
      _notInUseAction1 = _managedActionsArray.get(M2WUserSettingsWrapper.getFirstNotificationAction(this));
      _notInUseAction2 = _managedActionsArray.get(M2WUserSettingsWrapper.getThirdNotificationAction(this));
    } else if (item.getItemType() == ACTION_3) {
      _currentAction = _managedActionsArray.get(M2WUserSettingsWrapper.getThirdNotificationAction(this));
      _dialogTitle = getResources().getString(R.string.notification_actions_settings_third_action);
      _notInUseAction1 = _managedActionsArray.get(M2WUserSettingsWrapper.getSecondNotificationAction(this));
      // For slot 3, the other slots are read in the order second then first; the order doesn't
      // matter because both are removed the same way.
      _notInUseAction2 = _managedActionsArray.get(M2WUserSettingsWrapper.getFirstNotificationAction(this));
    }

    // The array's first entry is never removed, so any number of slots can hold it. Because it is
    // never removed, element 0 is still that entry when the second check runs. remove(Object)
    // drops only the first equal entry.
    if (!_notInUseAction1.equals(_managedActionsArray.get(0))) {
      _managedActionsArray.remove(_notInUseAction1);
    }

    if (!_notInUseAction2.equals(_managedActionsArray.get(0))) {
      _managedActionsArray.remove(_notInUseAction2);
    }

    // Position of the current value within the filtered list, used to preselect it in the dialog.
    int _checked = _managedActionsArray.indexOf(_currentAction);

    // The listener captures this same filtered list, so the position the dialog reports maps to
    // the entries it actually displayed.
    final ListSingleChoiceDialog _dialog = new ListSingleChoiceDialog.ListSingleChoiceDialogBuilder(_dialogTitle, _managedActionsArray)
      .addOnItemClickListener(position -> saveAction(position, _managedActionsArray, item))
      .enableOkBtn(false)
      .dismissDialogAfterItemClick(true)
      .chosenPosition(_checked)
      .build(this);
    _dialog.show();
  }

    /**
     * Static forwarder with the same effect as the up-button lambda in initActivity.
     */
    public static void forwardUpButtonClick(NotificationActionsSettingsActivity activity, View view) {
        activity.getOnBackPressedDispatcher().onBackPressed();
    }

    /**
     * Forwards to saveAction; shownActions must be the same filtered list the position was taken
     * from, or the wrong option is stored.
     */
    public static void forwardDialogChoice(NotificationActionsSettingsActivity activity, ArrayList<String> shownActions, SettingsItem item, int position) {
        activity.saveAction(position, shownActions, item);
    }
}
