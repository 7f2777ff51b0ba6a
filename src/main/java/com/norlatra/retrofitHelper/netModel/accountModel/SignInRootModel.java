/*
 * Gson wrapper that nests a SignIn payload under the top-level key "SignIn", producing {"SignIn":
 * {...}}.
 */
package com.norlatra.retrofitHelper.netModel.accountModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SignInRootModel {

    /**
     * The capitalised JSON key differs from the field name, so this annotation is what maps them.
     */
    @SerializedName("SignIn")
    @Expose
    private SignIn signIn;

    /**
     *
     * @return
     * The signIn
     */
    public SignIn getSignIn() {
        return signIn;
    }

    /**
     *
     * @param signIn
     * The SignIn
     */
    public void setSignIn(SignIn signIn) {
        this.signIn = signIn;
    }

}
