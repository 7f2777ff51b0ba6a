/*
 * Shared part of the blocked senders request, which Gson writes as Token and MemberID. A memberId
 * that was never set goes out as 0.
 */
package com.norlatra.retrofitHelper.netModel.messageModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Common {

    @SerializedName("Token")
    @Expose
    private String token;
    @SerializedName("MemberID")
    @Expose
    private long memberId;

    public void setToken(String token) {
        this.token = token;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }
}
