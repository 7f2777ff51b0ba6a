/*
 * Routes untyped RxJava Func1 and Func2 calls to static PageMessageDetailsModel methods, choosing
 * the target by an integer kind fixed at construction, so one class covers several operations.
 */
package com.norlatra.mvp.pagemessagedetailscreen;

import com.norlatra.Model.Account;
import com.norlatra.Model.Message;

import java.util.List;

import rx.functions.Func1;
import rx.functions.Func2;

public final class ModelDispatchFunction implements Func2, Func1 {

    public final int kind;

    public ModelDispatchFunction(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object call(Object value) {
        // Kind 1 prepares the from field of a Message. Every other kind, including unexpected
        // ones, treats the value as a Long member id and loads that account.
        switch (this.kind) {
            case 1:
                return PageMessageDetailsModel.prepareFromPreviewField((Message) value);
            default:
                return PageMessageDetailsModel.getAccountByMemberId((Long) value);
        }
    }

    @Override
    public final Object call(Object account, Object value) {
        // Kinds 0, 2 and 4 build the to, bcc and cc fields from a List. Kind 3 changes read status
        // in the message table, and any other kind changes it in the search table. The value must
        // match the cast for the kind, or the call throws ClassCastException.
        switch (this.kind) {
            case 0:
                return PageMessageDetailsModel.openDraftToField((Account) account, (List) value);
            case 2:
                return PageMessageDetailsModel.openDraftBccField((Account) account, (List) value);
            case 3:
                return PageMessageDetailsModel.changeReadStatusInMessageTable((Account) account, (Message) value);
            case 4:
                return PageMessageDetailsModel.openDraftCcField((Account) account, (List) value);
            default:
                return PageMessageDetailsModel.changeReadStatusInSearchTable((Account) account, (Message) value);
        }
    }
}
