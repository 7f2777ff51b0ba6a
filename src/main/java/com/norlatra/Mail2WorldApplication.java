/*
 * Starts app-wide services when the process is created and exposes process-wide singletons through
 * static accessors. onCreate stores the application context, creates notification channels on API
 * 26 and later, and installs the lifecycle callbacks. It then binds the resync status service,
 * using the shared ResyncStatusProvider as the connection, and requests the push token. Activities
 * report their start and stop through setIsShowPush, and isShowPush and detectAppState read that
 * set to decide whether any UI is on screen.
 */
package com.norlatra;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.norlatra.ToolsAndConstants.NotificationChannelManager;
import com.norlatra.locker.LockerActivityLifecycleCallbacks;
import com.norlatra.sendmessage.SendMessageQueue;
import com.norlatra.sendmessage.scheduler.SendOutboxMessagesJobScheduler;
import com.norlatra.sync.message.resync.provider.BlockAidlService;
import com.norlatra.sync.message.resync.provider.ResyncStatusProvider;
import com.norlatra.utils.Log;

import java.util.HashSet;
import java.util.Set;

/**
 * The application: holds the app-wide context, the shared locks, the send queue, the outbox
 * scheduler and the resync status of the accounts, and tracks whether any screen is started.
 */
public class Mail2WorldApplication extends Application {

    public static final String PACKAGE_NAME = BuildConfig.APPLICATION_ID;

    public enum AppState {
        UIOnScreen,
        Background
    }

    private static Context sAppContext;
    private static final Object sSyncObject = new Object();
    private static final Object sSyncNotificationObject = new Object();
    private static SendMessageQueue sSendMessageQueue;
    private static SendOutboxMessagesJobScheduler sSendOutboxMessagesJobScheduler;
    /**
     * Passed to bindService as the service connection, so it tracks the bound BlockAidlService
     * once the binding completes.
     */
    private static final ResyncStatusProvider sResyncUserManager = new ResyncStatusProvider();
    // Class names of the started activities; push is shown while none is started.
    private static final Set<String> sStartedActivities = new HashSet<>();

    @Override
    public void onCreate() {
        super.onCreate();
        sAppContext = getApplicationContext();
        // Notification channels exist only from Android O onward, so older versions skip this
        // step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannelManager.createAllChannels(this);
        }
        registerActivityLifecycleCallbacks(new LockerActivityLifecycleCallbacks());
        // BIND_AUTO_CREATE starts the service if it is not already running.
        bindService(new Intent(this, BlockAidlService.class), sResyncUserManager, Context.BIND_AUTO_CREATE);
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(Mail2WorldApplication::onPushTokenComplete);
    }

    public static Context getAppContext() {
        return sAppContext;
    }

    public static void setAppContext(Context context) {
        sAppContext = context;
    }

    public static Object getSyncObject() {
        return sSyncObject;
    }

    public static Object getSyncNotificationObject() {
        return sSyncNotificationObject;
    }

    /**
     * Created lazily on the first request; the method is synchronized on the class, so two threads
     * cannot create two queues.
     */
    public static synchronized SendMessageQueue getSendMessageQueue() {
        if (sSendMessageQueue == null) {
            sSendMessageQueue = new SendMessageQueue();
        }
        return sSendMessageQueue;
    }

    public static synchronized SendOutboxMessagesJobScheduler getSendOutboxMessagesJobScheduler() {
        if (sSendOutboxMessagesJobScheduler == null) {
            sSendOutboxMessagesJobScheduler = new SendOutboxMessagesJobScheduler();
        }
        return sSendOutboxMessagesJobScheduler;
    }

    public static ResyncStatusProvider getResyncUserManager() {
        return sResyncUserManager;
    }

    public static boolean isShowPush() {
        synchronized (sStartedActivities) {
            return sStartedActivities.isEmpty();
        }
    }

    /**
     * Passing false adds the activity name (a screen has started), and passing true removes it.
     * Because names are kept in a set, repeated adds of the same name count only once.
     */
    public static void setIsShowPush(boolean isShowPush, String activityName) {
        synchronized (sStartedActivities) {
            if (isShowPush) {
                sStartedActivities.remove(activityName);
            } else {
                sStartedActivities.add(activityName);
            }
        }
    }

    public static AppState detectAppState(Context context) {
        // Returns Background exactly when no activity is recorded as started; the context argument
        // does not affect the result.
        return isShowPush() ? AppState.Background : AppState.UIOnScreen;
    }

    /**
     * Only logs the outcome; the token is not stored.
     */
    public static void onPushTokenComplete(Task task) {
        if (task.isSuccessful()) {
            Log.d("Mail2WorldApplication", "push token: " + task.getResult());
        } else {
            Log.d("Mail2WorldApplication", "push token failed: " + task.getException());
        }
    }
}
