package com.norlatra.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norlatra.Services.GcmService;

/**
 * Gets the delete intent of a mail notification (set by GcmService.addDismissActionIntent): when
 * the user swipes the notification away, the kept data of that account is dropped so the next push
 * starts a fresh notification.
 */
public class GcmDeleteNotificationDataReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.m2w.remove_notification".equals(intent.getAction())
                && intent.getBooleanExtra("delelte_notification", false)) {
            GcmService.deleteNotificationDataFor(intent.getLongExtra("member_id", -1L));
        }
    }
}
