/*
 * ServiceConnection that binds a client to LoginService and forwards login requests to it. When
 * onServiceConnected receives a LoginService.LocalBinder, it stores the service, installs the
 * callback and reports the service's login state. login, loginImap and signIn forward only while
 * the service is connected. Of these, only login stores its email and password so they can be sent
 * on connection. unbind releases the binding only when it is held, and onServiceDisconnected drops
 * the service reference.
 */
package com.norlatra.Services.connector;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.norlatra.Model.Account;
import com.norlatra.Services.LoginService;
import com.norlatra.Wrappers.NetworkWrappers.AccountNetworkWrapper;

public class LoginServiceConnector implements ServiceConnection {

  /**
   * True only between a LocalBinder connection and a disconnect or unbind. unbind checks it before
   * calling unbindService.
   */
  private boolean mBound;
  private boolean mNeedToLogin = false;
  private LoginService mLoginService;
  private final LoginService.ILoginCallback mLoginCallback;
  private String mEmail;
  private String mPassword;

  public LoginServiceConnector(LoginService.ILoginCallback LoginCallback) {
    super();
    mLoginCallback = LoginCallback;
  }

  public void finishLoading( Account account) {
    if (mLoginService != null) {
      mLoginService.finishLoading(account);
    }
  }

  public void login(String email, String password) {
    if (mLoginService != null) {
      mLoginCallback.connectedToLoginService(true, mLoginService.isLoginImap());
      mLoginService.login(email, password);
    } else {
      // The stored credentials are replayed in onServiceConnected. A second call made before the
      // connection overwrites them.
      mNeedToLogin = true;
      mEmail = email;
      mPassword = password;
    }
  }

  /**
   * Unlike login, this does nothing while the service is not connected, and the request is not
   * kept.
   */
  public void loginImap(String email, String cacheDir, String password, String imapServer, String smtpServer, String domain, Account.TypeAccount typeAccount, boolean updateExistingAccount) {
    if (mLoginService != null) {
      mLoginCallback.connectedToLoginService(true, mLoginService.isLoginImap());
      mLoginService.loginIMAPAccount(email, cacheDir, password, imapServer, smtpServer, domain, typeAccount, updateExistingAccount);
    }
  }

  @Override
  public void onServiceConnected(ComponentName name, IBinder service) {
    Log.d("SERVICEOPERATION", "onServiceConnected");

    // A binder of any other type is ignored and leaves the connector unbound.
    if (service instanceof LoginService.LocalBinder) {
      mLoginService = ((LoginService.LocalBinder) service).getService();
      mLoginService.setCallback(mLoginCallback);
      mBound = true;
      mLoginCallback.connectedToLoginService(mLoginService.isLoginActive(), mLoginService.isLoginImap());
      // The flag stays set after this call, so every later connection repeats the login with the
      // stored credentials.
      if (mNeedToLogin) {
        mLoginService.login(mEmail, mPassword);
      }
    }
  }

  @Override
  public void onServiceDisconnected(ComponentName name) {
    Log.d("SERVICEOPERATION", "onServiceDisconnected");
    mLoginService = null;
    mBound = false;
  }

  /**
   * Like loginImap, this drops the request when no service is connected.
   */
  public void signIn(String nick, String email, AccountNetworkWrapper.SignInAction type, String cacheDir, String gcm, boolean isAddExtraMailbox) {
    if (mLoginService != null) {
      mLoginCallback.connectedToLoginService(true, mLoginService.isLoginImap());
      mLoginService.signIn(nick, email, type, cacheDir, gcm, isAddExtraMailbox);
    }
  }

  public void unbind(Context context) {
    if (mBound) {
      context.unbindService(this);
      mBound = false;
    }
  }
}
