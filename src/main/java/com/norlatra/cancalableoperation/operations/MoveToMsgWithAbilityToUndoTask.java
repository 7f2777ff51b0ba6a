/*
 * Moves a list of messages between two folders for the current account, then picks a toast from
 * the two folder names and the result. Both folders are looked up by id first, and completion is
 * reported after the toast, whatever the outcome.
 */
package com.norlatra.cancalableoperation.operations;

import app.account.AppUtils;

import android.content.Context;

import com.norlatra.Model.AppDataEngine.MailboxEngine;
import com.norlatra.Model.AppDataEngine.MessageEngine;
import com.norlatra.Model.Folder;
import com.norlatra.R;

import java.util.ArrayList;

public class MoveToMsgWithAbilityToUndoTask extends Thread {

    private final ICancelableOperationCallback mCallback;

    private Context mContext;
    private ArrayList<String> mMsgIds;
    private String mMoveToFolderId;
    private String mOriginalFolderId;

    public MoveToMsgWithAbilityToUndoTask(Context context, String moveToFolderId, String originalFolderId,
                                          ArrayList<String> msgIds, ICancelableOperationCallback callback) {
        mCallback = callback;
        mContext = context;
        mMsgIds = msgIds;
        mMoveToFolderId = moveToFolderId;
        mOriginalFolderId = originalFolderId;
    }

    @Override
    public void run() {
        super.run();

        MailboxEngine mailboxEngine = new MailboxEngine(mContext);
        Folder moveToFolder = mailboxEngine.getFolderById(mMoveToFolderId);
        Folder originalFolder = mailboxEngine.getFolderById(mOriginalFolderId);
        MessageEngine messageEngine = new MessageEngine(mContext);


        // The target's id is taken from the looked-up Folder, while the original folder id is
        // passed as given; the sent-message list is always empty here.
        boolean success = messageEngine.moveToMultipleMessageInBackground(
                AppUtils.currentAccount(), moveToFolder.getFolderId(), mOriginalFolderId,
                mMsgIds, new ArrayList<String>());
        // isLoneSender is read from the same engine after the move, so it reflects that call.
        showToast(moveToFolder, originalFolder, messageEngine.isLoneSender, success);
        mCallback.operationFinished();
    }

    /**
     * The target is checked first: a move into "Junk Mail" gets a spam toast, a move out of "Junk
     * Mail" gets the not-spam toast whether or not the move succeeded, and any other pair of
     * folders shows nothing.
     */
    private void showToast(Folder moveToFolder, Folder originalFolder, boolean isLoneSender, boolean success) {
        if (moveToFolder.getFolderName().equals("Junk Mail")) {
            int toastMessageId = getToastMessageIfMoveToSpamFolder(success, mMsgIds, isLoneSender);
            mCallback.showToast(toastMessageId);
        } else if (originalFolder.getFolderName().equals("Junk Mail")) {
            mCallback.showToast(R.string.toast_reported_as_not_spam);
        }
    }

    /**
     * With success, two or more ids and isLoneSender false give the plural text, otherwise the
     * singular; a failed move yields the failure toast.
     */
    private int getToastMessageIfMoveToSpamFolder(boolean success, ArrayList<String> msgIds, boolean isLoneSender) {
        if (success) {
            return (msgIds.size() > 1 && !isLoneSender) ?
                    R.string.toast_marked_spam_senders_blocked :
                    R.string.toast_marked_spam_sender_blocked;
        } else {
            return R.string.toast_marked_spam_failed;
        }
    }
}
