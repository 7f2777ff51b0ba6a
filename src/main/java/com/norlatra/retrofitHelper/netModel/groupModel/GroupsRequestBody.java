/*
 * Request body listing accounts, each an AccountGroupModel, sent under the key accounts. The Java
 * name requestAccounts never reaches the JSON.
 */
package com.norlatra.retrofitHelper.netModel.groupModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GroupsRequestBody {

    @SerializedName("accounts")
    @Expose
    private List<AccountGroupModel> requestAccounts;

    public void setRequestAccounts(List<AccountGroupModel> requestAccounts) {
        this.requestAccounts = requestAccounts;
    }
}
