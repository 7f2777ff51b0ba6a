/*
 * Looks up a cached draft by id. When the current message has a non-empty id, it deletes that
 * draft from the database for the draft's account. The task returns true whenever the draft is
 * found in the cache, even if nothing was deleted, and false otherwise. Only a false result makes
 * onPostExecute call the callback's removeOldDraft.
 */
package com.norlatra.asynctasks;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.AppDataEngine.MessageEngine;
import com.norlatra.Model.Message;

public class RemoveOldDraftAsyncTask extends BaseComposerAsyncTask {

    private final String mStrDraftMessageId;
    private final Message mCurrentMessage;

    public RemoveOldDraftAsyncTask(String strDraftMessageId, Message currentMessage){
        mStrDraftMessageId = strDraftMessageId;
        mCurrentMessage = currentMessage;
    }

    @Override
    public Object doInBackground(Object[] params) {
        return doInBackground((Void[]) params);
    }

    @Override
    public void onPostExecute(Object result) {
        // Casts the untyped result to Boolean and forwards it. doInBackground only returns true or
        // false, so unboxing later cannot meet null.
        onPostExecute((Boolean) result);
    }

    public Boolean doInBackground(Void... params) {
        MessageEngine messageEngine = new MessageEngine(Mail2WorldApplication.getAppContext());
        AccountEngine accountEngine = new AccountEngine();
        Message draftMessage = messageEngine.getCachedMessageById(mStrDraftMessageId);

        if (draftMessage != null) {
            // The account comes from the draft's own member id, not from the current message.
            Account mAccount = accountEngine.getAccountByMemberId(draftMessage.getMemberId());

            // The deletion requires a current message whose id is non-null and non-empty. With a
            // null message, a null id or "", the draft stays and the result is still true.
            if (mCurrentMessage != null && mCurrentMessage.getMessageId() != null && !mCurrentMessage.getMessageId().isEmpty()) {
                // Delete old message
                messageEngine.deleteMessageFromDb(Mail2WorldApplication.getAppContext(), draftMessage, mAccount);
            }
            return true;
        }
        return false;
    }

    public void onPostExecute(Boolean isSuccesfull) {
        super.onPostExecute(isSuccesfull);
        // removeOldDraft is called only when the draft was not in the cache and a callback is
        // bound.
        if(!isSuccesfull && null != mCallBack) {
            mCallBack.removeOldDraft();
        }
    }
}
