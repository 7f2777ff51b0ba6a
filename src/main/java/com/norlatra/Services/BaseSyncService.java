/*
 * A JobIntentService base whose subclasses supply a sync adapter through getSyncAdapter; its own
 * work handler is empty, so a start only logs and then returns JobIntentService's default result.
 */
package com.norlatra.Services;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.norlatra.Adapters.BaseSyncAdapter;
import com.norlatra.utils.Log;

public abstract class BaseSyncService extends JobIntentService
{
    public abstract BaseSyncAdapter getSyncAdapter();

    @Override
    public void onHandleWork(@NonNull Intent intent)
    {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        Log.i("SyncProcess", "BaseSyncService onStartCommand()");
        return super.onStartCommand(intent, flags, startId);
    }
}
