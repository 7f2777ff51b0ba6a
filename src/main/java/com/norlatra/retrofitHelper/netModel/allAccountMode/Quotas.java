/*
 * Gson model grouping two QuotaItem entries under the keys mail and drive; either one is null when
 * the server leaves it out.
 */
package com.norlatra.retrofitHelper.netModel.allAccountMode;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Quotas {

    @SerializedName("mail")
    @Expose
    private QuotaItem mail;
    @SerializedName("drive")
    @Expose
    private QuotaItem drive;

    public QuotaItem getMail() {
        return mail;
    }

    public QuotaItem getDrive() {
        return drive;
    }
}
