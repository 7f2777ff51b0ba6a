/*
 * Provides, as rx Observables, the sending Account and the list of QuickResponse items for quick
 * reply.
 */
package com.norlatra.mvp.quickreply;

import com.norlatra.Model.Account;
import com.norlatra.retrofitHelper.netModel.quickResponse.QuickResponse;

import java.util.List;

import rx.Observable;

public interface IQuickReplyModel {
    Observable<Account> getCurrentFromAccount();
    Observable<List<QuickResponse>> loadQuickResponses();
}
