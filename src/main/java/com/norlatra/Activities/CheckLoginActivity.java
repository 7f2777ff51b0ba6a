/*
 * Decides where the app opens: onCreate starts a background thread through CheckLoginRunnable,
 * runLoadCurrentAccount reads the account there, and each outcome is posted back to the UI thread,
 * either as a CheckLoginRunnable or through the bound LoginService, whose callbacks report the
 * login result. mAccount is written on the background thread and read later on the UI thread by
 * the sync setup and the login service.
 */
package com.norlatra.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.R;
import com.norlatra.Services.LoginService;
import com.norlatra.Services.connector.LoginServiceConnector;
import com.norlatra.ToolsAndConstants.SyncUtils;

import app.callbacks.CheckLoginRunnable;

/**
 * The launcher. Loads the current account off the main thread: with none it opens the splash
 * screen; with one whose loading was cut short it lets the login service finish it first; then it
 * sets up the account's sync and opens the main screen.
 */
public class CheckLoginActivity extends BasicsActivity implements LoginService.ILoginCallback {

    private LoginServiceConnector mLoginServiceConnector;
    private Account mAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_login);
        new Thread(new CheckLoginRunnable(this, 0)).start();
    }

    @Override
    protected void onDestroy() {
        if (mLoginServiceConnector != null) {
            mLoginServiceConnector.unbind(this);
        }
        super.onDestroy();
    }

    public static void runLoadCurrentAccount(CheckLoginActivity activity) {
        // Runs off the main thread; only the posted steps touch the UI.
        Account account = new AccountEngine().getCurrentAccount();
        activity.mAccount = account;
        if (account == null) {
            activity.runOnUiThread(new CheckLoginRunnable(activity, 1));
        } else if (!account.getIsHaveIdLastSync()) {
            // This branch binds the login service instead of opening a screen; the next screen is
            // chosen by its callbacks.
            activity.runOnUiThread(activity::finishAccountLoading);
        } else {
            activity.runOnUiThread(new CheckLoginRunnable(activity, 2));
        }
    }

    public static void runFinishLoadingAndOpenSplash(CheckLoginActivity activity) {
        activity.startActivityAndClearTask(SplashScreenActivity.class);
    }

    public static void runSetFirstSyncAndOpenMain(CheckLoginActivity activity) {
        SyncUtils.createSyncAccount(activity, activity.mAccount);
        activity.startActivityAndClearTask(MainActivity.class);
    }

    public static void runUnbindAndOpenSplash(CheckLoginActivity activity) {
        if (activity.mLoginServiceConnector != null) {
            activity.mLoginServiceConnector.unbind(activity);
        }
        activity.startActivityAndClearTask(SplashScreenActivity.class);
    }

    private void finishAccountLoading() {
        mLoginServiceConnector = new LoginServiceConnector(this);
        // BIND_AUTO_CREATE starts the service if needed; the connector stored here is the one
        // unbound in onDestroy.
        bindService(new Intent(this, LoginService.class), mLoginServiceConnector, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void connectedToLoginService(boolean isLoginActive, boolean isLoginIMAP) {
        // Only when no login is active does the connector finish loading mAccount; an active one
        // reports later through loginSuccess or loginError.
        if (!isLoginActive) {
            mLoginServiceConnector.finishLoading(mAccount);
        }
    }

    @Override
    public void loginSuccess() {
        // The login callbacks post their result with runOnUiThread, so the next screen opens on
        // the UI thread.
        runOnUiThread(new CheckLoginRunnable(this, 2));
    }

    @Override
    public void loginError(String reason) {
        runOnUiThread(new CheckLoginRunnable(this, 3));
    }
}
