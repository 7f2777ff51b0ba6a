/*
 * Moves messages into "Junk Mail" from their original folder when run, with ids of sent messages
 * passed as a separate list. It shows a sender-blocked toast on success and reports completion to
 * the callback either way.
 */
package com.norlatra.cancalableoperation.operations;

import android.content.Context;

import com.norlatra.Model.AppDataEngine.MessageEngine;
import com.norlatra.R;
import com.norlatra.utils.Log;

import java.util.ArrayList;

public class MarkAsSpamWithAbilityToUndoTask extends Thread {

    private final ICancelableOperationCallback mCallback;

    private Context mContext;
    private ArrayList<String> mMsgIds;
    private ArrayList<String> mMsgIdsFromSent;
    private String mOrigFolderId;

    public MarkAsSpamWithAbilityToUndoTask(Context context,
            String origFolderId,
            ArrayList<String> msgIds,
            ArrayList<String> msgIdsFromSent,
            ICancelableOperationCallback callback) {
        mCallback = callback;
        mContext = context;
        mMsgIds = msgIds;
        mMsgIdsFromSent = msgIdsFromSent;
        mOrigFolderId = origFolderId;
    }

    @Override
    public void run() {
        Log.d("senders", "Message list : "+ mMsgIds.toString());
        super.run();
        MessageEngine messageEngine = new MessageEngine(mContext);

        boolean success = messageEngine.moveToMultipleMessageInBackground(
                "Junk Mail", mOrigFolderId, mMsgIds, mMsgIdsFromSent);

        if (success) {
            // The plural toast is chosen only when more than one id was moved and the engine's
            // isLoneSender flag, read after the move call, is false; three ids with isLoneSender
            // true give the singular text.
            int toastMessageId = (mMsgIds.size() > 1 && !messageEngine.isLoneSender) ?
                    R.string.toast_marked_spam_senders_blocked : R.string.toast_marked_spam_sender_blocked;
            mCallback.showToast(toastMessageId);
        }

        // Reached whether or not the move succeeded; a failure shows no toast.
        mCallback.operationFinished();
    }
}
