/*
 * A notification listener that takes no action: every posted and removed callback is empty, so it
 * exists only as a listener the system can enable, targeted at API 18 and later.
 */
package com.norlatra.Services;

import android.annotation.TargetApi;
import android.os.Build;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class CheckNotificationState extends NotificationListenerService {

    /**
     * The system instantiates the service through this public no-argument constructor.
     */
    public CheckNotificationState(){

    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        // do nothing
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        // do nothing
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn, RankingMap rankingMap) {
        // do nothing
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn, RankingMap rankingMap) {
        // do nothing
    }

}
