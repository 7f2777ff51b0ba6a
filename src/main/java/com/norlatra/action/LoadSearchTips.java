package com.norlatra.action;

import android.content.Intent;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.AppDataEngine.SearchTipsEngine;

/**
 * Loads the recent searches that match "SEARCH_STRING" for every enabled account and keeps them
 * as search tips.
 */
public class LoadSearchTips implements IAction {

    @Override
    public void use(Intent intent) {
        String query = intent.getStringExtra("SEARCH_STRING");
        new SearchTipsEngine(Mail2WorldApplication.getAppContext())
                .loadTipsFromServer(new AccountEngine().getAllEnabledAccounts(), query == null ? "" : query);
    }
}
