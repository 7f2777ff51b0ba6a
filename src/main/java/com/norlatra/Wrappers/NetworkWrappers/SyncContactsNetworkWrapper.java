/*
 * Fetches and uploads contacts and contact groups using blocking Retrofit calls. The
 * initial-loading methods send paging options with init fixed to true. The sync methods send
 * device-side contacts or groups as items, with a from value one past the given one. groupsLoading
 * asks the general REST service for the groups of several accounts. Each public method checks
 * connectivity first and returns null on failure, after recording a reason in the error collector
 * or passing the exception to obtainError; only initialContactsLoading retries, once, after an
 * exception.
 */
package com.norlatra.Wrappers.NetworkWrappers;

import android.accounts.Account;
import android.content.Context;
import android.text.TextUtils;

import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.RawContact;
import com.norlatra.Model.RawGroup;
import com.norlatra.R;
import com.norlatra.retrofitHelper.M2WRestApiService;
import com.norlatra.retrofitHelper.interceptor.NotAuthorizedUserInterceptor;
import com.norlatra.retrofitHelper.netModel.calendarModel.RequestCalendarRootModel;
import com.norlatra.retrofitHelper.netModel.contactModel.ContactRectRootModel;
import com.norlatra.retrofitHelper.netModel.contactModel.ContactReqItem;
import com.norlatra.retrofitHelper.netModel.contactModel.ContactRootModel;
import com.norlatra.retrofitHelper.netModel.groupModel.AccountGroupModel;
import com.norlatra.retrofitHelper.netModel.groupModel.GroupRectRootModel;
import com.norlatra.retrofitHelper.netModel.groupModel.GroupReqItem;
import com.norlatra.retrofitHelper.netModel.groupModel.GroupRootModel;
import com.norlatra.retrofitHelper.netModel.groupModel.GroupsRequestBody;
import com.norlatra.retrofitHelper.netModel.groupModel.GroupsResponseBody;
import com.norlatra.retrofitHelper.netModel.groupModel.RequestGroupRootModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.ParseException;

import retrofit2.Call;
import retrofit2.Response;

public class SyncContactsNetworkWrapper extends BasicsNetworkWrapper {

    private final Context mContext;

    /**
     * Constructor needs a valid context for acquiring resources
     *
     * @param context -
     *                context
     */
    public SyncContactsNetworkWrapper(Context context) {
        mContext = context;
    }

    /**
     * Initialize Retrofit2 call model
     */
    private Call<ContactRootModel> getContactRootModelCall(String email, String token, int pagenumber, int pagelength, long from, boolean includecontent) {
        // The contact request reuses the calendar request model. Init and device type are fixed
        // values.
        RequestCalendarRootModel contactRootModel = new RequestCalendarRootModel();
        contactRootModel.setEmail(email);
        contactRootModel.setToken(token);
        contactRootModel.setPagenumber(pagenumber);
        contactRootModel.setPagelength(pagelength);
        contactRootModel.setIncludecontent(includecontent);
        contactRootModel.setInit(true);
        contactRootModel.setDeviceType("1");
        // from is set only when positive, so 0 or a negative value leaves the model's own default.
        if (from > 0) {
            contactRootModel.setFrom(from);
        }
        AccountEngine account = new AccountEngine();
        prepareRestData(mContext, -1, account);

        // Unlike the group call, this one also passes the registered GCM device id.
        return M2WRestApiService.createM2WSyncRestService().initialContactsLoading(contactRootModel, "1", mAndroidID, mRegisteredGCMDeviceId);
    }

    private Call<GroupRootModel> getGroupRootModelCall(String email, String token, int pagenumber, int pagelength, long from, boolean includecontent) {
        // Mirrors the contact version but uses the group request model. from follows the same
        // positive-only rule, and no GCM device id is sent.
        RequestGroupRootModel groupRootModel = new RequestGroupRootModel();
        groupRootModel.setEmail(email);
        groupRootModel.setToken(token);
        groupRootModel.setPagenumber(pagenumber);
        groupRootModel.setPagelength(pagelength);
        groupRootModel.setIncludecontent(includecontent);
        groupRootModel.setInit(true);
        groupRootModel.setDeviceType("1");
        if (from > 0) {
            groupRootModel.setFrom(from);
        }
        AccountEngine account = new AccountEngine();
        prepareRestData(mContext, -1, account);

        return M2WRestApiService.createM2WSyncRestService().initialGroupsLoading(groupRootModel, "1", mAndroidID);
    }

