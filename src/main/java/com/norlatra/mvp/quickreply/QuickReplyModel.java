/*
 * Supplies the data behind quick replies: the account a reply is sent from and the list of canned
 * responses. loadQuickResponses joins the sending account's stored responses with a fixed list
 * read from app resources. It keeps the joined stream in a field, so later calls share one result.
 * Every source is built with fromCallable, so no account lookup, database read or resource read
 * runs until something subscribes.
 */
package com.norlatra.mvp.quickreply;

import android.content.Context;

import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.R;
import com.norlatra.Wrappers.DBWrappers.QuickResponseDBWrapper;
import com.norlatra.retrofitHelper.netModel.quickResponse.QuickResponse;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class QuickReplyModel implements IQuickReplyModel {

    private final Context mContext;

    private final QuickResponseDBWrapper mQuickResponseDBWrapper;

    /**
     * Null until the first loadQuickResponses call. After that, .cache() replays the first joined
     * list, so the account and database are read only once per model instance.
     */
    private Observable<List<QuickResponse>> mLoadQuickResponses;

    public QuickReplyModel(Context context) {
        mContext = context;
        mQuickResponseDBWrapper = new QuickResponseDBWrapper();
    }

    // In "all accounts" mode replies are sent from the oldest account.
    public static Account fetchCurrentFromAccount() throws Exception {
        AccountEngine accountEngine = new AccountEngine();
        Account account = accountEngine.getCurrentAccount();
        // A null current account is returned as is; loadQuickResponses maps it to an empty list.
        if (account != null && account.isAllAccountMode()) {
            account = accountEngine.getOldestAccount();
        }
        return account;
    }

    @Override
    public Observable<Account> getCurrentFromAccount() {
        return Observable.fromCallable(QuickReplyModel::fetchCurrentFromAccount);
    }

    @Override
    public Observable<List<QuickResponse>> loadQuickResponses() {
        if (mLoadQuickResponses == null) {
            // Each source emits once, so combineLatest emits one list. The combiner gets the
            // account's list first and the resource list second. The result therefore holds the
            // resource entries followed by the account's entries.
            mLoadQuickResponses = Observable.combineLatest(
                    getCurrentFromAccount()
                            .<List<QuickResponse>>map(account -> account != null
                                    ? mQuickResponseDBWrapper.loadQuickResponseByMemberId(account.getMemberId())
                                    : new ArrayList<QuickResponse>()),
                    loadBasicQuickResponses(),
                    QuickReplyModel::appendAll
            ).cache();
        }
        return mLoadQuickResponses;
    }

    private Observable<List<QuickResponse>> loadBasicQuickResponses() {
        return Observable.fromCallable(this::readBasicQuickResponses)
                .map(this::stringArrayToQuickResponseList);
    }

    private String[] readBasicQuickResponses() throws Exception {
        return mContext.getResources().getStringArray(R.array.quick_responses);
    }

    /**
     * Adds the first argument's items to the second list and returns that second list; it is
     * always the fresh list built by stringArrayToQuickResponseList.
     */
    private static List<QuickResponse> appendAll(List<QuickResponse> basicQuickResponses, List<QuickResponse> subscribedQuickResponses) {
        subscribedQuickResponses.addAll(basicQuickResponses);
        return subscribedQuickResponses;
    }

    private List<QuickResponse> stringArrayToQuickResponseList(String[] inputArray) {
        ArrayList<QuickResponse> outputList = new ArrayList<>();
        for (String anInputArray : inputArray) {
            outputList.add(new QuickResponse(anInputArray));
        }
        return outputList;
    }

    public static List<QuickResponse> toQuickResponseList(QuickReplyModel model, String[] inputArray) {
        return model.stringArrayToQuickResponseList(inputArray);
    }

}
