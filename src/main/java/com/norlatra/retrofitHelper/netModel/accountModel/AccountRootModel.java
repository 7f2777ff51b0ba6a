/*
 * Gson root that wraps the password Login under the "Login" key. After parsing, getLogin reaches
 * the inherited BaseLogin fields such as the token and errors.
 */
package com.norlatra.retrofitHelper.netModel.accountModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AccountRootModel {

    @SerializedName("Login")
    @Expose
    private Login login;

    public Login getLogin() {
        return login;
    }

    public void setLogin(Login login) {
        this.login = login;
    }
}
