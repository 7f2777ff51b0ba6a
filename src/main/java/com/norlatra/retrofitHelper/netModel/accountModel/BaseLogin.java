package com.norlatra.retrofitHelper.netModel.accountModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.norlatra.retrofitHelper.netModel.accountModel.LoginError;

import java.util.List;

/**
 * Gson model of the login answer shared by the password and IMAP logins: token, server time and errors.
 */
public class BaseLogin {

    @SerializedName("Token")
    @Expose
    private String token;
    @SerializedName("ServerTime")
    @Expose
    private long serverTime;
    @SerializedName("apiError")
    @Expose
    private List<LoginError> errorList;

    public String getToken() {
        return token;
    }

    public long getServerTime() {
        return serverTime;
    }

    public List<LoginError> getErrorList() {
        return errorList;
    }
}
