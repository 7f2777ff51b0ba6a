/*
 * Loads and synchronises calendar events through the sync REST service, using blocking Retrofit
 * calls. Each public method checks connectivity, builds a request model in a private factory,
 * executes it, hands the status code to a NotAuthorizedUserInterceptor and returns the response
 * body. Being offline, a flagged code or an exception each end in null, after a reason is recorded
 * in the error collector or the exception is passed to obtainError. The stored context supplies
 * the error-message text and is also given to prepareRestData, which runs with -1 and a fresh
 * AccountEngine before the service is created.
 */
package com.norlatra.Wrappers.NetworkWrappers;

import android.accounts.Account;
import android.content.Context;
import android.text.TextUtils;

import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.CalendarEvent;
import com.norlatra.R;
import com.norlatra.retrofitHelper.M2WRestApiService;
import com.norlatra.retrofitHelper.interceptor.NotAuthorizedUserInterceptor;
import com.norlatra.retrofitHelper.netModel.calendarModel.CalendarRootModel;
import com.norlatra.retrofitHelper.netModel.calendarModel.ReqItem;
import com.norlatra.retrofitHelper.netModel.calendarModel.RequestCalendarRootModel;
import com.norlatra.retrofitHelper.netModel.calendarModel.ResCalendarRootModel;
import com.norlatra.retrofitHelper.netModel.calendarModel.SynReqCalendarRootModel;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.ParseException;

import retrofit2.Call;
import retrofit2.Response;

public class SyncCalendarsNetworkWrapper extends BasicsNetworkWrapper {

    /**
     * No method here takes a context argument, so every message lookup and prepareRestData call
     * goes through this field.
     */
    private final Context mContext;

    /**
     * Constructor needs a valid context for acquiring resources
     * @param context - context
     */
    public SyncCalendarsNetworkWrapper(Context context) {
        mContext = context;
    }

    /**
     * Initialize Retrofit2 call model
     */
    private Call<CalendarRootModel> getCalendarRootModelCall(String email, String token, int pagenumber, int pagelength, boolean includecontent, boolean init, long from) {
        RequestCalendarRootModel calendarRootModel = new RequestCalendarRootModel();
        calendarRootModel.setEmail(email);
        calendarRootModel.setToken(token);
        calendarRootModel.setPagenumber(pagenumber);
        calendarRootModel.setPagelength(pagelength);
        calendarRootModel.setIncludecontent(includecontent);
        calendarRootModel.setInit(init);
        calendarRootModel.setFrom(from);

        AccountEngine account = new AccountEngine();
        prepareRestData(mContext, -1, account);

        return M2WRestApiService.createM2WSyncRestService().syncCalendars(calendarRootModel, "1", mAndroidID);
    }

    private Call<ResCalendarRootModel> getResCalendarRootModelCall(Account account, String token, long from, int pagenumber, int pagelength, List<CalendarEvent> events, boolean init){
        // Each event is converted with toItem in list order, and an empty list still produces a
        // request with an empty item list. Content inclusion and twin skipping are always on, and
        // the email comes from the Android account name.
        SynReqCalendarRootModel calendarRootModel = new SynReqCalendarRootModel();
        ArrayList<ReqItem> items = new ArrayList<>();
        for(CalendarEvent event : events){
            items.add(event.toItem());
        }
        calendarRootModel.setEmail(account.name);
        calendarRootModel.setToken(token);
        calendarRootModel.setPagenumber(pagenumber);
        calendarRootModel.setPagelength(pagelength);
        calendarRootModel.setInit(init);
        calendarRootModel.setFrom(from);
        calendarRootModel.setIncludecontent(true);
        calendarRootModel.setSkiptwins(true);
        calendarRootModel.setItems(items);

        AccountEngine accountEngine = new AccountEngine();
        prepareRestData(mContext, -1, accountEngine);
        RequestCalendarRootModel requestCalendarRootModel = new RequestCalendarRootModel();
        M2WRestApiService.createM2WSyncRestService().syncCalendars(requestCalendarRootModel, "1", mAndroidID);
        return M2WRestApiService.createM2WSyncRestService().syncCalendarEvents(calendarRootModel, "1", mAndroidID);
    }

    /**
     * Returns request answer with the server's calendars, by given email and token.
     * @param email - account email
     * @param token - account token
     * @return CalendarRootModel object
     * @throws IllegalArgumentException if given email is empty or null
     */
    public CalendarRootModel initialCalendarEventLoading(String email, String token, int pagenumber, int pagelength, boolean includecontent, long subkey, boolean init, long from) {
        // Both credential checks run before the connectivity check, so an empty or null value
        // throws even when offline, instead of returning null. The message is formatted with the
        // rejected value.
        if (TextUtils.isEmpty(email)) {
            throw new IllegalArgumentException(String.format(mContext.getString(R.string.synk_calendar_net_wrapper_event_loading_error_email_txt), email));
        }
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException(String.format(mContext.getString(R.string.synk_calendar_net_wrapper_event_loading_error_token_txt), token));
        }
        if (!isInternetConnected()) {
            getErrorMsgCollector().setErrorReason(getErrorMsg(ErrorMsgType.NO_INTERNET_CONNECTION_ERROR, mContext));
            return null;
        }
        // Paging, content, init and from values go into the request unchanged. subkey is not sent;
        // it only identifies the user to the interceptor.
        Call<CalendarRootModel> call = getCalendarRootModelCall(email, token, pagenumber, pagelength, includecontent, init, from);
        try {
            Response<CalendarRootModel> response = call.execute();
            NotAuthorizedUserInterceptor interceptor = new NotAuthorizedUserInterceptor(subkey, email);
            if(interceptor.processNotAuthorizedError(response.code())){
                getErrorMsgCollector().setErrorReason(getErrorMsg(ErrorMsgType.CONNECTION_TROUBLE, mContext));
                return null;
            }
            // For a non-2xx code that the interceptor does not flag, Retrofit gives a null body,
            // so null comes back with no reason recorded here.
            return response.body();
        } catch (Exception e) {
            obtainError(mContext, e);
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The email argument only feeds the interceptor, while the request itself is addressed with
     * account.name. Returns null when offline, when the code is flagged, on any exception, or when
     * the reply has no body.
     */
    public ResCalendarRootModel syncCalendarEvents(Account account, String token, long from, int pagenumber, int pagelength, List<CalendarEvent> calendarEvents, long userId, String email, boolean init) throws ParseException {
        if (!isInternetConnected()) {
            getErrorMsgCollector().setErrorReason(getErrorMsg(ErrorMsgType.NO_INTERNET_CONNECTION_ERROR, mContext));
            return null;
        }
        Call<ResCalendarRootModel> call;
        call = getResCalendarRootModelCall(account, token, from, pagenumber, pagelength, calendarEvents, init);
        try {
            Response<ResCalendarRootModel> response = call.execute();
            NotAuthorizedUserInterceptor interceptor = new NotAuthorizedUserInterceptor(userId, email);
            if(interceptor.processNotAuthorizedError(response.code())){
                getErrorMsgCollector().setErrorReason(getErrorMsg(ErrorMsgType.CONNECTION_TROUBLE, mContext));
                return null;
            }
            return response.body();
        } catch (Exception e) {
            obtainError(mContext, e);
            e.printStackTrace();
        }
        return null;
    }
}
