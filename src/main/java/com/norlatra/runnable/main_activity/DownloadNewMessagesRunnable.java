package com.norlatra.runnable.main_activity;

import android.os.AsyncTask;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.AppDataEngine.MessageEngine;
import com.norlatra.Model.Message;
import com.norlatra.errors.CannotFetchMessagesBecauseOfResync;
import com.norlatra.utils.Log;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Runnable that downloads new messages for one folder.
 */
public class DownloadNewMessagesRunnable
    implements Runnable
{
    private String        m_strFolderId;
    private String        m_strFolderName;
    private CountDownLatch    m_doneSignal;
    private AsyncTask<Void, Void, List<Message>> m_voidListAsyncTask;
    private static final String TAG = DownloadNewMessagesRunnable.class.getName();

    /**
     * Sole constructor.
     *
     * @param voidListAsyncTask Pointer to the calling async task.
     * @param strFolderId The folder ID whose messages to load.
     * @param strFolderName The folder Name whose messages to load.
     * @param doneSignal An instance of <code>CountdownLatch</code> that gets
     *                      decremented when the loading is done.
     */
    public DownloadNewMessagesRunnable
    (
        final AsyncTask<Void, Void, List<Message>> voidListAsyncTask,
        final String  strFolderId,
        final String  strFolderName,
        final CountDownLatch doneSignal
    )
    {
        m_strFolderId = strFolderId;
        m_voidListAsyncTask = voidListAsyncTask;
        m_doneSignal = doneSignal;
        m_strFolderName = strFolderName;
    }

    /**
     * Implements the actual work.
     *
     */
    @Override
    public void run()
    {
        try
        {
            // Get the last update time
            MessageEngine messageEngine = new MessageEngine( Mail2WorldApplication.getAppContext() );
            long timeStampLastUpdate    = messageEngine.getLastUpdateTimeForFolderById( m_strFolderId );
            // When the engine returns -1, no fetch is made, and the latch is still counted down
            // below.
            if ( timeStampLastUpdate != -1 )
            {
                // The pivot is the folder's own stored last-update time, not the timestamp held by
                // the calling task.
                messageEngine.getFolderNewMessagesListFromServer
                (
                    Mail2WorldApplication.getAppContext(),
                    m_strFolderId,
                    m_strFolderName,
                    timeStampLastUpdate,
                    m_voidListAsyncTask
                );
            }
        }
        catch ( CannotFetchMessagesBecauseOfResync e )
        {
            // A running resync is not treated as an error and is logged only at debug level.
            Log.d( TAG, "Resync is working" );
        }
        catch ( IOException e )
        {
            Log.e( TAG, e.getMessage(), e );
        }

        // Reached after success or either caught exception. Any other exception skips it, and a
        // thread waiting on the latch keeps waiting.
        m_doneSignal.countDown();
    }
}
