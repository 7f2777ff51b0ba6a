/*
 * Shows and edits the auto-sync settings of the current account for one network type, picked by
 * the EXTRA_KEY_USING_OBJECT extra (0 or 1). onCreate resolves the account and builds the list
 * view. onResume rebuilds the rows from AccountManager user data each time it runs, so stored
 * values are shown again on return. onClick reads the stored mask, changes one bit or the on/off
 * flag, and writes the result back to the same user-data keys that initContent reads, chosen by
 * m_nCurrentObjectInUse.
 */
package com.norlatra.Activities.Settings;

import android.view.View;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Adapters.SettingsListAdapter;
import com.norlatra.Adapters.WrapContentLinearLayoutManager;
import com.norlatra.CustomViews.CustomActionBar;
import com.norlatra.Model.DisplayModel.Settings.SettingsItem;
import com.norlatra.Model.DisplayModel.Settings.modelNew.SettingsViewModel;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.AccountDataKeys;

import java.util.ArrayList;

public class AutoSyncWhenUsingSettingsActivity extends BasicSettingsActivity implements SettingsListAdapter.IOnItemClickListener {

  // 0 = Wi-Fi, 1 = mobile data
  private int m_nCurrentObjectInUse = 0;
  /**
   * Created in initActivity; onResume and onClick both use it, so they depend on onCreate having
   * reached initActivity.
   */
  private SettingsListAdapter m_Adapter = null;
  /**
   * m_Account pairs the current account's email with the app's account type and is the key for
   * every getUserData and setUserData call here.
   */
  private AccountManager m_AccountManager;
  private Account m_Account;

