/*
 * Shows a two-row widget settings list: a sync row with top padding and a color row whose second
 * line is the fixed blue color string. onCreate sets up the action bar and adapter. Each onResume
 * replaces the adapter's list with freshly built rows and applies the current dark mode. No item
 * click listener is registered, so the rows only display.
 */
package com.norlatra.Activities.Settings;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Adapters.SettingsListAdapter;
import com.norlatra.Adapters.WrapContentLinearLayoutManager;
import com.norlatra.CustomViews.CustomActionBar;
import com.norlatra.Model.DisplayModel.Settings.SettingsItem;
import com.norlatra.Model.DisplayModel.Settings.modelNew.SettingsViewModel;
import com.norlatra.R;

import java.util.ArrayList;

public class WidgetSettingsActivity extends BasicSettingsActivity {

    private SettingsListAdapter m_Adapter = null;

    /**
     * The action bar's up button routes to onUpButtonClicked, which goes back.
     */
    private void initActivity() {
        CustomActionBar customActionBar = findViewById(R.id.CustomActionBar);
        customActionBar.setActionBarType(CustomActionBar.ActionBarType.SETTINGS, isDarkMode);
        customActionBar.setTitle(R.string.widget_settings_activity_name);
        customActionBar.setOnUpButtonClickListener(v -> onUpButtonClicked(v));

        RecyclerView listSettingsPrimary = findViewById(R.id.RecyclerViewSettingsList);
        listSettingsPrimary.setLayoutManager(new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        m_Adapter = new SettingsListAdapter(this);

        listSettingsPrimary.setAdapter(m_Adapter);
    }

    /**
     * Builds a new list on each call, so onResume never accumulates rows.
     */
    private ArrayList<SettingsItem> initContent() {
        ArrayList<SettingsItem> settingsItemsList = new ArrayList<>();

        // Only this first row gets the top-padding extra, which spaces it from the action bar.
        SettingsItem settingsItem = new SettingsItem(SettingsViewModel.Mail.Widget.WIDGET_SYNC, 3, getString(R.string.widget_settings_widget_sync), "", true);
        Bundle extra = new Bundle();
        extra.putInt("ITEM_ADD_PADDING_TOP", R.dimen.activity_settings_item_first_padding);
        settingsItem.setExtraData(extra);
        settingsItemsList.add(settingsItem);
        // The second line is the blue color string from resources, not a value read from stored
        // settings.
        settingsItemsList.add(new SettingsItem(SettingsViewModel.Mail.Widget.WIDGET_COLOR, 2, getString(R.string.widget_settings_widget_color), getString(R.string.color_blue), true));
        return settingsItemsList;
    }

    private void onUpButtonClicked(View view) {
        onBackPressed();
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
        // The list is set before setMode, and notifyDataSetChanged runs last so one redraw
        // reflects both.
        m_Adapter.setListOfSettings(initContent());
        m_Adapter.setMode(isDarkMode);
        m_Adapter.notifyDataSetChanged();
    }
}
