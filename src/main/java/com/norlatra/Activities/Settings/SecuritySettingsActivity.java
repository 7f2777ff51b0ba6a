/*
 * Top-level security settings showing one app-lock row, whose summary shows the PIN label when the
 * stored lock flag is on and "none" when it is off. onResume rebuilds the row, so returning from
 * the app-lock screen refreshes the summary. A tap while the lock is on first asks
 * PinScreenActivity to check the stored PIN under request 1254. Only a verified result opens
 * SecurityAppLockSettingsActivity; with the lock off, that screen opens directly.
 */
package com.norlatra.Activities.Settings;

import android.view.View;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Activities.PinScreenActivity;
import com.norlatra.Adapters.SettingsListAdapter;
import com.norlatra.Adapters.WrapContentLinearLayoutManager;
import com.norlatra.CustomViews.CustomActionBar;
import com.norlatra.Model.DisplayModel.Settings.SettingsItem;
import com.norlatra.Model.DisplayModel.Settings.modelNew.SettingsViewModel;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.AppLocker;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;

import java.util.ArrayList;

public class SecuritySettingsActivity extends BasicSettingsActivity implements SettingsListAdapter.IOnItemClickListener
{
    private SettingsListAdapter m_Adapter = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_list);

        initActivity();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // onCreate only attaches the adapter; the content comes from here, which runs after
        // onCreate and again on every return to this screen.
        m_Adapter.setListOfSettings(initContent());
        // Dark mode is applied on each resume, together with the rebuilt list.
        m_Adapter.setMode(isDarkMode);
        m_Adapter.notifyDataSetChanged();
    }

    private void initActivity()
    {
        CustomActionBar cAB = findViewById(R.id.CustomActionBar);
        cAB.setActionBarType(CustomActionBar.ActionBarType.SETTINGS, isDarkMode);
        cAB.setTitle(R.string.security_settings_activity_name);
        cAB.setOnUpButtonClickListener(v -> onBackPressed());

        RecyclerView recyclerView = findViewById(R.id.RecyclerViewSettingsList);
        WrapContentLinearLayoutManager wcllm = new
                WrapContentLinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(wcllm);

        m_Adapter = new SettingsListAdapter(this);
        m_Adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(m_Adapter);
    }

    private ArrayList<SettingsItem> initContent()
    {
        ArrayList<SettingsItem> list = new ArrayList<SettingsItem>();

        final boolean isAppLock = M2WUserSettingsWrapper.getIsAppLock(this);
        // Only the summary depends on the stored flag; the title and the final argument stay the
        // same whichever state the lock is in.
        SettingsItem pin = new SettingsItem(
                SettingsViewModel.Security.APP_LOCK,
                2,
                getString(R.string.app_lock_settings_activity_name),
                isAppLock ? getResources().getString(R.string.app_lock_settings_item_pin)
                : getResources().getString(R.string.settings_none),
                true);

        Bundle add_padding_top_extra = new Bundle();
        add_padding_top_extra.putInt("ITEM_ADD_PADDING_TOP",
                R.dimen.activity_settings_item_first_padding);
        pin.setExtraData(add_padding_top_extra);

        list.add(pin);

        return list;
    }

    @Override
    public void onClick(final RecyclerView.ViewHolder holder, final SettingsItem item)
    {
        if (item.getItemType() == SettingsViewModel.Security.APP_LOCK)
        {
            if (M2WUserSettingsWrapper.getIsAppLock(this))
            {
                // Unlike the app-lock screen, this call asks the PIN screen to check the stored
                // PIN before going further.
                final boolean checkExistingPin = true;
                final String existingPin = M2WUserSettingsWrapper.getUserPin(this);
                final int action = 0;
                final boolean allowBackPress = true;

                Intent startIntent = new PinScreenActivity.IntentPinScreenCreator(this)
                        .setCheckExistingPin(checkExistingPin)
                        .setExistingPin(existingPin)
                        .setAction(action)
                        .setAllowBackpress(allowBackPress)
                        .build();
                AppLocker.setLastStoppedClassesConst(this);
                AppLocker.setWasPaused(this, false);
                // The result is handled in onActivityResult under the same request code.
                startActivityForResult(startIntent, 1254);
            }
            else
            {
                startPINSettingsActivity();
            }
        }
    }

    @Override
    public void onLongClick(RecyclerView.ViewHolder holder, SettingsItem item)
    {
        /*
        * not used
        * */
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1254)
        {
            // A non-OK result or a failed check leaves the user on this screen, and nothing is
            // opened.
            if (resultCode == RESULT_OK)
            {
                boolean isPinVerified = data.getBooleanExtra
                        ("result_of_checking", false);

                if (isPinVerified)
                {
                    startPINSettingsActivity();
                }
            }
        }
    }

    private void startPINSettingsActivity()
    {
        Intent pinSettingsIntent = new Intent();
        pinSettingsIntent.setClass(SecuritySettingsActivity.this,
                SecurityAppLockSettingsActivity.class);
        startActivity(pinSettingsIntent);
    }

    /**
     * This static entry point ignores the view and behaves exactly like the back key.
     */
    public static void handleSecurityUpButtonClick(SecuritySettingsActivity activity, View view) {
        activity.onBackPressed();
    }
}
