/*
 * Group content holding name, desc and contacts as plain strings. It is both read and written,
 * since GroupItem responses and GroupReqItem requests both use it.
 */
package com.norlatra.retrofitHelper.netModel.groupModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GroupCnt {

    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("desc")
    @Expose
    private String desc;
    /**
     * contacts is typed as one string, so Gson expects a JSON string under this key, not an array.
     */
    @SerializedName("contacts")
    @Expose
    private String contacts;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getContacts() {
        return contacts;
    }

    public void setContacts(String contacts) {
        this.contacts = contacts;
    }
}
