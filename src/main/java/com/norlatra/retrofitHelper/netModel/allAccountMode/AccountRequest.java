/*
 * Gson request part for one account. The constructor copies the member id, email and token from an
 * Account once, so later changes to that Account are not reflected here, and a null Account
 * throws.
 */
package com.norlatra.retrofitHelper.netModel.allAccountMode;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.norlatra.Model.Account;
import com.norlatra.retrofitHelper.netModel.synchModel.Common;

/**
 * One account of a multi-account request: who it is, plus its optional sync and push parts.
 */
public class AccountRequest {

    @SerializedName("memberId")
    @Expose
    private long memberId;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("token")
    @Expose
    private String token;
    /**
     * common and mail stay null until their setters run, and Gson's default settings omit null
     * fields, so an account can be sent with neither part.
     */
    @SerializedName("common")
    @Expose
    private Common common;
    @SerializedName("mail")
    @Expose
    private MailSync mail;

    public AccountRequest(Account account) {
        this.memberId = account.getMemberId();
        this.email = account.getAccountEmail();
        this.token = account.getToken();
    }

    public void setCommon(Common common) {
        this.common = common;
    }

    public void setMail(MailSync mail) {
        this.mail = mail;
    }
}
