/*
 * Unsnoozes messages by turning each id into its cached Message and passing the whole list to the
 * engine, then reports completion to the callback.
 */
package com.norlatra.cancalableoperation.operations;

import android.content.Context;

import com.norlatra.Model.AppDataEngine.MessageEngine;
import com.norlatra.Model.Message;
import com.norlatra.utils.Log;

import java.util.ArrayList;

public class UnSnoozeMsgWithAbilityToUndoTask extends Thread {

    private final ICancelableOperationCallback mCallback;

    private Context mContext;
    private ArrayList<String> mMsg;

    public UnSnoozeMsgWithAbilityToUndoTask(Context context, ArrayList<String> msg, ICancelableOperationCallback callback) {
        mContext = context;
        mMsg = msg;
        mCallback = callback;
    }

    @Override
    public void run() {
        super.run();
        Log.d("UnSnoozeMsgWithAbilityToUndoTask", "UnSnoozeMsgWithAbilityToUndoTask");
        MessageEngine messageEngine = new MessageEngine(mContext);

        // One entry is added per id in order, whatever the cache lookup returns, so the list size
        // equals the id count.
        ArrayList<Message> messages = new ArrayList<>();
        for (String msgId : mMsg) {
            Message message = messageEngine.getCachedMessageById(msgId);
            messages.add(message);
        }

        messageEngine.unSnoozeMessagesInBackground(messages);
        // Called after the engine call returns, with no result checked.
        mCallback.operationFinished();
    }
}
