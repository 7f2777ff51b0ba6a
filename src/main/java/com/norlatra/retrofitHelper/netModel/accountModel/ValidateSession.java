/*
 * Holds the "Valid" flag of a session check. A missing key parses as false, the primitive default.
 */
package com.norlatra.retrofitHelper.netModel.accountModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ValidateSession {

    @SerializedName("Valid")
    @Expose
    private boolean valid;

    public boolean isValid() {
        return valid;
    }
}
