/*
 * Replaces one member's stored quick responses with the list fetched from the server, and is meant
 * to run on a worker thread that releases a waiting thread through the shared latch. The
 * constructor builds the network wrapper for the given account; run then loads the list, deletes
 * the member's stored rows and inserts the new ones, in that order.
 */
package com.norlatra.runnable.message_sync;

import com.norlatra.Model.Account;
import com.norlatra.Wrappers.DBWrappers.QuickResponseDBWrapper;
import com.norlatra.Wrappers.NetworkWrappers.QuickResponseNetworkWrapper;
import com.norlatra.retrofitHelper.netModel.quickResponse.QuickResponse;
import com.norlatra.utils.Log;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Syncs the quick responses.
 */
public class SyncQuickResponseRunnable  implements Runnable
{

            private final Account                        mAccount;
            private final QuickResponseNetworkWrapper    mNetworkWrapper;
            private final QuickResponseDBWrapper         mDBWrapper;
            private final CountDownLatch                 mCountDownLatch;
    private static final String                          TAG = SyncQuickResponseRunnable.class.getName();

    /**
     * Sole constructor.
     *
     * @param account The current account.
     * @param countDownLatch The latch signalling the end of the syncing.
     */
    public SyncQuickResponseRunnable
    (
        final Account account,
        final CountDownLatch countDownLatch
    )
    {
        mAccount        = account;
        mCountDownLatch = countDownLatch;
        mNetworkWrapper = new QuickResponseNetworkWrapper( account );
        mDBWrapper      = new QuickResponseDBWrapper();
    }

    /**
     * Implements the actual work.
     */
    @Override
    public void run()
    {
        try
        {
            // Loading comes first, so a network failure throws before any stored response is
            // removed.
            List<QuickResponse> quickResponsesList = mNetworkWrapper.loadQuickResponses
            (
            );
            long memberId = mAccount.getMemberId();
            // The member's old rows are cleared first, so the insert below replaces them instead
            // of adding duplicates.
            mDBWrapper.removeAllQuickResponsesForUser( memberId );
            mDBWrapper.insertQuickResponses
            (
                quickResponsesList,
                memberId
            );
        }
        catch ( IOException e )
        {
            // The failure is only logged, so the waiting thread cannot tell a failed sync from a
            // successful one.
            Log.e( TAG, e.getMessage(), e );
        }
        finally
        {
            // Reached after success or any exception, so the waiting thread is always released.
            mCountDownLatch.countDown();
        }
    }
}
