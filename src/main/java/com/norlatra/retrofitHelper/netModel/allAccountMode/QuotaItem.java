/*
 * Gson model of one quota, with quota and used as longs. Both read 0 when absent, so a ratio of
 * used to quota must check for a zero quota.
 */
package com.norlatra.retrofitHelper.netModel.allAccountMode;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class QuotaItem {

    @SerializedName("quota")
    @Expose
    private long quota;
    @SerializedName("used")
    @Expose
    private long used;

    public long getQuota() {
        return quota;
    }

    public long getUsed() {
        return used;
    }
}
