/*
 * Saves a folder edit in the background. showProgress fires on the main thread before the work,
 * and the account is resolved by member id. renameFolderOnServer then gets the folder id, the new
 * parent id, the new name and the account. The outcome goes to folderCreated, the callback method
 * that creating and saving a folder share.
 */
package com.norlatra.asynctasks;

import android.os.AsyncTask;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.AppDataEngine.MailboxEngine;
import com.norlatra.callback.add_folder_activity.IUpdateFolderCallback;

/**
 * Saves a folder's name and parent for one account; the sync sends the change to the server.
 */
public class EditFolderAsyncTask extends AsyncTask<Void, Void, Boolean> {

    private final String mFolderId;
    private final String mFolderName;
    private final String mParentFolderId;
    private final long mMemberId;
    private IUpdateFolderCallback mCallback;

    public EditFolderAsyncTask(String folderId, String folderName, String parentFolderId, long memberId) {
        mFolderId = folderId;
        mFolderName = folderName;
        mParentFolderId = parentFolderId;
        mMemberId = memberId;
    }

    public void bind(IUpdateFolderCallback callback) {
        mCallback = callback;
    }

    public void unbind() {
        mCallback = null;
    }

    /**
     * Runs before doInBackground, so bind must come before execute for the progress to show.
     */
    @Override
    protected void onPreExecute() {
        if (mCallback != null) {
            mCallback.showProgress();
        }
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        Account account = new AccountEngine().getAccountByMemberId(mMemberId);
        if (account == null) {
            return false;
        }
        MailboxEngine mailboxEngine = new MailboxEngine(Mail2WorldApplication.getAppContext());
        return mailboxEngine.renameFolderOnServer(Mail2WorldApplication.getAppContext(), mFolderId, mParentFolderId, mFolderName, account);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // Nothing here hides the progress, so the callback has to end it inside folderCreated.
        if (mCallback != null) {
            mCallback.folderCreated(result);
        }
    }
}
