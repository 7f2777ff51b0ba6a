/*
 * Undo click handler for a move. It cancels the pending operation by its id, hides the undo view,
 * and passes a false flag, the current Folder and the checked messages to MessageEngine. It then
 * asks the presenter to refresh the title, counts and list and to clear its deleted items. Unlike
 * UndoDeleteTo, it has no special case for any folder.
 */
package com.norlatra.Listeners.undo;

import android.content.Intent;
import android.view.View;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.AppDataEngine.MessageEngine;
import com.norlatra.Model.Folder;
import com.norlatra.Model.Message;
import com.norlatra.ShowUndoDelegate;
import com.norlatra.ToolsAndConstants.Utils;
import com.norlatra.cancalableoperation.CancelableOperationsService;
import com.norlatra.mvp.main_screen.IMainScreenPresenter;

import java.util.ArrayList;

public class UndoMoveTo implements View.OnClickListener
{
    private final long mMoveToOperationId;
    private final IMainScreenPresenter mMainScreenPresenter;
    private final Folder mCurrentFolder;
    private final ArrayList<Message> mArrCheckedMessages;
    private final ShowUndoDelegate mShowUndoDelegate;

    public UndoMoveTo(long moveToOperationId, IMainScreenPresenter mainScreenPresenter, Folder currentFolder, ArrayList<Message> checkedMessages, ShowUndoDelegate showUndoDelegate)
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
        Intent operationCancelIntent = CancelableOperationsService.createCancelOperationIntent(mMoveToOperationId);

        Utils.getServiceForApi(operationCancelIntent);

        mShowUndoDelegate.hideUndoView();

        MessageEngine engine = new MessageEngine(Mail2WorldApplication.getAppContext());

        // The list is copied into an array of exactly its size, so an empty selection passes an
        // empty array. The engine is built from the application context for this click only.
        engine.setMessageInMovingProcessAndUpdateCounters(Mail2WorldApplication.getAppContext(),
                false, mCurrentFolder, mArrCheckedMessages.toArray(new Message[mArrCheckedMessages.size()]));

        mMainScreenPresenter.updateTitleAndCount();

        mMainScreenPresenter.reloadItems();

        // This call comes after reloadItems. UndoDeleteTo does not make it.
        mMainScreenPresenter.clearDeletedItems();
    }
}
