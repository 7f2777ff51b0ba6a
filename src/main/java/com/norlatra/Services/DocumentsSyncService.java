/*
 * Hosts the documents sync adapter in a static field shared by all instances of this service;
 * onCreate creates it once and onBind returns its binder.
 */
package com.norlatra.Services;

import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.norlatra.Adapters.BaseSyncAdapter;
import com.norlatra.Adapters.DocumentsSyncAdapter;

public class DocumentsSyncService extends BaseSyncService {
	private static DocumentsSyncAdapter sDocumentsSyncAdapter = null;
	private static final Object sDocumentsSyncAdapterLock = new Object();

	@Override
    public BaseSyncAdapter getSyncAdapter() {
	    return sDocumentsSyncAdapter;
    }

	@Override
	public void onCreate()
	{
		super.onCreate();
		synchronized (sDocumentsSyncAdapterLock)
		{
			// Checked inside the lock so that two services created at the same moment still
			// produce a single adapter.
			if (sDocumentsSyncAdapter == null)
			{
				sDocumentsSyncAdapter = new DocumentsSyncAdapter(
						getApplicationContext(), true);
			}
		}
	}

	@Nullable
	@Override
	public IBinder onBind(Intent intent)
	{
		return sDocumentsSyncAdapter.getSyncAdapterBinder();
	}
}
