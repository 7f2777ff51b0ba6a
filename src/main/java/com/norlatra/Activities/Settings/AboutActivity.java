/*
 * Shows the About settings screen: an action bar, a logo matching dark mode, a settings list
 * supplied by AboutPresenter, and version and build-date text laid out differently per app
 * language. List taps pass the item type to the presenter, and the IAboutView methods open the
 * store listing, PDF links, the help settings screen or Zendesk help-center content. The presenter
 * is created in onCreate before initActivity, which needs it for the list contents and the
 * up-button check.
 */
package com.norlatra.Activities.Settings;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.ClickDispatcher;

import com.norlatra.Adapters.SettingsListAdapter;
import com.norlatra.Adapters.WrapContentLinearLayoutManager;
import com.norlatra.CustomViews.CustomActionBar;
import com.norlatra.Model.DisplayModel.Settings.SettingsItem;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.UserAppSettings;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;
import com.norlatra.mvp.about.AboutPresenter;
import com.norlatra.mvp.about.IAboutPresenter;
import com.norlatra.mvp.about.IAboutView;
import com.norlatra.utils.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import zendesk.configurations.Configuration;
import zendesk.support.guide.HelpCenterActivity;
import zendesk.support.guide.ViewArticleActivity;

public class AboutActivity extends BasicSettingsActivity implements SettingsListAdapter.IOnItemClickListener, IAboutView {

    private static final String TAG = AboutActivity.class.getName();
    private static final String FAQ_URL = "https://mail.provider.example/migration_info/EmailMigrationFAQ.pdf";
    private static final String UserGuide_Url = "https://mail.provider.example/migration_info/EmailMigrationAndroidApp.pdf";
    private IAboutPresenter mPresenter;

    /**
     * Static bridge so code outside the class can reach the private up-button handler.
     */
    public static void dispatchUpButtonClick(AboutActivity aboutActivity, View view) {
        aboutActivity.onUpButtonClick(view);
    }

    private void onUpButtonClick(View view) {
        // Back navigation runs only when the presenter's isClickProcess returns true; otherwise
        // the tap is ignored.
        if(mPresenter.isClickProcess()) {
            getOnBackPressedDispatcher().onBackPressed();
        }
    }

