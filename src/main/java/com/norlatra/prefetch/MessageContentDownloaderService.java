/*
 * Runs as a foreground Android service with a low-priority notification and owns at most one
 * ContentDownloadThread. An int extra in the start intent chooses the action: 0 stops the current
 * thread, 1 replaces it with a fresh one, and other values or a null intent change nothing.
 * Stopping shuts the thread's pool, interrupts the thread and drops the reference. The thread
 * reports its own end through stopService, which hides the notification. Every member that touches
 * the thread reference locks on the service.
 */
package com.norlatra.prefetch;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.norlatra.R;
import com.norlatra.ToolsAndConstants.NotificationChannelManager;
import com.norlatra.utils.Log;

public class MessageContentDownloaderService extends Service implements IStopService {
    public static final String TAG = MessageContentDownloaderService.class.getName();
    private ContentDownloadThread mContentDownloadThread;
    String CHANNEL_ID = "MessageContentDownloader_channel";


    private void hideNotification() {
        // true also removes the foreground notification.
        stopForeground(true);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        String notificationChannelId = NotificationChannelManager.getSyncChannelId();

        try {
            startForeground(101, new NotificationCompat.Builder(this, notificationChannelId)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setContentTitle("App running in background")
                    .setContentText("Syncing messages")
                    .setPriority(NotificationCompat.PRIORITY_LOW)
                    .setCategory(Notification.CATEGORY_SERVICE)
                    .build());
        } catch (Exception ex) {
            // If entering the foreground fails, the service keeps running without its
            // notification.
            Log.d(TAG, "Exception " + ex.getLocalizedMessage());
        }

    }

    @Override
    public void onDestroy() {
        hideNotification();
        Log.d(TAG, "onStartCommand killContentDownloaderThread onDestroy");
        killContentDownloaderThread();
        super.onDestroy();
    }

    private synchronized void killContentDownloaderThread() {
        if ((mContentDownloadThread != null) && !mContentDownloadThread.isInterrupted()) {
            // The pool is shut down before the thread is interrupted, so a running download is
            // interrupted as well as the wait on its batch.
            mContentDownloadThread.killThreadPool();
            mContentDownloadThread.interrupt();
            // Clearing the reference means a later stopService from this old thread no longer
            // matches a newer thread.
            mContentDownloadThread = null;
        }
    }

    @Override
    public synchronized int onStartCommand(Intent intent, int flags, int startId) {

        if (intent != null) {
            final int command = intent.getIntExtra("com.norlatra.contentdownloader.MessageContentDownloaderService.command", -1);

            Log.d(TAG, "onStartCommand command");
            switch (command) {

                // end process
                case 0: {
                    killContentDownloaderThread();
                    break;
                }

                // start process
                case 1: {
                    // The old thread is killed before the new one starts, so only one thread is
                    // referenced at a time.
                    killContentDownloaderThread();
                    startContentDownloadThread();
                    break;
                }

            }
        }

        return super.onStartCommand(intent, flags, startId);
    }

    private synchronized void startContentDownloadThread() {
        mContentDownloadThread = new ContentDownloadThread(this);
        mContentDownloadThread.start();
    }

    /**
     * Called on the download thread when its loop ends. Unless a newer thread has replaced it, it
     * hides the notification and releases the thread.
     */
    @Override
    public void stopService() {
        synchronized (this) {
            if (mContentDownloadThread != null && mContentDownloadThread != Thread.currentThread()) {
                return;
            }
            // When the reference is already null, as after a command 0 kill, the notification is
            // still hidden and the kill call does nothing.
            hideNotification();
            killContentDownloaderThread();
        }
    }

}
