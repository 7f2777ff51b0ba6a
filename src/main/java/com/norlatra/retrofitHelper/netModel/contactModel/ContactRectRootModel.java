/*
 * Request body for a paged contact call. Callers fill the account email, token and device type,
 * the paging values, two flags and a list of ContactReqItem through setters, and Gson writes each
 * under the key shown. Nothing here reads the fields back.
 */
package com.norlatra.retrofitHelper.netModel.contactModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ContactRectRootModel {

    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("token")
    @Expose
    private String token;
    @SerializedName("deviceType")
    @Expose
    private String deviceType;
    /**
     * subkey is boxed, so if it is never set it stays null and a default Gson writes no subkey key
     * at all.
     */
    @SerializedName("subkey")
    @Expose
    private Long subkey;
    /**
     * The primitive paging and flag fields are always written, so an unset one goes out as 0 or
     * false rather than being left out.
     */
    @SerializedName("from")
    @Expose
    private long from;
    @SerializedName("pagenumber")
    @Expose
    private long pagenumber;
    @SerializedName("pagelength")
    @Expose
    private long pagelength;
    @SerializedName("includecontent")
    @Expose
    private boolean includecontent;
    @SerializedName("skiptwins")
    @Expose
    private boolean skiptwins;
    @SerializedName("items")
    @Expose
    private List<ContactReqItem> items;

    public void setEmail(String email) {
        this.email = email;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setSubkey(Long subkey) {
        this.subkey = subkey;
    }

    public void setFrom(long from) {
        this.from = from;
    }

    public void setPagenumber(long pagenumber) {
        this.pagenumber = pagenumber;
    }

    public void setPagelength(long pagelength) {
        this.pagelength = pagelength;
    }

    public void setIncludecontent(boolean includecontent) {
        this.includecontent = includecontent;
    }

    public void setSkiptwins(boolean skiptwins) {
        this.skiptwins = skiptwins;
    }

    public void setItems(List<ContactReqItem> items) {
        this.items = items;
    }
}
