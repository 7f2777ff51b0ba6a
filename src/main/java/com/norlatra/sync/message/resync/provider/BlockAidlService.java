/*
 * Runs as a foreground service with a fixed notification and hands out a single BlockAidlBinder to
 * bound clients. The binder is created with the service instance, so the resync status map is
 * loaded from the database when the service object is constructed. The service keeps no other
 * state.
 */
package com.norlatra.sync.message.resync.provider;

import android.app.Notification;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationCompat;

import com.norlatra.ToolsAndConstants.NotificationChannelManager;

public class BlockAidlService extends JobIntentService {
    private final BlockAidlBinder mBinder = new BlockAidlBinder();

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The notification id must be non-zero for startForeground, and it is shared by every
        // onCreate call.
        final int notifyId = 2;

        String serviceChannelId = NotificationChannelManager.getServiceChannelId();
        Notification notification = new NotificationCompat.Builder(this, serviceChannelId)
                .setSmallIcon(android.R.drawable.ic_menu_info_details)
                .setContentTitle("App running in background")
                .setContentText("Service is running")
                .build();
        startForeground(notifyId, notification);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed. The intent is
        // otherwise ignored.
        return START_STICKY;
    }

    @Override
    public void onHandleWork(@NonNull Intent intent) {

    }
}
