package com.norlatra.Services;

import rx.functions.Func1;
import rx.functions.Func2;

/**
 * Binds a LoginService and a device id for use as an Rx function.
 */
public final class LoginCallAdapter implements Func1, Func2 {
    public final LoginService loginService;
    public final String deviceId;

    /**
     * One-argument form: obj must be a LoginService.ImapLoginData.
     */
    @Override
    public Object call(Object obj) {
        LoginService.ImapLoginData imapLoginData = (LoginService.ImapLoginData) obj;
        return LoginService.loginImapUserWithGcmId(this.loginService, this.deviceId, imapLoginData);
    }

    public LoginCallAdapter(LoginService loginService, String deviceId) {
        this.loginService = loginService;
        this.deviceId = deviceId;
    }

    /**
     * Two-argument form: both arguments must be strings, the email and then the password.
     */
    @Override
    public Object call(Object obj, Object obj2) {
        String email = (String) obj;
        String password = (String) obj2;

        return LoginService.loginUserWithGcmId(this.loginService, this.deviceId, email, password);
    }
}
