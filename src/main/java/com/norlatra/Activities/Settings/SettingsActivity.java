/*
 * Shows the top-level settings menu, where each of five text entries opens its own settings
 * screen. onCreate sets the layout before calling initActivity, which must come after
 * setContentView because it looks up the action bar and the entries. initActivity sets up the
 * action bar, registers this activity as the click listener for the entries and applies one
 * typeface to them. onClick picks the target activity by the clicked view's id and starts it with
 * no extras.
 */
package com.norlatra.Activities.Settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.norlatra.CustomViews.CustomActionBar;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.TypefaceHelper;

public class SettingsActivity extends BasicSettingsActivity implements View.OnClickListener
{
    CustomActionBar m_ActionBar = null;

    private void initActivity()
    {
        m_ActionBar = findViewById(R.id.CustomActionBarSettingsActivity);
        m_ActionBar.setActionBarType(CustomActionBar.ActionBarType.SETTINGS, isDarkMode);
        m_ActionBar.setOnUpButtonClickListener(v -> getOnBackPressedDispatcher().onBackPressed());


        // All five entries share this activity's onClick, which tells them apart by view id.
        findViewById(R.id.TextViewMailSettings).setOnClickListener(this);
        findViewById(R.id.TextViewAccountsSettings).setOnClickListener(this);
        findViewById(R.id.TextViewAppearanceSettings).setOnClickListener(this);
        findViewById(R.id.TextViewSecuritySettings).setOnClickListener(this);
        findViewById(R.id.TextViewAboutSettings).setOnClickListener(this);

        // Applies the Roboto regular font only to the listed ids within the window's view tree.
        TypefaceHelper.applyTypefaceForViews(getWindow().getDecorView(), "fonts/roboto-regular.ttf", new int[] {R.id.TextViewMailSettings, R.id.TextViewAccountsSettings, R.id.TextViewAppearanceSettings,
                                                                                                           R.id.TextViewSecuritySettings, R.id.TextViewAboutSettings
        });
    }

    @Override
    public void onClick(View v)
    {
        Intent mIntent = new Intent();
        // A view whose id matches none of the five entries starts nothing.
        int nId = v.getId();
        if (nId == R.id.TextViewMailSettings) {
            mIntent.setClass(this, MailSettingsActivity.class);
            startActivity(mIntent);
        } else if (nId == R.id.TextViewAccountsSettings) {
            mIntent.setClass(this, AccountsSettingsActivity.class);
            startActivity(mIntent);
        } else if (nId == R.id.TextViewAppearanceSettings) {
            mIntent.setClass(this, AppearanceSettingsActivity.class);
            startActivity(mIntent);
        } else if (nId == R.id.TextViewSecuritySettings) {
            mIntent.setClass(this, SecuritySettingsActivity.class);
            startActivity(mIntent);
        } else if (nId == R.id.TextViewAboutSettings) {
            mIntent.setClass(this, AboutActivity.class);
            startActivity(mIntent);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        initActivity();
    }
}
