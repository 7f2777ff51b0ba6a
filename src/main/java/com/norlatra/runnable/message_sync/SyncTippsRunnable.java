package com.norlatra.runnable.message_sync;

import android.content.Context;

import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.AppDataEngine.SearchTipsEngine;
import com.norlatra.Wrappers.NetworkWrappers.AccountNetworkWrapper;
import com.norlatra.utils.Log;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

/**
 * Updates the search tips and the user quota over the network.
 */
public class SyncTippsRunnable implements Runnable
{
    private CountDownLatch  m_DoneSignal;
    private Context         m_Context;

    public static final String TAG = SyncTippsRunnable.class.getName();

    /**
     * Sole constructor.
     *
     * @param context The context in which to load the search tips.
     * @param doneSignal A latch signalling when the loading is done.
     */
    public SyncTippsRunnable
    (
        final Context        context,
        final CountDownLatch doneSignal
    )
    {
        m_Context    = context;
        m_DoneSignal = doneSignal;
    }

    /**
     * Provides the work of this runnable.
     */
    @Override
    public void run()
    {
        try
        {
            // Setup search tipps
            AccountEngine accountEngine  = new AccountEngine();
            Account       currentAccount = accountEngine.getCurrentAccount();
            ArrayList<Account> arrAccounts = new ArrayList<>();
            // We are in AllAccount mode
            if ( ( currentAccount != null ) && currentAccount.isAllAccountMode() )
            {
                arrAccounts.addAll( accountEngine.getAllEnabledAccounts() );
            }
            else
            {
                // When getCurrentAccount returns null, the list holds a single null entry, which
                // is passed on unchanged.
                arrAccounts.add( currentAccount );
            }
            SearchTipsEngine searchTipsEngine = new SearchTipsEngine( m_Context );
            searchTipsEngine.loadTipsFromServer( arrAccounts, "" );
            // Setup account request
            AccountNetworkWrapper accountNetworkWrapper = new AccountNetworkWrapper();
            // The quota is requested for the same account list used for the tips.
            accountNetworkWrapper.getUserQuota( m_Context, arrAccounts );
        }
        catch ( Throwable throwable )
        {
            // Catching Throwable means the countdown below runs whatever fails, so a thread
            // waiting on the latch is always released.
            Log.e( TAG, throwable.getMessage(), throwable );
        }

        m_DoneSignal.countDown();
    }
}
