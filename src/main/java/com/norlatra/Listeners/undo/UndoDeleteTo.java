/*
 * Undo click handler for a delete. It cancels the pending operation by id, hides the undo view,
 * and updates message state for the captured folder name and checked messages. It then has the
 * presenter refresh the title, counts and list. The message list is held by reference, so changes
 * its owner makes before the click are seen here.
 */
package com.norlatra.Listeners.undo;

import android.content.Intent;
import android.view.View;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.AppDataEngine.MessageEngine;
import com.norlatra.Model.Message;
import com.norlatra.ShowUndoDelegate;
import com.norlatra.ToolsAndConstants.Utils;
import com.norlatra.cancalableoperation.CancelableOperationsService;
import com.norlatra.mvp.main_screen.IMainScreenPresenter;

import java.util.ArrayList;

public class UndoDeleteTo implements View.OnClickListener
{
    private final long mMoveToOperationId;
    private final IMainScreenPresenter mMainScreenPresenter;
    private final String mCurrentFolder;
    private final ArrayList<Message> mArrCheckedMessages;
    private final ShowUndoDelegate mShowUndoDelegate;

    public UndoDeleteTo(long moveToOperationId, IMainScreenPresenter mainScreenPresenter, String currentFolder, ArrayList<Message> checkedMessages, ShowUndoDelegate showUndoDelegate)
    {
        mMoveToOperationId = moveToOperationId;
        mMainScreenPresenter = mainScreenPresenter;
        mCurrentFolder = currentFolder;
        mArrCheckedMessages = checkedMessages;
        mShowUndoDelegate = showUndoDelegate;
    }

    @Override
    public void onClick(View v)
    {
        // The cancel request goes out before any local state changes and is identified only by the
        // operation id given at construction.
        Intent operationCancelIntent = CancelableOperationsService.createCancelOperationIntent(mMoveToOperationId);

        Utils.getServiceForApi(operationCancelIntent);

        mShowUndoDelegate.hideUndoView();

        // Outside the folder named "Snooze", the engine gets the folder name and the messages as
        // an array sized to the list. Inside "Snooze", the presenter's onRemoveChecked is called
        // instead. mCurrentFolder must be non-null, because equals is called on it.
        if(!mCurrentFolder.equals("Snooze"))
        {
            MessageEngine engine = new MessageEngine(Mail2WorldApplication.getAppContext());

            engine.setMovingToSystemFolderAndUpdateCounters(Mail2WorldApplication.getAppContext(),
                    mCurrentFolder, mArrCheckedMessages.toArray(new Message[mArrCheckedMessages.size()]));
        }
        else
        {
            mMainScreenPresenter.onRemoveChecked();
        }

        // Both branches reach these two calls, so the title, count and list refresh after either
        // path.
        mMainScreenPresenter.updateTitleAndCount();

        mMainScreenPresenter.reloadItems();
    }
}
