package com.norlatra.action;

import android.content.Intent;

import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;

import java.util.List;

public class UpdateAccountAliases implements IAction {

    @Override
    public void use(Intent intent) {
        long recipientId = intent.getLongExtra("args_value", -1);
        // -1 is the default for a missing extra.
        if (recipientId != -1) {
            Account mAccount = new AccountEngine().getAccountByMemberId(recipientId);
            if (mAccount != null) {
                List<Account> accounts = new AccountEngine().getAllEnabledAccounts();
                // Aliases are fetched only when exactly one enabled account exists.
                if (accounts != null && accounts.size() == 1) {
                    new AccountEngine().getUserAliasesFromServer(mAccount);
                }
            }
        }
    }
}
