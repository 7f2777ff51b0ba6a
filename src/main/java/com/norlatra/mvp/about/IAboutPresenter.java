/*
 * Supplies the about list's setting rows and handles a tap by the row's item type.
 */
package com.norlatra.mvp.about;

import com.norlatra.Model.DisplayModel.Settings.SettingsItem;

import java.util.ArrayList;

public interface IAboutPresenter {

    ArrayList<SettingsItem> getListOfSettings();

    void handleOnClick(int itemType);

    boolean isClickProcess();
}
