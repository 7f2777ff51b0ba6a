/*
 * Creates a folder without blocking the UI thread. onPreExecute shows progress, doInBackground
 * looks up the account by member id and asks MailboxEngine to create the folder, and onPostExecute
 * reports the Boolean result. The callback is optional, and each step checks it for null, so the
 * task runs the same with or without a bound screen.
 */
package com.norlatra.asynctasks;

import android.os.AsyncTask;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.AppDataEngine.MailboxEngine;
import com.norlatra.callback.add_folder_activity.IUpdateFolderCallback;

/**
 * Creates a folder under a parent ("" is the top level) for one account; the sync sends it to the
 * server.
 */
public class AddFolderAsyncTask extends AsyncTask<Void, Void, Boolean> {

    private final String mFolderName;
    private final String mParentFolderId;
    private final long mMemberId;
    /**
     * Not final, so that unbind can clear it; a task that finishes after unbind reports to no one.
     */
    private IUpdateFolderCallback mCallback;

    public AddFolderAsyncTask(String folderName, String parentFolderId, long memberId) {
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

    @Override
    protected void onPreExecute() {
        // bind must come before execute for progress to be shown, because this step runs when the
        // task starts.
        if (mCallback != null) {
            mCallback.showProgress();
        }
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        Account account = new AccountEngine().getAccountByMemberId(mMemberId);
        // An unknown member id reports false without calling MailboxEngine.
        if (account == null) {
            return false;
        }
        MailboxEngine mailboxEngine = new MailboxEngine(Mail2WorldApplication.getAppContext());
        return mailboxEngine.createFolderOnServer(Mail2WorldApplication.getAppContext(), mParentFolderId, mFolderName, account);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (mCallback != null) {
            mCallback.folderCreated(result);
        }
    }
}
