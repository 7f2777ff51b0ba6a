/*
 * Feeds RxJava results into SpecificSendersPresenter: kinds 0 and 1 receive a List and any other
 * kind a Notification, each passed with the stored presenter as the first argument.
 */
package app.specificsenders;

import com.norlatra.Model.Notification;
import com.norlatra.mvp.smart_notifications.specific_senders.SpecificSendersPresenter;

import java.util.List;

import rx.functions.Action1;

public final class SenderAction implements Action1 {
    // Selects which handler this callback forwards to.
    public final int kind;
    public final SpecificSendersPresenter presenter;

    public SenderAction(SpecificSendersPresenter presenter, int kind) {
        this.kind = kind;
        this.presenter = presenter;
    }

    /**
     * The cast depends on the kind, so the stream must emit the type its kind expects; a
     * Notification reaching kind 0 throws ClassCastException.
     */
    public final void call(Object value) {
        switch (kind) {
            case 0:
                SpecificSendersPresenter.showSenderList(presenter, (List) value);
                return;
            case 1:
                SpecificSendersPresenter.applySpecificSenders(presenter, (List) value);
                return;
            default:
                SpecificSendersPresenter.applyNotification(presenter, (Notification) value);
                return;
        }
    }
}
