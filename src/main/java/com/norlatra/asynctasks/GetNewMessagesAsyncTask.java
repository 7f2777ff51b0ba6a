package com.norlatra.asynctasks;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.AppDataEngine.MessageEngine;
import com.norlatra.Model.Message;
import com.norlatra.runnable.main_activity.DownloadNewMessagesRunnable;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads new messages from the network and inserts them into the local DB.
 */
public class GetNewMessagesAsyncTask
                extends BaseMainActivityAsyncTask<Void, Void, List<Message>>
{
    private final List<String> mCurrentFolderId;
    private final long         mTimeStampLastUpdate;
    private final boolean      isScroll;
    private final String       mCurrentFolderName;

    /**
     * Sole constructor.
     *
     * @param currentFolderId Contains the current folder IDs.
     * @param currentFolderName The current folder Name.
     * @param timeStampLastUpdate Pivot time stamp for which "new" means newer.
     * @param scroll Indicates whether the current list should be scrolled to
     *                  the top after loading new messages.
     */
    public GetNewMessagesAsyncTask
    (
        final List<String> currentFolderId,
        final String currentFolderName,
        final long timeStampLastUpdate,
        final boolean scroll
    )
    {
        mCurrentFolderId     = currentFolderId;
        mTimeStampLastUpdate = timeStampLastUpdate;
        isScroll             = scroll;
        mCurrentFolderName   = currentFolderName;
    }

    /**
     * Performs the actual work.
     */
    @Override
    protected List<Message> doInBackground
    (
        Void... param
    )
    {
        // The pool gets one thread per available processor.
        int poolSize = Runtime.getRuntime().availableProcessors();
        if ( !isCancelled() )
        {
            MessageEngine messageEngine = new MessageEngine( Mail2WorldApplication.getAppContext() );

            try
            {
                // The count of 1 matches the single runnable, which counts down after success or a
                // handled exception. Only the first entry of mCurrentFolderId is loaded, and an
                // empty list throws IndexOutOfBoundsException, which is not caught here.
                CountDownLatch doneSignal = new CountDownLatch( 1 );
                ExecutorService executor  = Executors.newFixedThreadPool( poolSize );

                // Get the new messages in the current folder.
                String strCurrentFolderId = mCurrentFolderId.get( 0 );
                executor.execute
                (
                    new DownloadNewMessagesRunnable
                    (
                        GetNewMessagesAsyncTask.this,
                        strCurrentFolderId,
                        mCurrentFolderName,
                        doneSignal
                    )
                );
                // Let the pool's threads end once the submitted task is done.
                executor.shutdown();

                // This background thread blocks until the download finishes, so the DB read below
                // sees the newly inserted messages.
                doneSignal.await();
            }
            catch ( InterruptedException e )
            {
                // When interrupted, the wait ends early and the messages are read anyway, possibly
                // before the download has finished.
                e.printStackTrace();
            }

            // Returns messages whose update time is after the pivot passed to the constructor.
            return messageEngine.getMessagesUpdatingAfter( mTimeStampLastUpdate );
        }
        else
        {
            // When a task is cancelled, AsyncTask calls onCancelled instead of onPostExecute.
            return null;
        }
    }

    /**
     * Updates the main activity with the newly loaded messages.
     */
    @Override
    protected void onPostExecute
    (
        List<Message> result
    )
    {
        super.onPostExecute( result );

        // Results are dropped when no callback is set.
        if ( mMainActivityCallback != null )
        {
            mMainActivityCallback.updateNewMessages
            (
                result,
                isCancelled(),
                isScroll
            );
        }
    }
}
