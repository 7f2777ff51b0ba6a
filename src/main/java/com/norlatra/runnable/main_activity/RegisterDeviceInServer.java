package com.norlatra.runnable.main_activity;

import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;

/**
 * Registers the current device at the server for GCM push notifications.
 */
public class RegisterDeviceInServer implements Runnable
{
    private final String  mStrGcmDeviceId;
    private final Account mAccount;

    /**
     * Sole constructor.
     *
     * @param account The current account.
     * @param strGcmDeviceId The GCM device ID.
     */
    public RegisterDeviceInServer
    (
        final Account account,
        final String  strGcmDeviceId
    )
    {
        mAccount       = account;
        mStrGcmDeviceId = strGcmDeviceId;
    }


    /**
     * Runs the registration.
     */
    @Override
    public void run()
    {
        // Nothing is caught here, so a thrown exception propagates to whichever executor runs this
        // runnable. A new AccountEngine is created on each run.
        new AccountEngine().registerDeviceInServer( mAccount, mStrGcmDeviceId );
    }
}
