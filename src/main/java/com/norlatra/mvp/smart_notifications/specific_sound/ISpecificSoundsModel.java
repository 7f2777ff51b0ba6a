/*
 * Contract the sound presenter uses for one member's per-sender sounds. Loads arrive as
 * Observables, writes are plain calls, and updateNotification saves the member's Notification
 * settings.
 */
package com.norlatra.mvp.smart_notifications.specific_sound;

import com.norlatra.Model.Notification;
import com.norlatra.Model.SpecificSound;

import java.util.List;

import rx.Observable;

interface ISpecificSoundsModel {

    boolean isEnabledForSpecificSender (long memberId);

    Observable<List<SpecificSound>> loadSpecificSounds (long memberId);

    void updateSpecificSenderSound (long id, String ringtoneUri, String ringtoneDisplayedName);

    long saveSpecificSound (SpecificSound specificSound);

    void removeSpecificSound (long id);

    Observable<SpecificSound> loadSpecificSound (long id);

    void updateNotification(Notification notification);
}