    /**
     * Create request call
     *
     * @param account - account
     * @param token   - account token
     * @param from    - "From" value
     * @param list    - contact list
     * @return - Call object
     */
    private Call<ContactRootModel> getContactRootModelCall(Account account, String token, int pagenumber, int pagelength, long from, List<RawContact> list) {
        ContactRectRootModel contactRootModel = new ContactRectRootModel();
        ArrayList<ContactReqItem> items = new ArrayList<>();
        for (RawContact contact : list) {
            // Public contacts are left out, so the item count can be smaller than the list size.
            // When every contact is public, an empty item list is still sent.
            if (!contact.isPublicContact()) {
                items.add(contact.toContactItem());
            }
        }
        contactRootModel.setEmail(account.name);
        contactRootModel.setToken(token);
        // Contact sync always sends a subkey of -1; the group sync request sets none.
        contactRootModel.setSubkey((long) -1);
        // The server gets one past the given value: a from of 1500 is sent as 1501. A value of
        // Long.MAX_VALUE would wrap to Long.MIN_VALUE.
        contactRootModel.setFrom(from + 1);
        contactRootModel.setPagenumber(pagenumber);
        contactRootModel.setPagelength(pagelength);
        contactRootModel.setIncludecontent(true);
        contactRootModel.setSkiptwins(true);
        contactRootModel.setItems(items);
        contactRootModel.setDeviceType("1");

        AccountEngine accountEngine = new AccountEngine();
        prepareRestData(mContext, -1, accountEngine);

        return M2WRestApiService.createM2WSyncRestService().syncContacts(contactRootModel, "1", mAndroidID, mRegisteredGCMDeviceId);
    }

    private Call<GroupRootModel> getGroupRootModelCall(Account account, String token, int pagenumber, int pagelength, long from, List<RawGroup> list) {
        GroupRectRootModel groupRectRootModel = new GroupRectRootModel();
        ArrayList<GroupReqItem> items = new ArrayList<>();
        // Every group is converted; no public filter is applied, unlike contact sync.
        for (RawGroup rawGroup : list) {
            items.add(rawGroup.toGroupItem());
        }
        groupRectRootModel.setEmail(account.name);
        groupRectRootModel.setToken(token);
        // Same one-past rule as contact sync.
        groupRectRootModel.setFrom(from + 1);
        groupRectRootModel.setPagenumber(pagenumber);
        groupRectRootModel.setPagelength(pagelength);
        groupRectRootModel.setIncludecontent(true);
        groupRectRootModel.setSkiptwins(true);
        groupRectRootModel.setItems(items);
        groupRectRootModel.setDeviceType("1");

        AccountEngine accountEngine = new AccountEngine();
        prepareRestData(mContext, -1, accountEngine);

        return M2WRestApiService.createM2WSyncRestService().syncGroups(groupRectRootModel, "1", mAndroidID);
    }

