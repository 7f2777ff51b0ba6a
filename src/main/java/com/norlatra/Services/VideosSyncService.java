/*
 * Sync service for videos that shares one process-wide VideosSyncAdapter across instances.
 * onCreate creates the adapter once under a static lock, and onBind and getSyncAdapter return it,
 * so both rely on onCreate having run first.
 */
package com.norlatra.Services;

import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.norlatra.Adapters.BaseSyncAdapter;
import com.norlatra.Adapters.VideosSyncAdapter;

/**
 * Service to handle videos sync. It instantiates the syncadapter.
 */
public class VideosSyncService extends BaseSyncService {
  private static final Object sVideosSyncAdapterLock = new Object();
  private static VideosSyncAdapter sVideosSyncAdapter = null;


  @Override
  public BaseSyncAdapter getSyncAdapter() {
    return sVideosSyncAdapter;
  }

  @Nullable
  @Override
  public IBinder onBind(Intent intent) {
    return sVideosSyncAdapter.getSyncAdapterBinder();
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // The lock keeps concurrent onCreate calls from building two adapters.
    synchronized (sVideosSyncAdapterLock) {
      if (sVideosSyncAdapter == null) {
        sVideosSyncAdapter = new VideosSyncAdapter(getApplicationContext(), true);
      }
    }
  }
}
