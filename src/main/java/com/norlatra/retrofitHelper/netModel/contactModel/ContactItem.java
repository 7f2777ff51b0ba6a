/*
 * Holds one contact record that Gson reads from JSON under the keys id, idcl, rev, type and dirty,
 * with the contact's content in a ContactCnt. Only getters exist, so values come solely from
 * deserialization.
 */
package com.norlatra.retrofitHelper.netModel.contactModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ContactItem {

    @SerializedName("id")
    @Expose
    private long id;
    @SerializedName("idcl")
    @Expose
    private long idcl;
    @SerializedName("rev")
    @Expose
    private long rev;
    @SerializedName("type")
    @Expose
    private long type;
    /**
     * A missing dirty key leaves this primitive false, and is_dirty returns that false.
     */
    @SerializedName("dirty")
    @Expose
    private boolean dirty;
    @SerializedName("cnt")
    @Expose
    private ContactCnt cnt;

    public boolean is_dirty() {
        return dirty;
    }

    public long getId() {
        return id;
    }

    public long getIdcl() {
        return idcl;
    }

    public long getRev() {
        return rev;
    }

    public long getType() {
        return type;
    }

    public ContactCnt getCnt() {
        return cnt;
    }
}
