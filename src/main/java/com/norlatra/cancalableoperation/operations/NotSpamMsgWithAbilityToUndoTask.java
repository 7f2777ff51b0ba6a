/*
 * Moves messages from "Junk Mail" to "Inbox" with an empty sent-message list, then shows a
 * safe-list toast only when the move succeeds.
 */
package com.norlatra.cancalableoperation.operations;

import android.content.Context;

import com.norlatra.Model.AppDataEngine.MessageEngine;
import com.norlatra.R;

import java.util.ArrayList;

public class NotSpamMsgWithAbilityToUndoTask extends Thread {

    private final ICancelableOperationCallback mCallback;

    private Context mContext;
    private ArrayList<String> mMsgIds;

    public NotSpamMsgWithAbilityToUndoTask(Context context, ArrayList<String> msgIds,
                                           ICancelableOperationCallback callback) {
        mCallback = callback;
        mContext = context;
        mMsgIds = msgIds;
    }

    @Override
    public void run() {
        super.run();
        MessageEngine messageEngine = new MessageEngine(mContext);
        boolean success = messageEngine.moveToMultipleMessageInBackground("Inbox",
                "Junk Mail", mMsgIds, new ArrayList<String>());

        if (success) {
            mCallback.showToast(R.string.toast_moved_inbox_sender_safe_list);
        }
        // Runs even after a failed move, which shows no toast, so the callback hears of completion
        // in every case.
        mCallback.operationFinished();
    }
}
