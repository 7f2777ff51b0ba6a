/*
 * Storage contract for one member's specific senders. The list loads through an Observable, while
 * the enabled check, removal by id, save and update are plain calls, and save returns a long.
 */
package com.norlatra.mvp.smart_notifications.specific_senders;

import com.norlatra.Model.SpecificSender;

import java.util.List;

import rx.Observable;

public interface ISpecificSendersModel {

    boolean isEnabledFromSpecificSender(long memberId);

    Observable<List<SpecificSender>> loadSpecificSenders(long memberId);

    void removeSpecificSender(long id);

    long saveSpecificSender(SpecificSender specificSender);

    void updateSpecificSender(SpecificSender specificSender);
}
