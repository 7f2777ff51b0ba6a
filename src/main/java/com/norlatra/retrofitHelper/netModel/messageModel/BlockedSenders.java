/*
 * Blocked senders payload made of a Common part, which holds the token and member id, and a list
 * under the key Entry, each entry naming an email or domain. Only common has a getter.
 */
package com.norlatra.retrofitHelper.netModel.messageModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BlockedSenders {

    @SerializedName("Common")
    @Expose
    private Common common;
    @SerializedName("Entry")
    @Expose
    private List<Entry> entry;

    public Common getCommon() {
        return common;
    }

    public void setCommon(Common common) {
        this.common = common;
    }

    public void setEntry(List<Entry> entry) {
        this.entry = entry;
    }
}
