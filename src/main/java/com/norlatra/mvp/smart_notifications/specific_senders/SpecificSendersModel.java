/*
 * Persistence for one member's list of specific-sender email entries. Each call goes straight to a
 * single SpecificSendersDBWrapper created with the model. Loads come back wrapped in an
 * Observable, while saves, updates and removals run on the calling thread.
 */
package com.norlatra.mvp.smart_notifications.specific_senders;

import com.norlatra.Model.SpecificSender;
import com.norlatra.Wrappers.DBWrappers.SpecificSendersDBWrapper;

import java.util.List;

import rx.Observable;

public class SpecificSendersModel implements ISpecificSendersModel {

    private final SpecificSendersDBWrapper mSpecificSendersDBWrapper = new SpecificSendersDBWrapper();

    @Override
    public boolean isEnabledFromSpecificSender(long memberId) {
        // Always false, whatever the memberId, so the presenter's first render after loading hides
        // the sender rows.
        return false;
    }

    @Override
    public Observable<List<SpecificSender>> loadSpecificSenders(long memberId) {
        // Observable.just receives an already computed value, so the query runs when this method
        // is called, not when the Observable is subscribed.
        return Observable.just(mSpecificSendersDBWrapper.getAllSpecificSendersForCurrentUser(memberId));
    }

    @Override
    public void removeSpecificSender(long id) {
        mSpecificSendersDBWrapper.removeSpecificSender(id);
    }

    @Override
    public long saveSpecificSender(SpecificSender specificSender) {
        return mSpecificSendersDBWrapper.saveSpecificSender(specificSender);
    }

    @Override
    public void updateSpecificSender(SpecificSender specificSender) {
        mSpecificSendersDBWrapper.updateSpecificSender(specificSender);
    }
}
