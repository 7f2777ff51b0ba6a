/*
 * Keeps an in-memory map from member id to "resync running" that a bound service exposes through
 * IBlockAidlService. The map is seeded from the account table at construction, and ids not yet
 * seen are filled in from the database on first query. Every method is synchronized, so calls
 * arriving on different binder threads update the map one at a time.
 */
package com.norlatra.sync.message.resync.provider;

import android.os.RemoteException;

import com.norlatra.IBlockAidlService;
import com.norlatra.Wrappers.DBWrappers.AccountDBWrapper;

import java.util.HashMap;

public class BlockAidlBinder extends IBlockAidlService.Stub {
    /**
     * This initial empty map is replaced in the constructor by the map read from the database.
     */
    private HashMap<Long, Boolean> mResyncStatus = new HashMap<>();
    private final AccountDBWrapper mAccountWrapper;

    public BlockAidlBinder() {
        AccountDBWrapper accountDBWrapper = new AccountDBWrapper();
        mResyncStatus = accountDBWrapper.getAccountsReadStatus();
        mAccountWrapper = new AccountDBWrapper();
    }

    @Override
    public synchronized void addNewAccount(long accountId) {
        mResyncStatus.put(accountId, false);
    }

    @Override
    public synchronized boolean isAnyMemberResync() throws RemoteException {
        // This is true if at least one member currently maps to true. An empty map gives false.
        return mResyncStatus.values().contains(true);
    }

    @Override
    public synchronized boolean isMemberResyncing(long memberId) throws RemoteException {
        Boolean isResyncing = mResyncStatus.get(memberId);
        // On a cache miss the value is read from the database and stored, so later calls for this
        // member skip the database.
        if (isResyncing == null) {
            isResyncing = mAccountWrapper.isAccountNeedResync(memberId);
            mResyncStatus.put(memberId, isResyncing);
        }
        return isResyncing;
    }

    @Override
    public synchronized void resyncEnd(long memberId) throws RemoteException {
        mResyncStatus.put(memberId, false);
    }

    @Override
    public synchronized void resyncStart(long memberId) throws RemoteException {
        mResyncStatus.put(memberId, true);
    }
}
