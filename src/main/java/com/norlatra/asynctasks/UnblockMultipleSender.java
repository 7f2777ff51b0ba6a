/*
 * Runs a sender unblock off the main thread. doInBackground resolves the account from the member
 * id and passes it, with the address array, to MessageEngine.unblockMultipleSender. The boolean
 * then reaches onPostExecute on the main thread.
 */
package com.norlatra.asynctasks;

import android.os.AsyncTask;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.AppDataEngine.MessageEngine;
import com.norlatra.callback.IUnblockMultipleSenderCallback;

/**
 * Unblocks the given senders on the server for the account of memberId (every enabled account in all-accounts mode), and reports the result to the bound callback.
 */
public class UnblockMultipleSender extends AsyncTask<Void, Void, Boolean> {

    private final long mMemberId;
    private final String[] mEmails;
    /**
     * Mutable so a screen that is leaving can unbind; with no callback bound, the result is
     * dropped.
     */
    private IUnblockMultipleSenderCallback mCallback;

    public UnblockMultipleSender(long memberId, String[] emails) {
        mMemberId = memberId;
        mEmails = emails;
    }

    public void bind(IUnblockMultipleSenderCallback callback) {
        mCallback = callback;
    }

    public void unbind() {
        mCallback = null;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        Account account = new AccountEngine().getAccountByMemberId(mMemberId);
        // An unknown member id gives false without calling the engine, so the callback still hears
        // of the failure.
        if (account == null) {
            return false;
        }
        return new MessageEngine(Mail2WorldApplication.getAppContext())
                .unblockMultipleSender(Mail2WorldApplication.getAppContext(), account, mEmails);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (mCallback != null) {
            mCallback.unblockedSenders(result);
        }
    }
}
