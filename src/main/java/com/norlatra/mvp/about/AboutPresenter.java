/*
 * Presenter for the About settings screen. It builds the screen's rows and routes row clicks to
 * the view. As a Zendesk callback, it also receives the help-center sections and opens the help
 * screen with their ids. The FAQ and user-guide rows are listed only when either of two build-name
 * string resources equals "com.claro". mIsClickProcess gates click handling, and both Zendesk
 * callbacks set it back to true.
 */
package com.norlatra.mvp.about;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.DisplayModel.Settings.SettingsItem;
import com.norlatra.Model.DisplayModel.Settings.modelNew.SettingsViewModel;
import com.norlatra.R;
import com.zendesk.service.ErrorResponse;
import com.zendesk.service.ZendeskCallback;

import java.util.ArrayList;
import java.util.List;

import zendesk.support.Section;

public class AboutPresenter extends ZendeskCallback<List<Section>> implements IAboutPresenter{

    private final IAboutView mView;

    private boolean mIsClickProcess = true;
    public AboutPresenter(IAboutView aView) {
        mView = aView;
    }

    /**
     * Each row gets its title from the string resource, an empty summary and a final flag of
     * false.
     */
    private SettingsItem createSettingItem(final int rype, final int typeKey, final int stringName) {
        return new SettingsItem(rype, typeKey, Mail2WorldApplication.getAppContext().getString(stringName), "", false);
    }

    @Override
    public ArrayList<SettingsItem> getListOfSettings() {
        ArrayList<SettingsItem> settings = new ArrayList<>();

        settings.add(createSettingItem(SettingsViewModel.About.HELP_SETTINGS, 1, R.string.zendesk_title));
        if ("com.claro".equals(Mail2WorldApplication.getAppContext().getString(R.string.buckeye_build)) || "com.claro".equals(Mail2WorldApplication.getAppContext().getString(R.string.maxxsouth_build))) {
            settings.add(createSettingItem(SettingsViewModel.About.FAQ_SETTINGS, 1, R.string.faq));
            settings.add(createSettingItem(SettingsViewModel.About.USER_GUIDE_SETTINGS, 1, R.string.user_guide));
        }
        settings.add(createSettingItem(SettingsViewModel.About.ZENDESK_PRIVACY_POLICY, 1, R.string.zendesk_privacy_policy));
        settings.add(createSettingItem(SettingsViewModel.About.RATE_SETTING, 1, R.string.rate_the_app_about));

        return settings;
    }

    @Override
    public void handleOnClick(int position) {
        // position is compared with the same About constants used as row types above, so it opens
        // a screen only when it equals one of them; any other value is ignored.
        if(mIsClickProcess) {
            if (position == SettingsViewModel.About.HELP_SETTINGS) {
                mView.startHelpScreen();
            } else if (position == SettingsViewModel.About.FAQ_SETTINGS) {
                mView.startFaqScreen();
            } else if (position == SettingsViewModel.About.USER_GUIDE_SETTINGS) {
                mView.startUserGuideScreen();
            } else if (position == SettingsViewModel.About.ZENDESK_PRIVACY_POLICY) {
                mView.startPrivacyPolicyScreen();
            } else if (position == SettingsViewModel.About.RATE_SETTING) {
                mView.startRateScreen();
            }
        }
    }

    @Override
    public boolean isClickProcess() {
        return mIsClickProcess;
    }

    @Override
    public void onSuccess(List<Section> sections) {
        // Gathers every section id in arrival order before three fixed ids are dropped below.
        ArrayList<Long> sectionsId = new ArrayList<>();
        for (Section section : sections) {
            sectionsId.add(section.getId());
        }
        // sections excluded from the help screen
        sectionsId.remove(Long.valueOf(206168467L));
        // Long.valueOf makes this call List.remove(Object), which removes the matching id; an
        // unboxed long would not compile, since remove takes an int index. An id that is absent is
        // simply skipped.
        sectionsId.remove(Long.valueOf(206175447L));
        sectionsId.remove(Long.valueOf(206175367L));
        // Copied into an array that keeps the order of the filtered list, as startZenDescScreen
        // takes Long[].
        Long[] ids = new Long[sectionsId.size()];
        for(int i = 0; i < sectionsId.size(); i++) {
            ids[i] = sectionsId.get(i);
        }
        mView.startZenDescScreen(ids);
        mIsClickProcess = true;
    }

    @Override
    public void onError(ErrorResponse error) {
        // On error the help screen is not opened; only the click gate is reset.
        mIsClickProcess = true;
    }
}
