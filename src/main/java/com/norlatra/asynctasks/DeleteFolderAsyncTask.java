/*
 * Deletes one folder in the background. The account is looked up by member id, and the folder's
 * parent id is read from MailboxEngine's stored folder. Both ids then go to deleteFolderOnServer
 * with the account. The boolean outcome reaches folderDeleted on the main thread if a callback is
 * still bound.
 */
package com.norlatra.asynctasks;

import android.os.AsyncTask;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.AppDataEngine.MailboxEngine;
import com.norlatra.Model.Folder;
import com.norlatra.callback.add_folder_activity.IDeleteFolderCallback;

/**
 * Deletes a folder of one account; the sync sends the deletion to the server.
 */
public class DeleteFolderAsyncTask extends AsyncTask<Void, Void, Boolean> {

    private final String mFolderId;
    private final String mFolderName;
    private final long mMemberId;
    private IDeleteFolderCallback mCallback;

    public DeleteFolderAsyncTask(String folderId, String folderName, long memberId) {
        mFolderId = folderId;
        mFolderName = folderName;
        mMemberId = memberId;
    }

    public void bind(IDeleteFolderCallback callback) {
        mCallback = callback;
    }

    public void unbind() {
        mCallback = null;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        Account account = new AccountEngine().getAccountByMemberId(mMemberId);
        // With no account, the task returns false before it looks up the folder.
        if (account == null) {
            return false;
        }
        MailboxEngine mailboxEngine = new MailboxEngine(Mail2WorldApplication.getAppContext());
        Folder folder = mailboxEngine.getFolderById(mFolderId);
        // A folder missing from local storage still gets a delete request, with an empty parent id
        // instead of a null one.
        String parentId = folder != null ? folder.getParentID() : "";
        return mailboxEngine.deleteFolderOnServer(Mail2WorldApplication.getAppContext(), mFolderId, parentId, account);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (mCallback != null) {
            mCallback.folderDeleted(result);
        }
    }
}
