/*
 * Keeps one background HandlerThread on which pending sends wait out a delay, so a send can still
 * be undone. Only the last operation passed to use is remembered. Undo removes that operation from
 * the queue if it is still pending and puts a draft save of the same message at the front.
 */
package com.norlatra.sendmessage;

import android.os.Handler;
import android.os.HandlerThread;

public class SendMessageQueue {
    public static final String TAG = SendMessageQueue.class.getName();

    private final Handler mHandler;

    /**
     * Each call to use overwrites this, so undo acts only on the most recent send operation.
     */
    private CancelableSendOperation mLastRunnable;
    private int DELAY_BEFORE_SEND_MESSAGE = 10000;

    public SendMessageQueue() {
        HandlerThread handlerThread = new HandlerThread(TAG);
        handlerThread.start();

        mHandler = new Handler(handlerThread.getLooper());
    }

    /**
     * removeCallbacks only cancels an operation that has not started yet. The draft save below is
     * queued either way.
     */
    public void undoSendSaveMessageAsDraft() {
        if (mHandler != null) {
            mHandler.removeCallbacks(mLastRunnable);
        }
        useImmediately(new SaveMessageToDraft(mLastRunnable.getMessage(), mLastRunnable.getArrAttachedFiles(),
                mLastRunnable.getArrOrigAttachments(), mLastRunnable.getArrM2WDriveAttachments()));
    }

    public void use(CancelableSendOperation runnable, int delayBeforeSend) {
        mLastRunnable = runnable;
        DELAY_BEFORE_SEND_MESSAGE = delayBeforeSend;
        mHandler.postDelayed(runnable, DELAY_BEFORE_SEND_MESSAGE);
    }

    public void useImmediately(Runnable runnable) {
        // postAtFrontOfQueue makes the draft save run before any other work waiting on this
        // thread.
        mHandler.postAtFrontOfQueue(runnable);
    }
}
