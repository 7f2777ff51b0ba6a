/*
 * Deletes a fixed list of message ids on the thread that runs it, then tells the callback the
 * operation finished.
 */
package com.norlatra.cancalableoperation.operations;

import android.content.Context;

import com.norlatra.Model.AppDataEngine.MessageEngine;

import java.util.ArrayList;

public class DeletionMsgWithAbilityToUndoTask extends Thread {

    private final ICancelableOperationCallback mCallback;

    private Context mContext;
    private ArrayList<String> mMsgIds;

    public DeletionMsgWithAbilityToUndoTask(Context context, ArrayList<String> msgIds,
            ICancelableOperationCallback callback) {
        mContext = context;
        mMsgIds = msgIds;
        mCallback = callback;
    }

    @Override
    public void run() {
        super.run();
        // The list is copied to an array only when run starts, so ids added to it before then are
        // passed too.
        new MessageEngine(mContext)
                .deleteMessagesInBackground(mMsgIds.toArray(new String[mMsgIds.size()]));
        // Reached after the delete call returns, with no result checked.
        mCallback.operationFinished();
    }
}
