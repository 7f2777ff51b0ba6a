/*
 * Per-account entry in a group request. Its fields are copied once from an Account at
 * construction, and it has no setters or getters afterwards.
 */
package com.norlatra.retrofitHelper.netModel.groupModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.norlatra.Model.Account;

public class AccountGroupModel {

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
     * A null account throws NullPointerException at the first getter call.
     */
    public AccountGroupModel(Account account) {
        this.memberId = account.getMemberId();
        this.email = account.getAccountEmail();
        this.token = account.getToken();
    }
}
