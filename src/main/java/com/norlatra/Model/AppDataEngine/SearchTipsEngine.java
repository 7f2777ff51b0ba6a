/*
 * Keeps recent search tips in a local table, filled from the server by loadTipsFromServer, which
 * stores each account's recents under its member ID. getStartTips reads tips back, optionally for
 * one member, and getTips reads them by a text filter; each result is capped at a small count.
 * clearTips wipes the local table and then asks the server to clear every enabled account's
 * recents.
 */
package com.norlatra.Model.AppDataEngine;

import android.content.Context;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Account;
import com.norlatra.Model.DisplayModel.SearchList.TipsSearchItem;
import com.norlatra.Model.SearchTips;
import com.norlatra.ToolsAndConstants.Utils;
import com.norlatra.Wrappers.DBWrappers.SearchTipsDBWrapper;
import com.norlatra.Wrappers.NetworkWrappers.RecentSearchNetworkWrapper;
import com.norlatra.retrofitHelper.netModel.allAccountMode.AccountResponse;
import com.norlatra.utils.Log;

import java.util.ArrayList;

public class SearchTipsEngine extends BaseEngine {
    /**
     * Caps: up to 6 tips when reading without a filter, up to 3 when matching a filter.
     */
    private static final int START_MAX_COUNT_TIPS = 6;
    private static final int BASE_MAX_COUNT_TIPS = 3;

    public SearchTipsEngine(Context context) {
        super(context);
    }

    public void addTip(Context context, SearchTips tips) {
        SearchTipsDBWrapper searchTipsDBWrapper = new SearchTipsDBWrapper();
        searchTipsDBWrapper.insertOrReplace(tips);
    }

    /**
     * The local table is cleared first, whatever the server returns. Because success is combined
     * with &&, the first failing account stops requests to the remaining ones, and the collector
     * keeps only the last error string set. With no enabled accounts it returns true.
     */
    public boolean clearTips() {
        boolean success = true;

        Log.d("rest_api_test","clearTips");
        RecentSearchNetworkWrapper wrapper = new RecentSearchNetworkWrapper();

        SearchTipsDBWrapper tipsWrapper = new SearchTipsDBWrapper();
        tipsWrapper.removeAll();

        AccountEngine accountEngine = new AccountEngine();
        ArrayList<Account> enabledAccounts = accountEngine.getAllEnabledAccounts();

        for (Account acc : enabledAccounts) {
            Log.d("rest_api_test","clearTips inside for");
            String email = acc.getAccountEmail();
            String token = acc.getToken();
            long memberId = acc.getMemberId();
            success = success && wrapper.sendClearRecentsSearchRequest(getContext(), email, token, memberId);
            getErrorCollector().setErrorReason(wrapper.getErrorString());
        }
        return success;
    }

    public ArrayList<TipsSearchItem> getStartTips(Context context, long memberId) {
        ArrayList<TipsSearchItem> tips = new ArrayList<>();
        SearchTipsDBWrapper wrapper = new SearchTipsDBWrapper();
        // A memberId of 0 selects tips of all members; any other value selects only that member's.
        ArrayList<SearchTips> responseTips = memberId == 0 ? (ArrayList<SearchTips>) wrapper.getAll()
                : (ArrayList<SearchTips>) wrapper.getAllByMemberId(memberId);

        for (SearchTips s : responseTips) {
            tips.add(new TipsSearchItem(s));
            // Stops at the cap: ten stored tips return the first six, in the order the wrapper
            // gave them.
            if (tips.size() == START_MAX_COUNT_TIPS) {
                break;
            }
        }
        return tips;
    }

    /**
     * filter is compared against the lowercased tip text but is not lowercased itself, so a filter
     * with an uppercase letter never matches. The check is a substring match, so "inv" matches
     * "Invoice May".
     */
    public ArrayList<TipsSearchItem> getTips(Context context, String filter) {
        ArrayList<TipsSearchItem> tips = new ArrayList<TipsSearchItem>();
        SearchTipsDBWrapper wrapper = new SearchTipsDBWrapper();
        ArrayList<SearchTips> responseTips = (ArrayList<SearchTips>) wrapper.getAll();

        for (SearchTips s : responseTips) {
            if (!s.getSearchTips().toLowerCase().contains(filter)) {
                continue;
            }
            tips.add(new TipsSearchItem(s));
            if (tips.size() == BASE_MAX_COUNT_TIPS) {
                break;
            }
        }
        return tips;
    }

    public void insertNewTips(long memberId, ArrayList<SearchTips> tips) {
        // Inserts the batch in one transaction while holding the application-wide sync object, so
        // it cannot interleave with other code that locks the same object.
        synchronized (Mail2WorldApplication.getSyncObject()) {
            SearchTipsDBWrapper wrapper = new SearchTipsDBWrapper();
            wrapper.insertInTx(tips);
        }
    }

    /**
     * Sends one request covering all the given accounts. Returns true whenever a response body
     * arrived, even if no account had recents.
     */
    public boolean loadTipsFromServer(ArrayList<Account> enabledAccounts, final String startString) {
        RecentSearchNetworkWrapper wrapper = new RecentSearchNetworkWrapper();
        wrapper.sendRecentsSearchRequest(getContext(), enabledAccounts, startString);
        if (wrapper.getAllAccountResponseBody() != null) {
            for (AccountResponse response : wrapper.getAllAccountResponseBody().getAccounts()) {
                ArrayList<SearchTips> newTips = new ArrayList<SearchTips>();
                // Accounts with null or empty recents are skipped, so no empty batch is inserted.
                if (response.getRecents() != null && response.getRecents().size() > 0) {
                    for (String recents : response.getRecents()) {
                        long currentTimeStamp = Utils.getCurrentTimeStamp();
                        // Each tip is created with -1L as its first argument and a timestamp taken
                        // inside the loop, so tips in one batch may carry slightly different
                        // times.
                        SearchTips searchTips = new SearchTips(-1L, recents, currentTimeStamp, response.getMemberId());
                        newTips.add(searchTips);
                    }
                    insertNewTips(response.getMemberId(), newTips);
                }
            }
        }
        return wrapper.getAllAccountResponseBody() != null;
    }

    /**
     * Clears only the local table; unlike clearTips, it makes no server request.
     */
    public void removeAllTips(Context context) {
        SearchTipsDBWrapper wrapper = new SearchTipsDBWrapper();
        wrapper.removeAll();
    }

    public void removeByMemberId(long localId) {

    }
}
