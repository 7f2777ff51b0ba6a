/*
 * Response to a groups request: Gson reads the accounts array into AccountResponse objects, one
 * per JSON element.
 */
package com.norlatra.retrofitHelper.netModel.groupModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GroupsResponseBody {

    @SerializedName("accounts")
    @Expose
    private List<AccountResponse> accounts;

    public List<AccountResponse> getAccounts() {
        return accounts;
    }
}
