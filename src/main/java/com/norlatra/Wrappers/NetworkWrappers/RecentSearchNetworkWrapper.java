/*
 * Sends recent-search requests, and a request that carries only a recent-search entity count of
 * -1, as blocking Retrofit calls on the calling thread. Both public methods check connectivity
 * first; when offline they record a no-connection reason in the error collector and return false.
 * sendRecentsSearchRequest builds its body from the given accounts and query, and on a successful
 * reply keeps the body for getAllAccountResponseBody to read afterwards. Exceptions are passed to
 * obtainError and reported as false.
 */
package com.norlatra.Wrappers.NetworkWrappers;

import android.content.Context;

import com.norlatra.Model.Account;
import com.norlatra.retrofitHelper.interceptor.NotAuthorizedUserInterceptor;
import com.norlatra.retrofitHelper.netModel.allAccountMode.AccountRequest;
import com.norlatra.retrofitHelper.netModel.allAccountMode.AllAccountRequestBody;
import com.norlatra.retrofitHelper.netModel.allAccountMode.AllAccountResponseBody;
import com.norlatra.retrofitHelper.netModel.allAccountMode.Options;
import com.norlatra.retrofitHelper.netModel.recentModel.Entity;
import com.norlatra.retrofitHelper.netModel.recentModel.SearchRecents;
import com.norlatra.retrofitHelper.netModel.recentModel.SearchRootModel;

import java.io.IOException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class RecentSearchNetworkWrapper extends BasicsNetworkWrapper {
    /**
     * Rebuilt by updateSearchList, which clears it first, so it holds only the entries of the
     * latest model, in that model's entity order.
     */
    private final ArrayList<String> mRecentsSearchList = new ArrayList<>();
    /**
     * Replaced only on a successful search reply; a failed or offline call leaves the previous
     * body in place, or null before any success.
     */
    private AllAccountResponseBody allAccountResponseBody;

    public RecentSearchNetworkWrapper() {
    }

    private void updateSearchList(SearchRootModel searchRootModel) {
        mRecentsSearchList.clear();
        for(Entity entity : searchRootModel.getSearchRecents().getEntities()){
            mRecentsSearchList.add(entity.getRecent());
        }
    }

    public AllAccountResponseBody getAllAccountResponseBody() {
        return allAccountResponseBody;
    }

    private Call<AllAccountResponseBody> getSearchRootModelCall(Context context, AllAccountRequestBody requestBody) {
        return getMail2WorldApi(context, requestBody).sendRecentsSearchRequest("1", mAndroidID, requestBody);
    }

  /**
   * The body's only content is a SearchRecents with an entity count of -1. The API here is looked
   * up by user id, while the search call looks it up by its request body.
   */
  private Call<Void> getVoidCall(Context context, String token, String email, long userId) {
      SearchRootModel searchRootModel = new SearchRootModel();
      SearchRecents searchRecents = new SearchRecents();
      searchRecents.setEntitiesCount((long) -1);
      searchRootModel.setSearchRecents(searchRecents);
      return getMail2WorldApi(context, userId).sendClearRecentsSearchRequest(searchRootModel, token, email, "unix", "json", "1", mAndroidID, mRegisteredGCMDeviceId);
  }

    /**
     * Returns true only when the call completes, the interceptor does not flag the status code,
     * and the code is in the 2xx range. Any exception, runtime ones included, yields false after
     * obtainError.
     */
    public boolean sendClearRecentsSearchRequest(Context context, String token, String email, long userId) {
        if (!BasicsNetworkWrapper.isInternetConnected()) {
            getErrorMsgCollector().setErrorReason(BasicsNetworkWrapper.getErrorMsg(ErrorMsgType.NO_INTERNET_CONNECTION_ERROR, context));
            return false;
        }
        Call<Void> call = getVoidCall(context, token, email, userId);
        try {
            Response<Void> response = call.execute();
            // Built from the user id and token; when it flags the code, a connection-trouble
            // reason is recorded and false is returned.
            NotAuthorizedUserInterceptor interceptor = new NotAuthorizedUserInterceptor(userId, token);
            if(interceptor.processNotAuthorizedError(response.code())){
                getErrorMsgCollector().setErrorReason(BasicsNetworkWrapper.getErrorMsg(ErrorMsgType.CONNECTION_TROUBLE, context));
                return false;
            }
            return response.isSuccessful();
        } catch (Exception e) {
            obtainError(context, e);
            e.printStackTrace();
            return false;
        }
    }


    /**
     * Unlike the clear request, a non-2xx reply returns false without recording a reason. Only
     * IOException is caught, so runtime exceptions reach the caller.
     */
    public boolean sendRecentsSearchRequest(Context context, ArrayList<Account> accounts, String query){
        if (!BasicsNetworkWrapper.isInternetConnected()) {
            getErrorMsgCollector().setErrorReason(BasicsNetworkWrapper.getErrorMsg(ErrorMsgType.NO_INTERNET_CONNECTION_ERROR, context));
            return false;
        }

        ArrayList<AccountRequest> requestAccounts = new ArrayList<>();
        for(Account account : accounts){
            requestAccounts.add(new AccountRequest(account));
        }
        AllAccountRequestBody requestBody = new AllAccountRequestBody();
        requestBody.setRequestAccounts(requestAccounts);
        Options options = new Options();
        // At most 20 results are asked for, whatever the query.
        options.setMaxCount(20);
        options.setQuery(query);
        requestBody.setOptions(options);

        Call<AllAccountResponseBody> call = getSearchRootModelCall(context, requestBody);
        try {
            Response<AllAccountResponseBody> response = call.execute();
            if(response.isSuccessful()){
                allAccountResponseBody = response.body();
                return true;
            }
            return false;
        } catch (IOException e) {
            obtainError(context, e);
            e.printStackTrace();
            return false;
        }
    }

}
