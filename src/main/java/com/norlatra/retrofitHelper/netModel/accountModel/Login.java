/*
 * Gson model of the password login request, nested in AccountRootModel under "Login". The four
 * request fields can only be set from Java, and the answer's Token, ServerTime and apiError come
 * through the inherited BaseLogin getters. rememberMe is a primitive, so false is sent when it is
 * never set.
 */
package com.norlatra.retrofitHelper.netModel.accountModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Password login request: user and domain name, password and the remember-me flag.
 */
public class Login extends BaseLogin {

    @SerializedName("Username")
    @Expose
    private String username;
    @SerializedName("Domainname")
    @Expose
    private String domainname;
    @SerializedName("Password")
    @Expose
    private String password;
    @SerializedName("RememberMe")
    @Expose
    private boolean rememberMe;

    public void setUsername(String username) {
        this.username = username;
    }

    public void setDomainname(String domainname) {
        this.domainname = domainname;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setRememberMe(boolean rememberMe) {
        this.rememberMe = rememberMe;
    }
}
