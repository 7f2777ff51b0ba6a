/*
 * Shows a fixed list of three important-email options built here with empty second lines and
 * unchecked state. There is no presenter and no click listener, so the rows only display. The up
 * button sends a back press through the dispatcher.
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
import com.norlatra.Model.DisplayModel.Settings.modelNew.SettingsViewModel.Mail;
import com.norlatra.R;

import java.util.ArrayList;

public class ImportantEmailsSettingsActivity extends BasicSettingsActivity {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_list);

        initActivity();
    }

    private void initActivity() {
        CustomActionBar titleBar = findViewById(R.id.CustomActionBar);
        titleBar.setActionBarType(CustomActionBar.ActionBarType.SETTINGS, isDarkMode);
        titleBar.setTitle(R.string.important_emails_settings_activity_name);
        titleBar.setOnUpButtonClickListener(view -> navigateBack(view));

        RecyclerView recyclerView = findViewById(R.id.RecyclerViewSettingsList);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this, RecyclerView.VERTICAL, false));
        SettingsListAdapter adapter = new SettingsListAdapter(this);
        ArrayList<SettingsItem> listOfSettings = new ArrayList<>();
        // Only the first row gets the top-padding extra, so the extra spacing falls above the
        // first row alone.
        SettingsItem sentToMe = new SettingsItem(Mail.Notifications.SmartNotifications.ImportantEmails.SENT_TO_ME_ONLY, 3, getString(R.string.important_emails_settings_sent_to_me_only), "", false);
        Bundle extraSentToMe = new Bundle();
        extraSentToMe.putInt("ITEM_ADD_PADDING_TOP", R.dimen.activity_settings_item_first_padding);
        sentToMe.setExtraData(extraSentToMe);
        listOfSettings.add(sentToMe);

        listOfSettings.add(new SettingsItem(Mail.Notifications.SmartNotifications.ImportantEmails.WITH_HIGH_PRIORITY_STATUS, 3, getString(R.string.important_emails_settings_with_high_priority_status), "", false));
        listOfSettings.add(new SettingsItem(Mail.Notifications.SmartNotifications.ImportantEmails.WITH_HIGH_URGENCY_STATUS, 3, getString(R.string.important_emails_settings_with_high_urgency_status), "", false));

        // No item click listener is set, so taps on these rows are not handled by this activity.
        adapter.setListOfSettings(listOfSettings);
        adapter.setMode(isDarkMode);
        recyclerView.setAdapter(adapter);
    }

    @SuppressWarnings("unused")
    public static void navigateBackFromImportantEmails(ImportantEmailsSettingsActivity activity, View view) {

        activity.navigateBack(view);
    }

    private void navigateBack(View view) {

        // Going through OnBackPressedDispatcher lets any registered back callbacks run before the
        // default back handling.
        getOnBackPressedDispatcher().onBackPressed();
    }
}
