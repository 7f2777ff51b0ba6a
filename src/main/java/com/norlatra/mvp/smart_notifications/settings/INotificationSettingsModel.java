/*
 * Loads one member's Notification settings as an Observable and writes changed settings back
 * through a plain void call.
 */
package com.norlatra.mvp.smart_notifications.settings;

import com.norlatra.Model.Notification;

import rx.Observable;

public interface INotificationSettingsModel {

    Observable<Notification> loadNotificationSetting(long memberId);

    void updateNotificationSettings(Notification notification);
}
