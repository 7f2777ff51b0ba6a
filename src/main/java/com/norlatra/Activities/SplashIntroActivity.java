/*
 * Intro carousel of five image pages shown before login, built on AppIntro2. attachBaseContext
 * applies the saved app language, and onCreate applies the saved light, dark or system theme
 * before the superclass builds the screen. The done and skip buttons both lead to the login
 * screen. That screen is started in a fresh task with the old task cleared, after which this
 * process is killed. Layout direction is forced left-to-right on create and on every resume.
 */
package com.norlatra.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Process;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.github.paolorotolo.appintro.AppIntro2;
import com.norlatra.Activities.Settings.AddM2WAccountActivity;
import com.norlatra.Fragments.IntroPageFragment;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.UserAppSettings;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;
import com.norlatra.Wrappers.LanguageWrapper;

import java.util.Locale;

public class SplashIntroActivity extends AppIntro2 {


    /**
     * Set in onCreate from the theme setting; it stays false when no branch there matches.
     */
    public boolean isDarkMode = false;

    static {
        // Runs once when the class loads, before any instance inflates vector drawables from
        // resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    private void startLoginActivity() {
        Intent loginIntent = new Intent();
        loginIntent.putExtra("EXTRA_KEY_SHOW_TOOLBAR", false);
        startActivityAndClearTask(AddM2WAccountActivity.class, loginIntent);
    }

    @Override
    public void attachBaseContext(Context base) {
        UserAppSettings.AppLanguage appLanguage = M2WUserSettingsWrapper.getAppLanguage(Mail2WorldApplication.getAppContext());
        // Uses the language alone when no country is stored, otherwise language plus country; the
        // superclass attaches the wrapped context.
        Locale locale = appLanguage.getCountry() == null ? new Locale(appLanguage.getLocale()) : new Locale(appLanguage.getLocale(), appLanguage.getCountry());
        super.attachBaseContext(LanguageWrapper.wrap(base, locale));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash_intro;
    }

    public void startActivityAndClearTask(Class<?> clazz, Intent intent) {
        // With a null class the intent keeps whatever target it already has.
        if (clazz != null) {
            intent.setClass(this, clazz);
        }
        // Replaces any flags already on the intent; NEW_TASK together with CLEAR_TASK removes the
        // existing task, so back cannot return to this intro.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
        // The current process is ended right after the new activity is requested.
        Process.killProcess(Process.myPid());
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so it applies when the superclass creates the
        // views.
        UserAppSettings.Theme theme = M2WUserSettingsWrapper.getTheme(Mail2WorldApplication.getAppContext());
        if (theme == UserAppSettings.Theme.LIGHT) {
            isDarkMode = false;
            setTheme(R.style.LightActivity);
        } else
            if (theme == UserAppSettings.Theme.DARK) {
                isDarkMode = true;
                setTheme(R.style.DarkActivity);
            } else
                if (theme == UserAppSettings.Theme.SYSTEM) {
                    // The system theme follows the night-mode bits of the current configuration;
                    // undefined counts as light.
                    switch (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) {
                        case Configuration.UI_MODE_NIGHT_NO:
                        case Configuration.UI_MODE_NIGHT_UNDEFINED:
                            isDarkMode = false;
                            setTheme(R.style.LightActivity);
                            break;
                        case Configuration.UI_MODE_NIGHT_YES:
                            isDarkMode = true;
                            setTheme(R.style.DarkActivity);
                            break;
                    }
                }
        super.onCreate(savedInstanceState);
        if (isDarkMode) {
            // The flag lets the window draw the status bar background, which setStatusBarColor
            // needs in order to take effect.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.activity_splash_bkg_color_dark));
        }

        // Active dots use one colour in both themes; only the passive colour changes with dark
        // mode.
        setIndicatorColor(
                ContextCompat.getColor(this, R.color.intro_indicator_active),
                ContextCompat.getColor(this, isDarkMode ? R.color.intro_indicator_passive_dark : R.color.intro_indicator_passive));

        Drawable page1ImageDrawable;
        Drawable page2ImageDrawable;
        Drawable page3ImageDrawable;
        Drawable page4ImageDrawable;
        Drawable page5ImageDrawable;
        // Each page image has a dark variant, picked in the same branch as the other four.
        if (isDarkMode) {
            page1ImageDrawable = ContextCompat.getDrawable(this, R.drawable.tips_page1_dark);
            page2ImageDrawable = ContextCompat.getDrawable(this, R.drawable.tips_page2_dark);
            page3ImageDrawable = ContextCompat.getDrawable(this, R.drawable.tips_page3_dark);
            page4ImageDrawable = ContextCompat.getDrawable(this, R.drawable.tips_page4_dark);
            page5ImageDrawable = ContextCompat.getDrawable(this, R.drawable.tips_page5_dark);
        } else {
            page1ImageDrawable = ContextCompat.getDrawable(this, R.drawable.tips_page1);
            page2ImageDrawable = ContextCompat.getDrawable(this, R.drawable.tips_page2);
            page3ImageDrawable = ContextCompat.getDrawable(this, R.drawable.tips_page3);
            page4ImageDrawable = ContextCompat.getDrawable(this, R.drawable.tips_page4);
            page5ImageDrawable = ContextCompat.getDrawable(this, R.drawable.tips_page5);
        }

        IntroPageFragment page1 = new IntroPageFragment();
        page1.setImage(page1ImageDrawable);
        page1.setTitle(getString(R.string.intro_fragment_page_1_title));
        page1.setSubtitle(getString(R.string.intro_fragment_page_1_subtitle));

        IntroPageFragment page2 = new IntroPageFragment();
        page2.setImage(page2ImageDrawable);
        page2.setTitle(getString(R.string.intro_fragment_page_2_title));
        page2.setSubtitle(getString(R.string.intro_fragment_page_2_subtitle));

        IntroPageFragment page3 = new IntroPageFragment();
        page3.setImage(page3ImageDrawable);
        page3.setTitle(getString(R.string.intro_fragment_page_3_title));
        page3.setSubtitle(getString(R.string.intro_fragment_page_3_subtitle));

        IntroPageFragment page4 = new IntroPageFragment();
        page4.setImage(page4ImageDrawable);
        page4.setTitle(getString(R.string.intro_fragment_page_4_title));
        page4.setSubtitle(getString(R.string.intro_fragment_page_4_subtitle));

        IntroPageFragment page5 = new IntroPageFragment();
        page5.setImage(page5ImageDrawable);
        page5.setTitle(getString(R.string.intro_fragment_page_5_title));
        page5.setSubtitle(getString(R.string.intro_fragment_page_5_subtitle));

        // Slides appear in the order added, page 1 first.
        addSlide(page1);
        addSlide(page2);
        addSlide(page3);
        addSlide(page4);
        addSlide(page5);


        // Forced left-to-right regardless of the language's direction; onResume sets it again.
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
    }

    @Override
    public void onDonePressed(Fragment currentFragment) {
        super.onDonePressed(currentFragment);
        // Done and skip both end in startLoginActivity after the superclass handling.
        startLoginActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set again on each resume so the direction stays left-to-right after the activity comes
        // back.
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
    }

    @Override
    public void onSkipPressed(Fragment currentFragment) {
        super.onSkipPressed(currentFragment);
        startLoginActivity();
    }
}
