/*
 * Fetches the email aliases of one account from the REST service and keeps them for the caller to
 * read. sendUserEmailAliasesRequest clears the previous result, checks connectivity, skips
 * accounts marked as IMAP, then runs the request synchronously. On HTTP 200 it stamps every alias
 * with the member id and stores the list, which getListOfEmailAliass returns afterwards. Failures
 * are reported through the inherited error collector and a false result.
 */
package com.norlatra.Wrappers.NetworkWrappers;

import android.content.Context;

import androidx.annotation.NonNull;

import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.EmailAlias;
import com.norlatra.retrofitHelper.M2WRestApiService;
import com.norlatra.retrofitHelper.interceptor.NotAuthorizedUserInterceptor;
import com.norlatra.retrofitHelper.netModel.aliasModel.AliasRootModel;
import com.norlatra.retrofitHelper.netModel.aliasModel.Feed;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class EmailAliasNetworkWrapper extends BasicsNetworkWrapper {
    /**
     * Holds the result of the last request; reset to null at the start of each request, so after
     * any failure it reads as null rather than showing an older list.
     */
    private List<EmailAlias> m_arrListOfEmailAliass = null;

    @NonNull
    private ArrayList<EmailAlias> prepareEmailAliases(long userMemberId, Feed feed) {
        // Stamps each feed entry with the member id, changing the entry objects themselves, and
        // collects them into a new list; an empty feed gives an empty list.
        final ArrayList<EmailAlias> newEmailAliass = new ArrayList<>();
        for (EmailAlias emailAlias : feed.getEntry()) {
            emailAlias.setUserMemberId(userMemberId);
            newEmailAliass.add(emailAlias);
        }
        return newEmailAliass;
    }

    private void setListOfEmailAliass(List<EmailAlias> arrListOfEmailAliass) {
        m_arrListOfEmailAliass = arrListOfEmailAliass;
    }

    // /////////////////////
    // accessors section
    // /////////////////////
    public List<EmailAlias> getListOfEmailAliass() {
        return m_arrListOfEmailAliass;
    }

    /**
     * Blocking call: execute runs on the caller's thread, so this must be called off the Android
     * main thread. Returns true only on HTTP 200.
     */
    public boolean sendUserEmailAliasesRequest(Context context, long userMemberId, String accountEmail, String token) {
        setListOfEmailAliass(null);
        if (!isInternetConnected()) {
            getErrorMsgCollector().setErrorReason(getErrorMsg(ErrorMsgType.NO_INTERNET_CONNECTION_ERROR, context));
            return false;
        }

        final AccountEngine accountEngine = new AccountEngine();
        final Account emailAccount = accountEngine.getAccountByEmail(accountEmail);
        // IMAP accounts return false here without setting an error reason; an email with no stored
        // account still goes on to the request.
        if (emailAccount != null && emailAccount.getIsIMAPAccount()) {
            return false;
        }

        // prepareRestData runs before the call is built, so the mAndroidID and
        // mRegisteredGCMDeviceId fields passed below are read only after it.
        prepareRestData(context, userMemberId, accountEngine);
        Call<AliasRootModel> call = M2WRestApiService.createM2WRestService().sendUserEmailAliasesRequest(
                accountEmail,
                token,
                "1",
                mAndroidID,
                mRegisteredGCMDeviceId);
        try {
            final Response<AliasRootModel> response = call.execute();
            // This check comes before the status check, so a code the interceptor reports as not
            // authorized ends as a connection-trouble error instead of reaching the 200 branch.
            if (new NotAuthorizedUserInterceptor(userMemberId, accountEmail).
                    processNotAuthorizedError(response.code())) {
                getErrorMsgCollector().setErrorReason(getErrorMsg(ErrorMsgType.CONNECTION_TROUBLE, context)); // obtain error
                return false;
            }

            if (HttpURLConnection.HTTP_OK == response.code()) {
                setListOfEmailAliass(prepareEmailAliases(userMemberId, response.body().getFeed()));
                return true;
            } else {
                getErrorMsgCollector().setErrorReason(getErrorMsg(ErrorMsgType.CONNECTION_TROUBLE, context)); // obtain error
                return false;
            }
        } catch (IOException e) {
            // After logging, control falls through to the final return false.
            obtainError(context, e);
            e.printStackTrace();
        }

        return false;
    }
}
