package com.norlatra.Services;

import rx.functions.Func1;
import rx.functions.Func2;

/**
 * Binds a LoginService and an email for use as an Rx function.
 */
public final class LoginCallAdapter implements Func1, Func2 {
    public final LoginService loginService;
    public final String email;

    /**
     * One-argument form: obj must be a LoginService.ImapLoginData.
     */
    @Override
    public Object call(Object obj) {
        LoginService loginService = this.loginService;
        String email = this.email;
        LoginService.ImapLoginData imapLoginData = (LoginService.ImapLoginData) obj;
        return LoginService.loginImapUserWithGcmId(loginService, email, imapLoginData);
    }

    public LoginCallAdapter(LoginService loginService, String email) {
        this.loginService = loginService;
        this.email = email;
    }

    /**
     * Two-argument form: both arguments must be strings, and the second is passed as the token.
     */
    @Override
    public Object call(Object obj, Object obj2) {
        LoginService loginService = this.loginService;
        String email = this.email;
        String str = (String) obj;
        String token = (String) obj2;

        return LoginService.loginUserWithGcmId(loginService, email, str, token);
    }
}