  private void initActivity() {
    CustomActionBar customActionBar = findViewById(R.id.CustomActionBar);
    customActionBar.setActionBarType(CustomActionBar.ActionBarType.SETTINGS, isDarkMode);
    // A value other than 0 or 1 gets the literal title "error", and then initContent and onClick
    // match no case, so nothing is read or written.
    customActionBar.setTitle(m_nCurrentObjectInUse == 0 ? getResources().getString(R.string.auto_sync_settings_wifi) : m_nCurrentObjectInUse == 1 ? getResources().getString(R.string.auto_sync_settings_mobile) : "error");
    customActionBar.setOnUpButtonClickListener(v -> getOnBackPressedDispatcher().onBackPressed());

    RecyclerView recyclerView = findViewById(R.id.RecyclerViewSettingsList);
    recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this,WrapContentLinearLayoutManager.VERTICAL, false));
    // With no item animator, the notifyItemChanged calls in onClick rebind rows without change
    // animations.
    recyclerView.setItemAnimator(null);
    m_Adapter = new SettingsListAdapter(this);
    m_Adapter.setOnItemClickListener(this);
    recyclerView.setAdapter(m_Adapter);
  }

  /**
   * Builds a new list of three rows on each call: the master switch, then contacts and calendar,
   * whose checked states come from the stored mask.
   */
  private ArrayList<SettingsItem> initContent() {
    ArrayList<SettingsItem> list = new ArrayList<SettingsItem>();

    if(getAccount() == null) {
      finish();
    }
    // These defaults stay in effect when the mode is neither 0 nor 1: title "error" and every
    // switch off.
    String sTitle = "error", sAutoSyncEnable = null, sAutoSyncMask = null;
    boolean blnEnableAutoSync = false, blnSyncContacts = false, blnSyncCalendar = false, blnSyncPhotos = false, blnSyncVideo = false, blnSyncDocuments = false;
    switch(m_nCurrentObjectInUse) {
      case 0:
        sTitle = getResources().getString(R.string.auto_sync_settings_allow_wifi);
        sAutoSyncEnable = m_AccountManager.getUserData(m_Account, "ACCOUNT_AUTO_SYNC_DATA_USING_WIFI_ENABLE");
        sAutoSyncMask = m_AccountManager.getUserData(m_Account, "ACCOUNT_AUTO_SYNC_DATA_MASK_WIFI");
        break;
      case 1:
        sTitle = getResources().getString(R.string.auto_sync_settings_allow_mobile);
        sAutoSyncEnable = m_AccountManager.getUserData(m_Account, "ACCOUNT_AUTO_SYNC_DATA_USING_MOBILE_ENABLE");
        sAutoSyncMask = m_AccountManager.getUserData(m_Account, "ACCOUNT_AUTO_SYNC_DATA_MASK_MOBILE");
        break;
    }
    // If either stored value is missing, every row shows unchecked; a stored mask that is not a
    // number makes Integer.valueOf throw NumberFormatException.
    if(sAutoSyncEnable == null || sAutoSyncMask == null) {
      blnEnableAutoSync = false;
    }
    else {
      blnEnableAutoSync = sAutoSyncEnable.equals("ON");
      int nAutoSyncMask = Integer.valueOf(sAutoSyncMask);
      // mask bits: 1 contacts, 2 calendar, 4 photo, 8 video, 16 documents
      blnSyncContacts = AccountDataKeys.AutoSyncDataMaskManager.isContains(1, nAutoSyncMask);
      blnSyncCalendar = AccountDataKeys.AutoSyncDataMaskManager.isContains(2, nAutoSyncMask);
      blnSyncPhotos = AccountDataKeys.AutoSyncDataMaskManager.isContains(4, nAutoSyncMask);
      blnSyncVideo = AccountDataKeys.AutoSyncDataMaskManager.isContains(8, nAutoSyncMask);
      blnSyncDocuments = AccountDataKeys.AutoSyncDataMaskManager.isContains(16, nAutoSyncMask);
    }

    // The master switch must stay at index 0, because onClick updates the dependent rows by
    // looping from index 1 to the end of the list.
    SettingsItem enableAutoSync = new SettingsItem(SettingsViewModel.Accounts.Account.Sync.AutoSync.WhenUsing.ENABLE_AUTO_SYNC, 4, sTitle, "", blnEnableAutoSync);
    // The bundle passes padding and background resource ids to the adapter for this first row.
    Bundle addPaddingBundle = new Bundle();
    addPaddingBundle.putInt("ITEM_ADD_PADDING_TOP", R.dimen.activity_settings_item_first_padding);
    addPaddingBundle.putInt("ITEM_ADD_PADDING_BOTTOM", R.dimen.activity_settings_item_first_padding);
    addPaddingBundle.putInt("ITEM_BACKGROUND", R.drawable.settings_item_one_line_with_switch_bg_selector);
    enableAutoSync.setExtraData(addPaddingBundle);

    SettingsItem syncContacts = new SettingsItem(SettingsViewModel.Accounts.Account.Sync.AutoSync.WhenUsing.SYNC_CONTACTS, 3, getResources().getString(R.string.sync_settings_contacts), "", blnSyncContacts);
    // Dependent rows are only enabled while the master switch is checked; onClick keeps them in
    // step when it is toggled.
    syncContacts.setEnabled(enableAutoSync.isChecked());
    SettingsItem syncCalendar = new SettingsItem(SettingsViewModel.Accounts.Account.Sync.AutoSync.WhenUsing.SYNC_CALENDAR, 3, getResources().getString(R.string.sync_settings_calendars), "", blnSyncCalendar);
    syncCalendar.setEnabled(enableAutoSync.isChecked());

    list.add(enableAutoSync);
    list.add(syncContacts);
    list.add(syncCalendar);
    return list;
  }

  @Override
  public void onClick(RecyclerView.ViewHolder viewHolder, SettingsItem item) {
    String sAutoSyncEnable = null, sAutoSyncMask = null;
    switch(m_nCurrentObjectInUse) {
      case 0:
        sAutoSyncMask = m_AccountManager.getUserData(m_Account, "ACCOUNT_AUTO_SYNC_DATA_MASK_WIFI");
        break;
      case 1:
        sAutoSyncMask = m_AccountManager.getUserData(m_Account, "ACCOUNT_AUTO_SYNC_DATA_MASK_MOBILE");
        break;
    }
    // With no stored mask, a click persists nothing, and the master switch does not update the
    // enabled state of its dependent rows.
    if(sAutoSyncMask == null || sAutoSyncMask.isEmpty()) {

    }
    else {
      int nAutoSyncMask = Integer.parseInt(sAutoSyncMask);
      if(item.getItemType() == SettingsViewModel.Accounts.Account.Sync.AutoSync.WhenUsing.ENABLE_AUTO_SYNC) {
        // With the three rows from initContent, i takes the values 1 and 2, so the contacts and
        // calendar rows are updated and redrawn.
        for(int i = 1; i < m_Adapter.getListOfSettings().size(); i++) {
          m_Adapter.getListOfSettings().get(i).setEnabled(item.isChecked());
          m_Adapter.notifyItemChanged(i);
        }
        // sAutoSyncEnable stays null for every other row, so the enable key is written only after
        // a master-switch click.
        sAutoSyncEnable = item.isChecked() ? "ON" : "OFF";
      }
      else if(item.getItemType() == SettingsViewModel.Accounts.Account.Sync.AutoSync.WhenUsing.SYNC_CONTACTS) {
        // Each data row passes its own bit (1, 2, 4, 8 or 16) to combineMasks when checked, or to
        // removeMaskIfNeed when unchecked.
        nAutoSyncMask = item.isChecked() ? AccountDataKeys.AutoSyncDataMaskManager.combineMasks(1, nAutoSyncMask) : AccountDataKeys.AutoSyncDataMaskManager.removeMaskIfNeed(1, nAutoSyncMask);
      }
      else if(item.getItemType() == SettingsViewModel.Accounts.Account.Sync.AutoSync.WhenUsing.SYNC_CALENDAR) {
        nAutoSyncMask = item.isChecked() ? AccountDataKeys.AutoSyncDataMaskManager.combineMasks(2, nAutoSyncMask) : AccountDataKeys.AutoSyncDataMaskManager.removeMaskIfNeed(2, nAutoSyncMask);
      }
      else if(item.getItemType() == SettingsViewModel.Accounts.Account.Sync.AutoSync.WhenUsing.SYNC_PHOTO) {
        nAutoSyncMask = item.isChecked() ? AccountDataKeys.AutoSyncDataMaskManager.combineMasks(4, nAutoSyncMask) : AccountDataKeys.AutoSyncDataMaskManager.removeMaskIfNeed(4, nAutoSyncMask);
      }
      else if(item.getItemType() == SettingsViewModel.Accounts.Account.Sync.AutoSync.WhenUsing.SYNC_VIDEO) {
        nAutoSyncMask = item.isChecked() ? AccountDataKeys.AutoSyncDataMaskManager.combineMasks(8, nAutoSyncMask) : AccountDataKeys.AutoSyncDataMaskManager.removeMaskIfNeed(8, nAutoSyncMask);
      }
      else if(item.getItemType() == SettingsViewModel.Accounts.Account.Sync.AutoSync.WhenUsing.SYNC_DOCUMENTS) {
        nAutoSyncMask = item.isChecked() ? AccountDataKeys.AutoSyncDataMaskManager.combineMasks(16, nAutoSyncMask) : AccountDataKeys.AutoSyncDataMaskManager.removeMaskIfNeed(16, nAutoSyncMask);
      }
      switch(m_nCurrentObjectInUse) {
        case 0:
          // The mask is written back as a decimal string on every click, including a master-switch
          // click that leaves it unchanged.
          m_AccountManager.setUserData(m_Account, "ACCOUNT_AUTO_SYNC_DATA_MASK_WIFI", String.valueOf(nAutoSyncMask));
          if(sAutoSyncEnable != null) {
            m_AccountManager.setUserData(m_Account, "ACCOUNT_AUTO_SYNC_DATA_USING_WIFI_ENABLE", sAutoSyncEnable);
          }
          break;
        case 1:
          m_AccountManager.setUserData(m_Account, "ACCOUNT_AUTO_SYNC_DATA_MASK_MOBILE", String.valueOf(nAutoSyncMask));
          if(sAutoSyncEnable != null) {
            m_AccountManager.setUserData(m_Account, "ACCOUNT_AUTO_SYNC_DATA_USING_MOBILE_ENABLE", sAutoSyncEnable);
          }
          break;
      }
    }
  }

  @Override
  public void onLongClick(RecyclerView.ViewHolder viewHolder, SettingsItem item) {
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_settings_list);

    // Defaults to 0 when the extra is absent.
    m_nCurrentObjectInUse = getIntent().getIntExtra("EXTRA_KEY_USING_OBJECT", 0);
    m_AccountManager = AccountManager.get(this);
    // Stops before any view is built when there is no account.
    if(getAccount() == null) {
      finish();
      return;
    }
    m_Account = new Account(getAccount().getAccountEmail(), getString(R.string.account_type));

    initActivity();
  }

  @Override
  public void onResume() {
    super.onResume();
    // Rebuilt on each resume, so the rows always reflect the currently stored user data.
    m_Adapter.setListOfSettings(initContent());
    m_Adapter.setMode(isDarkMode);
    m_Adapter.notifyDataSetChanged();
  }

    /**
     * Does the same as the up-button listener set in initActivity.
     */
    public static void handleUpButtonClick(AutoSyncWhenUsingSettingsActivity activity, View view) {
        activity.getOnBackPressedDispatcher().onBackPressed();
    }
}
