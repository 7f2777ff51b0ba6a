/*
 * Requests a user's contact list from the server with email and password, normalizes each returned
 * contact, and stores the result in a field for the caller to read. Callers run
 * sendUserContactsListRequest and then getListOfUserContacts. The request clears the stored list
 * first, so the getter returns null after any failed request and the converted list only after a
 * true result. NotAuthorizedUserInterceptor inspects the status code before the success check, and
 * failure reasons go to the inherited error collector. The request runs synchronously, so it must
 * not be called on the main thread.
 */
package com.norlatra.Wrappers.NetworkWrappers;

import android.content.Context;

import androidx.annotation.NonNull;

import com.norlatra.Model.BaseSyncEntity;
import com.norlatra.Model.RawContact;
import com.norlatra.ToolsAndConstants.Utils;
import com.norlatra.retrofitHelper.interceptor.NotAuthorizedUserInterceptor;
import com.norlatra.retrofitHelper.netModel.userContactModel.UserRootModel;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.List;

import retrofit2.Call;

public class UserContactsNetworkWrapper extends BasicsNetworkWrapper {

    /**
     * Stays null until a request succeeds and is reset to null at the start of every request.
     */
    private List<RawContact> m_arrListOfRawContacts = null;

    /**
     * Mutates the feed's entries in place and returns that same list. Each contact is marked with
     * the sync event type for code -1 and flagged public, and its first-name field is split into
     * first and last name.
     */
    @NonNull
    private List<RawContact> getRawContacts(UserRootModel userContactsRoot) {

        List<RawContact> arrContacts = userContactsRoot.getFeed().getEntry();
        for (RawContact contact: arrContacts) {
            contact.setSyncEventType(BaseSyncEntity.SyncEventType.getByType(-1));
            contact.setIsPublicContact(true);
            // The original first-name value is captured before setFirstName overwrites it. Both
            // parsers must see the unparsed value; reading getFirstName again for the last name
            // would parse the already-trimmed first name.
            String strFirstName = contact.getFirstName();
            contact.setFirstName(Utils.parseTitleFirstName(strFirstName));
            contact.setLastName(Utils.parseTitleLastName(strFirstName));
        }

        return arrContacts;
    }

    /**
     * When isOnlyPublic is true the public flag is sent as "1"; otherwise it is sent as an empty
     * string.
     */
    private Call<UserRootModel> getUserRootModelCall(Context context, String mEmail, String mPassword, long recipientId, boolean isOnlyPublic) {
        String strPublicFlag = "";
        if(isOnlyPublic) {
            strPublicFlag = "1";
        }
        return getMail2WorldApi(context, recipientId).
                sendUserContactsListRequest(
                        mEmail,
                        mPassword,
                        strPublicFlag,
                        "1",
                        mAndroidID,
                        mRegisteredGCMDeviceId);
    }

    private void setListOfUserContacts(List<RawContact> arrListOfUserRawContacts) {
        m_arrListOfRawContacts = arrListOfUserRawContacts;
    }

    public List<RawContact> getListOfUserContacts() {
        return m_arrListOfRawContacts;
    }

    public boolean sendUserContactsListRequest(Context context,
                                               String mEmail,
                                               String mPassword,
                                               long recipientId,
                                               boolean isOnlyPublic) {
        // Clearing first guarantees that a list from an earlier call cannot be read after this
        // call fails.
        setListOfUserContacts(null);

        if (!BasicsNetworkWrapper.isInternetConnected()) {
            getErrorMsgCollector().setErrorReason(BasicsNetworkWrapper.getErrorMsg(BasicsNetworkWrapper.ErrorMsgType.NO_INTERNET_CONNECTION_ERROR, context));
            return false;
        }

        retrofit2.Call<UserRootModel> call = getUserRootModelCall(context, mEmail, mPassword, recipientId, isOnlyPublic);

        try {
            retrofit2.Response<UserRootModel> response = call.execute();

            // When the interceptor reports the status as a not-authorized case, the method records
            // CONNECTION_TROUBLE and returns false without reading the body.
            if (new NotAuthorizedUserInterceptor(recipientId, mEmail).processNotAuthorizedError(response.code())) {
                getErrorMsgCollector().setErrorReason(BasicsNetworkWrapper.getErrorMsg(BasicsNetworkWrapper.ErrorMsgType.CONNECTION_TROUBLE, context));
                return false;
            }

            // Any status other than 200 that the interceptor did not handle returns false with no
            // reason recorded.
            if(HttpURLConnection.HTTP_OK == response.code()) {
                // Success
                UserRootModel body = response.body();
                setListOfUserContacts(getRawContacts(body));
                return true;

            }

        } catch (IOException e) {
            obtainError(context, e);
            e.printStackTrace();
        }
        return false;
    }
}
