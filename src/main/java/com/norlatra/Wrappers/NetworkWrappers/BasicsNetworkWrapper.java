/*
 * Base class for the network wrappers. It supplies the Retrofit Mail2WorldApi for a member, the
 * device identifiers sent with requests, a connectivity check, and an ErrorMsgCollector that
 * subclasses fill when a request fails. getMail2WorldApi(context, memberId) must run before a
 * subclass reads mAndroidID or mRegisteredGCMDeviceId, because it sets them through
 * prepareRestData. getErrorMsg turns failures into user-facing text keyed by ErrorMsgType, and
 * that text is stored in the collector for callers to read through getErrorString. getResponseCode
 * and getResponseStr expose response codes and raw response text for subclasses that set them.
 */
package com.norlatra.Wrappers.NetworkWrappers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.Attachment;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.ErrorMsgCollector;
import com.norlatra.ToolsAndConstants.Utils;
import com.norlatra.retrofitHelper.M2WRestApiService;
import com.norlatra.retrofitHelper.Mail2WorldApi;
import com.norlatra.retrofitHelper.netModel.allAccountMode.AllAccountRequestBody;
import com.norlatra.utils.Log;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class BasicsNetworkWrapper {

    public static final String TOKEN_INVALIDATION_ACTION = Mail2WorldApplication.PACKAGE_NAME + ".TOKEN_INVALIDATION_ACTION";
    public static final String LOGIN_IS_NOT_ALLOWED_ACTION = Mail2WorldApplication.PACKAGE_NAME + ".LOGIN_IS_NOT_ALLOWED_ACTION";
    public static final String KEY_TOKEN_INVALIDATION_ACCOUNT_NAME = "KEY_TOKEN_INVALIDATION_ACCOUNT_NAME";
    public static final String NOT_ALLOWED_LOGIN_ACCOUNT_NAME = "NOT_ALLOWED_LOGIN_ACCOUNT_NAME";
    /**
     * These are HTTP status codes. 201 is shared by RESPONSE_CODE_MSG_SENT and
     * RESPONSE_CODE_FOLDER_CREATED, so a 201 alone cannot tell the two apart.
     */
    public static final int RESPONSE_CODE_OK = 200;
    public static final int RESPONSE_CODE_TOKEN_NOT_FOUND = 404;
    public static final int RESPONSE_CODE_INTERNAL_SERVER_ERROR = 500;
    public static final int RESPONSE_CODE_TOKEN_INVALIDATION = 401;
    public static final int RESPONSE_CODE_VARIOUS_SENDING_FAILURE = 400;
    public static final int RESPONSE_CODE_MEMBER_DISABLED_FOR_MESSAGING = 403;
    /**
     * Negative values cannot be HTTP statuses, so these three and
     * RESPONSE_CODE_SEND_IS_NOT_ALLOWED are distinct from every HTTP code above.
     */
    public static final int RESPONSE_CODE_INVALID_TOKEN = -101;
    public static final int RESPONSE_CODE_INVALID_TOKEN_OR_EMAIL = -102;
    public static final int RESPONSE_CODE_DISABLED_MAILBOX = -103;
    public static final int RESPONSE_CODE_SEND_IS_NOT_ALLOWED = -6010;
    public static final int RESPONSE_CODE_MSG_SENT = 201;
    public static final int RESPONSE_CODE_FOLDER_CREATED = 201;

    /**
     * Initial value of mResponseCode. getResponseCode returns -1 until a subclass assigns a real
     * code; nothing in this class assigns one.
     */
    private final int UNINITIALIZED_RESPONSE_CODE = -1;
    /**
     * One collector per wrapper instance, created in the constructor and final, so every call on
     * one wrapper reports into the same object.
     */
    private final ErrorMsgCollector m_ErrorCollector;
    public static final int RESPONSE_CODE_MSG_SENT_PREVIOSLY = 409;
    protected String m_strResponse = "";
    protected int mResponseCode = UNINITIALIZED_RESPONSE_CODE;
    /**
     * Set by prepareRestData or by the AllAccountRequestBody overload of getMail2WorldApi; null
     * until one of them runs.
     */
    protected String mAndroidID;
    /**
     * Set only by prepareRestData: the member's registered push id, or null when memberId is below
     * 0.
     */
    protected String mRegisteredGCMDeviceId;

    /**
     * Parses a JSON object from text; malformed input throws JSONException to the caller.
     */
    public static JSONObject convertToJSONObj(String strObjInfo) throws JSONException {
        JSONTokener data = new JSONTokener(strObjInfo);
        return new JSONObject(data);
    }

    /**
     * Callback that uploads use to report progress, completion, cancellation and errors.
     * AttachmentNetworkWrapper calls onProgress, onCancel and onError, but not onFinish.
     */
    public interface IMultiPartRequestStatus {

        void onFinish(Attachment requestedAttachment);

        public void onProgress(long percentage);

        void onCancel();

        /**
         * id is the HTTP status on an unsuccessful response, or an exception's hash code when the
         * upload throws.
         */
        public void onError(int id, String message);

    }

    public enum ErrorMsgType {
        NO_INTERNET_CONNECTION_ERROR,
        CONNECTION_TROUBLE,
        NOT_FOUND_MESSAGE,
        CANT_PARSE_DATA_ERROR,
        CANT_FIND_ATTACHED_FILE,
        CANT_FIND_FILE,
        UNABLE_LOGIN_ERROR,
        CANT_DOWNLOAD_ATTACHMENTS_INFO_ERROR,
        UPLOADING_CANCELED,
        UNABLE_IMAP_LOGIN_INTERNAL_SERVER_ERROR,
        UNABLE_IMAP_LOGIN_INVALID_SERVICE_CONNECTION,
        UNABLE_IMAP_LOGIN_INVALID_IMAP_AUTHENTICATION,
        VERSION_ISNT_COMPATIBLE,
        BLOCKED_OUTLOOK_ACCOUNT,
        VARIOUS_SENDING_FAILURE,
        MSG_WITH_SAME_CLIENT_ID,
        MEMBER_IS_DISABLED_FOR_SENDING,
        SMTP_OR_OTHER_SERVICE_ERROR,
        THE_FILE_EXISTS_IN_DRIVE,
        SERVICE_TEMPORARY_UNAVAILABLE,
        THE_FILE_OVER_QUOTA_IN_DRIVE,
        LOGIN_IS_NOT_ALLOWED_FOR_FREE_ACCOUNT,
        ERROR_TWO_FACTOR_REQUIRED,
        CODE_IS_INCORRECT,
        TWO_FA_SESSION_EXPIRED
    }

    /**
     * Loads the member's account and device data, then picks the IMAP service for an IMAP account.
     * It picks the regular service otherwise, including when no account exists for memberId.
     */
    public Mail2WorldApi getMail2WorldApi(Context context, long memberId) {
        AccountEngine accountEngine = new AccountEngine();
        Account accountByMemberId = accountEngine.getAccountByMemberId(memberId);

        // Runs before the service is chosen and whatever the account's type, so the device ids are
        // current whichever service is returned.
        prepareRestData(context, memberId, accountEngine);
        if (accountByMemberId != null && accountByMemberId.getIsIMAPAccount()) {
            return M2WRestApiService.createM2WImapRestService();
        }
        return M2WRestApiService.createM2WRestService();
    }

    /**
     * Sets only mAndroidID and always returns the regular service; mRegisteredGCMDeviceId keeps
     * whatever it held.
     */
    public Mail2WorldApi getMail2WorldApi(Context context, AllAccountRequestBody requestBodyModel) {
        mAndroidID = Utils.getDeviceId(context);
        return M2WRestApiService.createM2WRestService();
    }

    public BasicsNetworkWrapper() {
        m_ErrorCollector = new ErrorMsgCollector();
    }


    /**
     * Maps each ErrorMsgType to its localized string. Every enum constant has a case, so the empty
     * string is returned only when context is null.
     */
    public static String getErrorMsg(ErrorMsgType errorMsgType, Context context) {
        String msgStr = "";
        if (context != null) {
            switch (errorMsgType) {
                case CANT_DOWNLOAD_ATTACHMENTS_INFO_ERROR:
                    msgStr = context.getString(R.string.toast_cant_download_info_attachments);
                    break;
                case CANT_FIND_ATTACHED_FILE:
                    msgStr = context.getString(R.string.toast_cant_find_attached_file);
                    break;
                case CANT_FIND_FILE:
                    msgStr = context.getString(R.string.toast_cant_find_file);
                    break;
                case CANT_PARSE_DATA_ERROR:
                    msgStr = context.getString(R.string.toast_cant_parse_data);
                    break;
                case CONNECTION_TROUBLE:
                    msgStr = context.getString(R.string.toast_connection_trouble);
                    break;
                case NO_INTERNET_CONNECTION_ERROR:
                    msgStr = context.getString(R.string.toast_no_network_connection);
                    break;
                case NOT_FOUND_MESSAGE:
                    msgStr = context.getString(R.string.toast_msg_not_found);
                    break;
                case UNABLE_LOGIN_ERROR:
                // Plain and IMAP login failures both show the same invalid-username-or-password
                // text.
                case UNABLE_IMAP_LOGIN_INVALID_IMAP_AUTHENTICATION:
                    msgStr = context.getString(R.string.toast_invalid_username_password);
                    break;
                case UPLOADING_CANCELED:
                    msgStr = context.getString(R.string.toast_uploading_canceled);
                    break;
                case UNABLE_IMAP_LOGIN_INTERNAL_SERVER_ERROR:
                    msgStr = context.getString(R.string.toast_login_imap_service_connection);
                    break;
                case UNABLE_IMAP_LOGIN_INVALID_SERVICE_CONNECTION:
                    msgStr = context.getString(R.string.toast_login_imap_server_error);
                    break;
                case VERSION_ISNT_COMPATIBLE:
                    msgStr = context.getString(R.string.toast_login_compatible_error);
                    break;
                case BLOCKED_OUTLOOK_ACCOUNT:
                    msgStr = context.getString(R.string.toast_login_blocked_outlook_account);
                    break;
                case MSG_WITH_SAME_CLIENT_ID:
                    msgStr = context.getString(R.string.toast_msg_with_same_client_id);
                    break;
                case VARIOUS_SENDING_FAILURE:
                    msgStr = context.getString(R.string.toast_various_sending_failure);
                    break;
                case MEMBER_IS_DISABLED_FOR_SENDING:
                    // An empty string is passed as the format argument of this resource.
                    msgStr = context.getString(R.string.popup_account_disabled_for_message_sending, "");
                    break;
                case SMTP_OR_OTHER_SERVICE_ERROR:
                    msgStr = context.getString(R.string.toast_smtp_or_other_server_error);
                    break;
                case THE_FILE_EXISTS_IN_DRIVE:
                    msgStr = context.getString(R.string.activity_composer_toast_error_attach_file_duplicate);
                    break;
                case SERVICE_TEMPORARY_UNAVAILABLE:
                    msgStr = context.getString(R.string.toast_service_temporary_unavailable);
                    break;
                case THE_FILE_OVER_QUOTA_IN_DRIVE:
                    msgStr = context.getString(R.string.toast_reached_sync_quota);
                    break;
                case LOGIN_IS_NOT_ALLOWED_FOR_FREE_ACCOUNT:
                    msgStr = context.getString(R.string.login_not_allowed_for_free_account);
                    break;
                case ERROR_TWO_FACTOR_REQUIRED:
                    // Returns the constant's own name rather than a resource string, so callers
                    // can compare the message against that literal.
                    msgStr = "ERROR_TWO_FACTOR_REQUIRED";
                    break;
                case CODE_IS_INCORRECT:
                    msgStr = context.getString(R.string.toast_code_is_incorrect);
                    break;
                case TWO_FA_SESSION_EXPIRED:
                    msgStr = context.getString(R.string.toast_two_fa_session_expired);
                    break;
            }

        }

        return msgStr;
    }

    /**
     * Builds the debug parameter list: one PushDeviceID pair when the member has a registered push
     * id, otherwise an empty list. A memberId of -1 or lower skips the lookup.
     */
    private static ArrayList<NameValuePair> getParamsForDebug(Context context, long memberId) {
        AccountEngine accountEngine = new AccountEngine();
        ArrayList<NameValuePair> params = new ArrayList<>();
        String gcmdID = null;
        if (memberId > -1) {
            gcmdID = accountEngine.getRegisteredGCMDeviceId(memberId);
        }
        if (gcmdID != null) {
            params.add(new BasicNameValuePair("PushDeviceID", gcmdID));
        }
        return params;
    }

    public static String getParamsForDebugPreparedString(Context context, long memberId) {
        ArrayList<NameValuePair> params = getParamsForDebug(context, memberId);
        // URL-encodes the pairs as UTF-8; for example, one pair gives "PushDeviceID=<id>" and an
        // empty list gives an empty string.
        return URLEncodedUtils.format(params, "utf-8");
    }

    /**
     * Returns true only for an active, connected Wi-Fi or mobile network. No active network, a
     * disconnected one, or any other network type yields false.
     */
    public static boolean isInternetConnected() {
        AtomicBoolean result = new AtomicBoolean(false);
        ConnectivityManager connectivityManager =
                (ConnectivityManager) Mail2WorldApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = null;
        if (connectivityManager != null) {
            networkInfo = connectivityManager.getActiveNetworkInfo();
        }

        if (networkInfo != null && networkInfo.isConnected()) {
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                result.set(true);
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                if (networkInfo.getSubtype() != TelephonyManager.NETWORK_TYPE_1xRTT ||
                        networkInfo.getSubtype() != TelephonyManager.NETWORK_TYPE_CDMA) {
                    result.set(true);
                }
            }
        }
        return result.get();
    }

    public ErrorMsgCollector getErrorMsgCollector() {
        return m_ErrorCollector;
    }

    public String getErrorString() {
        return m_ErrorCollector.getErrorString();
    }

    public int getResponseCode() {
        return mResponseCode;
    }

    public String getResponseStr() {
        return m_strResponse;
    }

    /**
     * Records the connection-trouble message whatever the exception is, and logs the exception's
     * message under the subclass's simple name.
     */
    public void obtainError(Context context, Exception e) {
        m_ErrorCollector.setErrorReason(BasicsNetworkWrapper.getErrorMsg(BasicsNetworkWrapper.ErrorMsgType.CONNECTION_TROUBLE, context));
        Log.e(getClass().getSimpleName(), e.getMessage());
    }

    /**
     * A memberId above -1 looks up the member's push id; -1 or lower clears it to null so an
     * earlier member's id is not reused.
     */
    public void prepareRestData(Context context, long memberId, AccountEngine accountEngine) {
        mAndroidID = Utils.getDeviceId(context);
        if (memberId > -1) {
            mRegisteredGCMDeviceId = accountEngine.getRegisteredGCMDeviceId(memberId);
        } else {
            mRegisteredGCMDeviceId = null;
        }
    }
}
