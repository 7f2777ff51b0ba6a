/*
 * Holds the member's Notification settings for the do-not-disturb screen. init loads them through
 * the settings model and, once a non-null object arrives, caches it and pushes it to the view.
 * Getters read the cached object, and each setter changes one field on it and writes the whole
 * object back through the model straight away. Apart from getIsDoNotDisturb, these members need
 * init's load to have delivered a notification first.
 */
package com.norlatra.mvp.smart_notifications.donotdisturb;

import com.norlatra.Activities.Settings.DoNotDisturbSettingsActivity;
import com.norlatra.Model.Notification;
import com.norlatra.mvp.BasePresenter;
import com.norlatra.mvp.smart_notifications.settings.INotificationSettingsModel;
import com.norlatra.mvp.smart_notifications.settings.NotificationSettingsModel;
import com.norlatra.utils.Log;

import rx.Observable;
import rx.functions.Action1;

public class DoNotDisturbPresenter extends BasePresenter implements IDoNotDisturbPresenter {

    private final IDoNotDisturbView mView;
    private final INotificationSettingsModel mNotifyModel;
    private final long mMemberId;

    /**
     * Null until the first non-null load; a null result leaves any earlier value in place.
     */
    private Notification mNotification;

    public DoNotDisturbPresenter(NotificationSettingsModel model,
                                 DoNotDisturbSettingsActivity view,
                                 long memberId) {
        this.mNotifyModel = model;
        this.mView = view;
        this.mMemberId = memberId;
    }

    /**
     * Ignoring null keeps both the view and the cached settings unchanged when nothing is stored
     * for the member.
     */
    private void notificationLoaded(Notification notification) {
        if (notification != null) {
            mNotification = notification;
            mView.update(notification);
        }
    }

    /**
     * Reads the cached object with no null check, so it can be used only after a notification has
     * been loaded.
     */
    @Override
    public long getDoNotDisturbFrom() {
        return mNotification.getDoNotDistrubFrom();
    }

    @Override
    public long getDoNotDisturbTo() {
        return mNotification.getDoNotDistrubTo();
    }

    @Override
    public boolean getIsDoNotDisturb() {
        Log.d("mNotification","getIsDoNotDisturb");
        // Returns false rather than failing while nothing is loaded.
        return mNotification != null && mNotification.getIsDoNotDistrubMode();
    }

    @Override
    public void init() {
        Observable<Notification> observable = mNotifyModel.loadNotificationSetting(mMemberId);
        wrapObserverInIOThreadAndAddToCompositeSubscription(observable,
                new Action1<Notification>() {
                    @Override
                    public void call(Notification notification) {
                        onNotificationLoaded(DoNotDisturbPresenter.this, notification);
                    }
                });
    }

    /**
     * Each setter persists on the calling thread with the full cached object, so every field is
     * written, not just the one changed.
     */
    @Override
    public void setDoNotDisturb(boolean value) {
        mNotification.setDoNotDisturb(value);
        mNotifyModel.updateNotificationSettings(mNotification);
    }

    @Override
    public void setDoNotDisturbFrom(long timestamp) {
        mNotification.setDoNotDisturbFrom(timestamp);
        mNotifyModel.updateNotificationSettings(mNotification);
    }

    @Override
    public void setDoNotDisturbMode(int mode) {
        mNotification.setDoNotDisturbMode(mode);
        mNotifyModel.updateNotificationSettings(mNotification);
    }

    @Override
    public void setDoNotDisturbTo(long timestamp) {
        mNotification.setDoNotDisturbTo(timestamp);
        mNotifyModel.updateNotificationSettings(mNotification);
    }

    public static void onNotificationLoaded(DoNotDisturbPresenter presenter, Notification notification) {
        presenter.notificationLoaded(notification);
    }

    /**
     * Same handling as onNotificationLoaded.
     */
    public static void onNotificationReceived(DoNotDisturbPresenter presenter, Notification notification) {
        presenter.notificationLoaded(notification);
    }
}
