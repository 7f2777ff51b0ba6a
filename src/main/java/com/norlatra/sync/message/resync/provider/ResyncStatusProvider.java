/*
 * Answers resync-status questions for accounts and prefers the bound BlockAidlService's in-memory
 * state. When no service is connected, or a remote call fails, the read methods fall back to the
 * account table. The two write methods only notify the service and are skipped while disconnected.
 * mService is set and cleared by the ServiceConnection callbacks.
 */
package com.norlatra.sync.message.resync.provider;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.norlatra.IBlockAidlService;
import com.norlatra.Wrappers.DBWrappers.AccountDBWrapper;
import com.norlatra.utils.Log;

public class ResyncStatusProvider implements ServiceConnection {
    private static final String TAG = ResyncStatusProvider.class.getName();
    private IBlockAidlService mService;
    private AccountDBWrapper mAccountWrapper = new AccountDBWrapper();

    public boolean isAccountNeedResync(long accountId) {
        // The field is copied to a local so that a disconnect on another thread cannot null it
        // between the check and the call. The same pattern is used in every method below.
        IBlockAidlService service = mService;
        if (service != null) {
            try {
                return service.isMemberResyncing(accountId);
            } catch (RemoteException e) {
                Log.d(TAG, e.getMessage(), e);
                // A failed remote call gives the database value instead of an exception.
                return mAccountWrapper.isAccountNeedResync(accountId);
            }
        } else {
            return mAccountWrapper.isAccountNeedResync(accountId);
        }
    }

    public boolean isAnyAccountResync() {
        IBlockAidlService service = mService;
        if (service != null) {
            try {
                return service.isAnyMemberResync();
            } catch (RemoteException e) {
                Log.d(TAG, e.getMessage(), e);
                return mAccountWrapper.isAnyAccountResync();
            }
        } else {
            return mAccountWrapper.isAnyAccountResync();
        }
    }

    public void memberNeedResync(long accountId) {
        IBlockAidlService service = mService;
        // While disconnected the start is not recorded anywhere, and the service later learns the
        // value from the database on a cache miss.
        if (service != null) {
            try {
                service.resyncStart(accountId);
            } catch (RemoteException e) {
                Log.d(TAG, e.getMessage(), e);
            }
        }
    }

    public void memberResynced(long accountId) {
        IBlockAidlService service = mService;
        if (service != null) {
            try {
                service.resyncEnd(accountId);
            } catch (RemoteException e) {
                Log.d(TAG, e.getMessage(), e);
            }
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        mService = IBlockAidlService.Stub.asInterface(service);
        // The database wrapper is recreated on every connect.
        mAccountWrapper = new AccountDBWrapper();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        mService = null;
    }
}
