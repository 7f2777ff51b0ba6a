/*
 * Backs ISpecificSoundsModel with two database wrappers created along with the model:
 * SpecificSoundDBWrapper for the per-sender sound rows and NotificationSettingsDBWrapper for the
 * member's Notification settings. Every method forwards directly to one of them. The two loads
 * wrap their query result with Observable.just.
 */
package com.norlatra.mvp.smart_notifications.specific_sound;

import com.norlatra.Model.Notification;
import com.norlatra.Model.SpecificSound;
import com.norlatra.Wrappers.DBWrappers.NotificationSettingsDBWrapper;
import com.norlatra.Wrappers.DBWrappers.SpecificSoundDBWrapper;

import java.util.List;

import rx.Observable;

public class SpecificSoundsModel implements ISpecificSoundsModel{

    private final SpecificSoundDBWrapper mSpecificSoundDBWrapper = new SpecificSoundDBWrapper();
    private final NotificationSettingsDBWrapper mNotificationSettingsDBWrapper = new NotificationSettingsDBWrapper();

    @Override
    public boolean isEnabledForSpecificSender(long memberId) {
        // Always false, whatever the memberId, so the presenter's first render after loading hides
        // the sound rows.
        return false;
    }

    @Override
    public Observable<SpecificSound> loadSpecificSound(long specificSoundId) {
        // Observable.just receives an already computed value, so the query runs when this method
        // is called, not on subscription.
        return Observable.just(mSpecificSoundDBWrapper.getSpecificSound(specificSoundId));
    }

    @Override
    public Observable<List<SpecificSound>> loadSpecificSounds(long memberId) {

        return Observable.just(mSpecificSoundDBWrapper.getAllSpecificSoundsForCurrentUser(memberId));
    }

    @Override
    public void updateSpecificSenderSound(long id, String ringtoneUri, String ringtoneDisplayedName) {

        mSpecificSoundDBWrapper.updateSpecificSenderSound(id, ringtoneUri, ringtoneDisplayedName);
    }

    @Override
    public void updateNotification(Notification notification){
        mNotificationSettingsDBWrapper.Update(notification);
    }
    @Override
    public long saveSpecificSound(SpecificSound specificSound) {
        return mSpecificSoundDBWrapper.saveSpecificSound(specificSound);
    }

    @Override
    public void removeSpecificSound(long id) {
        mSpecificSoundDBWrapper.removeSpecificSound(id);
    }
}
