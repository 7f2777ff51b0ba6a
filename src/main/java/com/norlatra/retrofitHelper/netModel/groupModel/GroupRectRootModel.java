/*
 * Request body for a paged group call. Setters take the credentials, device type, paging values,
 * two flags and a list of GroupReqItem, and Gson writes each under the key shown. Unlike
 * ContactRectRootModel it has no subkey.
 */
package com.norlatra.retrofitHelper.netModel.groupModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GroupRectRootModel {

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
     * Every field except the three strings and items is a primitive, so it is written even when
     * never set, as 0 or false.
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
    /**
     * A default Gson leaves out a null items list rather than sending an empty array.
     */
    @SerializedName("items")
    @Expose
    private List<GroupReqItem> items;

    public void setEmail(String email) {
        this.email = email;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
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

    public void setItems(List<GroupReqItem> items) {
        this.items = items;
    }
}
