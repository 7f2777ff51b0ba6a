/*
 * A JobIntentService whose enqueued work and start commands both call the same startSync method,
 * and which returns no binder to clients.
 */
package com.norlatra.Services;

import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.JobIntentService;

import java.util.Timer;

/**
 * Synchronization service. Both work and start commands call startSync, which currently does nothing.
 */

public class SynchronizationService extends JobIntentService {
    /**
     * 1000 * 60 * 10 = 600000 milliseconds, that is ten minutes.
     */
    private final int TIME_DELAY_FOR_AUTO_REFRESH = 1000 * 60 * 10;
    private final Thread m_SynchronizationThread = null;
    private final Timer m_SynchronizationTimer = null;

    public SynchronizationService() {
        super();
    }

    private void startSync() {
    }

    @Override
    public void onHandleWork(@NonNull Intent intent) {
        startSync();
    }

    @Nullable
    @Override
    public IBinder onBind(final Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        startSync();
        // START_STICKY asks Android to recreate the service after its process is killed, which
        // calls onStartCommand again.
        return START_STICKY;
    }
}
