package com.norlatra.action;

import android.content.Intent;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.AppDataEngine.MessageEngine;

/**
 * Blocks the senders "EMAILS" on the server for the account of "args_value" (the member id),
 * without a screen to report to.
 */
public class BlockMultiplySender implements IAction {

    @Override
    public void use(Intent intent) {
        long memberId = intent.getLongExtra("args_value", -1);
        String[] emails = intent.getStringArrayExtra("EMAILS");
        Account account = new AccountEngine().getAccountByMemberId(memberId);
        if (account != null && emails != null) {
            new MessageEngine(Mail2WorldApplication.getAppContext())
                    .blockMultipleSender(Mail2WorldApplication.getAppContext(), account, emails);
        }
    }
}