    /**
     * Returns request answer with the server's contacts, by given email and token.
     * On failure the request is tried once more.
     *
     * @param email -
     *              account email
     * @param token -
     *              account token
     * @return ContactRootModel object
     * @throws java.lang.IllegalArgumentException
     *          if given email is empty or null
     */
    public ContactRootModel initialContactsLoading(String email, String token, int pagenumber, int pagelength, long from, boolean includecontent, long userId) {
        // Credential checks come before the connectivity check, so a blank email or token throws
        // even when offline.
        if (TextUtils.isEmpty(email)) {
            throw new IllegalArgumentException(String.format(mContext.getString(R.string.synk_contact_net_wrapper_contact_loading_error_email_txt), email));
        }
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException(String.format(mContext.getString(R.string.synk_contact_net_wrapper_contact_loading_error_token_txt), token));
        }
        if (!isInternetConnected()) {
            getErrorMsgCollector().setErrorReason(getErrorMsg(ErrorMsgType.NO_INTERNET_CONNECTION_ERROR, mContext));
            return null;
        }
        // Only this first call is executed directly. The retry below clones it, so the same
        // request is sent again.
        Call<ContactRootModel> call = getContactRootModelCall(email, token, pagenumber, pagelength, from, includecontent);
        try {
            Response<ContactRootModel> response = call.execute();
            // Keyed by user id and email, the interceptor decides from the status code alone
            // whether to stop with a connection-trouble reason.
            NotAuthorizedUserInterceptor interceptor = new NotAuthorizedUserInterceptor(userId, email);

            if (interceptor.processNotAuthorizedError(response.code())) {
                getErrorMsgCollector().setErrorReason(getErrorMsg(ErrorMsgType.CONNECTION_TROUBLE, mContext));
                return null;
            }

            return response.body();
        } catch (Exception e) {
            obtainError(mContext, e);
            e.printStackTrace();

            // Recorded after obtainError, so this is the last reason written before the retry
            // starts.
            getErrorMsgCollector().setErrorReason(getErrorMsg(ErrorMsgType.SERVICE_TEMPORARY_UNAVAILABLE, mContext));

            // There is exactly one retry and no delay. A second exception ends with the same
            // temporary-unavailable reason and a null result.
            try {
                // A Retrofit call can be executed only once, so the retry uses a fresh copy
                Response<ContactRootModel> response = call.clone().execute();
                NotAuthorizedUserInterceptor interceptor = new NotAuthorizedUserInterceptor(userId, email);

                // The retry applies the same authorization check as the first attempt.
                if (interceptor.processNotAuthorizedError(response.code())) {
                    getErrorMsgCollector().setErrorReason(getErrorMsg(ErrorMsgType.CONNECTION_TROUBLE, mContext));
                    return null;
                }

                return response.body();
            } catch (Exception e2) {
                obtainError(mContext, e2);
                e2.printStackTrace();
                getErrorMsgCollector().setErrorReason(getErrorMsg(ErrorMsgType.SERVICE_TEMPORARY_UNAVAILABLE, mContext));
            }

        }
        return null;
    }

    public GroupRootModel initialGroupsLoading(String email, String token, int pagenumber, int pagelength, long from, boolean includecontent, long userId) {
        if (TextUtils.isEmpty(email)) {
            throw new IllegalArgumentException(String.format(mContext.getString(R.string.synk_contact_net_wrapper_contact_loading_error_email_txt), email));
        }
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException(String.format(mContext.getString(R.string.synk_contact_net_wrapper_contact_loading_error_token_txt), token));
        }
        if (!isInternetConnected()) {
            getErrorMsgCollector().setErrorReason(getErrorMsg(ErrorMsgType.NO_INTERNET_CONNECTION_ERROR, mContext));
            return null;
        }
        // Same checks and request flow as contact loading, but with no retry after an exception.
        Call<GroupRootModel> call = getGroupRootModelCall(email, token, pagenumber, pagelength, from, includecontent);
        try {
            Response<GroupRootModel> response = call.execute();
            NotAuthorizedUserInterceptor interceptor = new NotAuthorizedUserInterceptor(userId, email);
            if (interceptor.processNotAuthorizedError(response.code())) {
                getErrorMsgCollector().setErrorReason(getErrorMsg(ErrorMsgType.CONNECTION_TROUBLE, mContext));
                return null;
            }

            // For a non-2xx code that the interceptor lets through, Retrofit gives a null body, so
            // null comes back with no reason recorded.
            return response.body();
        } catch (Exception e) {
            obtainError(mContext, e);
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Place for sending  from device data contact array.
     *
     * @param account - account
     * @param token   - account token
     * @param list    - contact list
     * @return ContactRootModel object
     * @throws org.apache.http.ParseException
     */
    public ContactRootModel syncContacts(Account account, String token, int pagenumber, int pagelength, long from, List<RawContact> list, long userId, String email) throws ParseException {
        // No credential checks are made here. The account, token and list go straight into the
        // request, and userId and email only feed the interceptor.
        if (!BasicsNetworkWrapper.isInternetConnected()) {
            getErrorMsgCollector().setErrorReason(BasicsNetworkWrapper.getErrorMsg(ErrorMsgType.NO_INTERNET_CONNECTION_ERROR, mContext));
            return null;
        }
        Call<ContactRootModel> call = getContactRootModelCall(account, token, pagenumber, pagelength, from, list);
        try {
            Response<ContactRootModel> response = call.execute();
            NotAuthorizedUserInterceptor interceptor = new NotAuthorizedUserInterceptor(userId, email);
            if (interceptor.processNotAuthorizedError(response.code())) {
                getErrorMsgCollector().setErrorReason(BasicsNetworkWrapper.getErrorMsg(ErrorMsgType.CONNECTION_TROUBLE, mContext));
                return null;
            }

            return response.body();
        } catch (Exception e) {
            obtainError(mContext, e);
            e.printStackTrace();
        }
        return null;
    }

    public GroupRootModel syncGroups(Account account, String token, int pagenumber, int pagelength, long from, List<RawGroup> list, long userId, String email) throws ParseException {
        // Same flow as syncContacts, but for groups and their request factory.
        if (!BasicsNetworkWrapper.isInternetConnected()) {
            getErrorMsgCollector().setErrorReason(BasicsNetworkWrapper.getErrorMsg(ErrorMsgType.NO_INTERNET_CONNECTION_ERROR, mContext));
            return null;
        }
        Call<GroupRootModel> call = getGroupRootModelCall(account, token, pagenumber, pagelength, from, list);
        try {
            Response<GroupRootModel> response = call.execute();
            NotAuthorizedUserInterceptor interceptor = new NotAuthorizedUserInterceptor(userId, email);
            if (interceptor.processNotAuthorizedError(response.code())) {
                getErrorMsgCollector().setErrorReason(BasicsNetworkWrapper.getErrorMsg(ErrorMsgType.CONNECTION_TROUBLE, mContext));
                return null;
            }

            return response.body();
        } catch (Exception e) {
            obtainError(mContext, e);
            e.printStackTrace();
        }
        return null;
    }

    private Call<GroupsResponseBody> getGroupsModelCall(GroupsRequestBody requestBody) {
        // Uses the general REST service rather than the sync service used by the other calls here.
        return M2WRestApiService.createM2WRestService().groupsLoading(requestBody, "1", mAndroidID);
    }

    public GroupsResponseBody groupsLoading(Context context, ArrayList<com.norlatra.Model.Account> accounts) {
        // mContext supplies the message text, while the context argument is only handed to
        // obtainError.
        if (!BasicsNetworkWrapper.isInternetConnected()) {
            getErrorMsgCollector().setErrorReason(BasicsNetworkWrapper.getErrorMsg(ErrorMsgType.NO_INTERNET_CONNECTION_ERROR, mContext));
            return null;
        }
        AccountEngine accountEngine = new AccountEngine();
        // prepareRestData runs here, before the body is built, rather than inside the call factory
        // as in the other methods.
        prepareRestData(mContext, -1, accountEngine);

        ArrayList<AccountGroupModel> requestAccounts = new ArrayList<>();
        // One AccountGroupModel per account, in list order.
        for(com.norlatra.Model.Account account : accounts){
            requestAccounts.add(new AccountGroupModel(account));
        }
        GroupsRequestBody requestBody = new GroupsRequestBody();
        requestBody.setRequestAccounts(requestAccounts);

        Call<GroupsResponseBody> call = getGroupsModelCall(requestBody);
        try {
            Response<GroupsResponseBody> response = call.execute();
            // A non-2xx reply falls through to null without recording a reason.
            if(response.isSuccessful()){
                return response.body();
            }
        } catch (IOException e) {
            obtainError(context, e);
            e.printStackTrace();
            return null;
        }
        return null;
    }
}
