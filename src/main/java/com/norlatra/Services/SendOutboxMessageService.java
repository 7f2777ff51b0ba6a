/*
 * Sends every message in the united Outbox folder, but only while the app is in the foreground.
 * sendMessage checks the foreground state and, if it holds, passes the intent from
 * sendMessageintent to Utils.getServiceForApi. onHandleIntent then raises the outbox job
 * scheduler's period and, when the internet is connected, sends each outbox message.
 */
package com.norlatra.Services;

import android.app.ActivityManager;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.AppDataEngine.MessageEngine;
import com.norlatra.Model.Message;
import com.norlatra.ToolsAndConstants.Utils;
import com.norlatra.Wrappers.NetworkWrappers.BasicsNetworkWrapper;
import com.norlatra.sendmessage.SendMessagesService;

import java.util.List;

/**
 * Service that sends messages from the Outbox folder when the internet is connected.
 * It is started only while the app is in the foreground.
 */
public class SendOutboxMessageService extends IntentService {
    public static final String TAG = SendOutboxMessageService.class.getName();

    public SendOutboxMessageService() {
        super(TAG);
    }

    /**
     * Returns true only when some running process has the app's package name as its process name
     * and IMPORTANCE_FOREGROUND; a missing ActivityManager or a null process list counts as
     * background.
     */
    private static boolean isAppInForeground(Context context) {

        ActivityManager activityManager =
                (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        if (null == activityManager) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> appProcesses =
                activityManager.getRunningAppProcesses();
        if (null == appProcesses) {
            return false;
        }
        String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && appProcess.processName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    public static void sendMessage() {
        // When the app is in the background nothing is queued, so outbox messages wait for a later
        // call.
        if (isAppInForeground(Mail2WorldApplication.getAppContext())) {
            Utils.getServiceForApi(sendMessageintent());
        }
    }

    public static Intent sendMessageintent() {
        return new Intent(Mail2WorldApplication.getAppContext(),
                SendOutboxMessageService.class);
    }

    @Override
    public void onHandleIntent(Intent intent) {
        if (intent != null) {
            // Raised on every non-null intent before the outbox is read, even if nothing is then
            // sent.
            Mail2WorldApplication.getSendOutboxMessagesJobScheduler().increasePeriod();
            final MessageEngine objMessageEngine = new MessageEngine(
                    Mail2WorldApplication.getAppContext());
            List<Message> messages =
                    objMessageEngine.getMessagesInUnitedFolder("Outbox");
            // A null list or no connection skips sending entirely; otherwise SendMessagesService
            // gets one call per message, by message id.
            if (messages != null && BasicsNetworkWrapper.isInternetConnected()) {
                for (Message message : messages) {
                        SendMessagesService.sendMessage(message.getMessageId(), false);
                }
            }
        }
    }
}
