/*
 * Top-level Gson model of the multi-account reply, holding the "accounts" array with one
 * AccountResponse per account; it is null if the key is missing.
 */
package com.norlatra.retrofitHelper.netModel.allAccountMode;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AllAccountResponseBody {

    @SerializedName("accounts")
    @Expose
    private List<AccountResponse> accounts;

    public List<AccountResponse> getAccounts() {
        return accounts;
    }
}