    private void initActivity() {
        CustomActionBar customActionBar = findViewById(R.id.CustomActionBar);
        customActionBar.setActionBarType(CustomActionBar.ActionBarType.SETTINGS, isDarkMode);
        customActionBar.setTitle(R.string.about);
        customActionBar.setOnUpButtonClickListener(new ClickDispatcher(this, 6));

        ImageView logoImg = findViewById(R.id.ImageViewLogoAboutActivity);
        // Dark mode selects the light variant of the envelope drawable.
        logoImg.setImageResource(isDarkMode ? R.drawable.splash_screen_envelope_light_dark : R.drawable.splash_screen_envelope );

        RecyclerView settingsListRecyclerView;
        RecyclerView.LayoutManager layoutManager;
        SettingsListAdapter adapter;

        settingsListRecyclerView = findViewById(R.id.RecyclerViewSettingsList);
        layoutManager = new WrapContentLinearLayoutManager(this, RecyclerView.VERTICAL, false);
        settingsListRecyclerView.setLayoutManager(layoutManager);

        adapter = new SettingsListAdapter(this);
        adapter.setOnItemClickListener(this);
        adapter.setMode(isDarkMode);
        // Reading the list requires mPresenter, which is why onCreate assigns it before calling
        // this method.
        adapter.setListOfSettings(mPresenter.getListOfSettings());
        settingsListRecyclerView.setAdapter(adapter);

        TextView mailVersionName = findViewById(R.id.tv_version_name);
        TextView mailVersion = findViewById(R.id.tv_version);
        TextView version = findViewById(R.id.version);

        String mailVer;
        try {
            // Reads this app's own package info; flags 0 requests no extra data, only base fields
            // such as versionName.
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);

            // For Chinese, Japanese and Turkish the separate version label is hidden, tv_version
            // shows versionName, and tv_version_name shows the formatted date, a space, then
            // version_text filled with versionName, so the date comes first.
            if ((M2WUserSettingsWrapper.getAppLanguage(AboutActivity.this) == UserAppSettings.AppLanguage.CHINESE) || (M2WUserSettingsWrapper.getAppLanguage(AboutActivity.this) == UserAppSettings.AppLanguage.JAPANESE) || (M2WUserSettingsWrapper.getAppLanguage(AboutActivity.this) == UserAppSettings.AppLanguage.TURKISH)) {
                version.setVisibility(View.GONE);
                mailVer = pInfo.versionName;
                mailVersion.setText(mailVer);
                mailVer = parseDateToddMMyyyy() + " " + getString(R.string.version_text, mailVer);
                mailVersionName.setText(mailVer);
            } else {
                // Other languages keep the version label except Korean, which hides it; here
                // tv_version_name is version_text filled with the versionFullDate string,
                // immediately followed by the formatted date, whose own leading space separates
                // the two.
                if ((M2WUserSettingsWrapper.getAppLanguage(AboutActivity.this)) == UserAppSettings.AppLanguage.KOREAN) {
                    version.setVisibility(View.GONE);
                }
                mailVer = getString(R.string.version_text, getString(R.string.versionFullDate));
                mailVersion.setText(pInfo.versionName);
                mailVersionName.setText(mailVer + "" + parseDateToddMMyyyy());
            }

        } catch (PackageManager.NameNotFoundException ex) {
            Log.d(TAG, ex.getMessage(), ex);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_settings);
        mPresenter = new AboutPresenter(this);
        initActivity();
    }

    @Override
    public void onClick(RecyclerView.ViewHolder parentViewHolder, SettingsItem item) {
        // Only the item type reaches the presenter, which decides which screen to open.
        mPresenter.handleOnClick(item.getItemType());
    }

    @Override
    public void onLongClick(RecyclerView.ViewHolder parentViewHolder, SettingsItem item) {

    }

    @Override
    public void startRateScreen() {
        // The market scheme URI names this package; when no app can handle it, a toast is shown
        // instead of letting ActivityNotFoundException escape.
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);

        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(AboutActivity.this, " unable to find market app", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void startFaqScreen() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(FAQ_URL));
        startActivity(intent);
    }

    @Override
    public void startHelpScreen() {
        Intent intent = new Intent(this, HelpSettingsActivity.class);
        startActivity(intent);
    }

    @Override
    public void startUserGuideScreen() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(UserGuide_Url));
        startActivity(intent);
    }

    @Override
    public void startPrivacyPolicyScreen() {

        // Opens one fixed help-center article by its numeric ID, with the contact-us button
        // hidden.
        long getPrivacyArticleID = 360019268753L;
        ViewArticleActivity.builder(
                getPrivacyArticleID)
                .withContactUsButtonVisible(false)
                .show(AboutActivity.this);

    }

    @Override
    public void startZenDescScreen(Long... sectionId) {
        // This configuration is applied to articles opened from the section list, so they also
        // hide the contact-us button.
        Configuration configuration = ViewArticleActivity.builder()
                .withContactUsButtonVisible(false)
                .config();
        HelpCenterActivity.builder()
                .withContactUsButtonVisible(false)
                .withArticlesForSectionIds(new ArrayList<Long>(Arrays.asList(sectionId)))
                .show(this, configuration);
    }

    /**
     * Parses the fixed day-month-year string with an English locale and reformats it as a space,
     * full month name, day, comma and year, naming the month in the app language's locale. If
     * parsing throws, the exception is logged and null is returned.
     */
    public String parseDateToddMMyyyy() {
        UserAppSettings.AppLanguage appLanguage = M2WUserSettingsWrapper.getAppLanguage(this);
        String time ="16022026";
        SimpleDateFormat inputFormat = new SimpleDateFormat("ddMMyyyy", Locale.ENGLISH);
        SimpleDateFormat outputFormat = new SimpleDateFormat(" MMMM dd, yyyy", new Locale(appLanguage.getLocale()));

        Date date ;
        String formattedDate = null;

        try {
            date = inputFormat.parse(time);
            formattedDate = outputFormat.format(date);

        } catch (ParseException e) {
            Log.d(TAG, "parseDateToddMMyyyy");
            e.printStackTrace();
        }

        return formattedDate;
    }

}
