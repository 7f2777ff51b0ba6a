/*
 * Hosts the messages sync adapter as a JobIntentService. onCreate builds a MessagesSyncAdapter
 * under a static lock and onBind returns its binder; onHandleWork is empty, so enqueued work does
 * nothing.
 */
package com.norlatra.Services;

import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.norlatra.Adapters.MessagesSyncAdapter;
import com.norlatra.utils.Log;

public class MessagesSyncService extends JobIntentService {
	private static final Object s_SyncAdapterLock = new Object();
	/**
	 * Not static, unlike the lock, so the null check in onCreate sees only this instance's field
	 * and each new service instance builds its own adapter.
	 */
	private MessagesSyncAdapter sMessagesSyncAdapter = null;
	/**
	 * Constructor.
	 */
	public MessagesSyncService() {
		super();
	}

	@Override
	public void onHandleWork(@NonNull Intent intent) {
		
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.i("devcppSyncAdapter", "Service created -> " + sMessagesSyncAdapter);
		synchronized (s_SyncAdapterLock) {
			Log.i("devcppSyncAdapter", "Service created -> 2");
			if (sMessagesSyncAdapter == null) {
				sMessagesSyncAdapter = new MessagesSyncAdapter(getApplicationContext(), true);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i("devcppSyncAdapter", "Service destroyed");
	}

	@Override
	public IBinder onBind(final Intent intent) {
		Log.i("devcppSyncAdapter", "Service bind");
		return sMessagesSyncAdapter.getSyncAdapterBinder();
	}
}
