/*
 * One account's part of a groups response: Gson reads an int memberId and a GroupData that holds
 * that account's composer groups.
 */
package com.norlatra.retrofitHelper.netModel.groupModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AccountResponse {

    @SerializedName("memberId")
    @Expose
    private int memberId;
    @SerializedName("data")
    @Expose
    private GroupData data;

    public int getMemberId() {
        return memberId;
    }

    public GroupData getData() {
        return data;
    }
}
