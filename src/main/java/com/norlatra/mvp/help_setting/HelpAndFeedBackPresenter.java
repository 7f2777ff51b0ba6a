/*
 * Builds the list of help menu items and routes taps on them to the view. Most keys call a view
 * method directly, but the how-to key starts an asynchronous help-center section fetch with this
 * presenter as its own callback. mIsClickProcess acts as a gate shared by handleOnClick and both
 * callbacks: it is cleared when the fetch starts and set again in onSuccess or onError. On success
 * the returned section ids, minus those that have their own menu items, are passed to the view as
 * one array.
 */
package com.norlatra.mvp.help_setting;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.DisplayModel.Settings.SettingsItem;
import com.norlatra.Model.DisplayModel.Settings.modelNew.SettingsViewModel;
import com.norlatra.R;
import com.zendesk.service.ErrorResponse;
import com.zendesk.service.ZendeskCallback;

import java.util.ArrayList;
import java.util.List;

import zendesk.support.Section;
import zendesk.support.Support;

public class HelpAndFeedBackPresenter extends ZendeskCallback<List<Section>> implements IHelpAndFeedBackPresenter{
    private final IHelpAndFeedBackView mView;
    /**
     * True when taps are accepted; false only while a section fetch is pending.
     */
    private boolean mIsClickProcess = true;

    public HelpAndFeedBackPresenter(IHelpAndFeedBackView view) {
        mView = view;
    }

    /**
     * The title comes from a string resource resolved through the application context; the other
     * SettingsItem fields are fixed values.
     */
    private SettingsItem createSettingItem(int key, int state, int titleId) {
        return new SettingsItem(key, state, Mail2WorldApplication.getAppContext().getString(titleId), "", false);
    }

    public ArrayList<SettingsItem> getListOfSettings() {
        ArrayList<SettingsItem> result = new ArrayList<>();

        result.add(createSettingItem(SettingsViewModel.Help.ZENDESK_CONTACT_SUPPORT, 1, R.string.zendesk_contact_support));
        result.add(createSettingItem(SettingsViewModel.Help.ZENDESK_HOW_TO, 1, R.string.zendesk_how_to));
        result.add(createSettingItem(SettingsViewModel.Help.ZENDESK_FAQ, 1, R.string.zendesk_FAQs));
        result.add(createSettingItem(SettingsViewModel.Help.ZENDESK_TROUBLESHOOTING, 1, R.string.zendesk_troubleshooting));

        // The live chat item is added only when the build resource string equals "com.carrier"
        // exactly; otherwise the list has the four fixed items.
        if (Mail2WorldApplication.getAppContext().getString(R.string.m2w_build).equals("com.carrier")) {
            result.add(createSettingItem(SettingsViewModel.Help.ZENDESK_LIVE_CHAT, 1, R.string.zendesk_live_chat));
        }

        // Checked independently of the previous flag, so a build can show both extra items, one or
        // none.
        if (Mail2WorldApplication.getAppContext().getString(R.string.telmex_build).equals("com.carrier")) {
            result.add(createSettingItem(SettingsViewModel.Help.PHONE_SUPPORT, 1, R.string.telmex_support));
        }

        return result;
    }

    public void handleOnClick(int key) {
        // While a fetch is pending every key is ignored, not only the how-to key; keys matching no
        // branch do nothing.
        if(mIsClickProcess) {

            if (key == SettingsViewModel.Help.ZENDESK_HOW_TO) {
                // Cleared before the request so that repeated taps cannot start a second fetch.
                mIsClickProcess = false;
                ZendeskCallback<List<Section>> callback = this;

                // The result arrives in onSuccess or onError of this object.
                Support.INSTANCE.provider().helpCenterProvider().getSections(203974527L, callback);
            } else if (key == SettingsViewModel.Help.ZENDESK_FAQ) {
                mView.startZenDescScreen(206168467L);
            } else if (key == SettingsViewModel.Help.ZENDESK_TIPS_AND_TRICKS) {
                mView.startZenDescScreen(206175447L);
            } else if (key == SettingsViewModel.Help.ZENDESK_TROUBLESHOOTING) {
                mView.startZenDescScreen(206175367L);
            } else if (key == SettingsViewModel.Help.ZENDESK_CONTACT_SUPPORT) {
                mView.startContactUsScreen();
            }else if (key == SettingsViewModel.Help.ZENDESK_LIVE_CHAT) {
                mView.startChatScreen();
            }
            else if (key == SettingsViewModel.Help.PHONE_SUPPORT) {
                mView.startSupportCall();
            }
        }
    }

    @Override
    public boolean isClickProcess(){
        return mIsClickProcess;
    }

    @Override
    public void onSuccess(List<Section> result) {
        List sectionIds = new ArrayList();

        for (Section section: result) {
            final Long id = section.getId();

            sectionIds.add(id);
        }

        // sections that are opened by their own menu items
        sectionIds.remove(206168467L);
        // sectionIds is a raw List, so the long argument is boxed to Long and remove(Object) runs. Only the
        // first equal id is removed; no index is removed.
        sectionIds.remove(206175447L);
        sectionIds.remove(206175367L);

        // Copied into a Long[] because startZenDescScreen takes Long varargs.
        Long[] sectionIdArray = new Long[sectionIds.size()];
        for (int i = 0; i < sectionIds.size(); i++) {
            sectionIdArray[i] = (Long) sectionIds.get(i);
        }

        mView.startZenDescScreen(sectionIdArray);
        // The gate reopens only after the view has been told to open the screen.
        mIsClickProcess = true;
    }

    @Override
    public void onError(ErrorResponse errorResponse) {
        // Nothing is shown on failure; reopening the gate lets the user tap again to retry.
        mIsClickProcess = true;
    }
}
