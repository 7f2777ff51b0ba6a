/*
 * Fetches a draft's full content from the server in the background. onPreExecute reports the start
 * to the callback. doInBackground resolves the account by member id and has a new MessageEngine
 * fetch the message by folder id and message id. onPostExecute then hands that engine and the
 * account to endLoadingDraft. mAccount is written in doInBackground and read in onPostExecute,
 * which AsyncTask runs afterwards on the main thread.
 */
package com.norlatra.asynctasks;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.AppDataEngine.MessageEngine;
import com.norlatra.Model.Message;

public class LoadDraftAsyncTask extends BaseComposerAsyncTask {

    private final Message mMessage;
    private Account mAccount;

    public LoadDraftAsyncTask(Message message){
        this.mMessage = message;
    }

    @Override
    public Object doInBackground(Object[] params) {
        return doInBackground((Void[]) params);
    }

    public Object doInBackground(Void... params) {
        AccountEngine accountEngine = new AccountEngine();
        // This stores the account in a field, not a local variable, because onPostExecute passes
        // it to endLoadingDraft.
        mAccount = accountEngine.getAccountByMemberId(mMessage.getMemberId());
        MessageEngine mRestoredDraftEngine = new MessageEngine(Mail2WorldApplication.getAppContext());
        mRestoredDraftEngine.getMessageFromServer(Mail2WorldApplication.getAppContext(), mAccount, mMessage.getMsgFolderId(), mMessage.getMessageId());
        // Returns the engine that performed the fetch rather than a message, and onPostExecute
        // casts it back to MessageEngine.
        return  mRestoredDraftEngine;
    }

    @Override
    public void onPostExecute(Object messageDraftEngine) {
        super.onPostExecute(messageDraftEngine);
        if(null != mCallBack) {
            mCallBack.endLoadingDraft((MessageEngine) messageDraftEngine, mAccount);
        }
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        if(null != mCallBack) {
            mCallBack.startLoadingDraft();
        }
    }
}
