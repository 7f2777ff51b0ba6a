/*
 * For every enabled account, runs SaveNonSendDraftMessages synchronously on the calling thread,
 * one account after another. The intent argument is not read, and a null account list does
 * nothing.
 */
package com.norlatra.action;

import android.content.Intent;

import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.runnable.main_activity.SaveNonSendDraftMessages;

import java.util.ArrayList;

public class SaveNonSendDraftAction implements IAction {

    @Override
    public void use(Intent intent) {

        AccountEngine accountEngine = new AccountEngine();
        ArrayList<Account> accounts = accountEngine.getAllEnabledAccounts();
        if(accounts != null){
            for (Account account: accounts) {
                SaveNonSendDraftMessages runnableSaveNonSendDraftMessages = new SaveNonSendDraftMessages(account, account.getMemberId());
                // run() is invoked directly rather than on a new thread, so each account's drafts
                // are handled before the next account starts.
                runnableSaveNonSendDraftMessages.run();
            }
        }
    }
}
