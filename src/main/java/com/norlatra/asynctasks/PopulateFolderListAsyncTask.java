/*
 * Loads the folder rows in the background. The account is resolved from the member id and passed
 * to MailboxEngine.getUnsortedMailboxFolderList, and the returned SideMenuItem list goes to the
 * bound callback. The progress wheel is shown in onPreExecute and hidden in onPostExecute.
 */
package com.norlatra.asynctasks;

import android.os.AsyncTask;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.AppDataEngine.MailboxEngine;
import com.norlatra.Model.DisplayModel.SideMenuItem;
import com.norlatra.callback.IPopulateFolderListCallback;

import java.util.List;

/**
 * Reads the folder tree of one account (without Outbox) from the database for the folder screens.
 */
public class PopulateFolderListAsyncTask extends AsyncTask<Void, Void, List<SideMenuItem>> {

    private final long mMemberId;
    private IPopulateFolderListCallback mCallback;

    public PopulateFolderListAsyncTask(long memberId) {
        mMemberId = memberId;
    }

    public void bind(IPopulateFolderListCallback callback) {
        mCallback = callback;
    }

    public void unbind() {
        mCallback = null;
    }

    @Override
    protected void onPreExecute() {
        // Runs on the main thread before the load, so only a callback bound before execute sees
        // the wheel.
        if (mCallback != null) {
            mCallback.showProgressWheel();
        }
    }

    @Override
    protected List<SideMenuItem> doInBackground(Void... params) {
        MailboxEngine mailboxEngine = new MailboxEngine(Mail2WorldApplication.getAppContext());
        return mailboxEngine.getUnsortedMailboxFolderList(Mail2WorldApplication.getAppContext(), new AccountEngine().getAccountByMemberId(mMemberId));
    }

    @Override
    protected void onPostExecute(List<SideMenuItem> list) {
        if (mCallback != null) {
            // The wheel is hidden before the rows arrive, and the list is forwarded as the engine
            // returned it.
            mCallback.hideProgressWheel();
            mCallback.updateList(list);
        }
    }
}
