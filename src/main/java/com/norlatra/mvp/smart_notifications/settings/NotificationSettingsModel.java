/*
 * Reads and writes a member's notification settings through the notification settings database
 * wrapper; reads come back as an Observable, while writes happen directly.
 */
package com.norlatra.mvp.smart_notifications.settings;

import com.norlatra.Model.Notification;
import com.norlatra.Wrappers.DBWrappers.NotificationSettingsDBWrapper;

import rx.Observable;
import rx.functions.Func1;

public class NotificationSettingsModel implements INotificationSettingsModel {

    private final NotificationSettingsDBWrapper mNotificationSettingsDBWrapper;

    public NotificationSettingsModel() {
        this.mNotificationSettingsDBWrapper = new NotificationSettingsDBWrapper();
    }

    @Override
    public Observable<Notification> loadNotificationSetting(final long memberId) {
        // The database read sits inside map, so it happens on subscription, on whatever scheduler
        // the subscriber picks, not when this method is called; it uses the captured memberId,
        // which equals the emitted value.
        return Observable.just(memberId)
                .map(new Func1<Long, Notification>() {
                    @Override
                    public Notification call(Long aLong) {
                        return mNotificationSettingsDBWrapper.getNotificationSettingsByMemberId(memberId);
                    }
                });
    }

    @Override
    public void updateNotificationSettings(Notification notification) {
        // Synchronous write on the caller's thread.
        mNotificationSettingsDBWrapper.Update(notification);
    }
}
