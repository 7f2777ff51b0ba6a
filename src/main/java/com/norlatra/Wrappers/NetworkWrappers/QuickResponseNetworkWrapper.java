/*
 * Loads the quick-response texts of one account from the settings API. The account's email, member
 * id and token are captured at construction, and the API client is created on first use.
 */
package com.norlatra.Wrappers.NetworkWrappers;

import androidx.annotation.NonNull;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Account;
import com.norlatra.retrofitHelper.Mail2WorldApi;
import com.norlatra.retrofitHelper.netModel.quickResponse.QuickResponse;
import com.norlatra.retrofitHelper.netModel.quickResponse.SettingBunchQuickResponse;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

public class QuickResponseNetworkWrapper extends BasicsNetworkWrapper {

    /**
     * Created lazily by initApi; the synchronized method makes concurrent first calls create it
     * only once.
     */
    private Mail2WorldApi mApi;
    private final String mEmail;
    private final long mMemberId;
    private final String mToken;

    public QuickResponseNetworkWrapper(@NonNull Account account) {
        // The values are copied once, so a later token change on the Account object is not seen by
        // this wrapper.
        mEmail = account.getAccountEmail();
        mMemberId = account.getMemberId();
        mToken = account.getToken();
    }

    private synchronized void initApi() {
        if (mApi != null) return;
        mApi = getMail2WorldApi(Mail2WorldApplication.getAppContext(), mMemberId);
    }

    /**
     * Runs synchronously with no connectivity check; IOException goes to the caller, and any
     * non-200 code yields an empty list, not an error.
     */
    public List<QuickResponse> loadQuickResponses() throws IOException{
        initApi();
        List<QuickResponse> result = new ArrayList<>();
        Response<SettingBunchQuickResponse> response;
        response = mApi.getQuickResponsesRequest(mEmail, mToken).execute();
        if(response.code() == HttpURLConnection.HTTP_OK) {
            result.addAll(response.body().getBunchQuickResponses().getQuickResponseList());
        }
        return result;
    }

}
