/*
 * Asks the server for the status of outgoing messages and returns the per-message results.
 * checkMessagesStatus builds a request body from the message ids with assembleBody and creates the
 * call through callMessageCheck, which also loads the device ids via getMail2WorldApi. It then
 * executes the call synchronously and unpacks the result list. Not-authorized responses surface as
 * NotAuthorizedException; every other failure yields an empty list.
 */
package com.norlatra.Wrappers.NetworkWrappers;

import android.content.Context;
import android.text.TextUtils;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.server.request.MessageDataModel;
import com.norlatra.Model.server.request.MessageDetailsBodyRequest;
import com.norlatra.Model.server.request.MessagesDetaisModel;
import com.norlatra.Model.server.response.MessageCheckResponse;
import com.norlatra.Model.server.response.MessagesDetailsResponse;
import com.norlatra.errors.NotAuthorizedException;
import com.norlatra.retrofitHelper.Mail2WorldApi;
import com.norlatra.retrofitHelper.interceptor.NotAuthorizedUserInterceptor;
import com.norlatra.utils.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class CheckMessageStatusNetworkWrapper extends BasicsNetworkWrapper {
    private static final String TAG = CheckMessageStatusNetworkWrapper.class.getName();

    /**
     * Joins the ids with commas and nests them in data, details and body models; for example,
     * ["12", "34"] becomes the single string "12,34".
     */
    private MessageDetailsBodyRequest assembleBody(List<String> acceptedOutgoingMessageIds) {
        MessageDataModel dataModel = new MessageDataModel();
        dataModel.setMessageIds(TextUtils.join(",", acceptedOutgoingMessageIds));

        MessagesDetaisModel detailsModel = new MessagesDetaisModel();
        detailsModel.setDataModel(dataModel);

        MessageDetailsBodyRequest bodyRequest = new MessageDetailsBodyRequest();
        bodyRequest.setDetailsModel(detailsModel);
        return bodyRequest;
    }

    /**
     * getMail2WorldApi runs first so mAndroidID is set before it is passed along.
     */
    private Call<MessagesDetailsResponse> callMessageCheck(Context context, MessageDetailsBodyRequest bodyRequest, String accountName, String systemToken, long memberId) {
        Mail2WorldApi restService = getMail2WorldApi(context, memberId);
        return restService.sendUserContactsListRequest(bodyRequest,
                accountName,
                systemToken,
                "1",
                mAndroidID);
    }

    public List<MessageCheckResponse> checkMessagesStatus(List<String> acceptedOutgoingMessageIds,
                                                          String accountName,
                                                          String systemToken,
                                                          long memberId) throws NotAuthorizedException {

        MessageDetailsBodyRequest bodyRequest = assembleBody(acceptedOutgoingMessageIds);
        Call<MessagesDetailsResponse> messagesDetailsResponseCall = callMessageCheck(Mail2WorldApplication.getAppContext(), bodyRequest, accountName, systemToken, memberId);
        try {
            // Runs a copy of the call synchronously on the calling thread. No connectivity check
            // comes first, so being offline shows up as an IOException.
            Response<MessagesDetailsResponse> messageCheckResponseResponse = messagesDetailsResponseCall.clone().execute();

            NotAuthorizedUserInterceptor interceptor = new NotAuthorizedUserInterceptor(memberId, accountName);
            // The exception is thrown outside the IOException catch, so it propagates to the
            // caller.
            if (interceptor.processNotAuthorizedError(messageCheckResponseResponse.code()))
                throw new NotAuthorizedException();

            // Only a 200 with a body returns the server's list. Other codes and null bodies fall
            // through to the empty list below, so an empty result cannot be told apart from a
            // failed request.
            if (messageCheckResponseResponse.code() == 200 && messageCheckResponseResponse.body() != null) {
                return messageCheckResponseResponse.body().getResponse().getMessageCheckResponse();
            }
        } catch (IOException e) {
            Log.d(TAG, e.getMessage(), e);
        }

        return new ArrayList<>();
    }
}
