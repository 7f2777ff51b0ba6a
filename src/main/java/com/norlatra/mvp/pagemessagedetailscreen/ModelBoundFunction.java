/*
 * Wraps a PageMessageDetailsModel as an RxJava Func1 and Func2. The one-argument call looks a
 * message up by its String id. The two-argument call fetches a message by id and Account. Both
 * pass the bound model to static model methods.
 */
package com.norlatra.mvp.pagemessagedetailscreen;

import com.norlatra.Model.Account;

import rx.functions.Func1;
import rx.functions.Func2;

public final class ModelBoundFunction implements Func1, Func2 {

    public final PageMessageDetailsModel model;

    public ModelBoundFunction(PageMessageDetailsModel model) {
        this.model = model;
    }

    @Override // rx.functions.Func1
    public final Object call(Object messageId) {
        return PageMessageDetailsModel.getMessageById(this.model, (String) messageId);
    }

    @Override // rx.functions.Func2
    public final Object call(Object messageId, Object account) {
        return PageMessageDetailsModel.getMessageFromDbOrServer(this.model, (String) messageId, (Account) account);
    }
}
