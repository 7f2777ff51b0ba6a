/*
 * Lists two avatar settings rows, Photo and Color. The action bar and list view are built once in
 * onCreate, and onResume creates a new list and redraws it each time the screen returns to the
 * foreground.
 */
package com.norlatra.Activities.Settings;

import android.view.View;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Adapters.SettingsListAdapter;
import com.norlatra.Adapters.WrapContentLinearLayoutManager;
import com.norlatra.CustomViews.CustomActionBar;
import com.norlatra.Model.DisplayModel.Settings.SettingsItem;
import com.norlatra.Model.DisplayModel.Settings.modelNew.SettingsViewModel;
import com.norlatra.R;

import java.util.ArrayList;

public class AvatarSettingsActivity extends BasicSettingsActivity {

  /**
   * Created in initActivity, which onCreate runs before the first onResume uses it.
   */
  private SettingsListAdapter m_Adapter = null;

  private void initActivity() {
    CustomActionBar customActionBar = findViewById(R.id.CustomActionBar);
    customActionBar.setActionBarType(CustomActionBar.ActionBarType.SETTINGS, isDarkMode);
    customActionBar.setTitle(getResources().getString(R.string.avatar_settings_activity_name));
    customActionBar.setOnUpButtonClickListener(v -> getOnBackPressedDispatcher().onBackPressed());

    RecyclerView recyclerView = findViewById(R.id.RecyclerViewSettingsList);
    recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this,WrapContentLinearLayoutManager.VERTICAL, false));
    m_Adapter = new SettingsListAdapter(this);
    // This adapter gets no click listener here, unlike the adapter on the auto-sync screen.
    recyclerView.setAdapter(m_Adapter);
  }

  /**
   * Builds a new two-row list on each call. Only the first row, Photo, gets extra top padding
   * through the bundle key the adapter reads.
   */
  private ArrayList<SettingsItem> initContent() {
    ArrayList<SettingsItem> list = new ArrayList<SettingsItem>();
    SettingsItem Photo = new SettingsItem(SettingsViewModel.Accounts.Account.Avatar.PHOTO, 1, getString(R.string.avatar_settings_photo), "", false);
    Bundle addPaddingBundle = new Bundle();
    addPaddingBundle.putInt("ITEM_ADD_PADDING_TOP", R.dimen.activity_settings_item_first_padding);
    Photo.setExtraData(addPaddingBundle);
    SettingsItem Color = new SettingsItem(SettingsViewModel.Accounts.Account.Avatar.COLOR, 1, getString(R.string.avatar_settings_color), "", false);
    list.add(Photo);
    list.add(Color);
    return list;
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
    // Re-applying the mode together with the new list keeps the rows in step with isDarkMode after
    // each resume.
    m_Adapter.setListOfSettings(initContent());
    m_Adapter.setMode(isDarkMode);
    m_Adapter.notifyDataSetChanged();
  }

    /**
     * Does the same as the up-button listener set in initActivity.
     */
    public static void handleUpButtonClick(AvatarSettingsActivity activity, View view) {
        activity.getOnBackPressedDispatcher().onBackPressed();
    }
}
