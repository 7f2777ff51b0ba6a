/*
 * Snoozes the given message ids with the stored snooze time, reports completion, then sends the
 * synchronization broadcast.
 */
package com.norlatra.cancalableoperation.operations;

import android.content.Context;
import android.content.Intent;

import com.norlatra.Adapters.MessagesSyncAdapter;
import com.norlatra.Model.AppDataEngine.MessageEngine;

import java.util.ArrayList;

public class SnoozeMsgWithAbilityToUndoTask extends Thread {

    private final ICancelableOperationCallback mCallback;

    private Context mContext;
    private ArrayList<String> mMsg;
    private long mSnoozeTime;

    public SnoozeMsgWithAbilityToUndoTask(Context context, ArrayList<String> msg, long snoozeTime, ICancelableOperationCallback callback) {
        mContext = context;
        mMsg = msg;
        mSnoozeTime = snoozeTime;
        mCallback = callback;
    }

    @Override
    public void run() {
        super.run();
        new MessageEngine(mContext).snoozeMessagesInBackground(mSnoozeTime, mMsg);
        mCallback.operationFinished();

        // The callback is told before the broadcast is sent; among these tasks this is the only
        // one that broadcasts after finishing.
        mContext.sendBroadcast(new Intent(MessagesSyncAdapter.SYNCHRONIZATION_ACTION));
    }
}
