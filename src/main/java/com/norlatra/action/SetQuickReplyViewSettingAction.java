package com.norlatra.action;

import android.content.Intent;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.ToolsAndConstants.AppSettings;

/**
 * Stores whether the quick reply pop-up is shown ("args_value", a boolean) in the app settings.
 */
public class SetQuickReplyViewSettingAction implements IAction {

    @Override
    public void use(Intent intent) {
        if (intent.hasExtra("args_value")) {
            new AppSettings(Mail2WorldApplication.getAppContext())
                    .setIsShowPopUpQuickReply(intent.getBooleanExtra("args_value", true));
        }
    }
}
