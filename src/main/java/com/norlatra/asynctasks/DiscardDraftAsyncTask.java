/*
 * Discards a draft in the background. When the message has a folder id, it marks the message as
 * moving with a fresh update time, has MessageEngine mark it in the moving process and update
 * counters, then asks it to delete the message in the background for its account. An empty folder
 * id skips all of this. onPostExecute still shows the "draft discarded" toast through a bound
 * callback, even when nothing was deleted.
 */
package com.norlatra.asynctasks;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.AppDataEngine.MessageEngine;
import com.norlatra.Model.Message;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.Utils;

public class DiscardDraftAsyncTask extends BaseComposerAsyncTask {
    private final Message mCurrentMessage;

    public DiscardDraftAsyncTask(Message curentMessage) {
        mCurrentMessage = curentMessage;
    }

    @Override
    public Object doInBackground(Object[] params) {
        // The raw AsyncTask dispatches here. The work lives in the Void overload below.
        return doInBackground((Void[]) params);
    }

    public Object doInBackground(Void... params) {
        // getMsgFolderId must not return null. An empty folder id leaves the message untouched,
        // and the method returns null.
        if (!mCurrentMessage.getMsgFolderId().isEmpty()) {
            Account account = new AccountEngine().getAccountByMemberId(mCurrentMessage.getMemberId());
            MessageEngine messageEngine;
            // The moving flag and timestamp are set on the same instance that is then passed to
            // both engine calls, so those calls see the updated values.
            mCurrentMessage.setIsMsgMoving(true);
            mCurrentMessage.setDateUpdated(Utils.getCurrentTimeStamp());

            messageEngine = new MessageEngine(Mail2WorldApplication.getAppContext());
            messageEngine.setMessageInMovingProcessAndUpdateCounters(Mail2WorldApplication.getAppContext(), true, null, mCurrentMessage);
            messageEngine.deleteMessagesInBackground(Mail2WorldApplication.getAppContext(), account, mCurrentMessage);
        }
        return null;
    }

    @Override
    public void onPostExecute(Object result) {
        super.onPostExecute(result);
        if(null != mCallBack) {
            mCallBack.showToast(Mail2WorldApplication.getAppContext().getString(R.string.toast_draft_discarded));
        }
    }
}
