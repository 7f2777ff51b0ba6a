/*
 * Same three methods as the about presenter, serving the help and feedback settings list.
 */
package com.norlatra.mvp.help_setting;

import com.norlatra.Model.DisplayModel.Settings.SettingsItem;

import java.util.ArrayList;

public interface IHelpAndFeedBackPresenter {

    ArrayList<SettingsItem> getListOfSettings();

    void handleOnClick(int itemType);

    boolean isClickProcess();
}
