/*
 * Response wrapper for a contact listing. Gson fills memberId, total, count, maxrev and the
 * ContactItem list, and the getters read them back.
 */
package com.norlatra.retrofitHelper.netModel.contactModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ContactRootModel {

    @SerializedName("memberId")
    @Expose
    private long memberId;
    @SerializedName("total")
    @Expose
    private long total;
    @SerializedName("count")
    @Expose
    private long count;
    @SerializedName("maxrev")
    @Expose
    private long maxrev;
    /**
     * items stays null, not empty, when the response has no items key.
     */
    @SerializedName("items")
    @Expose
    private List<ContactItem> items;

    public long getMemberId() {
        return memberId;
    }

    public long getTotal() {
        return total;
    }

    public long getCount() {
        return count;
    }

    public long getMaxrev() {
        return maxrev;
    }

    public List<ContactItem> getItems() {
        return items;
    }
}
