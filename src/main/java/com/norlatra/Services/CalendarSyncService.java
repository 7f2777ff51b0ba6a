/*
 * Lets the system bind to a calendar sync adapter: onCreate creates one CalendarSyncAdapter shared
 * across the process, and onBind returns that adapter's binder.
 */
package com.norlatra.Services;

import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.norlatra.Adapters.BaseSyncAdapter;
import com.norlatra.Adapters.CalendarSyncAdapter;

public class CalendarSyncService extends BaseSyncService
{
    private static CalendarSyncAdapter sCalendarSyncAdapter = null;
    private static final Object sCalendarSyncAdapterLock = new Object();

    @Override
    public BaseSyncAdapter getSyncAdapter()
    {
        return sCalendarSyncAdapter;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        // The static lock ensures that concurrent creations of the service build only one shared
        // adapter.
        synchronized (sCalendarSyncAdapterLock)
        {
            if (sCalendarSyncAdapter == null)
            {
                sCalendarSyncAdapter =
                        new CalendarSyncAdapter(getApplicationContext(), true);
            }
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent)
    {
        // Android calls onCreate before onBind, so the adapter exists by the time its binder is
        // returned.
        return sCalendarSyncAdapter.getSyncAdapterBinder();
    }
}
