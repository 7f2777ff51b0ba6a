package com.norlatra.retrofitHelper.netModel.allAccountMode;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Body of the multi-account graph requests: the accounts and the options of the request.
 */
public class AllAccountRequestBody {

    @SerializedName("accounts")
    @Expose
    private List<AccountRequest> requestAccounts;
    @SerializedName("options")
    @Expose
    private Options options;

    public void setRequestAccounts(List<AccountRequest> requestAccounts) {
        this.requestAccounts = requestAccounts;
    }

    public void setOptions(Options options) {
        this.options = options;
    }
}
