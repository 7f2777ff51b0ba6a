/*
 * Signs in an Outlook account through MSAL and hands the result to the login service to finish the
 * account setup. onCreate creates the service connector and starts the token request. onStart and
 * onStop bind and unbind the login service. On MSAL success, the matching refresh token is looked
 * up in MSAL's shared preferences and passed to loginImap. The service reports back through
 * loginSuccess or loginError. Every failure, cancel or missing-token path hides progress where it
 * can and restarts at the add-account screen with the task cleared.
 */
package com.norlatra.Activities.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.norlatra.Activities.MainActivity;
import com.norlatra.Activities.PostAddAccountActivity;
import com.norlatra.Activities.Settings.AddAccountSettingsActivity;
import com.norlatra.Activities.Settings.BasicSettingsActivity;
import com.norlatra.CustomViews.ProgressWheel;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.R;
import com.norlatra.Services.LoginService;
import com.norlatra.Services.connector.LoginServiceConnector;
import com.norlatra.ToolsAndConstants.Utils;
import com.microsoft.identity.client.AuthenticationResult;
import com.microsoft.identity.client.MsalClientException;
import com.microsoft.identity.client.MsalException;
import com.microsoft.identity.client.MsalServiceException;
import com.microsoft.identity.client.MsalUiRequiredException;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginWebActivity extends BasicSettingsActivity  implements LoginService.ILoginCallback, MSALAuthenticationCallback {

    private LoginServiceConnector mLoginServiceConnector;
    /**
     * Fixed account type passed to loginImap for every sign-in started here.
     */
    private final Account.TypeAccount m_typeAccount = Account.TypeAccount.TYPE_OUTLOOK;
    private ProgressWheel m_ProgressBar = null;
    private final WebView mViewLogin = null;
    private final String StrUrlLogin = "";
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_web);
        // The connector must exist before onStart binds it. initActivity must run before connect,
        // because showProgress uses m_ProgressBar.
        mLoginServiceConnector = new LoginServiceConnector(this);
        initActivity();
        connect();
    }

    /**
     * Shows progress before the token request starts. An exception thrown while starting the
     * request is logged, progress is hidden and the flow restarts at adding an account.
     */
    private void connect(){
        try {
            showProgress(true);
            AuthenticationManager.getInstance(this).callAcquireToken(this, this);
        } catch (Exception ex) {
            Log.d("LoginWebActivity", "User at this position does not exist: " + ex.toString());
            showProgress(false);
            startActivityAndClearTask(AddAccountSettingsActivity.class);
        }
    }

    private void initActivity() {
        m_ProgressBar = findViewById(R.id.login_progress);
    }

    /**
     * Shows the progress wheel and hides the main container, or the reverse, so exactly one of
     * them is visible.
     */
    private void showProgress(boolean isShowProgress) {
        m_ProgressBar.setVisibility((isShowProgress) ? View.VISIBLE : View.GONE);
        findViewById(R.id.LinearLayoutMainContainerActivity).setVisibility((isShowProgress) ? View.GONE : View.VISIBLE);
    }
    @Override
    public void connectedToLoginService(boolean isUserLoggedInAnyAccount, boolean isUserLoggedInCurrentAccountFromParent) {
        if (isUserLoggedInAnyAccount) {
            showProgress(true);
        }
    }

    @Override
    public void loginError(String errorMessage) {
        showProgress(false);
        showToast(errorMessage, Toast.LENGTH_LONG);
        startActivityAndClearTask(AddAccountSettingsActivity.class);
    }

    @Override
    public void loginSuccess() {
        startActivityAndClearTask(PostAddAccountActivity.class);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(AuthenticationManager.getInstance(this).getPublicClient() != null)
            AuthenticationManager.getInstance(this).getPublicClient().handleInteractiveRequestRedirect(requestCode, resultCode, data);
        else
            startActivityAndClearTask(AddAccountSettingsActivity.class);
    }

    @Override
    public void onBackPressed() {
        if(new AccountEngine().getAllEnabledAccounts().size()>0 ){
            startActivityAndClearTask(MainActivity.class);
        } else
            startActivityAndClearTask(AddAccountSettingsActivity.class);
    }

    @Override
    public void onCancel() {
        Log.d("AuthenticationManager", "AuthenticationManagerOnCancel");
        showProgress(false);
        startActivityAndClearTask(AddAccountSettingsActivity.class);
    }

    @Override
    public void onError(MsalException exception) {
        showProgress(false);
        if (exception instanceof MsalClientException) {
            Log.d("LoginWebActivityonError", "onError 1");
        } else if (exception instanceof MsalServiceException) {
            Log.d("LoginWebActivityonError", "onError 2");
        } else if (exception instanceof MsalUiRequiredException) {
            Log.d("LoginWebActivityonError", "onError 3");
            AuthenticationManager.getInstance(this);
        }
        startActivityAndClearTask(AddAccountSettingsActivity.class);
    }

    @Override
    public void onStart() {
        // Binding with BIND_AUTO_CREATE starts the login service if needed. onStop releases the
        // binding through the connector.
        super.onStart();
        Intent serviceIntent = new Intent(this, LoginService.class);
        Utils.getServiceForApi(serviceIntent);
        bindService(serviceIntent, mLoginServiceConnector, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onStop() {
        mLoginServiceConnector.unbind(this);
        super.onStop();

    }

    @Override
    public void onSuccess(AuthenticationResult authenticationResult) {
        Log.d("LoginWebActivityonError", "onSuccess ");
        try {
            String displayableId = authenticationResult.getUser().getDisplayableId();
            Context context = Mail2WorldApplication.getAppContext();
            SharedPreferences shareds = context.getSharedPreferences("com.microsoft.identity.client.refreshToken", 0);
            Map<String, ?> map =  shareds.getAll();
            String refreshToken = "";
            for(int i=0; i<map.size(); i++){
                // Any entry that is not valid JSON, or lacks either key, throws JSONException and
                // ends the whole lookup in the JSONException handler.
                JSONObject jsonMain = new JSONObject(map.values().toArray()[i].toString());
                String disp = jsonMain.getString("displayable_id");
                if (disp.equals(displayableId)) {
                    refreshToken = jsonMain.getString("refresh_token");
                    Log.e("refreshToken", "refreshToken received");
                    mLoginServiceConnector.loginImap(displayableId, refreshToken,"", "", "", "", m_typeAccount, true);
                    break;
                }
            }
            // An empty token means no entry matched, so loginImap was never called and the flow
            // restarts at adding an account.
            if(TextUtils.isEmpty(refreshToken))
                startActivityAndClearTask(AddAccountSettingsActivity.class);
        } catch (NullPointerException e) {
            Log.e("LoginWebActivityonError", String.valueOf(e.getMessage()));
            showProgress(false);
            startActivityAndClearTask(AddAccountSettingsActivity.class);
        } catch (JSONException e) {
            e.printStackTrace();
            showProgress(false);
            startActivityAndClearTask(AddAccountSettingsActivity.class);
        }
    }

}
