/*
 * Undo click handler for a plain send. It tells the shared send queue to save the pending message
 * as a draft, hides the undo view, then shows a short toast.
 */
package com.norlatra.Listeners.undo;

import android.view.View;
import android.widget.Toast;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.R;
import com.norlatra.mvp.main_screen.IMainScreenView;

public class UndoSend implements View.OnClickListener
{
    private final IMainScreenView mCallback;

    public UndoSend(IMainScreenView mainScreenView)
    {
        mCallback = mainScreenView;
    }

    @Override
    public void onClick(View v)
    {
        Mail2WorldApplication.getSendMessageQueue().undoSendSaveMessageAsDraft();

        mCallback.hideUndoView();

        // The toast text comes from a string resource and is shown only after the queue call has
        // returned.
        mCallback.showToast(R.string.toast_draft_saved, Toast.LENGTH_SHORT);
    }
}
