/*
 * Hosts the contacts sync adapter. onCreate builds one ContactsSyncAdapter for the whole process,
 * getSyncAdapter returns it, and onBind hands its binder to the caller. Android runs onCreate
 * before onBind, so the adapter exists by the time it is bound.
 */
package com.norlatra.Services;

import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.norlatra.Adapters.BaseSyncAdapter;
import com.norlatra.Adapters.ContactsSyncAdapter;
import com.norlatra.utils.Log;

public class ContactsSyncService extends BaseSyncService {
	/**
	 * Static, so every instance of this service shares one adapter; the lock below guards its
	 * creation.
	 */
	private static ContactsSyncAdapter sContactsSyncAdapter = null;
	private static final Object sContactsSyncAdapterLock = new Object();
	
	@Override
    public BaseSyncAdapter getSyncAdapter() {
	    return sContactsSyncAdapter;
    }

	@Override
	public void onCreate()
	{
		super.onCreate();
		synchronized (sContactsSyncAdapterLock)
		{
			if (sContactsSyncAdapter == null)
			{
				sContactsSyncAdapter = new ContactsSyncAdapter(
						getApplicationContext(), true);
				Log.i("SyncProcess", "ContactsSyncService onCreate() new ContactsSyncAdapter");
			}
	        else {
	        	Log.i("SyncProcess", "ContactsSyncService onCreate()");
	        }
		}
	}

	@Nullable
	@Override
	public IBinder onBind(Intent intent)
	{
		return sContactsSyncAdapter.getSyncAdapterBinder();
	}
}
