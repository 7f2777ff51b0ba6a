/*
 * Pairs a fixed String argument with one of two static PageMessageDetailsModel methods, chosen by
 * kind, and exposes the pair as a Func1 over a second String.
 */
package com.norlatra.mvp.pagemessagedetailscreen;

import rx.functions.Func1;

public final class ModelStringFunction implements Func1 {
    public final int kind;
    public final String argument;

    public ModelStringFunction(String argument, int kind) {
        this.kind = kind;
        this.argument = argument;
    }

    @Override // rx.functions.Func1
    public final Object call(Object value) {
        // Kind 0 converts the value into an array of recipients; any other kind loads attachments
        // from the database.
        switch (this.kind) {
            case 0:
                return PageMessageDetailsModel.convertToArrayOfRecipients(this.argument, (String) value);
            default:
                return PageMessageDetailsModel.getAttachmentsFromDb(this.argument, (String) value);
        }
    }
}
