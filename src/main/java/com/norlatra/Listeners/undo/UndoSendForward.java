/*
 * Undo click handler for a forwarded send. The shared queue saves the pending message as a draft,
 * then the presenter receives the message id stored at construction.
 */
package com.norlatra.Listeners.undo;

import android.view.View;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.mvp.main_screen.IMainScreenPresenter;

public class UndoSendForward implements View.OnClickListener
{
    private final IMainScreenPresenter mMainScreenPresenter;
    private final String mRepliedMsgId;

    public UndoSendForward(IMainScreenPresenter mainScreenPresenter, String repliedMsgId)
    {
        mMainScreenPresenter = mainScreenPresenter;
        mRepliedMsgId = repliedMsgId;
    }

    @Override
    public void onClick(View v)
    {
        Mail2WorldApplication.getSendMessageQueue().undoSendSaveMessageAsDraft();

        // No hideUndoView call is made in this handler, unlike UndoSend. The queue step runs
        // first, so the draft exists before the presenter is called.
        mMainScreenPresenter.undoSendAndChangeForwardMsgValue(mRepliedMsgId);
    }
}
