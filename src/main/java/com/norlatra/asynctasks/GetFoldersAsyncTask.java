/*
 * Loads an account's mailbox folder list from the server in the background and resolves its inbox
 * folder. If the list was loaded, the account's first-time flag is cleared. If the inbox is then
 * found, its folder first-time flag is cleared too and the folder is returned. The folder, or null
 * when the list or inbox is missing, is passed with the account to the bound callback's
 * updateFolders.
 */
package com.norlatra.asynctasks;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.AppDataEngine.MailboxEngine;
import com.norlatra.Model.Folder;

public class GetFoldersAsyncTask extends BaseMainActivityAsyncTask {

    private final Account mAccount;

    @Override
    public Object doInBackground(Object[] params) {
        return doInBackground((Void[]) params);
    }

    @Override
    public void onPostExecute(Object result) {
        // Casts the untyped result to Folder and forwards it to the typed overload, which holds
        // the callback logic.
        onPostExecute((Folder) result);
    }

    public Folder doInBackground(Void... params) {

        MailboxEngine mailboxEngine = new MailboxEngine(Mail2WorldApplication.getAppContext());
        mailboxEngine.getMailboxFolderListFromServer(Mail2WorldApplication.getAppContext(), mAccount);
        // A null folder list leaves both first-time flags set and yields null. A loaded list with
        // no inbox clears only the account flag.
        if (mailboxEngine.getMailboxFoldersList() != null) {
            AccountEngine accountEngine = new AccountEngine();
            accountEngine.setIsFirstTime(mAccount.getMemberId(), false);

            long memberId = mAccount.getMemberId();
            Folder folder = mailboxEngine.getInboxFolderByMemberId(Mail2WorldApplication.getAppContext(), memberId);
            if(folder != null) {
                mailboxEngine.setIsFirstTimeInFolder(folder.getFolderId(), false);
                return folder;
            }
        }

        return null;
    }


    public void onPostExecute(Folder folder) {
        super.onPostExecute(folder);
        // The callback also receives null results, so updateFolders must handle a missing folder.
        if (mMainActivityCallback != null) {
            mMainActivityCallback.updateFolders(folder, mAccount);
        }
    }

    public GetFoldersAsyncTask(Account account) {
        this.mAccount = account;
    }

}
