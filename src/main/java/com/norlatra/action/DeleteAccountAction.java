/*
 * Handles an account deletion intent. It looks up the account by member id, logs it out, removes
 * its media file records by email, and broadcasts "ACCOUNT_DELETED" with a flag saying whether
 * another account remains. Shortcuts are removed only when accountLogout reports no next account.
 * An unknown member id does nothing at all, including no broadcast.
 */
package com.norlatra.action;

import android.content.Intent;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Wrappers.DBWrappers.MediaFileDBWrapper;
import com.norlatra.utils.ShortcutsUtils;

public class DeleteAccountAction implements IAction {

    private void deleteAccount(long memberId) {

        AccountEngine accountEngine = new AccountEngine();
        Account account = accountEngine.getAccountByMemberId(memberId);

        if(account != null) {
            long removedAccountId = account.getMemberId();
            boolean isNextAccountExist = accountEngine.accountLogout(account, accountEngine.getCurrentAccount(), true, true);
            // The value returned by accountLogout drives two things: shortcut removal here and the
            // HAVE_ANY_ACCOUNT extra in the broadcast.
            if(!isNextAccountExist) {
                ShortcutsUtils.removeShorcuts();
            }

            new MediaFileDBWrapper().removeByAccount(account.getAccountEmail());

            Intent intent = new Intent();
            intent.setAction("ACCOUNT_DELETED");
            intent.putExtra("HAVE_ANY_ACCOUNT", isNextAccountExist);
            Mail2WorldApplication.getAppContext().sendBroadcast(intent);
        }
    }

    @Override
    public void use(Intent intent) {
        // A missing extra defaults to 0. That id is still looked up, and if no account matches,
        // deleteAccount does nothing.
        long memberId = intent.getLongExtra("ID_FOR_DELETION", 0);
        deleteAccount(memberId);
    }
}
