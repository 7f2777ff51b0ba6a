/*
 * Gson root of a session check answer. getValidateSession().isValid() gives the result, and
 * getValidateSession is null if the key is absent.
 */
package com.norlatra.retrofitHelper.netModel.accountModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RootValidUserToken {

    @SerializedName("ValidateSession")
    @Expose
    private ValidateSession validateSession;

    public ValidateSession getValidateSession() {
        return validateSession;
    }
}
