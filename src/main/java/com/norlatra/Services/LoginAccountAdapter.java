/*
 * Rx Action1 adapter holding a LoginService: call passes a String to LoginService.completeLogin,
 * and callFunc casts its argument to Account and returns what LoginService.finishLoadingAccount
 * returns.
 */
package com.norlatra.Services;

import com.norlatra.Model.Account;

import rx.functions.Action1;

public final class LoginAccountAdapter implements Action1 {
    public final LoginService loginService;

    public LoginAccountAdapter(LoginService loginService) {
        this.loginService = loginService;
    }

    public Object callFunc(Object obj) {
        Account account = (Account) obj;
        return LoginService.finishLoadingAccount(this.loginService, account);
    }

    @Override
    public void call(Object obj) {
        // The cast throws ClassCastException if the emitted value is not a String.
        LoginService.completeLogin(this.loginService, (String) obj);
    }
}
