/*
 * Fetches aliases from the server for the account named by the "args_value" extra. This happens
 * only when exactly one enabled account exists. A missing extra (-1), an unknown member id or any
 * other count of enabled accounts leads to no request.
 */
package com.norlatra.action;

import android.content.Intent;

import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;

import java.util.List;

public class UpdateAccountAliases implements IAction {

    @Override
    public void use(Intent intent) {
        long memberId = intent.getLongExtra("args_value", -1);
        if (memberId != -1) {
            Account account = new AccountEngine().getAccountByMemberId(memberId);
            if (account != null) {
                List<Account> accounts = new AccountEngine().getAllEnabledAccounts();
                // With zero or two or more enabled accounts, no alias request is made for this
                // account.
                if (accounts != null && accounts.size() == 1) {
                    new AccountEngine().getUserAliasesFromServer(account);
                }
            }
        }
    }
}
