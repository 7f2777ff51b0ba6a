/*
 * Runs the account calls of the mail service's REST API: password, IMAP/OAuth and two-factor
 * sign-in, device registration and unregistration, logout, session-token checks and quota refresh.
 * Each public method builds a request model, runs the Retrofit call synchronously on the calling
 * thread, turns any error into a message in the inherited error collector and returns a boolean.
 * Every public network method except logout and token validation first checks connectivity. A
 * successful login loads user details into m_tmpAccount, which getUser() returns; error parsing
 * replaces it with a blank Account instead. Two-factor sign-in needs two calls in order: a LOGIN
 * call that returns status "2fa" stores m_token2FA, and the caller then repeats sign-in with an
 * OTP or backup-code action carrying that token.
 */
package com.norlatra.Wrappers.NetworkWrappers;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.AppSettings;
import com.norlatra.ToolsAndConstants.JsonConstants;
import com.norlatra.ToolsAndConstants.Utils;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;
import com.norlatra.Wrappers.DBWrappers.AccountDBWrapper;
import com.norlatra.retrofitHelper.M2WRestApiService;
import com.norlatra.retrofitHelper.Mail2WorldApi;
import com.norlatra.retrofitHelper.NetworkModelConverter;
import com.norlatra.retrofitHelper.netModel.accountModel.AccountRootModel;
import com.norlatra.retrofitHelper.netModel.accountModel.BaseLogin;
import com.norlatra.retrofitHelper.netModel.accountModel.Device;
import com.norlatra.retrofitHelper.netModel.accountModel.Entry;
import com.norlatra.retrofitHelper.netModel.accountModel.ImapLogin;
import com.norlatra.retrofitHelper.netModel.accountModel.ImapOtherLogin;
import com.norlatra.retrofitHelper.netModel.accountModel.ImapRootModel;
import com.norlatra.retrofitHelper.netModel.accountModel.Login;
import com.norlatra.retrofitHelper.netModel.accountModel.LoginError;
import com.norlatra.retrofitHelper.netModel.accountModel.RootResponceDevice;
import com.norlatra.retrofitHelper.netModel.accountModel.RootValidUserToken;
import com.norlatra.retrofitHelper.netModel.accountModel.SignIn;
import com.norlatra.retrofitHelper.netModel.accountModel.SignInDevice;
import com.norlatra.retrofitHelper.netModel.accountModel.SignInResultModel;
import com.norlatra.retrofitHelper.netModel.accountModel.UnregisterRootModel;
import com.norlatra.retrofitHelper.netModel.accountModel.UserDetailsRoot;
import com.norlatra.retrofitHelper.netModel.allAccountMode.AccountRequest;
import com.norlatra.retrofitHelper.netModel.allAccountMode.AccountResponse;
import com.norlatra.retrofitHelper.netModel.allAccountMode.AllAccountRequestBody;
import com.norlatra.retrofitHelper.netModel.allAccountMode.AllAccountResponseBody;
import com.norlatra.utils.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class AccountNetworkWrapper extends BasicsNetworkWrapper {

  /**
   * Sign-in steps; the action's apiValue is sent as the request's action, and the chosen value
   * decides which credential fields prepareSignInRootModel fills.
   */
  public enum SignInAction {
    LOGIN("login"),
    TWO_FA_OTP("2fa_otp"),
    TWO_FA_BACKUP_CODE("2fa_backupcode");

    private final String apiValue;

    SignInAction(@NonNull String apiValue) {
      this.apiValue = apiValue;
    }

    public String getApiValue() {
      return apiValue;
    }
  }

  /**
   * Account built by the last details or error-parsing call; it stays null until one of them runs,
   * and getUser() exposes it.
   */
  private Account m_tmpAccount = null;
  /**
   * Device id returned by sendRegisterDeviceInServer; it is overwritten on every 200 answer, even
   * with an empty id.
   */
  private String m_strRegisteredDeviceId = "";
  /**
   * Session token for the second two-factor step, set when sign-in answers with status "2fa"; the
   * caller passes it back as token2FA.
   */
  public String m_token2FA = "";

  public String getRegisteredDeviceId() {
    return m_strRegisteredDeviceId;
  }

  public void setRegisteredDeviceId(String deviceId) {
    m_strRegisteredDeviceId = deviceId;
  }
  
  /**
   * Maps a server error code to a user-facing reason in the error collector. Checks run top to
   * bottom and the first match wins, so code "-1001.14" gives BLOCKED_OUTLOOK_ACCOUNT and never
   * reaches the plain "-1001" branch below. Codes with no branch fall through to the server's own
   * description.
   */
  private void setError(Context context, String code, String description) {
    if (Arrays.asList( JsonConstants.ERROR_CODE_LOGIN_INVALID_LOGIN_OR_PASSWORD ).contains(code)) {
      getErrorMsgCollector().setErrorReason( context.getString(R.string.activity_login_wrong_password) );
    } else if (code.equalsIgnoreCase("-1001.33")) {
      getErrorMsgCollector().setErrorReason( getErrorMsg(ErrorMsgType.LOGIN_IS_NOT_ALLOWED_FOR_FREE_ACCOUNT,context) );
    } else if (code.equalsIgnoreCase("-1001.14")) {
      // is blocked account
      getErrorMsgCollector().setErrorReason( getErrorMsg(ErrorMsgType.BLOCKED_OUTLOOK_ACCOUNT,context) );
    } else if (Arrays.asList( JsonConstants.ERROR_CODE_LOGIN_VERSION_ISNT_COMPATIBLE ).contains(code)) {
      getErrorMsgCollector().setErrorReason( getErrorMsg(ErrorMsgType.VERSION_ISNT_COMPATIBLE,context) );
    } else if (code.equalsIgnoreCase("-1001")) {
      getErrorMsgCollector().setErrorReason( getErrorMsg(ErrorMsgType.UNABLE_IMAP_LOGIN_INTERNAL_SERVER_ERROR,context) );
    } else if( Arrays.asList(JsonConstants.ERROR_CODE_LOGIN_UNABLE_IMAP_LOGIN_INVALID_SERVICE_CONNECTION).contains(code)) {
      getErrorMsgCollector().setErrorReason( getErrorMsg(ErrorMsgType.UNABLE_IMAP_LOGIN_INVALID_SERVICE_CONNECTION,context) );
    } else if( Arrays.asList(JsonConstants.ERROR_CODE_LOGIN_UNABLE_IMAP_LOGIN_INVALID_IMAP_AUTHENTICATION).contains(code)) {
      getErrorMsgCollector().setErrorReason( getErrorMsg(ErrorMsgType.UNABLE_IMAP_LOGIN_INVALID_IMAP_AUTHENTICATION,context) );
    } else {
      // Unknown codes show the server text as-is, so the reason can be in whatever language the
      // server used.
      getErrorMsgCollector().setErrorReason(description);
    }
  }

  /**
   * Builds the login body and connection data, then returns an unexecuted call; the caller runs
   * it. prepareRestData runs before the header fields mAndroidID and mRegisteredGCMDeviceId are
   * read in the request.
   */
  private Call<AccountRootModel> getAccountRootModelCall(Context context, String userEmail, String userPassword) {
    AccountRootModel rootModel = prepareLoginRootModel(userEmail, userPassword);
    prepareRestData(context, -1L, new AccountEngine());
    Mail2WorldApi m2WRestService = M2WRestApiService.createM2WRestService();
    return m2WRestService.sendLoginRequest(rootModel, "1", mAndroidID, mRegisteredGCMDeviceId);
  }

  @NonNull
  private AccountRootModel prepareLoginRootModel(String userEmail, String userPassword) {
    // The email must contain '@': without one, index [1] below throws
    // ArrayIndexOutOfBoundsException. For "a@b@c" the limit of 2 gives user "a" and domain "b@c".
    String userName = userEmail.split("@", 2)[0];
    String domainName = userEmail.split("@", 2)[1];

    AccountRootModel rootModel = new AccountRootModel();
    Login login = new Login();

    login.setUsername(userName);
    login.setDomainname(domainName);
    login.setPassword(userPassword);
    login.setRememberMe(true);
    rootModel.setLogin(login);
    return rootModel;
  }

  /**
   * Returns true when the response is an error and a reason has been recorded, so callers stop. A
   * 500 answer is parsed as a top-level apiError object; any other code except 200 is parsed as
   * Login.apiError. In both cases UNABLE_LOGIN_ERROR is the fallback when parsing fails. Reading
   * errorBody consumes it, so it is kept in m_strResponse for the parsers.
   */
  private boolean handleLoginError(Response<?> response, Context context) throws IOException {
    if (response.code() == 500) {
      mResponseCode = response.code();
      m_strResponse = response.errorBody().string();
      if (!maybeItsInternalServerErrorResponse(context)) {
        getErrorMsgCollector().setErrorReason(getErrorMsg(ErrorMsgType.UNABLE_LOGIN_ERROR, context));
      }
      return true;
    }
    // Any code but 200 is a failure here, including other 2xx codes.
    if (response.code() != 200) {
      mResponseCode = response.code();
      m_strResponse = response.errorBody().string();
      if (!maybeItsErrorResponse(context)) {
        getErrorMsgCollector().setErrorReason(getErrorMsg(ErrorMsgType.UNABLE_LOGIN_ERROR, context));
      }
      return true;
    }
    return false;
  }

  /**
   * Builds the IMAP login body. existToken chooses OAuth (auth mode "1", empty password, pass sent
   * as refresh token for Outlook or as an OAuth code otherwise) or a plain password (mode "0").
   * Only TYPE_OTHER gets the ImapOtherLogin subtype carrying the IMAP/SMTP host, port and fixed
   * encrypt value "1"; other types ignore those arguments. TYPE_GOOGLE is then reset to password
   * mode with service type 1, empty OAuth fields and app id "0", whatever existToken was.
   */
  @NonNull
  private ImapRootModel prepareImapRootModel(String pass, String imapAddr, String imapPort, String smtpAddr,
                                                    String smtpPort, Account.TypeAccount typeAccount, boolean existToken
      , String username, String domainname)  {
    ImapRootModel imapRootModel = new ImapRootModel();
    // The subtype is chosen here, so the instanceof check below is true only for TYPE_OTHER.
    ImapLogin login = typeAccount == Account.TypeAccount.TYPE_OTHER
        ? new ImapOtherLogin()
        : new ImapLogin();

    login.setUsername(username);
    login.setDomainname(domainname);

    if (existToken) {
      login.setPassword("");
      login.setAuthMode(Integer.toString(1));
      if(typeAccount == Account.TypeAccount.TYPE_OUTLOOK) {
        login.setOAuthRefreshToken(pass);
      } else {
        login.setOAuthCode(pass);
      }
    } else {
      login.setPassword(pass);
      login.setAuthMode(Integer.toString(0));
    }

    // App id depends only on the type; the Google block below overwrites it for TYPE_GOOGLE.
    if(typeAccount == Account.TypeAccount.TYPE_OUTLOOK) {
      login.setOAuthAppId("25");
    } else {
      login.setOAuthAppId("11");
    }

    login.setServiceType(typeAccount.getIdType());
    if(login instanceof ImapOtherLogin) {
      ((ImapOtherLogin) login).setImapPort(imapPort);
      ((ImapOtherLogin) login).setImapHost(imapAddr);
      ((ImapOtherLogin) login).setImapEncrypt(Integer.toString(1));
      ((ImapOtherLogin) login).setSmptHost(smtpAddr);
      ((ImapOtherLogin) login).setSmptPost(smtpPort);
      ((ImapOtherLogin) login).setSmptEncrypt(Integer.toString(1));
    }
    // This block runs last and replaces the earlier fields, so for Google a token in pass is sent
    // as a password with auth mode "0".
    if(typeAccount == Account.TypeAccount.TYPE_GOOGLE) {
      login.setUsername(username);
      login.setDomainname(domainname);
      login.setPassword(pass);
      login.setServiceType(1L);
      login.setOAuthRefreshToken("");
      login.setOAuthCode("");
      login.setAuthMode(Integer.toString(0));
      login.setOAuthAppId(Integer.toString(0));
    }
    imapRootModel.setLogin(login);
    return imapRootModel;
  }

  /**
   * Password login: execute, check the HTTP status, check the body's error list, load user
   * details, then apply settings. It returns true only if every step succeeds; each failure path
   * records a reason, except when prepareUserSettings itself returns false. isSimleLogin is passed
   * through to prepareUserSettings.
   */
  public boolean sendLoginRequest(Context context, String userEmail, String userPassword, boolean isSimleLogin) {
    if (!isInternetConnected()) {
      getErrorMsgCollector().setErrorReason(getErrorMsg(ErrorMsgType.NO_INTERNET_CONNECTION_ERROR, context));
      return false;
    }

    Call<AccountRootModel> call = getAccountRootModelCall(context, userEmail, userPassword);
    try {
      // execute() blocks, so this must run off the Android main thread.
      Response<AccountRootModel> response = call.execute();
      if (handleLoginError(response, context)) {
        return false;
      }

      AccountRootModel loginRootModel = response.body();
      // A 200 answer can still carry login errors in the body, which is why the list is checked as
      // well as the status.
      BaseLogin login = loginRootModel.getLogin();
      List<LoginError> errorList = login.getErrorList();
      // maybeItsErrorResponse returns true when there are no errors, so a false here means a
      // reason has already been set.
      if (!maybeItsErrorResponse(context, errorList)) {
        return false;
      }
      // The token and server time from the login answer are used to fetch the mailbox into
      // m_tmpAccount.
      if (!getUserDetails(userEmail, login.getToken(), login.getServerTime(), Account.TypeAccount.TYPE_M2W)) {
        getErrorMsgCollector().setErrorReason(getErrorMsg(ErrorMsgType.UNABLE_LOGIN_ERROR, context));
        return false;
      }
      return prepareUserSettings(context, userEmail, userPassword, isSimleLogin);

    } catch (IOException e) {
      obtainError(context, e);
      e.printStackTrace();
      return false;
    }
  }


  /**
   * IMAP or OAuth login. It follows the same steps as sendLoginRequest but uses the IMAP service
   * endpoint, and the account type is stored on the fetched account. isOAuth reaches
   * prepareImapRootModel as existToken.
   */
  public boolean sendLoginIMAPRequest(Context context, String email, String pass, String imapAddr, String imapPort, String smtpAddr,
                                      String smtpPort, Account.TypeAccount typeAccount, boolean isSimpleLogin, boolean  isOAuth) {
    if (!isInternetConnected()) {
      getErrorMsgCollector().setErrorReason(getErrorMsg(ErrorMsgType.NO_INTERNET_CONNECTION_ERROR, context));
      return false;
    }

    Call<ImapRootModel> call = getImapRootModelCall(context, email, pass, imapAddr, imapPort,
        smtpAddr, smtpPort, typeAccount, isOAuth);
    try {
      Response<ImapRootModel> response = call.execute();
      if (handleLoginError(response, context)) {
        return false;
      }

      ImapRootModel loginRootModel = response.body();
      BaseLogin login = loginRootModel.getLogin();
      List<LoginError> errorList = login.getErrorList();
      if (!maybeItsErrorResponse(context, errorList)) {
        return false;
      }
      // Unlike the password path, this details call stamps the current time rather than a server
      // time.
      if (!getUserIMAPDetailsAndUpdateAccount(email, login.getToken(), typeAccount)) {
        getErrorMsgCollector().setErrorReason(getErrorMsg(ErrorMsgType.UNABLE_LOGIN_ERROR, context));
        return false;
      }
      return prepareUserSettings(context, email, pass, isSimpleLogin);

    } catch (IOException e) {
      obtainError(context, e);
      e.printStackTrace();
      return false;
    }
  }


  /**
   * Builds the IMAP login call. An email without '@' is accepted here: the whole string becomes
   * the user name and the domain is empty.
   */
  private Call<ImapRootModel> getImapRootModelCall(Context context, String email, String pass, String imapAddress, String imapPort, String smtpAddress, String smptPort, Account.TypeAccount typeAccount, boolean isOAuth) {
    String userName = email.split("@", 2)[0];
    String domainName = email.contains("@") ? email.split("@", 2)[1] : "";
    ImapRootModel imapRootModel = prepareImapRootModel(pass, imapAddress, imapPort, smtpAddress, smptPort, typeAccount, isOAuth, userName, domainName);
    prepareRestData(context, -1L,new AccountEngine());
    Mail2WorldApi m2WRestService = M2WRestApiService.createM2WImapRestService();
    return m2WRestService.sendLoginImapRequest(imapRootModel, "1", mAndroidID, mRegisteredGCMDeviceId);
  }

  /**
   * Returns true only on 200, after filling m_tmpAccount. A non-200 answer or an IOException
   * returns false and leaves m_tmpAccount as it was.
   */
  private boolean getUserIMAPDetailsAndUpdateAccount(String userName, String token, Account.TypeAccount typeAccount) {
    Mail2WorldApi imapRestService = M2WRestApiService.createM2WImapRestService();
    Call<UserDetailsRoot> call = imapRestService.getUserImapDetails(userName, "1", mAndroidID, mRegisteredGCMDeviceId, token);
    try {
      Response<UserDetailsRoot> response = call.execute();
      if (200 == response.code()) {
        m_tmpAccount = response.body().getMailbox();
        m_tmpAccount.setToken(token);
        // Login time is the device's current time; no server time is available on this path.
        m_tmpAccount.setLoginTime(Utils.getCurrentTimeStamp());
        m_tmpAccount.setTypeAccount(typeAccount);
        return true;
      }
      return false;
    } catch (IOException e) {
      e.printStackTrace();
      return false;
    }
  }

  /**
   * Refreshes quota figures for the given accounts in one batched request and writes each result
   * to the local account database by member id. Unlike the other methods, it lets IOException
   * propagate to the caller. A code other than 200 returns false with no database writes and no
   * error reason.
   */
  public boolean getUserQuota(Context context, ArrayList<Account> accounts) throws IOException {
    if (!BasicsNetworkWrapper.isInternetConnected()) {
      this.getErrorMsgCollector().setErrorReason(BasicsNetworkWrapper.getErrorMsg(BasicsNetworkWrapper.ErrorMsgType.NO_INTERNET_CONNECTION_ERROR, context));
      return false;
    }
    ArrayList<AccountRequest> requests = new ArrayList<>();
    for (Account account : accounts) {
      requests.add(new AccountRequest(account));
    }
    AllAccountRequestBody requestBody = new AllAccountRequestBody();
    requestBody.setRequestAccounts(requests);

    getMail2WorldApi(context, requestBody);

    Mail2WorldApi restService = M2WRestApiService.createM2WRestService();
    Call<AllAccountResponseBody> getUserQuotasCall = restService.sendUserQuotaRequest("1", mAndroidID, requestBody);
    Response<AllAccountResponseBody> response = getUserQuotasCall.execute();
    AccountDBWrapper db = new AccountDBWrapper();
    // Each returned entry updates one row; accounts missing from the answer keep their stored
    // quota.
    if (200 == response.code()) {
      for (AccountResponse accountResponse : response.body().getAccounts()) {
        // A null quota block still causes a write, using the values of a freshly constructed
        // Account.
        Account account = (accountResponse.getQuotas()  != null)
            ? NetworkModelConverter.toAccount(accountResponse.getQuotas())
            : new Account();
        db.setUserQuota(accountResponse.getMemberId(), account.getMailboxQuota(), account.getMailboxUsed(), account.getFileQuota(),
            account.getFileUsed());
      }
      return true;
    }
    return false;
  }

  /**
   * Fetches the mailbox for a token into m_tmpAccount; it returns true only on 200. A loginTime of
   * 1 or less is replaced by the current timestamp: sign-in passes 0 when the server sends no
   * time, so it gets the current time. On a non-200 answer or an exception, m_tmpAccount is left
   * as it was.
   */
  private boolean getUserDetails(String userName, String token, long loginTime, Account.TypeAccount typeAccount) {
    Mail2WorldApi ZAuthRestService = M2WRestApiService.createM2WRestService();
    Call<UserDetailsRoot> call = ZAuthRestService.getUserDetails(userName,"1", mAndroidID, mRegisteredGCMDeviceId, token);
    try {
      Response<UserDetailsRoot> response = call.execute();
      if (200 == response.code()) {
        Log.d("getUserDetails", "getUserDetails " + response.body());
        m_tmpAccount = response.body().getMailbox();
        m_tmpAccount.setToken(token);
        m_tmpAccount.setLoginTime(loginTime <= 1 ? Utils.getCurrentTimeStamp().longValue() : loginTime);
        m_tmpAccount.setTypeAccount(typeAccount);
        return true;
      }
    } catch (IOException | NumberFormatException e) {
      e.printStackTrace();
    }
    return false;
  }

  /**
   * Returns true whenever m_tmpAccount is set, so its result mirrors the earlier details step.
   * Default user settings are reset only when more than one account is stored and the login is a
   * simple one; the name and password arguments do not affect the result.
   */
  private boolean prepareUserSettings(Context context, String userName, String userPassword, boolean isSimpleLogin) {
    if (m_tmpAccount != null) {
      AccountDBWrapper dbWrapper = new AccountDBWrapper();

      List<Account> accounts = dbWrapper.getAll();
      if (accounts.size() > 1 && isSimpleLogin) {
        M2WUserSettingsWrapper.setDefaultUserSettings(context);
      }

      return true;
    }
    return false;
  }

  /**
   * Returns true when there is nothing to report (null or empty list), so the caller continues.
   * Otherwise only the first error is used for the message, m_tmpAccount becomes a blank Account,
   * and it returns false.
   */
  private boolean maybeItsErrorResponse(Context context, List<LoginError> errors) {
    if (errors ==null || errors.isEmpty()) {
      return true;
    }
    // After a failed login, getUser() returns an empty account rather than the previous user.
    m_tmpAccount = new Account();

    LoginError error = errors.get(0);
    setError(context, error.getCode(), error.getDescription());

    return false;
  }

  /**
   * Parses the stored error body, expecting Login.apiError[0] with Code and Description. It
   * returns true once setError has recorded a reason, or false on any JSONException so the caller
   * sets a generic reason. m_tmpAccount is replaced before parsing, so it is blank even when
   * parsing fails.
   */
  private boolean maybeItsErrorResponse(Context context) {
    try {
      m_tmpAccount = new Account();

      JSONObject jObj = BasicsNetworkWrapper.convertToJSONObj(getResponseStr());
      JSONArray jrootObj = jObj.getJSONObject("Login").getJSONArray("apiError");
      JSONObject jErr = jrootObj.getJSONObject(0);
      String descript = jErr.getString("Description");
      String code = jErr.getString("Code");
      setError(context, code, descript);

      return true;
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return false;
  }

  /**
   * Variant for 500 answers, where apiError is a single object at the top level rather than an
   * array under Login. The return values and the m_tmpAccount reset are the same as in the other
   * parser.
   */
  private boolean maybeItsInternalServerErrorResponse(Context context) {
    try {
      m_tmpAccount = new Account();

      JSONObject jObj = BasicsNetworkWrapper.convertToJSONObj(getResponseStr());
      JSONObject jErr = jObj.getJSONObject("apiError");
      String descript = jErr.getString("Description");
      String code = jErr.getString("Code");
      setError(context, code, descript);

      return true;
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return false;
  }



  /**
   * Registers the device with the server under a session token. It returns true only on 200 with a
   * non-empty device id, which is stored for later unregistration. Other status codes return false
   * without recording an error reason; only IOException goes through obtainError.
   */
  public boolean sendRegisterDeviceInServer(Context context, String token, String userEmail, long serverTime, int deviceType, String regToken) {
    if (!isInternetConnected()) {
      getErrorMsgCollector().setErrorReason(getErrorMsg(ErrorMsgType.NO_INTERNET_CONNECTION_ERROR, context));
      return false;
    }

    //Retrofit snippet
    Call<RootResponceDevice> call = getRootResponceDeviceCall(context, token, userEmail, serverTime, deviceType,
        regToken);
    try {
      Response<RootResponceDevice> response = call.execute();

      if (200 == response.code()) {
        // Stored before the empty check, so an empty id still replaces any earlier one.
        String deviceId = response.body().getDevice().getDeviceID();
        setRegisteredDeviceId(deviceId);
        if (!deviceId.isEmpty())
          return true;
      }

    } catch (IOException e) {
      obtainError(context, e);
      e.printStackTrace();
    }

    return false;
  }

  /**
   * The server time goes into getMail2WorldApi when the service is built, and the user name and
   * token go into the call itself.
   */
  private Call<RootResponceDevice> getRootResponceDeviceCall(Context context, String token, String userName, long loginTime, int deviceType, String regToken) {
    UnregisterRootModel bodyParam = prepareRegisterReqestBody(context, deviceType, regToken);
    Mail2WorldApi retrofitService = getMail2WorldApi(context, loginTime);
    return retrofitService.sendRegisterRequest(bodyParam, userName, "1", mAndroidID, mRegisteredGCMDeviceId, token);
  }

  /**
   * Register body: it carries the push registration token and the app version, while the
   * unregister body carries the server device id instead. Both use UnregisterRootModel.
   */
  private UnregisterRootModel prepareRegisterReqestBody(Context context, int deviceType, String regToken) {
    UnregisterRootModel rootModel = new UnregisterRootModel();
    Device device = new Device();
    Entry entry = new Entry();
    entry.setVersion("10");
    entry.setDeviceType(String.valueOf(deviceType));
    entry.setRegistrationId(regToken);
    AppSettings appSettings = new AppSettings(context);
    entry.setHardwareDeviceID(Utils.getDeviceId(context));
    entry.setAppID(appSettings.getAppID());
    PackageInfo pInfo = null;
    try {
      pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    entry.setAppVersion(pInfo.versionName);
    device.setEntry(entry);
    rootModel.setDevice(device);
    return rootModel;
  }

  /**
   * Logs out a session token. It has no connectivity check, and any 2xx counts as success;
   * IOException is only logged, without an error reason.
   */
  public boolean sendLogOutRequest(Context context, String token, long serverTime) {
    //Retrofit snippet
    Call<Void> call = getResponseBodyCall(context, token, serverTime);
    try {
      Response<Void> response = call.execute();
      return response.isSuccessful();
    } catch (IOException e) {
      e.printStackTrace();
    }
    return false;
  }

  private Call<Void> getResponseBodyCall(Context context, String token, long loginTime) {
    Mail2WorldApi restService = getMail2WorldApi(context, loginTime);
    return restService.sendLogOutRequest(
        "1",
        mAndroidID,
        mRegisteredGCMDeviceId,
        token
    );
  }

  /**
   * Unregisters a device id obtained from registration. Besides 2xx, the codes 401 and 500 also
   * return true; other codes return false with no reason set.
   */
  public boolean sendUnregisterDeviceInServer(Context context, String token, String userName, long loginTime, int deviceType, String registeredDeviceId) {

    if (!isInternetConnected()) {
      getErrorMsgCollector().setErrorReason(getErrorMsg(ErrorMsgType.NO_INTERNET_CONNECTION_ERROR, context));
      return false;
    }

    Call<Void> call = getVoidCall(context, token, userName, loginTime, deviceType, registeredDeviceId);
    try {
      Response<Void> response = call.execute();
      if ((response.isSuccessful()) || (401 == response.code()) || (500 == response.code())) {
        // 401 and 500 responses are treated as a successful unregister as well.
        return true;
      }
    } catch (IOException e) {
      obtainError(context, e);
      e.printStackTrace();
    }
    return false;
  }

  /**
   * Builds the unregister call with the session token; nothing is sent until execute().
   */
  private Call<Void> getVoidCall(Context context, String token, String userName, long loginTime, int deviceType, String deviceId) {
    UnregisterRootModel bodyParam = getUnregisterRootModel(context, deviceType, deviceId);
    Mail2WorldApi retrofitService = getMail2WorldApi(context, loginTime);
    return retrofitService.sendUnregisterRequest
        (bodyParam, userName, "1", mAndroidID, mRegisteredGCMDeviceId, token);
  }

  /**
   * The body identifies the device by the server-issued id and the hardware id; no push token is
   * sent.
   */
  @NonNull
  private UnregisterRootModel getUnregisterRootModel(Context context, int deviceType, String deviceId) {
    UnregisterRootModel bodyParam = new UnregisterRootModel();
    Device device = new Device();
    Entry entry = new Entry();
    entry.setVersion("10");
    entry.setDeviceType(String.valueOf(deviceType));
    entry.setDeviceID(deviceId);
    AppSettings appSet = new AppSettings(context);
    entry.setHardwareDeviceID(Utils.getDeviceId(context));
    entry.setAppID(appSet.getAppID());
    device.setEntry(entry);
    bodyParam.setDevice(device);
    return bodyParam;
  }

  /**
   * Returns the server's validity flag only for a 200 answer; every other code or an IOException
   * gives false. It has no connectivity check, so being offline reaches obtainError through
   * IOException.
   */
  public boolean sendIsUserTokenValid(Context context, String userName, String token, long serverTime) {

    Call<RootValidUserToken> call = getRootValidUserTokenCall(context, userName, token, serverTime);

    try {
      Response<RootValidUserToken> response = call.execute();
      if (200 == response.code())
        return (response.body().getValidateSession().isValid());

    } catch (IOException e) {
      obtainError(context, e);
      e.printStackTrace();
    }
    return false;
  }

  private Call<RootValidUserToken> getRootValidUserTokenCall(Context context, String userName, String token, long loginTime) {
    Mail2WorldApi restService = getMail2WorldApi(context, loginTime);
    return restService.sendIsUserTokenValid(userName, "1", mAndroidID, mRegisteredGCMDeviceId, token);
  }

  /**
   * May be null, a blank Account after an error, or the fetched mailbox after a successful login.
   */
  public Account getUser() {
    return m_tmpAccount;
  }

  /**
   * Sign-in through the auth service, used both for the first password step and for the second
   * two-factor step. "success" with a token loads the user details and applies settings. "2fa"
   * stores m_token2FA and returns false with ERROR_TWO_FACTOR_REQUIRED. Anything else returns
   * false with UNABLE_LOGIN_ERROR; a null body returns false with no reason set.
   */
  public boolean sendSignInRequest(Context context, String email, String password, SignInAction action,
                                   String token2FA, String otp2FA, String backupCode2FA, boolean trustDevice2FA,
                                   boolean isSimpleLogin) {
    if (!isInternetConnected()) {
      getErrorMsgCollector().setErrorReason(getErrorMsg(ErrorMsgType.NO_INTERNET_CONNECTION_ERROR, context));
      return false;
    }

    Call<SignInResultModel> call = getSignInRootModelCall(context, email, password, action, token2FA, otp2FA,
        backupCode2FA, trustDevice2FA);
    try {
      Response<SignInResultModel> response = call.execute();
      if (handleSignInError(response, context)) {
        return false;
      }

      SignInResultModel signInResultModel = response.body();
      if (signInResultModel == null) {
        return false;
      }

      // If the details call fails, control falls past this block; status "success" is not "2fa",
      // so the generic error below is recorded.
      if (isSignInSuccess(signInResultModel)) {
        String token = signInResultModel.getToken();
        if (TextUtils.isEmpty(token)) {
          getErrorMsgCollector().setErrorReason(getErrorMsg(ErrorMsgType.UNABLE_LOGIN_ERROR, context));
          return false;
        }

        // A null server time becomes 0, which getUserDetails replaces with the current time.
        long loginTime = (signInResultModel.getServerTime() == null) ? 0L : signInResultModel.getServerTime();
        if (getUserDetails(email, token, loginTime, Account.TypeAccount.TYPE_M2W)) {
          return prepareUserSettings(context, email, password, isSimpleLogin);
        }
      }

      // Example: a LOGIN call answers "2fa". The caller then calls again with TWO_FA_OTP, token2FA
      // taken from m_token2FA, and the user's code.
      if (isTwoFactorRequired(signInResultModel)) {
        m_token2FA = signInResultModel.getToken2FA();
        getErrorMsgCollector().setErrorReason(getErrorMsg(ErrorMsgType.ERROR_TWO_FACTOR_REQUIRED, context));
        return false;
      }

      getErrorMsgCollector().setErrorReason(getErrorMsg(ErrorMsgType.UNABLE_LOGIN_ERROR, context));
      return false;
    } catch (IOException e) {
      obtainError(context, e);
      e.printStackTrace();
      return false;
    }
  }

  /**
   * The auth service takes only the body; unlike the older login calls, there are no device or
   * Android-id header arguments here.
   */
  private Call<SignInResultModel> getSignInRootModelCall(Context context, String email, String password,
                                                         SignInAction action, String token2FA, String otp2FA,
                                                         String backupCode2FA, boolean trustDevice2FA) {
    SignIn rootModel = prepareSignInRootModel(context, email, password, action, token2FA, otp2FA, backupCode2FA,
        trustDevice2FA);
    return M2WRestApiService.createM2WAuthService().signIn(rootModel);
  }

  /**
   * LOGIN sends the password; the two-factor actions send the session token and the trust flag
   * instead. OTP then adds the one-time code and BACKUP_CODE adds the backup code. The full email
   * is sent as given.
   */
  @NonNull
  private SignIn prepareSignInRootModel(Context context, String email, String password, SignInAction action,
                                        String token2FA, String otp2FA, String backupCode2FA,
                                        boolean trustDevice2FA) {
    // These splits require '@' in email, or indexing [1] throws ArrayIndexOutOfBoundsException
    // before any request is built.
    String userName = email.split("@", 2)[0];
    String domainName = email.split("@", 2)[1];

    SignIn rootModel = new SignIn();
    rootModel.setAction(action.getApiValue());
    rootModel.setEmail(email);
    if (action == SignInAction.LOGIN) {
      rootModel.setPassword(password);
    } else {
      rootModel.setToken2FA(token2FA);
      rootModel.setTrust2FA(trustDevice2FA);
    }
    if (action == SignInAction.TWO_FA_OTP) {
      rootModel.setOtp2FA(otp2FA);
    } else if (action == SignInAction.TWO_FA_BACKUP_CODE) {
      rootModel.setBackupCode2FA(backupCode2FA);
    }
    rootModel.setDevice(buildSignInDevice(context));
    return rootModel;
  }

  /**
   * Describes this device for sign-in: a fixed type 1, the hardware id, the app id, a readable
   * model name and the OS release.
   */
  private SignInDevice buildSignInDevice(Context context) {
    SignInDevice device = new SignInDevice();
    device.setDeviceType(1);
    device.setDeviceID(Utils.getDeviceId(context));
    AppSettings appSettings = new AppSettings(context);
    device.setAppID(appSettings.getAppID());

    String manufacturer = Build.MANUFACTURER != null ? Build.MANUFACTURER : "";
    String model = Build.MODEL != null ? Build.MODEL : "";
    // Null build fields become empty and trim removes the extra space, so MANUFACTURER "" and
    // MODEL "M1" give "M1".
    device.setDevice((manufacturer + " " + model).trim());
    device.setOs("Android " + Build.VERSION.RELEASE);
    return device;
  }

  /**
   * Returns true whenever the answer is an error, after recording a reason. A 500 answer uses the
   * top-level apiError parser, with CONNECTION_TROUBLE as the fallback. Other codes read
   * error.code and error.message: setError runs first, then the listed codes replace its reason
   * with a sign-in specific one.
   */
  private boolean handleSignInError(Response<SignInResultModel> response, Context context) throws IOException {
    if (response.code() == 500) {
      mResponseCode = response.code();
      m_strResponse = response.errorBody().string();
      if (!maybeItsInternalServerErrorResponse(context)) {
        getErrorMsgCollector().setErrorReason(getErrorMsg(ErrorMsgType.CONNECTION_TROUBLE, context));
      }
      return true;
    }
    if (response.code() != 200) {
      mResponseCode = response.code();
      m_strResponse = response.errorBody().string();
      try {
        JSONObject jsonObject = BasicsNetworkWrapper.convertToJSONObj(m_strResponse);
        JSONObject errorObject = jsonObject.getJSONObject("error");
        String descrip = errorObject.getString("message");
        String code = errorObject.getString("code");
        setError(context, code, descrip);

        // These overrides replace whatever setError chose, so for example "-1001.1" always ends as
        // UNABLE_LOGIN_ERROR.
        if (code.equals("-1001.41") || code.equals("-1001.42") || code.equals("-1001.51")) {
          getErrorMsgCollector().setErrorReason(getErrorMsg(ErrorMsgType.CODE_IS_INCORRECT, context));
        } else if (code.equals("-1001.43")) {
          getErrorMsgCollector().setErrorReason(getErrorMsg(ErrorMsgType.TWO_FA_SESSION_EXPIRED, context));
        } else if (code.equals("-1001.1")) {
          getErrorMsgCollector().setErrorReason(getErrorMsg(ErrorMsgType.UNABLE_LOGIN_ERROR, context));
        } else if (code.equals("-1001.100") || code.equals("-1001.200")) {
          getErrorMsgCollector().setErrorReason(getErrorMsg(ErrorMsgType.CONNECTION_TROUBLE, context));
        }
        return true;
      } catch (Exception e) {
        getErrorMsgCollector().setErrorReason(getErrorMsg(ErrorMsgType.UNABLE_LOGIN_ERROR, context));
        return true;
      }
    }
    return false;
  }

  /**
   * Status is compared case-insensitively, so "SUCCESS" also passes.
   */
  private boolean isSignInSuccess(SignInResultModel model) {
    return model != null && "success".equalsIgnoreCase(model.getStatus());
  }

  /**
   * Matches status "2fa" in any case; a null model or a null status gives false.
   */
  private boolean isTwoFactorRequired(SignInResultModel model) {
    return model != null && "2fa".equalsIgnoreCase(model.getStatus());
  }


}
