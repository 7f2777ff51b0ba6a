/*
 * Gson root for an IMAP login that wraps an ImapLogin under "Login". An ImapOtherLogin can also be
 * set here because it extends ImapLogin.
 */
package com.norlatra.retrofitHelper.netModel.accountModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ImapRootModel {

    @SerializedName("Login")
    @Expose
    private ImapLogin login;

    public ImapLogin getLogin() {
        return login;
    }

    public void setLogin(ImapLogin login) {
        this.login = login;
    }
}
