/*
 * Hosts the photos sync adapter. onCreate makes one static PhotosSyncAdapter under a lock, and
 * getSyncAdapter and onBind both expose that same instance.
 */
package com.norlatra.Services;

import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.norlatra.Adapters.BaseSyncAdapter;
import com.norlatra.Adapters.PhotosSyncAdapter;

public class PhotosSyncService extends BaseSyncService {
	private static PhotosSyncAdapter sPhotosSyncAdapter = null;
	private static final Object sPhotosSyncAdapterLock = new Object();

	@Override
	public BaseSyncAdapter getSyncAdapter() {
		return sPhotosSyncAdapter;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		synchronized (sPhotosSyncAdapterLock) {
			if (sPhotosSyncAdapter == null) {
				sPhotosSyncAdapter = new PhotosSyncAdapter(getApplicationContext(), true);
			}
		}
	}

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		// Depends on onCreate having set the adapter; Android calls onCreate before any onBind.
		return sPhotosSyncAdapter.getSyncAdapterBinder();
	}
}
