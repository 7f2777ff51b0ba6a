/*
 * Base for the app's threaded sync adapters. It holds the account manager, content resolver,
 * current account, the sync status and type, and a cancel flag that cancel() and the framework's
 * onSyncCanceled both set. Sync markers and initial-load flags are stored as strings in the
 * account's user data through the AccountManager, and read back as 0 and false when absent or
 * empty. Static helpers report whether the active network is a connected mobile or Wi-Fi network.
 */
package com.norlatra.Adapters;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.norlatra.Listeners.ICancellableOperation;

import java.util.concurrent.atomic.AtomicBoolean;

@SuppressWarnings("UnusedDeclaration")
public abstract class BaseSyncAdapter extends AbstractThreadedSyncAdapter implements ICancellableOperation
{
    private final AccountManager mAccountManager;
    private final ContentResolver mContentResolver;

    /**
     * Null until setAccount is called.
     */
    private Account mAccount;
    /**
     * Once set, the flag stays true until setIsSyncCanceled(false) is called.
     */
    private final AtomicBoolean m_isCanceled = new AtomicBoolean(false);

    private BaseSyncAdapter.SyncStatus mSyncStatus = BaseSyncAdapter.SyncStatus.NotStarted;
    private SyncType mSyncType = SyncType.Unknown;

    public BaseSyncAdapter(Context context, boolean autoInitialize)
    {
        super(context, autoInitialize);
        mContentResolver = context.getContentResolver();
        mAccountManager = AccountManager.get(context);
    }

    public BaseSyncAdapter(Context context, boolean autoInitialize, boolean allowParallelSyncs)
    {
        super(context, autoInitialize, allowParallelSyncs);
        mContentResolver = context.getContentResolver();
        mAccountManager = AccountManager.get(context);
    }

    public static NetworkInfo getNetworkInfo(@NonNull Context context)
    {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Returns null when no network is active, which both helpers below treat as not connected.
        return connectivityManager.getActiveNetworkInfo();
    }

    public static boolean isConnectedMobile(@NonNull Context context)
    {
        NetworkInfo info = getNetworkInfo(context);
        return (info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE);
    }

    public static boolean isConnectedWifi(@NonNull Context context)
    {
        NetworkInfo info = getNetworkInfo(context);
        return (info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI);
    }

    @Override
    public void cancel()
    {
        this.setIsSyncCanceled(true);
    }

    public Account getAccount()
    {
        return mAccount;
    }


    public AccountManager getAccountManager()
    {
        return mAccountManager;
    }

    public ContentResolver getContentResolver()
    {
        return mContentResolver;
    }

    public long getServerSyncMarker(Account account, String key)
    {
        AccountManager accountManager = getAccountManager();
        String markerString = accountManager.getUserData(account, key);

        if (!TextUtils.isEmpty(markerString))
        {
            // Parses the text written by setServerSyncMarker, e.g. "42" gives 42; text that is not
            // a number makes parseLong throw NumberFormatException.
            return Long.parseLong(markerString);
        }

        return 0;
    }

    public SyncStatus getSyncStatus()
    {
        return mSyncStatus;
    }

    public SyncType getSyncType()
    {
        return mSyncType;
    }

    @Override
    public boolean isCanceled()
    {
        return isSyncCanceled();
    }

    public boolean isInitiallyLoaded(Account account, String key)
    {
        AccountManager accountManager = getAccountManager();
        String value = accountManager.getUserData(account, key);
        if (!TextUtils.isEmpty(value))
        {
            // parseBoolean gives true only for "true" in any letter case, so any other stored text
            // counts as not loaded.
            return Boolean.parseBoolean(value);
        }

        return false;
    }

    public synchronized boolean isSyncCanceled()
    {
        return m_isCanceled.get();
    }

    @Override
    public void onSyncCanceled()
    {
        // The framework's cancel handling runs first, then the shared flag is set so isCanceled
        // reports true.
        super.onSyncCanceled();
        this.setIsSyncCanceled(true);
    }

    public void setAccount(Account account)
    {
        mAccount = account;
    }

    public void setInitiallyLoaded(Account account, String key, boolean value)
    {
        AccountManager accountManager = getAccountManager();
        // Stored as "true" or "false", the form isInitiallyLoaded parses.
        accountManager.setUserData(account, key, Boolean.toString(value));
    }

    public synchronized void setIsSyncCanceled(boolean isCanceled)
    {
        this.m_isCanceled.set(isCanceled);
    }

    public void setServerSyncMarker(Account account, String key, long marker)
    {
        AccountManager accountManager = getAccountManager();
        // Stored as decimal text, e.g. 42 becomes "42", for getServerSyncMarker to parse.
        accountManager.setUserData(account, key, Long.toString(marker));
    }

    public void setSyncStatus(SyncStatus status)
    {
        this.mSyncStatus = status;
    }

    public void setSyncType(SyncType type)
    {
        mSyncType = type;
    }

    public enum SyncStatus
    {
        NotStarted(1),
        InProgress(2),

        Unknown(3);

        private final int type;

        SyncStatus(int value)
        {
            type = value;
        }

        /**
         * Code 3 and any unlisted code map to Unknown.
         */
        public static SyncStatus getByType(int type)
        {
            switch (type)
            {
                case 1:
                    return NotStarted;

                case 2:
                    return InProgress;

                default:
                    return Unknown;
            }
        }

        /**
         * Returns the numeric code, e.g. "2" for InProgress.
         */
        public String toString()
        {
            return Integer.toString(type);
        }
    }

    @SuppressWarnings("unused")
    public enum SyncType
    {
        Unknown(-1),

        Contacts(0),
        Calendars(1),
        Photos(2),
        Videos(3),
        Documents(4);

        private final int type;

        SyncType(int value)
        {
            type = value;
        }

        /**
         * Any code outside 0 to 4, including -1, maps to Unknown.
         */
        public static SyncType getByType(int type)
        {
            switch (type)
            {
                case 0:
                    return Contacts;

                case 1:
                    return Calendars;

                case 2:
                    return Photos;

                case 3:
                    return Videos;

                case 4:
                    return Documents;

                default:
                    return Unknown;
            }
        }

        /**
         * Returns the numeric code, e.g. "-1" for Unknown.
         */
        public String toString()
        {
            return Integer.toString(type);
        }
    }
}
